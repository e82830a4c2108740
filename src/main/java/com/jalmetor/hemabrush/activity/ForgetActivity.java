/*
 * Resets a forgotten password in two server calls. Tapping the code button checks the phone
 * number, posts a code request and starts a 60-second countdown that keeps the button disabled.
 * Tapping submit validates the code and new password, then posts the number, the lowercased MD5
 * digest of the password and the code. The TextWatcher and the countdown Handler both drive
 * btnyan, and the watcher reads the button's own label to tell whether a countdown is running. The
 * SMS content observer registered in setview is unregistered in onDestroy, and a successful reset
 * sends the user to LoginActivity and closes this screen.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.GetResgister;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.SmsContent;
import com.jalmetor.hemabrush.utils.Utils;

/**
 * 功能：忘记密码
 */
public class ForgetActivity extends Activity {
	private Button btnforget, btnyan;
	private EditText fnum, fyan, fnew, fright;
	private ImageView forgetback;
	private String num = "", yan = "", password = "", right = "";
	private Context mContext;
	private RequestQueue mVolleyQueue;

	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private final String TAG_GET_CODE = "GET_CODE";
	private GsonPostRequest<GetResgister> mRequest;
	private final String TAG_NEXT = "NEXT";
	private Handler mHandler;
	private SmsContent content;// 短信库监听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);

		setview();
	}

	private void setview() {
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		fnum = (EditText) findViewById(R.id.fnum);
		fyan = (EditText) findViewById(R.id.fyan);
		fnew = (EditText) findViewById(R.id.fnew);
		fright = (EditText) findViewById(R.id.fright);
		btnyan = (Button) findViewById(R.id.btnyan);
		forgetback = (ImageView) findViewById(R.id.forgetback);
		btnforget = (Button) findViewById(R.id.btnforget);
		btnyan.setOnClickListener(mListener);
		btnforget.setOnClickListener(mListener);
		forgetback.setOnClickListener(mListener);
		fnum.addTextChangedListener(watcher);

		// The observer is handed the code field fyan and watches the whole SMS content tree
		// (notifyForDescendants true); onDestroy unregisters this same instance.
		content = new SmsContent(ForgetActivity.this, new Handler(),
				fyan);
		// 注册短信变化监听
		ForgetActivity.this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// More than 10 characters, such as an 11-digit number, enables the code button. While
			// the label starts with the countdown text the button stays disabled, so typing cannot
			// restart a running countdown.
			if (fnum.getText().length() > 10) {
				btnyan.setBackgroundResource(R.drawable.yanpressbutton);
				btnyan.setEnabled(!btnyan.getText().toString().startsWith("重新发送"));// 倒计时中不能再点
			} else {
				btnyan.setBackgroundResource(R.drawable.yanbutton);
				btnyan.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnyan:// 获取验证码按钮
				// The phone number is read into yan here only for the format check; getCode reads
				// fnum again itself.
				yan = fnum.getText().toString();
				if (Utils.isMobileNum(yan)) {
					getCode();
					// 开始计时(1，改变按钮背景，2,text改变)

					mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {

							btnyan.setText("重新发送(" + msg.arg1 + "s)");
							btnyan.setEnabled(false);// 设置按钮不可用
							// The last countdown message carries 0, so the label becomes 重新发送(0s)
							// and is then restored and the button re-enabled.
							if (btnyan.getText().equals("重新发送(0s)")) {
								btnyan.setText("获取验证码");
								btnyan.setEnabled(true);
							}
						}
					};
					new MyThead().start();

				} else {
					Utils.toast(mContext, "请输入正确格式的手机号码");
				}

				break;
			case R.id.forgetback:// 返回
				finish();
				break;
			case R.id.btnforget:// 提交

				num = fnum.getText().toString();
				yan = fyan.getText().toString();
				password = fnew.getText().toString();
				right = fright.getText().toString();
				// 匹配输入是否为空

				if (yan.equals("")) {
					Utils.toast(mContext, "请输入验证码");
				} else if (password.equals("")) {
					Utils.toast(mContext, "请输入密码");
				} else if (right.equals(password)) {// 确认密码是否和第一次一样
					// 密码长度是否在6~18位
					if (password.length() >= 6 && password.length() <= 18) {

						resetPassword();// 下一步
					} else {
						Utils.toast(mContext, "请输入6~18位的密码");
					}
				} else {
					Utils.toast(mContext, "两次密码必须一致");
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 重置密码，第一步获取验证码
	 */
	private void getCode() {
		// A result of "1" shows the check-SMS toast, any other non-empty result shows the server
		// message, and a null or empty result shows nothing.
		num = fnum.getText().toString();
		NetWorkStub netWorkStub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/get_captcha",
				GetBaseBean.class, netWorkStub.getBind(num, "2"),
				new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {

						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									Utils.toast(mContext,
											"获取验证码请求已发送，请查看手机短信");
								} else {
									Utils.toast(mContext, response.getMsg());
								}

							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network and parse failures become message text through MyVolleyError;
						// the countdown already started keeps running.
						MyVolleyError error = new MyVolleyError();
						Utils.toast(mContext, error.getError(volleyError));
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * 提交新密码，重置密码
	 */
	private void resetPassword() {
		num = fnum.getText().toString();
		password = fnew.getText().toString();
		yan = fyan.getText().toString();
		NetWorkStub netWorkStub = new NetWorkBuilder();
		// 将密码加密
		MD5Factory md5 = new MD5Factory(password);
		md5.digestStr();
		String psd = md5.getResult().toLowerCase();
		mRequest = new GsonPostRequest<GetResgister>("http://203.0.113.10/api/index.php/forget_password",
				GetResgister.class, netWorkStub.getRegist(num, psd, yan),
				new Response.Listener<GetResgister>() {

					@Override
					public void onResponse(GetResgister response) {

						try {
							// Only a result of exactly "1" counts as success and leads to
							// LoginActivity; any other result, including null, shows the server
							// message and keeps this screen open.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								System.out.println("sy==="
										+ response.getResult());
								Utils.toast(mContext, "修改成功");
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyVolleyError error = new MyVolleyError();
						Utils.toast(mContext, error.getError(volleyError));
					}
				});
		mRequest.setTag(TAG_NEXT);
		mVolleyQueue.add(mRequest);
	}

	/**
	 * 验证码倒计时定时线程（1分钟）
	 */
	class MyThead extends Thread {
		@Override
		public void run() {
			super.run();
			// Counts from 60 down to 0 inclusive, 61 messages one second apart, so the button
			// comes back about 60 seconds after the tap.
			for (int i = 60; i > -1; i--) {// i为验证码数字总数
				Message msg = mHandler.obtainMessage();
				msg.arg1 = i;// 把值赋值给message
				mHandler.sendMessage(msg);// 把msg发送到mHnadler中。
				try {
					Thread.sleep(1000);// 设置间隔时间
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 注销短信库监听
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}

}
