/*
 * Shows the signed-in user's coupons in a list that can be refreshed by pulling down and extended
 * by loading more, and lets the user pick a coupon to hand back to the caller unless the screen
 * was opened with tag "0". setview builds the list and its adapter, shows a progress dialog and
 * sends the first request. getCoupons posts the user id and a page number through Volley. Its
 * listener then replaces or extends the shared list and notifies the adapter. The page field is
 * shared by the refresh and load-more listener and the error handler, which steps it back after a
 * failed load.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Coupons;
import com.jalmetor.hemabrush.bean.GetUsercoupons;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyuhjActivity  extends  Activity{
	private MyYhjadapter yhjadapter;
	//定义存放网络数据的集合
	private List<Coupons> list;
	private XListView yhjshow;
	private Intent intent;
	//定义返回键
    private ImageView uhjback;
	//定义一个标记
	private String tag;
	/**
	 * The page last requested: reset to 1 on refresh and raised by one on each load-more.
	 */
	private  int page=1;
	private ProgDialog sProgDialog;
	private final String TAG = "TAG";
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetUsercoupons> mRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuhj);
		if (getIntent()!=null) {
			tag=getIntent().getStringExtra("tag");
		}
		setview();
	}
	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		list=new ArrayList<Coupons>();
		 // The dialog stays up until stopProgressDialog runs from the first success, error or
		 // exception path of getCoupons.
		 startProgressDialog("加载中");
		yhjshow= (XListView) findViewById(R.id.yhjshow);
		 uhjback=(ImageView) findViewById(R.id.uhjback);
		yhjadapter = new MyYhjadapter();
		yhjshow.setAdapter(yhjadapter);
		 // The first load sends an empty page number; since "" is not "1", the response is
		 // appended to the empty list rather than replacing it, which yields the same first page.
		 getCoupons("");
		//给listview添加监听
		yhjshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap returns a coupon only when tag is not "0" and the coupon's status is not
				// "3"; the list entry is read at position minus one.
				if ((tag==null|| ! tag.equals("0"))&& ! list.get(position-1).getCoupons_status().equals("3")) {
					intent=new Intent();
					intent.putExtra("qian",  list.get(position-1).getCoupons_price());
					intent.putExtra("coupons_id", list.get(position-1).getCoupons_id());
					// Result code 101 carries the coupon price under "qian" and its id under
					// "coupons_id" back to the starting activity.
					setResult(101, intent);
					finish();
				}
			}
		});
		uhjback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
		});
		yhjshow.setPullLoadEnable(true);
		yhjshow.setPullRefreshEnable(true);
		yhjshow.setXListViewListener(mListViewListener);

	}
	class MyYhjadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows the shared list, so every replacement or extension in
			// getCoupons is followed by notifyDataSetChanged.
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A newly inflated row stores its child views in a ViewHolder set as the view's tag,
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.uhjitem,null);
				viewHolder = new ViewHolder();
				viewHolder.yhjtime = (TextView) convertView.findViewById(R.id.yhjtime);
				viewHolder.yhjprice = (TextView) convertView.findViewById(R.id.yhjprice);
				viewHolder.yhjimg = (ImageView) convertView.findViewById(R.id.yhjimg);
				viewHolder.yhjbg = (LinearLayout) convertView.findViewById(R.id.yhjbg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.yhjtime.setText(Utils.times(list.get(position).getCoupons_effectivedate()));
			viewHolder.yhjprice.setText(list.get(position).getCoupons_price());
			// Status "3" rows get the yhjbg background with yhjimg shown; status "1" rows get the
			// yhj background with yhjimg hidden.
			if (list.get(position).getCoupons_status().equals("3")) {
				viewHolder.yhjbg.setBackgroundResource(R.drawable.yhjbg);
				viewHolder.yhjimg.setVisibility(View.VISIBLE);
			}else if (list.get(position).getCoupons_status().equals("1")) {
				viewHolder.yhjbg.setBackgroundResource(R.drawable.yhj);
				viewHolder.yhjimg.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder {
			private TextView yhjtime;
			private TextView yhjprice;
			private ImageView yhjimg;
			private LinearLayout yhjbg;
		}
	}
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Sending "1" makes the response replace the list instead of appending to it.
			page=1;
			getCoupons(page+"");
		}

		@Override
		public void onLoadMore() {
			// Raised before the request is sent; the error listener lowers it again if the request
			// fails.
			page++;
			getCoupons(page+"");
		}
	};

	//定义请求服务器数据
	public  void getCoupons(final String pageNum){
		// The request is tagged with TAG and added to the shared Volley queue, which delivers
		// either the success or the error listener for it.
		String uid = Utils.getUserId(this);
		NetWorkStub stub = new NetWorkBuilder();
		Response.Listener<GetUsercoupons> listener=new Response.Listener<GetUsercoupons>() {
			@Override
			public void onResponse(GetUsercoupons response) {
				try{
				// Only a result of "1" counts as success; any other result ends loading and shows
				// the server's message.
				if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
					if (page==1) {
						if (response.getData().size() == 0) {
							Utils.toast(MyuhjActivity.this,"哎呀！囊中羞涩啦");
						}
					}
					stopProgressDialog();
					if (list == null) {
						list = response.getData();
						yhjadapter.notifyDataSetChanged();
					}
					// Page "1" replaces the list with the response data and any other page appends
					// to it: with two pages of 10 loaded, a refresh leaves 10 items, while a
					// load-more leaves 30.
					if (pageNum != null && pageNum.equals("1")) {
						list = response.getData();
					} else {
						if (list == null) {
							list= new ArrayList<Coupons>();
						}
						list.addAll(response.getData());
					}
					yhjadapter.notifyDataSetChanged();
					// A page with fewer than 10 items is taken as the last one: receiving 7 turns
					// load-more off until a later page of 10 or more turns it back on.
					if (response.getData() == null || response.getData().size() < 10) {
						yhjshow.setPullLoadEnable(false);
					} else {
						yhjshow.setPullLoadEnable(true);
					}
					// Both indicators are stopped whichever gesture started the request, so the
					// list's header and footer never stay spinning.
					yhjshow.stopLoadMore();
					yhjshow.stopRefresh();
				} else {
					stopProgressDialog();
					yhjshow.stopLoadMore();
					yhjshow.stopRefresh();
					Utils.toast(MyuhjActivity.this,  response.getMsg().toString());
				}
				}catch (Exception e){
					stopProgressDialog();
					yhjshow.stopLoadMore();
					yhjshow.stopRefresh();
					Utils.toast(MyuhjActivity.this,   response.getMsg());
				}
			}
		};
		Response.ErrorListener errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(MyuhjActivity.this,aMyVolleyError.getError(error));
				// 加载更多失败：页码退回，下次仍加载这一页
				if (page > 1) {
					// For example, a failed load of page 3 sets page back to 2, so the next
					// load-more asks for 3 again.
					page--;
				}
				stopProgressDialog();
				yhjshow.stopLoadMore();
				yhjshow.stopRefresh();

			}
		};
		mRequest = new GsonPostRequest<GetUsercoupons>("http://203.0.113.10/api/index.php/user_coupons", GetUsercoupons.class,
				stub.getcoupons(uid, pageNum), listener, errorListener);
	    mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);
	}


	private void startProgressDialog(String msg) {
		// A dialog is built only when none exists; stopProgressDialog clears the field, so each
		// start after a stop builds a new dialog with the message followed by "...".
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
}
