/*
 * A screen where a logged-in user redeems a coupon code. The redeem button reads the code and
 * rejects an empty one. If no user id is stored, it opens LoginActivity; otherwise it calls
 * exchangeCoupon, which posts the user id and code through the shared Volley queue. The response
 * listener closes the progress dialog, then finishes the screen when the result is "1" and
 * otherwise shows the server message. The rules link opens MessageAllActivity with the rules page
 * address.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

//优惠券兑换
public class CouponsActivity extends Activity{

	private ImageView couponsback;
	private TextView tvgui;
	private Button btngocoupons;
	private EditText etyou;
	
	/**
	 * Address of the rules page handed to MessageAllActivity; the redemption request posts to its
	 * own endpoint.
	 */
	private String URL = "http://203.0.113.10/api/index.php/agreement/youhuiquan";
	private Intent intent;
	
	//请求
	private GsonPostRequest<GetBaseBean> mRequest;
	/**
	 * Shared queue from MyVolley, fetched in onCreate before any click can reach exchangeCoupon.
	 */
	private RequestQueue mVolleyQueue;
	private final String TAG = "TAG";
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	 * means no dialog is open.
	 */
	private ProgDialog mProgDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		
		mVolleyQueue = MyVolley.getRequestQueue();
		
		//找到控件
		couponsback = (ImageView) findViewById(R.id.couponsback);
		tvgui = (TextView) findViewById(R.id.tvgui);
		etyou = (EditText) findViewById(R.id.etyou);
		btngocoupons = (Button) findViewById(R.id.btngocoupons);
		
		//返回事件
		couponsback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//兑换规则
		tvgui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(CouponsActivity.this,MessageAllActivity.class);
				intent.putExtra("url", URL);
				intent.putExtra("title", "兑换规则");
				startActivity(intent);
			}
		});
		//立即获取
		btngocoupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String you = etyou.getText().toString();
				if(you.equals("")){
					Utils.toast(CouponsActivity.this, "优惠码为空");
				}else{
					// A null or empty user id counts as logged out. The code is then not submitted
					// and the user goes to LoginActivity instead.
					if(Utils.getUserId(CouponsActivity.this)!=null&&Utils.getUserId(CouponsActivity.this).length()>0){
						exchangeCoupon(you);
					}else{
						Intent intent1 = new Intent(CouponsActivity.this,LoginActivity.class);
						startActivity(intent1);
					}
				}
				
			}
		});
		
		
	}

	//获取数据
		public void exchangeCoupon(String youmaa) {
			
			startProgressDialog("加载中");

				mRequest = new GsonPostRequest<GetBaseBean>(
						"http://203.0.113.10/api/index.php/change_coupons_number",
						GetBaseBean.class,
						new NetWorkBuilder().getchange_coupons_number(Utils.getUserId(this),youmaa),
						new Response.Listener<GetBaseBean>() {
							@Override
							public void onResponse(GetBaseBean response) {
								try {
									// Success is only the exact string "1". The null check keeps
									// equals from throwing, and any other value shows the server's
									// message.
									if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
										stopProgressDialog();
										Utils.toast(CouponsActivity.this, "优惠码兑换成功");
										finish();
									}else{
										stopProgressDialog();
										Utils.toast(CouponsActivity.this, response.getMsg().toString());
									}
								} catch (Exception e) {
									// Any exception from the branches above lands here, for
									// example toString on a null message. The dialog is still
									// dismissed before the toast.
									stopProgressDialog();
									Utils.toast(CouponsActivity.this, response.getMsg());
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								MyVolleyError error = new MyVolleyError();
								Utils.toast(CouponsActivity.this, error.getError(volleyError));
								stopProgressDialog();
							}
						});
				// Every request from this screen carries the same tag, so they can be cancelled
				// together by tag.
				mRequest.setTag(TAG);
				mVolleyQueue.add(mRequest);
			
		}

		private void startProgressDialog(String msg) {
			// The message is set only when the dialog is built. A second call while it exists just
			// re-shows it with the old text.
			if (mProgDialog == null) {
				mProgDialog = ProgDialog.createDialog(this);
				mProgDialog.setMessage(msg + "...");
			}
			mProgDialog.show();
		}

		private void stopProgressDialog() {
			if (mProgDialog != null) {
				mProgDialog.dismiss();
				// Clearing the field makes the next start build a fresh dialog carrying the new
				// message.
				mProgDialog = null;
			}
		}

		@Override
		protected void onDestroy() {
			// 页面关闭时取消还没回来的兑换请求
			if (mRequest != null) {
				mRequest.cancel();
			}
			super.onDestroy();
		}
}
