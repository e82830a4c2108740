/*
 * Stand-in for the 河马洗车 backend (part of the API stand-in ApiServer): accounts and the SMS gateway,
 * the profile, system messages, the version check and picture uploads (api.md A, B, C, G).
 */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountApi extends Api {

	AccountApi(Store s) {
		super(s);
	}

	@Override
	void register(Map<String, Endpoint> m) {
		m.put("get_captcha", this::captcha);
		m.put("register", this::register);
		m.put("forget_password", this::forget);
		m.put("change_password", this::change);
		m.put("login", this::login);
		m.put("thirdlogin", this::thirdlogin);
		m.put("login_out", this::logout);
		m.put("update_token", this::token);
		m.put("banbengengxin", this::version);
		m.put("user_index", this::index);
		m.put("user_info", this::info);
		for (String k : new String[] { "user_name", "user_car_type", "user_car_number", "user_car_buytime", "user_lianxidianhua", "user_image" }) {
			m.put(k, q -> edit(q, k));
		}
		m.put("user_feedback", this::feedback);
		m.put("user_newslist", this::news);
		m.put("upload_pictures", this::upload);
	}

	Object captcha(Req q) {
		String tel = q.p("tel"), type = q.p("type");
		check(tel.matches("1\\d{10}"), "手机号格式不正确");
		check(type.matches("[123]"), "验证码类型错误");
		boolean known = s.byTel(tel) != null;
		check(!type.equals("1") || !known, "该手机号已注册");
		check(type.equals("1") || known, "该手机号未注册");
		s.sms(tel, type);
		return ok();
	}

	/** 核对并用掉发给 tel 的验证码 */
	void useCode(String tel, String code, String type) {
		String[] c = s.codes.get(tel);
		check(c != null && c[0].equals(code.trim()) && c[1].equals(type), "验证码错误");
		s.codes.remove(tel);
	}

	static String password(Req q, String key) {
		String p = q.p(key);
		check(p.matches("[0-9a-f]{32}"), "密码格式错误");
		return p;
	}

	Object register(Req q) {
		String tel = q.p("tel"), pw = password(q, "password");
		check(s.byTel(tel) == null, "该手机号已注册");
		useCode(tel, q.p("identifying_code"), "1");
		Store.User u = s.newUser();
		u.tel = tel;
		u.password = pw;
		u.info.put("user_name", tel.substring(0, 3) + "****" + tel.substring(7));
		u.info.put("user_lianxidianhua", tel);
		return ok();
	}

	Object forget(Req q) {
		String tel = q.p("tel"), pw = password(q, "password");
		Store.User u = need(s.byTel(tel), "该手机号未注册");
		useCode(tel, q.p("identifying_code"), "2");
		u.password = pw;
		return ok();
	}

	Object change(Req q) {
		String tel = q.p("user_tel"), pw = password(q, "new_password");
		check(!tel.isEmpty(), "请先获取验证码");
		Store.User u = need(s.byTel(tel), "该手机号未注册");
		check(u.password.equals(q.p("password")), "原密码错误");
		useCode(tel, q.p("captcha"), "3");
		u.password = pw;
		return ok();
	}

	Object login(Req q) {
		Store.User u = s.byTel(q.p("tel"));
		check(u != null && u.password.equals(q.p("password")), "手机号或密码错误");
		if (!q.p("token").isEmpty()) {
			u.token = q.p("token");
		}
		return ok(m("user_id", u.id, "zhucema", u.zhucema));
	}

	Object thirdlogin(Req q) {
		String tag = q.p("tag"), info = q.p("login_info");
		check(tag.matches("[123]") && !info.isEmpty(), "第三方登录信息错误");
		String key = tag + ":" + info;
		Store.User u = null;
		for (Store.User x : s.users.values()) {
			if (x.thirdKey.equals(key)) {
				u = x;
			}
		}
		if (u == null) {
			u = s.newUser();
			u.thirdKey = key;
			u.info.put("user_name", q.p("name"));
			u.info.put("user_image", q.p("head_image"));
		}
		if (!q.p("token").isEmpty()) {
			u.token = q.p("token");
		}
		return ok(m("user_id", u.id, "zhucema", u.zhucema));
	}

	Object logout(Req q) {
		user(q).token = "";
		return ok();
	}

	Object token(Req q) {
		need(s.users.get(q.p("uid")), "请先登录").token = q.p("token");
		return ok();
	}

	/** 比较 "1.0" 与 "1.1" 这样的版本号 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	Object version(Req q) {
		boolean older = compare(q.p("now_number"), s.seed.app_version) < 0;
		return ok(m("url", older ? q.base + "/download/" + ApiServer.apkName(s) : "",
				"update", older ? s.seed.force_update : "0"));
	}

	Object index(Req q) {
		Store.User u = user(q);
		int done = 0;
		for (Store.Order o : s.orders) {
			if (o.user.equals(u.id) && (o.statue.equals("2") || o.statue.equals("200"))) {
				done++;
			}
		}
		int level = 0;
		for (int i = 0; i < s.seed.clean_levels.size(); i++) {
			if (done >= s.seed.clean_levels.get(i).orders) {
				level = i;
			}
		}
		return ok(m("user_name", u.info.get("user_name"), "user_image", u.info.get("user_image"),
				"clean_index", String.valueOf(level), "user_balance_money", money(u.balance),
				"clean_name", s.seed.clean_levels.get(level).name));
	}

	Object info(Req q) {
		Store.User u = user(q);
		Map<String, Object> d = m();
		d.putAll(u.info);
		d.put("will", money(u.balance));
		return ok(d);
	}

	Object edit(Req q, String key) {
		Store.User u = user(q);
		check(!q.p(key).trim().isEmpty(), "信息不能为空");
		u.info.put(key, q.p(key).trim());
		return ok();
	}

	Object feedback(Req q) {
		user(q);
		check(!q.p("feedback_content").trim().isEmpty(), "反馈内容不能为空");
		return ok();
	}

	Object news(Req q) {
		List<Object> all = new ArrayList<>();
		for (Store.Message n : s.seed.messages) {
			all.add(m("new_time", n.time, "new_content", q.base + "/api/index.php/news/" + n.id, "new_title", n.title));
		}
		Collections.reverse(all);
		return ok(page(all, q));
	}

	/** multipart/form-data：文字段 title，文件段 photo */
	Object upload(Req q) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(q.contentType);
		check(b.find(), "请选择图片");
		byte[] photo = null;
		String ext = "jpg";
		for (String part : new String(q.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !Pattern.compile("[;\\s]name=\"photo\"").matcher(part.substring(0, h)).find()) {
				continue;
			}
			String data = part.substring(h + 4);
			photo = data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length()).getBytes(StandardCharsets.ISO_8859_1);
			Matcher f = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(part.substring(0, h));
			if (f.find()) {
				ext = f.group(1).toLowerCase();
			}
		}
		check(photo != null && photo.length > 0, "请选择图片");
		String name = "u" + s.id() + "." + ext;
		s.uploads.put(name, photo);
		return ok(m("thumbnail", q.base + "/uploads/" + name));
	}
}
