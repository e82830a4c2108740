/*
 * Builds a two-button dialog with a title and an editable text field from its layout, and forwards
 * button clicks and text edits to optional listeners that the caller sets after createDialog. The
 * click and text-watcher hooks are wired once in the constructor and read the listener fields when
 * each event happens, so listeners may be set or replaced at any time. While a listener field is
 * null, that event is ignored.
 */
package com.jalmetor.hemabrush.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hemabrush.R;

/**
 * 输入支付密码的对话框
 */
public class JalmetorDialog extends Dialog {

	private TextView tvTitle;
	private EditText tvContent;
	private Button btn1;
	private Button btn2;
	private setOnButton1ClickListener mButton1Listener;
	private setOnButton2ClickListener mButton2Listener;
	private setTextWatcherListener mTextWatcherListener;

	/**
	 * Private, so instances come only from createDialog; the layout must provide tv_title,
	 * tv_content, btn1 and btn2, because each is used right after lookup.
	 */
	private JalmetorDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.jalmetor_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (EditText) findViewById(R.id.tv_content);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mButton1Listener != null) {
					mButton1Listener.setOnButton1Clicked(btn1);
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mButton2Listener != null) {
					mButton2Listener.setOnButton2Clicked(btn2);
				}
			}
		});
		tvContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs after every change to the field, including the one setMessage makes, and passes
			// the whole EditText rather than the changed text.
			@Override
			public void afterTextChanged(Editable s) {
				if (mTextWatcherListener != null) {
					mTextWatcherListener.setOnEditTextChanged(tvContent);
				}
			}
		});
	}

	public static JalmetorDialog createDialog(Context context) {
		return new JalmetorDialog(context);
	}

	public void setTitile(String title) {
		tvTitle.setText(title);
	}

	public void setButton(String left, String right) {
		btn1.setText(left);
		btn2.setText(right);
	}

	public void setMessage(String message) {
		tvContent.setText(message);
	}

	/**
	 * The left button is btn1 and the right is btn2, matching the argument order of setButton.
	 */
	public void setOnLeftButtonClickListener(setOnButton1ClickListener listener) {
		mButton1Listener = listener;
	}

	public void setOnRightButtonClickListener(setOnButton2ClickListener listener) {
		mButton2Listener = listener;
	}

	public void setOnEditTextChangedListener(setTextWatcherListener listener) {
		mTextWatcherListener = listener;
	}

	public interface setOnButton1ClickListener {
		void setOnButton1Clicked(Button button);
	}

	public interface setOnButton2ClickListener {
		void setOnButton2Clicked(Button button);
	}

	public interface setTextWatcherListener {
		void setOnEditTextChanged(EditText editText);
	}
}
