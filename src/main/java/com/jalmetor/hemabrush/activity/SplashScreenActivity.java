/*
 * Splash screen that waits two seconds, then opens the onboarding pages on first run or the home
 * map otherwise. onCreate resets the stored check flag and posts message 0 with a 2000 ms delay,
 * and the handler calls enterApp when it arrives. onDestroy removes the pending message so a
 * destroyed instance never launches the next screen. The back key needs two presses within two
 * seconds to exit.
 */
package com.jalmetor.hemabrush.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

//闪屏页
@SuppressLint("HandlerLeak")
public class SplashScreenActivity extends Activity{

	private Context sContext;
	
	/**
	 * Time of the last back press; starting at 0 makes the first press always show the hint.
	 */
	private long sExitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		sContext = this;
		Utils.saveIsCheck(sContext, false);
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	private void enterApp() {
		Intent intent = new Intent();
		if (Utils.getIsNew(sContext)) {
			intent.setClass(sContext, StartActivity.class); 
			startActivity(intent);
			finish();
		}else{
			intent.setClass(sContext, HomeMapActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				 enterApp();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		handler.removeMessages(0);// 旋转后由新的页面进入应用，旧的不再进入
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Example: a press at t=5000 shows the toast and records 5000; a second press at 6500
			// is 1500 ms later and exits, while one at 7500 shows the toast again.
			if ((System.currentTimeMillis() - sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after finishing, not just this screen.
				System.exit(0);
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
