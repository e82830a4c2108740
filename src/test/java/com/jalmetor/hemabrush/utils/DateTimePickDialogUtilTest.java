/*
 * Opens DateTimePickDialogUtil's dialog inside a Robolectric activity and checks what each button
 * leaves in the TextView it writes to.
 */
package com.jalmetor.hemabrush.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickDialogUtilTest {

	private Activity activity;
	private TextView tvtime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		tvtime = new TextView(activity);
		tvtime.setText("请选择时间");
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// AlertDialog hands button clicks and its dismissal to the main looper as messages, so
		// idling the looper runs them before the TextView is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsFromTheShownTimeAndCancelKeepsTheText() {
		tvtime.setText("2024-12-31 23:59");
		// OK with untouched pickers keeps this text only if the dialog started from the time
		// already shown and writes it back in the same format.
		press(new DateTimePickDialogUtil(activity, tvtime.getText().toString()).dateTimePicKDialog(tvtime), AlertDialog.BUTTON_POSITIVE);
		assertEquals("2024-12-31 23:59", tvtime.getText().toString());

		tvtime.setText("请选择时间");
		// Cancel must leave the placeholder text as it was.
		press(new DateTimePickDialogUtil(activity, tvtime.getText().toString()).dateTimePicKDialog(tvtime), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("请选择时间", tvtime.getText().toString());
	}
}
