/*
 * Shows the user's wallet balance and opens four other screens from rows on the wallet page.
 * user() posts the user id through the shared Volley queue and writes the returned balance, with 元
 * appended, into wprice. It runs once from setview during onCreate and again on every onResume. A
 * single click listener serves the four rows and the back button, choosing its action by view id.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getuser_index;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class MyWalletActivity extends Activity {

	private ImageView walletback;
	private Context mContext;
	private TextView wprice;
	private GsonPostRequest<Getuser_index> mBaseBean;
	private RequestQueue mVolleyQueue;

	private Intent intent;

	private RelativeLayout recharge, coupons, fapiao, wallet;
	private ProgDialog sProgDialog;
	private final String TAG="TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		mVolleyQueue = MyVolley.getRequestQueue();
		setview();

	}

	private void setview() {
		recharge = (RelativeLayout) findViewById(R.id.recharge);
		coupons = (RelativeLayout) findViewById(R.id.coupons);
		fapiao = (RelativeLayout) findViewById(R.id.fapiao);
		wallet = (RelativeLayout) findViewById(R.id.mywallet);
		walletback = (ImageView) findViewById(R.id.walletback);
		mContext = this;
		wprice = (TextView) findViewById(R.id.wprice);
		// The dialog is created once here. The requests from setview and from the first onResume
		// then both run under it, and whichever response arrives first dismisses it.
		startProgressDialog("加载中");
		user();
		recharge.setOnClickListener(mlListener);
		coupons.setOnClickListener(mlListener);
		fapiao.setOnClickListener(mlListener);
		wallet.setOnClickListener(mlListener);
		walletback.setOnClickListener(mlListener);
	}

	// 用户账户信息
	private void user() {
		String uid = Utils.getUserId(mContext);
		NetWorkStub netWorkStub = new NetWorkBuilder();
		mBaseBean = new GsonPostRequest<Getuser_index>("http://203.0.113.10/api/index.php/user_index", Getuser_index.class, netWorkStub.getGetuser(uid),
				new Response.Listener<Getuser_index>() {

					@Override
					public void onResponse(Getuser_index response) {
						try {
							// The dialog is dismissed before parsing, so it closes even if reading
							// the response throws.
							stopProgressDialog();
							// Only a result of "1" is success and shows the balance. Other results
							// show the server's message.
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								wprice.setText(response.getData().getUser_balance_money()+"元");

							} else {
								Utils.toast(mContext, response.getMsg().toString());
							}

						} catch (Exception e) {
							Utils.toast(mContext, "解析失败,请重试");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(mContext, myVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mBaseBean.setTag(TAG);
		mVolleyQueue.add(mBaseBean);

	}

	// 各入口的点击跳转
	private View.OnClickListener mlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case matches a view id registered in setview. An unknown id falls to default
			// and does nothing.
			switch (v.getId()) {
			case R.id.recharge:
				intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
				startActivity(intent);
				break;

			case R.id.coupons:
				intent = new Intent(MyWalletActivity.this, CouponsActivity.class);
				startActivity(intent);
				break;

			case R.id.fapiao:
				intent = new Intent(MyWalletActivity.this, FapiaoActivity.class);
				startActivity(intent);
				break;

			case R.id.mywallet:
				intent = new Intent(MyWalletActivity.this, MyuhjActivity.class);
				intent.putExtra("tag", "0");
				startActivity(intent);
				break;
			case R.id.walletback:
				MyWalletActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds the dialog only when none exists. stopProgressDialog clears the field, so a later
	 * call creates a new one.
	 */
	private void startProgressDialog(String msg) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(msg);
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
	protected void onResume() {
		// Refreshes the balance each time the screen comes back, for example after returning from
		// recharge, without opening a new progress dialog.
		user();
		super.onResume();
	}
}
