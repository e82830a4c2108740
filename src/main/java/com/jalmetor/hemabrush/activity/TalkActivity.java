/*
 * Shows the evaluation list for one item, whose id arrives as the "id" intent extra, in a
 * pull-to-refresh XListView with a summary header of score, star row and total count. Each request
 * goes through getbus, which builds a Volley POST from listType, the id and a page number, then
 * applies the reply: page "1" replaces the shared list and later pages append to it. The tab
 * clicks, pull-to-refresh and load-more all reset or move the page and listType fields before
 * calling getbus. MyTalkadapter reads the same list field to draw each row's stars and up to nine
 * images. Tapping an image opens ImageListShowActivity.
 */
package com.jalmetor.hemabrush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getevaluation;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.Talkevaluate;
import com.jalmetor.hemabrush.bean.evaluation;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.CircleImageView;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;
import com.jalmetor.hemabrush.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly all state lives in fields shared by the click listener, the Volley callbacks and the
 * adapter, so changes to one path must keep the others in step.
 */
public class TalkActivity extends NetBaseActivity {

	private XListView talkshow;
	/**
	 * Rows the adapter draws. A page-1 reply replaces this reference and later pages append to it,
	 * which is why the adapter always reads the field and never a copy.
	 */
	private List<evaluation> list;
	private CircleImageView headimg;
	private ImageView talkback, sone, stwo, sthree, sfour, sfive;

	private LinearLayout lytalk, lyxian;
	private Intent intent;
	private String id = "";
	/**
	 * Sent with every request. tvall sets "1" and tvimg sets "2", and the value is read when
	 * getbus builds the request, not when the reply arrives.
	 */
	private String listType = "1";
	private MyTalkadapter talkadapter;
	/**
	 * One-based number of the last page requested. onLoadMore raises it before sending, and a
	 * failed later page lowers it again.
	 */
	private int page = 1;

	private ArrayList<String> imageUrls;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getevaluation> mBaseBeanRequest;
	private Talkevaluate talkevaluate;
	/**
	 * Volley tag put on each evaluation request, so the queue's cancelAll can drop them as a
	 * group.
	 */
	private final String TAG_LOGIN = "LOGIN";
	private TextView tvall, alltalk, allfen, tvimg;
	/**
	 * Non-null only while a dialog is showing. stopProgressDialog resets it to null, so the next
	 * start builds a fresh dialog.
	 */
	private ProgDialog sProgDialog;

	private Context mContext;
	private LinearLayout layoutone, layouttwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);
		mContext = this;
		setview();
	}

	/**
	 * Wires the views and the adapter, then sends the first request for page 1. The loading dialog
	 * opens first, and the success or failure callback of that request closes it.
	 */
	private void setview() {
		startProgressDialog("加载中");
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<evaluation>();
		imageUrls = new ArrayList<String>();

		talkshow = (XListView) findViewById(R.id.talkshow);
		headimg = (CircleImageView) findViewById(R.id.headimg);
		talkback = (ImageView) findViewById(R.id.talkback);
		tvall = (TextView) findViewById(R.id.tvall);
		alltalk = (TextView) findViewById(R.id.alltalk);
		allfen = (TextView) findViewById(R.id.allfen);
		tvimg = (TextView) findViewById(R.id.tvimg);

		sone = (ImageView) findViewById(R.id.sone);
		stwo = (ImageView) findViewById(R.id.stwo);
		sthree = (ImageView) findViewById(R.id.sthree);
		sfour = (ImageView) findViewById(R.id.sfour);
		sfive = (ImageView) findViewById(R.id.sfive);

		// The id extra is read once here and reused for every later request, including refreshes
		// and tab switches.
		intent = getIntent();
		id = intent.getStringExtra("id");
		layoutone = (LinearLayout) findViewById(R.id.layoutone);
		layouttwo = (LinearLayout) findViewById(R.id.layouttwo);
		lytalk = (LinearLayout) findViewById(R.id.lytalk);
		lyxian = (LinearLayout) findViewById(R.id.lyxian);

		tvall.setOnClickListener(mListener);
		tvimg.setOnClickListener(mListener);
		talkback.setOnClickListener(mListener);
		// The adapter must be attached before the first getbus, because the success callback calls
		// notifyDataSetChanged on it.
		talkadapter = new MyTalkadapter();
		talkshow.setAdapter(talkadapter);

		// Load-more starts enabled. The first successful reply then turns it on or off by the size
		// of the page it returned.
		getbus(id, page + "");
		talkshow.setPullLoadEnable(true);
		talkshow.setPullRefreshEnable(true);
		talkshow.setXListViewListener(mListViewListener);
	}

	/**
	 * Both tab branches do the same reset: show the dialog, empty the rows, set listType, go back
	 * to page 1 and request again. They differ only in which layout and header rows are visible
	 * and which label is highlighted. talkback simply closes the screen.
	 */
	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.tvall:
				startProgressDialog("加载中");
				// Clearing and redrawing before the request keeps rows from the other tab off
				// screen while the new page loads.
				list.clear();
				talkadapter.notifyDataSetChanged();
				listType = "1";
				page = 1;
				layoutone.setVisibility(View.VISIBLE);
				layouttwo.setVisibility(View.GONE);
				tvall.setTextColor(getResources().getColor(R.color.lan));
				tvimg.setTextColor(getResources().getColor(R.color.heihei));
				getbus(id, String.valueOf(page));
				lytalk.setVisibility(View.VISIBLE);
				lyxian.setVisibility(View.VISIBLE);
				break;

			case R.id.tvimg:
				startProgressDialog("加载中");
				list.clear();
				talkadapter.notifyDataSetChanged();
				// The header blocks lytalk and lyxian are hidden on this tab and shown again by
				// the tvall branch.
				listType = "2";
				page = 1;
				layoutone.setVisibility(View.GONE);
				layouttwo.setVisibility(View.VISIBLE);
				tvall.setTextColor(getResources().getColor(R.color.heihei));
				tvimg.setTextColor(getResources().getColor(R.color.lan));
				getbus(id, String.valueOf(page));
				lytalk.setVisibility(View.GONE);
				lyxian.setVisibility(View.GONE);
				break;

			case R.id.talkback:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds one POST for the given id and page, using the current listType and the body from
	 * NetWorkBuilder.getEvaluation_list, then adds it to the shared queue. The reply is handled on
	 * the callbacks below and no value is returned. The page argument is a string, so page 1 must
	 * arrive as "1" for the replace-versus-append checks to work.
	 */
	public void getbus(String id, String page) {
		// Final copy so the anonymous callbacks can tell, after the reply, whether this was the
		// first page.
		final String pageF = page;
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<Getevaluation>("http://203.0.113.1/api/index.php/evaluation_list",
				Getevaluation.class,
				stub.getEvaluation_list(id, listType, page),
				new Response.Listener<Getevaluation>() {

					@Override
					public void onResponse(Getevaluation response) {

						try {
							// A reply counts as success only when result is exactly "1". Null,
							// empty or any other value goes to the else branch and shows the
							// server's msg.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								stopProgressDialog();
								// An empty data set only triggers a toast. The code then goes on
								// to apply the reply, so the header is still updated.
								if (response.getData().equals("")
										|| response.getData()
												.getEvaluations().size() == 0) {
									Utils.toast(mContext, "暂无评论");
								}
								talkevaluate = response.getData();
								// Page "1" swaps in the server's list object. Any other page keeps
								// the current rows and adds the new ones after them, creating the
								// list first if it is null.
								if (pageF != null && pageF.equals("1")) {
									list = talkevaluate.getEvaluations();
								} else {
									if (list == null) {
										list = new ArrayList<evaluation>();
									}
									list.addAll(talkevaluate.getEvaluations());
								}

								// A page with 10 or more evaluations keeps load-more on, and a
								// shorter page is taken as the last one. For example, 10 rows
								// leave the footer enabled, while 7 rows disable it until a
								// refresh or tab switch turns it back on.
								if (response.getData().getEvaluations() != null
										&& talkevaluate.getEvaluations().size() >= 10) {
									talkshow.setPullLoadEnable(true);
								} else {
									talkshow.setPullLoadEnable(false);
								}

								// After a first-page load the list jumps back to the top, since
								// the rows were replaced.
								if (pageF != null && pageF.equals("1")) {
									talkshow.setSelection(0);
								}
								talkshow.stopLoadMore();
								talkshow.stopRefresh();

								// The overall score arrives as a string and is shown with a fixed
								// suffix. The chain below then matches it against the exact texts
								// "0" to "10".
								String level = response.getData()
										.getLevel();
								allfen.setText(level + "分");

								// Each branch sets only the stars it names, and the others keep
								// the drawable they already had. For example, "7" sets sfive to
								// kongkong and sfour to bb and leaves sone to sthree as they are.
								// "10" sets all five to starping. A value outside "0" to "10"
								// changes no star.
								if (level.equals("9")) {
									sfive.setImageResource(R.drawable.bb);
								} else if (level.equals("8")) {
									sfive.setImageResource(R.drawable.kongkong);
								} else if (level.equals("7")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.bb);
								} else if (level.equals("6")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
								} else if (level.equals("5")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.bb);
								} else if (level.equals("4")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.kongkong);
								} else if (level.equals("3")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.kongkong);
									stwo.setImageResource(R.drawable.bb);
								} else if (level.equals("2")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.kongkong);
									stwo.setImageResource(R.drawable.kongkong);
								} else if (level.equals("1")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.kongkong);
									stwo.setImageResource(R.drawable.kongkong);
									sone.setImageResource(R.drawable.bb);
								} else if (level.equals("0")) {
									sfive.setImageResource(R.drawable.kongkong);
									sfour.setImageResource(R.drawable.kongkong);
									sthree.setImageResource(R.drawable.kongkong);
									stwo.setImageResource(R.drawable.kongkong);
									sone.setImageResource(R.drawable.kongkong);
								} else if (level.equals("10")) {
									sfive.setImageResource(R.drawable.starping);
									sfour.setImageResource(R.drawable.starping);
									sthree.setImageResource(R.drawable.starping);
									stwo.setImageResource(R.drawable.starping);
									sone.setImageResource(R.drawable.starping);
								}

								// Shows the server's total count, not the number of rows loaded so
								// far, between the fixed prefix and suffix.
								alltalk.setText("全部" + talkevaluate.getCount() + "条");

								// Only the first evaluation's image URLs are taken. Every
								// successful reply appends them again, and nothing in this class
								// clears imageUrls.
								if (response.getData().getEvaluations().size() > 0
										&& response.getData().getEvaluations()
										.get(0).getEvaluation_images() != null) {
									imageUrls.addAll(response.getData()
											.getEvaluations().get(0)
											.getEvaluation_images());
								}
								// Must come after list may have been replaced, so the adapter
								// redraws from the current reference.
								talkadapter.notifyDataSetChanged();
							} else {
								// 请求失败的处理
								stopProgressDialog();
								// Even on a failed result, both pull states are ended so the list
								// does not stay stuck in a loading state.
								talkshow.stopLoadMore();
								talkshow.stopRefresh();
								Utils.toast(TalkActivity.this, response.getMsg()
										.toString());
							}

						} catch (Exception e) {
							// Any exception thrown while applying a reply lands here, for example
							// a null data or level field. The only handling is a toast with the
							// server's msg.
							Utils.toast(TalkActivity.this, response.getMsg());

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures arrive here. MyVolleyError turns the
						// VolleyError into the toast text, and then the dialog and both pull
						// states are closed.
						MyVolleyError erroy = new MyVolleyError();
						Utils.toast(mContext, erroy.getError(error));
						stopProgressDialog();
						talkshow.stopLoadMore();
						talkshow.stopRefresh();
						// 没加载到的一页下次再加载
						if (pageF != null && !pageF.equals("1")) {
							// onLoadMore had already raised page before sending. Stepping back
							// means the next load-more asks for the same page again. For example,
							// a failed page 3 leaves page at 2, so the next pull sends 3 again.
							// Page 1 is never lowered.
							TalkActivity.this.page--;
						}
					}
				});
		// The tag must be set before add, so the request can be found by it while it is queued.
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}


	/**
	 * Draws one row per entry in the activity's list field, with the commenter, date, text, a
	 * five-star row and a grid of up to nine images. Views are recycled through ViewHolder, so
	 * every call must set every view again.
	 */
	class MyTalkadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so it follows a list that getbus has replaced, once
			// notifyDataSetChanged has been called.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the evaluation. Callers that need the row
			// data index list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle. Its child lookups are
			// stored in a ViewHolder kept as the view's tag, so later calls skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.talk_item,
						null);
				holder = new ViewHolder();

				holder.talkallname = (TextView) convertView
						.findViewById(R.id.talkallname);
				holder.talkalltime = (TextView) convertView
						.findViewById(R.id.talkalltime);
				holder.talkalltv = (TextView) convertView
						.findViewById(R.id.talkalltv);

				holder.imgone = (ImageView) convertView
						.findViewById(R.id.imgone);
				holder.imgtwo = (ImageView) convertView
						.findViewById(R.id.imgtwo);
				holder.imgthree = (ImageView) convertView
						.findViewById(R.id.imgthree);
				holder.imgfour = (ImageView) convertView
						.findViewById(R.id.imgfour);
				holder.imgfive = (ImageView) convertView
						.findViewById(R.id.imgfive);
				holder.imgsix = (ImageView) convertView
						.findViewById(R.id.imgsix);
				holder.imgseven = (ImageView) convertView
						.findViewById(R.id.imgseven);
				holder.imgnight = (ImageView) convertView
						.findViewById(R.id.imgnight);
				holder.imgnine = (ImageView) convertView
						.findViewById(R.id.imgnine);

				holder.headimg = (ImageView) convertView
						.findViewById(R.id.headimg);

				holder.tone = (ImageView) convertView.findViewById(R.id.tone);
				holder.ttwo = (ImageView) convertView.findViewById(R.id.ttwo);
				holder.tthree = (ImageView) convertView
						.findViewById(R.id.tthree);
				holder.tfour = (ImageView) convertView.findViewById(R.id.tfour);
				holder.tfive = (ImageView) convertView.findViewById(R.id.tfive);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The name line shows the user_tel field, and the date passes through Utils.times
			// before display.
			holder.talkallname.setText(list.get(position).getUser_tel());
			holder.talkalltime.setText(Utils.times(list.get(position)
					.getEvaluation_date()));
			holder.talkalltv.setText(list.get(position)
					.getEvaluation_content());

			// The head image is loaded only for a non-empty URL. An empty one leaves that view as
			// it was.
			if (!list.get(position).getUser_image().equals("")) {
				asyncLoadImageGird(holder.headimg, list.get(position)
						.getUser_image());
			}

			// 星星
			if (list.get(position).getEvaluation_start_level().equals("9")) {
				// Row stars use a 1 to 10 string scale with two points per star, filled from tone
				// upward. For example, "6" gives pingstar to tone, ttwo and tthree and kkkk to
				// tfour and tfive, while an odd value such as "5" puts bbb on tthree, the star at
				// the boundary. A value outside "1" to "10" matches no branch and changes none of
				// the five views.
				holder.tfive.setImageResource(R.drawable.bbb);
				holder.tfour.setImageResource(R.drawable.pingstar);
				holder.tthree.setImageResource(R.drawable.pingstar);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("8")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.pingstar);
				holder.tthree.setImageResource(R.drawable.pingstar);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("7")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.bbb);
				holder.tthree.setImageResource(R.drawable.pingstar);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("6")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.pingstar);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("5")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.bbb);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("4")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.kkkk);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("3")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.kkkk);
				holder.ttwo.setImageResource(R.drawable.bbb);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("2")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.kkkk);
				holder.ttwo.setImageResource(R.drawable.kkkk);
				holder.tone.setImageResource(R.drawable.pingstar);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("1")) {
				holder.tfive.setImageResource(R.drawable.kkkk);
				holder.tfour.setImageResource(R.drawable.kkkk);
				holder.tthree.setImageResource(R.drawable.kkkk);
				holder.ttwo.setImageResource(R.drawable.kkkk);
				holder.tone.setImageResource(R.drawable.bbb);
			} else if (list.get(position).getEvaluation_start_level()
					.equals("10")) {
				holder.tfive.setImageResource(R.drawable.pingstar);
				holder.tfour.setImageResource(R.drawable.pingstar);
				holder.tthree.setImageResource(R.drawable.pingstar);
				holder.ttwo.setImageResource(R.drawable.pingstar);
				holder.tone.setImageResource(R.drawable.pingstar);
			}

			// 图片
			if (list.get(position).getEvaluation_images().size() == 1) {
				// Image count n from 1 to 9 loads URLs 0 to n-1 into the first n slots, shows them
				// and hides the rest. For example, 4 images fill imgone to imgfour, and imgfive to
				// imgnine become GONE.
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.GONE);
				holder.imgthree.setVisibility(View.GONE);
				holder.imgfour.setVisibility(View.GONE);
				holder.imgfive.setVisibility(View.GONE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 2) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.GONE);
				holder.imgfour.setVisibility(View.GONE);
				holder.imgfive.setVisibility(View.GONE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 3) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.GONE);
				holder.imgfive.setVisibility(View.GONE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 4) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.GONE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 5) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				asyncLoadImageGird(holder.imgfive, list.get(position)
						.getEvaluation_images().get(4));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.VISIBLE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 6) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				asyncLoadImageGird(holder.imgfive, list.get(position)
						.getEvaluation_images().get(4));
				asyncLoadImageGird(holder.imgsix, list.get(position)
						.getEvaluation_images().get(5));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.VISIBLE);
				holder.imgsix.setVisibility(View.VISIBLE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 7) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				asyncLoadImageGird(holder.imgfive, list.get(position)
						.getEvaluation_images().get(4));
				asyncLoadImageGird(holder.imgsix, list.get(position)
						.getEvaluation_images().get(5));
				asyncLoadImageGird(holder.imgseven, list.get(position)
						.getEvaluation_images().get(6));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.VISIBLE);
				holder.imgsix.setVisibility(View.VISIBLE);
				holder.imgseven.setVisibility(View.VISIBLE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 8) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				asyncLoadImageGird(holder.imgfive, list.get(position)
						.getEvaluation_images().get(4));
				asyncLoadImageGird(holder.imgsix, list.get(position)
						.getEvaluation_images().get(5));
				asyncLoadImageGird(holder.imgseven, list.get(position)
						.getEvaluation_images().get(6));
				asyncLoadImageGird(holder.imgnight, list.get(position)
						.getEvaluation_images().get(7));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.VISIBLE);
				holder.imgsix.setVisibility(View.VISIBLE);
				holder.imgseven.setVisibility(View.VISIBLE);
				holder.imgnight.setVisibility(View.VISIBLE);
				holder.imgnine.setVisibility(View.GONE);
			} else if (list.get(position).getEvaluation_images().size() == 9) {
				asyncLoadImageGird(holder.imgone, list.get(position)
						.getEvaluation_images().get(0));
				asyncLoadImageGird(holder.imgtwo, list.get(position)
						.getEvaluation_images().get(1));
				asyncLoadImageGird(holder.imgthree, list.get(position)
						.getEvaluation_images().get(2));
				asyncLoadImageGird(holder.imgfour, list.get(position)
						.getEvaluation_images().get(3));
				asyncLoadImageGird(holder.imgfive, list.get(position)
						.getEvaluation_images().get(4));
				asyncLoadImageGird(holder.imgsix, list.get(position)
						.getEvaluation_images().get(5));
				asyncLoadImageGird(holder.imgseven, list.get(position)
						.getEvaluation_images().get(6));
				asyncLoadImageGird(holder.imgnight, list.get(position)
						.getEvaluation_images().get(7));
				asyncLoadImageGird(holder.imgnine, list.get(position)
						.getEvaluation_images().get(8));
				holder.imgone.setVisibility(View.VISIBLE);
				holder.imgtwo.setVisibility(View.VISIBLE);
				holder.imgthree.setVisibility(View.VISIBLE);
				holder.imgfour.setVisibility(View.VISIBLE);
				holder.imgfive.setVisibility(View.VISIBLE);
				holder.imgsix.setVisibility(View.VISIBLE);
				holder.imgseven.setVisibility(View.VISIBLE);
				holder.imgnight.setVisibility(View.VISIBLE);
				holder.imgnine.setVisibility(View.VISIBLE);
			} else {
				// An empty list, or one with more than nine URLs, hides all nine slots, so no
				// image is shown at all.
				holder.imgone.setVisibility(View.GONE);
				holder.imgtwo.setVisibility(View.GONE);
				holder.imgthree.setVisibility(View.GONE);
				holder.imgfour.setVisibility(View.GONE);
				holder.imgfive.setVisibility(View.GONE);
				holder.imgsix.setVisibility(View.GONE);
				holder.imgseven.setVisibility(View.GONE);
				holder.imgnight.setVisibility(View.GONE);
				holder.imgnine.setVisibility(View.GONE);
			}

			// Listeners are set on all nine slots every time, each bound to this row's position
			// and a fixed image index. Hidden slots cannot be tapped, so only the visible ones
			// open the viewer.
			holder.imgone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 0);
				}
			});
			holder.imgtwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 1);
				}
			});
			holder.imgthree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 2);
				}
			});
			holder.imgfour.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 3);
				}
			});
			holder.imgfive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 4);
				}
			});
			holder.imgsix.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 5);
				}
			});
			holder.imgseven.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 6);
				}
			});
			holder.imgnight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 7);
				}
			});
			holder.imgnine.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextIntent(position, 8);
				}
			});
			return convertView;
		}

		/**
		 * Opens ImageListShowActivity with this row's full image URL list and the tapped index,
		 * for example index 2 for imgthree. It reads list at click time, so the position must
		 * still be valid in the current list.
		 */
		private void getNextIntent(int position, int positionImage) {
			Intent imgIntent = new Intent();
			imgIntent.setClass(mContext, ImageListShowActivity.class);
			imgIntent.putStringArrayListExtra("image_urls", list.get(position)
					.getEvaluation_images());
			imgIntent.putExtra("position", positionImage);
			mContext.startActivity(imgIntent);
		}

		/**
		 * Caches the row's child views. tone to tfive form the star row and imgone to imgnine the
		 * image grid in slot order.
		 */
		class ViewHolder {

			private TextView talkallname, talkalltime, talkalltv;
			private ImageView headimg, imgone, imgtwo, imgthree, imgfour,
					imgfive, imgsix, imgseven, imgnight, imgnine;
			private ImageView tone, ttwo, tthree, tfour, tfive;
		}

	}

	/**
	 * Reuses a dialog that is already showing. The message is set only when the dialog is created,
	 * so a second call while one is open keeps the first text.
	 */
	private void startProgressDialog(String content) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(content + "...");
		}
		sProgDialog.show();
	}

	/**
	 * Safe to call when no dialog exists, which is the case for refresh and load-more, since they
	 * never open one.
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}

	// 下拉刷新与上拉加载
	private IXListViewListener mListViewListener = new IXListViewListener() {

		// Refresh always goes back to page 1, so the success callback replaces the rows and
		// scrolls to the top.
		@Override
		public void onRefresh() {
			page = 1;
			getbus(id, String.valueOf(page));

		}

		// 加载更多
		@Override
		public void onLoadMore() {
			// The page is raised before the request is built. The error callback undoes that raise
			// if this page fails.
			getbus(id, String.valueOf(++page));

		}
	};

}
