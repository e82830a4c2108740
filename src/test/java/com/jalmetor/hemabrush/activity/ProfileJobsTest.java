package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

// 作业 15–17：个人资料、换头像、五个修改页
public class ProfileJobsTest extends AccountAppTest {

	/** 一张真的图片（API 替身的店铺照片之一，160×120） */
	static final String PICTURE = "stubs/apiserver/images/shop1.png";

	/** 地图打开资料页的 intent（资料页返回时把结果交给地图用） */
	IntentForResult profile;

	/** 抽屉里点个人资料 */
	PersonalActivity openProfile() {
		openDrawer();
		map.findViewById(R.id.rlpersonal).performClick();
		profile = startedForResult(map);
		PersonalActivity personal = (PersonalActivity) launch(profile.intent);
		waitFor("个人资料", () -> !text(personal, R.id.pname).isEmpty());
		return personal;
	}

	/** from 用 startActivityForResult 打开的页面（应用级的记录也一并取走） */
	static IntentForResult startedForResult(Activity from) {
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** 把 page 的结果交回给打开它的 from */
	static void returnResult(Activity from, IntentForResult started, Activity page) {
		shadowOf(from).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** 弹出窗口（头像的拍照/相册菜单）里的按钮 */
	static View popupView(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View v = windows.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("没有弹出窗口");
	}

	/** 图片已显示：不再是占位图（1×1 或颜色），而是那张 4:3 的图片（图片库按视图大小缩小它） */
	static void waitForPicture(String what, ImageView view) {
		waitFor(what, () -> {
			Drawable d = view.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 3 == ((BitmapDrawable) d).getBitmap().getHeight() * 4;
		});
	}

	/** 头像上传完、user_image 保存后：资料页和服务器都是新头像，回到地图后抽屉里也是 */
	void avatarChanged(PersonalActivity personal) {
		waitFor("头像保存", () -> Utils.getUserHead(personal) != null && Utils.getUserHead(personal).contains("/uploads/"));
		assertTrue(post("user_info", "user_id", Utils.getUserId(personal)).contains(Utils.getUserHead(personal)));
		waitForPicture("资料页的头像", (ImageView) personal.findViewById(R.id.pimg));

		personal.findViewById(R.id.personalback).performClick();
		returnResult(map, profile, personal);
		waitForPicture("抽屉里的头像", (ImageView) map.findViewById(R.id.iv_user_pic));
	}

	/**
	 * 手机的媒体扫描：Android 11 起，交给相机的 file:// 输出地址先经 MediaStore.scanFile 换成 content:// 地址；
	 * Robolectric 的 FakeMediaProvider 不回答这个调用，这里回答它，content:// 地址对应那个文件。
	 */
	public static class MediaScanner extends ContentProvider {
		private static final List<File> files = new ArrayList<File>();

		static File file(Uri uri) {
			return files.get((int) ContentUris.parseId(uri));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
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
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void viewTheProfile() {
		String phone = loginNewUser();
		String uid = Utils.getUserId(RuntimeEnvironment.getApplication());
		post("user_car_type", "user_id", uid, "user_car_type", "大众朗逸");
		post("user_car_number", "user_id", uid, "user_car_number", "京A12345");
		post("user_car_buytime", "user_id", uid, "user_car_buytime", "2014-05");
		post("user_image", "user_id", uid, "user_image", server().baseUrl() + "/images/shop1.png");
		PersonalActivity personal = openProfile();
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(personal, R.id.pname));
		assertEquals("大众朗逸", text(personal, R.id.tvcar));
		assertEquals("京A12345", text(personal, R.id.tvcarnum));
		assertEquals("2014-05", text(personal, R.id.tvtime));
		assertEquals(phone, text(personal, R.id.pphone));
		assertEquals("￥0.00", text(personal, R.id.pprice));
		waitForPicture("头像", (ImageView) personal.findViewById(R.id.pimg));
	}

	@Test
	public void changeTheAvatarFromTheAlbum() throws Exception {
		// 手机相册里有一张图片：存进 Robolectric 的媒体库（FakeMediaProvider）
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "car.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = resolver.query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		Files.copy(Paths.get(PICTURE), file.toPath());

		loginNewUser();
		PersonalActivity personal = openProfile();
		personal.findViewById(R.id.pimg).performClick();
		popupView(R.id.item_popupwindows_Photo).performClick();
		IntentForResult started = startedForResult(personal);
		CopytwoOfMultiImageChooserActivity chooser = (CopytwoOfMultiImageChooserActivity) launch(started.intent);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		chooser.findViewById(R.id.btn_ok).performClick();
		assertTrue(chooser.isFinishing());
		returnResult(personal, started, chooser);

		avatarChanged(personal);
	}

	@Test
	public void changeTheAvatarWithTheCamera() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		loginNewUser();
		PersonalActivity personal = openProfile();
		personal.findViewById(R.id.pimg).performClick();
		popupView(R.id.item_popupwindows_camera).performClick();
		IntentForResult camera = startedForResult(personal);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// 相机把照片写到应用给的输出地址（媒体库里它对应的文件）
		Files.copy(Paths.get(PICTURE), MediaScanner.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, null);

		avatarChanged(personal);
	}

	@Test
	public void editNicknameCarModelPlatePurchaseDateAndContactPhone() {
		loginNewUser();
		PersonalActivity personal = openProfile();
		String uid = Utils.getUserId(personal);
		int[][] screens = {
				{ R.id.pername, R.id.pname, R.id.etcname, R.id.btncname },
				{ R.id.rlcar, R.id.tvcar, R.id.etccar, R.id.btnccar },
				{ R.id.rlcarnum, R.id.tvcarnum, R.id.etccarnum, R.id.btnccarnum },
				{ R.id.rltime, R.id.tvtime, R.id.etgcar, R.id.btngcar },
				{ R.id.perphone, R.id.pphone, R.id.etcphone, R.id.btncphone } };
		String[] values = { "河马车主", "丰田卡罗拉", "京B54321", "2015-08", "13912345678" };
		String[] keys = { "user_name", "user_car_type", "user_car_number", "user_car_buytime", "user_lianxidianhua" };
		for (int i = 0; i < screens.length; i++) {
			String before = text(personal, screens[i][1]);
			personal.findViewById(screens[i][0]).performClick();
			IntentForResult started = startedForResult(personal);
			Activity edit = launch(started.intent);
			assertEquals(before, text(edit, screens[i][2]));
			type(edit, screens[i][2], values[i]);
			edit.findViewById(screens[i][3]).performClick();
			waitFor("保存 " + keys[i], () -> edit.isFinishing());
			returnResult(personal, started, edit);
			assertEquals(values[i], text(personal, screens[i][1]));
			assertTrue(post("user_info", "user_id", uid).contains("\"" + keys[i] + "\":\"" + values[i] + "\""));
		}

		// 昵称改了：回到地图，抽屉里的名字也换了
		personal.findViewById(R.id.personalback).performClick();
		returnResult(map, profile, personal);
		assertEquals("河马车主", text(map, R.id.tv_name));
	}

	@Test
	public void anEmptyFieldGetsTheScreensMessage() {
		loginNewUser();
		PersonalActivity personal = openProfile();
		int[][] screens = {
				{ R.id.pername, R.id.etcname, R.id.btncname },
				{ R.id.rlcar, R.id.etccar, R.id.btnccar },
				{ R.id.rlcarnum, R.id.etccarnum, R.id.btnccarnum },
				{ R.id.rltime, R.id.etgcar, R.id.btngcar },
				{ R.id.perphone, R.id.etcphone, R.id.btncphone } };
		String[] messages = { "昵称不能为空", "车型不能为空", "车牌号不能为空", "购车时间不能为空", "联系电话不能为空" };
		for (int i = 0; i < screens.length; i++) {
			personal.findViewById(screens[i][0]).performClick();
			Activity edit = launch(startedForResult(personal).intent);
			type(edit, screens[i][1], "");
			edit.findViewById(screens[i][2]).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertTrue(!edit.isFinishing());
		}
	}
}
