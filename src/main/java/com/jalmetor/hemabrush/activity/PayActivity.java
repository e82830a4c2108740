/*
 * Lets the user order a wash for one business and pay for it by one of three payment methods.
 * Setup reads the business id, wash type and name from the launching intent and calls getbus,
 * which fetches the prices, the coupon, the contact phone and the balance, and stores them in
 * fields. The vehicle buttons and payment icons only update chooseTag and choosePay, and vehicle
 * changes also re-fetch the prices. The pay button checks the phone number and then calls getppay.
 * That call either hands the created order to OLpayActivity or opens OrderActivity. Both requests
 * share one Volley queue and one progress dialog that is rebuilt on each start and stop cycle.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetPaybean;
import com.jalmetor.hemabrush.bean.Getreadypay;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.JalmetorDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Screen state sits in fields that the network callbacks read and write. Results from getbus must
 * therefore arrive before getppay sends price, qian and coupons_id on to the next screen.
 */
public class PayActivity extends Activity {
	private Button btncar, btnsuv, btnmpv, btnolpay, btnuhj, btnpay;
	private ImageView imgonline, imgye, imggoshop, payback;
	private RelativeLayout rltime;
	// 定义 tag
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG = "TAG";
	/**
	 * Shared queue taken from MyVolley in setview, and both getbus and getppay add their requests
	 * to it.
	 */
	private RequestQueue mVolleyQueue;
	// 返回数据
	private GsonPostRequest<Getreadypay> mBaseBeanRequest;
	private TextView tvyue, payname, paylei, payprice;
	private EditText tvphone, etetpay;
	private Intent intent;
	/**
	 * id, lei and name come from the intent. price, qian and coupons_id are filled by a successful
	 * getbus, psd by the password dialog, and orderId by a successful pay response. time stays
	 * empty here, so getDateToStringEx falls back to the current time.
	 */
	private String id = "", lei = "", time = "", name = "", orderId, price = "",
			qian = "", psd = "", coupons_id = "";
	private ProgDialog sProgDialog = null;
	// 定义 tag
	private final String GOGOGO = "GOGOGO";
	private GsonPostRequest<GetPaybean> mPayRequest;// 返回数据
	private JalmetorDialog jalmetorDialog = null;
	/**
	 * chooseTag picks the vehicle (0 car, 1 SUV, 2 MPV), which is sent as car type "1" to "3" and
	 * used as the price list index. choosePay picks online (0), balance (1) or in-shop (2)
	 * payment, which is sent as pay type "3", "1" or "2".
	 */
	private int chooseTag = 0, choosePay = 0;
	private String orderNumber = "";
	StringBuilder str = new StringBuilder("");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		setview();
	}

	private void setview() {
		// The queue must be set before getbus runs at the end of this method.
		mVolleyQueue = MyVolley.getRequestQueue();
		btncar = (Button) findViewById(R.id.btncar);
		btnsuv = (Button) findViewById(R.id.btnsuv);
		btnmpv = (Button) findViewById(R.id.btnmpv);
		btnolpay = (Button) findViewById(R.id.btnolpay);
		btnuhj = (Button) findViewById(R.id.btnuhj);
		btnpay = (Button) findViewById(R.id.btnpay);
		imgonline = (ImageView) findViewById(R.id.imgonline);
		imgye = (ImageView) findViewById(R.id.imgye);
		imggoshop = (ImageView) findViewById(R.id.imggoshop);
		rltime = (RelativeLayout) findViewById(R.id.rltime);
		tvphone = (EditText) findViewById(R.id.tvphone);
		payname = (TextView) findViewById(R.id.payname);
		paylei = (TextView) findViewById(R.id.paylei);
		payprice = (TextView) findViewById(R.id.payprice);
		tvyue = (TextView) findViewById(R.id.tvyue);
		etetpay = (EditText) findViewById(R.id.etetpay);
		payback = (ImageView) findViewById(R.id.payback);
		intent = getIntent();
		id = intent.getStringExtra("id");
		lei = intent.getStringExtra("lei");
		name = intent.getStringExtra("name");
		btncar.setOnClickListener(mListener);
		btnsuv.setOnClickListener(mListener);
		btnmpv.setOnClickListener(mListener);
		imgonline.setOnClickListener(mListener);
		imgye.setOnClickListener(mListener);
		imggoshop.setOnClickListener(mListener);
		rltime.setOnClickListener(mListener);
		btnpay.setOnClickListener(mListener);
		payback.setOnClickListener(mListener);
		payname.setText(name);
		paylei.setText(lei);
		// The wash type name maps to clean type "1", "2" or "3". Any other name sends no price
		// request, so the price and balance labels stay as laid out.
		if (lei.equals("蒸汽洗")) {
			getbus(id, "1");
		} else if (lei.equals("精洗")) {
			getbus(id, "2");
		} else if (lei.equals("普通水洗")) {
			getbus(id, "3");
		}
	}

	/**
	 * 将字符串转为时间戳
	 */
	public static long getDateToStringEx(String time) {
		// The pattern has two spaces between date and time, so only strings in that exact form
		// parse. On ParseException, d keeps the current time from new Date(), so an empty string
		// yields now.
		final SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		Date d = new Date();
		try {
			d = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Converts milliseconds to whole seconds by integer division, so 1999 ms gives 1.
		return d.getTime() / 1000l;
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The vehicle cases repeat the price request because the shown price is picked from
			// the response by chooseTag, so a new choice needs fresh data.
			switch (v.getId()) {
			case R.id.btncar:
				chooseTag = 0;
				// changeTag runs before the request so the buttons restyle at once, even if the
				// request fails.
				changeTag();
				if (lei.equals("蒸汽洗")) {
					getbus(id, "1");
				} else if (lei.equals("精洗")) {
					getbus(id, "2");
				} else if (lei.equals("普通水洗")) {
					getbus(id, "3");
				}
				break;
			case R.id.btnsuv:
				chooseTag = 1;
				changeTag();
				if (lei.equals("蒸汽洗")) {
					getbus(id, "1");
				} else if (lei.equals("精洗")) {
					getbus(id, "2");
				} else if (lei.equals("普通水洗")) {
					getbus(id, "3");
				}
				break;
			case R.id.btnmpv:
				chooseTag = 2;
				changeTag();
				if (lei.equals("蒸汽洗")) {
					getbus(id, "1");
				} else if (lei.equals("精洗")) {
					getbus(id, "2");
				} else if (lei.equals("普通水洗")) {
					getbus(id, "3");
				}
				break;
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
			case R.id.payback:
				finish();
				break;
			case R.id.btnpay:
				// The phone must be non-empty and exactly 11 characters long. No digit check is
				// made here.
				if (tvphone.getText().toString().equals("")) {
					Utils.toast(PayActivity.this, "请填写手机号");
				} else if (tvphone.length() != 11) {
					Utils.toast(PayActivity.this, "请填写正确格式的手机号");
				} else {
					// 0在线支付 1余额支付 2到店支付
					if (choosePay == 0) {
						String carType = "";
						if (chooseTag == 0) {
							carType = "1";
						} else if (chooseTag == 1) {
							carType = "2";
						} else if (chooseTag == 2) {
							carType = "3";
						}
						// Online payment sends an empty password, which getppay still hashes, and
						// pay type "3".
						getppay("", etetpay.getText().toString(), carType, "3");
					} else if (choosePay == 1) {
						// 判断是否三方登录
						if (Utils.getIsThirdCheck(PayActivity.this)) {
							Utils.toast(PayActivity.this, "第三方登录不能进行余额支付，请进行注册!");
						} else {
							showDialog();
						}

					} else if (choosePay == 2) {
						String carType = "";
						if (chooseTag == 0) {
							carType = "1";
						} else if (chooseTag == 1) {
							carType = "2";
						} else if (chooseTag == 2) {
							carType = "3";
						}
						// In-shop payment also sends an empty password, with pay type "2".
						getppay("", etetpay.getText().toString(), carType, "2");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows the progress dialog and posts the business id, clean type and stored user id. Each
	 * response path or error path closes the dialog again.
	 */
	public void getbus(String id, String cleanType) {
		startProgressDialog("加载中");
		String uid = Utils.getUserId(PayActivity.this);
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<Getreadypay>("http://203.0.113.10/api/index.php/ready_pay", Getreadypay.class,
				stub.getready_pay(id, cleanType, uid), new Response.Listener<Getreadypay>() {

					@Override
					public void onResponse(Getreadypay response) {
						try {
							// A null or empty result counts as failure, and the server message is
							// shown.
							if (response.getResult() == null
									|| response.getResult().equals("")) {
								stopProgressDialog();
								Utils.toast(PayActivity.this, response.getMsg()
										.toString());
							} else {
								if (response.getResult().equals("1")) {
									stopProgressDialog();
									coupons_id = response.getData()
											.getCoupons_id();
									// Fills the phone field with the stored contact number, which
									// overwrites anything the user typed before the reload.
									tvphone.setText(response.getData()
											.getUser_lianxidianhua());
									// Sets the price from entry 0 first, and the branches below
									// replace it with the entry for chooseTag. With chooseTag 2
									// and a list of only two entries, get(2) throws, and the catch
									// shows the message.
									payprice
											.setText("￥"
													+ response
															.getData()
															.getBusiness_price()
															.get(0)
															.getBusiness_clean_price());
									if (chooseTag == 0) {
										payprice.setText("￥"
												+ response
														.getData()
														.getBusiness_price()
														.get(0)
														.getBusiness_clean_price());
										// price is kept as the server string and later passed to
										// OLpayActivity unchanged.
										price = response
												.getData()
												.getBusiness_price()
												.get(0)
												.getBusiness_clean_price();
									} else if (chooseTag == 1) {
										payprice.setText("￥"
												+ response
														.getData()
														.getBusiness_price()
														.get(1)
														.getBusiness_clean_price());
										price = response
												.getData()
												.getBusiness_price()
												.get(1)
												.getBusiness_clean_price();
									} else if (chooseTag == 2) {
										payprice.setText("￥"
												+ response
														.getData()
														.getBusiness_price()
														.get(2)
														.getBusiness_clean_price());
										price = response
												.getData()
												.getBusiness_price()
												.get(2)
												.getBusiness_clean_price();
									}
									// An empty coupon amount hides the coupon button. Otherwise
									// the button shows, for example, "￥5优惠券" for an amount of "5".
									qian = response.getData()
											.getCoupons_price();
									if (qian.equals("")) {
										btnuhj.setVisibility(View.GONE);
									} else {
										btnuhj.setVisibility(View.VISIBLE);
										btnuhj.setText("￥" + qian + "优惠券");
									}
									tvyue.setText("余额: "
											+ response.getData()
													.getUser_balance_money()
											+ "元");
								} else {
									stopProgressDialog();
									Utils.toast(PayActivity.this, response
											.getMsg().toString());
								}
							}
						} catch (Exception e) {
							// Any exception while reading the response, such as missing data,
							// closes the dialog and shows the response message.
							stopProgressDialog();
							Utils.toast(PayActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(PayActivity.this, aMyVolleyError
								.getError(error));
						stopProgressDialog();
					}
				});
		// The tag marks the request in the queue, and the pay request uses a different tag.
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	// 提交支付请求
	public void getppay(String md5, String remark, String car, String type) {
		// The phone is read once here, so the same value is posted and later passed to
		// OLpayActivity.
		final String lianxidianhua = tvphone.getText().toString();
		startProgressDialog("加载中");
		String uid = Utils.getUserId(PayActivity.this);
		// The md5 parameter arrives as the plain password, or as an empty string for the online
		// and in-shop methods. It is replaced by its lowercased digest before posting.
		MD5Factory md5Factory = new MD5Factory(md5);
		md5Factory.digestStr();
		String result = md5Factory.getResult();
		md5 = result.toLowerCase();
		// Derived again from lei with the same mapping as setview. An unknown type posts an empty
		// clean type.
		String cleantype = "";
		if (lei.equals("蒸汽洗")) {
			cleantype = "1";
		} else if (lei.equals("精洗")) {
			cleantype = "2";
		} else if (lei.equals("普通水洗")) {
			cleantype = "3";
		}
		NetWorkStub stub = new NetWorkBuilder();
		Map<String, String> getpppp = stub.getpppp(uid, md5, remark, car,
				cleantype, type, id, lianxidianhua);
		Response.Listener<GetPaybean> successListener = new Response.Listener<GetPaybean>() {

			@Override
			public void onResponse(GetPaybean response) {
				try {
					if (response.getResult() == null
							|| response.getResult().equals("")) {
						stopProgressDialog();
						Utils.toast(PayActivity.this, response.getMsg()
								.toString());
					} else {
						if (response.getResult().equals("1")) {
							stopProgressDialog();
							// Balance and in-shop orders are complete once the server accepts
							// them. The password dialog, if still open, is dismissed before moving
							// to OrderActivity and closing this screen.
							if (choosePay == 1 || choosePay == 2) {
								if (jalmetorDialog != null) {
									jalmetorDialog.dismiss();
								}
								intent = new Intent(PayActivity.this,
										OrderActivity.class);
								startActivity(intent);
								finish();
							}
							// Online payment continues in OLpayActivity with the new order's id
							// and number, plus every value it needs to show and pay the order.
							if (choosePay == 0) {
								orderId = response.getData().getOrder_id();
								orderNumber = response.getData()
										.getOrder_number();
								intent = new Intent(PayActivity.this,
										OLpayActivity.class);
								intent.putExtra("lei", lei);
								intent.putExtra("type", "2");
								intent.putExtra("lianxidianhua", lianxidianhua);
								if (chooseTag == 0) {
									intent.putExtra("car", "轿车");
									intent.putExtra("cartype", "1");
								} else if (chooseTag == 1) {
									intent.putExtra("car", "SUV");
									intent.putExtra("cartype", "2");
								} else if (chooseTag == 2) {
									intent.putExtra("car", "商务车");
									intent.putExtra("cartype", "3");
								}
								if (lei.equals("蒸汽洗")) {
									intent.putExtra("cleantype", "1");
								} else if (lei.equals("精洗")) {
									intent.putExtra("cleantype", "2");
								} else if (lei.equals("普通水洗")) {
									intent.putExtra("cleantype", "3");
								}
								intent.putExtra("price", price);
								intent.putExtra("qian", qian);
								intent.putExtra("businessId", id);
								// Sent as epoch seconds in string form. Because time is empty
								// here, this is the current time.
								intent.putExtra("time", String
										.valueOf(getDateToStringEx(time)));
								intent.putExtra("remark", etetpay.getText()
										.toString());
								intent.putExtra("name", name);
								intent.putExtra("appointment_id", "");
								intent.putExtra("order_id", orderId);
								intent.putExtra("orderNumber", orderNumber);
								intent.putExtra("coupons_id", coupons_id);
								// Opened for a result. onActivityResult closes this screen when
								// OLpayActivity returns result code 110.
								startActivityForResult(intent, 110);
							}
						} else {
							stopProgressDialog();
							Utils.toast(PayActivity.this, response.getMsg()
									.toString());
						}
					}
				} catch (Exception e) {
					// A failure while reading the pay response only closes the dialog and shows no
					// message.
					stopProgressDialog();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(PayActivity.this, aMyVolleyError.getError(error));
				stopProgressDialog();
			}
		};
		mPayRequest = new GsonPostRequest<GetPaybean>("http://203.0.113.10/api/index.php/pay",
				GetPaybean.class, getpppp, successListener, errorListener);
		mPayRequest.setTag(GOGOGO);
		mVolleyQueue.add(mPayRequest);
	}

	private void changeTag() {
		// Exactly one of the three vehicle buttons gets the pressed background and white text, and
		// the other two get the normal look. A value outside 0 to 2 changes nothing.
		if (chooseTag == 0) {
			btncar.setBackgroundResource(R.drawable.pressbutton);
			btnsuv.setBackgroundResource(R.drawable.normalbutton);
			btnmpv.setBackgroundResource(R.drawable.normalbutton);
			btncar.setTextColor(getResources().getColor(R.color.white));
			btnsuv.setTextColor(getResources().getColor(R.color.lan));
			btnmpv.setTextColor(getResources().getColor(R.color.lan));
		}
		if (chooseTag == 1) {
			btncar.setBackgroundResource(R.drawable.normalbutton);
			btnsuv.setBackgroundResource(R.drawable.pressbutton);
			btnmpv.setBackgroundResource(R.drawable.normalbutton);
			btncar.setTextColor(getResources().getColor(R.color.lan));
			btnsuv.setTextColor(getResources().getColor(R.color.white));
			btnmpv.setTextColor(getResources().getColor(R.color.lan));
		}
		if (chooseTag == 2) {
			btncar.setBackgroundResource(R.drawable.normalbutton);
			btnsuv.setBackgroundResource(R.drawable.normalbutton);
			btnmpv.setBackgroundResource(R.drawable.pressbutton);
			btncar.setTextColor(getResources().getColor(R.color.lan));
			btnsuv.setTextColor(getResources().getColor(R.color.lan));
			btnmpv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/*
	 * 输入支付密码的对话框
	 */
	private void showDialog() {
		// Builds a fresh password dialog each time and clears psd, so an old entry is never sent.
		jalmetorDialog = JalmetorDialog.createDialog(PayActivity.this);
		psd = "";
		jalmetorDialog.setTitile("请输入密码");

		jalmetorDialog.setButton("取消", "确认");

		jalmetorDialog.setMessage("");
		jalmetorDialog
				.setOnLeftButtonClickListener(new JalmetorDialog.setOnButton1ClickListener() {

					@Override
					public void setOnButton1Clicked(Button leftButton) {
						// Nulling the field lets the pay callback skip dismissing a dialog that is
						// already closed.
						if (jalmetorDialog != null) {
							jalmetorDialog.dismiss();
							jalmetorDialog = null;
						}
					}
				});
		jalmetorDialog
				.setOnRightButtonClickListener(new JalmetorDialog.setOnButton2ClickListener() {
					@Override
					public void setOnButton2Clicked(Button rightButton) {
						String carType = "";
						if (chooseTag == 0) {
							carType = "1";
						} else if (chooseTag == 1) {
							carType = "2";
						} else if (chooseTag == 2) {
							carType = "3";
						}
						// psd is kept current by the text watcher below. An empty entry only shows
						// a toast and leaves the dialog open.
						if (psd.equals("")) {
							Utils.toast(PayActivity.this, "请输入密码");
						} else {
							getppay(psd, etetpay.getText().toString(), carType,
									"1");
						}
					}
				});
		jalmetorDialog
				.setOnEditTextChangedListener(new JalmetorDialog.setTextWatcherListener() {

					@Override
					public void setOnEditTextChanged(EditText editText) {
						psd = editText.getEditableText().toString();
					}

				});
		jalmetorDialog.show();
	}

	private void changePay() {
		// Shows the yes image on the chosen method and the no image on the other two, in step with
		// choosePay.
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

	private void startProgressDialog(String message) {
		// An existing dialog is reused with its first message, and only a new dialog gets the
		// given text plus "...".
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(message + "...");
		}

		sProgDialog.show();
	}

	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			// Nulling the field makes the next start create a new dialog.
			sProgDialog = null;
		}
	}

	// resultCode 为 110 时关闭当前页面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 110 matters here. The request code is not checked, so any child
		// returning 110 closes this screen.
		switch (resultCode) {
		case 110:
			finish();
			break;
		default:
			break;
		}

	}
}
