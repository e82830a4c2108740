/*
 * Drives the first-run launch under Robolectric. The splash hands over to StartActivity after
 * between 1.9 s and 2.1 s of main-looper time. The guide pages with btntiao, and startbtn on its
 * last page opens HomeMapActivity and finishes the guide. After newProcess() the stored settings
 * are kept, so a second launch goes from the splash straight to the map.
 */
package com.jalmetor.hemabrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.activity.HomeMapActivity;
import com.jalmetor.hemabrush.activity.SplashScreenActivity;
import com.jalmetor.hemabrush.activity.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// 作业 1：闪屏 2 秒 → 第一次使用的引导（三页，下一步，最后一页的开始按钮）→ 地图；以后启动直接到地图
public class LaunchTest extends AppTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheMapAndLaterLaunchesStraightToTheMap() {
		Activity splash = launchApp();
		assertTrue(splash instanceof SplashScreenActivity);
		// Nothing may be started after 1900 ms, and something must be started after 200 ms more.
		// Together these pin the splash delay between 1.9 s and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());

		StartActivity guide = (StartActivity) next();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		View nextButton = guide.findViewById(R.id.btntiao);
		// The pager starts at page 0 and each btntiao click moves it exactly one page (0 → 1 → 2).
		// startbtn is only checked once the last page, index 2, is current.
		assertEquals(0, pager.getCurrentItem());
		nextButton.performClick();
		assertEquals(1, pager.getCurrentItem());
		nextButton.performClick();
		assertEquals(2, pager.getCurrentItem());
		View startButton = guide.findViewById(R.id.startbtn);
		assertTrue(startButton.isShown());
		startButton.performClick();
		// The start button must both open the map and finish the guide, so Back does not return to
		// it.
		assertTrue(next() instanceof HomeMapActivity);
		assertTrue(guide.isFinishing());

		// 以后再启动（新进程，设置还在）：闪屏之后直接是地图
		newProcess();
		// This launch expects no guide, so the first-run state that startbtn stored must survive
		// newProcess().
		Activity again = launchApp();
		// 2100 ms passes the whole splash delay in one step. The map is then the very next started
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(next() instanceof HomeMapActivity);
		assertTrue(again.isFinishing());
	}
}
