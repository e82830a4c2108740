/*
 * A screen of five buttons that share one click listener; each button starts a different activity:
 * login, sell, tab, home map or share.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.hemabrush.R;

public class MainActivity extends Activity {

	/**
	 * Reused for each navigation and holds only the most recently built intent.
	 */
	private Intent intent;
	private Button btnsell;
	private Button left_tab;
	private Button btnlogin;// 登录
	private Button btnhome;// 返回首页
	private Button btnshare;// 分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btnsell = (Button) findViewById(R.id.btnsell);
		left_tab = (Button) this.findViewById(R.id.left_tab);
		btnlogin = (Button) this.findViewById(R.id.btnlogin);
		btnhome = (Button) this.findViewById(R.id.btnhome);
		btnshare = (Button) this.findViewById(R.id.btnshare);
		btnsell.setOnClickListener(mListener);
		left_tab.setOnClickListener(mListener);
		btnlogin.setOnClickListener(mListener);
		btnhome.setOnClickListener(mListener);
		btnshare.setOnClickListener(mListener);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on view id; an id not listed falls through the switch with no action.
			switch (v.getId()) {
			case R.id.btnlogin:
				intent = new Intent(MainActivity.this, LoginActivity.class);// 跳转到登录页
				startActivity(intent);
				break;
			case R.id.btnsell:
				intent = new Intent(MainActivity.this, SellActivity.class);
				startActivity(intent);
				break;
			case R.id.left_tab:
				intent = new Intent(MainActivity.this, TabActivity.class);
				startActivity(intent);
				// Called right after startActivity so that the opening of TabActivity uses the
				// in_from_right and out_to_left animations instead of the default transition.
				MainActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			case R.id.btnhome:
				intent = new Intent(MainActivity.this, HomeMapActivity.class);// 跳转到地图首页
				startActivity(intent);
				break;
			case R.id.btnshare:
				intent = new Intent(MainActivity.this, ShareActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
