/*
 * Shows the signed-in user's invoice history. On creation it shows a progress dialog and posts the
 * user id to the invoice list service. On a result of "1" it replaces list with the returned data
 * and binds a fresh Myfadapter to the ListView; the adapter reads list directly, so the list is
 * assigned before the adapter is attached. Any other result or a network error dismisses the
 * dialog and shows a message, and the back image just finishes the activity.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getuser_invoice;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.Invoicelist;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.util.ArrayList;
import java.util.List;

public class FpjiluActivity extends Activity {
	private ListView fpjilushow;
	private Myfadapter fadapter;
	private ImageView jiluback;
	private ProgDialog sProgDialog;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getuser_invoice> mBaseBeanRequest;
	private final String TAG_LOGIN = "LOGIN";
	private List<Invoicelist> list ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fpjilu);
		setview();
	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		fpjilushow = (ListView) findViewById(R.id.fpjilushow);
		jiluback=(ImageView)findViewById(R.id.jiluback);
		// Starts empty so list is not null while the request is still pending.
		list=new ArrayList<Invoicelist>();
		getInvoiceList();
		jiluback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * 获取发票记录列表
	 */
	public void getInvoiceList( ) {
		
		startProgressDialog("加载中");
		String uid=Utils.getUserId(FpjiluActivity.this);
		System.out.println("uid==="+uid);
		NetWorkStub netWorkBuilder = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<Getuser_invoice>(
				"http://203.0.113.10/api/index.php/user_invoice_list", Getuser_invoice.class, netWorkBuilder
				.getuserinvoicelist(uid,"",""),new Response.Listener<Getuser_invoice>() {

					@Override
					public void onResponse(Getuser_invoice response) {

						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								// An empty result only adds this toast; the adapter is still
								// attached, with zero rows.
								if(response.getData().size()==0){
									Utils.toast(FpjiluActivity.this, "您还没有发票记录");
								}
								
								list=response.getData();											
								fadapter=new Myfadapter();
								fpjilushow.setAdapter(fadapter);
							}else{
								stopProgressDialog();
								Utils.toast(FpjiluActivity.this, response.getMsg().toString());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyVolleyError error = new MyVolleyError();
						Utils.toast(FpjiluActivity.this, error.getError(volleyError));
						stopProgressDialog();
					}
				}); 
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);	}
	/**
	 * 
	 * @Description:弹出耐心等待
	 * @param message
	 */
	private void startProgressDialog(String message) {
		// The dialog is built and its message set only when none exists, so a message passed while
		// a dialog is showing is ignored; "加载中" becomes "加载中...". stopProgressDialog nulls the
		// field, so the next call builds a new dialog.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(message+"...");
		}
		sProgDialog.show();
	}

	/**
	 * 
	 * @Description:等待消失
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
	class Myfadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Invoicelist row; code needing the row
			// must read list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view's tag, which skips inflation
			// and view lookups; new rows are inflated and tagged once.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.fapiaojilu_item, null);
				holder=new ViewHolder();
				holder.fjiluprice=(TextView)convertView.findViewById(R.id.fjiluprice);
				holder.fjilutime=(TextView)convertView.findViewById(R.id.fjilutime);
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			// The amount gets a 元 suffix, so an amount of 20 shows as "20 元"; the time is
			// formatted by Utils.timet.
			holder.fjiluprice.setText(list.get(position).getInvoice_money()+" 元");
			
			holder.fjilutime.setText(Utils.timet(list.get(position).getInvoice_time()));
			
			return convertView;
		}
		 class ViewHolder {
			private TextView fjiluprice,fjilutime;
			}

	}

}
