/*
 * Opens screens that no other screen in the app launches by starting them directly, then checks
 * what their buttons start and what the date and time pickers write. opens clicks a view, takes
 * the intent it started, and checks both its target class and that the manifest resolves it.
 * Because each call takes its own intent, several opens calls can run one after another on a
 * single activity. pick goes through the date dialog and then the time dialog, idling the main
 * looper after each so the next dialog and the final text are in place before they are read.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// 作业 35：应用里没有页面启动的 MainActivity（及其后的 TabActivity）和 TextActivity，按 intent 打开
public class UnstartedScreensTest extends AppTest {

	/** 点 id 后应用启动的页面：是 screen，且清单里有它 */
	static void opens(Activity from, int id, Class<? extends Activity> screen) {
		from.findViewById(id).performClick();
		// Taking the next started intent also consumes it, so every call sees only the intent from
		// its own click. Null means the click started nothing.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("没有打开 " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A non-null resolve shows the manifest declares the target, so the intent would also
		// start on a device.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
	}

	@Test
	public void mainActivityButtonsOpenTheirScreens() {
		Activity main = open(MainActivity.class);
		opens(main, R.id.btnlogin, LoginActivity.class);
		opens(main, R.id.btnsell, SellActivity.class);
		opens(main, R.id.btnhome, HomeMapActivity.class);
		opens(main, R.id.btnshare, ShareActivity.class);
		opens(main, R.id.left_tab, TabActivity.class);
		// The tab button also sets a slide-in-from-right, slide-out-to-left transition.
		assertEquals(R.anim.in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_left, shadowOf(main).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void tabActivityRowsOpenTheirScreens() {
		Activity tab = open(TabActivity.class);
		opens(tab, R.id.tv_name, PersonalActivity.class);
		opens(tab, R.id.layout_my_order, OrderActivity.class);
		// The same row opens the login screen while logged out and YuActivity after loginNewUser,
		// so the login state is checked at click time.
		opens(tab, R.id.layout_my_apointment, LoginActivity.class);// 没登录先登录
		opens(tab, R.id.layout_my_money, MyWalletActivity.class);
		opens(tab, R.id.layout_my_collect, CollectActivity.class);
		opens(tab, R.id.layout_message, MessageActivity.class);
		opens(tab, R.id.layout_setting, SetActivity.class);
		loginNewUser();
		opens(tab, R.id.layout_my_apointment, YuActivity.class);
	}

	/** TextActivity 上选一次日期和时间，返回写出的时间 */
	private static String pick(Activity text, int year, int month, int day, int hour, int minute) {
		text.findViewById(R.id.dateBn).performClick();
		// The time dialog only appears after the date is confirmed and the main looper is idled,
		// so the latest dialog is then the time picker.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((android.widget.EditText) text.findViewById(R.id.show)).getText().toString();
	}

	@Test
	public void textActivityPickersWriteTheChosenDateAndTime() {
		Activity text = open(TextActivity.class);
		// The month is passed zero-based (4 is May), and the result has no zero padding: 2016, 4,
		// 20, 9, 30 → "2016-5-20 9:30".
		assertEquals("2016-5-20 9:30", pick(text, 2016, 4, 20, 9, 30));
		// 再选一次：只写新选的时间
		assertEquals("2018-2-14 7:45", pick(text, 2018, 1, 14, 7, 45));
	}
}
