/*
 * Shows one business's detail page: it reads the business id from the launching Intent, asks the
 * server for the details, and fills the page's views from the reply. setview finds the views,
 * starts that request through getbus and attaches the single click listener. When the reply
 * arrives, getbus stores it in storeInfo, phone, title and col, and inintData builds an image
 * carousel that a background timer advances through a main-thread Handler. The fields set from the
 * reply feed the click listener's later actions: favouriting, calling, opening the map and moving
 * on to the paying screens, which first send users without an id to LoginActivity.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Busall;
import com.jalmetor.hemabrush.bean.GetBusall;
import com.jalmetor.hemabrush.bean.Getuser_collect;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.CircleImageView;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SellAllActivity extends NetBaseActivity {

	private Intent intent;
	/**
	 * Starts as an empty Busall and is replaced by the server's data on a successful reply; the
	 * map action reads its coordinates and name, so a tap before that sees empty values.
	 */
	private Busall storeInfo;

	private TextView tvorder;
	private TextView tvlooktalk;
	private Button sellstatus;
	private Button nextone;
	private Button nexttwo;
	private Button nextthree;
	private ImageView imgcollect;

	private View sellview;
	private ImageView headimg;
	private TextView sellname;
	private TextView sellwen;
	private TextView selladdres;
	private TextView priceone;
	private TextView pricetwo;
	private TextView pricethree;
	private TextView pingfen;
	private TextView usernum;
	private TextView selltalk;
	private TextView usertext;
	private TextView usertime;

	private CircleImageView userimg;
	private ImageView imgjing;
	private ImageView imgzheng;
	private ImageView imgpu;
	private ImageView sthree;
	private ImageView sfour;
	private ImageView sfive;
	private ImageView stwo;
	private ImageView sone;
	private ImageView starone;
	private ImageView startwo;
	private ImageView starthree;
	private ImageView starfour;
	private ImageView starfive;
	private ImageView phoneimg;
	private ImageView deleteshow;
	private ImageView sellallback;
	private LinearLayout sellallview;
	private LinearLayout talktalk;
	private LinearLayout xianxian;
	private LinearLayout llyy;

	private List<Busall> list;

	/**
	 * Filled from the reply's business phone; the call action builds a tel: URI from it, so before
	 * the reply it dials an empty number.
	 */
	private String phone = "";
	/**
	 * Business id taken from the launching Intent's "id" extra; it is sent with the detail
	 * request, the favourite request and every screen this page opens.
	 */
	private String id = "";
	/**
	 * Favourite state as a string: "1" means favourited and "2" means not. The server sets it
	 * first, and each tap on imgcollect flips it before the request finishes.
	 */
	private String col = "";
	/**
	 * Business name from the reply, passed on as "name" or "title" to the paying screens.
	 */
	private String title = "";

	private boolean mIsclick = false;
	/**
	 * Each flag drops to false when the matching price (index 0, 1 or 2) is "0"; the matching
	 * image tap then shows a toast instead of opening GopayActivity.
	 */
	private boolean chooseone = true;
	private boolean choosetwo = true;
	private boolean choosethree = true;

	private DisplayMetrics dm;
	/**
	 * Screen width in pixels; the carousel height is 0.625 of it, so 1080 px wide gives 675 px
	 * high.
	 */
	private int screenWidth;

	private LinearLayout mview;
	private RelativeLayout pager;

	private ArrayList<String> mHomeAD;
	private HomeImageAdapter imageAdapter;
	private List<ImageView> imageViews;
	private List<View> dots;
	private ViewPager vpage;
	/**
	 * Created in inintData and shut down in onDestroy; its thread only changes currentItem and
	 * posts to handler, never touching views itself.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Page index shared by the timer thread, which advances it, and the page listener, which sets
	 * it on user swipes, so auto-scroll resumes from the page the user chose.
	 */
	private int currentItem = 0 ;
	
	private final String TAG_LOGIN = "LOGIN";
	private final String TAG = "TAG";

	/**
	 * Null whenever no dialog is shown, because stopProgressDialog clears it after dismissing.
	 */
	private ProgDialog sProgDialog;

	private LinearLayout addrLLay;
	private Context mContext;

	/**
	 * Kept in fields so each new call replaces the previous request object; the queue holds the
	 * real reference until the reply comes.
	 */
	private GsonPostRequest<GetBusall> mBaseBeanRequest;
	private GsonPostRequest<Getuser_collect> mRequest;
	private RequestQueue mVolleyQueue;
	
	/**
	 * Sets the layout before setview, because setview looks up views by id and starts the network
	 * load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_all);
		mContext = this;
		storeInfo = new Busall();
		setview();

	}

	/**
	 * A single listener dispatches on view id for every clickable view that setview registers; ids
	 * it does not handle fall to the empty default.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headimg:

				sellallview.setVisibility(View.VISIBLE);

				break;
			case R.id.sellallback:
				finish();
				break;
			case R.id.deleteshow:

				sellallview.setVisibility(View.GONE);
				sellallview.setEnabled(false);

				break;
			case R.id.tvlooktalk:

				intent = new Intent(SellAllActivity.this, TalkActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);

				break;
			case R.id.sellview:
				sellallview.setVisibility(View.GONE);
				sellallview.setEnabled(false);
				break;
			// Needs a non-empty user id. The icon and col change at once, before the server
			// replies, and the reply's toast reads the new col value.
			case R.id.imgcollect:
				if (Utils.getUserId(mContext) != null
						&& Utils.getUserId(mContext).length() > 0) {

					startProgressDialog("加载中");
					// Example: col "2" sends "1", shows the pressed icon and sets col to "1"; the
					// next tap sends "2" and reverts.
					if (col.equals("2")) {
						getcollect("1");
						imgcollect.setImageResource(R.drawable.shoupress);
						col = "1";
					} else if (col.equals("1")) {
						getcollect("2");
						imgcollect.setImageResource(R.drawable.shou);
						col = "2";
					}
				} else {
					intent = new Intent(SellAllActivity.this, LoginActivity.class);
					startActivity(intent);
				}

				break;
			// The three next buttons differ only in the "lei" extra they pass; getbus disables
			// them when the business is busy or resting or the price is "0".
			case R.id.nextone:
				if (Utils.getUserId(mContext) != null
						&& Utils.getUserId(mContext).length() > 0) {

					intent = new Intent(SellAllActivity.this, PayActivity.class);
					intent.putExtra("lei", "蒸汽洗");
					intent.putExtra("id", id);
					intent.putExtra("name", title);
					startActivity(intent);
				} else {
					intent = new Intent(SellAllActivity.this, LoginActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.nexttwo:
				if (Utils.getUserId(mContext) != null
						&& Utils.getUserId(mContext).length() > 0) {
					intent = new Intent(SellAllActivity.this, PayActivity.class);
					intent.putExtra("lei", "精洗");
					intent.putExtra("id", id);
					intent.putExtra("name", title);
					startActivity(intent);
				} else {
					intent = new Intent(SellAllActivity.this, LoginActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.nextthree:
				if (Utils.getUserId(mContext) != null
						&& Utils.getUserId(mContext).length() > 0) {

					intent = new Intent(SellAllActivity.this, PayActivity.class);
					intent.putExtra("lei", "普通水洗");
					intent.putExtra("id", id);
					intent.putExtra("name", title);
					startActivity(intent);
				} else {
					intent = new Intent(SellAllActivity.this, LoginActivity.class);
					startActivity(intent);
				}

				break;
			// The three service images lead to GopayActivity, which receives "title" rather than
			// "name"; they check the choose flags instead of being disabled.
			case R.id.imgzheng:
				if (chooseone == false) {
					Utils.toast(mContext, "该商家暂无此服务");

				} else {
					if (Utils.getUserId(mContext) != null
							&& Utils.getUserId(mContext).length() > 0) {
						intent = new Intent(SellAllActivity.this,
								GopayActivity.class);
						intent.putExtra("lei", "蒸汽洗车");
						intent.putExtra("title", title);
						intent.putExtra("id", id);
						startActivity(intent);
					} else {
						intent = new Intent(SellAllActivity.this, LoginActivity.class);
						startActivity(intent);
					}

				}

				break;
			case R.id.imgjing:
				if (choosetwo == false) {
					Utils.toast(mContext, "该商家暂无此服务");

				} else {
					if (Utils.getUserId(mContext) != null
							&& Utils.getUserId(mContext).length() > 0) {

						intent = new Intent(SellAllActivity.this,
								GopayActivity.class);
						intent.putExtra("lei", "精洗");
						intent.putExtra("title", title);
						intent.putExtra("id", id);
						startActivity(intent);
					} else {
						intent = new Intent(SellAllActivity.this, LoginActivity.class);
						startActivity(intent);
					}

				}
				break;
			case R.id.imgpu:
				if (choosethree == false) {
					Utils.toast(mContext, "该商家暂无此服务");

				} else {
					if (Utils.getUserId(mContext) != null
							&& Utils.getUserId(mContext).length() > 0) {
						intent = new Intent(SellAllActivity.this,
								GopayActivity.class);
						intent.putExtra("lei", "普通水洗");
						intent.putExtra("title", title);
						intent.putExtra("id", id);
						startActivity(intent);
					} else {
						intent = new Intent(SellAllActivity.this, LoginActivity.class);
						startActivity(intent);
					}

				}
				break;
			// Asks for confirmation before ACTION_CALL; "取消" passes a null listener, so it just
			// closes the dialog.
			case R.id.phoneimg:

				AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
						mContext);
				deleteDialog.setMessage("确认将要拨打商家电话");
				deleteDialog.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:" + phone));
								startActivity(intent);

							}
						});
				deleteDialog.setNegativeButton("取消", null);
				deleteDialog.create().show();

				break;
			case R.id.llyy:
				llyy.setEnabled(false);

				break;
			// Builds a geo: URI of the form latitude,longitude?q=name from storeInfo; if starting
			// the viewer throws, the catch picks a toast by whether coordinates exist.
			case R.id.llay_addr:
				try {
					String addrLo = "geo:"
							+ storeInfo.getBusiness_latitude()
							+ ","
							+ storeInfo.getBusiness_longitude()
							+ "?q="
							+ storeInfo.getBusiness_name();
					Uri uri = Uri.parse(addrLo);  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it); 
				} catch (Exception e) {
					// Coordinates that are non-null and not "0.0" mean the map app failed;
					// otherwise the business has no usable location, so a different message is
					// shown.
					if (storeInfo.getBusiness_latitude() != null
							&& storeInfo.getBusiness_longitude() != null
							&& !storeInfo.getBusiness_latitude().equals("0.0")
							&& !storeInfo.getBusiness_longitude().equals("0.0")) {
						Utils.showToast(mContext, "暂时没有发现本地地图或本地地图不可用");
					}else{
						Utils.showToast(mContext, "暂时没有商家地址坐标信息");
					}
				}
				
				break;
			default:

				break;
			}

		}
	};

	/**
	 * Posts the detail request and fills the page in the listener on the main thread. The progress
	 * dialog is shown here and dismissed on success, on a non-"1" result and on error.
	 * mVolleyQueue must already be set, which setview does before calling this.
	 */
	public void getbus(String businessId) {

		startProgressDialog("加载中");
		String userId = Utils.getUserId(SellAllActivity.this);
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<GetBusall>(
				"http://203.0.113.10/api/index.php/business_detail ",
				GetBusall.class, stub.getBusiness_detail(businessId, userId),
				new Response.Listener<GetBusall>() {

					@Override
					public void onResponse(GetBusall response) {
						// Any exception thrown while filling views is caught and dropped, so
						// fields assigned before the failing step keep their new values and the
						// rest of the page stays as laid out.
						try {
							// Only a result of exactly "1" counts as success; null, empty or any
							// other code just closes the dialog.
							if ((response.getResult() != null)
									&& (!response.getResult().equals(""))
									&& (response.getResult().equals("1"))) {
								stopProgressDialog();
								
								// storeInfo and mHomeAD must be set before inintData, which reads
								// the image list to build the carousel.
								storeInfo = response.getData();
								
								mHomeAD = response.getData().getBusiness_image();
								
								inintData();
								// Status "1" shows 忙 and status "3" shows 休; both disable and grey
								// the three next buttons, while "2" shows 闲 and leaves them
								// enabled.
								if (response.getData().getBusiness_status()
										.equals("1")) {
									sellstatus
											.setBackgroundResource(R.drawable.mangbutton);
									sellstatus.setText("忙");
									nextone.setEnabled(false);
									nexttwo.setEnabled(false);
									nextthree.setEnabled(false);
									nextone.setBackgroundResource(R.drawable.nexthui);
									nexttwo.setBackgroundResource(R.drawable.nexthui);
									nextthree.setBackgroundResource(R.drawable.nexthui);
								} else if (response.getData()
										.getBusiness_status().equals("2")) {
									sellstatus
											.setBackgroundResource(R.drawable.xianbutton);
									sellstatus.setText("闲");
								} else if (response.getData()
										.getBusiness_status().equals("3")) {
									sellstatus
											.setBackgroundResource(R.drawable.xiubutton);
									sellstatus.setText("休");

									nextone.setEnabled(false);
									nexttwo.setEnabled(false);
									nextthree.setEnabled(false);
									nextone.setBackgroundResource(R.drawable.nexthui);
									nexttwo.setBackgroundResource(R.drawable.nexthui);
									nextthree.setBackgroundResource(R.drawable.nexthui);
								}
								// With zero evaluations both the evaluation block and the line
								// below it are hidden, though the evaluation fields further down
								// are still filled.
								if (response.getData()
										.getBusiness_evaluate_count()
										.equals("0")) {
									talktalk.setVisibility(View.GONE);
									xianxian.setVisibility(View.GONE);

								}
								
								tvorder.setText("已成交订单数 "
										+ response.getData().getOrder_count());
								title = response.getData().getBusiness_name();
								
								// An empty user image string skips the avatar load, so the
								// CircleImageView keeps its layout image.
								if (!response.getData().getBusiness_evaluate()
										.getUser_image().equals("")) {
									asyncLoadImageGird(
											userimg,
											response.getData()
													.getBusiness_evaluate()
													.getUser_image());
	

								}
								phone = response.getData().getBusiness_tel();
								sellname.setText(response.getData()
										.getBusiness_name());
								selladdres.setText(response.getData()
										.getBusiness_address());
								sellwen.setText(response.getData()
										.getBusiness_introduction());
								// The prices list must hold at least three entries; indexes 0, 1
								// and 2 feed the three price labels and buttons in that order.
								priceone.setText("￥"
										+ response.getData()
												.getBusiness_prices().get(0)
												.getBusiness_clean_money());
								// A price of "0" means the service is not offered: its flag goes
								// false and its button is disabled, overriding the status-based
								// enabling above.
								if (response.getData().getBusiness_prices()
										.get(0).getBusiness_clean_money()
										.equals("0")) {
									chooseone = false;
									nextone.setBackgroundResource(R.drawable.nexthui);
									nextone.setEnabled(false);
								}
								if (response.getData().getBusiness_prices()
										.get(1).getBusiness_clean_money()
										.equals("0")) {
									choosetwo = false;
									nexttwo.setBackgroundResource(R.drawable.nexthui);
									nexttwo.setEnabled(false);
								}
								if (response.getData().getBusiness_prices()
										.get(2).getBusiness_clean_money()
										.equals("0")) {
									choosethree = false;
									nextthree.setBackgroundResource(R.drawable.nexthui);
									nextthree.setEnabled(false);
								}
								pricetwo.setText("￥"
										+ response.getData()
												.getBusiness_prices().get(1)
												.getBusiness_clean_money());
								pricethree
										.setText("￥"
												+ response.getData()
														.getBusiness_prices()
														.get(2)
														.getBusiness_clean_money());
								// Only "1" changes the icon here; any other value keeps the
								// layout's unpressed icon.
								col = response.getData().getUser_like();
								if (col.equals("1")) {
									imgcollect
											.setImageResource(R.drawable.shoupress);
								} 
									pingfen.setText(response.getData()
											.getBusiness_star_level()
											+ "分");
									selltalk.setText(response.getData()
											.getBusiness_evaluate_count());
								   // The level goes from 0 to 9 and each step of two removes one
								   // full star from the right. An odd level sets the bb drawable
								   // on the boundary star. Example: "7" sets starfive to kongkong
								   // and starfour to bb, leaving stars one to three as laid out. A
								   // value outside these ten strings changes no star.
								   String starLevel = response.getData().getBusiness_star_level();
								   if(starLevel.equals("9")){
									   starfive.setImageResource(R.drawable.bb);
								   }else if(starLevel.equals("8")){
									   starfive.setImageResource(R.drawable.kongkong);
								   }else if(starLevel.equals("7")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.bb);
								   }else if(starLevel.equals("6")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
								   }else if(starLevel.equals("5")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.bb);
								   }else if(starLevel.equals("4")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.kongkong);
								   }else if(starLevel.equals("3")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.kongkong);
									   startwo.setImageResource(R.drawable.bb);
								   }else if(starLevel.equals("2")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.kongkong);
									   startwo.setImageResource(R.drawable.kongkong);
								   }else if(starLevel.equals("1")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.kongkong);
									   startwo.setImageResource(R.drawable.kongkong);
									   starone.setImageResource(R.drawable.bb);
								   }else if(starLevel.equals("0")){
									   starfive.setImageResource(R.drawable.kongkong);
									   starfour.setImageResource(R.drawable.kongkong);
									   starthree.setImageResource(R.drawable.kongkong);
									   startwo.setImageResource(R.drawable.kongkong);
									   starone.setImageResource(R.drawable.kongkong);
								   }		   
									// Same star mapping as above, applied to the five small stars
									// of the single evaluation shown.
									String evaluateStar = response.getData().getBusiness_evaluate().getEvaluate_star_level();
									if(evaluateStar.equals("9")){
										sfive.setImageResource(R.drawable.bb);
									}else if(evaluateStar.equals("8")){
										sfive.setImageResource(R.drawable.kongkong);
									}else if(evaluateStar.equals("7")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.bb);
									}else if(evaluateStar.equals("6")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
									}else if(evaluateStar.equals("5")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.bb);
									}else if(evaluateStar.equals("4")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.kongkong);
									}else if(evaluateStar.equals("3")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.kongkong);
										stwo.setImageResource(R.drawable.bb);
									}else if(evaluateStar.equals("2")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.kongkong);
										stwo.setImageResource(R.drawable.kongkong);
									}else if(evaluateStar.equals("1")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.kongkong);
										stwo.setImageResource(R.drawable.kongkong);
										sone.setImageResource(R.drawable.bb);
									}else if(evaluateStar.equals("0")){
										sfive.setImageResource(R.drawable.kongkong);
										sfour.setImageResource(R.drawable.kongkong);
										sthree.setImageResource(R.drawable.kongkong);
										stwo.setImageResource(R.drawable.kongkong);
										sone.setImageResource(R.drawable.kongkong);
									}
									usernum.setText(response.getData()
											.getBusiness_evaluate().getUser_tel());
									usertext.setText(response.getData()
											.getBusiness_evaluate()
											.getEvaluate_content());
									
									// An empty time string leaves usertime blank; otherwise
									// Utils.times formats it.
									if (!response.getData().getBusiness_evaluate().getEvaluate_time().equals("")) {
										usertime.setText(Utils.times(response.getData()
												.getBusiness_evaluate().getEvaluate_time()));
									}

								
								// Sets the status badge a second time: "1" and "2" repeat the
								// choices above, while any other status, not only "3", gets the 休
								// badge. It does not touch the buttons, which only the first block
								// disables.
								if (response.getData().getBusiness_status()
										.equals("1")) {
									sellstatus
											.setBackgroundResource(R.drawable.mangbutton);
									sellstatus.setText("忙");
								} else if (response.getData()
										.getBusiness_status().equals("2")) {
									sellstatus
											.setBackgroundResource(R.drawable.xianbutton);
								} else {
									sellstatus
											.setBackgroundResource(R.drawable.xiubutton);
									sellstatus.setText("休");
								}

							} else {
								stopProgressDialog();
							}
						} catch (Exception e) {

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
		// Volley can cancel requests that share this tag; the favourite request uses a different
		// tag.
		mBaseBeanRequest.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * Sends the favourite change for the current user and business id. The parameter shadows the
	 * field, so the reply listener reads SellAllActivity.this.col, which the click handler has
	 * already flipped. The caller starts the progress dialog and this method's listeners close it.
	 */
	public void getcollect(String col) {

		String userId = Utils.getUserId(SellAllActivity.this);
		NetWorkStub stub = new NetWorkBuilder();
		mRequest = new GsonPostRequest<Getuser_collect>(
				"http://203.0.113.10/api/index.php/user_collect", Getuser_collect.class,
				stub.getuser_collect(userId, id, col),
				new Response.Listener<Getuser_collect>() {

					@Override
					public void onResponse(Getuser_collect response) {
						try {
							if ((response.getResult() != null)
									&& (!response.getResult().equals(""))
									&& (response.getResult().equals("1"))) {
								stopProgressDialog();
								// Because col was flipped before sending, "1" here means the
								// request just favourited the business.
								if (SellAllActivity.this.col.equals("1")) {
									Utils.toast(SellAllActivity.this, "收藏成功");
								} else {
									Utils.toast(SellAllActivity.this, "取消收藏");
								}
							} else {
								stopProgressDialog();
							}
						} catch (Exception e) {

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
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);
	}

	/**
	 * Finds every view, then reads the id and starts getbus before attaching listeners; the reply
	 * comes later on the main thread, so the listeners are in place before it can fill anything.
	 */
	private void setview() {
		// The queue must be set before getbus below, which adds its request to it.
		mVolleyQueue = MyVolley.getRequestQueue();
		list = new ArrayList<Busall>();
		
		sellname = (TextView) findViewById(R.id.sellname);
		sellwen = (TextView) findViewById(R.id.sellwen);
		selladdres = (TextView) findViewById(R.id.selladdres);
		priceone = (TextView) findViewById(R.id.priceone);
		pricetwo = (TextView) findViewById(R.id.pricetwo);
		pricethree = (TextView) findViewById(R.id.pricethree);
		pingfen = (TextView) findViewById(R.id.pingfen);
		usernum = (TextView) findViewById(R.id.usernum);

		usertime = (TextView) findViewById(R.id.usertime);
		usertext = (TextView) findViewById(R.id.usertext);
		selltalk = (TextView) findViewById(R.id.selltalk);
		tvlooktalk = (TextView) findViewById(R.id.tvlooktalk);
		tvorder = (TextView) findViewById(R.id.tvorder);
		nextone = (Button) findViewById(R.id.nextone);
		nexttwo = (Button) findViewById(R.id.nexttwo);
		nextthree = (Button) findViewById(R.id.nextthree);

		talktalk = (LinearLayout) findViewById(R.id.talktalk);
		xianxian = (LinearLayout) findViewById(R.id.xianxian);
		llyy = (LinearLayout) findViewById(R.id.llyy);
		sellview = findViewById(R.id.sellview);
		vpage = (ViewPager) findViewById(R.id.vpage);
		userimg = (CircleImageView) findViewById(R.id.userimg);
		headimg = (ImageView) findViewById(R.id.headimg);
		imgcollect = (ImageView) findViewById(R.id.imgcollect);
		phoneimg = (ImageView) findViewById(R.id.phoneimg);
		starone = (ImageView) findViewById(R.id.starone);
		startwo = (ImageView) findViewById(R.id.startwo);
		starthree = (ImageView) findViewById(R.id.starthree);
		starfour = (ImageView) findViewById(R.id.starfour);
		starfive = (ImageView) findViewById(R.id.starfive);
		imgjing = (ImageView) findViewById(R.id.imgjing);
		imgzheng = (ImageView) findViewById(R.id.imgzheng);
		imgpu = (ImageView) findViewById(R.id.imgpu);
		sone = (ImageView) findViewById(R.id.sone);
		stwo = (ImageView) findViewById(R.id.stwo);
		sthree = (ImageView) findViewById(R.id.sthree);
		sfour = (ImageView) findViewById(R.id.sfour);
		sfive = (ImageView) findViewById(R.id.sfive);
		deleteshow = (ImageView) findViewById(R.id.deleteshow);
		sellallback = (ImageView) findViewById(R.id.sellallback);
		sellallview = (LinearLayout) findViewById(R.id.sellallview);
		
		addrLLay = (LinearLayout) findViewById(R.id.llay_addr);
		sellstatus = (Button) findViewById(R.id.sellstatus);
		

		// A missing "id" extra leaves id null, and that null is passed into the request
		// parameters.
		intent = getIntent();
		id = intent.getStringExtra("id");
		getbus(id);

		headimg.setOnClickListener(mListener);
		sellview.setOnClickListener(mListener);
		deleteshow.setOnClickListener(mListener);
		imgcollect.setOnClickListener(mListener);
		tvlooktalk.setOnClickListener(mListener);
		nextone.setOnClickListener(mListener);
		nexttwo.setOnClickListener(mListener);
		nextthree.setOnClickListener(mListener);
		imgpu.setOnClickListener(mListener);
		imgzheng.setOnClickListener(mListener);
		imgjing.setOnClickListener(mListener);
		sellallback.setOnClickListener(mListener);
		phoneimg.setOnClickListener(mListener);
		addrLLay.setOnClickListener(mListener);
		llyy.setOnClickListener(mListener);
		
		// The carousel container gets full width and 0.625 of the screen width as height, matching
		// the size given to HackyImageViewAware when images load.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mview = (LinearLayout) findViewById(R.id.home_view_ly);
		pager = (RelativeLayout) findViewById(R.id.home_view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (screenWidth * 0.625));
		pager.setLayoutParams(lp);
		// A "book" extra of "1" opens the sellallview panel straight away; any other value or no
		// extra leaves it as laid out.
		if (intent.getStringExtra("book") != null) {
			if (getIntent().getStringExtra("book").equals("1")) {
				sellallview.setVisibility(View.VISIBLE);
			}

		}	

	}

	/**
	 * 初始化数据
	 * - 数据加载完成后刷新页面
	 */
	private void inintData() {
		// With no image list from the server, addPagerHader does nothing and this returns before
		// any timer starts.
		addPagerHader();
		if (mHomeAD == null) {
			// 没有商家图片：没有轮播
			return;
		}

				// Each page loads its URL with the same index from mHomeAD, and a tap opens
				// ImageListShowActivity with the full list and that page index.
				if (imageViews != null) {
					for (int i = 0; i < imageViews.size(); i++) {
						final int pos = i;
						imageViews.get(i).setBackgroundColor(
								getResources().getColor(R.color.white));
						imageViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Passing the target width and height lets the loader size the bitmap to
						// the carousel box instead of the ImageView's current size.
						HackyImageViewAware aImageAware = new HackyImageViewAware(imageViews.get(i),screenWidth,(int) (screenWidth * 0.625));
						asyncLoadImageViewPage(aImageAware,mHomeAD.get(i));
						imageViews.get(i).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent imgIntent = new Intent();
								imgIntent.setClass(mContext, ImageListShowActivity.class);
								imgIntent.putStringArrayListExtra("image_urls", mHomeAD);
								imgIntent.putExtra("position", pos);
								mContext.startActivity(imgIntent);
							}
						});
					}
				}
		         // First auto-advance after 1 second, then every 4 seconds; each run goes through
		         // ScrollTask and handler.
		         scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
		         scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		         // Tells the ViewPager its page count now matches the freshly built image list.
		         imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 新增大图片的Header
	 */
	private void addPagerHader() {
		// initViewPager must run before initPager, because the adapter reads imageViews, which the
		// first call builds.
		if (mHomeAD != null) {
			initViewPager();
			
			initPager();
		}
	}

	/**
	 * 初始化 指示器
	 */
	private void initViewPager() {
		// One ImageView per URL, so page i always shows mHomeAD.get(i).
		imageViews = new ArrayList<ImageView>();

		for (int i = 0; i < mHomeAD.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// The layout has ten fixed dots, v_dot0 to v_dot9, and only the first mHomeAD.size() of
		// them are made visible.
		dots = new ArrayList<View>();

		dots.add(mview.findViewById(R.id.v_dot0));
		dots.add(mview.findViewById(R.id.v_dot1));
		dots.add(mview.findViewById(R.id.v_dot2));
		dots.add(mview.findViewById(R.id.v_dot3));
		dots.add(mview.findViewById(R.id.v_dot4));
		dots.add(mview.findViewById(R.id.v_dot5));
		dots.add(mview.findViewById(R.id.v_dot6));
		dots.add(mview.findViewById(R.id.v_dot7));
		dots.add(mview.findViewById(R.id.v_dot8));
		dots.add(mview.findViewById(R.id.v_dot9));

		// A dot id missing from the layout gives null, which is skipped instead of shown.
		for (int i = 0; i < mHomeAD.size(); i++) {
			if (dots.get(i) != null) {
				dots.get(i).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 初始化ViewPager
	 */
	private void initPager() {
		// The page change listener keeps currentItem and the focused dot in step with the page
		// actually shown.
		imageAdapter = new HomeImageAdapter();
		imageAdapter.notifyDataSetChanged();
		vpage.setAdapter(imageAdapter);
		vpage.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	/**
	 * 首页 ViewPager adapter
	 * 
	 */
	private class HomeImageAdapter extends PagerAdapter {
		/**
		 * Page count follows mHomeAD, so it must never be larger than imageViews, which
		 * initViewPager builds from the same list.
		 */
		@Override
		public int getCount() {
			return mHomeAD.size();
		}

		/**
		 * Reuses the prebuilt ImageView for the position instead of inflating, and returns it as
		 * the key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));

			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Pages are keyed by their own view, so identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * No state is saved, so after recreation the pager starts again from page 0.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	/**
	 * 图片轮播
	 * 
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread; locking on vpage keeps the modulo update of currentItem in
		 * one piece, and the view change is left to handler.
		 */
		public void run() {
			synchronized (vpage) {
				// Wraps past the last page: with 3 images the index goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();

				// The handler was created on the main thread, so setCurrentItem runs there rather
				// than on the timer thread.
				handler.obtainMessage().sendToTarget(); 
			}
		}
	}
	
	//切换当前显示的图片
	/**
	 * 首页 ViewPager 事件监听器
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Previous page, so its dot can be reset; it starts at 0, matching the pager's first page.
		 */
		private int oldPosition = 0;


		@Override
		public void onPageSelected(int position) {
			currentItem = position;

			// Resets the old page's dot and highlights the new one, then stores the new position
			// for the next change.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;

		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		
	}
	/**
	 * 用handler处理了刷新
	 * handler收到后设置当前的索引
	 */
	private Handler handler = new Handler() {
		// Reads the shared currentItem when the message arrives, so several queued messages all
		// show the latest index.
		public void handleMessage(Message msg) {
			vpage.setCurrentItem(currentItem);
		};
	};
	/**
	 * Stops the timer thread so it no longer posts page changes after the page is closed.
	 */
	@Override
	protected void onDestroy() {
		// 离开商家页时停止图片轮播的线程
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Reuses a dialog that is already showing. The message is set only when a new dialog is
	 * created, so a second call with another text while one is open keeps the old text.
	 */
	private void startProgressDialog(String msg) {
		if (sProgDialog == null) {
			sProgDialog = ProgDialog.createDialog(this);
			sProgDialog.setMessage(msg + "...");
		}
		sProgDialog.show();
	}

	/**
	 * Clears the field after dismissing so the next start builds a fresh dialog; a call with no
	 * dialog open does nothing.
	 */
	private void stopProgressDialog() {
		if (sProgDialog != null) {
			sProgDialog.dismiss();
			sProgDialog = null;
		}
	}
}
