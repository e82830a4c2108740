/*
 * Stand-in for the 河马洗车 backend (part of the API stand-in ApiServer): shops, areas, favourites and
 * reviews (api.md D, and user_like for the favourites list).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ShopApi extends Api {

	/** near_businesses 的半径（米） */
	static final double NEAR = 10000;

	ShopApi(Store s) {
		super(s);
	}

	@Override
	void register(Map<String, Endpoint> m) {
		m.put("near_businesses", this::near);
		m.put("businesses_list", this::list);
		m.put("business_area", q -> ok(s.seed.areas));
		m.put("business_detail", this::detail);
		m.put("user_collect", this::collect);
		m.put("user_like", this::likes);
		m.put("evaluation_list", this::reviews);
		m.put("evaluate", this::evaluate);
	}

	Store.Shop shop(String id) {
		return need(s.shops.get(id), "商家不存在");
	}

	static String image(Store.Shop sh, String base) {
		return base + "/images/" + sh.photos.get(0);
	}

	/** 已成交订单数 */
	static int deals(Store s, Store.Shop sh) {
		int n = 0;
		for (Store.Order o : s.orders) {
			if (o.shop.equals(sh.id) && Arrays.asList("1", "2", "200").contains(o.statue)) {
				n++;
			}
		}
		return n;
	}

	static String lowest(Store.Shop sh) {
		String low = "0";
		for (String[] wash : sh.prices) {
			for (String p : wash) {
				if (Double.parseDouble(p) > 0 && (low.equals("0") || Double.parseDouble(p) < Double.parseDouble(low))) {
					low = p;
				}
			}
		}
		return low;
	}

	/** 列表、搜索、收藏共用的一行 */
	static Map<String, Object> row(Store.Shop sh, String base, String lon, String lat) {
		return m("business_id", sh.id, "business_image", image(sh, base), "business_name", sh.name,
				"business_star_level", String.valueOf(sh.level), "distance", distance(lon, lat, sh),
				"business_statue", sh.statue, "business_lowestprice", lowest(sh));
	}

	/** 评价人：手机号打码，第三方账号用昵称 */
	static String who(Store.User u) {
		return u.tel.isEmpty() ? u.info.get("user_name") : u.tel.substring(0, 3) + "****" + u.tel.substring(7);
	}

	Object near(Req q) {
		Double lon = dbl(q.p("longitude")), lat = dbl(q.p("latitude"));
		check(lon != null && lat != null, "位置信息错误");
		List<Store.Shop> list = new ArrayList<>();
		for (Store.Shop sh : s.shops.values()) {
			if (meters(lat, lon, sh.latitude, sh.longitude) <= NEAR) {
				list.add(sh);
			}
		}
		list.sort(Comparator.comparingDouble(sh -> meters(lat, lon, sh.latitude, sh.longitude)));
		List<Object> out = new ArrayList<>();
		for (Store.Shop sh : list) {
			out.add(m("business_id", sh.id, "business_image", image(sh, q.base), "business_name", sh.name,
					"distance", distance(q.p("my_longitude"), q.p("my_latitude"), sh),
					"business_star_level", String.valueOf(sh.level), "business_statue", sh.statue,
					"business_order_count", String.valueOf(deals(s, sh)),
					"business_longitude", String.valueOf(sh.longitude), "business_latitude", String.valueOf(sh.latitude)));
		}
		return ok(m("business_info", out));
	}

	Object list(Req q) {
		String service = q.p("business_service"), area = q.p("business_area"), key = q.p("key").trim().toLowerCase();
		String lon = q.p("user_longitude"), lat = q.p("user_latitude");
		Double x = dbl(lon), y = dbl(lat);
		List<Store.Shop> list = new ArrayList<>();
		for (Store.Shop sh : s.shops.values()) {
			if ((!service.matches("[123]") || !sh.prices[num(service, 1) - 1][0].equals("0"))
					&& (area.isEmpty() || area.equals(sh.area)) && sh.name.toLowerCase().contains(key)) {
				list.add(sh);
			}
		}
		// 默认按距离；"综合" 按成交数、星级；"评价" 按星级、评价数（两个都选时按评价）
		Comparator<Store.Shop> order = Comparator.comparingDouble(sh -> x == null || y == null ? 0 : meters(y, x, sh.latitude, sh.longitude));
		if (q.p("business_screen").equals("1")) {
			order = Comparator.<Store.Shop>comparingInt(sh -> -deals(s, sh)).thenComparingInt(sh -> -sh.level).thenComparing(order);
		}
		if (q.p("business_evaluate").equals("1")) {
			order = Comparator.<Store.Shop>comparingInt(sh -> -sh.level).thenComparingInt(sh -> -sh.reviews).thenComparing(order);
		}
		list.sort(order);
		List<Object> out = new ArrayList<>();
		for (Store.Shop sh : page(list, q)) {
			out.add(row(sh, q.base, lon, lat));
		}
		return ok(out);
	}

	Object detail(Req q) {
		Store.Shop sh = shop(q.p("business_id"));
		Store.User u = s.users.get(q.p("user_id"));
		List<Object> images = new ArrayList<>(), prices = new ArrayList<>();
		for (String p : sh.photos.subList(0, Math.min(10, sh.photos.size()))) {
			images.add(q.base + "/images/" + p);
		}
		for (String[] wash : sh.prices) {
			prices.add(m("business_clean_money", wash[0]));
		}
		Map<String, Object> latest = m("user_image", "", "evaluate_star_level", "0", "evaluate_time", "", "evaluate_content", "", "user_tel", "");
		for (Store.Review r : s.reviews) {
			if (r.shop.equals(sh.id)) {
				Store.User by = s.users.get(r.user);
				latest = m("user_image", by.info.get("user_image"), "evaluate_star_level", r.level, "evaluate_time", r.time,
						"evaluate_content", r.content, "user_tel", who(by));
			}
		}
		return ok(m("business_name", sh.name, "business_star_level", String.valueOf(sh.level), "business_status", sh.statue,
				"business_address", sh.address, "business_introduction", sh.introduction,
				"business_evaluate_count", String.valueOf(sh.reviews), "user_like", u != null && u.likes.contains(sh.id) ? "1" : "2",
				"business_longitude", String.valueOf(sh.longitude), "business_latitude", String.valueOf(sh.latitude),
				"business_tel", sh.tel, "order_count", String.valueOf(deals(s, sh)),
				"business_image", images, "business_prices", prices, "business_evaluate", latest));
	}

	Object collect(Req q) {
		Store.User u = user(q);
		Store.Shop sh = shop(q.p("business_id"));
		check(q.p("type").matches("[12]"), "参数错误");
		u.likes.remove(sh.id);
		if (q.p("type").equals("1")) {
			u.likes.add(sh.id);
		}
		return ok();
	}

	Object likes(Req q) {
		Store.User u = user(q);
		List<Object> all = new ArrayList<>();
		for (int i = u.likes.size() - 1; i >= 0; i--) {
			all.add(row(s.shops.get(u.likes.get(i)), q.base, q.p("longitude"), q.p("latitude")));
		}
		return ok(page(all, q));
	}

	Object reviews(Req q) {
		Store.Shop sh = shop(q.p("business_id"));
		List<Object> all = new ArrayList<>();
		for (int i = s.reviews.size() - 1; i >= 0; i--) {
			Store.Review r = s.reviews.get(i);
			if (r.shop.equals(sh.id) && (!q.p("type").equals("2") || !r.images.isEmpty())) {
				Store.User by = s.users.get(r.user);
				all.add(m("user_tel", who(by), "evaluation_date", r.time, "evaluation_content", r.content,
						"evaluation_start_level", r.level, "user_image", by.info.get("user_image"), "evaluation_images", r.images));
			}
		}
		return ok(m("level", String.valueOf(sh.level), "count", String.valueOf(sh.reviews), "evaluations", page(all, q)));
	}

	Object evaluate(Req q) {
		Store.User u = user(q);
		Store.Order o = s.order(q.p("order_id"));
		check(o != null && o.user.equals(u.id) && o.shop.equals(q.p("business_id")), "订单不存在");
		check(o.statue.equals("2"), "该订单不能评价");
		Double level = dbl(q.p("evaluate_level"));
		check(level != null && level > 0 && level <= 10, "请选择评分");
		check(!q.p("evaluate_content").trim().isEmpty(), "请填写评价内容");
		String[] images;
		try {
			images = new Gson().fromJson(q.p("evaluate_images"), String[].class);
		} catch (JsonParseException e) {
			throw new Failure("图片格式错误");
		}
		Store.Review r = new Store.Review();
		r.user = u.id;
		r.shop = o.shop;
		r.level = String.valueOf(Math.round(level));
		r.content = q.p("evaluate_content");
		r.time = now();
		r.images = images == null ? new ArrayList<>() : Arrays.asList(images);
		s.reviews.add(r);
		o.statue = "200";
		// 重算商家星级（0..10）和评价数
		Store.Shop sh = s.shops.get(o.shop);
		int sum = 0;
		sh.reviews = 0;
		for (Store.Review x : s.reviews) {
			if (x.shop.equals(sh.id)) {
				sum += Integer.parseInt(x.level);
				sh.reviews++;
			}
		}
		sh.level = Math.round((float) sum / sh.reviews);
		return ok();
	}
}
