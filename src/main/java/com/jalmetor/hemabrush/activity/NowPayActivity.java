/*
 * Loads one unpaid record from the server and lets the user pay for it. The "cd" extra picks the
 * kind of record: "order" or "yu". setview reads the intent extras and calls getpay or getyupay.
 * Their responses fill the views and also the fields price, qian, lei, car, carType and
 * coupons_id, which the pay button later copies into extras for OLpayActivity. Pay choice 1 opens
 * a password dialog that calls gopay or getppay with the digested password. Choice 2 calls them
 * directly with an empty password, and choice 0 hands off to OLpayActivity. A successful payment,
 * or result code 110 coming back, finishes this screen.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.GetPaybean;
import com.jalmetor.hemabrush.bean.Getgopay;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.JalmetorDialog;

public class NowPayActivity extends Activity {
	/**
	 * Volley tag for the two load requests; GOGOGO below tags getppay and GOGOG tags gopay.
	 */
	private final String TAG = "TAG";
	private final String GOGOG = "GOGOG";
	private final String GOGOGO = "GOGOGO";
	private RequestQueue mVolleyQueue;
	private TextView nowname, nowlei, nowprice, nowtime, nowtext, tvyue,
			nowphone;
	private Button btnnowcar, btnnowsuv, btnnowmpv, btnnowpay, btnuhj;
	private ImageView nowpayback, imgonline, imgye, imggoshop;
	private Intent intent;
	private RelativeLayout rltime;
	private LinearLayout rlrltime;
	private GsonPostRequest<Getgopay> mRequest;
	private GsonPostRequest<GetPaybean> mPayRequest;
	private GsonPostRequest<GetBaseBean> mPayOrderRequest;
	/**
	 * Fields start as "" so the equality checks on lei and the extras sent by the pay button see
	 * empty strings until a load fills them. remark is never assigned in this class, so it is
	 * always sent as "".
	 */
	private String id = "", psd = "", lei = "", price = "", qian = "", car = "", cd = "", carType = "", cleanType = "", time = "", name = "", remark = "", businessId = "", coupons_id = "", order_id = "";

	/**
	 * Holds the password dialog only while it is open; the cancel button dismisses it and sets it
	 * back to null.
	 */
	private JalmetorDialog jalmetorDialog = null;
	/**
	 * Non-null only while a progress dialog is showing; stopProgressDialog sets it back to null.
	 */
	private ProgDialog sProgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now_pay);
		setview();
	}

	private void setview() {
		// One shared queue carries every request this screen makes.
		mVolleyQueue = MyVolley.getRequestQueue();
		nowname = (TextView) findViewById(R.id.nowname);
		nowlei = (TextView) findViewById(R.id.nowlei);
		nowprice = (TextView) findViewById(R.id.nowprice);
		nowtime = (TextView) findViewById(R.id.nowtime);
		nowtext = (TextView) findViewById(R.id.nowtext);
		tvyue = (TextView) findViewById(R.id.tvyue);
		nowphone = (TextView) findViewById(R.id.nowphone);
		btnnowcar = (Button) findViewById(R.id.btnnowcar);
		btnnowsuv = (Button) findViewById(R.id.btnnowsuv);
		btnnowmpv = (Button) findViewById(R.id.btnnowmpv);
		btnnowpay = (Button) findViewById(R.id.btnnowpay);
		btnuhj = (Button) findViewById(R.id.btnuhj);
		nowpayback = (ImageView) findViewById(R.id.nowpayback);
		imgonline = (ImageView) findViewById(R.id.imgonline);
		imgye = (ImageView) findViewById(R.id.imgye);
		imggoshop = (ImageView) findViewById(R.id.imggoshop);
		rltime = (RelativeLayout) findViewById(R.id.rltime);
		rlrltime = (LinearLayout) findViewById(R.id.rlrltime);

		// id, cd, time, name and businessId come from the caller; time, name and businessId are
		// only passed on to OLpayActivity.
		intent = getIntent();
		id = intent.getStringExtra("id");
		cd = intent.getStringExtra("cd");

		time = intent.getStringExtra("time");
		name = intent.getStringExtra("name");
		businessId = intent.getStringExtra("businessId");
		// cd decides which load runs now, and later which payment call and which OLpayActivity
		// extras the pay button uses. order_id reads the same "id" extra as id.
		if (cd.equals("order")) {
			order_id = intent.getStringExtra("id");
			getpay();
		} else if (cd.equals("yu")) {
			order_id = intent.getStringExtra("id");
			getyupay();
		}

		// The three payment images and the pay button share mListener, which switches on the view
		// id.
		imgonline.setOnClickListener(mListener);
		imgye.setOnClickListener(mListener);
		imggoshop.setOnClickListener(mListener);
		btnnowpay.setOnClickListener(mListener);

		nowpayback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Builds a new password dialog on every call and clears psd, so text typed in an earlier
	 * dialog cannot be submitted.
	 */
	private void showDialog() {
		jalmetorDialog = JalmetorDialog.createDialog(this);
		psd = "";
		jalmetorDialog.setTitile("请输入密码");
		jalmetorDialog.setButton("取消", "确认");
		jalmetorDialog.setMessage("");
		jalmetorDialog
				.setOnLeftButtonClickListener(new JalmetorDialog.setOnButton1ClickListener() {
					@Override
					public void setOnButton1Clicked(Button b1) {
						if (jalmetorDialog != null) {
							jalmetorDialog.dismiss();
							jalmetorDialog = null;
						}
					}
				});
		jalmetorDialog
				.setOnRightButtonClickListener(new JalmetorDialog.setOnButton2ClickListener() {
					@Override
					public void setOnButton2Clicked(Button b2) {
						// psd mirrors the edit text through the watcher below, so an empty field
						// is rejected here without any request being sent.
						if (psd.equals("")) {
							Utils.toast(NowPayActivity.this, "请输入密码");
						} else {
							// Password payments pass type "1"; the no-password branches in
							// mListener pass "2".
							if (cd.equals("order")) {
								gopay(psd, "1");
							} else if (cd.equals("yu")) {
								getppay(psd, "1");
							}
						}
					}
				});
		jalmetorDialog
				.setOnEditTextChangedListener(new JalmetorDialog.setTextWatcherListener() {
					@Override
					public void setOnEditTextChanged(EditText edtext) {
						// Runs on each edit, so psd always holds the field's current text when
						// confirm is pressed.
						psd = edtext.getEditableText().toString();
					}
				});
		jalmetorDialog.show();
	}

	/**
	 * Fetches the order's payment details with stub.getgopay(id, uid). On result "1" it fills the
	 * screen and the fields later used for online payment. Any other result shows the server
	 * message.
	 */
	public void getpay() {
		startProgressDialog("加载中");

		String uid = Utils.getUserId(NowPayActivity.this);
		NetWorkStub stub = new NetWorkBuilder();

		mRequest = new GsonPostRequest<Getgopay>("http://203.0.113.1/api/index.php/go_pay ", Getgopay.class,
				stub.getgopay(id, uid), new Response.Listener<Getgopay>() {
					@Override
					public void onResponse(Getgopay response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									stopProgressDialog();
									coupons_id = response.getData()
											.getCoupons_id();

									nowphone.setText(response.getData()
											.getLianxidianhua());

									// The order flow hides both time rows; getyupay shows the
									// clean time instead.
									rlrltime.setVisibility(View.GONE);
									rltime.setVisibility(View.GONE);
									nowprice.setText("￥"
											+ response.getData()
													.getClean_price());
									// Keeps the raw price and coupon amount strings so they can be
									// forwarded as extras unchanged.
									price = response.getData().getClean_price();
									qian = response.getData().getCoupon_money();
									// The coupon button is shown only when coupon_money is a
									// non-empty string.
									if (!qian.equals("")) {
										btnuhj.setVisibility(View.VISIBLE);
										btnuhj.setText("￥"
												+ response.getData()
														.getCoupon_money()
												+ "优惠卷");
									} else {
										btnuhj.setVisibility(View.GONE);
									}
									tvyue.setText("余额："
											+ response.getData()
													.getUser_balance_money()
											+ "元");
									nowname.setText(response.getData()
											.getBusiness_name());
									// Clean type codes "1", "2" and "3" map to a label shown in
									// nowlei and stored in lei. Any other code leaves lei as it
									// was, so no cleantype extra is sent later.
									if (response.getData()
											.getBusiness_clean_type()
											.equals("1")) {
										nowlei.setText("蒸汽洗");
										lei = "蒸汽洗";
									} else if (response.getData()
											.getBusiness_clean_type()
											.equals("2")) {
										nowlei.setText("精洗");
										lei = "精洗";
									} else if (response.getData()
											.getBusiness_clean_type()
											.equals("3")) {
										nowlei.setText("普通水洗");
										lei = "普通水洗";
									}
									// Vehicle defaults to code "1"; clean_car "2" or "3" overrides
									// it below. Any other value keeps this default and leaves the
									// button styles unchanged.
									car = "小汽车";
									carType = "1";

									nowtext.setText(response.getData()
											.getOrder_mark());

									// Marks the chosen size by giving its button the pressed
									// background and white text and turning the car button back to
									// normal. For example, clean_car "2" highlights SUV and sets
									// carType to "2".
									if (response.getData().getClean_car()
											.equals("2")) {
										btnnowcar
												.setBackgroundResource(R.drawable.normalbutton);
										btnnowsuv
												.setBackgroundResource(R.drawable.pressbutton);
										btnnowcar.setTextColor(getResources()
												.getColor(R.color.lan));
										btnnowsuv.setTextColor(getResources()
												.getColor(R.color.white));
										car = "SUV";
										carType = "2";
									} else if (response.getData()
											.getClean_car().equals("3")) {
										btnnowcar
												.setBackgroundResource(R.drawable.normalbutton);
										btnnowmpv
												.setBackgroundResource(R.drawable.pressbutton);
										btnnowcar.setTextColor(getResources()
												.getColor(R.color.lan));
										btnnowmpv.setTextColor(getResources()
												.getColor(R.color.white));
										car = "MPV";
										carType = "3";
									}

								} else {
									// A result other than "1" stops the spinner and shows the
									// server's message.
									stopProgressDialog();
									Utils.toast(NowPayActivity.this,
											response.getMsg().toString());
								}
							} else {
								stopProgressDialog();
								Utils.toast(NowPayActivity.this,
										response.getMsg().toString());
							}
						} catch (Exception e) {
							// Any exception thrown while reading the response still stops the
							// spinner and shows the message, so the screen is not left blocked.
							stopProgressDialog();
							Utils.toast(NowPayActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures are turned into display text by MyVolleyError before
						// the spinner is stopped.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(NowPayActivity.this, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);

	}

	/**
	 * Same flow as getpay, but the body comes from stub.getggpay. It also shows the clean time
	 * formatted by Utils.timet and does not hide the time rows.
	 */
	public void getyupay() {
		startProgressDialog("加载中");
		String uid = Utils.getUserId(NowPayActivity.this);
		NetWorkStub stub = new NetWorkBuilder();
		mRequest = new GsonPostRequest<Getgopay>("http://203.0.113.1/api/index.php/go_pay ", Getgopay.class,
				stub.getggpay(id, uid), new Response.Listener<Getgopay>() {
					@Override
					public void onResponse(Getgopay response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									stopProgressDialog();
									coupons_id = response.getData()
											.getCoupons_id();

									nowphone.setText(response.getData()
											.getLianxidianhua());
									nowtime.setText(Utils.timet(response
											.getData().getClean_time()));
									price = response.getData().getClean_price();
									qian = response.getData().getCoupon_money();
									if (!qian.equals("")) {
										btnuhj.setVisibility(View.VISIBLE);
										btnuhj.setText("￥"
												+ response.getData()
														.getCoupon_money()
												+ "优惠卷");
									} else {
										btnuhj.setVisibility(View.GONE);
									}
									tvyue.setText("余额："
											+ response.getData()
													.getUser_balance_money()
											+ "元");
									nowname.setText(response.getData()
											.getBusiness_name());
									nowname.setText(response.getData()
											.getBusiness_name());
									if (response.getData()
											.getBusiness_clean_type()
											.equals("1")) {
										nowlei.setText("蒸汽洗");
										lei = "蒸汽洗";
									} else if (response.getData()
											.getBusiness_clean_type()
											.equals("2")) {
										nowlei.setText("精洗");
										lei = "精洗";
									} else if (response.getData()
											.getBusiness_clean_type()
											.equals("3")) {
										nowlei.setText("普通水洗");
										lei = "普通水洗";
									}
									// The default vehicle label here differs from getpay, though
									// carType is still "1".
									car = "轿车";
									carType = "1";

									nowtext.setText(response.getData()
											.getOrder_mark());
									nowprice.setText("￥"
											+ response.getData()
													.getClean_price());
									if (response.getData().getClean_car()
											.equals("2")) {
										btnnowcar
												.setBackgroundResource(R.drawable.normalbutton);
										btnnowsuv
												.setBackgroundResource(R.drawable.pressbutton);
										btnnowcar.setTextColor(getResources()
												.getColor(R.color.lan));
										btnnowsuv.setTextColor(getResources()
												.getColor(R.color.white));
										car = "SUV";
										carType = "2";
									} else if (response.getData()
											.getClean_car().equals("3")) {
										btnnowcar
												.setBackgroundResource(R.drawable.normalbutton);
										btnnowmpv
												.setBackgroundResource(R.drawable.pressbutton);
										btnnowcar.setTextColor(getResources()
												.getColor(R.color.lan));
										btnnowmpv.setTextColor(getResources()
												.getColor(R.color.white));
										car = "MPV";
										carType = "3";
									}

								} else {
									stopProgressDialog();
									Utils.toast(NowPayActivity.this,
											response.getMsg().toString());
								}
							} else {
								stopProgressDialog();
								Utils.toast(NowPayActivity.this,
										response.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(NowPayActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(NowPayActivity.this, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);

	}

	/**
	 * Pays a "yu" record. It posts uid, the lowercased digest string from MD5Factory of pwd, id
	 * and the pay type. On result "1" it closes any open password dialog and finishes the
	 * activity.
	 */
	public void getppay(String pwd, String pay) {

		startProgressDialog("加载中");

		String uid = Utils.getUserId(NowPayActivity.this);
		// The digest is computed even when pwd is empty, as in the choice-2 call from mListener.
		MD5Factory md5 = new MD5Factory(pwd);
		md5.digestStr();
		String md5p = md5.getResult().toLowerCase();
		NetWorkStub stub = new NetWorkBuilder();

		mPayRequest = new GsonPostRequest<GetPaybean>("http://203.0.113.1/api/index.php/pay", GetPaybean.class,
				stub.getppp(uid, md5p, id, pay),
				new Response.Listener<GetPaybean>() {
					@Override
					public void onResponse(GetPaybean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									stopProgressDialog();
									// The dialog may be null when this call came from the
									// no-password branch.
									if (jalmetorDialog != null) {
										jalmetorDialog.dismiss();
									}
									finish();
								} else {
									stopProgressDialog();
									Utils.toast(NowPayActivity.this,
											response.getMsg().toString());
								}
							} else {
								stopProgressDialog();
								Utils.toast(NowPayActivity.this,
										response.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(NowPayActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(NowPayActivity.this, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		// GOGOGO separates this request from the load and order-payment requests on the shared
		// queue.
		mPayRequest.setTag(GOGOGO);
		mVolleyQueue.add(mPayRequest);

	}

	/**
	 * Pays an "order" record at the pay_order endpoint, using the same digest, request and
	 * response handling as getppay. type is "1" from the password dialog or "2" from the
	 * no-password choice.
	 */
	public void gopay(String pwd, String type) {
		startProgressDialog("加载中");

		String uid = Utils.getUserId(NowPayActivity.this);
		MD5Factory md5 = new MD5Factory(pwd);
		md5.digestStr();
		String md5p = md5.getResult().toLowerCase();
		NetWorkStub stub = new NetWorkBuilder();

		mPayOrderRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.1/api/index.php/pay_order",
				GetBaseBean.class, stub.getpayorder(uid, md5p, id, type),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									stopProgressDialog();
									if (jalmetorDialog != null) {
										jalmetorDialog.dismiss();
									}
									finish();
								} else {
									stopProgressDialog();
									Utils.toast(NowPayActivity.this,
											response.getMsg().toString());
								}
							} else {
								stopProgressDialog();
								Utils.toast(NowPayActivity.this,
										response.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(NowPayActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(NowPayActivity.this, aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		mPayOrderRequest.setTag(GOGOG);
		mVolleyQueue.add(mPayOrderRequest);

	}

	/**
	 * Shows the yes drawable on the image matching choosePay 0, 1 or 2 and the no drawable on the
	 * other two; other values change nothing.
	 */
	private void changePay() {
		if (choosePay == 0) {
			imgonline.setImageResource(R.drawable.yes);
			imgye.setImageResource(R.drawable.no);
			imggoshop.setImageResource(R.drawable.no);
		} else if (choosePay == 1) {
			imgonline.setImageResource(R.drawable.no);
			imgye.setImageResource(R.drawable.yes);
			imggoshop.setImageResource(R.drawable.no);
		} else if (choosePay == 2) {
			imgonline.setImageResource(R.drawable.no);
			imgye.setImageResource(R.drawable.no);
			imggoshop.setImageResource(R.drawable.yes);
		}
	}

	/**
	 * Starts at 0, so pressing pay before any image is tapped takes the online-payment branch.
	 */
	private int choosePay = 0;

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.imgonline:
				choosePay = 0;
				changePay();
				break;
			case R.id.imgye:
				choosePay = 1;
				changePay();
				break;
			case R.id.imggoshop:
				choosePay = 2;
				changePay();
				break;
			case R.id.btnnowpay:

				// The phone is read from the view that the load response filled, not from a stored
				// field.
				String phone = nowphone.getText().toString();

				// In the order flow, choice 2 pays at once without a password. Choice 1 needs a
				// password unless the account is a third-party login, which is refused with a
				// toast. Choice 0 opens OLpayActivity.
				if (cd.equals("order")) {
					if (choosePay == 2) {
						gopay("", "2");
					} else if (choosePay == 1) {
						if (Utils.getIsThirdCheck(NowPayActivity.this)) {
							Utils.toast(NowPayActivity.this,
									"第三方登录不能进行余额支付，请进行注册!");
						} else {
							showDialog();
						}
					} else if (choosePay == 0) {
						intent = new Intent(NowPayActivity.this,
								OLpayActivity.class);
						// Order payments send type "2" and an empty appointment_id, with order_id
						// set.
						intent.putExtra("type", "2");
						intent.putExtra("lianxidianhua", phone);
						intent.putExtra("lei", lei);
						intent.putExtra("price", price);
						intent.putExtra("qian", qian);
						intent.putExtra("car", car);
						intent.putExtra("cartype", carType);
						// Turns the lei label back into its code, the reverse of the mapping in
						// the load callbacks. If lei is still "", no cleantype extra is added.
						if (lei.equals("蒸汽洗")) {
							intent.putExtra("cleantype", "1");
						} else if (lei.equals("精洗")) {
							intent.putExtra("cleantype", "2");
						} else if (lei.equals("普通水洗")) {
							intent.putExtra("cleantype", "3");
						}
						intent.putExtra("businessId", businessId);
						intent.putExtra("order_id", order_id);
						intent.putExtra("appointment_id", "");
						intent.putExtra("time", time);
						intent.putExtra("remark", remark);
						intent.putExtra("name", name);
						intent.putExtra("coupons_id", coupons_id);
						// Request code 110; onActivityResult reacts to result code 110.
						startActivityForResult(intent, 110);
					}

				} else if (cd.equals("yu")) {
					// The "yu" flow sends type "1" and passes id as appointment_id. Its choices 1
					// and 2 call getppay instead of gopay.
					if (choosePay == 0) {
						intent = new Intent(NowPayActivity.this,
								OLpayActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("lianxidianhua", phone);
						intent.putExtra("lei", lei);
						intent.putExtra("price", price);
						intent.putExtra("qian", qian);
						intent.putExtra("car", car);
						intent.putExtra("order_id", order_id);
						intent.putExtra("cartype", carType);
						if (lei.equals("蒸汽洗")) {
							intent.putExtra("cleantype", "1");
						} else if (lei.equals("精洗")) {
							intent.putExtra("cleantype", "2");
						} else if (lei.equals("普通水洗")) {
							intent.putExtra("cleantype", "3");
						}
						intent.putExtra("businessId", businessId);
						intent.putExtra("appointment_id", id);
						intent.putExtra("time", time);
						intent.putExtra("remark", remark);
						intent.putExtra("name", name);
						intent.putExtra("coupons_id", coupons_id);
						startActivityForResult(intent, 110);
					} else if (choosePay == 1) {
						if (Utils.getIsThirdCheck(NowPayActivity.this)) {
							Utils.toast(NowPayActivity.this,
									"第三方登录不能进行余额支付，请进行注册!");
						} else {
							showDialog();
						}

					}

					else if (choosePay == 2) {
						getppay("", "2");
					}

				}
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Reuses a dialog that is still showing, and only sets the message when the dialog is created.
	 * So a second start before a stop keeps the first message.
	 */
	private void startProgressDialog(String value) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(value + "...");
		}
		sProgDialog.show();
	}

	/**
	 * Setting the field to null makes the next startProgressDialog build a fresh dialog with the
	 * new message.
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode: 110 also closes this screen, and any other result leaves the
		// user here to pick another payment method.
		switch (resultCode) {

		case 110:
			finish();
			break;
		default:
			break;
		}
	}
}
