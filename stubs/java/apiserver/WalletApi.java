/*
 * Stand-in for the 河马洗车 backend (part of the API stand-in ApiServer): the wallet, recharges and their
 * payment, WeChat prepay parameters, coupons, invoices (api.md H) and the payment providers' callbacks
 * (api.md I2), which alone mark a recharge or an online order paid.
 */
package apiserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WalletApi extends Api {

	WalletApi(Store s) {
		super(s);
	}

	@Override
	void register(Map<String, Endpoint> m) {
		m.put("get_recharge_list", q -> ok(m("user_balance_money", money(user(q).balance), "rechargeList", s.seed.recharges)));
		m.put("recharge_pay", this::rechargePay);
		m.put("wx_order_create", this::wxOrder);
		m.put("user_rechargelist", this::recharges);
		m.put("user_coupons", this::coupons);
		m.put("change_coupons_number", this::redeem);
		m.put("user_invoice_content", this::invoiceContent);
		m.put("user_invoice_save", this::invoiceSave);
		m.put("user_invoice_list", this::invoices);
		m.put("alipay_notify_url", this::alipayNotify);
		m.put("wx_notify_url", this::wxNotify);
	}

	Store.Recharge pack(String id) {
		for (Store.Recharge r : s.seed.recharges) {
			if (r.recharge_id.equals(id)) {
				return r;
			}
		}
		throw new Failure("充值套餐不存在");
	}

	Object rechargePay(Req q) {
		Store.User u = user(q);
		Store.Recharge r = pack(q.p("recharge_id"));
		check(q.p("pay_type").matches("[34]"), "支付方式错误");
		Store.RechargeOrder o = new Store.RechargeOrder();
		o.number = s.number("R");
		o.user = u.id;
		o.recharge = r.recharge_id;
		s.recharges.add(o);
		System.out.println("Recharge " + o.number + " waits for the payment of " + r.recharge_price);
		return ok(m("user_recharget_number", o.number));
	}

	/** 待支付的充值单或订单要付的金额；没有则为 null */
	BigDecimal amount(String number) {
		for (Store.RechargeOrder r : s.recharges) {
			if (r.number.equals(number) && !r.paid) {
				return new BigDecimal(pack(r.recharge).recharge_price);
			}
		}
		for (Store.Order o : s.orders) {
			if (o.number.equals(number) && o.statue.equals("4")) {
				Store.Coupon c = s.coupon(o.coupon);
				return OrderApi.due(o.price, OrderApi.usable(c) ? c : null);
			}
		}
		return null;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 微信 APP 支付参数：prepayid 由订单号、金额算出，sign 为按键名排序后加商户密钥的 MD5 */
	Object wxOrder(Req q) {
		String number = q.p("out_trade_no");
		BigDecimal amount = need(amount(number), "订单不存在或已支付");
		Store.Wechat w = s.seed.wechat;
		String nonce = md5(number + s.random.nextLong()), time = now();
		Map<String, String> p = new TreeMap<>();
		p.put("appid", w.appid);
		p.put("partnerid", w.partnerid);
		// The prepay id is made up locally as "wx" plus the first 28 hex digits of an MD5 over app
		// id, order number, amount in fen and nonce; in WeChat Pay the prepay_id is instead
		// returned by the payment server's unified order request.
		p.put("prepayid", "wx" + md5(w.appid + number + amount.movePointRight(2).intValue() + nonce).substring(0, 28));
		p.put("package", "Sign=WXPay");
		p.put("noncestr", nonce);
		p.put("timestamp", time);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			b.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		Map<String, Object> d = m();
		d.putAll(p);
		d.put("sign", md5(b + "key=" + w.key).toUpperCase());
		return ok(d);
	}

	/** 支付成功：充值到账（充值加赠送），订单转为已支付并用掉优惠券 */
	boolean paid(String number, String payway) {
		for (Store.RechargeOrder r : s.recharges) {
			if (r.number.equals(number)) {
				if (!r.paid) {
					Store.Recharge pk = pack(r.recharge);
					r.paid = true;
					r.time = now();
					Store.User u = s.users.get(r.user);
					u.balance = u.balance.add(new BigDecimal(pk.recharge_price)).add(new BigDecimal(pk.recharge_given_price));
				}
				return true;
			}
		}
		for (Store.Order o : s.orders) {
			if (o.number.equals(number)) {
				if (o.statue.equals("4")) {
					Store.Coupon c = s.coupon(o.coupon);
					if (c != null) {
						c.used = true;
					}
					o.statue = "1";
					o.payway = payway;
					System.out.println("Order " + o.id + " waits for the wash: type \"finish " + o.id + "\" when the shop is done");
				}
				return true;
			}
		}
		return false;
	}

	/** 支付宝异步通知 */
	Object alipayNotify(Req q) {
		String st = q.p("trade_status");
		return (st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED")) && paid(q.p("out_trade_no"), "3") ? "success" : "fail";
	}

	/** 微信支付结果通知（XML） */
	Object wxNotify(Req q) {
		String xml = new String(q.body, StandardCharsets.UTF_8);
		Matcher no = Pattern.compile("<out_trade_no>(?:<!\\[CDATA\\[)?([^<\\]]+)").matcher(xml);
		boolean ok = xml.matches("(?s).*<result_code>(<!\\[CDATA\\[)?SUCCESS.*") && no.find() && paid(no.group(1), "4");
		return "<xml><return_code><![CDATA[" + (ok ? "SUCCESS" : "FAIL") + "]]></return_code></xml>";
	}

	Object recharges(Req q) {
		Store.User u = user(q);
		List<Object> all = new ArrayList<>();
		for (int i = s.recharges.size() - 1; i >= 0; i--) {
			Store.RechargeOrder r = s.recharges.get(i);
			if (r.user.equals(u.id) && r.paid) {
				Store.Recharge pk = pack(r.recharge);
				all.add(m("recharge_money", pk.recharge_price, "give_money", pk.recharge_given_price, "recharge_time", r.time));
			}
		}
		return ok(page(all, q));
	}

	Object coupons(Req q) {
		Store.User u = user(q);
		List<Object> all = new ArrayList<>();
		for (int i = s.coupons.size() - 1; i >= 0; i--) {
			Store.Coupon c = s.coupons.get(i);
			if (c.user.equals(u.id)) {
				all.add(m("coupons_price", c.price, "coupons_status", OrderApi.usable(c) ? "1" : "3",
						"coupons_effectivedate", c.expires, "coupons_id", c.id));
			}
		}
		return ok(page(all, q));
	}

	/** 兑换码（每人每码一次）或别人的邀请码（每人一次） */
	Object redeem(Req q) {
		Store.User u = user(q);
		String code = q.p("coupons_number").trim();
		check(!code.isEmpty(), "请输入兑换码");
		Store.CouponSeed cs = null;
		for (Store.CouponSeed x : s.seed.coupon_codes) {
			if (x.code.equalsIgnoreCase(code)) {
				cs = x;
			}
		}
		if (cs != null) {
			check(u.redeemed.add(cs.code), "您已兑换过该优惠码");
		} else {
			Store.User inviter = need(s.byCode(code), "兑换码无效");
			check(inviter != u, "不能兑换自己的邀请码");
			check(!u.invited, "您已兑换过邀请码");
			u.invited = true;
			cs = s.seed.invite_coupon;
		}
		Store.Coupon c = new Store.Coupon();
		c.id = s.id();
		c.user = u.id;
		c.price = cs.price;
		c.expires = String.valueOf(Long.parseLong(now()) + cs.days * 86400L);
		s.coupons.add(c);
		return ok();
	}

	BigDecimal[] invoiceable(Store.User u) {
		BigDecimal paid = BigDecimal.ZERO, invoiced = BigDecimal.ZERO;
		for (Store.RechargeOrder r : s.recharges) {
			if (r.user.equals(u.id) && r.paid) {
				paid = paid.add(new BigDecimal(pack(r.recharge).recharge_price));
			}
		}
		for (Store.Invoice i : s.invoices) {
			if (i.user.equals(u.id)) {
				invoiced = invoiced.add(new BigDecimal(i.money));
			}
		}
		return new BigDecimal[] { paid, invoiced };
	}

	Object invoiceContent(Req q) {
		BigDecimal[] a = invoiceable(user(q));
		return ok(m("user_payonline", money(a[0]), "user_invoice", money(a[1])));
	}

	Object invoiceSave(Req q) {
		Store.User u = user(q);
		BigDecimal money;
		try {
			money = new BigDecimal(q.p("invoice_money").trim());
		} catch (NumberFormatException e) {
			throw new Failure("请输入正确的金额");
		}
		BigDecimal[] a = invoiceable(u);
		check(money.signum() > 0, "请输入正确的金额");
		check(money.compareTo(a[0].subtract(a[1])) <= 0, "超出可开发票金额");
		check(!q.p("invoice_name").trim().isEmpty() && !q.p("get_invoice_name").trim().isEmpty()
				&& !q.p("get_invoice_address").trim().isEmpty() && !q.p("get_invoice_tel").trim().isEmpty(), "请填写完整的发票信息");
		Store.Invoice i = new Store.Invoice();
		i.user = u.id;
		i.money = money(money);
		i.time = now();
		s.invoices.add(i);
		return ok();
	}

	Object invoices(Req q) {
		Store.User u = user(q);
		List<Object> all = new ArrayList<>();
		for (int i = s.invoices.size() - 1; i >= 0; i--) {
			Store.Invoice v = s.invoices.get(i);
			if (v.user.equals(u.id)) {
				all.add(m("invoice_time", v.time, "invoice_money", v.money));
			}
		}
		return ok(all);
	}
}
