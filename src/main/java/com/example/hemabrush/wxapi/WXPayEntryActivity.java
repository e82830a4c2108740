/*
 * Receives the WeChat SDK callback intent. For a pay-by-WeChat response it passes the error code
 * on as a local broadcast, which OLpayActivity listens for. The activity finishes right after
 * handling, so it never stays on screen.
 */
package com.example.hemabrush.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信支付结果：发应用内广播 TAG_BROADCAST_WEIXIN_PAY（code 为 "0" 即支付成功）
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent mIntent = new Intent("TAG_BROADCAST_WEIXIN_PAY");
			// errCode is an int but is sent as a String, because the receiver reads it with
			// getStringExtra and compares it to "0".
			mIntent.putExtra("code", String.valueOf(resp.errCode));
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
		}
	}
}
