/*
 * Lets a logged-in user edit their contact phone number and send it to the server. onCreate fills
 * the field from the "phone" extra and wires the back and submit buttons. Submit checks for a
 * stored user id and non-empty input, then changePhone queues a Volley POST built from the user id
 * and number. A result of "1" hands the number back with result code 14 and finishes; other
 * results and request errors show a toast. The same lazy progress dialog wraps the request.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class ChangephoneActivity extends Activity{

	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Label attached to the queued request.
	 */
	private final String TAG_GET_CODE = "GET_CODE";
	/**
	 * Built on first use by startProgressDialog and cleared by stopProgressDialog.
	 */
	private ProgDialog sProgDialog;
	private ImageView cphoneback;
	private EditText etcphone;
	private Button btncphone;
	/**
	 * Replaced by the result intent when the server accepts the number.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephone);
		mVolleyQueue = MyVolley.getRequestQueue();
		cphoneback=(ImageView)findViewById(R.id.cphoneback);
		etcphone=(EditText)findViewById(R.id.etcphone);
		btncphone=(Button)findViewById(R.id.btncphone);
		
		cphoneback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		intent=getIntent();
		String phone=intent.getStringExtra("phone");
		// An absent or empty "phone" extra leaves the field untouched.
		if(phone!=null&&!phone.equals("")){
			etcphone.setText(phone);
		}
		btncphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// not logged in: send the user to the login screen instead
				if(Utils.getUserId(ChangephoneActivity.this)!=null&&Utils.getUserId(ChangephoneActivity.this).length()>0){
					// No format or length check is made; any non-empty text is sent as the number.
					if (etcphone.getText().toString().equals("")) {
						Utils.toast(ChangephoneActivity.this, "联系电话不能为空");
					} else {
						changePhone();
					}
				}else{
					Intent intent=new Intent(ChangephoneActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

private void changePhone() {
	
	startProgressDialog("加载中");
	// Captured as final so the result intent carries the value actually submitted.
	final String phone = etcphone.getText().toString();
	String id = Utils.getUserId(ChangephoneActivity.this);
	NetWorkStub builder = new NetWorkBuilder();
	// The body comes from builder.getcarphone(id, phone); the reply is parsed into GetBaseBean
	// before a listener runs.
	mBaseBeanRequest = new GsonPostRequest<GetBaseBean>(
			"http://203.0.113.10/api/index.php/user_lianxidianhua", GetBaseBean.class,
			builder.getcarphone(id, phone),

			new Response.Listener<GetBaseBean>() {

				public void onResponse(GetBaseBean response) {

					try {
						// result "1" means the server accepted the new phone number
						if (response.getResult() != null && !response.getResult().equals("")&&response.getResult().equals("1")) {
							stopProgressDialog();
							Utils.toast(ChangephoneActivity.this, "修改联系电话成功");
							intent=new Intent();
							intent.putExtra("phone", phone);
							// Code 14 plus the "phone" extra is what the caller receives;
							// ChangenameActivity uses 10 for the nickname.
							setResult(14, intent);
							finish();
						}else{
							stopProgressDialog();
							Utils.toast(ChangephoneActivity.this, "信息不能为空");
						}
					} catch (Exception e) {

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The toast text is whatever MyVolleyError.getError derives from the
					// VolleyError.
					MyVolleyError aMyVolleyError = new MyVolleyError();
					Utils.toast(ChangephoneActivity.this,
							aMyVolleyError.getError(error));
					stopProgressDialog();
				}
			});

	mBaseBeanRequest.setTag(TAG_GET_CODE);

	// Queuing starts the request in the background; changePhone returns before any listener fires.
	mVolleyQueue.add(mBaseBeanRequest);
}

private void startProgressDialog(String text) {
	// A reused dialog keeps the message it was created with.
	if (sProgDialog == null) {
		sProgDialog = ProgDialog.createDialog(ChangephoneActivity.this);

		sProgDialog.setMessage(text + "...");
	}
	sProgDialog.show();
}

private void stopProgressDialog() {
	// Guarded so a repeated stop call does nothing.
	if (sProgDialog != null) {
		sProgDialog.dismiss();
		sProgDialog = null;
	}
}
}
