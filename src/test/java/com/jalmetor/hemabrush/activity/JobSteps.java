/*
 * Page steps shared by the job tests. They open the map and reach drawer entries, type into and
 * read views, and read toasts. They also index XListView rows around its header and footer, pull
 * to refresh and load more, press dialog and popup buttons, and fake the phone's media store and
 * album. The last group sets up server state through direct API posts: top-ups, balance, orders
 * and reviews. map() and drawer() build a new HomeMapActivity on each call, so a test that needs
 * the map's lifecycle keeps the controller from openMap() instead.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 各作业测试共用的页面步骤：打开地图和抽屉里的入口、输入、文字、提示、列表的行、下拉刷新和加载更多、
 * 对话框、弹出窗口、相册和相机，以及用户、商家那边和支付回调在 API 替身上的动作。
 */
public abstract class JobSteps extends AppTest {

	/** 一张真的图片（API 替身的店铺照片之一，160×120） */
	static final String PICTURE = "stubs/apiserver/images/shop1.png";

	/** 打开地图（引导页和闪屏启动它的 intent） */
	static ActivityController<HomeMapActivity> openMap() {
		// setup() takes the activity through create, start and resume, so it is on screen and its
		// start-up requests have been sent.
		return Robolectric.buildActivity(HomeMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class)).setup();
	}

	static HomeMapActivity map() {
		// The controller is dropped, so the caller cannot pause or destroy this map.
		return openMap().get();
	}

	/** 地图上点 "我的"：登录了就取 user_index，等抽屉打开 */
	static void openDrawer(HomeMapActivity map) {
		map.findViewById(R.id.mine_img).performClick();
		// When logged in, the drawer opens only after the user_index reply, so its visibility is
		// polled.
		waitFor("抽屉打开", () -> map.findViewById(R.id.leftLayout).getVisibility() == View.VISIBLE);
	}

	/** 打开地图和抽屉，点抽屉里的一项，返回它发出的 intent */
	static Intent drawerIntent(int entry) {
		HomeMapActivity map = map();
		openDrawer(map);
		map.findViewById(entry).performClick();
		// started() is the intent the entry's click produced; drawer() launches it and callers
		// cast the result to the expected page.
		return started();
	}

	/** 打开地图和抽屉，点抽屉里的一项，返回它打开的页面 */
	static Activity drawer(int entry) {
		return launch(drawerIntent(entry));
	}

	/** 商家页（地图弹窗和商家列表打开它的 intent），等商家的信息 */
	static SellAllActivity shopPage(String id) {
		SellAllActivity page = (SellAllActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SellAllActivity.class).putExtra("id", id));
		// The page counts as loaded once sellname holds text from the server.
		waitFor("商家页", () -> text(page, R.id.sellname).length() > 0);
		return page;
	}

	/** 把 caller 用 startActivityForResult 打开的页面 started 的结果交回给 caller */
	static void returnResult(Activity caller, Activity started) {
		// Robolectric does not deliver results by itself. receiveResult uses started's own intent
		// to find the request code the caller used, then passes started's result code and data to
		// the caller.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		// The comparison is text.equals(latest toast), so a missing toast (null) just keeps the
		// wait going.
		waitFor("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		// Once headers or footers are added, the list's adapter is a HeaderViewListAdapter.
		// Unwrapping it leaves only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表的数据行数（不算 XListView 的头和尾）；还没有数据时是 -1 */
	static int rows(ListView list) {
		// -1 tells "no adapter yet" apart from a loaded empty list, which gives 0.
		return data(list) == null ? -1 : data(list).getCount();
	}

	/** 第 i 个数据行的视图 */
	static View row(ListView list, int i) {
		// The view is built fresh by the adapter, not attached to the list.
		return data(list).getView(i, null, list);
	}

	/** 列表上显示着的第 i 个数据行（不是新做的视图） */
	static View shown(ListView list, int i) {
		// Child index = data index + header count − first visible position. For example, with one
		// header, first visible 0 and data row 2, this is child 3; a row scrolled off screen gives
		// null.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** 点第 i 个数据行 */
	static void tapRow(ListView list, int i) {
		// Clicks use list positions, which count headers, so the item id is taken from the outer
		// adapter at that same position.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** 点 XListView 的列表尾（加载更多） */
	static void loadMore(ListView list) {
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// A hidden footer fails here with a message instead of a click that does nothing.
		assertEquals("加载更多可用", View.VISIBLE, footer.getVisibility());
		footer.performClick();
	}

	static boolean canLoadMore(ListView list) {
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** 在列表顶上往下拉再松手 */
	static void pullToRefresh(ListView list) {
		// Down at y=10, nine moves at y=60, 110, … 460 (each timestamped t+y), and up at t+500: a
		// 450 px downward drag that starts near the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	/** 最近显示的对话框（页面的进度框）已关掉 */
	static boolean progressGone() {
		// The latest dialog must be the progress dialog; if no dialog was ever shown, there is
		// nothing to check.
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	/** 最近一个对话框上点 "确认" */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("没有对话框", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 弹出窗口（拍照/相册菜单）里的按钮 */
	static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static int imageOf(View image) {
		// Gives the resource id the ImageView's drawable came from, or 0 when it was not created
		// from a resource.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** 一张照片（相机拍的或相册里的）：那张真的图片 */
	static void photo(File file) throws IOException {
		// Parent folders are created first, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.copy(Paths.get(PICTURE), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * 手机的媒体库：相册里的图片（_ID、DATA）；媒体扫描（Android 11 起，交给相机的 file:// 输出地址先经
	 * MediaStore.scanFile）原样返回地址。Robolectric 的 FakeMediaProvider 不回答媒体扫描，这里代替它。
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Shared by every test in the process. album() clears it, and a list index i becomes _ID
		 * i+1.
		 */
		static final List<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row is (_ID, path) whatever the projection says, so the projection must have
			// exactly those two columns, or addRow rejects the row.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < files.size(); i++) {
				c.addRow(new Object[] { (long) i + 1, files.get(i) });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 手机相册里只有这几张照片（在应用的外部存储目录里） */
	static void album(String... names) throws IOException {
		// The list is cleared first so the album holds exactly the given names, and a repeated
		// name gives two rows with the same path. The provider is registered only after the files
		// exist.
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		MediaStoreProvider.files.clear();
		for (String name : names) {
			photo(new File(dir, name));
			MediaStoreProvider.files.add(new File(dir, name).getAbsolutePath());
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** 在选图页里选中相册的全部图片（应有 count 张），点确定 */
	static void chooseAll(MultiImageChooserActivity chooser, int count) {
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		// The grid must show exactly count images. Each is clicked by position 0..count-1 before
		// btn_ok.
		assertEquals(count, grid.getAdapter().getCount());
		for (int i = 0; i < count; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
		chooser.findViewById(R.id.btn_ok).performClick();
	}

	static JsonObject json(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	static String userId() {
		return Utils.getUserId(RuntimeEnvironment.getApplication());
	}

	/** 开着的余额密码对话框 */
	private static Dialog passwordDialog() {
		// Every showing JalmetorDialog overwrites the previous match, so the last shown one wins.
		// This matters after a cancel and reopen, when two are recorded.
		Dialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof JalmetorDialog && d.isShowing()) {
				dialog = d;
			}
		}
		assertNotNull("没有密码对话框", dialog);
		return dialog;
	}

	/** 余额密码对话框里输入密码并确认 */
	static void payWithPassword(String password) {
		Dialog dialog = passwordDialog();
		((TextView) dialog.findViewById(R.id.tv_content)).setText(password);
		dialog.findViewById(R.id.btn2).performClick();
	}

	/** 取消密码对话框，再点付款：新对话框里不输入就确认，要的是密码，不是上一次输入的 */
	static void payAgainWithoutTyping(View payButton) {
		// The assertion proves the reopened dialog starts empty: confirming it without input gives
		// 请输入密码.
		passwordDialog().findViewById(R.id.btn1).performClick();
		payButton.performClick();
		passwordDialog().findViewById(R.id.btn2).performClick();
		assertEquals("请输入密码", toast());
	}

	/** 登录的用户充值套餐 pack，支付宝回调通知到账 */
	static void topUp(String pack) {
		// The recharge is placed with pay_type "3". Its user_recharget_number then goes to the
		// payment notify endpoint with TRADE_SUCCESS, which must answer "success" for the money to
		// count.
		JsonObject r = json(post("recharge_pay", "user_id", userId(), "recharge_id", pack, "pay_type", "3"));
		String number = r.getAsJsonObject("data").get("user_recharget_number").getAsString();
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

	/** 登录的用户下单（普通水洗、轿车）：pay_type 1 余额（密码）、2 到店、3 在线（待支付）；返回订单号 */
	static String order(String shop, String payType) {
		// For pay_type 1 the balance password is md5(PASSWORD). The assertion message is the whole
		// reply, so a refused order shows why.
		JsonObject r = json(post("pay", "user_id", userId(), "password", md5(PASSWORD), "order_mark", "",
				"business_car_type", "1", "business_clean_type", "3", "pay_type", payType, "business_id", shop,
				"lianxidianhua", "13912345678"));
		assertEquals(r.toString(), "1", r.get("result").getAsString());
		return r.getAsJsonObject("data").get("order_id").getAsString();
	}

	/** 登录的用户在商家 shop 洗过一次车并评价（images 为 JSON 数组文本） */
	static void review(String shop, String level, String content, String images) {
		// Pay at the shop (type 2), then the store marks the order finished before evaluate is
		// posted for it.
		String order = order(shop, "2");
		server().store().finishOrder(order);
		JsonObject r = json(post("evaluate", "business_id", shop, "user_id", userId(), "evaluate_level", level,
				"evaluate_content", content, "order_id", order, "evaluate_images", images));
		assertEquals(r.toString(), "1", r.get("result").getAsString());
	}
}
