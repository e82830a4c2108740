/*
 * An invoice request screen. onCreate calls startfp at once, which fetches the user's invoice data
 * and shows the amount still open for invoicing: online payments minus the amount already
 * invoiced, floored at zero. One listener, mListener, dispatches clicks by view id. History opens
 * FpjiluActivity, rules opens MessageAllActivity, and submit first checks login, then that five
 * fields are non-empty, before saveInvoice posts them. Both requests share one progress dialog
 * field, created on start and cleared on stop. A save result of "1" closes the screen; any other
 * result shows the server message.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.Invoice_content;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

//发票
public class FapiaoActivity extends Activity {

	private ImageView fpback;
	private TextView fpjl;
	private EditText fprice;
	private TextView fpprice;
	private EditText ftitle;
	private EditText fname;
	private EditText fnum;
	private EditText fadd;
	private Button btnfp;
	
	private TextView tvgui;
	/**
	 * Rules page address handed to MessageAllActivity by the tvgui click.
	 */
	private String URL = "http://203.0.113.10/api/index.php/agreement/kaifapiao";
	private Intent intent;
	
	/**
	 * Raw difference between paid and invoiced amounts, which may be negative; qian holds the
	 * clamped text that is shown.
	 */
	private double price;
	private String qian;
	//发票内容
	private GsonPostRequest<Invoice_content> mBase;
	/**
	 * The content fetch and the save request use different tags, so each can be cancelled on its
	 * own.
	 */
	private final String TAG = "TAG";
	/**
	 * Built lazily and cleared on stop, so null means no dialog is showing; startfp and
	 * saveInvoice share it.
	 */
	private ProgDialog sProgDialog;
	//开具发票
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private final String TAG_GET_CODE = "GET_CODE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fapiao);
		mVolleyQueue = MyVolley.getRequestQueue();

		//找到控件
		fpback = (ImageView) findViewById(R.id.fpback);
		fpjl = (TextView) findViewById(R.id.fpjl);
		fprice = (EditText) findViewById(R.id.fprice);
		fpprice = (TextView) findViewById(R.id.fpprice);
		tvgui = (TextView) findViewById(R.id.tvgui);
		ftitle = (EditText) findViewById(R.id.ftitle);
		fname = (EditText) findViewById(R.id.fname);
		fnum = (EditText) findViewById(R.id.fnum);
		fadd = (EditText) findViewById(R.id.fadd);
		btnfp = (Button) findViewById(R.id.btnfp);
		
		startfp();
		
		//返回
		fpback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// All three views share mListener, which tells them apart by id. Field initializers run at
		// construction, so the listener already exists here.
		fpjl.setOnClickListener(mListener);
		btnfp.setOnClickListener(mListener);
		tvgui.setOnClickListener(mListener);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fpjl:
				intent = new Intent(FapiaoActivity.this,FpjiluActivity.class);
				startActivity(intent);
				break;
			case R.id.btnfp:
				String pr = fprice.getText().toString();
				String ti = ftitle.getText().toString();
				String na = fname.getText().toString();
				String nu = fnum.getText().toString();
				String ad = fadd.getText().toString();
				// Login is checked before any field, so a logged-out user is sent to LoginActivity
				// even when fields are empty.
				if(Utils.getUserId(FapiaoActivity.this)!=null&&Utils.getUserId(FapiaoActivity.this).length()>0){
					// Only emptiness is checked. The first empty field, in the order amount,
					// title, recipient, phone, address, gets its toast and stops the submit.
					if(pr.equals("")){
						Utils.toast(FapiaoActivity.this, "请输入发票额度");
					}else if(ti.equals("")){
						Utils.toast(FapiaoActivity.this, "请输入发票抬头");
					}else if(na.equals("")){
						Utils.toast(FapiaoActivity.this, "请输入收件人");
					}else if(nu.equals("")){
						Utils.toast(FapiaoActivity.this, "请输入手机号");
					}else if(ad.equals("")){
						Utils.toast(FapiaoActivity.this, "请输入收件地址");
					}else{
						saveInvoice();
					}
				}else{
					Intent intent2 = new Intent(FapiaoActivity.this,LoginActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.tvgui:
				intent = new Intent(FapiaoActivity.this,MessageAllActivity.class);
				intent.putExtra("url", URL);
				intent.putExtra("title", "开具发票规则");
				startActivity(intent);
		
				break;

			default:
				break;
			}
			
		}
	};
	
	//开发票
	private void saveInvoice() {
		startProgressDialog("加载中");

			mBaseBeanRequest = new GsonPostRequest<GetBaseBean>(
					"http://203.0.113.10/api/index.php/user_invoice_save",
					GetBaseBean.class,
					new NetWorkBuilder().getuserinvoicesave(Utils.getUserId(FapiaoActivity.this), fprice.getText().toString(), ftitle.getText().toString(),fname.getText().toString(),fadd.getText().toString(), fnum.getText().toString(), "1"),
					new Response.Listener<GetBaseBean>() {
						@Override
						public void onResponse(GetBaseBean response) {
							try {
								// The dialog is dismissed before the result is examined, so it
								// closes on both success and failure.
								stopProgressDialog();
								if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
									Utils.toast(FapiaoActivity.this, "发票开具成功");
									finish();
								}else{
									Utils.toast(FapiaoActivity.this, response.getMsg());
								}
							} catch (Exception e) {
								
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							MyVolleyError error = new MyVolleyError();
							Utils.toast(FapiaoActivity.this, error.getError(volleyError));
							stopProgressDialog();
						}
					});
			mBaseBeanRequest.setTag(TAG_GET_CODE);
			mVolleyQueue.add(mBaseBeanRequest);
		
	}
	
	
	private void startfp() {
		startProgressDialog("加载中");

		// This request runs from onCreate before any login check, so it is sent with whatever
		// getUserId returns, even when nobody is logged in.
		mBase = new GsonPostRequest<Invoice_content>(
				"http://203.0.113.10/api/index.php/user_invoice_content",
				Invoice_content.class,
				new NetWorkBuilder().getuserinvoicecontent(Utils.getUserId(this)),
				new Response.Listener<Invoice_content>() {

					@Override
					public void onResponse(Invoice_content response) {
						// The dialog is stopped first, so a parse failure below still leaves it
						// closed. That exception is swallowed, and the label keeps its layout
						// text.
						try {
							stopProgressDialog();
							if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								// If either amount is null, the label is left untouched.
								if(response.getData().getUser_invoice()!=null&&response.getData().getUser_payonline()!=null){
									// Only the exact text "0.00" takes this shortcut. A value such
									// as "0" goes through parsing and yields 0.0 instead.
									if(response.getData().getUser_payonline().equals("0.00")){
										fpprice.setText("￥0");
									}else{
										// Example: payonline "100.50" and invoice "30.00" give
										// 70.5, shown as ￥70.5. With invoice "120" the difference
										// is -19.5, so qian becomes "0" and ￥0 is shown.
										double pa = Double.parseDouble(response.getData().getUser_payonline());
										double da = Double.parseDouble(response.getData().getUser_invoice());
										price = pa - da;
										
										System.out.println("price==="+price);
										if(price < 0){
											qian = "0";
										}else{
											qian = String.valueOf(pa - da);
										}
										fpprice.setText("￥"+qian);
									}
								}
							}
						} catch (Exception e) {
							
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyVolleyError error = new MyVolleyError();
						Utils.toast(FapiaoActivity.this, error.getError(volleyError));
						stopProgressDialog();
					}
				});
		// Tagged separately from the save request's GET_CODE tag.
		mBase.setTag(TAG);
		mVolleyQueue.add(mBase);
		
	}
	
	
	/**
	 * The message is applied only when the dialog is created; calling again while it exists just
	 * re-shows it.
	 */
	private void startProgressDialog(String msg) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(msg + "...");
		}
		sProgDialog.show();
	}

	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			// Clearing the field lets the next request build a new dialog with its own message.
			sProgDialog = null;
		}
	}
	
	
}
