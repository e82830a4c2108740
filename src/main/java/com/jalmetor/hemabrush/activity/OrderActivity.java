/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh, filtered by one of four
 * status tabs. Tab clicks, resume, refresh and load-more all set the shared page and orderStatue
 * fields and then call getorder. getorder posts a Volley request and, when the result is "1",
 * replaces or extends list and notifies the adapter. The adapter picks each row's action button
 * from the order's pay type and status code, and wires it to payment, review or a confirmed refund
 * request. One progress dialog is created on demand and thrown away on each stop.
 */
package com.jalmetor.hemabrush.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.Getorderlist;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.orderlist;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends NetBaseActivity {
	private LinearLayout llone, lltwo, llthree, llfour;//All，待支付，待服务，已完成
	private LinearLayout lyone, lytwo, lythree, lyfour;//对应按钮下面的图标
	private XListView ordershow;//展示的订单列表
	private Context mContext;
	private List<orderlist> list;//所有订单list
	private ImageView orderback;//返回键
	private MyOrderadapter orderadapter;//listview适配器
	private Intent intent;//意图
	/**
	 * page is the last requested page number, shared by refresh, load-more and the list error
	 * handler.
	 */
	private int page = 1, choose = 1;
	/**
	 * Status filter sent with every list request; the four tabs set it to "0" through "3", and it
	 * starts at "0" to match the first tab.
	 */
	private String orderStatue = "0";
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG = "TAG";
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getorderlist> mBaseBeanRequest;
	private GsonPostRequest<GetBaseBean> mRequest;
	//等待框
	private ProgDialog sProgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Kept for the adapter's click listeners and dialogs, which need a Context outside the
		// activity's own methods.
		mContext = this;
		// Must run before the listener setup below, because setview assigns ordershow.
		setview();
		ordershow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row position is one more than the list index, so it is shifted before
				// lookup; rows with status "4" (labelled 去支付 by the adapter) ignore the row click,
				// and all others open OrderAllActivity with the order id.
				if (list.get(position - 1).getOrder_statue().equals("4")) {
				} else {

					intent = new Intent(OrderActivity.this, OrderAllActivity.class);
					intent.putExtra("id", list.get(position - 1).getOrder_id());
					startActivity(intent);
				}
			}
		});
		// Load-more starts enabled; each successful getorder turns it on or off depending on how
		// many rows came back.
		ordershow.setPullLoadEnable(true);
		ordershow.setPullRefreshEnable(true);
		ordershow.setXListViewListener(mListViewListener);
	}

	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<orderlist>();
		// No request is sent here; the dialog stays up until the first getorder, started from
		// onResume, stops it.
		startProgressDialog("加载中");
		llone = (LinearLayout) findViewById(R.id.llone);
		lltwo = (LinearLayout) findViewById(R.id.lltwo);
		llthree = (LinearLayout) findViewById(R.id.llthree);
		llfour = (LinearLayout) findViewById(R.id.llfour);
		lyone = (LinearLayout) findViewById(R.id.lyone);
		lytwo = (LinearLayout) findViewById(R.id.lytwo);
		lythree = (LinearLayout) findViewById(R.id.lythree);
		lyfour = (LinearLayout) findViewById(R.id.lyfour);
		ordershow = (XListView) findViewById(R.id.ordershow);
		orderback = (ImageView) findViewById(R.id.orderback);
		// The adapter reads the list field on every call, so when getorder reassigns list, the
		// next notify shows the new data.
		orderadapter = new MyOrderadapter();
		ordershow.setAdapter(orderadapter);
		llone.setOnClickListener(mListener);
		lltwo.setOnClickListener(mListener);
		llthree.setOnClickListener(mListener);
		llfour.setOnClickListener(mListener);
		orderback.setOnClickListener(mListener);
	}

	//获取订单列表
	public void getorder(final String pagg) {
		String id = Utils.getUserId(this);
		NetWorkStub stub = new NetWorkBuilder();
		// The POST body is built by NetWorkBuilder from the user id, the current status filter and
		// the page string.
		mBaseBeanRequest = new GsonPostRequest<Getorderlist>(
				"http://203.0.113.10/api/index.php/order_list", Getorderlist.class, stub
				.getOrder_list(id, orderStatue, pagg),
				new Response.Listener<Getorderlist>() {

					@Override
					public void onResponse(Getorderlist response) {
						try {
							// Only a result of exactly "1" counts as success; the null test comes
							// first so equals is never called on null.
							if (response.getResult() != null
									&& response.getResult().equals("") == false
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								if (page == 1 && response.getData().size() == 0)
									Utils.toast(OrderActivity.this, "您还没有下过订单哟");

								if (list == null) {
									list = response.getData();
									orderadapter.notifyDataSetChanged();
								}
								// The page argument decides between replacing and appending. "1"
								// replaces list, while anything else, including the "" sent by tab
								// clicks after clearing, appends. Example: load-more for page 3
								// adds its rows after pages 1 and 2.
								if (pagg == null || !pagg.equals("1")) {
									if (list == null) {
										list = new ArrayList<orderlist>();
									}
									list.addAll(response.getData());
								} else {
									list = response.getData();
									ordershow.requestLayout();
								}
								// A page with fewer than 10 rows is treated as the last one. For
								// example, 7 rows turns load-more off, while 10 rows keeps it on.
								if (response.getData() != null && response.getData().size() >= 10) {
									ordershow.setPullLoadEnable(true);
								} else {
									ordershow.setPullLoadEnable(false);
								}
								orderadapter.notifyDataSetChanged();
								// Both spinners are stopped because the request may have come from
								// either gesture.
								ordershow.stopLoadMore();
								ordershow.stopRefresh();
							} else {
								stopProgressDialog();
								ordershow.stopLoadMore();
								ordershow.stopRefresh();
								Utils.toast(OrderActivity.this, response.getMsg()
										.toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							ordershow.stopLoadMore();
							ordershow.stopRefresh();
							Utils.toast(OrderActivity.this, response.getMsg());
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
				stopProgressDialog();
				ordershow.stopLoadMore();
				ordershow.stopRefresh();
				// Page 1 is never decremented, so a failed refresh leaves page at 1.
				if (page > 1) {
					page--;// 加载更多没取到，下次还取这一页
				}
			}
		});
		// Both requests share this tag, so the queue can cancel them together by tag.
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);

	}

	// 退款申请
	public void refund(String id) {
		startProgressDialog("加载中");
		String uid = Utils.getUserId(this);
		NetWorkStub stub = new NetWorkBuilder();
		// The POST body is built from the signed-in user id and the order id.
		mRequest = new GsonPostRequest<GetBaseBean>(
				"http://203.0.113.10/api/index.php/refund", GetBaseBean.class, stub.getrefund(uid, id),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean response) {
						try {
							if (response.getResult() != null
									&& response.getResult().equals("") == false
									&& response.getResult().equals("1")) {
								// On success the list is not reloaded; the row keeps the 退款中 label
								// that the dialog handler set before sending.
								stopProgressDialog();
								Utils.toast(OrderActivity.this, "申请退款成功");
							} else {
								stopProgressDialog();
								// 没退成：重取列表，这一行不再显示退款中
								page = 1;
								getorder(page + "");
								Utils.toast(OrderActivity.this, response.getMsg()
										.toString());
							}
						} catch (Exception e) {
							Utils.toast(OrderActivity.this, response.getMsg());
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
				stopProgressDialog();
			}
		});
		mRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mRequest);
	}


	@Override
	protected void onResume() {
		// Every resume clears the list and reloads the first page under the current tab, so
		// statuses changed elsewhere show up on return.
		list.clear();
		page = 1;
		getorder(page + "");
		super.onResume();
	}

	//5个点击事件
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab sets its filter, clears the list, resets page to 1, requests with "" (which
			// appends to the emptied list), and shows only its own indicator.
			switch (v.getId()) {

				case R.id.orderback://返回
					finish();
					break;

				case R.id.llone:
					startProgressDialog("加载中");
					orderStatue = "0";
					list.clear();
					page = 1;
					getorder("");
					// Notifying right after clear empties the visible list before the response
					// arrives.
					orderadapter.notifyDataSetChanged();
					lyone.setVisibility(View.VISIBLE);
					lytwo.setVisibility(View.GONE);
					lythree.setVisibility(View.GONE);
					lyfour.setVisibility(View.GONE);
					break;
				case R.id.lltwo:
					startProgressDialog("加载中");
					orderStatue = "1";
					list.clear();
					page = 1;
					getorder("");
					orderadapter.notifyDataSetChanged();
					lyone.setVisibility(View.GONE);
					lytwo.setVisibility(View.VISIBLE);
					lythree.setVisibility(View.GONE);
					lyfour.setVisibility(View.GONE);
					break;
				case R.id.llthree:
					startProgressDialog("加载中");
					orderStatue = "2";
					list.clear();
					page = 1;
					getorder("");
					orderadapter.notifyDataSetChanged();
					lyone.setVisibility(View.GONE);
					lytwo.setVisibility(View.GONE);
					lythree.setVisibility(View.VISIBLE);
					lyfour.setVisibility(View.GONE);
					break;
				case R.id.llfour:
					startProgressDialog("加载中");
					orderStatue = "3";
					list.clear();
					page = 1;
					getorder("");
					orderadapter.notifyDataSetChanged();
					lyone.setVisibility(View.GONE);
					lytwo.setVisibility(View.GONE);
					lythree.setVisibility(View.GONE);
					lyfour.setVisibility(View.VISIBLE);
					break;
				default:
					break;

			}
		}
	};

	//Listview内部类
	class MyOrderadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows whatever list the field currently points to.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the order; the code here reads orders straight from list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder pattern: subviews are looked up once when a row is inflated, stored in the
			// row's tag and reused on recycling.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.order_item, null);
				holder = new ViewHolder();
				holder.orderimg = (ImageView) convertView.findViewById(R.id.orderimg);
				holder.ordertitle = (TextView) convertView.findViewById(R.id.ordertitle);
				holder.ordertime = (TextView) convertView.findViewById(R.id.ordertime);
				holder.orderprice = (TextView) convertView.findViewById(R.id.orderprice);
				holder.orderlei = (TextView) convertView.findViewById(R.id.orderlei);
				holder.orderpay = (Button) convertView.findViewById(R.id.orderpay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// a recycled row must not keep the click action of its previous order
			holder.orderpay.setOnClickListener(null);
			holder.ordertitle.setText(list.get(position).getBusiness_name());
			holder.ordertime.setText(Utils.timet(list.get(position).getOrder_time()));
			holder.orderprice.setText("￥" + list.get(position).getClean_price());
			// The business image is loaded asynchronously into a 140×140 target wrapping the row's
			// image view.
			HackyImageViewAware aImageAware = new HackyImageViewAware(holder.orderimg, 140, 140);
			asyncLoadImageGallery(aImageAware, list.get(position).getBusiness_image());
			//就是下列各个按钮所代表的状态值
			//order_pay_type==1，现金支付
			if (list.get(position).getOrder_pay_type().equals("1")) {
				if (list.get(position).getOrder_statue().equals("2")) {
					holder.orderpay.setBackgroundResource(R.drawable.tuibutton);
					holder.orderpay.setText("去评价");
					holder.orderpay.setTextColor(getResources().getColor(R.color.hong));
					holder.orderpay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, CommentPublishActivity.class);
							intent.putExtra("businessId", list.get(position).getBusiness_id());
							intent.putExtra("orderId", list.get(position).getOrder_id());
							startActivity(intent);
						}
					});
				} else if (list.get(position).getOrder_statue().equals("200")) {
					holder.orderpay.setText("已评价");
					holder.orderpay.setTextColor(getResources().getColor(R.color.xian));
					holder.orderpay.setBackgroundResource(R.drawable.waitbutton);
				} else {
					holder.orderpay.setText("现金支付");
					holder.orderpay.setTextColor(getResources().getColor(R.color.xian));
					holder.orderpay.setBackgroundResource(R.drawable.waitbutton);
				}
			} else if (list.get(position).getOrder_statue().equals("1")) {
				holder.orderpay.setBackgroundResource(R.drawable.tuibutton);
				holder.orderpay.setText("申请退款");
				holder.orderpay.setTextColor(getResources().getColor(R.color.hong));
			} else if (list.get(position).getOrder_statue().equals("2")) {
				holder.orderpay.setBackgroundResource(R.drawable.tuibutton);
				holder.orderpay.setText("去评价");
				holder.orderpay.setTextColor(getResources().getColor(R.color.hong));
				holder.orderpay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CommentPublishActivity.class);
						intent.putExtra("businessId", list.get(position).getBusiness_id());
						intent.putExtra("orderId", list.get(position).getOrder_id());
						startActivity(intent);
					}
				});
			} else if (list.get(position).getOrder_statue().equals("4")) {
				holder.orderpay.setBackgroundResource(R.drawable.gobuybutton);
				holder.orderpay.setText("去支付");
				holder.orderpay.setTextColor(getResources().getColor(R.color.lan));
			} else if (list.get(position).getOrder_statue().equals("300")) {
				holder.orderpay.setText("退款中");
				holder.orderpay.setTextColor(getResources().getColor(R.color.xian));
				holder.orderpay.setBackgroundResource(R.drawable.waitbutton);
			} else if (list.get(position).getOrder_statue().equals("200")) {
				holder.orderpay.setText("已评价");
				holder.orderpay.setTextColor(getResources().getColor(R.color.xian));
				holder.orderpay.setBackgroundResource(R.drawable.waitbutton);
			} else if (list.get(position).getOrder_statue().equals("3")) {
				holder.orderpay.setText("已退款");
				holder.orderpay.setTextColor(getResources().getColor(R.color.xian));
				holder.orderpay.setBackgroundResource(R.drawable.waitbutton);
			}
			//洗护类型
			//蒸汽洗
			if (list.get(position).getClean_type().equals("1")) {
				holder.orderlei.setText("蒸汽洗");
			} else if (list.get(position).getClean_type().equals("2")) {//精洗
				holder.orderlei.setText("精洗");
			} else if (list.get(position).getClean_type().equals("3")) {//普通水洗
				holder.orderlei.setText("普通水洗");
			}
			// The pay and refund listeners below are chosen by reading the button's label back, so
			// these label strings must match the ones set above exactly.
			if (holder.orderpay.getText().toString().equals("已评价")) {
				holder.orderpay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
			//去支付按钮点击事件
			if (holder.orderpay.getText().toString().equals("去支付")) {
				holder.orderpay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Utils.getUserId(mContext) != null
								&& Utils.getUserId(mContext).length() > 0) {

							intent = new Intent(OrderActivity.this, NowPayActivity.class);
							intent.putExtra("id", list.get(position).getOrder_id());
							intent.putExtra("time", list.get(position).getOrder_time());
							intent.putExtra("name", list.get(position).getBusiness_name());
							intent.putExtra("businessId", list.get(position).getBusiness_id());
							intent.putExtra("cd", "order");
							startActivity(intent);
						} else {
							intent = new Intent(OrderActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}
				});
			} else if (holder.orderpay.getText().toString().equals("申请退款")) {
				// The holder is copied to a final local so the dialog's confirm handler can
				// relabel this row.
				final ViewHolder holder1 = holder;
				holder.orderpay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mContext);
						deleteDialog.setMessage("确认将要申请退款");
						deleteDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The refund is sent and the row is relabelled at once, before the
								// server answers; refund reloads the list if the server declines.
								refund(list.get(position).getOrder_id());
								holder1.orderpay.setText("退款中");
								holder1.orderpay.setTextColor(getResources().getColor(R.color.xian));
								holder1.orderpay.setBackgroundResource(R.drawable.waitbutton);
							}
						});
						deleteDialog.setNegativeButton("取消", null);
						deleteDialog.create().show();
					}
				});
			}

			return convertView;
		}

		/**
		 * Holds a row's subviews, stored as the row's tag.
		 */
		class ViewHolder {
			private ImageView orderimg;
			private TextView ordertitle, ordertime, orderprice, orderlei;
			private Button orderpay;

		}

	}

	//刷新加载
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resetting page to 1 makes getorder replace the list rather than append.
			page = 1;
			getorder(page + "");
		}

		@Override
		public void onLoadMore() {
			// page is incremented before the request; the error handler rolls it back. Example:
			// page 2 requests "3", and on error page returns to 2.
			getorder(String.valueOf(++page));
		}
	};


	//等待框相关
	private void startProgressDialog(String s) {
		// The dialog is built once and reused until stopProgressDialog clears it; the message is
		// set only when it is created.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(s + "...");
		}
		sProgDialog.show();

	}

	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			// Clearing the field makes the next start build a fresh dialog.
			sProgDialog = null;
		}
	}

}
