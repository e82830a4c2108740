/*
 * Registers an account from a phone number, an SMS captcha and a password. The code button
 * validates the number, requests a captcha and starts a 60-second countdown thread that posts
 * ticks to a Handler, which relabels the button. The countdown field is shared by that thread, the
 * phone-number watcher and the captcha error listener. The register button checks the fields in a
 * fixed order. mRegister then sends the lowercase MD5 of the password and opens LoginActivity on
 * success. An SmsContent observer on the SMS provider is registered in setview and unregistered in
 * onDestroy.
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
import android.widget.TextView;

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

public class RegisterActivity extends Activity {

	private Context mContext;
	private EditText rnum, ryan, rnew, rright;// 手机号、验证码、密码、确认密码
	private ImageView btnuser,registerback;// 同意，返回
	private TextView tvxie;// 用户协议
	private Button btnyan, btnregister;// 发送验证码，提交注册
	private Handler mHandler;// 计时
	/**
	 * Volatile because it is written by the MyThead thread and the error listener and read by the
	 * text watcher on the UI thread.
	 */
	private volatile int countdown;// 计时起始值（倒计时线程里减，请求失败时清零）
	/**
	 * Snapshots of the form fields, refreshed from the views before each use.
	 */
	private String num = "", yan = "", password = "", right = "";
	private Intent intent;// 意图
	private String URL = "http://203.0.113.10/api/index.php/agreement/privacypolicy";
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest = null;
	private GsonPostRequest<GetResgister> mRequest = null;
	private final String TAG_GET_CODE = "GET_CODE";
	private final String TAG_NEXT = "NEXT";
	// 0：已同意用户协议，1：未同意
	private int chooseimg = 0;
	/**
	 * Observer built with the captcha field; it stays registered until onDestroy.
	 */
	private SmsContent content;// 短信库监听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setview();

	}

	private void setview() {
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		rnum = (EditText) findViewById(R.id.rnum);
		ryan = (EditText) findViewById(R.id.ryan);
		rnew = (EditText) findViewById(R.id.rnew);
		rright = (EditText) findViewById(R.id.rright);
		tvxie = (TextView) findViewById(R.id.tvxie);//用户协议

		btnyan = (Button) findViewById(R.id.btnyan);
		btnuser = (ImageView) findViewById(R.id.btnuser);
		registerback=(ImageView)findViewById(R.id.registerback);
		btnregister = (Button) findViewById(R.id.btnregister);

		btnyan.setOnClickListener(mListener);
		btnregister.setOnClickListener(mListener);
		btnuser.setOnClickListener(mListener);
		registerback.setOnClickListener(mListener);
		tvxie.setOnClickListener(mListener);
		
		// The watcher enables the code button only once the number is long enough.
		rnum.addTextChangedListener(watcher);
		
		// 监听短信库变化
		content = new SmsContent(mContext,new Handler(),ryan);
		// Passing true also reports changes under child URIs of the SMS provider.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}
	
	/**
	 * Re-reads the phone number at call time and posts it to request a captcha. The response
	 * handler only toasts; the countdown is driven separately by the click handler.
	 */
	private void getCode() {
		num = rnum.getText().toString();
		NetWorkStub helper = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>(
				"http://203.0.113.10/api/index.php/get_captcha", GetBaseBean.class,
				helper.getBind(num, "1"), new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(final GetBaseBean response) {
						try {
							if ((response.getResult() != null)
									&& (!response.getResult().equals(""))
									&& (response.getResult().equals("1"))) {
								Utils.toast(mContext,
										"获取验证码请求已发送，请查看手机短信");
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError err = new MyVolleyError();
						Utils.toast(mContext, err.getError(error));
						// Setting countdown to 0 makes the thread's next decrement reach -1 and
						// end its loop, and the button is re-enabled at once.
						countdown = 0;
						btnyan.setText("获取验证码");
						btnyan.setEnabled(true);
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);

	}

	private void mRegister() {
		num = rnum.getText().toString();
		password = rnew.getText().toString();
		yan = ryan.getText().toString();
		NetWorkStub helper = new NetWorkBuilder();
		// Only the lowercase hex MD5 of the password is sent, never the typed text.
		MD5Factory md5 = new MD5Factory(password);
		md5.digestStr();
		String psd = md5.getResult().toLowerCase();
		mRequest = new GsonPostRequest<GetResgister>(
				"http://203.0.113.10/api/index.php/register", GetResgister.class,
				helper.getRegist(num, psd, yan),
				new Response.Listener<GetResgister>() {

					@Override
					public void onResponse(GetResgister response) {
						try {
							// Only a result of "1" counts as success; any other value toasts the
							// server message.
							if ( (response.getResult() != null) && (!response.getResult().equals(""))
       	                				&& (response.getResult().equals("1"))) {
								Utils.toast(mContext, "注册成功");
								// Finishing after opening the login screen keeps Back from
								// returning to the filled form.
								intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
								finish();
							}  else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError err = new MyVolleyError();
						Utils.toast(mContext, err.getError(error));
					}
				});
		mRequest.setTag(TAG_NEXT);
		mVolleyQueue.add(mRequest);
	}
	

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnyan:
					String phone = rnum.getText().toString();
					// An invalid number leaves the switch here, so neither the Handler nor the
					// countdown thread is created.
					if (!Utils.isMobileNum(phone)) {
						Utils.toast(mContext, "请输入正确格式的手机号码");
						break;
					} else {
						getCode();
					}
					// Created on the UI thread so that the thread's messages run there and may
					// touch the button. The thread reads mHandler on each tick.
					mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							btnyan.setText("重新发送(" + msg.arg1 + "s)");
							btnyan.setEnabled(false);
							// Once the tick carrying 0 arrives, the label matches "重新发送(0s)" and
							// the button is restored. For example, ticks 60 through 1 show
							// "重新发送(60s)" down to "重新发送(1s)".
							if (btnyan.getText().equals("重新发送(0s)")) {
								btnyan.setText("获取验证码");
								btnyan.setEnabled(true);
							}
						}
					};
					// The countdown starts as soon as the request is queued, without waiting for
					// the response.
					new MyThead().start();
				break;
			case R.id.btnregister:
					num = rnum.getText().toString();
					yan = ryan.getText().toString();
					password = rnew.getText().toString();
					right = rright.getText().toString();
										
					// Checks run in order: captcha, password, confirmation, match, length from 6
					// to 18 inclusive, then agreement. Only the first failure is shown. A matching
					// 5-character password gets "请输入6~18位的密码". The phone number is not checked on
					// this path.
					if (yan.equals("")) {
						Utils.toast(mContext, "请输入验证码");
					} else if (password.equals("")) {
						Utils.toast(mContext, "请输入密码");
					} else if (right.equals("")) {
						Utils.toast(mContext, "请输入确认密码");
					} else if (!right.equals(password)) {
						Utils.toast(mContext, "两次密码必须一致");
					} else if(password.length()>=6&&password.length()<=18){
						// chooseimg of 1 means the agreement is not accepted, so registration is
						// blocked.
						if (chooseimg ==1) {
						        Utils.toast(mContext, "请同意用户协议");
						      }else{
						    	  mRegister();
						      }
					}else{
						Utils.toast(mContext, "请输入6~18位的密码");
					}
			
				break;
			case R.id.registerback:
				finish();
				break;
				case R.id.btnuser:
				      // Toggles between agreed (0, pressed image) and not agreed (1), starting
				      // from agreed.
				      if (chooseimg == 0){
				    	btnuser.setImageResource(R.drawable.user);
				        chooseimg = 1;
				      }else if (chooseimg == 1) {
				    	btnuser.setImageResource(R.drawable.userpress);
				        chooseimg =0;
				      }
				break;
			case R.id.tvxie:
				intent = new Intent(RegisterActivity.this,
						MessageAllActivity.class);
				// MessageAllActivity receives the page address and title as extras.
				intent.putExtra("url", URL);
				intent.putExtra("title", "用户协议");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 计时
	class MyThead extends Thread {
		@Override
		public void run() {
			super.run();
			// Sends 61 ticks, from 60 down to 0, one second apart. After the last decrement
			// countdown is -1 and the loop exits.
			countdown = 60;
			while (countdown > -1) {
				Message msg = mHandler.obtainMessage();
				msg.arg1 = countdown;
				mHandler.sendMessage(msg);
				try {
					// An interrupted sleep is printed and the loop carries on with the next tick.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				countdown--;
			}
		}
	}


	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// More than 10 characters, e.g. an 11-digit number, turns the button on only when
			// countdown is not positive. Typing during a countdown therefore cannot re-enable it,
			// and -1 after the thread ends allows it.
			if (rnum.getText().length() > 10) {
				btnyan.setBackgroundResource(R.drawable.yanpressbutton);
				btnyan.setEnabled(countdown <= 0);// 倒计时中不能再点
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

	@Override
	protected void onDestroy() {
		// 注销短信库监听
		getContentResolver().unregisterContentObserver(content);
		// The observer is unregistered before super.onDestroy() so the provider no longer notifies
		// this finished activity.
		super.onDestroy();
	}

}
