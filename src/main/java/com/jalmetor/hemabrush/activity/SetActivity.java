/*
 * Settings screen that sends its rows to other screens, offers a call to customer service, and
 * logs the user out over the network. onCreate reads the package version name into the label, then
 * wires each row's click to an activity start or a dialog. The exit button opens a confirmation
 * dialog whose confirm action calls getExitRequest. That method shows a progress dialog and queues
 * a tagged Volley POST; a successful answer clears the stored login fields, broadcasts a refresh
 * action, opens the login screen and finishes with result code 101. onDestroy cancels requests by
 * tag and dismisses the progress dialog.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.LogoutBaseBean;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class SetActivity extends Activity{
	
	private ImageView setback;
	private RelativeLayout rlquestion,rlabout,rlforget,rllianxi;
	/**
	 * Customer-service number used both in the confirmation message and in the tel: URI of the
	 * call intent.
	 */
	private String phone="0400-1234567";
	/**
	 * Shared by the click handlers; each handler overwrites it before starting an activity, so it
	 * only holds the most recent intent.
	 */
	private Intent intent;
	private Button btnExit;
	private TextView tvVersion;
	private String version;
	private Context mContext;
	// volley请求队列
	private RequestQueue mVolleyQueue;
	/**
	 * Tags passed to Volley's cancelAll in onDestroy; the logout request is tagged with
	 * TAG_LOGIN_EXIT.
	 */
	private final String TAG_VERSION_UPDATE = "VERSION_UPDATE";
	private final String TAG_LOGIN_EXIT = "LOGIN_EXIT";
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so a later
	 * start builds a fresh dialog.
	 */
	private ProgDialog mProgDialog;
	private GsonPostRequest<LogoutBaseBean> mBaseBeanRequestExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// mContext must be set before getVersionName, which reaches the package manager through
		// it.
		mContext = this;
		// Requests added to this queue are cancelled by tag in onDestroy.
		mVolleyQueue = MyVolley.getRequestQueue();
		version = getVersionName();
		setback = (ImageView) findViewById(R.id.setback);
		rlquestion = (RelativeLayout) findViewById(R.id.rlquestion);
		rlforget = (RelativeLayout) findViewById(R.id.rlforget);
		rlabout = (RelativeLayout) findViewById(R.id.rlabout);
		rllianxi = (RelativeLayout) findViewById(R.id.rllianxi);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(version);
		btnExit = (Button) findViewById(R.id.btnexit);
		
		setback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rlquestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(SetActivity.this,QuestionActivity.class);
				startActivity(intent);
			}
		});
		
		rlforget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(SetActivity.this,ChangeActivity.class);
				startActivity(intent);
			}
		});
		
		rllianxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder callDialog=new AlertDialog.Builder(mContext);
				callDialog.setMessage("是否拨打客服电话："+phone);
				callDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once rather than opening the dialer, which Android
						// allows only with the CALL_PHONE permission.
						intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
						startActivity(intent);
					} 
				});
				// A null listener makes the cancel button simply dismiss the dialog.
				callDialog.setNegativeButton("取消",null);
				callDialog.create().show();
			}
		});
		
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDlg();
			}
		});
		
		rlabout.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				intent = new Intent(mContext,AboutMineActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 取消网络请求
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_VERSION_UPDATE);
			mVolleyQueue.cancelAll(TAG_LOGIN_EXIT);
		}
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}
	// 开启进度条对话框
	private void startProgressDialog(String message) {
		// The message is applied only when the dialog is created; a second call while one exists
		// reshows it with the old message.
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(message + "...");
		}
		mProgDialog.show();
	}

	// 停止进度条对话框
	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			// Nulling the field lets the next startProgressDialog build a new dialog with a new
			// message.
			mProgDialog = null;
		}
	}
	
	// 获取版本名称
	private String getVersionName() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;

		try {
			// Flag 0 asks only for the basic package info, which is enough for versionName.
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 

		return packInfo.versionName;	
	}
	
	
	// 显示退出对话框
	private void showExitDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定退出吗？");
		// The confirming action sits in the negative-button slot and cancel in the positive one,
		// so their on-screen order follows the platform's placement of those slots.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getExitRequest();
			}
		});

		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		// Showing a dialog on a finishing activity can fail with a window error, so it is shown
		// only while the activity is still running.
		if (!((Activity) mContext).isFinishing()) {
			noticeDialog.show();
		}
	}
	//退出登陆请求
	private void getExitRequest() {
		startProgressDialog("正在退出登录");
		// NetWorkBuilder, through the NetWorkStub interface, builds the POST parameters from the
		// stored token and user id.
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequestExit = new GsonPostRequest<LogoutBaseBean>("http://203.0.113.10/api/index.php/login_out", LogoutBaseBean.class,
				stub.getLoginOut(Utils.getToken(mContext), Utils.getUserId(mContext)), new Response.Listener<LogoutBaseBean>() {
			@Override
			public void onResponse(LogoutBaseBean response) {
				stopProgressDialog();
				try { 
					// The result field picks the outcome: null or empty shows the server message,
					// "1" means logged out, and any other value also shows the server message.
					if (response.getResult() == null || response.getResult().equals("")) { 
						Utils.toast(mContext, response.getMsg().toString());
						
					} else if (response.getResult().equals("1")) {
						Utils.toast(mContext, "退出登录成功"); 
						// Clears every stored login field and zeroes the message, book and
						// appointment counters so other screens see a logged-out user.
						Utils.saveIsLogin(mContext, false);
						Utils.saveIsThirdLogin(mContext, false);
						Utils.saveUserId(mContext, "");
						Utils.saveZhucema(mContext, "");
						Utils.saveUserName(mContext, "");
						Utils.saveMessagecount(mContext, 0);
						Utils.saveBookcount(mContext, 0);
						Utils.saveYuyuecount(mContext, 0);
						
						Intent intent = new Intent();
						// Broadcast with this action so that a receiver registered for it can
						// refresh after logout.
						intent.setAction("HomeMapActivity.ReceiveInfo");
						SetActivity.this.sendBroadcast(intent);
						
						
						
						Intent in = new Intent();
						in.setClass(mContext, LoginActivity.class);  
						startActivity(in);   
						Intent inte = new Intent();
						
						// Result code 101 with an empty intent reaches the caller only if it
						// started this screen for a result.
						setResult(101, inte); 
						finish(); 

					} else { 
						Utils.toast(mContext, response.getMsg().toString());
					}

				} catch (Exception e) {
					// Any exception while handling the response, such as a null message, ends in a
					// generic parse-failure toast.
					Utils.toast(mContext, "解析失败,请重试");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				// MyVolleyError turns the Volley error into the text shown in the toast.
				MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		// The tag lets onDestroy cancel this request if the screen closes before the server
		// answers.
		mBaseBeanRequestExit.setTag(TAG_LOGIN_EXIT);
		mVolleyQueue.add(mBaseBeanRequestExit);
	}
}
