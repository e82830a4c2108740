/*
 * Launches the app from its launcher entry under Robolectric, idles past the splash, and keeps
 * following each started activity until nothing more is started. It then prints the visible text
 * of the screen it stopped on, and of a dialog if one is showing. settle pumps the main looper
 * against real time so replies arriving on other threads can reach each screen before the next
 * hop.
 */
package com.jalmetor.hemabrush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * 启动应用，像手机一样：宿主是 Robolectric。API 替身已由 AppTest 启动；从清单里的 LAUNCHER 页面启动
 * （应用是 MyApplication），让闪屏的 2 秒过去，跟随应用启动的页面，最后打印应用停在的页面和它显示的文字。
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

	@Test
	public void start() {
		Activity screen = launchApp();
		// 2100 ms of looper time is enough to get past the splash's 2-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent intent;
		// The loop stops when no start is pending or when the pending intent has no component. An
		// implicit intent, such as a chooser or a dial action, names no activity to follow.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& intent.getComponent() != null) {
			screen = next();
			settle();
		}
		System.out.println("\n页面: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
		// getLatestDialog is null when no dialog was ever created. A dismissed dialog fails
		// isShowing, so only a dialog still on screen is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("对话框:");
			print(dialog.getWindow().getDecorView());
		}
	}

	// 让应用的请求得到回复
	private static void settle() {
		// Runs for about 1.5 s of wall-clock time, roughly 30 rounds of idle plus a 50 ms sleep.
		// This gives background network work time to post its results to the main looper.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt just ends the wait early; whatever has been idled so far stays
				// done.
				return;
			}
		}
	}

	private static void print(View view) {
		// isShown is false if this view or any ancestor is not visible, so a hidden subtree is
		// skipped entirely. The walk is depth-first in child order.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews (including EditTexts) are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
