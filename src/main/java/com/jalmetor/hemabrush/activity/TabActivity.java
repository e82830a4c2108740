/*
 * Menu screen whose rows and name label open other activities through one shared click listener.
 * setview binds the six rows and the name label to mListener, which switches on the clicked view's
 * id. Only the appointment row checks login first, sending users without a stored user id to the
 * login screen.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

public class TabActivity extends Activity {

	private RelativeLayout layout_message, layout_my_order, layout_my_apointment, layout_my_money, layout_my_collect,
			layout_setting;
	private TextView tv_name;
	private Context mContext;
	/**
	 * Reused by every branch; each click overwrites it before starting the activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		setview();
	}

	private void setview() {
		layout_message = (RelativeLayout) findViewById(R.id.layout_message);
		layout_my_order = (RelativeLayout) findViewById(R.id.layout_my_order);
		layout_my_apointment = (RelativeLayout) findViewById(R.id.layout_my_apointment);
		layout_my_money = (RelativeLayout) findViewById(R.id.layout_my_money);
		layout_my_collect = (RelativeLayout) findViewById(R.id.layout_my_collect);
		layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Set before any click can arrive, since the listener builds every intent from it.
		mContext = this;
		layout_message.setOnClickListener(mListener);
		layout_my_order.setOnClickListener(mListener);
		layout_my_apointment.setOnClickListener(mListener);
		layout_my_money.setOnClickListener(mListener);
		layout_my_collect.setOnClickListener(mListener);
		layout_setting.setOnClickListener(mListener);
		tv_name.setOnClickListener(mListener);
	}

	/**
	 * This field is initialised when the activity is constructed, so it already exists when
	 * setview registers it.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_name:
				// The name label opens the personal screen without the login check used for
				// appointments.
				intent = new Intent(mContext, PersonalActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_order:
				intent = new Intent(mContext, OrderActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_apointment:
				// Both null and an empty string count as logged out; SetActivity's logout stores
				// an empty user id, which lands in this branch.
				if (Utils.getUserId(mContext) == null || Utils.getUserId(mContext).length() <= 0) {
					intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(mContext, YuActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.layout_my_money:
				intent = new Intent(mContext, MyWalletActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_collect:
				intent = new Intent(mContext, CollectActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_message:
				intent = new Intent(mContext, MessageActivity.class);
				startActivity(intent);
				break;

			case R.id.layout_setting:
				// Started without a request code, so the result code 101 that SetActivity sets on
				// logout is not delivered here.
				intent = new Intent(mContext, SetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
