/*
 * Shows a paged list of recharge records for the stored user id in an XListView, fetching each
 * page with a Volley POST. setview builds the views and asks for page 1; pull-to-refresh resets
 * page to 1, and pull-up increments it before requesting. Each successful response either replaces
 * list (pageNum "1") or appends to it, then notifies the adapter, which reads list directly. Every
 * success, error and parse-failure path stops the list's refresh and load indicators and dismisses
 * the progress dialog shown in onCreate.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getuser_rechargelist;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.rechargelist;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class JilupayActivity extends Activity {
	private GsonPostRequest<Getuser_rechargelist> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private ProgDialog sProgDialog;
	private MyPjiluadapter pjiadapter;
	private XListView payjilushow;
	private ImageView jiluback;
	/**
	 * Rows read by MyPjiluadapter; replaced by the data of each page-1 response and appended to
	 * for every later page.
	 */
	private List<rechargelist> list;
	/**
	 * Page last requested: starts at 1, advanced by onLoadMore before its request, and stepped
	 * back by the error listener when above 1.
	 */
	private int page = 1;
	private final String TAG_LOGIN = "LOGIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_jilupay);
		// Shown before the first request; every response path calls stopProgressDialog, so the
		// dialog closes however the request ends.
		startProgressDialog("加载中");
		setview();
	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		payjilushow = (XListView) this.findViewById(R.id.payjilushow);
		jiluback = (ImageView) this.findViewById(R.id.jiluback);
		list = new ArrayList<rechargelist>();
		// The adapter does not exist yet; it is created and bound only when the first successful
		// response arrives.
		getRechargeList("1");
		payjilushow.setPullLoadEnable(true);
		payjilushow.setPullRefreshEnable(true);
		payjilushow.setXListViewListener(mListViewListener);
		jiluback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				JilupayActivity.this.finish();
			}
		});
	}

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Reset before the request so that a later load-more continues from page 2.
			JilupayActivity.this.page = 1;
			getRechargeList(page+"");
		}

		@Override
		public void onLoadMore() {
			// Pre-increment: with page at 1 the request is for "2", and page stays 2 unless the
			// error listener steps it back.
			getRechargeList(String.valueOf(++JilupayActivity.this.page));
		}
	};

	/**
	 * pageNum "1" means replace and any other value means append, decided from the argument rather
	 * than the page field.
	 */
	public void getRechargeList(final String pageNum) {
		final String userId = Utils.getUserId(this);
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<Getuser_rechargelist>(
				"http://203.0.113.10/api/index.php/user_rechargelist", Getuser_rechargelist.class,
				stub.getrechargelist(userId, pageNum),
				new Response.Listener<Getuser_rechargelist>() {
					@Override
					public void onResponse(Getuser_rechargelist response) {
						try {
							// Only result "1" counts as success; null, empty or any other value
							// goes to the else branch, which shows the server's msg.
							if (null != response.getResult()
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// Checks the page field, not pageNum; an empty first page only
								// adds a toast, and the adapter is still bound so the list shows
								// empty.
								if(page==1&&response.getData().size()==0){
									Utils.toast(JilupayActivity.this, "您还没有充值记录");
								}
								// Created and bound once; later responses only notify it.
								if (pjiadapter == null) {
									pjiadapter = new MyPjiluadapter();
									payjilushow.setAdapter(pjiadapter);
								}
								// A page-1 response replaces the rows, so a refresh drops old
								// entries instead of duplicating them.
								if (null != pageNum && pageNum.equals("1")){
									list = response.getData();
									payjilushow.requestLayout();
								}
								else {
									if(null == list)
										list = new ArrayList<rechargelist>();
									list.addAll(response.getData());
								}
								pjiadapter.notifyDataSetChanged();
								// 不足一页（10条）时关闭加载更多
								if (null != response.getData()
										&& response.getData().size() >= 10) {
									payjilushow.setPullLoadEnable(true);
								} else {
									payjilushow.setPullLoadEnable(false);
								}
								if (null != pageNum && pageNum.equals("1")){
									// Scrolls to the top only after a replacing load; appended
									// pages keep the current position.
									payjilushow.setSelection(0);
								}
								payjilushow.stopLoadMore();
								payjilushow.stopRefresh();
								stopProgressDialog();
							} else {
								payjilushow.stopLoadMore();
								payjilushow.stopRefresh();
								stopProgressDialog();
								Utils.toast(JilupayActivity.this, response
										.getMsg().toString());
							}
						} catch (Exception e) {
							payjilushow.stopLoadMore();
							payjilushow.stopRefresh();
							stopProgressDialog();
							Utils.toast(JilupayActivity.this, "解析失败,请重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError volleyHelper = new MyVolleyError();
						Utils.toast(JilupayActivity.this,
								volleyHelper.getError(error));
						// 加载更多失败：页码退回，下次仍加载这一页
						if (page > 1) {
							page--;
						}
						payjilushow.stopLoadMore();
						payjilushow.stopRefresh();
						stopProgressDialog();
					}
				});
		// The tag lets queued requests be cancelled together through RequestQueue.cancelAll.
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * Reads the activity's list field on every call, so a list reassigned in the response handler
	 * shows after notifyDataSetChanged.
	 */
	class MyPjiluadapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
			// inflated row.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.payjilu_item, null);
				holder = new ViewHolder();
				holder.payjiluprice = (TextView) view
						.findViewById(R.id.payjiluprice);
				holder.payjilutime = (TextView) view
						.findViewById(R.id.payjilutime);
				holder.payprice = (TextView) view.findViewById(R.id.payprice);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.payjiluprice.setText(list.get(position).getRecharge_money());
			holder.payjilutime.setText(Utils.timet(list.get(position).getRecharge_time()));
			holder.payprice.setText(list.get(position).getGive_money());
			return view;
		}

		class ViewHolder {
			private TextView payjiluprice;
			private TextView payjilutime;
			private TextView payprice;
		}

	}

	/**
	 * Builds a dialog only when none exists, so the message is fixed at creation; a second call
	 * while one is alive re-shows the old text.
	 */
	private void startProgressDialog(String msg) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(msg + "...");
		}
		sProgDialog.show();
	}

	/**
	 * Nulls the field after dismissing, so repeated calls from the several response paths do
	 * nothing and the next start builds a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}

}
