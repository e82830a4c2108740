/*
 * Robolectric tests for the profile screen, the avatar change by album or camera, and the five
 * edit screens, checking what is shown against the server's user_info. openProfile waits for the
 * loaded name, and avatarChanged checks the saved avatar URL on the device and the server, then
 * the pictures on the profile and in the map drawer. pickFromAlbum and waitForPicture are static,
 * and the same avatar steps run for the album, camera, failed-upload and not-logged-in cases.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// 作业 15–17：个人资料、换头像、五个修改页
public class ProfileJobsTest extends JobSteps {

	/** 抽屉里点个人资料 */
	static PersonalActivity openProfile(HomeMapActivity map) {
		openDrawer(map);
		map.findViewById(R.id.rlpersonal).performClick();
		PersonalActivity personal = (PersonalActivity) next();
		// An empty name means the profile reply has not arrived yet, so the callers read no fields
		// before this wait ends.
		waitFor("个人资料", () -> !text(personal, R.id.pname).isEmpty());
		return personal;
	}

	/** 图片已显示：不再是占位图（1×1 或颜色），而是那张 4:3 的图片（图片库按视图大小缩小它） */
	static void waitForPicture(String what, ImageView view) {
		waitFor(what, () -> {
			Drawable d = view.getDrawable();
			// A 4:3 bitmap such as 400×300 gives 400·3 = 300·4 = 1200, while a 1×1 placeholder
			// gives 3 ≠ 4. Scaling keeps the ratio, so any downsized copy still passes.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 3 == ((BitmapDrawable) d).getBitmap().getHeight() * 4;
		});
	}

	/** 头像上传完、user_image 保存后：资料页和服务器都是新头像，回到地图后抽屉里也是 */
	static void avatarChanged(HomeMapActivity map, PersonalActivity personal) {
		// The saved head URL only contains "/uploads/" once the server has stored the upload. The
		// server's user_info must then contain that same URL.
		waitFor("头像保存", () -> Utils.getUserHead(personal) != null && Utils.getUserHead(personal).contains("/uploads/"));
		assertTrue(post("user_info", "user_id", userId()).contains(Utils.getUserHead(personal)));
		waitForPicture("资料页的头像", (ImageView) personal.findViewById(R.id.pimg));

		personal.findViewById(R.id.personalback).performClick();
		// Returning to the map delivers the profile's result, and that is what refreshes the
		// drawer avatar.
		returnResult(map, personal);
		waitForPicture("抽屉里的头像", (ImageView) map.findViewById(R.id.iv_user_pic));
	}

	/** 点头像，从相册选那一张，交回资料页 */
	static void pickFromAlbum(PersonalActivity personal) {
		personal.findViewById(R.id.pimg).performClick();
		popupView(R.id.item_popupwindows_Photo).performClick();
		CopytwoOfMultiImageChooserActivity chooser = (CopytwoOfMultiImageChooserActivity) next();
		chooseAll(chooser, 1);
		returnResult(personal, chooser);
	}

	@Test
	public void viewTheProfile() {
		String phone = loginNewUser();
		String uid = userId();
		post("user_car_type", "user_id", uid, "user_car_type", "大众朗逸");
		post("user_car_number", "user_id", uid, "user_car_number", "京A12345");
		post("user_car_buytime", "user_id", uid, "user_car_buytime", "2014-05");
		post("user_image", "user_id", uid, "user_image", server().baseUrl() + "/images/shop1.png");
		PersonalActivity personal = openProfile(map());
		// The phone is masked as its first three characters, four asterisks and the rest from
		// index 7, so 13912345678 shows as 139****5678. A new user shows a balance of ￥0.00.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(personal, R.id.pname));
		assertEquals("大众朗逸", text(personal, R.id.tvcar));
		assertEquals("京A12345", text(personal, R.id.tvcarnum));
		assertEquals("2014-05", text(personal, R.id.tvtime));
		assertEquals(phone, text(personal, R.id.pphone));
		assertEquals("￥0.00", text(personal, R.id.pprice));
		waitForPicture("头像", (ImageView) personal.findViewById(R.id.pimg));
	}

	// 15、16：没登录时打开资料页（TabActivity 的名字一行不查登录）：取资料、存头像都提示先登录，加载框关掉
	@Test
	public void theProfileWithoutLoggingInTellsToLogIn() throws Exception {
		album("car.png");
		// The name row on TabActivity opens the profile without a login check. The profile fetch
		// and the avatar save must each show the login toast and close the loading dialog.
		open(TabActivity.class).findViewById(R.id.tv_name).performClick();
		PersonalActivity personal = (PersonalActivity) next();
		waitForToast("请先登录");
		assertTrue(progressGone());
		// Clearing the toasts makes the second wait need a new toast from the avatar save.
		ShadowToast.reset();
		pickFromAlbum(personal);
		waitForToast("请先登录");
		assertTrue(progressGone());
	}

	@Test
	public void changeTheAvatarFromTheAlbum() throws Exception {
		album("car.png");
		loginNewUser();
		HomeMapActivity map = map();
		PersonalActivity personal = openProfile(map);
		personal.findViewById(R.id.pimg).performClick();
		popupView(R.id.item_popupwindows_Photo).performClick();
		CopytwoOfMultiImageChooserActivity chooser = (CopytwoOfMultiImageChooserActivity) next();
		chooseAll(chooser, 1);
		// The chooser finishes itself once a single image is chosen.
		assertTrue(chooser.isFinishing());
		returnResult(personal, chooser);

		avatarChanged(map, personal);
	}

	@Test
	public void changeTheAvatarWithTheCamera() throws Exception {
		// No album images are registered, so the avatar must come from the camera.
		album();
		loginNewUser();
		HomeMapActivity map = map();
		PersonalActivity personal = openProfile(map);
		personal.findViewById(R.id.pimg).performClick();
		popupView(R.id.item_popupwindows_camera).performClick();
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 相机把照片写到应用给的输出地址
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);

		avatarChanged(map, personal);
	}

	// 16：头一张没传上（空文件，服务器不收），再选一张：只传新选的这张
	@Test
	public void afterAFailedUploadOnlyTheNewPhotoIsUploaded() throws Exception {
		album("empty.png");
		// Opening and closing an output stream truncates the first registered album file to zero
		// bytes, which the server refuses.
		new FileOutputStream(MediaStoreProvider.files.get(0)).close();
		loginNewUser();
		HomeMapActivity map = map();
		PersonalActivity personal = openProfile(map);
		pickFromAlbum(personal);
		waitForToast("请选择图片");
		ShadowToast.reset();
		album("car.png");
		pickFromAlbum(personal);
		avatarChanged(map, personal);
		// The toasts were cleared after the failure, so a count of zero shows that the second pick
		// did not upload the old file again.
		assertEquals("旧的那张没有再传", 0, ShadowToast.shownToastCount());
	}

	@Test
	public void editNicknameCarModelPlatePurchaseDateAndContactPhone() {
		loginNewUser();
		HomeMapActivity map = map();
		PersonalActivity personal = openProfile(map);
		String uid = userId();
		// Each row lists the profile entry to click, the profile field, the edit field and its
		// save button. The values and keys arrays use the same index as the rows.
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
			Activity edit = next();
			// Each edit screen opens with the current value. After saving, the profile must show
			// the new value and user_info must contain the exact "key":"value" pair.
			assertEquals(before, text(edit, screens[i][2]));
			type(edit, screens[i][2], values[i]);
			edit.findViewById(screens[i][3]).performClick();
			waitFor("保存 " + keys[i], () -> edit.isFinishing());
			returnResult(personal, edit);
			assertEquals(values[i], text(personal, screens[i][1]));
			assertTrue(post("user_info", "user_id", uid).contains("\"" + keys[i] + "\":\"" + values[i] + "\""));
		}

		// 昵称改了：回到地图，抽屉里的名字也换了
		personal.findViewById(R.id.personalback).performClick();
		returnResult(map, personal);
		assertEquals("河马车主", text(map, R.id.tv_name));
	}

	@Test
	public void anEmptyFieldGetsTheScreensMessage() {
		loginNewUser();
		PersonalActivity personal = openProfile(map());
		int[][] screens = {
				{ R.id.pername, R.id.etcname, R.id.btncname },
				{ R.id.rlcar, R.id.etccar, R.id.btnccar },
				{ R.id.rlcarnum, R.id.etccarnum, R.id.btnccarnum },
				{ R.id.rltime, R.id.etgcar, R.id.btngcar },
				{ R.id.perphone, R.id.etcphone, R.id.btncphone } };
		String[] messages = { "昵称不能为空", "车型不能为空", "车牌号不能为空", "购车时间不能为空", "联系电话不能为空" };
		// Each blank field shows that screen's message and keeps the screen open. The open screens
		// are not closed, and next() returns the newest one each time.
		for (int i = 0; i < screens.length; i++) {
			personal.findViewById(screens[i][0]).performClick();
			Activity edit = next();
			type(edit, screens[i][1], "");
			edit.findViewById(screens[i][2]).performClick();
			assertEquals(messages[i], toast());
			assertTrue(!edit.isFinishing());
		}
	}
}
