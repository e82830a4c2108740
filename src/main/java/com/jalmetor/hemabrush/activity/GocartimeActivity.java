/*
 * Edits the user's car purchase time. The field is prefilled from the "time" intent extra.
 * Submitting requires a stored user id and a non-empty field before the text is posted with that
 * id. A result of "1" returns the submitted time to the caller as the "time" extra with result
 * code 13 and finishes; any other result shows a fixed message. A progress dialog covers the
 * request and is dismissed when the response or error is handled.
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

public class GocartimeActivity extends Activity {
	private RequestQueue mVolleyQueue;
	private ProgDialog sProgDialog;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private final String TAG_GET_CODE = "GET_CODE";
	private Intent intent;
	private ImageView gocarback;
	private Button btngcar;//提交
	private EditText etgcar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gocartime);
		mVolleyQueue = MyVolley.getRequestQueue();

		gocarback=(ImageView)findViewById(R.id.gocarback);
		etgcar=(EditText)findViewById(R.id.etgcar);
		btngcar=(Button)findViewById(R.id.btngcar);
	
		gocarback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		intent=getIntent();
		String time=intent.getStringExtra("time");
		// A null or empty extra leaves the field as the layout defines it.
		if(time!=null&&!time.equals("")){
			etgcar.setText(time);
		}

		btngcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a non-empty user id the login screen opens and this screen stays open;
				// the empty-field check runs only for logged-in users.
				if (!(Utils.getUserId(GocartimeActivity.this) != null && Utils
						.getUserId(GocartimeActivity.this).length() > 0)) {
					Intent intent = new Intent(GocartimeActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					if(etgcar.getText().toString().equals("")){
						Utils.toast(GocartimeActivity.this, "购车时间不能为空");
					}else{
					saveBuyTime();
					}
				}	
			}
		});
		
	}
	/**
	 * 提交购车时间
	 */
	private void saveBuyTime() {
		startProgressDialog("加载中");
		// uid and bxtime are captured at submit time, so the time returned to the caller is the
		// text that was sent, even if the field is edited while the request is pending.
		final String uid=Utils.getUserId(GocartimeActivity.this);
		final String bxtime=etgcar.getText().toString();
		NetWorkStub netWorkStub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/user_car_buytime",
				GetBaseBean.class, netWorkStub.getuser_car_buytime(uid, bxtime),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {

						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								Utils.toast(GocartimeActivity.this, "修改购车时间成功");
								// Overwrites the field that held the launching intent; the caller
								// receives only the time extra with code 13.
								intent=new Intent();
								intent.putExtra("time", bxtime);
								setResult(13,intent);
								finish();
							}else{
								stopProgressDialog();
								Utils.toast(GocartimeActivity.this, "信息不能为空");
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyVolleyError error = new MyVolleyError();
						Utils.toast(GocartimeActivity.this, error.getError(volleyError));
						stopProgressDialog();
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	/**
	 * 
	 * @Description:弹出耐心等待
	 * @param message
	 */
	private void startProgressDialog(String message) {
		// A new dialog and message are created only after stopProgressDialog has dismissed and
		// cleared the previous one.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(message+"...");
		}
		sProgDialog.show();
	}

	/**
	 * 
	 * @Description:等待消失
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
}
