/*
 * Tests the wallet area: balance and entries, recharge packages and payment, recharge records,
 * coupon codes, invoices and messages. Most tests log in a new user and reach the wallet from the
 * map's drawer, then chain taps, where tap clicks a view and returns the screen it started. Server
 * state is prepared first with topUp or direct posts, so what a screen shows can be checked
 * against known amounts. The loaded-more test adds messages to the server store and puts them back
 * in finally, so the other message tests still see their usual three.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.hemabrush.R;
import com.example.hemabrush.wxapi.WXPayEntryActivity;
import com.jalmetor.hemabrush.bean.MyVolley;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.StoreProbe;

// 作业 29 到 34：钱包、充值、充值记录、优惠券、发票、消息（登录后从地图的抽屉进入）
public class WalletJobsTest extends JobSteps {

	/** 登录的新用户从地图的抽屉打开钱包 */
	private static Activity wallet() {
		// A new user starts with a balance of 0.00元.
		loginNewUser();
		return drawer(R.id.layout_my_money);
	}

	/** 点一下，跟随打开的页面 */
	private static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	/** 打开规则页：它载入 API 替身上的这一页 */
	private static void rulesPage(Activity a, String page) {
		// The rules link opens MessageAllActivity, whose web view must have loaded the agreement
		// page under the server's base URL.
		MessageAllActivity rules = (MessageAllActivity) tap(a, R.id.tvgui);
		assertEquals(server().baseUrl() + "/api/index.php/agreement/" + page,
				shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// 29
	@Test
	public void walletShowsTheBalanceAndOpensEachEntry() {
		final Activity wallet = wallet();
		waitFor("余额", () -> text(wallet, R.id.wprice).equals("0.00元"));
		// The wallet stays open, so each entry is tapped from the same screen.
		assertTrue(tap(wallet, R.id.recharge) instanceof RechargeActivity);
		assertTrue(tap(wallet, R.id.mywallet) instanceof MyuhjActivity);
		assertTrue(tap(wallet, R.id.coupons) instanceof CouponsActivity);
		assertTrue(tap(wallet, R.id.fapiao) instanceof FapiaoActivity);
	}

	// 29：没登录时从 TabActivity 打开钱包，服务器拒绝（请先登录）：各页的进度框关掉，下拉刷新停下
	@Test
	public void walletScreensRefusedWithoutLoginStopLoading() {
		// Without a login the server refuses every page. Each page's progress dialog must still
		// close, and a refused refresh must drop its header from loading text back to 下拉刷新.
		final Activity wallet = tap(open(TabActivity.class), R.id.layout_my_money);
		waitFor("钱包的进度框关掉", JobSteps::progressGone);
		assertEquals("请先登录", toast());
		tap(wallet, R.id.fapiao);
		waitFor("发票页的进度框关掉", JobSteps::progressGone);
		final ListView coupons = (ListView) tap(wallet, R.id.mywallet).findViewById(R.id.yhjshow);
		waitFor("我的优惠券的进度框关掉", JobSteps::progressGone);
		pullToRefresh(coupons);
		assertEquals("正在加载...", text(coupons, R.id.xlistview_header_arrow));
		waitFor("刷新停下", () -> text(coupons, R.id.xlistview_header_arrow).equals("下拉刷新"));
		tap(tap(wallet, R.id.recharge), R.id.tvRjilu);
		waitFor("充值记录的进度框关掉", JobSteps::progressGone);
	}

	/** 钱包 → 充值 → 点第一个套餐 → 充值页 */
	private static ChongActivity firstPackage() {
		// The list holds four packages; the first one opens the recharge screen showing 100 and
		// 10.
		final RechargeActivity recharge = (RechargeActivity) tap(wallet(), R.id.recharge);
		final ListView packs = (ListView) recharge.findViewById(R.id.rshow);
		waitFor("充值套餐", () -> rows(packs) == 4);
		assertEquals("0.00元", text(recharge, R.id.rprice));
		tapRow(packs, 0);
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
		// With the default payment method the answer is an empty toast text (unpaid), and the
		// screen must not finish.
		chong.findViewById(R.id.btnregister).performClick();
		waitFor("支付宝的回答", () -> "".equals(toast()));
		assertFalse(chong.isFinishing());
	}

	// 30
	@Test
	public void rechargeByWechatAnswersUnpaidAndTheScreenStays() {
		// 手机的 IMEI（微信下单要带上它）
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		final ChongActivity chong = firstPackage();
		// imgwx selects the second payment method. The payment start opens WXPayEntryActivity, and
		// after idling the recharge screen is still open.
		chong.findViewById(R.id.imgwx).performClick();
		chong.findViewById(R.id.btnregister).performClick();
		waitForStarted("微信支付");
		assertTrue(next() instanceof WXPayEntryActivity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chong.isFinishing());
	}

	// 30：关掉的充值页不再回应微信的支付结果
	@Test
	public void aClosedRechargeScreenNoLongerHearsWechat() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		final ListView packs = (ListView) tap(wallet(), R.id.recharge).findViewById(R.id.rshow);
		waitFor("充值套餐", () -> rows(packs) == 4);
		tapRow(packs, 0);
		// A first recharge screen is built from the started intent, backed out and destroyed
		// before a second one pays.
		ActivityController<ChongActivity> closed = Robolectric.buildActivity(ChongActivity.class, started()).setup();
		closed.get().findViewById(R.id.chongback).performClick();
		closed.pause().stop().destroy();
		tapRow(packs, 0);
		ChongActivity chong = (ChongActivity) next();
		chong.findViewById(R.id.imgwx).performClick();
		chong.findViewById(R.id.btnregister).performClick();
		waitForStarted("微信支付");
		next();
		shadowOf(Looper.getMainLooper()).idle();
		// 收到结果的充值页都会发 TAG_BROADCAST：只有开着的这一页
		int answered = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			answered += "TAG_BROADCAST".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(1, answered);
	}

	// 31
	@Test
	public void rechargeRecordsLoadMoreAndHoldOnlyPaidRecharges() {
		loginNewUser();
		Intent intent = drawerIntent(R.id.layout_my_money);
		// 11 paid top-ups fill the first page of 10 plus one row on the next page.
		for (int i = 0; i < 11; i++) {
			topUp("1");
		}
		// 没付钱的充值单不算记录
		post("recharge_pay", "user_id", userId(), "recharge_id", "2", "pay_type", "3");
		final Activity records = tap(tap(launch(intent), R.id.recharge), R.id.tvRjilu);
		final ListView list = (ListView) records.findViewById(R.id.payjilushow);
		waitFor("第一页", () -> rows(list) == 10);
		// 翻到第一页末尾再加载更多：列表停在原处
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int first = list.getFirstVisiblePosition();
		loadMore(list);
		waitFor("下一页", () -> rows(list) == 11);
		assertEquals("100", text(row(list, 0), R.id.payjiluprice));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(first, list.getFirstVisiblePosition());
	}

	// 32
	@Test
	public void redeemACouponCodeAndSeeItInMyCoupons() {
		Activity wallet = wallet();
		final Activity coupons = tap(wallet, R.id.coupons);
		rulesPage(coupons, "youhuiquan");
		// A valid code closes the coupon screen with a success toast. My coupons then lists
		// exactly one coupon worth 10.
		type(coupons, R.id.etyou, "HEMA2016");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("兑换成功", () -> coupons.isFinishing());
		assertEquals("优惠码兑换成功", toast());
		Activity mine = tap(wallet, R.id.mywallet);
		final ListView list = (ListView) mine.findViewById(R.id.yhjshow);
		waitFor("我的优惠券", () -> rows(list) == 1);
		assertEquals("10", text(row(list, 0), R.id.yhjprice));
	}

	@Test
	public void anEmptyUnknownOrUsedCouponCodeGetsAMessage() {
		final Activity coupons = tap(wallet(), R.id.coupons);
		// An empty code gets an immediate toast; an unknown code and a code already redeemed by a
		// direct post each get their own message, and the screen stays open.
		coupons.findViewById(R.id.btngocoupons).performClick();
		assertEquals("优惠码为空", toast());
		type(coupons, R.id.etyou, "NOSUCHCODE");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("无效", () -> "兑换码无效".equals(toast()));
		post("change_coupons_number", "user_id", userId(), "coupons_number", "XICHE888");
		type(coupons, R.id.etyou, "XICHE888");
		coupons.findViewById(R.id.btngocoupons).performClick();
		waitFor("已兑换过", () -> "您已兑换过该优惠码".equals(toast()));
		assertFalse(coupons.isFinishing());
	}

	/** 钱包 → 开具发票，等可开发票金额 */
	private static Activity invoice(Activity wallet, String available) {
		// Waits until the available amount shows the expected text, so it is loaded before
		// anything is filled in.
		final Activity fapiao = tap(wallet, R.id.fapiao);
		waitFor("可开发票金额", () -> text(fapiao, R.id.fpprice).equals(available));
		return fapiao;
	}

	/**
	 * Fills all five fields, so a test can blank one of them afterwards to hit a single check.
	 */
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
		loginNewUser();
		Intent intent = drawerIntent(R.id.layout_my_money);
		// One top-up of package "1" makes ￥100.0 available; invoicing 60 leaves ￥40.0, and the
		// record shows "60.00 元".
		topUp("1");
		Activity wallet = launch(intent);
		final Activity fapiao = invoice(wallet, "￥100.0");
		rulesPage(fapiao, "kaifapiao");
		fill(fapiao, "60");
		fapiao.findViewById(R.id.btnfp).performClick();
		waitFor("开具成功", () -> fapiao.isFinishing());
		assertEquals("发票开具成功", toast());
		final Activity records = tap(invoice(wallet, "￥40.0"), R.id.fpjl);
		final ListView list = (ListView) records.findViewById(R.id.fpjilushow);
		waitFor("发票记录", () -> rows(list) == 1);
		assertEquals("60.00 元", text(row(list, 0), R.id.fjiluprice));
	}

	@Test
	public void anInvoiceWithAnEmptyFieldOrAboveTheAvailableAmountIsRefused() {
		loginNewUser();
		Intent intent = drawerIntent(R.id.layout_my_money);
		topUp("1");
		final Activity fapiao = invoice(launch(intent), "￥100.0");
		fill(fapiao, "60");
		// A blank address is refused at once with a toast, checked without waiting.
		type(fapiao, R.id.fadd, "");
		fapiao.findViewById(R.id.btnfp).performClick();
		assertEquals("请输入收件地址", toast());
		// 100.01 is one cent above the ￥100.0 available, so the over-limit toast is awaited and
		// the screen stays open.
		fill(fapiao, "100.01");
		fapiao.findViewById(R.id.btnfp).performClick();
		waitFor("超出", () -> "超出可开发票金额".equals(toast()));
		assertFalse(fapiao.isFinishing());
	}

	// 34：打开一条消息再回来，列表不重复
	@Test
	public void messagesListAndOneOpened() {
		loginNewUser();
		// A controller keeps the list screen, so the test can stop it while the message is open
		// and later restart it.
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, drawerIntent(R.id.layout_message)).setup();
		final MessageActivity messages = c.get();
		final ListView list = (ListView) messages.findViewById(R.id.messageshow);
		waitFor("消息", () -> rows(list) == 3);
		tapRow(list, 0);
		c.pause().stop();
		MessageAllActivity one = (MessageAllActivity) next();
		assertEquals("充值优惠", text(one, R.id.tvweb));
		one.findViewById(R.id.messageallback).performClick();
		assertTrue(one.isFinishing());
		final int[] loads = { 0 };
		// The listener is added only after leaving the message, so it counts just the requests for
		// user_newslist made on return. One reload that still leaves 3 rows shows the list is
		// replaced, not appended.
		MyVolley.getRequestQueue().addRequestFinishedListener(r -> loads[0] += r.getUrl().endsWith("user_newslist") ? 1 : 0);
		c.restart().resume();
		waitFor("回到消息列表时重新载入", () -> loads[0] == 1);
		assertEquals(3, rows(list));
	}

	// 34：加载更多
	@Test
	public void messagesLoadMore() {
		// The store receives extra messages, and the returned count sets the expected total after
		// load more.
		int seeded = StoreProbe.addMessages(server().store(), 10);
		try {
			loginNewUser();
			final Activity messages = drawer(R.id.layout_message);
			final ListView list = (ListView) messages.findViewById(R.id.messageshow);
			waitFor("第一页", () -> rows(list) == 10);
			loadMore(list);
			waitFor("下一页", () -> rows(list) == seeded + 10);
		} finally {
			// Runs in finally, so the store is put back even if a wait fails.
			StoreProbe.keepMessages(server().store(), seeded);
		}
	}
}
