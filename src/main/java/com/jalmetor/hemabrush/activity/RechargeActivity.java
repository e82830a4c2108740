/*
 * Lists recharge packages and the user's balance fetched from the server, and opens a chosen
 * package or the recharge records. setview binds the views and listeners and calls rechlist.
 * rechlist shows a progress dialog and posts the user id. On success it replaces the list field,
 * builds a fresh Myfadapter over it and sets the balance text. The item-click handler indexes the
 * same list by row position, so rows and extras stay in step. The progress dialog is created
 * lazily and set back to null on dismiss, so each start builds a new one.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Gget_recharge_list;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.Recharge_list;
import com.jalmetor.hemabrush.bean.Reczbean;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends Activity {
	private Intent intent;// 意图
	private ImageView rechargeback;// 返回
	private TextView tvRjilu;// 充值记录
	private TextView rprice;// 余额
	private ListView rshow;
	private Myfadapter radapter;
	/**
	 * Starts empty and is replaced wholesale by the server's list on success; the adapter and
	 * click handler both read this field at call time.
	 */
	private List<Recharge_list> list;
	private GsonPostRequest<Gget_recharge_list> mBaseBeanRequest = null;
	private RequestQueue mVolleyQueue;
	private final String TAG_LOGIN = "LOGIN";
	/**
	 * Holds the whole data payload of the last successful response.
	 */
	private Reczbean rechargeData;
	private ProgDialog sProgDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setview();
	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<Recharge_list>();
		tvRjilu = (TextView) findViewById(R.id.tvRjilu);// 充值记录
		rprice = (TextView) findViewById(R.id.rprice);// 余额
		rechargeback = (ImageView) findViewById(R.id.rechargeback);
		rshow = (ListView) findViewById(R.id.rshow);
		tvRjilu.setOnClickListener(mListener);
		rechargeback.setOnClickListener(mListener);
		// The request is asynchronous, so the list and adapter are filled only when the response
		// arrives.
		rechlist();
		rshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				intent = new Intent(RechargeActivity.this, ChongActivity.class);
				// Row position indexes the same list the adapter renders. The price, given price
				// and recharge id go to ChongActivity under the keys "price", "qian" and
				// "rechargeId".
				intent.putExtra("price", list.get(position).getRecharge_price());
				intent.putExtra("qian", list.get(position).getRecharge_given_price());
				intent.putExtra("rechargeId", list.get(position).getRecharge_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * One listener serves both clickable views and dispatches on the view id.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvRjilu:
				intent = new Intent(RechargeActivity.this, JilupayActivity.class);
				startActivity(intent);
				break;
			case R.id.rechargeback:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	public void rechlist(){
		// The dialog is shown before queuing. The success branch, the failure branch and the error
		// listener each stop it.
		startProgressDialog("加载中");
        String uid = Utils.getUserId(this);
        NetWorkStub helper = new NetWorkBuilder();
        mBaseBeanRequest = new GsonPostRequest<Gget_recharge_list>(
                "http://203.0.113.10/api/index.php/get_recharge_list", Gget_recharge_list.class, helper.getrecharge_list(uid),
                new Response.Listener<Gget_recharge_list>() {
                    @Override
                    public void onResponse(Gget_recharge_list response) {
                        try {
                            if ( (response.getResult() != null) && (!response.getResult().equals(""))
                                    && (response.getResult().equals("1"))) {
                            	stopProgressDialog();
                            	rechargeData = response.getData();
                            	// A new adapter is set rather than notifying the old one, because
                            	// Myfadapter reads the outer list field directly.
                            	list = rechargeData.getRechargeList();
                            	radapter = new Myfadapter();
                            	rshow.setAdapter(radapter);
                            	// The balance string gets the yuan suffix, e.g. "50" becomes
                            	// "50元".
                            	rprice.setText(response.getData().getUser_balance_money() + "元");
                            } else {
                                stopProgressDialog();
                                Utils.toast(RechargeActivity.this, response.getMsg().toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyVolleyError err = new MyVolleyError();
                        Utils.toast(RechargeActivity.this, err.getError(error));
                        stopProgressDialog();
                    }
                });
        mBaseBeanRequest.setTag(TAG_LOGIN);
        mVolleyQueue.add(mBaseBeanRequest);
	}
	
	/**
	 * Adapter over the outer list field. The count and each row's texts come from that list at the
	 * moment they are requested.
	 */
	class Myfadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Recharge_list entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its two text views in a ViewHolder only for new views.
			// Recycled views reuse the holder stored as their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.rechargeitem, null);
				holder = new ViewHolder();
				// This rprice is looked up inside the row layout and is separate from the
				// activity's balance view of the same name.
				holder.rprice = (TextView) convertView.findViewById(R.id.rprice);
				holder.rpricetwo = (TextView) convertView.findViewById(R.id.rpricetwo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rprice.setText(list.get(position).getRecharge_price());
			holder.rpricetwo.setText(list.get(position).getRecharge_given_price());
			return convertView;
		}
		class ViewHolder {
			private TextView rprice;
			private TextView rpricetwo;
		}
	}
	/**
	 * Creates the dialog only when none exists. The message is set only at creation, so "加载中"
	 * shows "加载中..."; a later call while a dialog exists keeps the old text.
	 */
	private void startProgressDialog(String text) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(text + "...");
		}

		sProgDialog.show();

	}
	/**
	 * Dismisses the dialog and clears the field so the next start creates a new one.
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
}
