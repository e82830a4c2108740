/*
 * Shows the details of one order. On each resume an order id is taken from the custom JSON of a
 * push-notification click, or else from the intent's "id" extra, and getdetail posts it with
 * Volley. The success listener fills the views, keeps the business name and coordinates, and
 * reveals the order layout. The map button later reads those kept fields to open a geo: URI. A
 * progress dialog covers the request and is dismissed on every listener path.
 */
package com.jalmetor.hemabrush.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getorder_detail;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllActivity extends NetBaseActivity {
	private Intent intent;
	private Context mContext;
	private TextView acar, aphone, alei, aprice, aname,
			aorder,ayutime;
	private ImageView aimg, imgmap, orderallback;
	private ProgDialog sProgDialog;
	private LinearLayout lorder,xianbei;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getorder_detail> mRequest;
	private RelativeLayout rlbei,rltime,rlyutime;
	private TextView abei,aqian,atime,afapiao;
	/**
	 * id starts empty and is replaced on each resume. name is set only by a successful detail
	 * response and becomes the map query.
	 */
	private String id="",name;
	/**
	 * These hold the coordinate strings from the response. They stay null until a detail response
	 * arrives, so a map tap before then shows the no-coordinates toast.
	 */
	private String wei,jing;
	/**
	 * Every detail request is tagged with this value in the queue.
	 */
	private final String TAG = "TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_all);
		mContext = this;
		setview();
	}

	private void setview() {
		// The queue is fetched here in onCreate, so it is ready before onResume calls getdetail.
		mVolleyQueue = MyVolley.getRequestQueue();
		aname = (TextView) findViewById(R.id.aname);
		alei = (TextView) findViewById(R.id.alei);
		aprice = (TextView) findViewById(R.id.aprice);
		aqian = (TextView) findViewById(R.id.aqian);
		atime = (TextView) findViewById(R.id.atime);
		aorder = (TextView) findViewById(R.id.aorder);
		ayutime = (TextView) findViewById(R.id.ayutime);
		abei = (TextView) findViewById(R.id.abei);
		aphone = (TextView) findViewById(R.id.aphone);
		afapiao = (TextView) findViewById(R.id.afapiao);
		acar = (TextView) findViewById(R.id.acar);
		aimg = (ImageView) findViewById(R.id.aimg);
		imgmap = (ImageView) findViewById(R.id.imgmap);
		orderallback = (ImageView) findViewById(R.id.orderallback);
		lorder = (LinearLayout) findViewById(R.id.lorder);
		xianbei = (LinearLayout) findViewById(R.id.xianbei);
		rlbei = (RelativeLayout) findViewById(R.id.rlbei);
		rltime = (RelativeLayout) findViewById(R.id.rltime);
		rlyutime = (RelativeLayout) findViewById(R.id.rlyutime);
		intent = OrderAllActivity.this.getIntent();
		orderallback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Throwing jumps to the catch, which re-checks the same condition to pick the
					// toast. Any other exception, such as no app handling the geo URI, falls to
					// the else branch.
					if(wei==null||jing==null||wei.equals("0.0")||jing.equals("0.0")){
						throw new IllegalStateException();// 没有坐标不开地图，由下面提示
					}
					// For example, wei "31.2", jing "121.4" and name "A" give
					// "geo:31.2,121.4?q=A".
					String addrLo = "geo:"+wei+","+jing+"?q="+name;
					Uri uri = Uri.parse(addrLo );
					Intent it = new Intent(Intent.ACTION_VIEW, uri); //传入含地址的uri
					startActivity(it);
				} catch (Exception e) {
					if(wei==null||jing==null||wei.equals("0.0")||jing.equals("0.0")){
						Utils.showToast(mContext,"暂时没有商家地址坐标信息");
					}else{
						Utils.showToast(mContext, "暂时没有发现本地地图或本地地图不可用");
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void getdetail(String id) {
		// Every path through both listeners below dismisses this dialog.
		startProgressDialog("加载中");
		NetWorkStub stub = new NetWorkBuilder();
		mRequest = new GsonPostRequest<Getorder_detail>(
				"http://203.0.113.10/api/index.php/order_detail", Getorder_detail.class, stub.getdetail(id),
				new Response.Listener<Getorder_detail>() {
					@Override
					public void onResponse(Getorder_detail response) {
						try {
							// Only a result of exactly "1" fills the views. The null check comes
							// first so equals is not called on null.
							if (response.getResult() != null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								aphone.setText(response.getData().getLianxidianhua());
								aname.setText(response.getData().getBusiness_name());
								name = response.getData().getBusiness_name();
								jing = response.getData().getJingdu();
								wei = response.getData().getWeidu();	
								// Codes 1 to 3 pick a label. Any other code leaves the view's
								// current text.
								if (response.getData().getBusiness_car_type().equals("1")) {
									acar.setText("轿车");
								} else if (response.getData().getBusiness_car_type().equals("2")) {
									acar.setText("SUV");
								} else if (response.getData().getBusiness_car_type().equals("3")) {
										acar.setText("MPV");
									}
								if (response
										.getData()
										.getBusiness_clean_type()
										.equals("1")) {
									alei.setText("蒸汽洗");
								} else if (response
										.getData()
										.getBusiness_clean_type()
										.equals("2")) {
									alei.setText("精洗");
								} else if (response
										.getData()
										.getBusiness_clean_type()
										.equals("3")) {
									alei.setText("普通水洗");
								}
								aprice.setText("￥"
										+ response.getData()
												.getBusiness_clean_price());
								// The order type sets both the payment label and the invoice text.
								// An unknown type leaves both unchanged.
								if (response.getData().getOrder_type().equals("2")) {
									aqian.setText("会员");
									afapiao.setText("由河马洗车提供");
								}else if(response.getData().getOrder_type().equals("1")){
									aqian.setText("到店");
									afapiao.setText("由商家提供");
								}else if(response.getData().getOrder_type().equals("3")){
									aqian.setText("支付宝");
									afapiao.setText("由商家提供");
								}else if(response.getData().getOrder_type().equals("4")){
									aqian.setText("微信");
									afapiao.setText("由商家提供");
								}
								// An empty date hides its row. A null date makes equals throw,
								// which ends in the catch below.
								if (!response.getData().getOrder_date().equals("")) {
									rltime.setVisibility(View.VISIBLE);
									atime.setText(Utils.timet(response.getData().getOrder_date()));
								}else{
									rltime.setVisibility(View.GONE);
								}
								if (!response.getData().getAppointment_time().equals("")) {
									rlyutime.setVisibility(View.VISIBLE);
									ayutime.setText(Utils.timet(response.getData().getAppointment_time()));
								}else{
									rlyutime.setVisibility(View.GONE);
								}
								// An empty remark leaves abei as it is.
								if (!response.getData().getOrder_mark().equals("")) {
									abei.setText(response.getData().getOrder_mark());
								}
								aorder.setText(response.getData().getOrder_number());
								stopProgressDialog();
								asyncLoadImageGird(aimg,response.getData().getOrder_image());
								lorder.setVisibility(View.VISIBLE);
							}else{
								stopProgressDialog();
								Utils.toast(OrderAllActivity.this,response.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(OrderAllActivity.this,response.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Turns the Volley error into text for the toast.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(OrderAllActivity.this,
								aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);
	}

	private void startProgressDialog(String msg) {
		// The dialog is built, and its message set, only when none exists. stopProgressDialog
		// nulls it, so the next call builds a fresh dialog with the new message.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(msg + "...");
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeping the new intent lets the next onResume read its "id" extra instead of the
		// original one.
		setIntent(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(OrderAllActivity.this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result means this resume came from a notification click.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this); 
		if (click != null) {
			// 获取自定义key-values
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				JSONObject customJson;
				try {
					customJson = new JSONObject(customContent);
					// If the JSON is malformed or has no "id" key, a JSONException skips the
					// request, the count update and the broadcast.
					id  = customJson.getString("id");
					getdetail(id);
					// Lowers the stored count by one, but never below zero. For example, 3 becomes
					// 2, and 0 stays 0.
					if((Utils.getBookcount(mContext)-1)>=0){
						Utils.saveBookcount(mContext, Utils.getBookcount(mContext)-1);
					}else{
						Utils.saveBookcount(mContext,0);
					}
					Intent intent = new Intent();
					// Broadcasts this action so receivers can refresh their booking info.
					intent.setAction("HomeMapActivity.BookInfo");
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// This runs on every resume without a click, so the details are fetched again each
			// time the activity comes back to the foreground.
			id = getIntent().getStringExtra("id");
			getdetail(id);
		}
	}
}
