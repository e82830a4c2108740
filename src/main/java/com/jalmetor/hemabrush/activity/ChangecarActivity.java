/*
 * Edits the user's car type: the field is prefilled from the "car" extra, and the button posts the
 * user id with the text, returning the new value to the caller on success. Without a stored user
 * id it opens LoginActivity instead; an empty field only shows a toast.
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

public class ChangecarActivity extends Activity {
	private ImageView ccarback;
	private EditText etccar;
	private Button btnccar;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private final String TAG_GET_CODE = "GET_CODE";
	private ProgDialog sProgDialog;
	/**
	 * Holds the launching intent at first, then is replaced by the result intent on success.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecar);
		mVolleyQueue = MyVolley.getRequestQueue();
		ccarback=(ImageView) findViewById(R.id.ccarback);
		etccar=(EditText) findViewById(R.id.etccar);
		btnccar=(Button) findViewById(R.id.btnccar);
		 ccarback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		 intent = getIntent();
			String car = intent.getStringExtra("car");
			// The field keeps its layout default when the extra is missing or empty.
			if (car!=null&&!car.equals("")) {
				etccar.setText(car);
			}
			btnccar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The user counts as logged in only when the id is non-null and non-empty.
					if (Utils.getUserId(ChangecarActivity.this)!=null&&Utils.getUserId(ChangecarActivity.this).length()>0) {
						if (etccar.getText().toString().equals("")) {
							Utils.toast(ChangecarActivity.this, "车型不能为空");
						}else {
							changeCar();	
						}
					}else {
						Intent intent = new Intent(ChangecarActivity.this,LoginActivity.class);
						startActivity(intent);
					}
					
					
				}
			});
	}
	private void changeCar() {
		startProgressDialog("加载中");
		// Read once here as finals, so the callback returns exactly the value that was sent even
		// if the field changes meanwhile.
		final String userId = Utils.getUserId(ChangecarActivity.this);
		final String usercar = etccar.getText().toString();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/user_car_type",
				GetBaseBean.class, stub.getcar(userId,usercar), new Response.Listener<GetBaseBean>() {

					@Override
					public void onResponse(GetBaseBean response) {
						try {
							// Only result "1" counts as success; any other result shows a fixed
							// toast rather than the server message.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								Utils.toast(ChangecarActivity.this, "修改车型成功");
								intent=new Intent();
								intent.putExtra("car", usercar);
								// Result code 12 with extra "car" carries the new type back to an
								// activity that started this one for a result.
								setResult(12, intent);
								finish();
							}else {
								stopProgressDialog();
								Utils.toast(ChangecarActivity.this, "信息不能为空");
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(ChangecarActivity.this, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	/**
	 * Reuses an existing dialog and its message; only after stopProgressDialog nulls it does a new
	 * message take effect.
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
