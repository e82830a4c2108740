package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.example.hemabrush.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.jalmetor.hemabrush.AppTest;
import com.jalmetor.hemabrush.bean.ChargeDataBaseBean;
import com.jalmetor.hemabrush.bean.Getuser_index;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.StoreProbe;

// 作业 29 到 34：钱包、充值、充值记录、优惠券、发票、消息（登录后从地图的抽屉进入）
public class WalletJobsTest extends AppTest {

	/** 登录的新用户在地图上点“我的”，等抽屉打开，再点抽屉里的一项；返回它发出的 intent */
	private static Intent drawer(int entry) {
		loginNewUser();
		final HomeMapActivity map = (HomeMapActivity) launch(new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class));
		map.findViewById(R.id.mine_img).performClick();
		waitFor("抽屉打开", () -> map.findViewById(R.id.leftLayout).isShown());
		map.findViewById(entry).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity wallet() {
		return launch(drawer(R.id.layout_my_money));
	}

	/** 点一下，跟随打开的页面 */
	private static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 带列表头的 XListView 里的条数 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String uid() {
		return Utils.getUserId(RuntimeEnvironment.getApplication());
	}

	private static String balance() {
		return new Gson().fromJson(post("user_index", "user_id", uid()), Getuser_index.class).getData().getUser_balance_money();
	}

	/** 充值一个套餐，并像支付宝的服务器那样通知已付款 */
	private static void paidRecharge(String rechargeId) {
		String number = new Gson().fromJson(post("recharge_pay", "user_id", uid(), "recharge_id", rechargeId, "pay_type", "3"),
				ChargeDataBaseBean.class).getData().getOrderNumber();
		assertEquals("success", post("alipay_notify_url", "out_trade_no", number, "trade_status", "TRADE_SUCCESS"));
	}

	/** 打开规则页：它载入 API 替身上的这一页 */
	private static void rulesPage(Activity a, String page) {
		MessageAllActivity rules = (MessageAllActivity) tap(a, R.id.tvgui);
		assertEquals(server().baseUrl() + "/api/index.php/agreement/" + page,
				shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// 29
	@Test
	public void walletShowsTheBalanceAndOpensEachEntry() {
		final Activity wallet = wallet();
		waitFor("余额", () -> text(wallet, R.id.wprice).equals("0.00元"));
		assertTrue(tap(wallet, R.id.recharge) instanceof RechargeActivity);
		assertTrue(tap(wallet, R.id.mywallet) instanceof MyuhjActivity);
		assertTrue(tap(wallet, R.id.coupons) instanceof CouponsActivity);
		assertTrue(tap(wallet, R.id.fapiao) instanceof FapiaoActivity);
	}

	/** 钱包 → 充值 → 点第一个套餐 → 充值页 */
	private static ChongActivity firstPackage() {
		final RechargeActivity recharge = (RechargeActivity) tap(wallet(), R.id.recharge);
		final ListView packs = (ListView) recharge.findViewById(R.id.rshow);
		waitFor("充值套餐", () -> packs.getAdapter() != null && packs.getAdapter().getCount() == 4);
		assertEquals("0.00元", text(recharge, R.id.rprice));
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		ChongActivity chong = (ChongActivity) next();
		assertEquals("100", text(chong, R.id.cprice));
		assertEquals("10", text(chong, R.id.cpricetwo));
		return chong;
	}

	// 30
	@Test
	public void rechargeByAlipayAnswersUnpaidAndTheScreenStays() {
		final ChongActivity chong = firstPackage();
		rulesPage(chong, "chongzhi");
		chong.findViewById(R.id.btnregister).performClick();
		waitFor("支付宝的回答", () -> "".equals(toast()));
		assertFalse(chong.isFinishing());
		assertEquals("0.00", balance());
	}

	// 30
	@Test
	public void rechargeByWechatAnswersUnpaidAndTheScreenStays() {
		// 手机的 IMEI（微信下单要带上它）
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		final ChongActivity chong = firstPackage();
		chong.findViewById(R.id.imgwx).performClick();
		chong.findViewById(R.id.btnregister).performClick();
		waitFor("微信支付", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(next() instanceof WXPayEntryActivity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chong.isFinishing());
		assertEquals("0.00", balance());
	}

	@Test
	public void rechargeNeedsAPackage() {
		loginNewUser();
		ChongActivity chong = (ChongActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ChongActivity.class));
		chong.findViewById(R.id.btnregister).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	// 31
	@Test
	public void rechargeRecordsLoadMore() {
		Intent intent = drawer(R.id.layout_my_money);
		for (int i = 0; i < 11; i++) {
			paidRecharge("1");
		}
		final Activity records = tap(tap(launch(intent), R.id.recharge), R.id.tvRjilu);
		final ListView list = (ListView) records.findViewById(R.id.payjilushow);
		waitFor("第一页", () -> rows(list) == 10);
		records.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("下一页", () -> rows(list) == 11);
		TextView money = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.payjiluprice);
		assertEquals("100", money.getText().toString());
	}

	@Test
	public void rechargeRecordsHoldOnlyPaidRecharges() {
		Intent intent = drawer(R.id.layout_my_money);
		paidRecharge("2");
		post("recharge_pay", "user_id", uid(), "recharge_id", "1", "pay_type", "3");
		final Activity records = tap(tap(launch(intent), R.id.recharge), R.id.tvRjilu);
		final ListView list = (ListView) records.findViewById(R.id.payjilushow);
		waitFor("充值记录", () -> rows(list) == 1);
		TextView money = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.payjiluprice);
		assertEquals("200", money.getText().toString());
		assertEquals("230.00", balance());
	}

	// 32
	@Test
	public void redeemACouponCodeAndSeeItInMyCoupons() {
		Activity wallet = wallet();
		final Activity coupons = tap(wallet, R.id.coupons);
		rulesPage(coupons, "youhuiquan");
		type(coupons, R.id.etyou, "HEMA2016");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("兑换成功", () -> coupons.isFinishing());
		assertEquals("优惠码兑换成功", toast());
		Activity mine = tap(wallet, R.id.mywallet);
		final ListView list = (ListView) mine.findViewById(R.id.yhjshow);
		waitFor("我的优惠券", () -> rows(list) == 1);
		TextView price = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.yhjprice);
		assertEquals("10", price.getText().toString());
	}

	@Test
	public void anEmptyUnknownOrUsedCouponCodeGetsAMessage() {
		final Activity coupons = tap(wallet(), R.id.coupons);
		coupons.findViewById(R.id.btngocoupons).performClick();
		assertEquals("优惠码为空", toast());
		type(coupons, R.id.etyou, "NOSUCHCODE");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("无效", () -> "兑换码无效".equals(toast()));
		post("change_coupons_number", "user_id", uid(), "coupons_number", "XICHE888");
		type(coupons, R.id.etyou, "XICHE888");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("已兑换过", () -> "您已兑换过该优惠码".equals(toast()));
		assertFalse(coupons.isFinishing());
	}

	/** 钱包 → 开具发票，等可开发票金额 */
	private static Activity invoice(Activity wallet, String available) {
		final Activity fapiao = tap(wallet, R.id.fapiao);
		waitFor("可开发票金额", () -> text(fapiao, R.id.fpprice).equals(available));
		return fapiao;
	}

	private static void fill(Activity fapiao, String money) {
		type(fapiao, R.id.fprice, money);
		type(fapiao, R.id.ftitle, "河马科技");
		type(fapiao, R.id.fname, "张三");
		type(fapiao, R.id.fnum, "13800000000");
		type(fapiao, R.id.fadd, "北京市东城区");
	}

	// 33
	@Test
	public void requestAnInvoiceAndSeeItInTheRecords() {
		Intent intent = drawer(R.id.layout_my_money);
		paidRecharge("1");
		Activity wallet = launch(intent);
		final Activity fapiao = invoice(wallet, "￥100.0");
		rulesPage(fapiao, "kaifapiao");
		fill(fapiao, "60");
		fapiao.findViewById(R.id.btnfp).performClick();
		waitFor("开具成功", () -> fapiao.isFinishing());
		assertEquals("发票开具成功", toast());
		final Activity records = tap(invoice(wallet, "￥40.0"), R.id.fpjl);
		final ListView list = (ListView) records.findViewById(R.id.fpjilushow);
		waitFor("发票记录", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		TextView money = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fjiluprice);
		assertEquals("60.00 元", money.getText().toString());
	}

	@Test
	public void anInvoiceWithAnEmptyFieldOrAboveTheAvailableAmountIsRefused() {
		Intent intent = drawer(R.id.layout_my_money);
		paidRecharge("1");
		final Activity fapiao = invoice(launch(intent), "￥100.0");
		fill(fapiao, "60");
		type(fapiao, R.id.fadd, "");
		fapiao.findViewById(R.id.btnfp).performClick();
		assertEquals("请输入收件地址", toast());
		fill(fapiao, "100.01");
		fapiao.findViewById(R.id.btnfp).performClick();
		waitFor("超出", () -> "超出可开发票金额".equals(toast()));
		assertFalse(fapiao.isFinishing());
	}

	// 34：打开一条消息再回来，列表不重复
	@Test
	public void messagesListAndOneOpened() {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, drawer(R.id.layout_message)).setup();
		final MessageActivity messages = c.get();
		final ListView list = (ListView) messages.findViewById(R.id.messageshow);
		waitFor("消息", () -> rows(list) == 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		c.pause().stop();
		MessageAllActivity one = (MessageAllActivity) next();
		assertEquals("充值优惠", text(one, R.id.tvweb));
		one.findViewById(R.id.messageallback).performClick();
		assertTrue(one.isFinishing());
		final int[] loads = { 0 };
		MyVolley.getRequestQueue().addRequestFinishedListener(r -> loads[0] += r.getUrl().endsWith("user_newslist") ? 1 : 0);
		c.restart().resume();
		waitFor("回到消息列表时重新载入", () -> loads[0] == 1);
		assertEquals(3, rows(list));
	}

	// 34：加载更多
	@Test
	public void messagesLoadMore() {
		int seeded = StoreProbe.addMessages(server().store(), 10);
		try {
			final Activity messages = launch(drawer(R.id.layout_message));
			final ListView list = (ListView) messages.findViewById(R.id.messageshow);
			waitFor("第一页", () -> rows(list) == 10);
			messages.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor("下一页", () -> rows(list) == seeded + 10);
		} finally {
			StoreProbe.keepMessages(server().store(), seeded);
		}
	}
}
