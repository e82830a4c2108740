package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.AppTest;
import com.jalmetor.hemabrush.utils.MD5Factory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 账户相关作业测试共用：新用户、输入与提示、短信到达、从地图打开登录页、抽屉和设置 */
public abstract class AccountAppTest extends AppTest {

	private static long phones = System.currentTimeMillis() % 100000000L;
	protected ActivityController<HomeMapActivity> mapController;
	protected HomeMapActivity map;

	/** 新手机号（147 开头，和别的测试类的号段分开） */
	static String newPhone() {
		return String.format("147%08d", ++phones % 100000000L);
	}

	/** 在服务器上注册一个新用户（不登录），返回手机号 */
	static String registerNewUser() {
		String phone = newPhone();
		post("get_captcha", "tel", phone, "type", "1");
		post("register", "tel", phone, "password", md5(PASSWORD), "identifying_code", server().store().lastCode(phone));
		return phone;
	}

	static String md5(String s) {
		MD5Factory md5 = new MD5Factory(s);
		md5.digestStr();
		return md5.getResult().toLowerCase();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) {
		waitFor("提示“" + text + "”", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 短信到了手机的收件箱（Robolectric 的 ContentResolver 给出这条短信，并通知短信库有变化） */
	static void receiveSms(String body) {
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("body"));
		inbox.setResults(new Object[][] { { body } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 打开地图（引导页和闪屏启动它的 intent） */
	void openMap() {
		mapController = Robolectric.buildActivity(HomeMapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class)).setup();
		map = mapController.get();
	}

	/** 地图上点“我的”：没登录时打开登录页 */
	LoginActivity openLogin() {
		openMap();
		map.findViewById(R.id.mine_img).performClick();
		return (LoginActivity) next();
	}

	/** 地图上点“我的”：登录了就取 user_index，打开抽屉 */
	void openDrawer() {
		if (map == null) {
			openMap();
		}
		map.findViewById(R.id.mine_img).performClick();
		waitFor("抽屉打开", () -> map.findViewById(R.id.leftLayout).getVisibility() == View.VISIBLE);
	}

	SetActivity openSettings() {
		openDrawer();
		map.findViewById(R.id.layout_setting).performClick();
		return (SetActivity) next();
	}

	/** 在登录页输入手机号和密码登录，等到登录页关闭 */
	static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.etnum, phone);
		type(login, R.id.etpassword, password);
		login.findViewById(R.id.btnlogin).performClick();
		waitFor("登录", () -> login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
