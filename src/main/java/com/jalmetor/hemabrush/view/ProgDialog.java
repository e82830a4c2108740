/*
 * Loading dialog built from a fixed layout and style, with instances coming only from
 * createDialog; setMessage finds the layout's prog_tv text view on each call and sets its text.
 */
package com.jalmetor.hemabrush.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.hemabrush.R;

/**
 * 加载中对话框
 */
public class ProgDialog extends Dialog {

	private ProgDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.progdialog_bg);
	}

	public static ProgDialog createDialog(Context context) {
		return new ProgDialog(context);
	}

	public void setMessage(String strMessage) {
		((TextView) findViewById(R.id.prog_tv)).setText(strMessage);
	}
}
