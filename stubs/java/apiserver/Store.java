/*
 * Stand-in for the 河马洗车 backend's database: the in-memory store the API stand-in (ApiServer) serves,
 * filled from the seed data file stubs/apiserver/seed.json. The shop's side (confirming appointments,
 * finishing washes) has no endpoint in the app: confirmAppointment and finishOrder do it.
 */
package apiserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Store {

	static class User {
		String id, tel = "", password = "", zhucema, thirdKey = "", token = "";
		/** user_name, user_image, user_car_type, user_car_number, user_car_buytime, user_lianxidianhua */
		final Map<String, String> info = new LinkedHashMap<>();
		BigDecimal balance = BigDecimal.ZERO;
		final List<String> likes = new ArrayList<>();
		final Set<String> redeemed = new HashSet<>();
		boolean invited;
	}

	static class Level { int orders; String name; }
	static class Page { String title, body; }
	static class Message { String id, title, body, time; }
	static class Area { String business_area_id, business_area_name; }
	static class Recharge { String recharge_id, recharge_price, recharge_given_price; }
	static class CouponSeed { String code, price; int days; }
	static class Wechat { String appid, partnerid, key; }

	static class Shop {
		String id, name, area, address, tel, introduction, statue;
		double longitude, latitude;
		/** 价格 [洗车类型 1..3][车型 1..3]，"0" 表示不提供该服务 */
		String[][] prices;
		List<String> photos;
		int level, reviews;
	}

	static class Seed {
		String app_version, force_update;
		List<Level> clean_levels;
		Map<String, Page> pages;
		List<Message> messages;
		List<Area> areas;
		List<Shop> shops;
		List<Recharge> recharges;
		List<CouponSeed> coupon_codes;
		CouponSeed invite_coupon;
		Wechat wechat;
	}

	static class Review { String user, shop, level, content, time; List<String> images; }

	/** statue: 1 已支付/到店待服务, 2 已服务待评价, 3 已退款, 4 待支付, 200 已评价, 300 退款中; payway: 1 到店, 2 余额, 3 支付宝, 4 微信 */
	static class Order {
		String id, number, user, shop, cleanType, carType, price, mark, phone, time, appointmentTime = "", payway, statue, coupon = "";
	}

	/** statue: 1 等待商家确定, 2 已确定, 3 已转为订单, 4 已取消 */
	static class Appointment {
		String id, user, shop, cleanType, carType, price, time, remarks, phone, statue = "1", order = "";
	}

	static class Coupon { String id, user, price, expires; boolean used; }
	static class RechargeOrder { String number, user, recharge, time = ""; boolean paid; }
	static class Invoice { String user, money, time; }

	final Seed seed;
	final Map<String, Shop> shops = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Review> reviews = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Appointment> appointments = new ArrayList<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<RechargeOrder> recharges = new ArrayList<>();
	final List<Invoice> invoices = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	/** 手机号 → {验证码, 类型}，用过即删 */
	final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, String> sent = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	private int seq;

	public Store(String seedFile) {
		try (Reader r = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(r, Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Shop s : seed.shops) {
			shops.put(s.id, s);
		}
	}

	/** 最近一次发给该手机号的短信验证码（没有则为 null） */
	public synchronized String lastCode(String phone) {
		return sent.get(phone);
	}

	/** 商家确定预约：1 → 2 */
	public synchronized boolean confirmAppointment(String id) {
		for (Appointment a : appointments) {
			if (a.id.equals(id) && a.statue.equals("1")) {
				a.statue = "2";
				return true;
			}
		}
		return false;
	}

	/** 商家洗完车：已支付或到店的订单 1 → 2（待评价） */
	public synchronized boolean finishOrder(String id) {
		Order o = order(id);
		if (o == null || !o.statue.equals("1")) {
			return false;
		}
		o.statue = "2";
		return true;
	}

	/**
	 * Nothing reaches the phone here: the six-digit code is printed to standard output and kept in
	 * sent for lastCode, whereas the backend this imitates delivers the verification code to the
	 * phone by text message.
	 */
	synchronized void sms(String tel, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, new String[] { code, type });
		sent.put(tel, code);
		System.out.println("SMS to " + tel + ": verification code " + code + " (type " + type + ")");
	}

	String id() {
		return String.valueOf(++seq);
	}

	String number(String prefix) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return prefix + f.format(new java.util.Date()) + String.format("%04d", ++seq);
	}

	User newUser() {
		User u = new User();
		u.id = id();
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		do {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				b.append(abc.charAt(random.nextInt(abc.length())));
			}
			u.zhucema = b.toString();
		} while (byCode(u.zhucema) != null);
		for (String k : new String[] { "user_name", "user_image", "user_car_type", "user_car_number", "user_car_buytime", "user_lianxidianhua" }) {
			u.info.put(k, "");
		}
		users.put(u.id, u);
		return u;
	}

	User byTel(String tel) {
		for (User u : users.values()) {
			if (!tel.isEmpty() && u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	User byCode(String zhucema) {
		for (User u : users.values()) {
			if (u.zhucema.equalsIgnoreCase(zhucema)) {
				return u;
			}
		}
		return null;
	}

	Order order(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	Coupon coupon(String id) {
		for (Coupon c : coupons) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}
}
