/*
 * Stand-in for the 河马洗车 backend (part of the API stand-in ApiServer): what the endpoint classes share,
 * the request, the {"result","msg","data"} envelope, paging by 10, distances, money and times.
 */
package apiserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class Api {

	interface Endpoint {
		Object handle(Req q);
	}

	static class Req {
		final Map<String, String> form;
		final String base, contentType;
		final byte[] body;

		Req(Map<String, String> form, String base, String contentType, byte[] body) {
			this.form = form;
			this.base = base;
			this.contentType = contentType;
			this.body = body;
		}

		String p(String key) {
			String v = form.get(key);
			return v == null ? "" : v;
		}
	}

	/** 业务失败：以 result "0" 和 msg 回答 */
	static class Failure extends RuntimeException {
		Failure(String msg) {
			super(msg);
		}
	}

	final Store s;

	Api(Store s) {
		this.s = s;
	}

	abstract void register(Map<String, Endpoint> m);

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = m("result", "1", "msg", "");
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	static Map<String, Object> ok() {
		return ok(null);
	}

	static Map<String, Object> fail(String msg) {
		return m("result", "0", "msg", msg);
	}

	static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Failure(msg);
		}
	}

	static <T> T need(T v, String msg) {
		check(v != null, msg);
		return v;
	}

	Store.User user(Req q) {
		return need(s.users.get(q.p("user_id")), "请先登录");
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 第 page 页（"" 为第 1 页），每页 count 条（"" 为 10 条） */
	static <T> List<T> page(List<T> all, Req q) {
		int page = Math.max(1, num(q.p("page"), 1)), count = num(q.p("count"), 10);
		if (count < 1) {
			count = 10;
		}
		int from = (int) Math.min(all.size(), (long) (page - 1) * count);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}

	static Double dbl(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	/** 从 (lon, lat) 到商家的距离，如 "850m"、"1.2km"；没有位置时为 "" */
	static String distance(String lon, String lat, Store.Shop shop) {
		Double x = dbl(lon), y = dbl(lat);
		if (x == null || y == null) {
			return "";
		}
		double d = meters(y, x, shop.latitude, shop.longitude);
		return d < 1000 ? Math.round(d) + "m" : String.format(Locale.US, "%.1fkm", d / 1000);
	}
}
