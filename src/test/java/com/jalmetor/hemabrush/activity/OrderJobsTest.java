/*
 * Robolectric tests that drive the order, payment, appointment, my-orders and review screens by
 * clicking, then check the views and the test server's records. Most tests log in a new user, seed
 * data by posting to the server or through server().store(), and walk from screen to screen. A
 * click starts an activity, next() returns it, and returnResult passes a finished screen's result
 * back to the screen that opened it. waitFor and waitForToast poll until the asynchronous server
 * replies reach the UI. PayTask and WXAPIFactory are told whether to answer a payment as paid, and
 * that answer stays set until the @After method clears it.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.example.hemabrush.R;
import com.google.gson.JsonArray;
import com.jalmetor.hemabrush.utils.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// 作业 23–28：立即下单和付款、预约、我的预约、我的订单、在线支付、发表评价
public class OrderJobsTest extends JobSteps {

	/**
	 * Both payment answers are global, and the Alipay and WeChat tests switch them to paid.
	 * Setting them back after every test keeps a later test from starting with a payment that
	 * succeeds.
	 */
	@After
	public void billingAnswersUnpaidAgain() {
		PayTask.answerPaidForTest(false);
		WXAPIFactory.answerPaidForTest(false);
	}

	/** 商家页上点某种洗车的 "立即下单" */
	private static PayActivity orderNow(String shop, int button, String price) {
		// The cast on the next line throws ClassCastException if the button opens anything other
		// than PayActivity. Waiting for the price confirms that the server reply has filled the
		// screen before the caller reads any field.
		shopPage(shop).findViewById(button).performClick();
		PayActivity pay = (PayActivity) next();
		waitFor("价格", () -> text(pay, R.id.payprice).equals(price));
		return pay;
	}

	private static String orderStatue(int i) {
		// Reads the server's order list each time it is called, so index i follows the list's
		// current order. An index past the end throws.
		return orders().get(i).getAsJsonObject().get("order_statue").getAsString();
	}

	private static String orderPayType(int i) {
		return orders().get(i).getAsJsonObject().get("order_pay_type").getAsString();
	}

	@Test
	public void orderNowWithACouponAndPayFromTheBalance() {
		loginNewUser();
		topUp("1");
		post("change_coupons_number", "user_id", userId(), "coupons_number", "HEMA2016");
		PayActivity pay = orderNow("1", R.id.nextone, "￥35");
		assertEquals("河马洗车王府井店", text(pay, R.id.payname));
		assertEquals("蒸汽洗", text(pay, R.id.paylei));
		assertEquals("￥10优惠券", text(pay, R.id.btnuhj));
		assertTrue(pay.findViewById(R.id.btnuhj).isShown());
		assertEquals("余额: 110.00元", text(pay, R.id.tvyue));
		pay.findViewById(R.id.btnsuv).performClick();
		waitFor("SUV 的价格", () -> text(pay, R.id.payprice).equals("￥45"));

		type(pay, R.id.tvphone, "13912345678");
		pay.findViewById(R.id.imgye).performClick();
		pay.findViewById(R.id.btnpay).performClick();
		payWithPassword("654321");
		waitForToast("支付密码错误");
		assertEquals(0, orders().size());
		payAgainWithoutTyping(pay.findViewById(R.id.btnpay));
		payWithPassword(PASSWORD);
		waitFor("付款后去我的订单", pay::isFinishing);
		assertEquals(OrderActivity.class.getName(), started().getComponent().getClassName());

		// 扣一次：SUV 45 元减 10 元券
		assertEquals("75.00", balance());
		assertEquals(1, orders().size());
		assertEquals("1", orderStatue(0));
		assertEquals("2", orderPayType(0));
	}

	@Test
	public void balancePaymentIsRefusedWhenShortAndForThirdPartyAccounts() {
		loginNewUser();
		PayActivity pay = orderNow("1", R.id.nexttwo, "￥80");
		type(pay, R.id.tvphone, "13912345678");
		pay.findViewById(R.id.imgye).performClick();
		pay.findViewById(R.id.btnpay).performClick();
		payWithPassword(PASSWORD);
		waitForToast("余额不足");
		assertFalse(pay.isFinishing());
		assertEquals(0, orders().size());
		assertEquals("0.00", balance());

		Utils.saveIsThirdLogin(RuntimeEnvironment.getApplication(), true);
		pay.findViewById(R.id.btnpay).performClick();
		// The toast is read at once, without waitFor, so the third-party check happens on the
		// click itself, before any password dialog or server call.
		assertEquals("第三方登录不能进行余额支付，请进行注册!", toast());
	}

	@Test
	public void orderNowPaidAtTheShopOrOnline() {
		loginNewUser();
		PayActivity atShop = orderNow("1", R.id.nextthree, "￥25");
		type(atShop, R.id.tvphone, "13912345678");
		atShop.findViewById(R.id.imggoshop).performClick();
		atShop.findViewById(R.id.btnpay).performClick();
		waitFor("到店付款后去我的订单", atShop::isFinishing);
		assertEquals(OrderActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("1", orderStatue(0));
		assertEquals("1", orderPayType(0));

		PayActivity online = orderNow("1", R.id.nextthree, "￥25");
		type(online, R.id.tvphone, "13912345678");
		online.findViewById(R.id.btnpay).performClick();
		waitForStarted("在线支付页");
		OLpayActivity olpay = (OLpayActivity) next();
		assertEquals(orders().get(0).getAsJsonObject().get("order_id").getAsString(), olpay.getIntent().getStringExtra("order_id"));
		assertEquals("￥25", text(olpay, R.id.allprice));
		assertEquals("4", orderStatue(0));
	}

	@Test
	public void onlinePaymentByAlipayOrWechatClosesTheCallerOnlyWhenPaid() {
		loginNewUser();
		PayActivity pay = orderNow("3", R.id.nextone, "￥30");
		type(pay, R.id.tvphone, "13912345678");
		pay.findViewById(R.id.btnpay).performClick();
		waitForStarted("在线支付页");
		OLpayActivity olpay = (OLpayActivity) next();

		olpay.findViewById(R.id.btnolpay).performClick();
		waitForToast("支付失败");
		olpay.findViewById(R.id.imgwx).performClick();
		// Clearing the toasts here keeps waitForToast from matching the first failure toast again.
		ShadowToast.reset();
		olpay.findViewById(R.id.btnolpay).performClick();
		waitForStarted("微信支付");
		// The WeChat step starts its own activity, and next() takes it off the started queue.
		next();
		waitForToast("支付失败");
		assertFalse(olpay.isFinishing());
		assertFalse(pay.isFinishing());

		PayTask.answerPaidForTest(true);
		olpay.findViewById(R.id.imgzfb).performClick();
		olpay.findViewById(R.id.btnolpay).performClick();
		waitFor("支付成功后关闭", olpay::isFinishing);
		// The result code 110 that the online page sets when payment succeeds is what returnResult
		// delivers to PayActivity, and that result makes the caller finish too.
		assertEquals(110, shadowOf(olpay).getResultCode());
		returnResult(pay, olpay);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aConfirmedAppointmentPaidByWechatClosesThePayScreen() {
		loginNewUser();
		String id = appointment("8");
		server().store().confirmAppointment(id);
		YuActivity yu = (YuActivity) open(YuActivity.class);
		ListView list = (ListView) yu.findViewById(R.id.lvshow);
		waitFor("我的预约", () -> rows(list) == 1);
		row(list, 0).findViewById(R.id.gobuy).performClick();
		NowPayActivity pay = (NowPayActivity) next();
		waitFor("付预约", () -> text(pay, R.id.nowprice).equals("￥42"));
		pay.findViewById(R.id.btnnowpay).performClick();
		OLpayActivity olpay = (OLpayActivity) next();
		assertEquals(id, olpay.getIntent().getStringExtra("appointment_id"));
		assertEquals("￥42", text(olpay, R.id.allprice));

		WXAPIFactory.answerPaidForTest(true);
		olpay.findViewById(R.id.imgwx).performClick();
		olpay.findViewById(R.id.btnolpay).performClick();
		waitForStarted("微信支付");
		next();
		waitFor("支付成功后关闭", olpay::isFinishing);
		returnResult(pay, olpay);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void bookAnAppointment() {
		loginNewUser();
		SellAllActivity page = shopPage("1");
		page.findViewById(R.id.headimg).performClick();
		page.findViewById(R.id.imgjing).performClick();
		GopayActivity book = (GopayActivity) next();
		waitFor("价格", () -> text(book, R.id.tvprice).equals("￥80"));
		assertEquals("河马洗车王府井店", text(book, R.id.tvtitle));
		book.findViewById(R.id.btnmpv).performClick();
		waitFor("MPV 的价格", () -> text(book, R.id.tvprice).equals("￥120"));

		book.findViewById(R.id.btngopay).performClick();
		// Without a time, the booking is refused with a toast, which is read synchronously, so the
		// check runs before any request.
		assertEquals("请选择洗车时间", toast());
		book.findViewById(R.id.rltime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2030, 4, 20);
		((TimePicker) picker.findViewById(R.id.timepicker)).setCurrentHour(9);
		((TimePicker) picker.findViewById(R.id.timepicker)).setCurrentMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// DatePicker months start at zero, so updateDate(2030, 4, 20) with 9:30 shows as
		// "2030-05-20 09:30". Idling the main looper runs the work the positive button posted
		// before tvtime is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-05-20 09:30", text(book, R.id.tvtime));
		// A 7-digit phone is refused and the 11-digit one is accepted. After a successful booking
		// the screen finishes and my appointments opens next.
		type(book, R.id.etphone, "1391234");
		book.findViewById(R.id.btngopay).performClick();
		assertEquals("请正确输入联系电话", toast());
		type(book, R.id.etphone, "13912345678");
		type(book, R.id.etpay, "下午也行");
		book.findViewById(R.id.btngopay).performClick();
		waitForToast("生成预约订单成功");
		assertTrue(book.isFinishing());

		YuActivity yu = (YuActivity) next();
		ListView list = (ListView) yu.findViewById(R.id.lvshow);
		waitFor("我的预约", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("河马洗车王府井店", text(row, R.id.yutitle));
		assertEquals("2030-05-20 09:30", text(row, R.id.yutime));
		assertEquals("精洗", text(row, R.id.yulei));
		assertEquals("￥120", text(row, R.id.yuprice));
		// A new booking waits for the shop, so gobuy is disabled with the waiting text, and the
		// delete control is hidden.
		assertEquals("等待确定", text(row, R.id.gobuy));
		assertFalse(row.findViewById(R.id.gobuy).isEnabled());
		assertEquals(View.GONE, row.findViewById(R.id.deleteyu).getVisibility());
	}

	/** 登录的用户在商家 shop 预约一次（蒸汽洗、轿车），返回预约号 */
	private static String appointment(String shop) {
		// Books directly on the server with a fixed clean_time, steam wash and car. It then
		// returns the id at index 0 of page 1, which is the newest booking, as the two-booking
		// test relies on.
		post("appointment", "business_id", shop, "user_id", userId(), "appointment_remarks", "", "clean_time", "1900000000",
				"business_type", "1", "business_car", "1", "lianxidianhua", "13912345678");
		JsonArray list = json(post("appointment_list", "user_id", userId(), "page", "1", "count", "")).getAsJsonArray("data");
		return list.get(0).getAsJsonObject().get("appointment_id").getAsString();
	}

	@Test
	public void myAppointmentsCancelOneAndPayAConfirmedOne() {
		loginNewUser();
		String first = appointment("3");
		String second = appointment("4");
		assertTrue(server().store().confirmAppointment(first));
		assertTrue(server().store().confirmAppointment(second));

		YuActivity yu = (YuActivity) drawer(R.id.layout_my_apointment);
		ListView list = (ListView) yu.findViewById(R.id.lvshow);
		waitFor("我的预约", () -> rows(list) == 2);
		assertEquals("去支付", text(row(list, 0), R.id.gobuy));
		assertEquals("西单汽车美容", text(row(list, 0), R.id.yutitle));
		row(list, 0).findViewById(R.id.deleteyu).performClick();
		confirm();
		waitFor("取消后", () -> rows(list) == 1);
		assertEquals("崇文门蒸汽洗车", text(row(list, 0), R.id.yutitle));

		row(list, 0).findViewById(R.id.gobuy).performClick();
		NowPayActivity pay = (NowPayActivity) next();
		waitFor("付预约", () -> text(pay, R.id.nowname).equals("崇文门蒸汽洗车"));
		assertEquals("￥30", text(pay, R.id.nowprice));
		assertEquals("蒸汽洗", text(pay, R.id.nowlei));
		pay.findViewById(R.id.imggoshop).performClick();
		pay.findViewById(R.id.btnnowpay).performClick();
		waitFor("付款后关闭", pay::isFinishing);
		assertEquals("1", orderStatue(0));
		assertEquals("1", orderPayType(0));

		// 取消的和付过的都不在列表里了
		YuActivity again = (YuActivity) open(YuActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.lvshow);
		waitForToast("您还没有进行过预约洗车");
		assertEquals(0, rows(list2));
	}

	// 25：在另一台手机上已取消的预约再取消，服务器拒绝：等待框关掉
	@Test
	public void aRefusedCancellationClosesTheProgressDialog() {
		loginNewUser();
		String id = appointment("3");
		server().store().confirmAppointment(id);
		YuActivity yu = (YuActivity) open(YuActivity.class);
		ListView list = (ListView) yu.findViewById(R.id.lvshow);
		waitFor("我的预约", () -> rows(list) == 1);
		// Cancelling on the server first means the click below is refused. The test then checks
		// that the progress dialog closes on a refusal as well as on success.
		post("cancellation", "user_id", userId(), "appointment_id", id);
		row(list, 0).findViewById(R.id.deleteyu).performClick();
		confirm();
		waitForToast("该预约不能取消");
		assertTrue(progressGone());
	}

	@Test
	public void aConfirmedAppointmentPaidFromTheBalance() {
		loginNewUser();
		topUp("1");
		String id = appointment("1");
		server().store().confirmAppointment(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NowPayActivity.class).putExtra("id", id)
				.putExtra("time", "1900000000").putExtra("name", "河马洗车王府井店").putExtra("businessId", "").putExtra("cd", "yu");
		NowPayActivity pay = (NowPayActivity) launch(intent);
		waitFor("付预约", () -> text(pay, R.id.nowprice).equals("￥35"));
		pay.findViewById(R.id.imgye).performClick();
		pay.findViewById(R.id.btnnowpay).performClick();
		payWithPassword("654321");
		waitForToast("支付密码错误");
		payAgainWithoutTyping(pay.findViewById(R.id.btnnowpay));
		payWithPassword(PASSWORD);
		waitFor("付款后关闭", pay::isFinishing);
		assertEquals("75.00", balance());
		assertEquals("1", orderStatue(0));
		assertEquals("2", orderPayType(0));
	}

	@Test
	public void myOrdersTabsDetailRefundPayAndReview() {
		loginNewUser();
		topUp("1");
		String unpaid = order("5", "3");
		order("6", "1");
		String served = order("7", "2");
		server().store().finishOrder(served);

		OrderActivity orders = (OrderActivity) drawer(R.id.layout_my_order);
		ListView list = (ListView) orders.findViewById(R.id.ordershow);
		waitFor("我的订单", () -> rows(list) == 3);
		assertEquals("国贸洗车中心", text(row(list, 0), R.id.ordertitle));
		assertEquals("去评价", text(row(list, 0), R.id.orderpay));
		assertEquals("申请退款", text(row(list, 1), R.id.orderpay));
		assertEquals("去支付", text(row(list, 2), R.id.orderpay));
		assertEquals("普通水洗", text(row(list, 2), R.id.orderlei));
		assertEquals("￥30", text(row(list, 2), R.id.orderprice));

		// 四个标签：待支付、待服务、已完成、全部
		orders.findViewById(R.id.lltwo).performClick();
		waitFor("待支付", () -> rows(list) == 1 && text(row(list, 0), R.id.ordertitle).equals("金融街洗车坊"));
		orders.findViewById(R.id.llthree).performClick();
		waitFor("待服务", () -> rows(list) == 1 && text(row(list, 0), R.id.ordertitle).equals("德胜门快洗"));
		orders.findViewById(R.id.llfour).performClick();
		waitFor("已完成", () -> rows(list) == 1 && text(row(list, 0), R.id.ordertitle).equals("国贸洗车中心"));
		orders.findViewById(R.id.llone).performClick();
		waitFor("全部", () -> rows(list) == 3);

		// 一个订单的详情
		tapRow(list, 1);
		OrderAllActivity detail = (OrderAllActivity) next();
		waitFor("订单详情", () -> detail.findViewById(R.id.lorder).isShown());
		assertEquals("德胜门快洗", text(detail, R.id.aname));
		assertEquals("会员", text(detail, R.id.aqian));
		assertEquals("普通水洗", text(detail, R.id.alei));
		assertEquals("轿车", text(detail, R.id.acar));
		assertEquals("￥20", text(detail, R.id.aprice));
		assertEquals("13912345678", text(detail, R.id.aphone));

		// 退款：申请后是退款中，重开也是
		row(list, 1).findViewById(R.id.orderpay).performClick();
		confirm();
		waitForToast("申请退款成功");
		assertEquals("300", orderStatue(1));
		OrderActivity again = (OrderActivity) open(OrderActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.ordershow);
		waitFor("重开我的订单", () -> rows(list2) == 3);
		assertEquals("退款中", text(row(list2, 1), R.id.orderpay));

		// 付一个待支付的订单（到店）
		row(list2, 2).findViewById(R.id.orderpay).performClick();
		NowPayActivity pay = (NowPayActivity) next();
		assertEquals(unpaid, pay.getIntent().getStringExtra("id"));
		waitFor("付订单", () -> text(pay, R.id.nowname).equals("金融街洗车坊"));
		assertEquals("￥30", text(pay, R.id.nowprice));
		pay.findViewById(R.id.imggoshop).performClick();
		pay.findViewById(R.id.btnnowpay).performClick();
		waitFor("付款后关闭", pay::isFinishing);
		assertEquals("1", orderStatue(2));
		assertEquals("1", orderPayType(2));

		// 评价洗过的订单
		row(list2, 0).findViewById(R.id.orderpay).performClick();
		Intent review = started();
		assertEquals(CommentPublishActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("7", review.getStringExtra("businessId"));
		assertEquals(served, review.getStringExtra("orderId"));
	}

	// 26：店家已洗完的订单再申请退款，服务器拒绝：等待框关掉，这一行不显示退款中
	@Test
	public void aRefusedRefundClosesTheProgressDialogAndIsNotShownAsPending() {
		loginNewUser();
		topUp("1");
		String paid = order("6", "1");
		OrderActivity orders = (OrderActivity) open(OrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.ordershow);
		waitFor("我的订单", () -> rows(list) == 1 && shown(list, 0) != null);
		server().store().finishOrder(paid);
		shown(list, 0).findViewById(R.id.orderpay).performClick();
		confirm();
		waitForToast("该订单不能退款");
		assertTrue(progressGone());
		waitFor("重取的列表", () -> text(shown(list, 0), R.id.orderpay).equals("去评价"));
	}

	// 26：没登录时从菜单打开我的订单，服务器拒绝：等待框关掉
	@Test
	public void myOrdersWithoutLoginCloseTheProgressDialog() {
		// With no login, opening my orders from the menu shows a login toast, and the progress
		// dialog must not be left open.
		open(TabActivity.class).findViewById(R.id.layout_my_order).performClick();
		next();
		waitForToast("请先登录");
		assertTrue(progressGone());
	}

	@Test
	public void ordersLoadMoreFromTheTenthRow() {
		loginNewUser();
		for (int i = 0; i < 11; i++) {
			order("12", "2");
		}
		OrderActivity orders = (OrderActivity) open(OrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.ordershow);
		waitFor("第一页", () -> rows(list) == 10);
		loadMore(list);
		waitFor("第二页", () -> rows(list) == 11);
		assertFalse(canLoadMore(list));
	}

	@Test
	public void publishAReviewWithPhotosFromTheAlbumAndTheCamera() throws Exception {
		loginNewUser();
		String served = order("10", "2");
		server().store().finishOrder(served);
		OrderActivity orders = (OrderActivity) open(OrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.ordershow);
		waitFor("我的订单", () -> rows(list) == 1);
		row(list, 0).findViewById(R.id.orderpay).performClick();
		CommentPublishActivity comment = (CommentPublishActivity) next();

		comment.findViewById(R.id.btn_publish).performClick();
		assertEquals("请进行星级评价", toast());
		((RatingBar) comment.findViewById(R.id.star_bar)).setRating(4);
		comment.findViewById(R.id.btn_publish).performClick();
		assertEquals("请输入您的评价", toast());
		type(comment, R.id.edt_comment, "又快又好");

		// 从相册选两张（手机的存储卡已挂载）
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		album("a.png", "b.png");
		comment.findViewById(R.id.plus_rlay).performClick();
		popupView(R.id.item_popupwindows_Photo).performClick();
		MultiImageChooserActivity chooser = (MultiImageChooserActivity) next();
		chooseAll(chooser, 2);
		returnResult(comment, chooser);
		waitFor("两张上传好", () -> comment.findViewById(R.id.img_rlay2).isShown());

		// 再拍一张
		comment.findViewById(R.id.plus_rlay).performClick();
		popupView(R.id.item_popupwindows_camera).performClick();
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the path the app put in EXTRA_OUTPUT. The result arrives with null
		// data, so the screen must read the photo from that path.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()));
		shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("第三张上传好", () -> comment.findViewById(R.id.img_rlay3).isShown());

		comment.findViewById(R.id.btn_publish).performClick();
		waitForToast("评价成功");
		assertTrue(comment.isFinishing());
		// A published review closes the screen and sets order status "200". The shop's review list
		// then shows the text with three image slots and hides the fourth.
		assertEquals("200", orderStatue(0));

		// 商家的评价里有这一条和三张图
		TalkActivity talk = (TalkActivity) launch(new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("id", "10"));
		ListView reviews = (ListView) talk.findViewById(R.id.talkshow);
		waitFor("商家的评价", () -> rows(reviews) > 0);
		View first = row(reviews, 0);
		assertEquals("又快又好", text(first, R.id.talkalltv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imgthree).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.imgfour).getVisibility());
	}

	// 28
	@Test
	public void aPhotoThatCannotBeSavedWithoutAMemoryCardIsLeftOut() throws Exception {
		CommentPublishActivity comment = (CommentPublishActivity) launch(new Intent(RuntimeEnvironment.getApplication(),
				CommentPublishActivity.class).putExtra("businessId", "10").putExtra("orderId", "1"));
		// 存储卡没有挂载：从相册选的照片存不下来，说明原因，不上传
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		album("a.png");
		comment.findViewById(R.id.plus_rlay).performClick();
		popupView(R.id.item_popupwindows_Photo).performClick();
		MultiImageChooserActivity chooser = (MultiImageChooserActivity) next();
		chooseAll(chooser, 1);
		returnResult(comment, chooser);
		assertEquals("无法保存上传的图片，请检查SD卡是否挂载", toast());
		assertTrue(progressGone());
		assertFalse(comment.findViewById(R.id.img_rlay1).isShown());
	}
}
