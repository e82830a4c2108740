/*
 * Home screen that shows nearby businesses as status-coloured pins on a Baidu map, with a side
 * drawer for the signed-in user's account pages. The first location fix centres the map, saves the
 * position through Utils and calls initData. initData posts the search centre and the device
 * position to a nearby-businesses endpoint, its listener rebuilds merchantsList, and addOverLay
 * redraws the pins. Moving the map more than 4 km from the last search centre repeats that
 * request, and tapping a pin opens a popup for the list index stored on the marker. Badge dots for
 * messages, orders and appointments follow counts kept through Utils and are refreshed by local
 * broadcasts, while onResume, push token upload, a version check and the user() request handle
 * login-dependent state.
 */
package com.jalmetor.hemabrush.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getuser_index;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NearBusinessesBaseBean;
import com.jalmetor.hemabrush.bean.NearBusinessesListBean;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.UpdateTokenBaseBean;
import com.jalmetor.hemabrush.bean.VersionUpdateBaseBean;
import com.jalmetor.hemabrush.bean.VersionUpdateBean;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.CircleImageView;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener for the map-screen controls (mine_img, search_rlay,
 * dingwei_img), while drawer rows use the separate mListener field.
 */
public class HomeMapActivity extends NetBaseActivity implements View.OnClickListener {
	private DrawerLayout mDrawerLayout;
	private Intent intent;
	private LinearLayout leftLayout;
	private CircleImageView iv_user_pic;
	private TextView tv_name;
	private ImageView change_img;
	private ImageView circleMsgImg;
	private ImageView circleBookImg;
	private ImageView circleYuyueImg;
	private ImageView circleTitleImg;
	private ImageView mineImg;
	private ImageView wstarone; 
	private ImageView wstartwo; 
	private ImageView wstarthree;
	private ImageView wstarfour; 
	private ImageView wstarfive; 
	private ProgDialog mProgDialog;
	private GsonPostRequest<Getuser_index> mBaseBean;
	private TextView tvname;
	/**
	 * Balance string from the last successful user() response; it stays empty until then and is
	 * passed to MyWalletActivity as the "price" extra.
	 */
	private String price="";

	private RelativeLayout rlpersonal;
	private Context mContext;
	private RelativeLayout layout_message;
	private RelativeLayout layout_my_order;
	private RelativeLayout layout_my_apointment;
	private RelativeLayout layout_my_money;
	private RelativeLayout layout_my_collect;
	private RelativeLayout layout_share;
	private RelativeLayout layout_setting;
	private RelativeLayout searchRLay;
	private ImageView dingweiImg;
	/**
	 * Position of the first location fix. While it is null, the re-centre button shows a
	 * still-locating toast instead of moving the map.
	 */
	private LatLng llDingwei;

	private RequestQueue mVolleyQueue;
	/**
	 * Static share texts read by the static showShare; shareContent carries the XXXXXX placeholder
	 * that showShare replaces at share time.
	 */
	private static String shareTitle = "河马洗车";
	private static String shareTitleUrl = "http://share.example/";
	private static String shareContent = "您的好友邀请你使用河马洗车，兑换码为XXXXXX，您可以在我的钱包中兑换优惠劵";
	private static String shareImageUrl = "http://share.example/1.png";
	private static String shareUrl = "http://share.example/";
	/**
	 * Kept in fields so unregister can pass the same instances that registBroadCast registered.
	 */
	private XgMsgBroadcastReceiver xgMsgBroadcastReceiver;
	private XgBookBroadcastReceiver xgBookBroadcastReceiver;
	private XgYuyueBroadcastReceiver xgYuyueBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialised before setContentView, because the layout
		// inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.activity_home_map);

		mContext=this;
		// mContext and the Volley queue are set before anything below runs, because getVersionName
		// and every request method read them.
		mVolleyQueue = MyVolley.getRequestQueue();
		version=getVersionName();
		// The version check runs only while Utils reports it as not yet done; a result of "1" in
		// getVersionRequest stores the flag, so later launches skip it.
		if(!Utils.getIsCheck(mContext)){
			getVersionRequest();
		}
		// Receivers are registered once here and removed in onDestroy through unregister, one
		// removal for each registration.
		registBroadCast();
		XGPushConfig.enableDebug(this, true);
		change_img=(ImageView) findViewById(R.id.change_img);
		wstarone=(ImageView) findViewById(R.id.wstarone);
		wstartwo=(ImageView) findViewById(R.id.wstartwo);
		wstarthree=(ImageView) findViewById(R.id.wstarthree);
		wstarfour=(ImageView) findViewById(R.id.wstarfour);
		wstarfive=(ImageView) findViewById(R.id.wstarfive);

		iv_user_pic=(CircleImageView) findViewById(R.id.iv_user_pic);
		rlpersonal=(RelativeLayout) findViewById(R.id.rlpersonal);

		// Shows the cached head image at once; user() later reloads it only when the server's
		// image path differs from the cached one.
		if(Utils.getUserHead(mContext)!=null){
			HackyImageViewAware aImageAware=new HackyImageViewAware(iv_user_pic, 140, 140);
			asyncLoadImageGallery(aImageAware, Utils.getUserHead(mContext));
		}

		
		tvname=(TextView) findViewById(R.id.tvname);
		// The list must exist before findView starts the location client, because the first fix
		// leads to initData, whose listener clears and fills this list.
		merchantsList= new ArrayList<NearBusinessesListBean>();
		// findView creates mBaiduMap, so addMarkerClick and addDragListener have to run after it.
		// addMarkerClick checks for a null map; addDragListener does not.
		findView();
		addMarkerClick();
		addDragListener();

		// Drawer rows and the drawer header go to mListener; the map controls wired in findView go
		// to this activity's own onClick.
		layout_message.setOnClickListener(mListener);
		layout_my_order.setOnClickListener(mListener);
		layout_my_apointment.setOnClickListener(mListener);
		layout_my_money.setOnClickListener(mListener);
		layout_my_collect.setOnClickListener(mListener);
		layout_share.setOnClickListener(mListener);
		layout_setting.setOnClickListener(mListener);
		tv_name.setOnClickListener(mListener);
		change_img.setOnClickListener(mListener);
		leftLayout.setOnClickListener(mListener);
		rlpersonal.setOnClickListener(mListener);
	}

	//获取token
	private void getToken() {

		// Registers with the push service on every call. onResume calls this whenever a user is
		// logged in, and each success stores the returned token through Utils and then uploads it
		// with sendToken.
		XGPushManager.registerPush(getApplicationContext(),new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				mToken=data.toString();
				Utils.saveToken(mContext, mToken);
				sendToken();
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				// Appending "" turns a null message into the text "null", so the toast never gets
				// a null string.
				Utils.toast(mContext, msg+"");
			}
		});

	}

	//上传token
	private final String TAG_TOKEN_UPDATE="TOKEN_UPDATE";
	/**
	 * Held in a field and tagged TAG_TOKEN_UPDATE so onDestroy can cancel it while it is still
	 * pending.
	 */
	private GsonPostRequest<UpdateTokenBaseBean> mBaseBeanRequestToken;
	private String mToken;

	private void sendToken() {
		// Uploads only when the stored user id is non-empty and the login flag is set; otherwise
		// the token stays saved locally and nothing is sent.
		if(Utils.getUserId(mContext)!=null&&!Utils.getUserId(mContext).equals("")&&Utils.getIsLogin(mContext)){
			NetWorkStub stub = new NetWorkBuilder();
			// Posts the token read back from Utils, which getToken saved just before this call,
			// together with the user id.
			mBaseBeanRequestToken = new GsonPostRequest<UpdateTokenBaseBean>(
					"http://203.0.113.10/api/index.php/update_token", 
					UpdateTokenBaseBean.class, 
					stub.getTokenUpdate(Utils.getToken(mContext), Utils.getUserId(mContext)), 
					new Response.Listener<UpdateTokenBaseBean>() {

						@Override
						public void onResponse(UpdateTokenBaseBean response) {
							try {
								if(response.getResult()!=null&&!response.getResult().equals("")){
									if(response.getResult().equals("1")){

									}
								}else{
								}
							} catch (Exception e) {
							}
						}
					}, 
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							MyVolleyError aMyVolleyError=new MyVolleyError();
						}
					});
			// The tag lets onDestroy drop this request with cancelAll.
			mBaseBeanRequestToken.setTag(TAG_TOKEN_UPDATE);
			mVolleyQueue.add(mBaseBeanRequestToken);
		}

	}

	/**
	 * Sets up three receivers, one per badge type, each bound to its own action string. mListener
	 * broadcasts the same action strings after it resets a count.
	 */
	private void registBroadCast() {
		xgMsgBroadcastReceiver=new XgMsgBroadcastReceiver();
		IntentFilter intentFilter1 = new IntentFilter();  
		intentFilter1.addAction("HomeMapActivity.ReceiveInfo");  
		registerReceiver(xgMsgBroadcastReceiver, intentFilter1); 

		xgBookBroadcastReceiver=new XgBookBroadcastReceiver();
		intentFilter1 = new IntentFilter();  
		intentFilter1.addAction("HomeMapActivity.BookInfo");  
		registerReceiver(xgBookBroadcastReceiver, intentFilter1); 

		xgYuyueBroadcastReceiver=new XgYuyueBroadcastReceiver();
		intentFilter1 = new IntentFilter();  
		intentFilter1.addAction("HomeMapActivity.YuyueInfo");  
		registerReceiver(xgYuyueBroadcastReceiver, intentFilter1); 

	}
	/**
	 * Only onDestroy calls this. A second call would throw IllegalArgumentException from
	 * unregisterReceiver, because the receivers would no longer be registered.
	 */
	public void unregister(){
		mContext.unregisterReceiver(xgMsgBroadcastReceiver);
		mContext.unregisterReceiver(xgBookBroadcastReceiver);
		mContext.unregisterReceiver(xgYuyueBroadcastReceiver);
	}

	/**
	 * Set to true as soon as user() starts in this activity instance, and set back to false when
	 * that request fails, so the next mine_img tap fetches again. onResume unlocks the drawer only
	 * while this is true.
	 */
	private boolean isUser=false;
	/**
	 * Handles drawer rows. The message, order and appointment rows first zero their stored count
	 * and broadcast the matching action, so the badge receivers hide the dot before the next
	 * screen opens.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_img:
				intent=new Intent(mContext, SellActivity.class);
				startActivity(intent);
				
				break;
			case R.id.rlpersonal:
				intent=new Intent(mContext, PersonalActivity.class);
				// Request code 102. onActivityResult switches on the result code, and a result of
				// 102 refreshes the head image and name.
				startActivityForResult(intent,102);
				break;
			case R.id.layout_message:
				// The count is reset before the broadcast because XgMsgBroadcastReceiver reads the
				// stored count; the dot hides only if the count is already zero when it runs.
				Utils.saveMessagecount(mContext, 0);
				intent = new Intent();
				intent.setAction("HomeMapActivity.ReceiveInfo");  
				sendBroadcast(intent);  
				intent=new Intent(mContext, MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_order:

				Utils.saveBookcount(mContext, 0);
				intent = new Intent();
				intent.setAction("HomeMapActivity.BookInfo");  
				sendBroadcast(intent);  
				intent=new Intent(mContext, OrderActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_apointment:

				Utils.saveYuyuecount(mContext, 0);
				intent = new Intent();
				intent.setAction("HomeMapActivity.YuyueInfo");  
				sendBroadcast(intent);  
				intent=new Intent(mContext, YuActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_money:
				intent=new Intent(mContext, MyWalletActivity.class);
				// Passes the balance from the last user() response, or an empty string if none has
				// arrived.
				intent.putExtra("price", price);
				startActivity(intent);
				break;
			case R.id.layout_my_collect:
				intent=new Intent(mContext, CollectActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_share:
				// A null platform leaves the platform choice to the share dialog, and true makes
				// showShare call setSilent(false), so the content editor is shown.
				showShare(mContext, null,true);
				break;
			case R.id.layout_setting:
				intent=new Intent(mContext, SetActivity.class);
				// Request code 101; a result code of 101 closes the drawer in onActivityResult.
				startActivityForResult(intent,101);
				break;
			default:
				break;
			}
		}
	};

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Only the first fix is acted on. The listener clears this flag on that fix, so later fixes
	 * from the 1000 ms scan neither move the map nor reload data.
	 */
	boolean isFirstLoc = true;
	LocationClient mLocClient;
	InfoWindow.OnInfoWindowClickListener listener = null;
	/**
	 * 当前定位的模式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;


	/**
	 * Binds the views, configures the map and starts location updates. The location listener
	 * registered here is what triggers the first data load.
	 */
	private void findView(){

		circleMsgImg=(ImageView) findViewById(R.id.circle_msg_img);
		circleBookImg=(ImageView) findViewById(R.id.circle_book_img);
		circleYuyueImg=(ImageView) findViewById(R.id.circle_yuyue_img);
		circleTitleImg=(ImageView) findViewById(R.id.circle_title_img);

		mineImg=(ImageView) findViewById(R.id.mine_img);
		// mine_img, search_rlay and dingwei_img go to this activity's onClick, not to mListener.
		mineImg.setOnClickListener(this);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		layout_message=(RelativeLayout) findViewById(R.id.layout_message);
		layout_my_order=(RelativeLayout) findViewById(R.id.layout_my_order);
		layout_my_apointment=(RelativeLayout) findViewById(R.id.layout_my_apointment);
		layout_my_money=(RelativeLayout) findViewById(R.id.layout_my_money);
		layout_my_collect=(RelativeLayout) findViewById(R.id.layout_my_collect);
		layout_share=(RelativeLayout) findViewById(R.id.layout_share);

		tv_name=(TextView) findViewById(R.id.tv_name);
		layout_setting=(RelativeLayout) findViewById(R.id.layout_setting);
		leftLayout=(LinearLayout) findViewById(R.id.leftLayout);
		searchRLay=(RelativeLayout) findViewById(R.id.search_rlay);
		searchRLay.setOnClickListener(this);
		dingweiImg=(ImageView) findViewById(R.id.dingwei_img);
		dingweiImg.setOnClickListener(this);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);
		// Tilt (overlooking) gestures are disabled and the zoom buttons hidden; the map starts at
		// zoom level 16.
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mMapView.showZoomControls(false);   
			
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);  
		mBaiduMap.setMapStatus(msu);  
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Normal mode with direction shown and the default location icon, because the custom
		// marker argument is null.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		// myListener is a field initialised at its declaration, which runs when the activity is
		// constructed, before onCreate, so it is non-null here.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型

		// Asks for a fix every 1000 ms, though MyLocationListenner uses only the first one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map resets both indices to -1 and isShow to false. The next
				// marker tap, whatever its index, then counts as a new marker and opens its popup.
				posNow=-1;
				posOld=-1;
				isShow=false;
				mBaiduMap.hideInfoWindow();
			}

		});
	}

	/**
	 * 定位SDK监听函数
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Receives fixes from mLocClient. On the first one it sets the location layer, centres the
	 * map, stores both coordinate pairs and starts the first request.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mMapView to null, so a fix that arrives after destroy is dropped
			// here.
			if (location == null || mMapView == null)
				return;

			if (isFirstLoc) {
				isFirstLoc = false;
				// direction(100) is a fixed heading passed to the location layer; it is not taken
				// from the fix.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				llDingwei=new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llDingwei);
				mBaiduMap.animateMapStatus(u);

				// The first fix serves as the search centre (longitude/latitude, moved later by
				// map drags) and as the device position (the Dingwei pair, which stays fixed).
				// initData sends all four values.
				longitude=String.valueOf(location.getLongitude());
				latitude=String.valueOf(location.getLatitude());
				longitudeDingwei=String.valueOf(location.getLongitude());
				latitudeDingwei=String.valueOf(location.getLatitude());
				Utils.savelongitude(mContext, longitudeDingwei);
				Utils.saveLatitude(mContext, latitudeDingwei);
				// The first nearby-businesses request waits for this point because longitude and
				// latitude are null before it.
				initData();
			}
		}

	}

	/**
	 * Current businesses in server order, with repeated ids removed. Marker extras store indices
	 * into this list, so a popup reads whatever entry sits at that index when it is built or
	 * clicked.
	 */
	private ArrayList<NearBusinessesListBean> merchantsList;
	/**
	 * Rebuilds every pin from merchantsList and clears the map first, which drops the old markers.
	 */
	private void addOverLay(){
		try{
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}	
		}catch(Exception e){

		}

		// A null or empty list leaves the map cleared with no pins.
		if (merchantsList != null && merchantsList.size()>0) {


			for(int i=0;i<merchantsList.size();i++){
				//                定义Maker坐标点
				LatLng aPoint = new LatLng(Double.valueOf(merchantsList.get(i).getBusinessLatitude()),Double.valueOf(merchantsList.get(i).getBusinessLongitude()));
				// 构建MarkerOption，用于在地图上添加Marker

				Button button=new Button(mContext);

				// Status "1", "2" and "3" pick red, blue and grey pins with a one-character label.
				// Any other value, or null, keeps a plain Button as the icon.
				if(merchantsList.get(i).getBusinessStatue()!=null){
					if(merchantsList.get(i).getBusinessStatue().equals("3")){
						//                            1-忙，2-闲，3-休息
						button.setBackgroundResource(R.drawable.pin_gary);
						button.setTextSize(Utils.dip2px(mContext, 5));
						button.setPadding(10, 10, 10, Utils.dip2px(mContext, 20));
						button.setText("休");
						button.setTextColor(mContext.getResources().getColor(R.color.pin_gary));
					}else if(merchantsList.get(i).getBusinessStatue().equals("2")){
						button.setBackgroundResource(R.drawable.pin_blue);
						button.setTextSize(Utils.dip2px(mContext, 5));
						button.setPadding(10, 10, 10, Utils.dip2px(mContext, 20));
						button.setText("闲");
						button.setTextColor(mContext.getResources().getColor(R.color.pin_blue));
					}else if(merchantsList.get(i).getBusinessStatue().equals("1")){
						button.setBackgroundResource(R.drawable.pin_red);
						button.setTextSize(Utils.dip2px(mContext, 5));
						button.setPadding(10, 10, 10, Utils.dip2px(mContext, 20));
						button.setText("忙");
						button.setTextColor(mContext.getResources().getColor(R.color.pin_red));
					}
				}

				// The button is turned into a bitmap by BitmapDescriptorFactory.fromView, so these
				// 40 by 56 dp layout params set the icon size.
				button.setLayoutParams(new FrameLayout.LayoutParams(Utils.dip2px(mContext, 40), 
						Utils.dip2px(mContext, 56),Gravity.CENTER));
				OverlayOptions options = new MarkerOptions().position(aPoint) //必传参数  
						.icon(BitmapDescriptorFactory.fromView(button)); //必传参数
				Bundle bundle = new Bundle();
				// pos is the index into merchantsList that the marker click listener reads back;
				// height goes to showPopWindow as the basis of the popup's y offset.
				bundle.putInt("pos", i);
				bundle.putInt("height", button.getHeight());
				mBaiduMap.addOverlay(options).setExtraInfo(bundle);  
				
				
				// ifFirst is cleared on the first pass of the first call with a non-empty list, so
				// i is always 0 when this branch runs and the automatic popup appears once per
				// activity, for entry 0. This matches the starting posOld of 0 and isShow of true,
				// so a first tap on that same pin hides the popup.
				if(ifFirst){
					ifFirst=false;
					if(i==0){
						try {
							LatLng ll = new LatLng(Double.valueOf(merchantsList.get(0).getBusinessLatitude()),
									Double.valueOf(merchantsList.get(0).getBusinessLongitude()));
							showPopWindow(0, button.getHeight(), ll);
						} catch (Exception e) {
						}
					}
				}
			}
		}

	}
	/**
	 * posOld is the index of the marker whose popup was last toggled, and isShow tells whether
	 * that popup is visible. Both start as if pin 0's popup is showing, which the first pass of
	 * addOverLay makes true.
	 */
	int posNow=0,posOld=0;
	boolean isShow=true;

	/**
	 * Toggles popups: a different marker always opens its own popup, and the same marker
	 * alternates between hiding and showing. Returning true marks the click as handled.
	 */
	private void addMarkerClick() {
		if(mBaiduMap!=null){
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (marker != null) {
						// Reads back the index and height that addOverLay stored in the marker's
						// bundle.
						posNow = marker.getExtraInfo().getInt("pos");
						final int height = marker.getExtraInfo().getInt("height");
						// Example: with pin 2's popup shown (posOld 2, isShow true), tapping pin 2
						// sets isShow to false and hides it, and tapping pin 2 again shows it.
						// Tapping pin 5 then opens pin 5 and sets posOld to 5.
						if (posNow != posOld) {
							isShow = true;
							posOld = posNow;
							showPopWindow(posNow, height, marker.getPosition());
						} else {
							isShow = !isShow;
							if (isShow) {
								showPopWindow(posNow, height, marker.getPosition());
							} else {
								mBaiduMap.hideInfoWindow();
							}
						}
					}
					return true;
				}
			});
		}
		
	}

	private InfoWindow mInfoWindow;
	/**
	 * Inflates a fresh popup for merchantsList entry pos, fills in the name, distance, order count
	 * and star row, and shows it as an InfoWindow anchored at ll.
	 */
	private void showPopWindow(final int pos, final int height, LatLng ll) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_map, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 260),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setLayoutParams(params);
        ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
        ImageView starImg1 = (ImageView) view.findViewById(R.id.star_img1);
        ImageView starImg2 = (ImageView) view.findViewById(R.id.star_img2);
        ImageView starImg3 = (ImageView) view.findViewById(R.id.star_img3);
        ImageView starImg4 = (ImageView) view.findViewById(R.id.star_img4);
        ImageView starImg5 = (ImageView) view.findViewById(R.id.star_img5);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        TextView countTv = (TextView) view.findViewById(R.id.count_tv);
        TextView currentTv = (TextView) view.findViewById(R.id.current_tv);
        TextView bookTv = (TextView) view.findViewById(R.id.book_tv);

        // Any failure while filling the fields, such as a non-numeric star level, is swallowed.
        // Fields set before the failure keep their new values and the rest keep their layout
        // defaults.
        try{
        	HackyImageViewAware aImageAware = new HackyImageViewAware(headImg, 140, 140);
        	asyncLoadImageGalleryCircle(aImageAware, merchantsList.get(pos).getBusinessImage());
        	nameTv.setText(merchantsList.get(pos).getBusinessName());
        	distanceTv.setText(merchantsList.get(pos).getDistance());
        	countTv.setText("已成交订单数"+merchantsList.get(pos).getBusinessOrderCount());
        	// Star level runs from 0 to 10 in half-star steps: level/2 full stars, one half star
        	// if the level is odd, and the rest empty. Example: 7 gives three full stars, one half
        	// star and one empty one. Values outside 0..10 show five empty stars.
        	switch (Integer.valueOf(merchantsList.get(pos).getBusinessStarLevel())) {
        	case 0:
        		starImg1.setImageResource(R.drawable.kongstar);
        		starImg2.setImageResource(R.drawable.kongstar);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 1:
        		starImg1.setImageResource(R.drawable.banstar);
        		starImg2.setImageResource(R.drawable.kongstar);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 2:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.kongstar);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 3:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.banstar);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 4:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 5:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.banstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 6:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.starr);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 7:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.starr);
        		starImg4.setImageResource(R.drawable.banstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 8:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.starr);
        		starImg4.setImageResource(R.drawable.starr);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	case 9:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.starr);
        		starImg4.setImageResource(R.drawable.starr);
        		starImg5.setImageResource(R.drawable.banstar);
        		break;
        	case 10:
        		starImg1.setImageResource(R.drawable.starr);
        		starImg2.setImageResource(R.drawable.starr);
        		starImg3.setImageResource(R.drawable.starr);
        		starImg4.setImageResource(R.drawable.starr);
        		starImg5.setImageResource(R.drawable.starr);
        		break;
        	default:
        		starImg1.setImageResource(R.drawable.kongstar);
        		starImg2.setImageResource(R.drawable.kongstar);
        		starImg3.setImageResource(R.drawable.kongstar);
        		starImg4.setImageResource(R.drawable.kongstar);
        		starImg5.setImageResource(R.drawable.kongstar);
        		break;
        	}
        }catch(Exception e){
        }

		// The whole popup, the current label, the book label and the head image all open
		// SellAllActivity with the business id. pos is captured when the popup is built, and the
		// list entry at that index is read at click time.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext, SellAllActivity.class);
				intent.putExtra("id", merchantsList.get(pos).getBusinessId());
				startActivity(intent);
			}
		});


		currentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext, SellAllActivity.class);
				intent.putExtra("id", merchantsList.get(pos).getBusinessId());
				startActivity(intent);
			}
		});

		bookTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext, SellAllActivity.class);
				intent.putExtra("id", merchantsList.get(pos).getBusinessId());
				// The "book" extra set to "1" is the only difference from the other popup actions.
				intent.putExtra("book", "1");
				startActivity(intent);
			}
		});

		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext, SellAllActivity.class);
				intent.putExtra("id", merchantsList.get(pos).getBusinessId());
				startActivity(intent);
			}
		});

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				Intent intent=new Intent();
				intent=new Intent(mContext, SellAllActivity.class);
				intent.putExtra("id", merchantsList.get(pos).getBusinessId());
				startActivity(intent);
			}
		};
		// The y offset is -height-5, so a stored height of 0 gives an offset of -5.
		mInfoWindow = new InfoWindow(view, ll, -height-5);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * True until addOverLay has drawn a non-empty list once; it gates the single automatic popup.
	 */
	private boolean ifFirst=true;
	/**
	 * Reloads nearby businesses when a map move ends far enough from the last search centre. The
	 * start and in-progress callbacks only log the map target.
	 */
	@SuppressLint("NewApi")
	private void addDragListener(){
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * @param status 地图状态改变开始时的地图状态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status){
				Log.i("sj test start drag map", "Marker 拖拽start，新位置：" + status.target.latitude + ", "
						+ status.target.longitude);
			}
			/**
			 * 地图状态变化中
			 * @param status 当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus status){
				Log.i("sj test Change drag map", "Marker 拖拽Change，新位置：" + status.target.latitude + ", "
						+ status.target.longitude);
			}
			/**
			 * 地图状态改变结束
			 * @param status 地图状态改变结束后的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus status){
				if(status!=null){
					Log.i("sj test Finish drag map", "Marker 拖拽Finish，新位置：" + status.target.latitude + ", "
							+ status.target.longitude);
					try {
						LatLng ll1=new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
						LatLng ll2 = new LatLng(status.target.latitude, status.target.longitude);
						// getDistance returns kilometres, so a reload needs a move of more than 4
						// km. Example: a pure northward shift of 0.05 degrees is about 0.05 x
						// 111.2 = 5.6 km and reloads, while 0.03 degrees is about 3.3 km and does
						// not. The centre moves only when a reload happens, so several small drags
						// are all measured against the same centre.
						if(getDistance(ll1, ll2)>4){
							longitude=String.valueOf(status.target.longitude);
							latitude=String.valueOf(status.target.latitude);
							initData();
						}
					} catch (Exception e) {
						// Before the first fix, latitude and longitude are null and Double.valueOf
						// throws. This branch then takes the map centre as the search centre and
						// requests data anyway.
						longitude=String.valueOf(status.target.longitude);
						latitude=String.valueOf(status.target.latitude);
						initData();
					}

				}
			}
		});

	}


	/**
	 * Great-circle distance by the spherical law of cosines on a 6371 km sphere; degree inputs are
	 * converted to radians first. Example: (0,0) to (0,1) gives acos(cos 1 degree) x 6371 =
	 * 0.01745 x 6371, about 111.2 km.
	 */
	public double getDistance(LatLng start, LatLng end) {
		double lat1 = (Math.PI / 180) * start.latitude;
		double lat2 = (Math.PI / 180) * end.latitude;

		double lon1 = (Math.PI / 180) * start.longitude;
		double lon2 = (Math.PI / 180) * end.longitude;

		//地球半径
		double R = 6371;

		//两点间距离 km，如果想要米的话，结果*1000
		double d =  Math.acos(Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2-lon1))*R;

		return d;
	}



	@Override
	public void onPause() {
		// The MapView needs the activity's pause, resume and destroy events passed on to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		// With a stored user id and the login flag set, the drawer can be opened by gesture only
		// after user() has started in this instance; without a login it stays locked closed. Each
		// resume while logged in also registers push again and sends the token again.
		if(Utils.getUserId(mContext)!=null&&Utils.getUserId(mContext).length()>0&&Utils.getIsLogin(mContext)){
			if(isUser){
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}else{
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			getToken();	
		}else{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		// Badges are recomputed from the stored counts on every resume. The title dot shows when
		// any of the three counts is non-zero.
		if(Utils.getMessagecount(mContext)>0){
			circleMsgImg.setVisibility(View.VISIBLE);
		}else{
			circleMsgImg.setVisibility(View.GONE);
		}
		if(Utils.getBookcount(mContext)>0){
			circleBookImg.setVisibility(View.VISIBLE);
		}else{
			circleBookImg.setVisibility(View.GONE);
		}
		if(Utils.getYuyuecount(mContext)>0){
			circleYuyueImg.setVisibility(View.VISIBLE);
		}else{
			circleYuyueImg.setVisibility(View.GONE);
		}
		
		if(Utils.getMessagecount(mContext)==0&&Utils.getBookcount(mContext)==0&&Utils.getYuyuecount(mContext)==0){
			circleTitleImg.setVisibility(View.GONE);
		}else{
			circleTitleImg.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}

	/**
	 * Stops location and the location layer before destroying the MapView, then sets mMapView to
	 * null, which makes MyLocationListenner drop any fix still delivered. Cancelling by all four
	 * tags keeps pending Volley responses from reaching their listeners; the dialog is then
	 * dismissed and the receivers removed.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if(mVolleyQueue!=null){
			mVolleyQueue.cancelAll(TAG_TOKEN_UPDATE);
			mVolleyQueue.cancelAll(TAG_MAP);
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.cancelAll(TAG_VERSION_UPDATE);
		}
		stopProgressDialog();
		unregister();
		super.onDestroy();
	}


	private GsonPostRequest<VersionUpdateBaseBean> mBaseBeanRequestVersion;
	private final String TAG_VERSION_UPDATE="VERSION_UPDATE";
	/**
	 * versionName read in onCreate and sent with the version check.
	 */
	private String version;

	/**
	 * Current search centre as strings. It starts as null, is set by the first fix, and is moved
	 * by map drags of more than 4 km.
	 */
	private String longitude,latitude;
	/**
	 * Device position from the first fix; unlike the search centre, map drags never move it.
	 */
	private String longitudeDingwei,latitudeDingwei;
	/**
	 * Tags used by cancelAll in onDestroy; TAG belongs to the user() request.
	 */
	private final String TAG_MAP="MAP_NEAR_BY";
	private final String TAG="TAG";
	private GsonPostRequest<NearBusinessesBaseBean> mBaseBeanRequest;

	/**
	 * Posts the search centre and the device position to the nearby-businesses endpoint. On result
	 * "1" it rebuilds merchantsList and calls addOverLay; any other result leaves the list and the
	 * pins as they were. Each call builds a new request, so several can be in flight after quick
	 * drags, and the last one answered decides the pins.
	 */
	private void initData(){
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<NearBusinessesBaseBean>(
				"http://203.0.113.10/api/index.php/near_businesses", 
				NearBusinessesBaseBean.class, 
				stub.getNearBusinesses(longitude, latitude, longitudeDingwei, latitudeDingwei), 
				new Response.Listener<NearBusinessesBaseBean>() {

					@Override
					public void onResponse(NearBusinessesBaseBean response) {
						try {
							if(response.getResult()!=null&&!response.getResult().equals("")){
								if(response.getResult().equals("1")){
									System.out.println("12312==="+response.getResult());
									if(merchantsList!=null){
										// Clearing first means the duplicate check below compares
										// the items of this response only with each other.
										merchantsList.clear();
									}


									if(response.getData()!=null&&response.getData().getListData()!=null){
										boolean isExits=false;
										// Keeps the first item for each business id and skips
										// later repeats. Example: ids A, B, A give a list of A, B.
										for(int n=0;n<response.getData().getListData().size();n++){
											isExits=false;
											for(int m=0;m<merchantsList.size();m++){
												if(merchantsList.get(m).getBusinessId()==response.getData().getListData().get(n).getBusinessId()){
													isExits=true;
													break;
												}
											}
											if(!isExits){
												merchantsList.add(response.getData().getListData().get(n));
											}
										}
									}
									// Runs even when the response carries no list data; the list
									// was just cleared, so the map is left with no pins.
									addOverLay();

								}else{
								}
							}else{
							}
						} catch (Exception e) {
							// Any exception ends here, including one thrown inside addOverLay such
							// as an unparsable coordinate, and shows the parse-failure toast.
							Utils.toast(mContext, "解析失败,请重试");
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// MyVolleyError turns the Volley error into the toast text.
						MyVolleyError aMyVolleyError=new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mBaseBeanRequest.setTag(TAG_MAP);
		mVolleyQueue.add(mBaseBeanRequest);
	}


	/**
	 * Sets isUser before the request, so further mine_img taps toggle the drawer instead of
	 * starting another request. A progress dialog stays up until either listener runs.
	 */
	private void user(){
		isUser=true;
		startProgressDialog("正在获取用户信息");
		String uid = Utils.getUserId(mContext);
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBean = new GsonPostRequest<Getuser_index>("http://203.0.113.10/api/index.php/user_index", Getuser_index.class, stub.getGetuser(uid), new Response.Listener<Getuser_index>() {
			@Override
			public void onResponse(Getuser_index response) {
				stopProgressDialog();
				try {
					if(response.getResult()!=null&&!response.getResult().equals("")){
						if(response.getResult().equals("1")){  
							tv_name.setText(response.getData().getUser_name());
							// Saves and reloads the head image when the cache is empty, the server
							// sends no image, or the two paths differ; an unchanged image is not
							// reloaded.
							if(Utils.getUserHead(mContext)==null||response.getData().getUser_image()==null
									||!Utils.getUserHead(mContext).equals(response.getData().getUser_image())){
								Utils.saveUserHead(mContext, response.getData().getUser_image());
								HackyImageViewAware aImageAware=new HackyImageViewAware(iv_user_pic, 140, 140);
								asyncLoadImageGallery(aImageAware, response.getData().getUser_image());
							}
							price=response.getData().getUser_balance_money();
                            tvname.setText(response.getData().getClean_name());
                            // Clean_index "k", for k from 0 to 3, sets the last 4-k stars to the
                            // kongkong drawable and leaves the first k+1 as they are; other values
                            // change none. Example: "2" changes the fourth and fifth stars.
                            if(response.getData().getClean_index().equals("3")){
                                wstarfive.setImageResource(R.drawable.kongkong);
                            }else if(response.getData().getClean_index().equals("2")){
                                wstarfive.setImageResource(R.drawable.kongkong);
                                wstarfour.setImageResource(R.drawable.kongkong);
                            }else if(response.getData().getClean_index().equals("1")){
                                wstarfive.setImageResource(R.drawable.kongkong);
                                wstarfour.setImageResource(R.drawable.kongkong);
                                wstarthree.setImageResource(R.drawable.kongkong);
                            }else if(response.getData().getClean_index().equals("0")){
                                wstarfive.setImageResource(R.drawable.kongkong);
                                wstarfour.setImageResource(R.drawable.kongkong);
                                wstarthree.setImageResource(R.drawable.kongkong);
                                wstartwo.setImageResource(R.drawable.kongkong);
                            }
							// isUser is already true from user(), so a successful response toggles
							// the drawer the same way a later mine_img tap does.
							if(isUser){
								if (mDrawerLayout.isDrawerOpen(leftLayout)) {
									mDrawerLayout.closeDrawer(leftLayout);
								}else{
									mDrawerLayout.openDrawer(leftLayout);
								}
							}
							isUser=true;	
						}else{                          
							isUser=false;// 没取到用户信息：下次点 "我的" 再取
							Utils.toast(mContext, response.getMsg().toString());
						}  
					}else{                          
					}
				} catch (Exception e) {
					Utils.toast(mContext, "解析失败,请重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismisses the dialog and clears isUser so the next mine_img tap tries again.
				stopProgressDialog();
				isUser=false;
				MyVolleyError aMyVolleyError=new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		// Tag TAG lets onDestroy cancel a pending user request.
		mBaseBean.setTag(TAG);
		mVolleyQueue.add(mBaseBean);
	}

	/**
	 * Handles the map-screen buttons wired in findView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_img:
			// Without a stored user id this opens LoginActivity. With one, the first tap loads the
			// user and later taps toggle the drawer.
			if(Utils.getUserId(mContext)!=null&&Utils.getUserId(mContext).length()>0){
				if(!isUser){
					user();
				}else{
					if (mDrawerLayout.isDrawerOpen(leftLayout)) {
						mDrawerLayout.closeDrawer(leftLayout);
					}else{
						mDrawerLayout.openDrawer(leftLayout);
					}
				}
			}else{
				intent=new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search_rlay:
			intent=new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;

		case R.id.dingwei_img:

			try {
				// Re-centres on the first fix only, because later fixes never update llDingwei.
				if(llDingwei!=null){
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llDingwei);
					mBaiduMap.animateMapStatus(u);
				}else{
					Utils.showToast(mContext, "正在定位中");
				}	
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so the child screens have to return 101 or 102
		// as their result code. 101 closes the drawer; 102 refreshes the head image and name from
		// the extras.
		switch (resultCode) {
		case 101:
			mDrawerLayout.closeDrawer(leftLayout);
			break;
		case 102:
			if(data!=null){
				// headChanged reloads from the head path stored in Utils, so the new path has to
				// be saved there before the result comes back.
				if(data.getBooleanExtra("headChanged", false)){
					HackyImageViewAware aImageAware=new HackyImageViewAware(iv_user_pic, 140, 140);
					asyncLoadImageGallery(aImageAware, Utils.getUserHead(mContext));
				}
				if(data.getBooleanExtra("nameChanged", false)){
					if(data.getStringExtra("name")!=null){
						tv_name.setText(data.getStringExtra("name"));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static, and reads only static fields and its context argument, so it needs no instance of
	 * this activity.
	 */
	public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		// showContentEdit true shows the content editor; false shares silently.
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();

		oks.disableSSOWhenAuthorize();
		// Title, links and image come from the static fields. The text is shareContent with XXXXXX
		// replaced by the value from Utils.getZhucema.
		oks.setTitle(shareTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareTitleUrl);
		// text是分享文本
		oks.setText(shareContent.replace("XXXXXX", Utils.getZhucema(context)));
		// imageUrl是图片的网络路径
		oks.setImageUrl(shareImageUrl);
		oks.setUrl(shareUrl);

		// 启动分享GUI
		oks.setShareFromQQAuthSupport(false);
		oks.show(context);
	}


	/**
	 * Creates a dialog, and sets its message, only when none exists. stopProgressDialog sets the
	 * field to null, so the next call builds a new dialog with its own message; two calls without
	 * a stop in between keep the first message.
	 */
	private void startProgressDialog(String s) {
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(s + "...");
		}
		mProgDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			mProgDialog = null;
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 until then.
	 */
	private long sExitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer. Otherwise two presses within 2000 ms broadcast
		// TAG_LOGIN_EXIT and finish. Example: presses at t and t+1500 ms exit, while presses at t
		// and t+2500 ms only show the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout.isDrawerOpen(leftLayout)) {
				mDrawerLayout.closeDrawer(leftLayout);
			}else{
				if (System.currentTimeMillis() - sExitTime > 2000) {            //System.currentTimeMillis()无论何时调用，肯定大于2000
					Utils.toast(mContext, "再按一次退出程序");
					sExitTime = System.currentTimeMillis();
				}else{
					Intent mIntent = new Intent("TAG_LOGIN_EXIT");
					mContext.sendBroadcast(mIntent);
					finish();
				}
			}
		}
		// Returns true for every back key, so the default back handling never runs; other keys go
		// to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the versionName of this app's own package; onCreate calls it after mContext is set.
	 */
	private String getVersionName() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * Sends the current versionName. On result "1" it marks the check as done and, when the
	 * response carries a non-empty app url, shows the update dialog. Any other result leaves the
	 * flag unset, so the check runs again on the next launch.
	 */
	private void getVersionRequest() {
		NetWorkStub stub = new NetWorkBuilder();

		mBaseBeanRequestVersion = new GsonPostRequest<VersionUpdateBaseBean>(
				"http://203.0.113.10/api/index.php/banbengengxin", 
				VersionUpdateBaseBean.class, 
				stub.getVersionUpdate(version), 
				new Response.Listener<VersionUpdateBaseBean>() {

					@Override
					public void onResponse(VersionUpdateBaseBean response) {
						try {
							if(response.getResult()!=null&&response.getResult().equals("1")){
								Utils.saveIsCheck(mContext, true);
								if(response.getData()!=null&&response.getData().getAppUrl()!=null&&response.getData().getAppUrl().length()>0){
									upDateVersion(response.getData());
								}
							}else{

							}
						} catch (Exception e) {
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopProgressDialog();
					}
				});
		mBaseBeanRequestVersion.setTag(TAG_VERSION_UPDATE);
		mVolleyQueue.add(mBaseBeanRequestVersion);

	}

	/**
	 * Type "1" makes the dialog non-cancelable, so back and outside taps cannot close it, though
	 * both buttons still dismiss it. The negative button starts UpdateService with the app url;
	 * the positive button only dismisses.
	 */
	private void upDateVersion(final VersionUpdateBean versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		if(versionInfo.getType()!=null&&versionInfo.getType().equals("1")){
			builder.setCancelable(false);
		}
		builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("url", versionInfo.getAppUrl());
				intent.setClass(mContext, UpdateService.class);
				mContext.startService(intent);
			}
		});
		builder.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//下次升级
			}
		});

		Dialog noticeDialog = builder.create();
		// The dialog is not shown if the activity is already finishing when the response arrives.
		if(!isFinishing()){
			noticeDialog.show();
		}
	}

	
	/**
	 * Each receiver refreshes its own badge from the stored count and recomputes the title dot
	 * from all three counts. The intent's content is never read, so any broadcast of the action
	 * simply triggers a refresh.
	 */
	public class XgMsgBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Utils.getMessagecount(mContext)>0){
				circleMsgImg.setVisibility(View.VISIBLE);
			}else{
				circleMsgImg.setVisibility(View.GONE);
			}
			if(Utils.getMessagecount(mContext)==0&&Utils.getBookcount(mContext)==0&&Utils.getYuyuecount(mContext)==0){
				circleTitleImg.setVisibility(View.GONE);
			}else{
				circleTitleImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same pattern as XgMsgBroadcastReceiver, for the order count and circleBookImg.
	 */
	public class XgBookBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(Utils.getBookcount(mContext)>0){
				circleBookImg.setVisibility(View.VISIBLE);
			}else{
				circleBookImg.setVisibility(View.GONE);
			}
			if(Utils.getMessagecount(mContext)==0&&Utils.getBookcount(mContext)==0&&Utils.getYuyuecount(mContext)==0){
				circleTitleImg.setVisibility(View.GONE);
			}else{
				circleTitleImg.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Same pattern as XgMsgBroadcastReceiver, for the appointment count and circleYuyueImg.
	 */
	public class XgYuyueBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Utils.getYuyuecount(mContext)>0){
				circleYuyueImg.setVisibility(View.VISIBLE);
			}else{
				circleYuyueImg.setVisibility(View.GONE);
			}
			if(Utils.getMessagecount(mContext)==0&&Utils.getBookcount(mContext)==0&&Utils.getYuyuecount(mContext)==0){
				circleTitleImg.setVisibility(View.GONE);
			}else{
				circleTitleImg.setVisibility(View.VISIBLE);
			}
		}
	}
}
