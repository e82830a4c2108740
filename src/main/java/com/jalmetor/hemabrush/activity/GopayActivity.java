/*
 * Booking screen for a car wash on one listing. It reads the listing id, service label and title
 * from the launching Intent, turns the label into a service code, and asks the server for prices
 * and the user's contact phone. The car-type buttons store the chosen type in chooseTag, restyle
 * themselves and fetch prices again; the response then shows the price entry at that index. The
 * pay button checks the picked time and phone, turns the time into a seconds timestamp and posts
 * the appointment. On success it opens YuActivity and closes itself, and both requests share one
 * progress dialog that each callback dismisses.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.jalmetor.hemabrush.bean.Getappointment;
import com.jalmetor.hemabrush.bean.Getreadypay;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.DateTimePickDialogUtil;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GopayActivity extends Activity {
	private ImageView gopayback;
	private Button btncar, btnsuv, btnmpv, btngopay;
	private RelativeLayout rltime;
	private TextView tvlei, tvtitle, tvprice, tvtime;
	private EditText etpay, etphone;
	/**
	 * Holds the service label from the Intent until setview replaces it with code "1", "2" or "3".
	 * An unrecognised label stays as text and is later sent as is by both requests.
	 */
	private String lei = "";
	private String title = "";
	private String id = "";
	private String time = "";
	/**
	 * Car type code sent with the appointment, set from chooseTag on each pay tap: 0 gives "1", 1
	 * gives "2" and 2 gives "3".
	 */
	private String car = "";
	private String appointmentId = "";
	private Intent intent;
	private int chooseTag = 0; // 选择车型 0:小车 1:SUV 2:MPV
	/**
	 * One shared dialog. startProgressDialog creates it lazily and stopProgressDialog sets it back
	 * to null, so the next request builds a fresh dialog with its own message.
	 */
	private ProgDialog sProgDialog;
	StringBuilder str = new StringBuilder("");
	/**
	 * The tags set on these requests let RequestQueue.cancelAll remove them by tag.
	 */
	private GsonPostRequest<Getappointment> mBaseBeanRequest;
	private GsonPostRequest<Getreadypay> mRequest;
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG = "TAG";
	/** 请求队列 */
	private RequestQueue mVolleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gopay);
		setview();
	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		rltime = (RelativeLayout) findViewById(R.id.rltime);
		btngopay = (Button) findViewById(R.id.btngopay);
		btncar = (Button) findViewById(R.id.btncar);
		btnsuv = (Button) findViewById(R.id.btnsuv);
		btnmpv = (Button) findViewById(R.id.btnmpv);

		tvlei = (TextView) findViewById(R.id.tvlei);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvprice = (TextView) findViewById(R.id.tvprice);
		tvtime = (TextView) findViewById(R.id.tvtime);

		etpay = (EditText) findViewById(R.id.etpay);
		etphone = (EditText) findViewById(R.id.etphone);

		gopayback = (ImageView) findViewById(R.id.gopayback);

		intent = getIntent();
		lei = intent.getStringExtra("lei");
		title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		appointmentId = intent.getStringExtra("appointment_id");
		tvlei.setText(lei);
		tvtitle.setText(title);
		// Only the three known labels start the price request here. With any other label the price
		// stays empty until a car-type button is tapped.
		if (lei.equals("蒸汽洗车")) {
			lei = "1";
			getreadypay(lei);
		} else if (lei.equals("精洗")) {
			lei = "2";
			getreadypay(lei);

		} else if (lei.equals("普通水洗")) {
			lei = "3";
			getreadypay(lei);

		}
		// One listener serves all six clickable views and branches on the view id.
		btngopay.setOnClickListener(mListener);
		btncar.setOnClickListener(mListener);
		btnsuv.setOnClickListener(mListener);
		btnmpv.setOnClickListener(mListener);
		rltime.setOnClickListener(mListener);
		gopayback.setOnClickListener(mListener);
	}

	// 获取预约支付接口
	public void makeAppointment(String id, String pay, String time, String lei,
			String car) {

		String phone = etphone.getText().toString();
		// Only the length is checked, so any 11 characters pass. On failure no request is sent,
		// and the dialog is stopped in case one is showing.
		if (phone.length() != 11) {
			Utils.toast(GopayActivity.this, "请正确输入联系电话");
			stopProgressDialog();
		} else {

			startProgressDialog("加载中");
			String uid = Utils.getUserId(GopayActivity.this);

			NetWorkStub stub = new NetWorkBuilder();

			// Posts the listing id, user id, amount, seconds timestamp, service code, car code and
			// phone together.
			mBaseBeanRequest = new GsonPostRequest<Getappointment>("http://203.0.113.1/api/index.php/appointment",
					Getappointment.class, stub.getapp(id, uid, pay, time, lei, car, phone),
					new Response.Listener<Getappointment>() {

						@Override
						public void onResponse(Getappointment response) {
							try {
								stopProgressDialog();
								// Success is only the literal result "1"; any other value toasts
								// the server message.
								if (response.getResult() != null
										&& !response.getResult().equals("")
										&& response.getResult().equals("1")) {
									Utils.toast(GopayActivity.this,
											"生成预约订单成功");
									// YuActivity is started and this screen is finished, so Back
									// does not return to the booking form.
									intent = new Intent(GopayActivity.this,
											YuActivity.class);
									startActivity(intent);
									finish();

								} else {
									Utils.toast(GopayActivity.this, response
											.getMsg().toString());
								}
							} catch (Exception e) {
								// Any exception while handling the response, such as a missing
								// field, falls back to toasting the server message.
								Utils.toast(GopayActivity.this, response
										.getMsg());
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							MyVolleyError myVolleyError = new MyVolleyError();
							Utils.toast(GopayActivity.this,
									myVolleyError.getError(error));
							// The dialog is stopped after the error toast so the screen is not
							// left blocked behind it.
							stopProgressDialog();
						}
					});

			mBaseBeanRequest.setTag(TAG_LOGIN);

			mVolleyQueue.add(mBaseBeanRequest);
		}
	}

	// 获取付款接口
	public void getreadypay(String lei) {
		// Runs again on every car-type tap. Because startProgressDialog reuses an existing dialog,
		// overlapping calls share it, and the first response to arrive dismisses it.
		startProgressDialog("加载中");
		String uid = Utils.getUserId(GopayActivity.this);

		NetWorkStub stub = new NetWorkBuilder();

		mRequest = new GsonPostRequest<Getreadypay>("http://203.0.113.1/api/index.php/ready_pay",
				Getreadypay.class, stub.getready_pay(id, lei, uid),
				new Response.Listener<Getreadypay>() {

					@Override
					public void onResponse(Getreadypay response) {
						try {
							stopProgressDialog();
							// On success the phone field is filled from the server, replacing
							// anything the user typed.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// 得到联系电话
								etphone.setText(response.getData()
										.getUser_lianxidianhua());

								// 得到洗车价格
								tvprice.setText(response.getData()
										.getBusiness_price().get(0)
										.getBusiness_clean_price()
										+ "元");

								// chooseTag is read when the response arrives, not when the
								// request was sent, so the index follows the latest tap. The price
								// list is indexed by the same 0, 1, 2 values, and this text
								// replaces the one set just above.
								if (chooseTag == 0) {
									tvprice.setText("￥"
											+ response.getData()
													.getBusiness_price()
													.get(0)
													.getBusiness_clean_price());
								} else if (chooseTag == 1) {
									tvprice.setText("￥"
											+ response.getData()
													.getBusiness_price()
													.get(1)
													.getBusiness_clean_price());
								} else if (chooseTag == 2) {
									tvprice.setText("￥"
											+ response.getData()
													.getBusiness_price()
													.get(2)
													.getBusiness_clean_price());
								}
							} else {
								Utils.toast(GopayActivity.this, response
										.getMsg().toString());
							}
						} catch (Exception e) {
							Utils.toast(GopayActivity.this, response.getMsg());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(GopayActivity.this,
								myVolleyError.getError(error));
						stopProgressDialog();
					}
				});

		mRequest.setTag(TAG);

		mVolleyQueue.add(mRequest);

	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btngopay:
				// The car code comes from the currently highlighted type at tap time; for example,
				// chooseTag 1 sends car "2".
				if (chooseTag == 0) {
					car = "1";
				} else if (chooseTag == 1) {
					car = "2";
				} else if (chooseTag == 2) {
					car = "3";
				}

				// Converted before validation. For the placeholder text the parse fails and
				// dataOne returns null, but the next check stops before that value is used.
				String time = dataOne(tvtime.getText().toString());

				String pay = etpay.getText().toString();
				// Checks run in order: a time has been picked, the phone is not empty, and then
				// makeAppointment also requires 11 characters.
				if (tvtime.getText().toString().equals("请选择时间")) {
					Utils.toast(GopayActivity.this, "请选择洗车时间");
				} else if (etphone.getText().toString().equals("")) {
					Utils.toast(GopayActivity.this, "请填写电话");

				} else {
					makeAppointment(id, pay, time, lei, car);
				}
				break;
			case R.id.btncar:
				// The tag is set before the request so that both changeTag and the later response
				// see the new type.
				chooseTag = 0;
				getreadypay(lei);
				changeTag();
				break;
			case R.id.btnsuv:
				chooseTag = 1;
				getreadypay(lei);
				changeTag();
				break;
			case R.id.btnmpv:
				chooseTag = 2;
				getreadypay(lei);
				changeTag();
				break;
			case R.id.rltime:
				// The picker starts from the current text and is handed tvtime, whose text the pay
				// tap later parses as yyyy-MM-dd HH:mm.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						GopayActivity.this, tvtime.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(tvtime);
				break;
			case R.id.gopayback:
				GopayActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Exactly one of the three buttons gets the pressed background and white text; the other two
	 * get the normal background and the lan colour.
	 */
	private void changeTag() {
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

	/**
	 * 时间转换
	 * 
	 * @param time
	 *            传入时间
	 * @return 输出时间(秒级时间戳)，解析失败时为null
	 */
	public String dataOne(String time) {
		// Parses in the device's default time zone; the CHINA locale affects only how the text is
		// interpreted.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String times = null;
		Date date;
		try {
			date = sdr.parse(time);
			long l = date.getTime();
			// Keeps the first 10 digits of the millisecond value, which is whole seconds while
			// millis have 13 digits: 1500000000000 becomes "1500000000".
			times = String.valueOf(l).substring(0, 10);
			Log.d("--444444---", times);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * 进度条的显示
	 */
	private void startProgressDialog(String str) {
		// The message is set only when the dialog is created, so a later call with different text
		// keeps the old message while a dialog exists.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(str + "...");
		}
		sProgDialog.show();
	}

	/**
	 * 停止进度条数
	 */
	private void stopProgressDialog() {
		// Setting the field to null lets the next start create a new dialog; with no dialog this
		// does nothing.
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
}
