/*
 * Pays for an order or appointment online through Alipay or WeChat Pay. onCreate reads the order
 * details from the intent, shows them, and works out the amount due after any discount. The pay
 * button first posts to the olpay endpoint to get an order number. It then either builds and runs
 * an Alipay order string on a worker thread, whose result returns through mHandler, or fetches
 * WeChat prepay parameters and sends a PayReq. The WeChat outcome arrives later as a local
 * broadcast. Both success paths end in paid().
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Goolpaypay;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.WeixinpayBaseBean;
import com.jalmetor.hemabrush.bean.WeixinpayBean;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

//在线支付（订单或预约）：支付宝、微信
public class OLpayActivity extends NetBaseActivity {
	private ImageView olpayback, washimg, priceimg, imgzfb, imgwx;
	private TextView ollei, olcar, olprice, tvsheng, priceuu, allprice;
	private Button btnolpay;
	private Context mContext;
	/**
	 * The selected method: 0 for Alipay (the default) or 1 for WeChat. It is read when building
	 * the olpay request and again when choosing the step that follows its reply.
	 */
	private int choosepay = 0;
	private ProgDialog mProgDialog;
	private String appointment_id = "", order_id = "", coupons_id = "", name = "", lei = "";
	private String payPrice = "";// 实付金额
	/**
	 * Set from the olpay reply. It is used as out_trade_no for Alipay and as the order number in
	 * the WeChat order request, so neither payment step can run before that reply.
	 */
	private String orderNumber = "";
	/**
	 * Stays empty when the telephony service reports no device id. It is sent with the WeChat
	 * order request.
	 */
	private String deviceID = "";

	private final String TAG_OLPAY = "olpay";
	private final String TAG_WINXIN_INFO = "weixin_infool";
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Goolpaypay> mBaseBeanRequest;
	private GsonPostRequest<WeixinpayBaseBean> mBaseBeanRequestWinxinInfo;
	private WeixinpayBean weixinpayMap;
	IWXAPI msgApi;
	PayReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olpay);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		req = new PayReq();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getDeviceId() != null) {
			deviceID = tm.getDeviceId();
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("TAG_BROADCAST_WEIXIN_PAY");
		// The receiver is registered before any payment can start and unregistered in onDestroy,
		// so the WeChat result is caught for as long as the page lives.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);

		olpayback = (ImageView) findViewById(R.id.olpayback);
		washimg = (ImageView) findViewById(R.id.washimg);
		priceimg = (ImageView) findViewById(R.id.priceimg);
		imgzfb = (ImageView) findViewById(R.id.imgzfb);
		imgwx = (ImageView) findViewById(R.id.imgwx);
		ollei = (TextView) findViewById(R.id.ollei);
		olcar = (TextView) findViewById(R.id.olcar);
		olprice = (TextView) findViewById(R.id.olprice);
		tvsheng = (TextView) findViewById(R.id.tvsheng);
		priceuu = (TextView) findViewById(R.id.priceuu);
		allprice = (TextView) findViewById(R.id.allprice);
		btnolpay = (Button) findViewById(R.id.btnolpay);

		Intent intent = getIntent();
		appointment_id = intent.getStringExtra("appointment_id");
		order_id = intent.getStringExtra("order_id");
		coupons_id = intent.getStringExtra("coupons_id");
		name = intent.getStringExtra("name");
		lei = intent.getStringExtra("lei");
		String price = intent.getStringExtra("price");
		String qian = intent.getStringExtra("qian");
		String cleantype = intent.getStringExtra("cleantype");

		ollei.setText(lei);
		olcar.setText(intent.getStringExtra("car"));
		olprice.setText("￥" + price);
		if ("1".equals(cleantype)) {
			washimg.setImageResource(R.drawable.zhengxi);
		} else if ("2".equals(cleantype)) {
			washimg.setImageResource(R.drawable.jingxi);
		} else {
			washimg.setImageResource(R.drawable.puxi);
		}
		payPrice = price;
		// Amount due is price minus discount, floored at zero. Example: price 30 and qian 5.5 give
		// "24.5", while qian 40 gives "0". BigDecimal keeps decimal amounts exact; price must be a
		// number string whenever qian is given.
		if (qian != null && !qian.equals("")) {
			priceuu.setText("-￥" + qian);
			BigDecimal pay = new BigDecimal(price).subtract(new BigDecimal(qian));
			payPrice = pay.signum() < 0 ? "0" : pay.toPlainString();
		} else {
			// With no discount, the discount row is hidden and the full price is charged.
			priceimg.setVisibility(View.GONE);
			tvsheng.setVisibility(View.GONE);
			priceuu.setVisibility(View.GONE);
		}
		allprice.setText("￥" + payPrice);

		olpayback.setOnClickListener(mListener);
		imgzfb.setOnClickListener(mListener);
		imgwx.setOnClickListener(mListener);
		btnolpay.setOnClickListener(mListener);
	}

	/**
	 * Shared by the back button, both method icons and the pay button. Tapping an icon only
	 * records the choice and swaps the yes/no images.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.olpayback:
				finish();
				break;
			case R.id.imgzfb:
				choosepay = 0;
				imgzfb.setImageResource(R.drawable.yes);
				imgwx.setImageResource(R.drawable.no);
				break;
			case R.id.imgwx:
				choosepay = 1;
				imgzfb.setImageResource(R.drawable.no);
				imgwx.setImageResource(R.drawable.yes);
				break;
			case R.id.btnolpay:
				getOrderRequest();
				break;
			default:
				break;
			}
		}
	};

	// 生成在线支付的订单号
	private void getOrderRequest() {
		// The dialog stays up through the follow-on payment step. It is dismissed on failure here,
		// by mHandler for Alipay, or by the WeChat order reply.
		startProgressDialog("");
		// 3 支付宝，4 微信
		String pay_type = choosepay == 0 ? "3" : "4";
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<Goolpaypay>(
				"http://203.0.113.10/api/index.php/olpay",
				Goolpaypay.class,
				stub.getolpay(Utils.getUserId(mContext), appointment_id, order_id, pay_type, coupons_id),
				new Response.Listener<Goolpaypay>() {
					@Override
					public void onResponse(Goolpaypay response) {
						// Any exception, including a null data object, lands in the catch below
						// and shows the parse-failure toast.
						try {
							if (response.getResult() != null && response.getResult().equals("1")) {
								orderNumber = response.getData().getOrder_number();
								if (choosepay == 0) {
									pay();
								} else {
									getWeixinPay();
								}
							} else {
								stopProgressDialog();
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(mContext, "解析失败,请重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mBaseBeanRequest.setTag(TAG_OLPAY);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	// 付款完成：通知调用的页面一起关闭
	private void paid() {
		// Reached from mHandler for Alipay and from the broadcast receiver for WeChat. Both run on
		// the main thread, so the toast and finish are allowed here.
		Utils.showToast(mContext, "支付成功");
		setResult(110);
		finish();
	}

	/*****************支付宝********************/
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * The handler is created during construction on the main thread, so messages sent from the pay
	 * thread are handled where views and toasts may be used.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				stopProgressDialog();
				// Only resultStatus is read. "9000" leads to paid(), "8000" to the
				// pending-confirmation toast, and anything else to the failure toast.
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					paid();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Utils.showToast(mContext, "支付结果确认中");
				} else {
					Utils.showToast(mContext, "支付失败");
				}
			}
		};
	};

	public void pay() {
		// The signature is URL-encoded and appended, quoted, with sign_type RSA after the order
		// fields. The result has the form partner="…"&out_trade_no="…"…&sign="…"&sign_type="RSA".
		String orderInfo = getOrderInfo(name, lei, payPrice);
		String sign = SignUtils.sign(orderInfo, "");
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

		// PayTask.pay blocks until the Alipay flow returns. It therefore runs on a new thread and
		// hands its result string back through mHandler with SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity) mContext);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		new Thread(payRunnable).start();
	}

	/**
	 * Builds key="value" pairs joined by &. subject comes from name, body from lei and total_fee
	 * from payPrice. orderNumber must already hold the olpay reply's number.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10/api/index.php/alipay_notify_url" + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/*********************微信支付***************************/
	private void getWeixinPay() {
		String fee = "";
		try {
			// WeChat amounts are whole fen: yuan times 100, rounded. Example: 24.5 becomes "2450",
			// and 0.29*100 = 28.999… still rounds to "29". If payPrice is not a number, fee stays
			// an empty string.
			fee = String.valueOf(Math.round(Double.valueOf(payPrice).doubleValue() * 100));
		} catch (Exception e) {
		}
		NetWorkStub stub = new NetWorkBuilder();
		// The last argument is the current Unix time in seconds.
		mBaseBeanRequestWinxinInfo = new GsonPostRequest<WeixinpayBaseBean>(
				"http://203.0.113.10/api/index.php/wx_order_create",
				WeixinpayBaseBean.class,
				stub.getWXOrderCreate(deviceID, fee, name, orderNumber, String.valueOf(System.currentTimeMillis() / 1000)),
				new Response.Listener<WeixinpayBaseBean>() {
					@Override
					public void onResponse(WeixinpayBaseBean response) {
						// The dialog is dismissed as soon as the reply arrives, before the WeChat
						// app opens.
						stopProgressDialog();
						try {
							if (response.getResult() != null && response.getResult().equals("1")
									&& response.getData() != null) {
								weixinpayMap = response.getData();
								// The app id only arrives with this reply, so the API object is
								// created and registered only now. Each PayReq field is then
								// copied one to one from the reply.
								msgApi = WXAPIFactory.createWXAPI(mContext, weixinpayMap.getappid(), true);
								msgApi.registerApp(weixinpayMap.getappid());
								req.appId = weixinpayMap.getappid();
								req.partnerId = weixinpayMap.getpartnerid();
								req.prepayId = weixinpayMap.getprepayid();
								req.packageValue = weixinpayMap.getpackageValue();
								req.nonceStr = weixinpayMap.getnoncestr();
								req.timeStamp = weixinpayMap.gettimestamp();
								req.sign = weixinpayMap.getsign();
								// sendReq only hands the request to WeChat. The payment outcome
								// comes back later through the TAG_BROADCAST_WEIXIN_PAY broadcast.
								msgApi.sendReq(req);
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(mContext, "解析失败,请重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mBaseBeanRequestWinxinInfo.setTag(TAG_WINXIN_INFO);
		mVolleyQueue.add(mBaseBeanRequestWinxinInfo);
	}

	// 微信支付结果（WXPayEntryActivity 发的广播）
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only code "0" counts as paid; every other code shows the failure toast.
			if ("0".equals(intent.getStringExtra("code"))) {
				paid();
			} else {
				Utils.showToast(mContext, "支付失败");
			}
		}
	};

	/**
	 * Uses the same pattern as CollectActivity: create once, null on dismiss, so a message set
	 * here only applies to a newly created dialog.
	 */
	private void startProgressDialog(String content) {
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(content + "...");
		}
		mProgDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			mProgDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both request kinds and drops the receiver, so no reply or broadcast reaches this
		// page after it is destroyed.
		mVolleyQueue.cancelAll(TAG_OLPAY);
		mVolleyQueue.cancelAll(TAG_WINXIN_INFO);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		stopProgressDialog();
		super.onDestroy();
	}
}
