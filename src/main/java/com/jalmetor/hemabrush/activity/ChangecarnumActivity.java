/*
 * Edits the user's plate number: the field is prefilled from the "carnum" extra, and when a user
 * id is stored the text is posted with it and returned to the caller on success. Without a user id
 * LoginActivity opens instead, and an empty field only shows a toast.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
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

public class ChangecarnumActivity extends Activity {
	private ImageView cnumback;
	private EditText etccarnum;
	private Button btnccarnum;
	private ProgDialog sProgDialog;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private final String TAG_GET_CODE = "GET_CODE";
	private Intent intent;
	/**
	 * Activity context used for toasts and intents inside the anonymous listeners.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecarnum);
		mContext=this;
		mVolleyQueue = MyVolley.getRequestQueue();
		cnumback=(ImageView) findViewById(R.id.ccarnumback);
		etccarnum=(EditText) findViewById(R.id.etccarnum);
		btnccarnum=(Button) findViewById(R.id.btnccarnum);
		cnumback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		intent = getIntent();
		String carnum = intent.getStringExtra("carnum");
		// A null or empty extra leaves the field as laid out.
		if (carnum!=null&&!carnum.equals("")) {
			etccarnum.setText(carnum);
		}
		btnccarnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged in means a non-null, non-empty user id; otherwise no edit is attempted
				// and the login screen opens.
				if (Utils.getUserId(mContext)!=null&&Utils.getUserId(mContext).length()>0) {
					if (etccarnum.getText().toString().equals("")) {
						Utils.toast(mContext, "车牌号不能为空");
					}else {
						changeCarnum();
					}
				}else {
					Intent intent = new Intent(mContext,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	private void changeCarnum() {
		startProgressDialog("加载中");
		// Captured as finals so the success callback returns the value that was sent.
		final String userId = Utils.getUserId(ChangecarnumActivity.this);
		final String usercarnum = etccarnum.getText().toString();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/user_car_number",
				GetBaseBean.class, stub.getcarnum(userId,usercarnum), new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							// Success only on result "1"; other results show a fixed toast instead
							// of the server's msg.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								Utils.toast(ChangecarnumActivity.this, "修改车牌号成功");
								intent=new Intent();
								// The result uses key "num" with code 11, not the "carnum" key
								// read in onCreate, so the caller must read "num".
								intent.putExtra("num", usercarnum);
								setResult(11, intent);
								finish();
							}else {
								stopProgressDialog();
								Utils.toast(ChangecarnumActivity.this, "信息不能为空");
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(ChangecarnumActivity.this, aMyVolleyError.getError(error));
						// The dialog is also dismissed on network errors, after the error text is
						// toasted.
						stopProgressDialog();
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	/**
	 * Only one dialog at a time: a second start while one exists just calls show again with the
	 * first message.
	 */
	private void startProgressDialog(String string) {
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
}
