/*
 * On each content change it is notified of, reads the newest message body from the SMS inbox. If
 * the body holds a run of 4 to 6 digits not adjoining other digits, the first such run is written
 * into the EditText.
 */
package com.jalmetor.hemabrush.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

/**
 * 监听短信库，把最新短信里的验证码填入输入框
 */
public class SmsContent extends ContentObserver {

	private Context context;
	private EditText verifyText;

	public SmsContent(Context context, Handler handler, EditText verifyText) {
		super(handler);
		this.context = context;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// "Code 123456, valid 5 min" yields 123456; a 7-digit run matches nothing because
				// the lookarounds reject partial runs.
				Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
				if (matcher.find()) {
					verifyText.setText(matcher.group());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
