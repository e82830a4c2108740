/*
 * Shows a paged list of businesses fetched by POST from a remote endpoint, filtered by a service
 * type, an area and two further flags, and lets the user open an entry, start a search or go back.
 * Filter state lives in the fields sever, area, evaluate and screen, plus the page counter. Each
 * filter choice clears the list, resets page to 1 and calls getbus, whose response replaces the
 * list on page 1 or appends to it on later pages before the adapter is notified. Two drop-down
 * panels, selllayout for service types and showlayout for areas, are toggled by clicks, and the
 * main list is disabled while either is open. The area panel is filled by getarea, and picking an
 * area re-runs the business query; pull-to-refresh and load-more on the XListView drive page
 * through mListViewListener.
 */
package com.jalmetor.hemabrush.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Area;
import com.jalmetor.hemabrush.bean.GetArea;
import com.jalmetor.hemabrush.bean.GetBusinesseslist;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.businesseslist;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SellActivity extends NetBaseActivity {
	private EditText etsearch;
	private View sellview, sellsell;
	private XListView sellshow;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetBusinesseslist> mBaseBeanRequest;
	private List<businesseslist> list;
	private MySelladapter selladapter;
	private ImageView sellback;
	private Intent intent;
	private TextView tvzheng,tvjing,tvshui,tvservice,tvqu,tvall,tvquall;
	/**
	 * One-based page sent to the server. It is incremented before a load-more request and
	 * decremented again if that request fails, so the failed page is asked for again next time.
	 */
	private int page=1;// 列表的页数
	/**
	 * Set to 0 when the service panel opens and to 1 when the area panel opens.
	 */
	private int shua=0;
	/**
	 * Sent with every business request. The "all" choices reset sever, area, evaluate and screen
	 * to the empty string.
	 */
	private String sever="",area="",evaluate="",screen="";
	private ListView qulvshow;
	private LinearLayout selllayout,service,quly,talkly,zongly,showlayout;
	private ImageView imgservice,imgqu;
	private GsonPostRequest<GetArea> mRequest;
	private List<Area> arealist;
	private MyQuadapter quadapter;
	private ProgDialog sProgDialog;
	/**
	 * Volley can cancel requests by tag. Business-list requests carry TAG_LOGIN and the area
	 * request carries TAG, so the two kinds can be addressed separately.
	 */
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG = "TAG";// 区域列表请求volley用的tag
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell);
		// Must run before the listeners below are attached, because it assigns sellshow and
		// qulvshow; they are null until then.
		setview();
		sellshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				intent=new Intent(SellActivity.this,SellAllActivity.class);
				// The code treats the reported position as one past the list index, so the first
				// business row arrives as 1 and maps to list.get(0).
				intent.putExtra("id", list.get(position-1).getBusiness_id());
				startActivity(intent);
			}
		});
		qulvshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Picking an area starts a fresh query. The list is cleared and page reset so the
				// response takes the replace path, and evaluate and screen are cleared while sever
				// is kept, so the chosen service type still applies together with the new area.
				list.clear();
				page=1;
				startProgressDialog("加载中");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				area=arealist.get(position).getBusiness_area_id();
				evaluate="";
				screen="";
				getbus(page+"");
				// Notifying right away makes the cleared list show as empty until the asynchronous
				// response arrives.
				selladapter.notifyDataSetChanged();
				tvqu.setText(arealist.get(position).getBusiness_area_name());
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
			}
		});
	}

	/**
	 * Binds every view, routes all filter and navigation clicks to the single mListener, and
	 * issues the first page request with all filters empty.
	 */
	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		startProgressDialog("加载中");
		// Must exist before the adapter is attached below, since MySelladapter.getCount
		// dereferences list.
		list=new ArrayList<businesseslist>();
		arealist=new ArrayList<Area>();
		
		etsearch=(EditText) findViewById(R.id.etsearch);
		sellshow=(XListView) findViewById(R.id.sellshow);
		qulvshow=(ListView) findViewById(R.id.qulvshow);
		selllayout=(LinearLayout) findViewById(R.id.selllayout);
		service=(LinearLayout) findViewById(R.id.service);
		quly=(LinearLayout) findViewById(R.id.quly);
		talkly=(LinearLayout) findViewById(R.id.talkly);
		zongly=(LinearLayout) findViewById(R.id.zongly);
		showlayout=(LinearLayout) findViewById(R.id.showlayout);
		sellback=(ImageView) findViewById(R.id.sellback);
		
		imgservice=(ImageView) findViewById(R.id.imgservice);
		imgqu=(ImageView) findViewById(R.id.imgqu);
		sellview=findViewById(R.id.sellview);
		sellsell=findViewById(R.id.sellsell);
		tvzheng=(TextView) findViewById(R.id.tvzheng);
		tvjing=(TextView) findViewById(R.id.tvjing);
		tvshui=(TextView) findViewById(R.id.tvshui);
		tvservice=(TextView) findViewById(R.id.tvservice);
		tvqu=(TextView) findViewById(R.id.tvqu);
		tvall=(TextView) findViewById(R.id.tvall);
		tvquall=(TextView) findViewById(R.id.tvquall);
		selladapter=new MySelladapter();
		sellshow.setAdapter(selladapter);
		sellview.setOnClickListener(mListener);
		service.setOnClickListener(mListener);
		quly.setOnClickListener(mListener);
		sellsell.setOnClickListener(mListener);
		tvzheng.setOnClickListener(mListener);
		tvjing.setOnClickListener(mListener);
		tvshui.setOnClickListener(mListener);
		zongly.setOnClickListener(mListener);
		talkly.setOnClickListener(mListener);
		etsearch.setOnClickListener(mListener);
		sellback.setOnClickListener(mListener);
		tvall.setOnClickListener(mListener);
		tvquall.setOnClickListener(mListener);

		getbus(page + "");
		// Both pull directions start enabled; getbus later turns load-more off when a page comes
		// back short.
		sellshow.setPullLoadEnable(true);
		sellshow.setPullRefreshEnable(true);
		sellshow.setXListViewListener(mListViewListener);
		
	}
	/**
	 * pagg is the page number as a string and decides whether the response replaces or extends the
	 * list. The current filter fields and the device coordinates from Utils are read when the
	 * request is built, so later filter changes do not affect a request already queued.
	 */
	public void getbus(String pagg) {
		mBaseBeanRequest = new GsonPostRequest<GetBusinesseslist>(
				"http://203.0.113.10/api/index.php/businesses_list",
				GetBusinesseslist.class,
				// 传递参数
				new NetWorkBuilder().getBusinesses(sever, area, evaluate,screen, Utils.getlongitude(this),
						Utils.getLatitude(this), pagg, "", ""),
				// 正确时的响应监听器
				new Response.Listener<GetBusinesseslist>() {

					@Override
					public void onResponse(GetBusinesseslist response) {
						try {
							// Only a result of "1" counts as success. Any other value shows the
							// server's message, and the null check comes first so a missing result
							// does not throw.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								// Checks the page field rather than pagg, so the "no information"
								// toast only appears while page is 1 and the page comes back
								// empty.
								if (page == 1
										&& response.getData().size() == 0) {
									Utils.toast(SellActivity.this, "暂无信息");
								}
								// 如果是第一次请求
								if (pagg != null && pagg.equals("1")) {
									list = response.getData();
									sellshow.requestLayout();
								} else {
									if (list == null) {
										list = new ArrayList<businesseslist>();
									}
									list.addAll(response.getData());
								}
								// A full page of 10 or more keeps load-more enabled; fewer means
								// the last page. For example, 7 rows on page 3 turns load-more off
								// until a first-page response with 10 rows turns it back on.
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									sellshow.setPullLoadEnable(true);
								} else {
									sellshow.setPullLoadEnable(false);
								}
								selladapter.notifyDataSetChanged();

								// Scrolls back to the top only after a fresh first page, so
								// appended pages keep the user's scroll position.
								if (pagg != null && pagg.equals("1")) {
									sellshow.setSelection(0);
								}
								// Both indicators are stopped whichever gesture started the
								// request; stopping the one that is not running is expected by
								// this code.
								sellshow.stopLoadMore();
								sellshow.stopRefresh();
							} else {

								stopProgressDialog();
								sellshow.stopLoadMore();
								sellshow.stopRefresh();
								Utils.toast(SellActivity.this, response.getMsg()
										.toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							sellshow.stopLoadMore();
							sellshow.stopRefresh();
							Utils.toast(SellActivity.this, response.getMsg());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Turns the Volley error into a message for the toast.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(SellActivity.this,
								aMyVolleyError.getError(error));
						sellshow.stopLoadMore();
						sellshow.stopRefresh();
						stopProgressDialog();
						// 没加载到的一页下次再加载
						if (pagg != null && !pagg.equals("1")) {
							page--;
						}
					}
				});
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);

	}
	/**
	 * Fetches the area list. On success it replaces arealist and attaches a new MyQuadapter to
	 * qulvshow, so the panel shows the latest areas each time it is opened.
	 */
	public void getarea() {
		startProgressDialog("加载中");
		mRequest = new GsonPostRequest<GetArea>("http://203.0.113.10/api/index.php/business_area",
				GetArea.class,
				// 传递参数
				new NetWorkBuilder().getbus_area(),

				// 正确时的响应监听器
				new Response.Listener<GetArea>() {

					@Override
					public void onResponse(GetArea response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// qulvshow's item clicks index into this list, so it must be
								// assigned before the adapter built from it is attached.
								arealist=response.getData();
								quadapter=new MyQuadapter();
								qulvshow.setAdapter(quadapter);
							} else {

								Utils.toast(SellActivity.this, response.getMsg()
										.toString());
							}
						} catch (Exception e) {
							Utils.toast(SellActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(SellActivity.this,
								aMyVolleyError.getError(error));
						stopProgressDialog();
					}
				});
		// The dialog opened above is dismissed here, before the request is queued, so it is not
		// shown while areas load. The error path's later stopProgressDialog call then finds
		// sProgDialog null and does nothing.
		stopProgressDialog();
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);

	}
	/**
	 * Refresh restarts from page 1. Load-more pre-increments page, so with page at 2 it requests
	 * "3" and page is already 3 when the response arrives.
	 */
	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			page = 1;
			getbus(page + "");
		}

		@Override
		public void onLoadMore() {
			getbus((++page) + "");
		}
	};
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id. Every filter choice below also closes both
			// panels and re-enables the main list.
			switch (v.getId()) {
			case R.id.etsearch:
				intent=new Intent(SellActivity.this,SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.sellback:
				finish();
				break;
			// Opens the service panel and closes the area panel. The main list is disabled so taps
			// are not passed through to it while the panel covers it.
			case R.id.service:
				shua=0;
				tvservice.setTextColor(getResources().getColor(R.color.lan));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.pressnormal);
				imgqu.setImageResource(R.drawable.press);
				showlayout.setVisibility(View.GONE);
				selllayout.setVisibility(View.VISIBLE);
				sellshow.setEnabled(false);
				break;
			// Reloads the areas every time the area panel opens, then highlights the area tab and
			// shows its panel.
			case R.id.quly:
				shua=1;
				getarea();
				tvqu.setTextColor(getResources().getColor(R.color.lan));
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.pressnormal);
				showlayout.setVisibility(View.VISIBLE);
				selllayout.setVisibility(View.GONE);
				sellshow.setEnabled(false);
				break;
			// Service type "1": clears evaluate and screen but keeps area, so the result combines
			// this service type with any chosen area.
			case R.id.tvzheng:
				list.clear();
				page = 1;
				sever="1";
				evaluate="";
				screen="";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				tvservice.setText("蒸汽洗");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Same as the tvzheng case, with service type "2".
			case R.id.tvjing:
				list.clear();
				page = 1;
				sever="2";
				evaluate="";
				screen="";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				tvservice.setText("精洗");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Same as the tvzheng case, with service type "3".
			case R.id.tvshui:
				list.clear();
				page = 1;
				sever="3";
				evaluate="";
				screen="";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				tvservice.setText("普通水洗");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Sets screen to "1" without touching sever or evaluate. After tapping talkly and then
			// zongly, both evaluate and screen are "1".
			case R.id.zongly:
				list.clear();
				page = 1;
				screen="1";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Sets evaluate to "1" while keeping sever and screen, so it stacks with the zongly
			// choice in the same way.
			case R.id.talkly:
				list.clear();
				page = 1;
				evaluate="1";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Clears the service type and both flags but keeps area.
			case R.id.tvall:
				list.clear();
				sever="";
				evaluate="";
				screen="";
				page = 1;
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				tvservice.setText("全部");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			// Clears area and both flags but keeps sever. Unlike the other choices, the list is
			// not cleared first; the page-1 response replaces it when it arrives.
			case R.id.tvquall:
				page = 1;
				area="";
				evaluate="";
				screen="";
				startProgressDialog("加载中");
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				getbus(page + "");
				selladapter.notifyDataSetChanged();
				tvqu.setText("全部");
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			
			// Tapping outside, through sellview or sellsell, only closes the panels and resets the
			// tab highlights, with no new request.
			case R.id.sellview:
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				break;
			case R.id.sellsell:
				tvservice.setTextColor(getResources().getColor(R.color.tvhei));
				tvqu.setTextColor(getResources().getColor(R.color.tvhei));
				imgservice.setImageResource(R.drawable.press);
				imgqu.setImageResource(R.drawable.press);
				selllayout.setVisibility(View.GONE);
				showlayout.setVisibility(View.GONE);
				sellshow.setEnabled(true);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Reads the arealist field on every call, so it reflects whichever list getarea last stored.
	 * getItem and getItemId both return the position rather than the Area.
	 */
	class MyQuadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arealist.size();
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
			ViewHolder holder=null;
			if(convertView==null){
				// A fresh row is inflated only when there is no recycled view; recycled rows reuse
				// the ViewHolder stored in their tag.
				convertView=getLayoutInflater().inflate(R.layout.quyuitem, null);
				holder=new ViewHolder();
				holder.tvqu=(TextView) convertView.findViewById(R.id.tvqu);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tvqu.setText(arealist.get(position).getBusiness_area_name());
			return convertView;
		}
		class ViewHolder{
			private TextView tvqu;
		}
	}
	/**
	 * Reads the list field on every call, so when getbus replaces the field, the new list is shown
	 * on the next notifyDataSetChanged.
	 */
	class MySelladapter extends BaseAdapter {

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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sellitem,
						null);
				holder = new ViewHolder();
				holder.sellimg = (ImageView) convertView
						.findViewById(R.id.sellimg);
				holder.selllong = (TextView) convertView
						.findViewById(R.id.selllong);
				holder.selltitle = (TextView) convertView
						.findViewById(R.id.selltitle);
				holder.sellprice = (TextView) convertView
						.findViewById(R.id.sellprice);
				holder.sellfen = (TextView) convertView
						.findViewById(R.id.sellfen);
				holder.sellscreen = (TextView) convertView
						.findViewById(R.id.sellscreen);
				holder.starone=(ImageView) convertView.findViewById(R.id.starone);
				holder.startwo=(ImageView) convertView.findViewById(R.id.startwo);
				holder.starthree=(ImageView) convertView.findViewById(R.id.starthree);
				holder.starfour=(ImageView) convertView.findViewById(R.id.starfour);
				holder.starfive=(ImageView) convertView.findViewById(R.id.starfive);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.selllong.setText(list.get(position).getDistance());
			holder.selltitle.setText(list.get(position).getBusiness_name());
			holder.sellprice.setText("￥"+list.get(position).getBusiness_lowestprice());
			// Status "1" shows the busy badge and "2" the idle badge; any other value shows the
			// rest badge.
			if(list.get(position).getBusiness_statue().equals("1")){
				holder.sellscreen.setBackgroundResource(R.drawable.mangbutton);
				holder.sellscreen.setText("忙");
			}else if(list.get(position).getBusiness_statue().equals("2")){
				holder.sellscreen.setBackgroundResource(R.drawable.xianbutton);
				holder.sellscreen.setText("闲");
			}else{
				holder.sellscreen.setBackgroundResource(R.drawable.xiubutton);
				holder.sellscreen.setText("休");
			}
			// Maps a 0–10 score to five icons, each full star worth 2 points, with an odd score
			// adding a half star. For example, "7" gives three full stars, a half fourth and an
			// empty fifth. A value outside this set leaves the icons as the recycled row last had
			// them.
			String star=list.get(position).getBusiness_star_level();
			holder.sellfen.setText(star+"分");
			if(star.equals("8")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.starr);
				holder.starthree.setImageResource(R.drawable.starr);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("6")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.starr);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("4")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("2")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("0")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
				holder.starone.setImageResource(R.drawable.kong);
			}else if(star.equals("9")){
				holder.starfive.setImageResource(R.drawable.banstar);
				holder.starfour.setImageResource(R.drawable.starr);
				holder.starthree.setImageResource(R.drawable.starr);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("7")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.banstar);
				holder.starthree.setImageResource(R.drawable.starr);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("5")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.banstar);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("3")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.banstar);
				holder.starone.setImageResource(R.drawable.starr);
			}else if(star.equals("1")){
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
				holder.starone.setImageResource(R.drawable.banstar);
			}else if(star.equals("10")){
				holder.starfive.setImageResource(R.drawable.starr);
				holder.starfour.setImageResource(R.drawable.starr);
				holder.starthree.setImageResource(R.drawable.starr);
				holder.startwo.setImageResource(R.drawable.starr);
				holder.starone.setImageResource(R.drawable.starr);
			}
			
			// The business image is requested asynchronously into a 140 by 140 target wrapping the
			// row's image view.
			HackyImageViewAware aImageAware=new HackyImageViewAware(holder.sellimg, 140, 140);
			asyncLoadImageGallery(aImageAware, list.get(position).getBusiness_image());

			return convertView;
		}

		class ViewHolder {
			private ImageView sellimg;
			private TextView selllong, selltitle, sellprice, sellfen,sellscreen;
			private ImageView starone,startwo,starthree,starfour,starfive;
		}
	}
	/**
	 * Creates the dialog lazily, and the message is set only at creation. If a dialog already
	 * exists, a second call just shows it again with its old message.
	 */
	private void startProgressDialog(String msg) {
        if (sProgDialog == null) {
            sProgDialog = ProgDialog.createDialog(SellActivity.this);
            sProgDialog.setMessage(msg + "...");
        }
        sProgDialog.show();
    }
     
    /**
     * Dismisses the dialog and drops the reference, so the next startProgressDialog builds a new
     * one; when no dialog exists the call does nothing.
     */
    private void stopProgressDialog() {
        if (sProgDialog != null) {
            sProgDialog.dismiss();
            sProgDialog = null;
        }
    }
}
