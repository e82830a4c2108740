/*
 * Base class for Robolectric app tests. Before each test it makes sure the local API server is
 * running and resets the static state a fresh app process would have. After each test it destroys
 * every screen launched through launch and stops the Volley queue and image loader. Tests open
 * screens with launch or open, pump the main looper with waitFor, follow activities the app starts
 * with next, and create accounts over HTTP through post.
 */
package com.jalmetor.hemabrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalmetor.hemabrush.bean.LoginBean;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * 作业测试共用的宿主部分：API 替身、边处理主线程消息边等待、按 intent 启动页面、跟随应用启动的下一个页面、
 * 注册并登录一个新用户。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PASSWORD = "123456";
	private static ApiServer server;
	/**
	 * Seeded from the clock so separate runs are unlikely to reuse phone numbers; newPhone keeps
	 * only the last 8 digits.
	 */
	private static long phones = System.currentTimeMillis() % 100000000L;

	@Before
	public void setUpApp() {
		// The server must be up before the process reset, and both must happen before the test
		// opens any screen.
		server();
		newProcess();
	}

	/** 按 intent 启动过的页面 */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** 进程结束：上一个测试的网络请求、图片加载和页面（如商家页的图片轮播）不再往下一个测试的主线程里送结果 */
	@After
	public void endProcess() {
		for (ActivityController<? extends Activity> screen : screens) {
			// Screens the test already destroyed are skipped; the rest go through pause, stop and
			// destroy.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		screens.clear();
		MyVolley.getRequestQueue().stop();
		ImageLoader.getInstance().destroy();
	}

	/** API 替身，每个 JVM 启动一次，端口是清单里 api_server 设置的端口 */
	public static ApiServer server() {
		if (server == null) {
			Context app = RuntimeEnvironment.getApplication();
			try {
				// The port is taken from the api_server meta-data URL in the manifest. URI.getPort
				// returns -1 when that URL names no explicit port.
				String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("api_server");
				server = bind(URI.create(url).getPort());
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
			server.start();
		}
		return server;
	}

	/** 端口被本机另一个测试进程占着时，等它放开（最多两分钟） */
	private static ApiServer bind(int port) {
		// Up to 121 attempts, one second apart, retrying only while the constructor throws
		// UncheckedIOException. The 121st failure is rethrown.
		for (int i = 0;; i++) {
			try {
				return new ApiServer(port);
			} catch (java.io.UncheckedIOException e) {
				if (i == 120) {
					throw e;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		}
	}

	/**
	 * 手机上每次启动应用都是新进程；这里各个测试共用一个 JVM，所以把 Utils 缓存偏好设置的静态字段恢复初值
	 * （偏好设置本身由 Robolectric 在每个测试前清空）。
	 */
	public static void newProcess() {
		// These names must match private static fields of Utils exactly; a renamed field fails
		// here with IllegalStateException.
		for (String name : new String[] { "user_zhucema", "user_id", "user_name", "user_head", "stoken", "longitude", "latitude" }) {
			setUtils(name, "");
		}
		for (String name : new String[] { "yuyue_count", "book_count", "message_count" }) {
			setUtils(name, 0);
		}
		setUtils("is_new", true);
		setUtils("is_login", false);
		setUtils("is_Check", false);
		setUtils("is_Third", false);
		// 应用内广播的 LocalBroadcastManager 也是进程里的单例：上一个测试的页面不再收到这个测试的广播
		try {
			// Nulling mInstance through reflection makes the next getInstance build a fresh
			// manager with no receivers.
			Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setUtils(String name, Object value) {
		try {
			Field f = Utils.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 处理主线程的消息（Volley 的回复在主线程上到达），直到条件成立；10 秒还不成立就失败 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Each round idles the main looper, then checks the condition, then sleeps 20 ms so worker
		// threads such as Volley's can post their results. The deadline is checked after the
		// condition, so a condition that becomes true in the last round still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("10 秒内没有等到：" + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** 像桌面那样启动应用：清单里 MAIN/LAUNCHER 的页面 */
	public static Activity launchApp() {
		Context app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** 按 intent 启动它指明的页面（create、start、resume） */
	public static Activity launch(Intent intent) {
		try {
			// The intent must name an explicit component. setup() drives the lifecycle, and the
			// controller is kept in screens so endProcess can tear it down.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
			screens.add(screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 按 intent 打开一个页面（应用里打开它的 intent 不带参数时） */
	public static Activity open(Class<? extends Activity> screen) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** 等应用启动下一个页面（收到回复后才启动的） */
	public static void waitForStarted(String what) {
		// Only peeks, so the intent stays queued for started() or next().
		waitFor(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** 应用启动的下一个 intent（不跟随它） */
	public static Intent started() {
		// getNextStartedActivity removes the intent from the queue, so each started intent is
		// returned once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("应用没有启动新的页面", intent);
		return intent;
	}

	/** 跟随应用启动的下一个页面 */
	public static Activity next() {
		return launch(started());
	}

	public static String newPhone() {
		// Pre-increments the shared counter and pads it to 8 digits after 138. Example: counter
		// 12345 yields 13800012346.
		return String.format("138%08d", ++phones % 100000000L);
	}

	public static String md5(String s) {
		MD5Factory md5 = new MD5Factory(s);
		md5.digestStr();
		// The hex digest is lower-cased before being sent as the password field.
		return md5.getResult().toLowerCase();
	}

	/** 在服务器上注册一个新用户（不登录），返回手机号 */
	public static String registerNewUser() {
		String phone = newPhone();
		// The captcha is requested first so the server records a code; lastCode then reads that
		// code back to complete registration.
		post("get_captcha", "tel", phone, "type", "1");
		post("register", "tel", phone, "password", md5(PASSWORD), "identifying_code", server().store().lastCode(phone));
		return phone;
	}

	/** 注册并登录一个新用户，之后和 LoginActivity 登录成功时一样保存 user_id、注册码和登录状态；返回手机号 */
	public static String loginNewUser() {
		String phone = registerNewUser();
		// Logs in with an empty push token. A result other than "1" fails the test with the
		// server's message.
		LoginBean login = new Gson().fromJson(post("login", "tel", phone, "password", md5(PASSWORD), "token", ""), LoginBean.class);
		assertEquals(login.getMsg(), "1", login.getResult());
		Context app = RuntimeEnvironment.getApplication();
		Utils.saveUserId(app, login.getData().getUser_id());
		Utils.saveZhucema(app, login.getData().getZhucema());
		Utils.saveIsLogin(app, true);
		return phone;
	}

	/** 直接向 API 替身发一个表单请求（键、值交替），返回应答 */
	public static String post(String endpoint, String... keysAndValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values are read in pairs. Example: post("login", "tel", "1", "token", "")
			// sends tel=1&token=. An odd count throws, which surfaces as IllegalStateException
			// below.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + "/api/index.php/" + endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
			// getInputStream throws for HTTP error statuses, which also surfaces as
			// IllegalStateException naming the endpoint.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(endpoint, e);
		}
	}
}
