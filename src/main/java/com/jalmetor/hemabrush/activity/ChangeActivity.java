/*
 * Changes the user's password after SMS verification. The code button checks the phone number,
 * posts a code request and starts a 60-second countdown thread whose messages relabel and disable
 * the button. An observer on the SMS store is registered with the code field and removed in
 * onDestroy. The change button validates the fields in order, MD5-hashes both passwords and posts
 * them with the phone number and code, finishing on a result of "1"; both requests share one
 * progress dialog.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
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
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.SmsContent;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class ChangeActivity extends Activity {
	private EditText cnum,cyan,cold,cnew,cright;
	private Button btncyan,btnchange;
	/**
	 * Filled from the inputs on each click; num is only set when a code is requested, so a
	 * password change sends the number from the last code request, or "" if none was made.
	 */
	private String num="",yan="",old="",password="",right="";
	private Context mContext;
	private ImageView changeback;
	private ProgDialog sProgDialog;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private final String TAG_GET_CODE = "GET_CODE"; 
	private GsonPostRequest<GetBaseBean> mRequest;
	private final String TAG_CODE = "CODE"; 
	private SmsContent content;// 短信库监听
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		setview();
	}
	private void setview(){
		mContext=this;
		mVolleyQueue = MyVolley.getRequestQueue();
		cnum=(EditText) findViewById(R.id.cnum);
		cyan=(EditText) findViewById(R.id.cyan);
		cold=(EditText) findViewById(R.id.cold);
		cnew=(EditText) findViewById(R.id.cnew);
		cright=(EditText) findViewById(R.id.cright);
		btncyan=(Button) findViewById(R.id.btncyan);
		btnchange=(Button) findViewById(R.id.btnchange);
		changeback=(ImageView) findViewById(R.id.changeback);
		
		btncyan.setOnClickListener(mListener);
		btnchange.setOnClickListener(mListener);
		changeback.setOnClickListener(mListener);
		cnum.addTextChangedListener(watcher);
		
		// The observer gets a main-thread Handler and the code field; passing true also reports
		// changes under child URIs of the SMS provider.
		content = new SmsContent(ChangeActivity.this,  
			      new Handler(), cyan);  
			    this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,  
			      content);  
	
	}
	private View.OnClickListener mListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btncyan:
				yan=cnum.getText().toString();
				if (!Utils.isMobileNum(yan)) {
					Utils.toast(mContext, "请输入正确格式的手机号码");
				}else {
					getCode();
				      // A new Handler is made on each send; it is created on the main thread, so
				      // handleMessage may change the button.
				      mHandler=new Handler(){//重写一个处理消息的方法
				    	  public void handleMessage(Message msg){  
				    		  btncyan.setText("重新发送("+msg.arg1+"s)");//获取参数arg1，其值每秒减一     
				    		  btncyan.setEnabled(false);
				    		  // The countdown ends when arg1 reaches 0: msg.arg1 = 0 gives
				    		  // "重新发送(0s)", which matches, so the label is restored and the button
				    		  // enabled again.
				    		  if (btncyan.getText().equals("重新发送(0s)")) {
				    			  btncyan.setText("获取验证码");
				    			  btncyan.setEnabled(true);
				    		  }
				    	  }  
				      };   
				      new MyThead().start();  
				}
				break;
			case R.id.btnchange:
				
				yan=cyan.getText().toString();
				old=cold.getText().toString();
				password=cnew.getText().toString();
				right=cright.getText().toString();
				// Checks run in this order and only the first failure is shown; length is checked
				// after the match, so "abc" typed twice fails on length, and 6 to 18 characters
				// inclusive pass.
				if (yan.equals("")) {
					Utils.toast(mContext, "验证码不能为空");
				}else if (old.equals("")) {
					Utils.toast(mContext, "请输入原密码");
				}else if (password.equals("")) {
					Utils.toast(mContext, "请输入新密码");
				}else if (right.equals("")) {
					Utils.toast(mContext, "请确认新密码");
				}else if (!password.equals(right)) {
					Utils.toast(mContext, "两次输入密码不一样");
				}else if (password.length()<6||password.length()>18) {
					Utils.toast(mContext, "请输入6~18位的密码");
				}else {
					changePassword(yan);
				}
				break;
			case R.id.changeback:
				finish();
			default:
				break;
			}
		}
	};
	/**
	 * Stores the typed number in num, which changePassword later reuses, and posts it with the
	 * fixed argument "3" built by NetWorkBuilder.getBind.
	 */
	private void getCode() {
		startProgressDialog("加载中");
		num=cnum.getText().toString();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/get_captcha",
				GetBaseBean.class, stub.getBind(num,"3"), new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							// Success only when the result is exactly "1"; any other value,
							// including null, toasts the server's msg.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								Utils.toast(mContext, "获取验证码请求已发送，请查看手机短信");
							}else {
								stopProgressDialog();
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	private void changePassword(String yan){
		startProgressDialog("加载中");
		MD5Factory oldMd5 = new MD5Factory(old);
		oldMd5.digestStr();
		MD5Factory newMd5 = new MD5Factory(password);
		newMd5.digestStr();
		
		
		
		// Both digests are lower-cased before sending, so the server gets the same case whatever
		// MD5Factory returns.
		String newPsd= newMd5.getResult().toLowerCase();
		String oldPsd= oldMd5.getResult().toLowerCase();
		
		NetWorkStub stub = new NetWorkBuilder();
		// Sends old hash, new hash, the phone number from the last code request, then the typed
		// code.
		mRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/change_password",
				GetBaseBean.class, stub.getChangepassword(oldPsd,newPsd,num,yan), new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							stopProgressDialog();
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								Utils.toast(mContext, "修改密码成功");
								finish();
							}else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mRequest.setTag(TAG_CODE);
		mVolleyQueue.add(mRequest);
	}
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// At least 11 characters switch to the pressed background, but the button stays
			// disabled while its label still shows the countdown.
			if (cnum.getText().length() > 10) {
				btncyan.setBackgroundResource(R.drawable.yanpressbutton);
				btncyan.setEnabled(!btncyan.getText().toString().startsWith("重新发送"));// 倒计时中不能再点
			} else {
				btncyan.setBackgroundResource(R.drawable.yanbutton);
				btncyan.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void startProgressDialog(String string) {
		// A dialog and its message are made only when none exists; stopProgressDialog clears the
		// field so the next start builds one with the new message.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(string + "...");
		}
		sProgDialog.show();
	}
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
	@Override
	protected void onDestroy() {
		// 注销短信库监听
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}
	
	private Handler mHandler;  
	   class MyThead extends Thread{//继承一个线程类    
		   public void run(){    
			   super.run();    
			   // Sends 61 messages, i = 60 down to 0, one second apart, so the button stays
			   // disabled for about a minute.
			   for (int i = 60; i>-1; i--) {
				   // Reads the mHandler field on each pass, so it posts to whichever Handler the
				   // latest code request set.
				   Message msg = mHandler.obtainMessage();//获取一个消息对象   
				   msg.arg1 = i;//把计算器的值赋到参数上   
				   mHandler.sendMessage(msg);//发送
				   try{    
					   Thread.sleep(1000);
				   }
				   catch (InterruptedException e) {
					   e.printStackTrace();   
				   }
			   }
		   }   
	   }
}
