/*
 * Shows the user's liked shops as a paged, pull-to-refresh list. onCreate wires up the list, its
 * adapter and the refresh/load-more listener, then fetches page 1. getlike posts the user id,
 * location, page and a page size of 10 to the user_like endpoint. Its reply replaces or extends
 * the shared list field that MyCollectadapter renders. Tapping a row opens SellAllActivity with
 * that shop's business id. Every request carries TAG so onDestroy can cancel the ones still
 * pending.
 */
package com.jalmetor.hemabrush.activity;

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
import com.jalmetor.hemabrush.bean.Getuserlike;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.Likes;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;

import java.util.ArrayList;
import java.util.List;

//我的收藏
public class CollectActivity extends NetBaseActivity {
	private ImageView collectback;
	private XListView collectshow;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getuserlike> mBaseBeanRequest;
	private List<Likes> list;
	private MyCollectadapter collectadapter;
	private Intent intent;
	/**
	 * The page number is 1-based. onRefresh resets it to 1 and onLoadMore pre-increments it, so
	 * the first load-more after page 1 requests page 2.
	 */
	private int page = 1;// 列表的页数
	private ProgDialog sProgDialog;
	private final String TAG = "COLLECT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<Likes>();
		collectback = (ImageView) findViewById(R.id.collectback);
		collectshow = (XListView) findViewById(R.id.collectshow);
		collectadapter = new MyCollectadapter();
		collectshow.setAdapter(collectadapter);
		collectback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				intent = new Intent(CollectActivity.this, SellAllActivity.class);
				// One is subtracted from the click position, so the first data row, position 1,
				// maps to list index 0.
				intent.putExtra("id", list.get(position - 1).getBusiness_id());
				startActivity(intent);
			}
		});
		// Load-more starts enabled; each successful reply then decides whether it stays on.
		collectshow.setPullLoadEnable(true);
		collectshow.setPullRefreshEnable(true);
		collectshow.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getlike(page + "");
			}

			@Override
			public void onLoadMore() {
				getlike((++page) + "");
			}
		});
		// The dialog is only opened for the first load. Every reply path calls stopProgressDialog,
		// which does nothing when no dialog exists.
		startProgressDialog("加载中");
		getlike(page + "");
	}

	/**
	 * pagg is the page as a string. It is sent unchanged and also compared with "1" to decide
	 * whether the reply replaces or extends the list.
	 */
	public void getlike(final String pagg) {
		mBaseBeanRequest = new GsonPostRequest<Getuserlike>(
				"http://203.0.113.10/api/index.php/user_like",
				Getuserlike.class,
				new NetWorkBuilder().getuserlike(Utils.getUserId(this), Utils.getlongitude(this),
						Utils.getLatitude(this), pagg, "10"),
				new Response.Listener<Getuserlike>() {

					@Override
					public void onResponse(Getuserlike response) {
						stopProgressDialog();
						// Any exception while reading the reply, such as getData() returning null,
						// ends in the parse-failure toast.
						try {
							if (response.getResult() != null
									&& response.getResult().equals("1")) {
								// Page 1 replaces the list: a refresh after loading three pages
								// drops the old 30 rows before adding the new ones. The
								// empty-collection toast only appears for page 1.
								if (pagg.equals("1")) {
									list.clear();
									if (response.getData().size() == 0) {
										Utils.toast(CollectActivity.this, "您还没有收藏洗车店");
									}
								}
								list.addAll(response.getData());
								// A full page of 10 items may have more behind it. A short page,
								// e.g. 7 items, turns load-more off.
								collectshow.setPullLoadEnable(response.getData().size() >= 10);
								collectadapter.notifyDataSetChanged();
							} else {
								Utils.toast(CollectActivity.this, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(CollectActivity.this, "解析失败,请重试");
						}
						// Both stop calls run after success, server error and parse failure alike,
						// so the list's indicators stop spinning whatever the outcome.
						collectshow.stopLoadMore();
						collectshow.stopRefresh();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(CollectActivity.this, aMyVolleyError.getError(error));
						collectshow.stopLoadMore();
						collectshow.stopRefresh();
					}
				});
		mBaseBeanRequest.setTag(TAG);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * The adapter renders the list field directly. The list must only change on the main thread
	 * and be followed by notifyDataSetChanged, as getlike does.
	 */
	class MyCollectadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Likes item; code that needs the item reads the
			// list field instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
			// row reuses them. Every field, each star and the status label must therefore be set
			// again below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.collectitem, null);
				holder = new ViewHolder();
				holder.sellimg = (ImageView) convertView.findViewById(R.id.sellimg);
				holder.ctitle = (TextView) convertView.findViewById(R.id.ctitle);
				holder.clong = (TextView) convertView.findViewById(R.id.clong);
				holder.cfen = (TextView) convertView.findViewById(R.id.cfen);
				holder.cscreen = (TextView) convertView.findViewById(R.id.cscreen);
				holder.sellprice = (TextView) convertView.findViewById(R.id.sellprice);
				holder.stars = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.starone),
						(ImageView) convertView.findViewById(R.id.startwo),
						(ImageView) convertView.findViewById(R.id.starthree),
						(ImageView) convertView.findViewById(R.id.starfour),
						(ImageView) convertView.findViewById(R.id.starfive) };
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Likes like = list.get(position);
			holder.ctitle.setText(like.getBusiness_name());
			holder.clong.setText(like.getDistance());
			holder.sellprice.setText("￥" + like.getBusiness_lowestprice());
			// Status "1" and "2" pick two styles. Any other value, including null, falls through
			// to the third.
			if ("1".equals(like.getBusiness_statue())) {
				holder.cscreen.setBackgroundResource(R.drawable.mangbutton);
				holder.cscreen.setText("忙");
			} else if ("2".equals(like.getBusiness_statue())) {
				holder.cscreen.setBackgroundResource(R.drawable.xianbutton);
				holder.cscreen.setText("闲");
			} else {
				holder.cscreen.setBackgroundResource(R.drawable.xiubutton);
				holder.cscreen.setText("休");
			}
			// 星级 0-10，两分一颗星，单数为半颗
			String star = like.getBusiness_star_level();
			holder.cfen.setText(star + "分");
			// level stays 0 when the star string is null or not an integer, so the row then shows
			// five empty stars.
			int level = 0;
			try {
				level = Integer.parseInt(star);
			} catch (Exception e) {
			}
			// Example for level 7: stars 1 to 3 need 2, 4 and 6, so they are full. Star 4 matches
			// 7 == 3*2+1, so it is half. Star 5 is empty.
			for (int i = 0; i < 5; i++) {
				if (level >= (i + 1) * 2) {
					holder.stars[i].setImageResource(R.drawable.starr);
				} else if (level == i * 2 + 1) {
					holder.stars[i].setImageResource(R.drawable.banstar);
				} else {
					holder.stars[i].setImageResource(R.drawable.kong);
				}
			}
			// Hands the row's ImageView, sized 140 by 140, and the shop image URL to
			// asyncLoadImageGallery.
			HackyImageViewAware aImageAware = new HackyImageViewAware(holder.sellimg, 140, 140);
			asyncLoadImageGallery(aImageAware, like.getBusiness_image());
			return convertView;
		}

		class ViewHolder {
			private ImageView sellimg;
			private TextView ctitle, clong, cfen, cscreen, sellprice;
			private ImageView[] stars;
		}
	}

	/**
	 * The dialog is only created when none exists, so its message is set once per dialog.
	 * stopProgressDialog nulls the field, so the next start builds a fresh dialog.
	 */
	private void startProgressDialog(String msg) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(CollectActivity.this);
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
	protected void onDestroy() {
		// Cancelled Volley requests deliver no reply, so pending user_like listeners never run
		// against a destroyed page.
		mVolleyQueue.cancelAll(TAG);
		stopProgressDialog();
		super.onDestroy();
	}
}
