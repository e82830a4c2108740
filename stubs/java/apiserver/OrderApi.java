/*
 * Stand-in for the 河马洗车 backend (part of the API stand-in ApiServer): booking, orders and paying them
 * (api.md E, F, and olpay for the online payment of an order or an appointment).
 */
package apiserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderApi extends Api {

	OrderApi(Store s) {
		super(s);
	}

	@Override
	void register(Map<String, Endpoint> m) {
		m.put("ready_pay", this::readyPay);
		m.put("appointment", this::appointment);
		m.put("appointment_list", this::appointments);
		m.put("cancellation", this::cancel);
		m.put("pay", this::pay);
		m.put("go_pay", this::goPay);
		m.put("pay_order", this::payOrder);
		m.put("olpay", this::olpay);
		m.put("order_list", this::orders);
		m.put("order_detail", this::detail);
		m.put("refund", this::refund);
	}

	Store.Shop shop(String id) {
		return need(s.shops.get(id), "商家不存在");
	}

	/** 该商家某洗车类型、某车型的价格 */
	static String price(Store.Shop sh, String clean, String car) {
		check(clean.matches("[123]") && car.matches("[123]"), "请选择洗车类型和车型");
		String p = sh.prices[Integer.parseInt(clean) - 1][Integer.parseInt(car) - 1];
		check(!p.equals("0"), "该商家暂无此服务");
		return p;
	}

	static boolean usable(Store.Coupon c) {
		return c != null && !c.used && Long.parseLong(c.expires) > Long.parseLong(now());
	}

	/** 用户面额最大的可用优惠券 */
	Store.Coupon best(Store.User u) {
		Store.Coupon best = null;
		for (Store.Coupon c : s.coupons) {
			if (c.user.equals(u.id) && usable(c) && (best == null || new BigDecimal(c.price).compareTo(new BigDecimal(best.price)) > 0)) {
				best = c;
			}
		}
		return best;
	}

	/** 订单要用的券：在线支付时选定的，否则最好的一张 */
	Store.Coupon couponFor(Store.User u, Store.Order o) {
		Store.Coupon c = s.coupon(o.coupon);
		return usable(c) ? c : best(u);
	}

	static BigDecimal due(String price, Store.Coupon c) {
		BigDecimal d = new BigDecimal(price).subtract(c == null ? BigDecimal.ZERO : new BigDecimal(c.price));
		return d.signum() < 0 ? BigDecimal.ZERO : d;
	}

	Store.Appointment appointment(Store.User u, String id) {
		for (Store.Appointment a : s.appointments) {
			if (a.id.equals(id) && a.user.equals(u.id)) {
				return a;
			}
		}
		throw new Failure("预约不存在");
	}

	Store.Order unpaid(Store.User u, String id) {
		Store.Order o = s.order(id);
		check(o != null && o.user.equals(u.id), "订单不存在");
		check(o.statue.equals("4"), "该订单不是待支付订单");
		return o;
	}

	Store.Order newOrder(Store.User u, String shop, String clean, String car, String price, String mark, String phone) {
		Store.Order o = new Store.Order();
		o.id = s.id();
		o.number = s.number("");
		o.user = u.id;
		o.shop = shop;
		o.cleanType = clean;
		o.carType = car;
		o.price = price;
		o.mark = mark;
		o.phone = phone;
		o.time = now();
		o.statue = "4";
		o.payway = "3";
		return o;
	}

	Store.Order fromAppointment(Store.User u, Store.Appointment a) {
		check(a.statue.equals("2"), a.statue.equals("1") ? "商家尚未确认预约" : "该预约不能支付");
		Store.Order o = newOrder(u, a.shop, a.cleanType, a.carType, a.price, a.remarks, a.phone);
		o.appointmentTime = a.time;
		return o;
	}

	/** 余额支付（核对支付密码 = 登录密码和余额，用券）或到店支付 */
	void settle(Store.User u, Store.Order o, String type, String password) {
		check(type.matches("[12]"), "支付方式错误");
		if (type.equals("1")) {
			check(!u.password.isEmpty() && u.password.equals(password), "支付密码错误");
			Store.Coupon c = couponFor(u, o);
			BigDecimal due = due(o.price, c);
			check(u.balance.compareTo(due) >= 0, "余额不足");
			u.balance = u.balance.subtract(due);
			if (c != null) {
				c.used = true;
			}
			o.coupon = c == null ? "" : c.id;
			o.payway = "2";
		} else {
			o.coupon = "";
			o.payway = "1";
		}
		o.statue = "1";
		System.out.println("Order " + o.id + " waits for the wash: type \"finish " + o.id + "\" when the shop is done");
	}

	Object readyPay(Req q) {
		Store.User u = user(q);
		Store.Shop sh = shop(q.p("business_id"));
		String clean = q.p("business_clean_type");
		check(clean.matches("[123]"), "请选择洗车类型");
		List<Object> prices = new ArrayList<>();
		for (String p : sh.prices[Integer.parseInt(clean) - 1]) {
			prices.add(m("business_clean_price", p));
		}
		Store.Coupon c = best(u);
		return ok(m("user_balance_money", money(u.balance), "user_lianxidianhua", u.info.get("user_lianxidianhua"),
				"coupons_price", c == null ? "" : c.price, "coupons_id", c == null ? "" : c.id, "business_price", prices));
	}

	Object appointment(Req q) {
		Store.User u = user(q);
		Store.Shop sh = shop(q.p("business_id"));
		Store.Appointment a = new Store.Appointment();
		a.price = price(sh, q.p("business_type"), q.p("business_car"));
		check(q.p("clean_time").matches("\\d{1,10}"), "请选择洗车时间");
		a.id = s.id();
		a.user = u.id;
		a.shop = sh.id;
		a.cleanType = q.p("business_type");
		a.carType = q.p("business_car");
		a.time = q.p("clean_time");
		a.remarks = q.p("appointment_remarks");
		a.phone = q.p("lianxidianhua");
		s.appointments.add(a);
		System.out.println("Appointment " + a.id + " at " + sh.name + " waits for the shop: type \"confirm " + a.id + "\"");
		return ok();
	}

	Object appointments(Req q) {
		Store.User u = user(q);
		List<Object> all = new ArrayList<>();
		for (int i = s.appointments.size() - 1; i >= 0; i--) {
			Store.Appointment a = s.appointments.get(i);
			if (a.user.equals(u.id) && (a.statue.equals("1") || a.statue.equals("2"))) {
				all.add(m("appointment_id", a.id, "business_name", s.shops.get(a.shop).name, "appointment_time", a.time,
						"appointment_price", a.price, "appointment_type", a.cleanType, "appointment_statue", a.statue));
			}
		}
		return ok(page(all, q));
	}

	Object cancel(Req q) {
		Store.Appointment a = appointment(user(q), q.p("appointment_id"));
		check(a.statue.equals("1") || a.statue.equals("2"), "该预约不能取消");
		a.statue = "4";
		return ok();
	}

	/** 两种请求：带 appointment_id 的付预约，不带的直接下单 */
	Object pay(Req q) {
		Store.User u = user(q);
		String type = q.p("pay_type");
		Store.Order o;
		if (!q.p("appointment_id").isEmpty()) {
			Store.Appointment a = appointment(u, q.p("appointment_id"));
			o = fromAppointment(u, a);
			settle(u, o, type, q.p("password"));
			a.statue = "3";
			a.order = o.id;
		} else {
			Store.Shop sh = shop(q.p("business_id"));
			String clean = q.p("business_clean_type"), car = q.p("business_car_type");
			o = newOrder(u, sh.id, clean, car, price(sh, clean, car), q.p("order_mark"), q.p("lianxidianhua"));
			if (!type.equals("3")) {
				settle(u, o, type, q.p("password"));
			}
		}
		s.orders.add(o);
		return ok(m("order_id", o.id, "order_number", o.number));
	}

	Object goPay(Req q) {
		Store.User u = user(q);
		Store.Order o;
		if (!q.p("appointment_id").isEmpty()) {
			o = fromAppointment(u, appointment(u, q.p("appointment_id")));
		} else {
			o = unpaid(u, q.p("order_id"));
		}
		Store.Coupon c = couponFor(u, o);
		return ok(m("business_name", s.shops.get(o.shop).name, "clean_price", o.price, "clean_car", o.carType,
				"business_clean_type", o.cleanType, "clean_time", o.appointmentTime.isEmpty() ? o.time : o.appointmentTime,
				"order_mark", o.mark, "coupon_money", c == null ? "" : c.price, "coupons_id", c == null ? "" : c.id,
				"user_balance_money", money(u.balance), "lianxidianhua", o.phone));
	}

	Object payOrder(Req q) {
		Store.User u = user(q);
		settle(u, unpaid(u, q.p("order_id")), q.p("pay_type"), q.p("password"));
		return ok();
	}

	/** 在线支付（3 支付宝 / 4 微信）：给出要付的订单号，预约先转为待支付订单；到账由支付回调确认 */
	Object olpay(Req q) {
		Store.User u = user(q);
		check(q.p("pay_type").matches("[34]"), "支付方式错误");
		String cid = q.p("coupons_id");
		Store.Coupon c = s.coupon(cid);
		check(cid.isEmpty() || usable(c) && c.user.equals(u.id), "优惠券不可用");
		Store.Order o;
		if (!q.p("appointment_id").isEmpty()) {
			Store.Appointment a = appointment(u, q.p("appointment_id"));
			if (a.statue.equals("3")) {
				o = unpaid(u, a.order);
			} else {
				o = fromAppointment(u, a);
				s.orders.add(o);
				a.statue = "3";
				a.order = o.id;
			}
		} else {
			o = unpaid(u, q.p("order_id"));
		}
		o.coupon = cid;
		o.payway = q.p("pay_type");
		System.out.println("Order " + o.number + " waits for the payment of " + money(due(o.price, c)));
		return ok(m("order_number", o.number));
	}

	Object orders(Req q) {
		Store.User u = user(q);
		String f = q.p("order_statue");
		List<Object> all = new ArrayList<>();
		for (int i = s.orders.size() - 1; i >= 0; i--) {
			Store.Order o = s.orders.get(i);
			String st = o.statue;
			if (o.user.equals(u.id) && (f.equals("1") ? st.equals("4") : f.equals("2") ? st.equals("1")
					: f.equals("3") ? st.equals("2") || st.equals("200") : true)) {
				Store.Shop sh = s.shops.get(o.shop);
				all.add(m("business_name", sh.name, "order_id", o.id, "clean_type", o.cleanType, "clean_price", o.price,
						"order_statue", st, "business_image", ShopApi.image(sh, q.base), "business_id", sh.id,
						"order_pay_type", o.payway, "order_time", o.time));
			}
		}
		return ok(page(all, q));
	}

	Object detail(Req q) {
		Store.Order o = need(s.order(q.p("order_id")), "订单不存在");
		Store.Shop sh = s.shops.get(o.shop);
		return ok(m("order_number", o.number, "order_date", o.time, "business_name", sh.name, "business_clean_price", o.price,
				"order_image", ShopApi.image(sh, q.base), "order_type", o.payway, "appointment_time", o.appointmentTime,
				"order_mark", o.mark, "business_clean_type", o.cleanType, "lianxidianhua", o.phone,
				"jingdu", String.valueOf(sh.longitude), "weidu", String.valueOf(sh.latitude), "business_car_type", o.carType));
	}

	Object refund(Req q) {
		Store.User u = user(q);
		Store.Order o = s.order(q.p("order_id"));
		check(o != null && o.user.equals(u.id), "订单不存在");
		check(o.statue.equals("1") && !o.payway.equals("1"), "该订单不能退款");
		o.statue = "300";
		return ok();
	}
}
