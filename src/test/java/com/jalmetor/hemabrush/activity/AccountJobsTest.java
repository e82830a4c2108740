/*
 * Tests the account screens end to end against the test API server. It covers phone and password
 * login, login with an account found on the phone, registration with an SMS code and the
 * agreement, forgotten and changed passwords, the settings pages, and logout. Local validation
 * errors are read from the latest toast at once, while server answers are polled with waitFor or
 * waitForToast. Tests about the SMS observer build the screen with their own ActivityController
 * from the intent just started, so they can run pause, stop and destroy and then check that the
 * content resolver has no observer left.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

// 作业 8–14：登录、第三方登录、注册、找回密码、修改密码、设置、退出登录
public class AccountJobsTest extends JobSteps {

	/** 短信到了手机的收件箱（Robolectric 的 ContentResolver 给出这条短信，并通知短信库有变化） */
	static void receiveSms(String body) {
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("body"));
		inbox.setResults(new Object[][] { { body } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点返回关掉页面（销毁后）：短信库上不再有它的监听 */
	static void closeStopsReadingSms(ActivityController<? extends Activity> screen, int back) {
		screen.get().findViewById(back).performClick();
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	/** 地图上点“我的”：没登录时打开登录页 */
	static LoginActivity openLogin() {
		// While logged out, mine_img opens the login page instead of the drawer.
		map().findViewById(R.id.mine_img).performClick();
		return (LoginActivity) next();
	}

	/** 在登录页输入手机号和密码登录，等到登录页关闭 */
	static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.etnum, phone);
		type(login, R.id.etpassword, password);
		login.findViewById(R.id.btnlogin).performClick();
		// The login page closes only after the server's reply arrives, so the toast is read after
		// the wait, not before.
		waitFor("登录", () -> login.isFinishing());
		assertEquals("登录成功", toast());
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = registerNewUser();
		LoginActivity login = openLogin();
		logIn(login, phone, PASSWORD);
		assertTrue(Utils.getIsLogin(login));
		// The map started after login must now open its drawer.
		openDrawer((HomeMapActivity) next());
	}

	@Test
	public void logInTellsABadPhoneAnEmptyPasswordAndAWrongPassword() {
		String phone = registerNewUser();
		LoginActivity login = openLogin();
		// The checks run in a fixed order. A bad phone ("12345") and an empty password are refused
		// locally, so the toast is read immediately. Only the wrong password "654321" reaches the
		// server, so that toast has to be waited for.
		type(login, R.id.etnum, "12345");
		type(login, R.id.etpassword, PASSWORD);
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("请输入正确格式的手机号", toast());
		type(login, R.id.etnum, phone);
		type(login, R.id.etpassword, "");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("请输入密码", toast());
		type(login, R.id.etpassword, "654321");
		login.findViewById(R.id.btnlogin).performClick();
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(Utils.getIsLogin(login));
	}

	@Test
	public void logInWithQq() {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// The account type is the one qq_img looks for, and newPhone() makes the account name
		// unique per run. Its nickname user data is what the drawer later shows in tv_name.
		Account qq = new Account("qq-openid-" + newPhone(), "com.tencent.mobileqq.account");
		shadowOf(accounts).addAccount(qq);
		accounts.setUserData(qq, "nickname", "小河马");
		LoginActivity login = openLogin();
		login.findViewById(R.id.qq_img).performClick();
		waitFor("第三方登录", () -> login.isFinishing());
		assertEquals("登录成功", toast());
		assertTrue(Utils.getIsThirdCheck(login));
		HomeMapActivity map = (HomeMapActivity) next();
		openDrawer(map);
		assertEquals("小河马", text(map, R.id.tv_name));
	}

	@Test
	public void thirdPartyLogInWithoutAnAccountOnThePhoneIsCancelled() {
		LoginActivity login = openLogin();
		// With no matching account on the phone, wx_img gives up after one idle with the
		// auth_cancel toast, and the page stays open and logged out.
		login.findViewById(R.id.wx_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.auth_cancel), toast());
		assertFalse(login.isFinishing());
		assertFalse(Utils.getIsLogin(login));
	}

	@Test
	public void registerWithTheSmsCodeAndTheAgreementThenLogIn() {
		String phone = newPhone();
		LoginActivity login = openLogin();
		login.findViewById(R.id.tvregister).performClick();
		RegisterActivity register = (RegisterActivity) next();

		// tvxie opens MessageAllActivity titled 用户协议, whose WebView loads the server's privacy
		// policy path under baseUrl.
		register.findViewById(R.id.tvxie).performClick();
		MessageAllActivity agreement = (MessageAllActivity) next();
		assertEquals("用户协议", text(agreement, R.id.tvweb));
		assertEquals(server().baseUrl() + "/api/index.php/agreement/privacypolicy",
				shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

		type(register, R.id.rnum, phone);
		register.findViewById(R.id.btnyan).performClick();
		waitForToast("获取验证码请求已发送，请查看手机短信");
		// The SMS carries the code the server stored last for this phone. The next line checks
		// that the register page copied it into ryan by itself.
		receiveSms("【河马洗车】您的验证码是" + server().store().lastCode(phone) + "，请勿告诉他人");
		assertEquals(server().store().lastCode(phone), text(register, R.id.ryan));
		type(register, R.id.rnew, PASSWORD);
		type(register, R.id.rright, PASSWORD);
		register.findViewById(R.id.btnregister).performClick();
		waitFor("注册", () -> register.isFinishing());
		assertEquals("注册成功", toast());

		// Register finishing leads to a new LoginActivity, where the fresh account must be able to
		// log in.
		logIn((LoginActivity) next(), phone, PASSWORD);
	}

	@Test
	public void registerTellsEmptyFieldsAWrongCodeAndAPhoneAlreadyRegistered() {
		String phone = newPhone();
		LoginActivity login = openLogin();
		login.findViewById(R.id.tvregister).performClick();
		RegisterActivity register = (RegisterActivity) next();
		// This number has 11 digits but is still refused, and it is refused on btnyan before any
		// request is sent.
		type(register, R.id.rnum, "12345678901");
		register.findViewById(R.id.btnyan).performClick();
		assertEquals("请输入正确格式的手机号码", toast());
		// On btnregister the checks run in this order: code, password, confirm, match, length
		// (6–18, so "12345" fails), then agreement. Each one is refused locally.
		type(register, R.id.rnum, phone);
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请输入验证码", toast());
		// "000000" passes the local checks; the server refuses it further down.
		type(register, R.id.ryan, "000000");
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请输入密码", toast());
		type(register, R.id.rnew, PASSWORD);
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请输入确认密码", toast());
		type(register, R.id.rright, "1234567");
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("两次密码必须一致", toast());
		type(register, R.id.rnew, "12345");
		type(register, R.id.rright, "12345");
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请输入6~18位的密码", toast());
		type(register, R.id.rnew, PASSWORD);
		type(register, R.id.rright, PASSWORD);
		// btnuser toggles the agreement: this click clears it and the click below sets it again.
		register.findViewById(R.id.btnuser).performClick();// 不同意用户协议
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请同意用户协议", toast());

		register.findViewById(R.id.btnuser).performClick();
		register.findViewById(R.id.btnregister).performClick();
		waitForToast("验证码错误");
		assertFalse(register.isFinishing());

		// The code is still "000000", yet the answer is 该手机号已注册. This shows the server checks the
		// phone before the code.
		String taken = registerNewUser();
		type(register, R.id.rnum, taken);
		register.findViewById(R.id.btnregister).performClick();
		waitForToast("该手机号已注册");
		assertFalse(register.isFinishing());
	}

	// 10
	@Test
	public void registerTellsARefusedCodeRequestAndStopsReadingSmsWhenClosed() {
		String taken = registerNewUser();
		openLogin().findViewById(R.id.tvregister).performClick();
		// The activity is rebuilt from the intent tvregister just started, so this test owns its
		// controller and can destroy it later.
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, started()).setup();
		type(screen.get(), R.id.rnum, taken);
		screen.get().findViewById(R.id.btnyan).performClick();
		waitForToast("该手机号已注册");
		closeStopsReadingSms(screen, R.id.registerback);
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() {
		String phone = registerNewUser();
		LoginActivity login = openLogin();
		login.findViewById(R.id.goforget).performClick();
		ForgetActivity forget = (ForgetActivity) next();
		type(forget, R.id.fnum, phone);
		forget.findViewById(R.id.btnyan).performClick();
		waitForToast("获取验证码请求已发送，请查看手机短信");
		// The code is taken straight from the server store; no SMS is delivered, so the field is
		// typed.
		type(forget, R.id.fyan, server().store().lastCode(phone));
		type(forget, R.id.fnew, "abcdef");
		type(forget, R.id.fright, "abcdef");
		forget.findViewById(R.id.btnforget).performClick();
		waitFor("修改", () -> forget.isFinishing());
		assertEquals("修改成功", toast());

		logIn((LoginActivity) next(), phone, "abcdef");
	}

	// 11
	@Test
	public void forgetTellsARefusedCodeRequestAndStopsReadingSmsWhenClosed() {
		openLogin().findViewById(R.id.goforget).performClick();
		ActivityController<ForgetActivity> screen = Robolectric.buildActivity(ForgetActivity.class, started()).setup();
		type(screen.get(), R.id.fnum, newPhone());// 没注册过的号码
		screen.get().findViewById(R.id.btnyan).performClick();
		waitForToast("该手机号未注册");
		closeStopsReadingSms(screen, R.id.forgetback);
	}

	@Test
	public void changeThePasswordWithTheOldOneAndAnSmsCode() {
		String phone = loginNewUser();
		// drawer() opens a fresh map and drawer, clicks layout_setting and launches what it
		// started; rlforget then opens the change page.
		SetActivity settings = (SetActivity) drawer(R.id.layout_setting);
		settings.findViewById(R.id.rlforget).performClick();
		ChangeActivity change = (ChangeActivity) next();
		type(change, R.id.cnum, phone);
		change.findViewById(R.id.btncyan).performClick();
		waitForToast("获取验证码请求已发送，请查看手机短信");
		type(change, R.id.cyan, server().store().lastCode(phone));
		type(change, R.id.cold, PASSWORD);
		type(change, R.id.cnew, "abcdef");
		type(change, R.id.cright, "abcdef");
		change.findViewById(R.id.btnchange).performClick();
		waitFor("修改密码", () -> change.isFinishing());
		assertEquals("修改密码成功", toast());

		// Logging in through the API with md5("abcdef") returning result "1" proves the server
		// stored the new password.
		assertTrue(post("login", "tel", phone, "password", md5("abcdef"), "token", "").contains("\"result\":\"1\""));
	}

	@Test
	public void changeThePasswordTellsAnEmptyCodeAndAWrongOldPassword() {
		String phone = loginNewUser();
		SetActivity settings = (SetActivity) drawer(R.id.layout_setting);
		settings.findViewById(R.id.rlforget).performClick();
		ChangeActivity change = (ChangeActivity) next();
		type(change, R.id.cnum, phone);
		// With no code typed, btnchange is refused locally before any request.
		change.findViewById(R.id.btnchange).performClick();
		assertEquals("验证码不能为空", toast());
		change.findViewById(R.id.btncyan).performClick();
		waitForToast("获取验证码请求已发送，请查看手机短信");
		type(change, R.id.cyan, server().store().lastCode(phone));
		type(change, R.id.cold, "654321");
		type(change, R.id.cnew, "abcdef");
		type(change, R.id.cright, "abcdef");
		change.findViewById(R.id.btnchange).performClick();
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
	}

	// 12
	@Test
	public void changeThePasswordTellsARefusedCodeRequestAndStopsReadingSmsWhenClosed() {
		loginNewUser();
		drawer(R.id.layout_setting).findViewById(R.id.rlforget).performClick();
		ActivityController<ChangeActivity> screen = Robolectric.buildActivity(ChangeActivity.class, started()).setup();
		type(screen.get(), R.id.cnum, newPhone());// 打错的号码，没注册过
		screen.get().findViewById(R.id.btncyan).performClick();
		waitForToast("该手机号未注册");
		// After the refused code request, the page's progress dialog must be closed.
		assertTrue(progressGone());
		closeStopsReadingSms(screen, R.id.changeback);
	}

	@Test
	public void settingsFeedbackAboutCallAndVersion() {
		loginNewUser();
		SetActivity settings = (SetActivity) drawer(R.id.layout_setting);
		assertEquals("1.0", text(settings, R.id.tv_version));

		settings.findViewById(R.id.rlquestion).performClick();
		QuestionActivity question = (QuestionActivity) next();
		question.findViewById(R.id.btnquestion).performClick();
		assertEquals("没有填写意见", toast());
		type(question, R.id.renren_sdk_status_edit_text, "希望多开几家店");
		// The counter shows typed length over 200, and "希望多开几家店" is 7 characters.
		assertEquals("7/200", text(question, R.id.renren_sdk_status_ch_counter));
		question.findViewById(R.id.btnquestion).performClick();
		waitFor("意见提交", () -> question.isFinishing());
		assertEquals("意见提交成功，谢谢你的建议！", toast());

		settings.findViewById(R.id.rlabout).performClick();
		AboutMineActivity about = (AboutMineActivity) next();
		about.findViewById(R.id.btnabout).performClick();
		// btnabout opens StartActivity, the same guide shown on first run.
		assertTrue(next() instanceof StartActivity);

		settings.findViewById(R.id.rllianxi).performClick();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button must start ACTION_CALL for the shop's tel: number; idling lets the
		// click's work run first.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = started();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0400-1234567", dial.getDataString());
	}

	@Test
	public void logOutClearsTheSessionAndLocksTheDrawer() {
		loginNewUser();
		ActivityController<HomeMapActivity> mapController = openMap();
		HomeMapActivity map = mapController.get();
		openDrawer(map);
		map.findViewById(R.id.layout_setting).performClick();
		SetActivity settings = (SetActivity) next();
		settings.findViewById(R.id.btnexit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// “确定”
		waitFor("退出登录", () -> settings.isFinishing());
		assertEquals("退出登录成功", toast());
		// Logout empties the stored user id rather than leaving the old one.
		assertEquals("", userId());
		assertFalse(Utils.getIsLogin(map));
		assertTrue(next() instanceof LoginActivity);

		// The settings result is handed back to the map as if by startActivityForResult, and pause
		// and resume rerun the map's resume path. The drawer must stay GONE, and mine_img must
		// open login again.
		returnResult(map, settings);
		mapController.pause().resume();
		assertEquals(View.GONE, map.findViewById(R.id.leftLayout).getVisibility());
		map.findViewById(R.id.mine_img).performClick();
		assertTrue(next() instanceof LoginActivity);
		assertEquals(View.GONE, map.findViewById(R.id.leftLayout).getVisibility());
	}
}
