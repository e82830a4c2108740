/*
 * Lets the user top up a balance with either the Alipay or the WeChat Pay SDK. The amount, bonus
 * text and recharge id arrive as intent extras. Tapping the confirm button posts a recharge
 * request, and a result of "1" returns an order number. That number drives one of two routes: an
 * Alipay order string that is signed and paid on a background thread, with the result coming back
 * through a Handler; or a server call that creates a WeChat prepay order, whose fields fill a
 * PayReq sent to the WeChat app. choosepay picks the route at both steps, and WeChat outcomes
 * return through a local broadcast received while the activity is alive.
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
import com.jalmetor.hemabrush.bean.ChargeDataBaseBean;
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
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChongActivity extends NetBaseActivity {
	private ImageView chongback;
	private Button btnregister;
	private Context mContext;
	private ImageView imgwx;
	private ImageView imgzfb;
    /**
     * Payment route: 0 means Alipay and 1 means WeChat. It starts at 0, so Alipay is selected
     * until the WeChat image is tapped. The response callbacks read it again, so the route is
     * whatever it holds when the server answers.
     */
    private int choosepay= 0;
	private Intent intent;
	private String price;//充值的价钱
	private TextView cprice;
	private TextView cpricetwo;//加赠送的值
	private String qian;
	/**
	 * Sent with the user id and pay type to the recharge endpoint to create the order.
	 */
	private String rechargeId = "";
	private TextView tvgui;
	private ProgDialog mProgDialog;
	 
	/********        微信支付START                     **********/
	private final String TAG_PAY= "pay_chong";    //生成预支付订单
	/**
	 * Both tags label queued requests so that onDestroy can cancel them by tag.
	 */
	private final String TAG_WINXIN_INFO= "weixin_infochong";   //获取微信支付信息
    private RequestQueue mVolleyQueue;
	private WeixinpayBean weixinpayMap;
    private GsonPostRequest<WeixinpayBaseBean> mBaseBeanRequestWinxinInfo;
    private GsonPostRequest<ChargeDataBaseBean> mBaseBeanRequest;
	/**
	 * Created only in genPayReq, so sendPayReq must not run before it.
	 */
	IWXAPI msgApi;
    /**
     * One request object, made in onCreate and refilled with server data on each WeChat payment.
     */
    PayReq req;
	
	/********        下订单,验证信息        **********/
	private String orderNumber = "";
	/**
	 * Never reassigned in this class, so the Alipay subject and body and the WeChat order name all
	 * carry its initial value.
	 */
	private String storeName = "";
    private String URL = "http://203.0.113.10/api/index.php/agreement/chongzhi";
	private String deviceID = "";
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong);
		 mContext = this;
		 
		 mVolleyQueue = MyVolley.getRequestQueue();
		 weixinpayMap = new WeixinpayBean();
		 // The device id read here is passed to the WeChat order-creation request.
		 TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);                
	     deviceID = tm.getDeviceId();  
	     
	     req= new PayReq();  

		 // Registered here and unregistered in onDestroy on the same LocalBroadcastManager, so
		 // WeChat results are only heard while this screen exists.
		 registerBoradcastReceiver();  
		 
		 cprice = (TextView) findViewById(R.id.cprice);
		 cpricetwo = (TextView) findViewById(R.id.cpricetwo);
		 tvgui = (TextView) findViewById(R.id.tvgui);
		 imgzfb = (ImageView) findViewById(R.id.imgzfb);
		 imgwx = (ImageView) findViewById(R.id.imgwx);		 
		 chongback = (ImageView) findViewById(R.id.chongback);
		 btnregister = (Button) findViewById(R.id.btnregister);
		 	
		 intent = getIntent();
		 // These extras may be absent; a null price is caught by the check before any order is
		 // created.
		 price = intent.getStringExtra("price");
		 qian = intent.getStringExtra("qian");
		 rechargeId = intent.getStringExtra("rechargeId");
		 cprice.setText(price);
		 cpricetwo.setText(qian);
		 

		imgzfb.setOnClickListener(mListener);
		imgwx.setOnClickListener(mListener);
		chongback.setOnClickListener(mListener);
		btnregister.setOnClickListener(mListener);	
		tvgui.setOnClickListener(mListener);	
	}
	
	/*****************方法******************/
	private void chooseimg(){
		// Shows the "yes" drawable on the chosen route and "no" on the other; any other value
		// leaves both images unchanged.
		if(choosepay == 0){
			imgzfb.setImageResource(R.drawable.yes);
			imgwx.setImageResource(R.drawable.no);
		}else if(choosepay == 1){
			imgzfb.setImageResource(R.drawable.no);
			imgwx.setImageResource(R.drawable.yes);
		}
	}
	
	private View.OnClickListener mListener = new View.OnClickListener(){
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.chongback:
					finish();
				case R.id.imgzfb:
					choosepay = 0;
					chooseimg();
					break;
				case R.id.imgwx:
					choosepay = 1;
					chooseimg();
					break;
				case R.id.tvgui:
					intent=new Intent(ChongActivity.this,MessageAllActivity.class);
					intent.putExtra("url" , URL);
					intent.putExtra("title" , "");
					startActivity(intent);
					break;	
				case R.id.btnregister:	
					// Only a price that parses as a float or an integer starts an order; otherwise
					// a toast is shown and nothing is sent.
					if (price != null
							&& (Utils.isFloatCode(price) || Utils
									.isIntegerCode(price))) {
						getOrderIDRequest();
					} else {
						Utils.showToast(mContext, "");
					}
					break;
				default:
					break;
				}
			}
		};
		
		//获取充值订单的ID:
		private void getOrderIDRequest() {
			// Shown here and dismissed in both the success and error callbacks of the request.
			startProgressDialog("");
			String pay_type = "";
			// The server expects "3" for Alipay and "4" for WeChat; any other choosepay value
			// sends an empty pay_type.
			if (choosepay == 0) {
				// 支付宝
				pay_type = "3";
			} else if (choosepay == 1) {
				// 微信
				pay_type = "4";
			}
			
			NetWorkStub stub = new NetWorkBuilder();
			mBaseBeanRequest = new GsonPostRequest<ChargeDataBaseBean>(
					"http://203.0.113.10/api/index.php/recharge_pay",
					ChargeDataBaseBean.class,
					stub.getRechargePay(Utils.getUserId(mContext), rechargeId,
							pay_type),
					new Response.Listener<ChargeDataBaseBean>() {
						@Override
						public void onResponse(ChargeDataBaseBean response) {
							stopProgressDialog();
							try {
								// Only the string "1" counts as success; the null check keeps
								// equals from throwing on a missing result.
								if (response.getResult() != null
										&& !response.getResult().equals("")&& response.getResult().equals("1") ) {// 1 成功 0 失败
									// Stored in a field because getOrderInfo and getWeixinPay read
									// it later rather than taking it as an argument.
									orderNumber = response.getData().getOrderNumber();
									if (choosepay == 0) {
										// 支付宝获取订单号
										commitPayByZhifubaoRequest();
									} else if (choosepay == 1) {
										// 微信获取订单号
										commitPayByWeixinRequest();
									}
								} else {
									// 0 失败
									Utils.toast(mContext, response.getMsg()
											.toString());
								}

							} catch (Exception e) {
								// A null data or msg object throws inside the try and ends up here
								// as a fixed toast.
								Utils.toast(mContext, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							stopProgressDialog();
							MyVolleyError aMyVolleyError = new MyVolleyError();
							Utils.toast(mContext, aMyVolleyError.getError(error));
							// This second call does nothing, because the first one already set
							// mProgDialog to null.
							stopProgressDialog();// 结束

						}
					});
			// add the request object to the queue to be executed
			mBaseBeanRequest.setTag(TAG_PAY);
			mVolleyQueue.add(mBaseBeanRequest);
		}
		
		/**
		 * 弹入弹出方法
		 */
		private void startProgressDialog(String content) {
			// The message is set only when a dialog is built; because stopProgressDialog nulls the
			// field, the next start builds a fresh dialog with the new message.
			if (mProgDialog == null) {
				mProgDialog = ProgDialog.createDialog(this);
				mProgDialog.setMessage(content+"...");
			}
			mProgDialog.show();
		}

		private void stopProgressDialog() {
			if (mProgDialog != null) {
				mProgDialog.dismiss();
				mProgDialog = null;
			}
		}
		
		/**
		 * 页面销毁时
		 */
		@Override
		protected void onDestroy() {
			// Cancelling both tags keeps pending responses from reaching callbacks after the
			// activity is gone.
			if(mVolleyQueue != null){
				mVolleyQueue.cancelAll(TAG_PAY);
				mVolleyQueue.cancelAll(TAG_WINXIN_INFO);
			}
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
			stopProgressDialog();
			super.onDestroy();
		}
		
	/**********************支付宝支付************************/
		
		private void commitPayByZhifubaoRequest() {
			pay();
		}
		
		/**********************微信支付*****************************/
		private void commitPayByWeixinRequest() {
			getWeixinPay();
		}
		
		
		/*****************支付宝********************/
		private static final int SDK_PAY_FLAG = 1;


		 // 创建handler
		 private Handler mHandler = new Handler() {
		  // Created on the main thread, so the background pay thread uses it to get back to the
		  // UI. msg.obj holds the raw result string from PayTask.
		  public void handleMessage(Message msg) {
		   switch (msg.what) {
		   case SDK_PAY_FLAG: {
		    PayResult payResult = new PayResult((String) msg.obj);
		    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
		    String resultInfo = payResult.getResult();
		    String resultStatus = payResult.getResultStatus();
		    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		    if (TextUtils.equals(resultStatus, "9000")) {
		    	// 停止dialog
		    	stopProgressDialog();
				// 发广播
				Intent mIntent = new Intent("TAG_BROADCAST");
				// Goes out through Context.sendBroadcast, a global broadcast, not through
				// LocalBroadcastManager, so this activity's own local receiver does not get it.
				mContext.sendBroadcast(mIntent);
				
		     Utils.showToast(mContext, "");
		     finish();
		    } else {
		    	stopProgressDialog();
		     // 判断resultStatus 为非“9000”则代表可能支付失败
		     // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
		     if (TextUtils.equals(resultStatus, "8000")) {
		      Utils.showToast(mContext, "");
		     } else {
		      // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
		      Utils.showToast(mContext, "");
		     }
		    }
		    break;
		   }
		   
		   default:
		    break;
		   }
		  };
		 };
		 
		 /**
		  * Builds the order string, RSA-signs it, URL-encodes only the signature, then appends the
		  * sign and sign_type pairs. PayTask.pay blocks, so it runs on a new thread and posts its
		  * result to mHandler as SDK_PAY_FLAG.
		  */
		 public void pay() {
		  // 订单
		  String orderInfo = getOrderInfo("" + storeName, "" + storeName,
		    price);

		  // 对订单做RSA 签名
		  String sign = sign(orderInfo);
		  try {
		   // 仅需对sign 做URL编码
		   sign = URLEncoder.encode(sign, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
		   // If encoding fails, the unencoded signature is kept and payment still proceeds.
		   e.printStackTrace();
		  }

		  // 完整的符合支付宝参数规范的订单信息
		  final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
		    + getSignType();

		  Runnable payRunnable = new Runnable() {

		   @Override
		   public void run() {
		    // 构造PayTask 对象
		    PayTask alipay = new PayTask((Activity) mContext);
		    // 调用支付接口，获取支付结果
		    String result = alipay.pay(payInfo);

		    Message msg = new Message();
		    msg.what = SDK_PAY_FLAG;
		    msg.obj = result;
		    mHandler.sendMessage(msg);
		   }
		  };

		  // 必须异步调用
		  Thread payThread = new Thread(payRunnable);
		  payThread.start();
		 }

		 /**
		  * create the order info. 创建订单信息
		  * 
		  */
		 public String getOrderInfo(String subject, String body, String price) {
		  // 签约合作者身份ID
		  String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID"
		    + "\"";

		  // 签约卖家支付宝账号
		  orderInfo += "";

		  // 商户网站唯一订单号
		  orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";

		  // 商品名称
		  orderInfo += "&subject=" + "\"" + subject + "\"";

		  // 商品详情
		  orderInfo += "&body=" + "\"" + body + "\"";

		  // 商品金额
		  orderInfo += "&total_fee=" + "\"" + price + "\"";

		  // 服务器异步通知页面路径
		  orderInfo += "&notify_url=" + "\""
		    + "http://203.0.113.10/api/index.php/alipay_notify_url" + "\"";

		  // 服务接口名称， 固定值
		  orderInfo += "&service=\"mobile.securitypay.pay\"";

		  // 支付类型， 固定值
		  orderInfo += "&payment_type=\"1\"";

		  // 参数编码， 固定值
		  orderInfo += "&_input_charset=\"utf-8\"";

		  // 设置未付款交易的超时时间
		  // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		  // 取值范围：1m～15d。
		  // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		  // 该参数数值不接受小数点，如1.5h，可转换为90m。
		  orderInfo += "&it_b_pay=\"30m\"";

		  // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		  orderInfo += "&return_url=\"m.alipay.com\"";

		  // Each value is wrapped in double quotes and the pairs are joined with "&". For example,
		  // order number "A1", an empty subject and body, and price "10" give
		  // ...&out_trade_no="A1"&subject=""&body=""&total_fee="10"&notify_url=...
		  return orderInfo;
		 }

		 /**
		  * sign the order info. 对订单信息进行签名
		  * 
		  * @param content
		  *            待签名订单信息
		  */
		 public String sign(String content) {
		  // Delegates signing of the whole order string to SignUtils; the result is encoded and
		  // appended by pay.
		  return SignUtils.sign(content, "");
		 }

		 /**
		  * get the sign type we use. 获取签名方式
		  * 
		  */
		 public String getSignType() {
		  // Appended after the sign pair, so the final string ends with
		  // sign="..."&sign_type="RSA".
		  return "sign_type=\"RSA\"";
		 }
		 
		 /*********************微信支付***************************/
		 
		 /**
			 * 初始化微信支付: 步骤1为使用appId来获取prepayId
			 */
			private void getWeixinPay(){
	    		// Seconds since the epoch, from genTimeStamp.
	    		String timeStamp = String.valueOf(genTimeStamp());
	    		String price="";
	    		try{
	    		// Converts the yuan string in the field to whole cents, which is what this local
	    		// variable shadows. For example, "12.34" becomes 1234.0, and Math.round gives
	    		// 1234, so the value sent is "1234". If parsing fails, the exception is swallowed
	    		// and the request goes out with an empty price.
	    		price=String.valueOf(Math.round(Double.valueOf(this.price).doubleValue()*100));
	    		}catch (Exception e){
	    			
	    		}
	 	        
				NetWorkStub stub = new NetWorkBuilder();
		    	mBaseBeanRequestWinxinInfo = new GsonPostRequest<WeixinpayBaseBean>("http://203.0.113.10/api/index.php/wx_order_create",
						WeixinpayBaseBean.class,
						stub.getWXOrderCreate(deviceID, price , storeName , orderNumber , timeStamp),
						new Response.Listener<WeixinpayBaseBean>() {
							@Override
							public void onResponse(WeixinpayBaseBean response) {
								stopProgressDialog();
								try {
									if (response.getResult() != null
											&& !response.getResult().equals("") && response.getResult().equals("1")) {
										
										weixinpayMap = response.getData();
										if(weixinpayMap != null){
											// A payment request is only built when the server
											// returned data.
											genPayReq();
										}else{
											Utils.showToast(mContext, "");
										}
									} else {
										Utils.toast(mContext , response.getMsg().toString());
									}
								
								} catch (Exception e) {
									Utils.toast(mContext , "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								stopProgressDialog();
								MyVolleyError aMyVolleyError = new MyVolleyError();
								Utils.toast(mContext , aMyVolleyError.getError(error));
							}
						});
				// add the request object to the queue to be executed
				mBaseBeanRequestWinxinInfo.setTag(TAG_WINXIN_INFO);
				mVolleyQueue.add(mBaseBeanRequestWinxinInfo);
			}
		    
	    	private void genPayReq() {
	    		//微信支付请求对象
	    		msgApi = WXAPIFactory.createWXAPI(mContext, weixinpayMap.getappid() , true);
	    	    msgApi.registerApp(weixinpayMap.getappid());

	    		// Every PayReq field is copied unchanged from the server's prepay data.
	    		req.appId			= weixinpayMap.getappid();
	    		req.partnerId		= weixinpayMap.getpartnerid();
	    		req.prepayId		= weixinpayMap.getprepayid();
	    		req.packageValue	= weixinpayMap.getpackageValue();
	    		req.nonceStr		= weixinpayMap.getnoncestr();
	    		req.timeStamp		= weixinpayMap.gettimestamp();

	    		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
	    		signParams.add(new BasicNameValuePair("appid", req.appId));
	    		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
	    		signParams.add(new BasicNameValuePair("package", req.packageValue));
	    		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
	    		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
	    		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
	    		// The signature is taken as the server computed it; the client does not sign the
	    		// request.
	    		req.sign			= weixinpayMap.getsign();
	    		sendPayReq();//调支付
	    	}
	    	
	    	private void sendPayReq() {
	    		msgApi.registerApp(weixinpayMap.getappid());
	    		// Hands the request to WeChat; this activity learns the outcome only through the
	    		// receiver below.
	    		msgApi.sendReq(req);
	    	}
	    	
	    	private long genTimeStamp() {
	    		// Converts milliseconds to whole seconds, for example 1700000000123 ms becomes
	    		// 1700000000.
	    		return System.currentTimeMillis() / 1000;
	    	}
	    	
	    	/** 注册广播接收者 **/
	    	public void registerBoradcastReceiver() {  
		        IntentFilter myIntentFilter = new IntentFilter();  
		        myIntentFilter.addAction("TAG_BROADCAST_WEIXIN_PAY");  
		        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, myIntentFilter); 
	    	}
	    	
	    	/** 广播接收者 **/
	    	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
			    @Override  
			    public void onReceive(Context context, Intent intent) {  
			    	// TAG_BROADCAST is sent for every WeChat result, but the screen closes only
			    	// when code is "0". Other codes, or a missing code, leave the user here to
			    	// retry.
			    	if (intent.getAction().equals("TAG_BROADCAST_WEIXIN_PAY")) {
						// 发广播
						Intent mIntent = new Intent("TAG_BROADCAST");
						mContext.sendBroadcast(mIntent);
						String code = intent.getStringExtra("code");
						if(code!=null && code.equals("0")){
							finish();
						}
			    	}
			    }  
	    	};
	    	
}
