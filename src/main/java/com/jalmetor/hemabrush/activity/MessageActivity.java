/*
 * Shows the user's messages as a paged list fetched by POST through a shared Volley queue:
 * pull-to-refresh reloads page 1 and pull-up loads the next page. The page field is the only
 * cursor. The pull listener resets or bumps it, getMessage sends it as a string, and the error
 * handler steps it back after a failed load-more so the same page is asked for again. A successful
 * page 1 replaces the list and later pages are appended. onResume starts the first load, or
 * reloads after the screen is opened from a tapped push notification that carries custom content.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetMessage;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.Message;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity {

	private ImageView messageback;
	private Context mContext;
	private XListView messageshow;
	private MyMessageadapter messageadapter;
	private List<Message> list;
	private GsonPostRequest<GetMessage> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private ProgDialog sProgDialog;
	private Intent intent;
	/**
	 * Current page, starting at 1. onRefresh sets it back to 1, and onLoadMore raises it before
	 * its request goes out.
	 */
	private int page = 1;
	private final String TAG_LOGIN = "LOGIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mContext = this;
		setview();

	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<Message>();
		messageback = (ImageView) findViewById(R.id.messageback);
		messageshow = (XListView) findViewById(R.id.messageshow);
		messageadapter = new MyMessageadapter();
		messageshow.setAdapter(messageadapter);
		messageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messageshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of list indices because the code treats row 0 as not
				// a message, so position 1 reads list index 0. Entries whose content string is
				// empty open nothing.
				if (!list.get(position - 1).getNew_content().equals("")) {
					intent = new Intent(MessageActivity.this, MessageAllActivity.class);
					intent.putExtra("url", list.get(position - 1).getNew_content());
					intent.putExtra("title", list.get(position - 1).getNew_title());
					startActivity(intent);
				}
			}
		});
		// No request is sent here. The dialog stays up until a getMessage callback dismisses it,
		// and the first request comes from onResume.
		startProgressDialog("加载中");
		messageshow.setPullLoadEnable(true);
		messageshow.setPullRefreshEnable(true);
		messageshow.setXListViewListener(mListViewListener);

		
	}

	class MyMessageadapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			ViewHolder viewholder;
			// Recycled rows carry their TextViews in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.message_item, null);
				viewholder = new ViewHolder();
				viewholder.tvmessage = (TextView) convertView.findViewById(R.id.tvmessage);
				viewholder.tvmessagetime = (TextView) convertView.findViewById(R.id.tvmessagetime);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.tvmessage.setText(list.get(position).getNew_title());
			viewholder.tvmessagetime.setText(Utils.times(list.get(position).getNew_time()));
			return convertView;
		}

		class ViewHolder {
			private TextView tvmessage;
			private TextView tvmessagetime;
		}
	}

	/**
	 * Posts the user id and the page string pagg. Each outcome (success, server error, parse
	 * exception, network error) stops the progress dialog and both pull indicators.
	 */
	public void getMessage(final String pagg) {
		String uid = Utils.getUserId(this);
		NetWorkStub netWorkStub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetMessage>("http://203.0.113.10/api/index.php/user_newslist", GetMessage.class, netWorkStub.getnewslist(uid, pagg),
				new Response.Listener<GetMessage>() {

					@Override
					public void onResponse(GetMessage response) {
						try {
							// Only a result of "1" counts as success. Any other result shows the
							// server's message instead.
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								// An empty first page still goes on through the steps below, so
								// the list is cleared and the indicators stop.
								if (page == 1 && response.getData().size() == 0) {
									Utils.toast(MessageActivity.this, "暂无提示信息");
								}
								if (list == null) {
									list = response.getData();
									messageadapter.notifyDataSetChanged();

								}

								// A page-1 response replaces the whole list, while any other page
								// is appended after the rows already loaded.
								if (pagg != null && pagg.equals("1")) {
									list = response.getData();
									messageshow.requestLayout();
								} else {
									if (list == null) {
										list = new ArrayList<Message>();
									}
									list.addAll(response.getData());
								}
								// A page of 10 or more items keeps load-more on. For example, 7
								// items on page 3 turn it off, because no further page is
								// expected.
								if (response.getData() != null && response.getData().size() >= 10) {
									messageshow.setPullLoadEnable(true);
								} else {
									messageshow.setPullLoadEnable(false);
								}
								if (pagg != null && pagg.equals("1")) {
									messageshow.setSelection(0);
								}
								stopProgressDialog();
								messageadapter.notifyDataSetChanged();
								messageshow.stopLoadMore();
								messageshow.stopRefresh();
							} else {
								stopProgressDialog();
								messageshow.stopLoadMore();
								messageshow.stopRefresh();
								Utils.toast(MessageActivity.this, response.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							messageshow.stopLoadMore();
							messageshow.stopRefresh();
							Utils.toast(MessageActivity.this, "解析失败,请重试");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(MessageActivity.this, myVolleyError.getError(error));
						messageshow.stopLoadMore();
						messageshow.stopRefresh();
						stopProgressDialog();
						if (page > 1) {
							page--;// 加载更多没取到，下次还取这一页
						}
					}
				});
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			page = 1;
			getMessage(page + "");

		}

		@Override
		public void onLoadMore() {
			// The page is raised before the request, so the next page is fetched. The error
			// listener lowers it again if that request fails.
			page++;
			getMessage(page + "");
		}

	};

	/**
	 * Reuses an open dialog rather than stacking a second one. stopProgressDialog nulls the field,
	 * so a later call builds a fresh dialog.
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
			sProgDialog = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result means the activity was opened by tapping a push notification.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			// A notification click with no custom content does nothing here, so no reload happens
			// in that case.
			if (customContent == null || customContent.length() == 0) {
			}  else {
				// For a notification with custom content, the stored message count is set to 0,
				// the broadcast goes out, and page 1 is reloaded.
				if (Utils.getMessagecount(mContext) - 1 >= 0) {
					Utils.saveMessagecount(mContext, 0);
				} else {
					Utils.saveMessagecount(mContext, 0);
				}
				
				Intent intents = new Intent();
				intents.setAction("HomeMapActivity.ReceiveInfo");
				sendBroadcast(intents);
				page = 1;
				getMessage("1");
			}
		} else {
			// An ordinary resume reloads only while still on page 1, so coming back after paging
			// further keeps the rows already loaded.
			if (page == 1) {
				getMessage("1");
			}
		}
		

	}
}
