package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmetor.hemabrush.AppTest;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.JalmetorDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 商家、下单、预约、订单各作业测试共用的步骤：打开地图和抽屉里的入口、列表的行、下拉刷新和加载更多、
 * 对话框、提示，以及商家那边和支付回调在 API 替身上的动作。
 */
public abstract class JobSteps extends AppTest {

	/** 地图（引导页结束后应用打开的页面） */
	static HomeMapActivity map() {
		return (HomeMapActivity) launch(new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class));
	}

	/** 地图上点 "我的"，等抽屉打开，再点抽屉里的一项，返回它打开的页面 */
	static Activity drawer(int entry) {
		HomeMapActivity map = map();
		map.findViewById(R.id.mine_img).performClick();
		View left = map.findViewById(R.id.leftLayout);
		DrawerLayout layout = (DrawerLayout) map.findViewById(R.id.drawer_layout);
		waitFor("抽屉打开", () -> layout.isDrawerOpen(left));
		map.findViewById(entry).performClick();
		return next();
	}

	static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表的数据行数（不算 XListView 的头和尾） */
	static int rows(ListView list) {
		return data(list).getCount();
	}

	/** 第 i 个数据行的视图 */
	static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 点第 i 个数据行 */
	static void tapRow(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** 点 XListView 的列表尾（加载更多） */
	static void loadMore(ListView list) {
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals("加载更多可用", View.VISIBLE, footer.getVisibility());
		footer.performClick();
	}

	static boolean canLoadMore(ListView list) {
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** 在列表顶上往下拉再松手 */
	static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	/** 最近一个对话框上点 "确认" */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("没有对话框", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitFor("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 应用启动的下一个 intent（不跟随它） */
	static Intent started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("应用没有启动新的页面", intent);
		return intent;
	}

	static int imageOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static JsonObject json(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	static String userId() {
		return Utils.getUserId(RuntimeEnvironment.getApplication());
	}

	/** 余额密码对话框里输入密码并确认 */
	static void payWithPassword(String password) {
		Dialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof JalmetorDialog && d.isShowing()) {
				dialog = d;
			}
		}
		assertNotNull("没有密码对话框", dialog);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(password);
		dialog.findViewById(R.id.btn2).performClick();
	}

	/** 登录的用户充值套餐 pack，支付宝回调通知到账 */
	static void topUp(String pack) {
		JsonObject r = json(post("recharge_pay", "user_id", userId(), "recharge_id", pack, "pay_type", "3"));
		String number = r.getAsJsonObject("data").get("order_number").getAsString();
		assertEquals("success", post("alipay_notify_url", "out_trade_no", number, "trade_status", "TRADE_SUCCESS"));
	}

	/** 登录的用户的余额 */
	static String balance() {
		return json(post("get_recharge_list", "user_id", userId())).getAsJsonObject("data").get("user_balance_money").getAsString();
	}

	/** 登录的用户的订单（order_list 的全部、第一页） */
	static JsonArray orders() {
		return json(post("order_list", "user_id", userId(), "order_statue", "0", "page", "1")).getAsJsonArray("data");
	}

	/** 登录的用户在商家 shop 到店付款下单（普通水洗、轿车），返回订单号 */
	static String orderAtShop(String shop) {
		JsonObject r = json(post("pay", "user_id", userId(), "password", "", "order_mark", "", "business_car_type", "1",
				"business_clean_type", "3", "pay_type", "2", "business_id", shop, "lianxidianhua", "13800000000"));
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		return r.getAsJsonObject("data").get("order_id").getAsString();
	}

	/** 登录的用户在商家 shop 洗过一次车并评价（images 为 JSON 数组文本） */
	static void review(String shop, String level, String content, String images) {
		String order = orderAtShop(shop);
		server().store().finishOrder(order);
		JsonObject r = json(post("evaluate", "business_id", shop, "user_id", userId(), "evaluate_level", level,
				"evaluate_content", content, "order_id", order, "evaluate_images", images));
		assertEquals(r.toString(), "1", r.get("result").getAsString());
	}
}
