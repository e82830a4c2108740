/*
 * Login screen offering phone-number and password sign-in, plus QQ, WeChat or Sina Weibo sign-in
 * through ShareSDK. On the password path, the click listener validates input, then login() posts
 * the number, the lowercased MD5Factory result and a stored token; on result "1" it saves the user
 * id, zhucema and login flag and opens HomeMapActivity. On the social path, authorize registers
 * this activity for ShareSDK callbacks, which post messages 2, 3 or 4 to a Handler. Message 4 maps
 * the platform to a type tag and calls loginThird, which saves the same values plus a third-party
 * flag.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tpl.OnLoginListener;
import cn.sharesdk.tpl.SignupPage;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.LoginBean;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.ThirdLoginBaseBean;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.util.HashMap;

public class LoginActivity extends Activity implements Handler.Callback,
		PlatformActionListener {
	private ImageView imgclose;
	private EditText etnum;
	private EditText etpassword;
	private Button btnlogin;
	private TextView tvregister;// 点击注册
	private TextView goforget;
	private Intent intent;
	private Context mContext;
	private GsonPostRequest<LoginBean> mBaseBeanRequest;
	private GsonPostRequest<ThirdLoginBaseBean> mBaseBeanRequestThird;
	private RequestQueue mVolleyQueue;
	private ImageView qqImg;
	private ImageView wxImg;
	private ImageView sinaImg;
	private Handler handler;
	private ProgDialog mProgDialog;
	/**
	 * Written only by login, holding the value sent in place of the typed password.
	 */
	private String md5Psd = "";
	private OnLoginListener signupListener;

	/**
	 * Separate tags mark the password and third-party requests in the shared queue.
	 */
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG_LOGIN_THIRD = "LOGIN_THIRD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setview();
	}

	private void setview() {
		mContext = LoginActivity.this;
		// Initialised here, before any click can reach ShareSDK.getPlatform.
		ShareSDK.initSDK(mContext);// 第三方初始化
		// Created on the UI thread in onCreate with this activity as Callback, so handleMessage
		// runs there for messages posted from ShareSDK callbacks.
		handler = new Handler(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		imgclose = (ImageView) findViewById(R.id.imgclose);// 退出
		etnum = (EditText) findViewById(R.id.etnum);// 输入手机号
		etpassword = (EditText) findViewById(R.id.etpassword);// 输入密码
		btnlogin = (Button) findViewById(R.id.btnlogin);// 进行登录
		tvregister = (TextView) findViewById(R.id.tvregister);// 注册
		goforget = (TextView) findViewById(R.id.goforget);// 忘记密码
		qqImg = (ImageView) findViewById(R.id.qq_img);// qq
		wxImg = (ImageView) findViewById(R.id.wx_img);// 微信
		sinaImg = (ImageView) findViewById(R.id.sina_img);// 新浪微博
		tvregister.setText(Html.fromHtml("<u>没有账号?  点此注册!</u>"));
		imgclose.setOnClickListener(mListener);
		btnlogin.setOnClickListener(mListener);
		tvregister.setOnClickListener(mListener);
		goforget.setOnClickListener(mListener);
		qqImg.setOnClickListener(mListener);//qq登录
		wxImg.setOnClickListener(mListener);//微信登录
		sinaImg.setOnClickListener(mListener);//微博登录
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every clickable view; the view id picks the action.
			switch (v.getId()) {
			case R.id.imgclose:
				LoginActivity.this.finish();// 关闭当前activity
				break;
			case R.id.goforget:// 忘记密码
				intent = new Intent(mContext, ForgetActivity.class);
				startActivity(intent);
				break;
			case R.id.btnlogin:// 登录
				String usernumber = etnum.getText().toString();
				String psw = etpassword.getText().toString();
				// An empty field and a number rejected by Utils.isMobileNum show the same toast
				// and return without sending a request.
				if (usernumber.equals("") || !Utils.isMobileNum(usernumber)) {
					Utils.toast(mContext, "请输入正确格式的手机号");
					return;
				}
				if (psw.equals("")) {
					Utils.toast(mContext, "请输入密码");
					return;
				}
				// login re-reads both fields itself rather than taking the values checked here.
				login();
				break;
			case R.id.qq_img:// qq登录
				// authorize shows a toast and stops if getPlatform returns null.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
				break;
			case R.id.wx_img:// 微信登录
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				authorize(weixin);
				break;
			case R.id.sina_img:// 微博登录
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sinaWeibo);
				break;
			case R.id.tvregister:// 点击注册
				intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
				break;

			}
		}
	};

	/**
	 * 登录
	 */
	public void login() {
		final String number = etnum.getText().toString();
		String password = etpassword.getText().toString();
		// md5密码
		MD5Factory md5Factory = new MD5Factory(password);
		md5Factory.digestStr();
		// Lowercased, so the case of the sent value does not depend on MD5Factory's output.
		md5Psd = md5Factory.getResult().toLowerCase();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<LoginBean>(
				"http://203.0.113.10/api/index.php/login",
				LoginBean.class,
				stub.getLogin(number, md5Psd, Utils.getToken(mContext)),
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						try {
							// Only result "1" is success; anything else shows msg and leaves this
							// screen open.
							if (null != response.getResult()
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.saveUserId(mContext, response.getData()
										.getUser_id());
								Utils.saveZhucema(LoginActivity.this,
										response.getData().getZhucema());
								startProgressDialog("登录中");
								Utils.saveIsLogin(mContext, true);
								Utils.toast(mContext, "登录成功");
								intent = new Intent(mContext,
										HomeMapActivity.class);
								// NO_HISTORY keeps HomeMapActivity out of the back stack once the
								// user leaves it, CLEAR_TOP removes activities above an existing
								// instance, and finish closes this screen.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								Utils.toast(mContext, response.getMsg()
										.toString());
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * 第三方登录
	 */
	public void loginThird(String type, String nickname, String photo,
			String auth_info) {
		// Dismissed as the first step of both the response and the error callbacks.
		startProgressDialog("正在进行第三方登录");

		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequestThird = new GsonPostRequest<ThirdLoginBaseBean>(
				"http://203.0.113.10/api/index.php/thirdlogin", ThirdLoginBaseBean.class,
				stub.getThirdLogin(type, nickname, photo, auth_info,
						Utils.getToken(mContext)),
				new Response.Listener<ThirdLoginBaseBean>() {
					@Override
					public void onResponse(ThirdLoginBaseBean response) {
						// Dismissed before parsing, so a failure in the try block does not leave
						// the dialog open.
						stopProgressDialog();
						try {
							if (null != response.getResult()
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// Third-party responses carry the id as getUid rather than
								// getUser_id as in login.
								Utils.saveUserId(mContext, response.getData()
										.getUid());
								Utils.saveZhucema(LoginActivity.this,
										response.getData().getZhucema());
								Utils.saveIsLogin(mContext, true);
								// Extra flag marking that this session came from a social
								// platform.
								Utils.saveIsThirdLogin(mContext, true);
								Utils.toast(mContext, "登录成功");
								intent = new Intent(mContext,
										HomeMapActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								Utils.toast(mContext, response.getMsg()
										.toString());
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
					}
				});
		mBaseBeanRequestThird.setTag(TAG_LOGIN_THIRD);
		mVolleyQueue.add(mBaseBeanRequestThird);
	}

	/** 授权；登录对应的平台 SSO授权（客户端授权） */
	private void authorize(Platform plat) {
		if (plat == null) {
			Utils.showToast(mContext, "未获取到选择平台信息");
			return;
		}
		boolean SSOSetting = true;
		plat.setPlatformActionListener(this);
		plat.SSOSetting(SSOSetting);// 如果打开此设置，显示是跳客户端登录，如果关闭此设置将会跳H5页面授权；
		// Results come back through onComplete, onError or onCancel on this activity, which is
		// registered as the listener above.
		plat.showUser(null);// 获取用户信息 null 默认id 发起登录
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is reported; cancellations of other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = 4;
			// Array order is name, result map, platform; handleMessage reads indices 0, 1 and 2 in
			// that same order.
			msg.obj = new Object[] { platform.getName(), res, platform };// 交给handler在主线程处理
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(3);
		}
		// The stack trace prints for every action, while message 3 is sent only for the user-info
		// action.
		throwable.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 2, 3 and 4 come from onCancel, onError and onComplete respectively.
		switch (msg.what) {
		case 2: // 授权取消
		{
			Toast.makeText(mContext, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case 3: // 授权失败
		{
			Toast.makeText(mContext, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case 4: // 授权完毕
		{
			Toast.makeText(mContext, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

			// The sign-up page opens only when signupListener is set and its onSignin returns
			// true; loginThird below runs either way.
			if (this.signupListener != null
					&& this.signupListener.onSignin(platform, res)) {
				SignupPage signupPage = new SignupPage();
				signupPage.setOnLoginListener(this.signupListener);
				signupPage.setPlatform(platform);
				signupPage.show(mContext, null);
			}
			// Any other platform name leaves tag empty; for example Wechat.NAME gives "2".
			String tag = "";
			if (platform.equals(QQ.NAME)) { // QQ授权
				tag = "1";
			} else if (platform.equals(Wechat.NAME)) { // 微信授权
				tag = "2";
			} else if (platform.equals(SinaWeibo.NAME)) {// 新浪微博授权
				tag = "3";
			}

			Platform platform1 = (Platform) objs[2];
			String platformUserInfo1 = "ID: " + platform1.getDb().getUserId()
					+ ";\n用户名： " + platform1.getDb().getUserName() + ";\n描述："
					+ ";\n用户头像地址：" + platform1.getDb().getUserIcon();
			System.out.println("用户资料 platform1: " + platformUserInfo1);
			// Passed as type, nickname, photo and auth_info: the tag, the platform user name, icon
			// and user id.
			loginThird(tag, platform1.getDb().getUserName(), platform1.getDb()
					.getUserIcon(), platform1.getDb().getUserId());
		}
			break;
		}
		// Returning false marks the message as not consumed, so the Handler's own handleMessage
		// also runs.
		return false;
	}

	/**
	 * A dialog that already exists is re-shown with the message it was created with.
	 */
	private void startProgressDialog(String msg) {
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(msg + "...");
		}
		mProgDialog.show();
	}

	/**
	 * Clears the field so the next start builds a new dialog with its own message.
	 */
	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			mProgDialog = null;
		}
	}

}
