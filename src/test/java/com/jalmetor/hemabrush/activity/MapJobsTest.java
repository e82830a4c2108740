/*
 * Tests the map home screen against the test API server. The phone's last known GPS fix is placed
 * in the shadow LocationManager, and the expected pins are computed from a direct near_businesses
 * call to compare with the Button children of the MapView. The file also covers the popup's shop
 * page and booking panel, the logged-in drawer and its entries, the update check with its
 * download, the push token upload, and sharing. Screens are started by the map and then launched
 * explicitly from started().
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.hemabrush.R;
import com.google.gson.Gson;
import com.jalmetor.hemabrush.bean.NearBusinessesBaseBean;
import com.jalmetor.hemabrush.bean.NearBusinessesListBean;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apiserver.StoreProbe;

// 作业 2 到 7：地图上的洗车店、弹窗进商家页和预约、账户抽屉、版本更新、推送 token、分享
public class MapJobsTest extends JobSteps {
	// 手机所在的位置：王府井附近；拖到中关村
	private static final double LAT = 39.9130, LON = 116.4100, FAR_LAT = 39.9834, FAR_LON = 116.3160;

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 手机最后一次定位的位置 */
	private static void phoneAt(double lat, double lon) {
		// A fresh fix with 20 m accuracy; the map searches around it, so tests call this before
		// map().
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static List<NearBusinessesListBean> near(double lat, double lon) {
		// The search centre is lat/lon, but my_longitude/my_latitude are always the phone's
		// LAT/LON, so distances are measured from the phone.
		return new Gson().fromJson(post("near_businesses", "longitude", String.valueOf(lon), "latitude", String.valueOf(lat),
				"my_longitude", String.valueOf(LON), "my_latitude", String.valueOf(LAT)), NearBusinessesBaseBean.class).getData().getListData();
	}

	private static String resName(int id) {
		// 0 means "no resource" and becomes "", because getResourceEntryName cannot resolve 0.
		return id == 0 ? "" : app().getResources().getResourceEntryName(id);
	}

	/** 营业状态 1 忙、2 闲、3 休 对应的标注：文字和图 */
	private static List<String> expectedPins(double lat, double lon) {
		List<String> pins = new ArrayList<String>();
		for (NearBusinessesListBean b : near(lat, lon)) {
			// "1" becomes "忙 pin_red" and "2" becomes "闲 pin_blue"; any other status falls to "休
			// pin_gary". The order follows the server's list.
			pins.add(b.getBusinessStatue().equals("1") ? "忙 pin_red" : b.getBusinessStatue().equals("2") ? "闲 pin_blue" : "休 pin_gary");
		}
		return pins;
	}

	/** 地图上的标注（MapView 的子视图里的按钮） */
	private static List<String> pins(MapView mapView) {
		List<String> pins = new ArrayList<String>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View v = mapView.getChildAt(i);
			if (v instanceof Button) {
				// Each Button child is one pin, such as "闲 pin_blue". Non-Button children such as
				// the popup are skipped.
				pins.add(((Button) v).getText() + " " + resName(shadowOf(v.getBackground()).getCreatedFromResId()));
			}
		}
		return pins;
	}

	private static String opened(Intent intent) {
		// Explicit intents are named by class and implicit ones, such as the chooser, by action.
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	// 2：定位 → 附近的店按状态标注、第一家的弹窗；拖动超过 4 公里重新查询；定位按钮回到定位点
	@Test
	public void nearbyCarWashesOnTheMap() {
		phoneAt(LAT, LON);
		HomeMapActivity map = map();
		final MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		final List<String> here = expectedPins(LAT, LON);
		// The data must include all three states, or the pin comparison would not cover every
		// mapping.
		assertTrue(here.contains("忙 pin_red") && here.contains("闲 pin_blue") && here.contains("休 pin_gary"));
		waitFor("附近洗车店的标注", () -> pins(mapView).equals(here));
		NearBusinessesListBean first = near(LAT, LON).get(0);
		assertEquals(first.getBusinessName(), text(mapView, R.id.name_tv));
		assertEquals(first.getDistance(), text(mapView, R.id.distance_tv));
		assertEquals("已成交订单数" + first.getBusinessOrderCount(), text(mapView, R.id.count_tv));
		// 点第二个标注：它的弹窗
		for (int i = 0, n = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i) instanceof Button && n++ == 1) {
				mapView.getChildAt(i).performClick();
				break;
			}
		}
		assertEquals(near(LAT, LON).get(1).getBusinessName(), text(mapView, R.id.name_tv));

		final List<String> there = expectedPins(FAR_LAT, FAR_LON);
		assertNotEquals(here, there);
		// Moving the map centre to the far point must replace the pins with those near it;
		// dingwei_img then brings back the pins around the phone.
		mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(FAR_LAT, FAR_LON)));
		waitFor("拖动后的标注", () -> pins(mapView).equals(there));
		map.findViewById(R.id.dingwei_img).performClick();
		waitFor("回到定位点的标注", () -> pins(mapView).equals(here));
	}

	// 3：弹窗 → 商家页；预约 → 商家页的预约面板
	@Test
	public void fromThePopUpTheShopsPageAndItsBookingPanel() {
		phoneAt(LAT, LON);
		HomeMapActivity map = map();
		final MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		waitFor("弹窗", () -> mapView.findViewById(R.id.name_tv) != null);
		String id = near(LAT, LON).get(0).getBusinessId();
		mapView.findViewById(R.id.current_tv).performClick();
		Intent page = started();
		assertEquals(SellAllActivity.class.getName(), opened(page));
		assertEquals(id, page.getStringExtra("id"));
		// current_tv opens the shop page with the panel hidden, while book_tv opens the same page
		// with sellallview shown.
		assertFalse(launch(page).findViewById(R.id.sellallview).isShown());
		mapView.findViewById(R.id.book_tv).performClick();
		Intent book = started();
		assertEquals(id, book.getStringExtra("id"));
		assertTrue(launch(book).findViewById(R.id.sellallview).isShown());
	}

	// 4：登录后的抽屉：名字、头像、洗车指数、余额，各个入口
	@Test
	public void theAccountDrawerAfterLogIn() {
		loginNewUser();
		String uid = userId();
		String avatar = server().baseUrl() + "/images/shop1.png";
		// The avatar is set on the server before the map opens, so the drawer's load returns it.
		post("user_image", "user_id", uid, "user_image", avatar);
		HomeMapActivity map = map();
		openDrawer(map);
		assertTrue(text(map, R.id.tv_name).startsWith("138****"));
		assertEquals("洗车新手", text(map, R.id.tvname));
		assertEquals(avatar, Utils.getUserHead(app()));
		// 洗车指数 0：一颗星
		assertNotEquals("kongkong", resName(imageOf(map.findViewById(R.id.wstarone))));
		assertEquals("kongkong", resName(imageOf(map.findViewById(R.id.wstartwo))));

		// The arrays are parallel: entries[i] must open screens[i], and layout_share yields a
		// chooser.
		int[] entries = { R.id.layout_message, R.id.layout_my_order, R.id.layout_my_apointment, R.id.layout_my_collect,
				R.id.layout_setting, R.id.rlpersonal, R.id.layout_share };
		String[] screens = { MessageActivity.class.getName(), OrderActivity.class.getName(), YuActivity.class.getName(), CollectActivity.class.getName(),
				SetActivity.class.getName(), PersonalActivity.class.getName(), Intent.ACTION_CHOOSER };
		for (int i = 0; i < entries.length; i++) {
			map.findViewById(entries[i]).performClick();
			assertEquals(screens[i], opened(started()));
		}
		map.findViewById(R.id.layout_my_money).performClick();
		Intent wallet = started();
		assertEquals(MyWalletActivity.class.getName(), opened(wallet));
		// A new user's balance is passed to the wallet as the price extra "0.00".
		assertEquals("0.00", wallet.getStringExtra("price"));
	}

	// 5：版本检查 → 更新对话框 → UpdateService 从替身下载安装包并交给安装
	@Test
	public void versionCheckAndUpdateServiceDownloadsThePackage() throws IOException {
		map();
		waitFor("更新对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records a started service, so the test runs it by hand: create, then
		// startCommand with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitForStarted("下载完成");
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(new File(install.getData().getPath()))) {
			assertEquals(2, in.read(head));
		}
		// The downloaded file must begin with "PK", the zip signature an APK starts with.
		assertEquals("PK", new String(head, "ISO-8859-1"));
	}

	// 5：版本已是最新，没有对话框
	@Test
	public void noDialogWhenTheVersionIsCurrent() {
		// Raising versionName to "1.1" leaves nothing newer to offer. The wait on getIsCheck
		// ensures the check really ran before asserting no dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		map();
		waitFor("版本检查", () -> Utils.getIsCheck(app()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// 6：登录后推送注册，设备 token 用 update_token 送到服务器
	@Test
	public void pushTokenIsSentWhenLoggedIn() {
		loginNewUser();
		final String uid = userId();
		map();
		// Both must hold: a token stored on the phone and the same token stored for uid on the
		// server.
		waitFor("update_token", () -> !Utils.getToken(app()).isEmpty() && Utils.getToken(app()).equals(StoreProbe.token(server().store(), uid)));
	}

	private static String sharedText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the shared text is read
		// from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	// 7：新用户先到地图，再登录，从抽屉分享：分享文字里是他的邀请码
	@Test
	public void shareTheInviteCodeFromTheDrawer() {
		ActivityController<HomeMapActivity> c = openMap();
		// The map is created logged out and paused. Logging in and resuming must refresh it, so
		// the drawer and share use the new user.
		c.pause();
		loginNewUser();
		c.resume();
		HomeMapActivity map = c.get();
		openDrawer(map);
		map.findViewById(R.id.layout_share).performClick();
		String code = Utils.getZhucema(app());
		assertFalse(code.isEmpty());
		// The share text must carry the invite code as "兑换码为" + code + "，".
		assertTrue(sharedText(started()).contains("兑换码为" + code + "，"));
	}

	// 7：ShareActivity 分享应用
	@Test
	public void shareTheAppFromShareActivity() {
		ShareActivity share = (ShareActivity) open(ShareActivity.class);
		share.findViewById(R.id.share_btn).performClick();
		assertTrue(sharedText(started()).startsWith("河马洗车-汽车服务手机软件"));
	}
}
