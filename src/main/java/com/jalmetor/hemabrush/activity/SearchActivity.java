/*
 * Lets the user search shops by keyword, keeping a history of past keywords in a SQLite table and
 * showing matching shops in a pull-to-refresh list. A keyword typed and confirmed with
 * Enter/Search, or picked from the history list, goes through getListViewShow. That method stores
 * it in the table, reloads the history through deleteshow and asks getbus for page 1. The Volley
 * response fills or extends searchlist, which MySelladapter renders, and switches visibility
 * between the history list and the results list. searchName and page are shared state: every
 * request sends searchName as the keyword, and page tracks the last page asked for.
 */
package com.jalmetor.hemabrush.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBusinesseslist;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.businesseslist;
import com.jalmetor.hemabrush.db.LoginOpenHelper;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页
 */
public class SearchActivity extends NetBaseActivity implements
		View.OnClickListener {

	// 向服务器发送请求的Tag
	private final String TAG_LOGIN = "LOGIN";

	private GsonPostRequest<GetBusinesseslist> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Holds a dialog only between startProgressDialog and stopProgressDialog; stopProgressDialog
	 * sets it back to null.
	 */
	private ProgDialog sProgDialog;

	private ListView lvserch;
	private MySerch adapter;
	/**
	 * History rows, each a map with the single key serchname; deleteshow clears and refills this
	 * list in place, and MySerch reads it.
	 */
	private List<Map<String, String>> list;
	/**
	 * Opened once in setview and used for every history insert, delete and query on the table
	 * serch with column serchname.
	 */
	private SQLiteDatabase db;
	private EditText etsearch;
	private LoginOpenHelper helper;
	private ImageView searchback;
	private Context mContext;
	/**
	 * Keyword sent with every getbus call, including refresh and load-more, so paging keeps
	 * following the last search.
	 */
	private String searchName = "";
	private Button deletesql;// 删除搜索框内的记录

	/**
	 * Replaced on page 1 and appended to on later pages; MySelladapter reads this field directly,
	 * so a reassigned list shows on the next notifyDataSetChanged.
	 */
	private List<businesseslist> searchlist;// 搜索返回的结果
	private XListView searchshow;// 搜索出的商店信息
	private MySelladapter selladapter;

	/**
	 * Last page requested: reset to 1 for a new search or a refresh, raised before a load-more
	 * request and lowered again when that request fails.
	 */
	private int page = 1;

	private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts from page 1 with empty filter arguments, and page 1 replaces the
			// shown results instead of appending to them.
			page = 1;
			getbus("", "", "", "", page + "");
		}

		@Override
		public void onLoadMore() {
			// Pre-increment, so page already holds the page being requested; e.g. after page 2 has
			// loaded, this call sends "3".
			getbus("", "", "", "", (++page) + "");
		}
	};

	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only key-down starts a search, so one press does not search twice on down and up;
			// returning true consumes Enter so the EditText does not also handle it.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_ENTER:
					searchName = etsearch.getEditableText().toString();
					getListViewShow();
					flag = true;
					break;
				}
			}
			return flag;
		}

	};

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchback:
				finish();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setview();
	}

	/**
	 * Must run after setContentView because every view is looked up here; it also opens the
	 * database and loads the history before the adapters are attached.
	 */
	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		mContext = this;
		searchlist = new ArrayList<businesseslist>();
		searchback = (ImageView) findViewById(R.id.searchback);
		searchback.setOnClickListener(mListener);
		etsearch = (EditText) findViewById(R.id.etsearch);
		etsearch.setOnKeyListener(onKey);
		etsearch.setOnClickListener(this);
		
		searchshow = (XListView) findViewById(R.id.serchshow);
		// Both pull gestures go to mListViewListener; getbus later turns load-more off once a page
		// comes back with fewer than 10 items.
		searchshow.setPullLoadEnable(true);
		searchshow.setPullRefreshEnable(true);
		searchshow.setXListViewListener(mListViewListener);
		searchshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position 包含列表头，需减一
				Intent intentto = new Intent();
				intentto.setClass(mContext, SellAllActivity.class);
				intentto.putExtra("id", searchlist.get(position-1).getBusiness_id());
				startActivity(intentto);
				
			}
		});

		selladapter = new MySelladapter();
		searchshow.setAdapter(selladapter);

		deletesql = (Button) findViewById(R.id.deletesql);
		deletesql.setOnClickListener(this);
		lvserch = (ListView) findViewById(R.id.lvserch);
		list = new ArrayList<Map<String, String>>();
		// The rows are read right away by deleteshow, so saved history shows before any search.
		helper = new LoginOpenHelper(this, "serch.db", null, 1);
		db = helper.getWritableDatabase();
		deleteshow();
		adapter = new MySerch();
		lvserch.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lvserch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing or empty name is ignored, so a blank row cannot start a search.
				if (list.get(position).get("serchname") != null
						&& list.get(position).get("serchname").length() > 0) {
					etsearch.setText((list.get(position).get("serchname"))
							+ "");
					// searchName is set directly because getListViewShow reads only this field and
					// clears the box text afterwards.
					searchName = list.get(position).get("serchname").toString();
					getListViewShow();
				}
			}
		});
		lvserch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
						mContext);
				deleteDialog.setMessage("确认将删除改记录");
				deleteDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletes every row with this name and then rebuilds list from the
								// table, so list positions match the table again.
								int row = db
										.delete("serch",
												"serchname = ?",
												new String[] { list
														.get(position).get(
																"serchname") });
								// row is the count of deleted rows; 0 means nothing matched, and
								// the list is left unchanged.
								if (row > 0) {

									deleteshow();
									adapter.notifyDataSetChanged();
									Toast.makeText(mContext, "删除信息成功！", Toast.LENGTH_LONG)
											.show();

								} else {
									Toast.makeText(mContext, "删除信息失败！", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
				deleteDialog.setNegativeButton("取消", null);
				deleteDialog.create().show();
				return true;
			}

		});

	}

	private void getListViewShow() {

		// A null or empty keyword only shows a hint; nothing is stored and no request is sent.
		if (searchName != null && searchName.length() > 0) {
			Utils.hideInput(mContext);
			

			ContentValues values = new ContentValues();
			values.put("serchname", searchName);
			// Delete-then-insert moves a repeated keyword to the end of the table, and deleteshow
			// reads backwards. E.g. if the table holds a then b (shown b, a), searching a leaves b
			// then a, shown a, b.
			db.delete("serch", "serchname=?", new String[] { searchName });
			// insert returns -1 on failure; then no request is made and the history is not
			// reloaded.
			if (db.insert("serch", null, values) != -1) {
				page = 1;
				getbus("", "", "", "", page + "");
				deleteshow();
				adapter.notifyDataSetChanged();
				
			} else {
				Toast.makeText(getApplicationContext(), "不成功", Toast.LENGTH_LONG).show();
			}
		}else{
			Utils.toast(mContext,"请输入搜索内容");
		}
		// The box is cleared in both branches; the keyword stays in searchName for paging.
		etsearch.setText("");
	}

	/**
	 * 启动一个加载圈,在向服务器请求的时候,提示用户
	 */
	private void startProgressDialog(String info) {
		// The message is set only when a dialog is created; stopProgressDialog drops the
		// reference, so the next start builds a new dialog with the new text.
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(mContext);
			sProgDialog.setMessage(info + "...");
		}
		sProgDialog.show();
	}

	/**
	 * 请求结束,如果加载圈正在显示,就隐藏
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}

	/**
	 * Posts a request for one page of the shop list, with longitude and latitude from Utils, the
	 * page as a string and searchName as the keyword. The four filter arguments are passed through
	 * as given; every caller here passes empty strings. pagg decides in the callbacks whether
	 * results are replaced or appended.
	 */
	public void getbus(String service, String area, String evaluate,
			String screen, final String pagg) {
		startProgressDialog("加载中");
		NetWorkStub netWorkBuilder = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBusinesseslist>(
				"http://203.0.113.10/api/index.php" + "/businesses_list",
				GetBusinesseslist.class, netWorkBuilder.getBusinesses(service, area,
						evaluate, screen,
						Utils.getlongitude(mContext),
						Utils.getLatitude(mContext), pagg, "", searchName),
				new Response.Listener<GetBusinesseslist>() {
					@Override
					public void onResponse(GetBusinesseslist response) {
						try {
							// Result是1的时候
							if (null != response.getResult()
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								// Page "1" replaces the results; any other page appends.
								if (null != pagg && pagg.equals("1")) {
									searchlist = response.getData();

									// An empty first page leaves searchlist empty, refreshes the
									// results list and shows the history list again.
									if (searchlist == null
											|| searchlist.size() == 0) {
											searchlist = new ArrayList<businesseslist>();
											selladapter.notifyDataSetChanged();
											lvserch.setVisibility(View.VISIBLE);
											Utils.toast(mContext,
													"很抱歉！搜无此内容");
									} else {
										searchshow
												.setVisibility(View.VISIBLE);
										lvserch.setVisibility(View.GONE);
										deletesql.setVisibility(View.GONE);
									}
								} else {
									if (searchlist == null) {
										searchlist = new ArrayList<businesseslist>();
									}
									// Later pages are added after the rows already shown, in the
									// order the server sent them.
									searchlist.addAll(response.getData());
								}

								// 根据结果判断是否继续加载
								if (response.getData() != null
										&& response.getData().size() >= 10) {
									searchshow.setPullLoadEnable(true);
								} else {
									// 没有更多数据,关闭加载更多
									searchshow.setPullLoadEnable(false);
								}

								selladapter.notifyDataSetChanged();
								if (null != pagg && pagg.equals("1")) {
									// Scrolls to the top only for a first page, so appended pages
									// keep the current scroll position.
									searchshow.setSelection(0);
								}
								// Both stops are called whichever gesture started the request, so
								// the header and footer indicators are both reset.
								searchshow.stopLoadMore();
								searchshow.stopRefresh();
							} else {
								stopProgressDialog();
								searchshow.stopLoadMore();
								searchshow.stopRefresh();
								lvserch.setVisibility(View.VISIBLE);
								Utils.toast(SearchActivity.this, response
										.getMsg().toString());
							}
						} catch (Exception e) {
							stopProgressDialog();
							searchshow.stopLoadMore();
							searchshow.stopRefresh();
							lvserch.setVisibility(View.VISIBLE);
							// 解析异常
							Utils.toast(mContext, "解析失败,请重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyVolleyError volleyError = new MyVolleyError();
						// The toast text is whatever MyVolleyError.getError returns for this
						// error.
						Utils.toast(mContext,volleyError.getError(error));
						stopProgressDialog();
						searchshow.stopLoadMore();
						searchshow.stopRefresh();
						// 没加载到的一页下次再加载
						if (null != pagg && !pagg.equals("1")) {
							page--;
						}
					}
				});
		// 设置TAG
		mBaseBeanRequest.setTag(TAG_LOGIN);
		// 添加到请求队列
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * Clears list and refills it in place from the serch table; callers must then call
	 * adapter.notifyDataSetChanged.
	 */
	private void deleteshow() {
		list.clear();
		Cursor cur = null;
		try {
			cur = db.rawQuery("select * from 'serch'", null);
		} catch (Exception e) {
		}
		int count = 0;
		if (cur != null) {
			count = cur.getCount();
		}
		if (count > 0) {
			// The column index is looked up once and reused for every row.
			int nameIndex = cur.getColumnIndex("serchname");// 字段名在数据库
			
			// 倒序读取，最新的记录在前
			for (int i = count - 1; i >= 0; i--) {
				// Walks the cursor from its last position to its first; e.g. with count 3, rows
				// are read at positions 2, 1, 0.
				cur.moveToPosition(i);
				Map<String, String> map = new HashMap<>();
				map.put("serchname", (cur.getString(nameIndex)));
				
				list.add(map);
				System.out.println(list.size());
			}

		}
		cur.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the search box switches from results back to the history list and shows the
		// clear-all button.
		case R.id.etsearch:
			lvserch.setVisibility(View.VISIBLE);
			searchshow.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			deletesql.setVisibility(View.VISIBLE);
			break;
		case R.id.deletesql:
			AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mContext);
			deleteDialog.setMessage("确认将删除改记录");
			deleteDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A null where clause deletes every history row.
							db.delete("serch", null, null);
							deleteshow();
							adapter.notifyDataSetChanged();
						}
					});

			deleteDialog.setNegativeButton("取消", null);
			deleteDialog.create().show();
			break;
		}
	}

	/**
	 * Shows each keyword in list as one TextView row, reusing row views through ViewHolder.
	 */
	class MySerch extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click handlers read list directly instead of
			// calling getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.serch_item,
						null);
				holder = new ViewHolder();
				holder.serchtv = (TextView) convertView
						.findViewById(R.id.serchtv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.serchtv.setText(list.get(position).get("serchname"));
			return convertView;
		}

		class ViewHolder {

			private TextView serchtv;
		}

	}

	/**
	 * Renders each searchlist entry with distance, name, lowest price, a status badge, a five-star
	 * bar and a thumbnail, reusing rows through ViewHolder.
	 */
	class MySelladapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchlist.size();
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
			ViewHolder holder;
			if (null == convertView) {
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
				holder.starone = (ImageView) convertView
						.findViewById(R.id.starone);
				holder.startwo = (ImageView) convertView
						.findViewById(R.id.startwo);
				holder.starthree = (ImageView) convertView
						.findViewById(R.id.starthree);
				holder.starfour = (ImageView) convertView
						.findViewById(R.id.starfour);
				holder.starfive = (ImageView) convertView
						.findViewById(R.id.starfive);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.selllong.setText((searchlist.get(position)).getDistance());
			holder.selltitle.setText((searchlist.get(position))
					.getBusiness_name());
			holder.sellprice.setText("￥"
					+ (searchlist.get(position)).getBusiness_lowestprice());
			// Status "1" and "2" pick the busy and idle badges; any other value shows the rest
			// badge.
			if ((searchlist.get(position)).getBusiness_statue().equals("1")) {
				holder.sellscreen.setBackgroundResource(R.drawable.mangbutton);
				holder.sellscreen.setText("忙");
			} else if ((searchlist.get(position)).getBusiness_statue().equals(
					"2")) {
				holder.sellscreen.setBackgroundResource(R.drawable.xianbutton);
				holder.sellscreen.setText("闲");
			} else {
				holder.sellscreen.setBackgroundResource(R.drawable.xiubutton);
				holder.sellscreen.setText("休");
			}
			String level = (searchlist.get(position))
					.getBusiness_star_level();

			holder.sellfen.setText(level + "分");

			// 复用的行可能留着上一家的空星，先全部设为满星
			holder.starone.setImageResource(R.drawable.starr);
			holder.startwo.setImageResource(R.drawable.starr);
			holder.starthree.setImageResource(R.drawable.starr);
			holder.starfour.setImageResource(R.drawable.starr);
			holder.starfive.setImageResource(R.drawable.starr);
			// 按评分将星级替换为空星或半星
			if (level.equals("8")) {
				holder.starfive.setImageResource(R.drawable.kong);
			} else if (level.equals("6")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
			} else if (level.equals("4")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
			} else if (level.equals("2")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
			} else if (level.equals("0")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
				holder.starone.setImageResource(R.drawable.kong);
			} else if (level.equals("9")) {
				holder.starfive.setImageResource(R.drawable.banstar);
			} else if (level.equals("7")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.banstar);
			} else if (level.equals("5")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.banstar);
			} else if (level.equals("3")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.banstar);
			} else if (level.equals("1")) {
				holder.starfive.setImageResource(R.drawable.kong);
				holder.starfour.setImageResource(R.drawable.kong);
				holder.starthree.setImageResource(R.drawable.kong);
				holder.startwo.setImageResource(R.drawable.kong);
				holder.starone.setImageResource(R.drawable.banstar);
			}

			// Each bind wraps this row's ImageView with a 130 by 130 target and passes it, with
			// the shop's image value, to asyncLoadImageSmallList, so a reused row is given the new
			// shop's image.
			HackyImageViewAware imageAware = new HackyImageViewAware(
					holder.sellimg, 130, 130);
			asyncLoadImageSmallList(imageAware, (searchlist.get(position))
					.getBusiness_image());

			return convertView;
		}

		class ViewHolder {

			private ImageView sellimg, starone, startwo, starthree, starfour,
					starfive;
			private TextView selltitle, selllong, sellprice, sellscreen,
					sellfen;
		}

	}

}
