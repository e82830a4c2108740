/*
 * Lets a user post a review of an order: a star rating, a text comment and up to nine photos, sent
 * with the business and order ids from the launching intent. Photos come from the camera or a
 * multi-image picker. handlePic downscales each one and re-saves it as a JPEG, then UploadUtil
 * uploads the files one at a time. Each upload result arrives through handlerUpload, which starts
 * the next file and appends the returned URL to urlList. showImg mirrors urlList into nine fixed
 * thumbnail slots, and doAssessRequest turns urlList into a JSON-style array for the Volley POST.
 * The upload chain needs pos and fileList to be reset by the plus button before each batch, and
 * mProgDialog is shared by saving, uploading and publishing.
 */
package com.jalmetor.hemabrush.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.hemabrush.bean.CommentPublishBaseBean;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.PicUploadBaseBean;
import com.jalmetor.hemabrush.utils.FileUtil;
import com.jalmetor.hemabrush.utils.FileUtils;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.UploadUtil;
import com.jalmetor.hemabrush.utils.UploadUtil.OnUploadProcessListener;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 发表评价
 * 
 */
public class CommentPublishActivity extends NetBaseActivity implements
		OnClickListener, OnUploadProcessListener{
	/**
	 * Root view of the inflated layout; the photo-source popup is anchored to it at the bottom of
	 * the screen.
	 */
	private View parentView;
	private Context mContext;
	private RequestQueue mVolleyQueue;// volley队列
	/**
	 * Progress dialog shared by photo saving, the upload chain and the publish request;
	 * stopProgressDialog sets it to null, so every caller recreates it when null before setting a
	 * message.
	 */
	@SuppressLint("DefaultLocale")
	private ProgDialog mProgDialog;
	private ImageView backImg;//返回按钮
	private Button publishBtn;//发表评论按钮
	private RatingBar rateBar;//星级评价
	private EditText commentEdt;//评论描述
	private RelativeLayout plusRLay;//空加号
	private RelativeLayout imgRLay1;//图片父布局
	private RelativeLayout imgRLay2;
	private RelativeLayout imgRLay3;
	private RelativeLayout imgRLay4;
	private RelativeLayout imgRLay5;
	private RelativeLayout imgRLay6;
	private RelativeLayout imgRLay7;
	private RelativeLayout imgRLay8;
	private RelativeLayout imgRLay9;
	private ImageView imgImg1;//item布局图片
	private ImageView imgImg2;
	private ImageView imgImg3;
	private ImageView imgImg4;
	private ImageView imgImg5;
	private ImageView imgImg6;
	private ImageView imgImg7;
	private ImageView imgImg8;
	private ImageView imgImg9;
	private ImageView deleteImg1;//item布局删除按钮
	private ImageView deleteImg2;
	private ImageView deleteImg3;
	private ImageView deleteImg4;
	private ImageView deleteImg5;
	private ImageView deleteImg6;
	private ImageView deleteImg7;
	private ImageView deleteImg8;
	private ImageView deleteImg9;
	
	private String businessId = "";//商家ID
	private String userId = "";//用户ID
	/**
	 * Twice the star count as a string, e.g. 3.5 stars become "7.0"; on publish, "0.0" is treated
	 * as no rating given.
	 */
	private String evaluateLevel = "0.0";//星级评分
	/**
	 * Kept in step with the text box on every change, so publish reads it without touching the
	 * view.
	 */
	private String evaluateContent = "";//评价内容
	private String orderId = "";//订单ID
	/**
	 * Rebuilt by doAssessRequest from urlList just before sending.
	 */
	private String evaluateImages = "";//评价图片
	
	/**
	 * Tag on the publish request so onDestroy can cancel it if it is still queued.
	 */
	private final String TAG_COMMENT_PUBLISH = "comment_publish";//volley请求标签
	private GsonPostRequest<CommentPublishBaseBean> mBaseBeanRequest;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private Intent intent_album;
	
	/**
	 * Index in fileList of the file currently uploading; reset to 0 by the plus button and
	 * advanced by handlerUpload after each finished upload.
	 */
	private int pos = 0;
	private UploadUtil uploadUtil;
	/**
	 * Local paths of the current batch: first the picked files, then replaced by handlePic with
	 * the compressed copies that are actually uploaded.
	 */
	private ArrayList<String> fileList;
	
	/**
	 * Server URLs of uploaded photos in display order; its size (0 to 9) decides how many slots
	 * showImg shows and how many more the picker may add.
	 */
	private ArrayList<String> urlList;
	/**
	 * Folder for the compressed JPEG copies made before upload, separate from the camera output
	 * folder FileUtils.SDPATH.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/HemaBrush/Portrait/";
	/**
	 * Name of the file the camera is asked to write; set by getCameraTempFile and read back in
	 * onActivityResult to find the photo. It is static, so every instance of the activity shares
	 * it.
	 */
	private static String fileName;
	
	/**
	 * Last path produced by getCameraTempFilePath.
	 */
	private String protraitPath;
	
	/**
	 * One wrapper per thumbnail slot; each is built in findView with a width and height of 130dp
	 * converted to pixels, and showImg passes it to asyncLoadImageBigList.
	 */
	HackyImageViewAware aImageAware1;
	HackyImageViewAware aImageAware2;
	HackyImageViewAware aImageAware3;
	HackyImageViewAware aImageAware4;
	HackyImageViewAware aImageAware5;
	HackyImageViewAware aImageAware6;
	HackyImageViewAware aImageAware7;
	HackyImageViewAware aImageAware8;
	HackyImageViewAware aImageAware9;
	
	/**
	 * Reads businessId and orderId from the launching intent; getStringExtra returns null for a
	 * missing extra, which replaces the empty defaults. Registers this activity as UploadUtil's
	 * listener before any upload can start, then wires the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_publish_comment, null);
		setContentView(parentView);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		
		urlList = new ArrayList<String>();
		fileList = new ArrayList<String>();
		
		if (getIntent() != null){
			businessId = getIntent().getStringExtra("businessId");
			orderId = getIntent().getStringExtra("orderId");
		}

		mVolleyQueue = MyVolley.getRequestQueue();//volley队列
		findView();
	}
	/**
	 * 初始化控件
	 */
	private void findView(){
		// Binds every control and builds the photo-source popup once; the popup is only shown
		// later from onClick. The back button hides the keyboard before closing.
		backImg = (ImageView)findViewById(R.id.img_back);
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.hideInput(mContext);
				finish();
			}
		});
		publishBtn = (Button)findViewById(R.id.btn_publish);
		publishBtn.setOnClickListener(this);
		rateBar = (RatingBar)findViewById(R.id.star_bar);
		rateBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar arg0, float rating, boolean arg2) {
				Utils.hideInput(mContext);
				// RatingBar ratings are floats; doubling maps e.g. 4 stars to "8.0" and 0.5 stars
				// to "1.0".
				evaluateLevel = String.valueOf(rating * 2);
			}
		});
		commentEdt = (EditText)findViewById(R.id.edt_comment);
		commentEdt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	// Reads the whole text rather than the changed range, so evaluateContent always
            	// holds the full current comment.
            	evaluateContent = commentEdt.getEditableText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
		
		// The plus tile opens the popup; its click is handled in onClick.
		plusRLay=(RelativeLayout)findViewById(R.id.plus_rlay);
		plusRLay.setOnClickListener(this);
		
		
		imgRLay1 = (RelativeLayout)findViewById(R.id.img_rlay1);
		imgRLay2 = (RelativeLayout)findViewById(R.id.img_rlay2);
		imgRLay3 = (RelativeLayout)findViewById(R.id.img_rlay3);
		imgRLay4 = (RelativeLayout)findViewById(R.id.img_rlay4);
		imgRLay5 = (RelativeLayout)findViewById(R.id.img_rlay5);
		imgRLay6 = (RelativeLayout)findViewById(R.id.img_rlay6);
		imgRLay7 = (RelativeLayout)findViewById(R.id.img_rlay7);
		imgRLay8 = (RelativeLayout)findViewById(R.id.img_rlay8);
		imgRLay9 = (RelativeLayout)findViewById(R.id.img_rlay9);
		
		imgImg1 = (ImageView)findViewById(R.id.img1);
		imgImg2 = (ImageView)findViewById(R.id.img2);
		imgImg3 = (ImageView)findViewById(R.id.img3);
		imgImg4 = (ImageView)findViewById(R.id.img4);
		imgImg5 = (ImageView)findViewById(R.id.img5);
		imgImg6 = (ImageView)findViewById(R.id.img6);
		imgImg7 = (ImageView)findViewById(R.id.img7);
		imgImg8 = (ImageView)findViewById(R.id.img8);
		imgImg9 = (ImageView)findViewById(R.id.img9);

		// 130dp is converted to pixels for the current screen density before it is handed to each
		// wrapper.
		aImageAware1 = new HackyImageViewAware(imgImg1, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware2 = new HackyImageViewAware(imgImg2, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware3 = new HackyImageViewAware(imgImg3, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware4 = new HackyImageViewAware(imgImg4, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware5 = new HackyImageViewAware(imgImg5, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware6 = new HackyImageViewAware(imgImg6, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware7 = new HackyImageViewAware(imgImg7, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware8 = new HackyImageViewAware(imgImg8, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		aImageAware9 = new HackyImageViewAware(imgImg9, Utils.dip2px(mContext, 130), Utils.dip2px(mContext, 130));
		
		// All nine delete icons share onClick, which removes the URL at the matching index.
		deleteImg1 = (ImageView)findViewById(R.id.deleteimg1);
		deleteImg1.setOnClickListener(this);
		deleteImg2 = (ImageView)findViewById(R.id.deleteimg2);
		deleteImg2.setOnClickListener(this);
		deleteImg3 = (ImageView)findViewById(R.id.deleteimg3);
		deleteImg3.setOnClickListener(this);
		deleteImg4 = (ImageView)findViewById(R.id.deleteimg4);
		deleteImg4.setOnClickListener(this);
		deleteImg5 = (ImageView)findViewById(R.id.deleteimg5);
		deleteImg5.setOnClickListener(this);
		deleteImg6 = (ImageView)findViewById(R.id.deleteimg6);
		deleteImg6.setOnClickListener(this);
		deleteImg7 = (ImageView)findViewById(R.id.deleteimg7);
		deleteImg7.setOnClickListener(this);
		deleteImg8 = (ImageView)findViewById(R.id.deleteimg8);
		deleteImg8.setOnClickListener(this);
		deleteImg9 = (ImageView)findViewById(R.id.deleteimg9);
		deleteImg9.setOnClickListener(this);
		
		
		// A focusable, outside-touchable popup with a blank background drawable, holding camera,
		// album and cancel buttons; each button dismisses it and clears the slide-in animation
		// started in onClick.
		pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup =  (LinearLayout) popview.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popview);

		// Tapping the area around the buttons also dismisses the popup.
		RelativeLayout parent = (RelativeLayout) popview.findViewById(R.id.parent);
		Button bt1 = (Button) popview.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview.findViewById(R.id.item_popupwindows_cancel);
		
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launches the camera before dismissing; the result comes back with request code
				// 1.
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开Activity选择图片
				if (intent_album == null) {
					// The picker intent is built once and reused; only MaxSize changes between
					// uses.
					intent_album = new Intent(mContext, MultiImageChooserActivity.class);
				}
				// Limits the picker to the free slots, e.g. with 6 photos uploaded the user may
				// pick at most 3.
				intent_album.putExtra("MaxSize", 9 - urlList.size());
				// Request code 100; onActivityResult reads the picked paths when the result code
				// is 100.
				CommentPublishActivity.this.startActivityForResult(intent_album, 100);

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
	}
	/**
	 * 发表评论请求
	 */
	private void doAssessRequest(){
		// Shows the dialog, builds the image list, then posts every field together with the
		// logged-in user id; either listener dismisses the dialog.
		startProgressDialog("正在提交评价");
		// Default for no photos, replaced below when urlList has entries; e.g. urlList [u1, u2]
		// gives ["u1","u2"], with each URL inserted as it is between double quotes.
		evaluateImages = "[]";
		if (urlList != null && urlList.size() > 0){
			evaluateImages = "";
			for (int i = 0; i < urlList.size(); i++) {
				if (i == 0){
					evaluateImages = "\"" + urlList.get(i) + "\"";
				}else{
					evaluateImages = evaluateImages + ",\"" + urlList.get(i) + "\"";
				}
			}
			evaluateImages = "[" + evaluateImages + "]";
		}
		
		// Read at send time rather than in onCreate; onClick has already checked that it is
		// non-empty.
		userId = Utils.getUserId(mContext);
		NetWorkStub stub = new NetWorkBuilder();
		// GsonPostRequest parses the response body into CommentPublishBaseBean; the form body
		// comes from NetWorkStub.getEvaluate.
		mBaseBeanRequest = new GsonPostRequest<CommentPublishBaseBean>(
				"http://203.0.113.10/api/index.php/evaluate", CommentPublishBaseBean.class, stub.getEvaluate(businessId, userId, evaluateLevel
						, evaluateContent, orderId, evaluateImages),
				new Listener<CommentPublishBaseBean>() {
					@Override
					public void onResponse(CommentPublishBaseBean response) {
						stopProgressDialog();
						try {
							// Result "1" marks success: the caller receives result code 101 with
							// tag true and this screen closes; any other result shows the server's
							// msg.
							if (response.getResult() != null
									&& response.getResult().equals("1")) {
								Utils.toast(mContext, "评价成功");
								Intent intent = new Intent();  
			    				intent.putExtra("tag", true);
			    				setResult(101, intent);  
			    				finish();
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							// Any exception inside the success branch, such as a null response,
							// ends in this toast instead of a crash.
							Utils.toast(mContext, "提交评价请求解析失败,请重试");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						// MyVolleyError turns the Volley error into the text shown to the user.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError( error));
					}
				});
		
		// The tag is set before queuing so that cancelAll in onDestroy matches this request.
		mBaseBeanRequest.setTag(TAG_COMMENT_PUBLISH);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	/**
	 * Cancels a pending publish request so its listeners do not run after the activity is gone,
	 * and dismisses the dialog before the window is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_COMMENT_PUBLISH);
		}
		stopProgressDialog();
		super.onDestroy();
	}
	/**
	 * 启动dialog窗口
	 * @param content
	 */
	private void startProgressDialog(String content) {
		// Creates the dialog only when none exists, so an open dialog just gets the new message;
		// "..." is appended to every message.
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
		}
		mProgDialog.setMessage(content + "...");
		mProgDialog.show();
	}
	
	/**
	 * Dismisses and drops the dialog; it does nothing when none is open, so it can be called
	 * repeatedly.
	 */
	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			mProgDialog = null;
		}
	}

	/**
	 * Handles the plus tile, the nine delete icons and the publish button.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
			case R.id.plus_rlay:
				// A new batch starts here: the upload chain indexes fileList from pos, so both are
				// reset before any new files are added.
				pos = 0;
				fileList.clear();

				// Nine is the slot count; at 9 photos only a toast is shown.
				if (urlList != null && urlList.size() >= 9){
					Utils.toast(mContext, "最多选择9张图片");
				}else{
					// The slide-in animation plays on the popup content as the popup opens at the
					// bottom of parentView.
					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
			    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.deleteimg1:
				// Indexes follow slot order, and removing one shifts later URLs down; e.g.
				// deleting slot 2 of [a, b, c] leaves [a, c], so showImg redraws two slots and
				// hides the third.
				urlList.remove(0);
		    showImg();
		    break;
		  case R.id.deleteimg2:
		  	urlList.remove(1);
		    showImg();
		    break;
		  case R.id.deleteimg3:
		  	urlList.remove(2);
		    showImg();
		    break;
		  case R.id.deleteimg4:
		  	urlList.remove(3);
		    showImg();
		    break;
		  case R.id.deleteimg5:
		  	urlList.remove(4);
		    showImg();
		    break;
		  case R.id.deleteimg6:
		  	urlList.remove(5);
		    showImg();
		    break;
		  case R.id.deleteimg7:
		  	urlList.remove(6);
		    showImg();
		    break;
		  case R.id.deleteimg8:
		  	urlList.remove(7);
		    showImg();
		    break;
		  case R.id.deleteimg9:
		  	urlList.remove(8);
		    showImg();
		    break;
			case R.id.btn_publish:
				Utils.hideInput(mContext);
				// Checks run in the order rating, text, login; the first that fails shows its
				// toast and nothing is sent.
				if (evaluateLevel == null || evaluateLevel.length() == 0 || evaluateLevel.equals("0.0")){
					Utils.toast(mContext, "请进行星级评价");
				}else if (evaluateContent == null || evaluateContent.length() == 0){
					Utils.toast(mContext, "请输入您的评价");
				}else{
					// Without a stored user id the login screen opens and the review stays unsent;
					// the user must press publish again.
					if (Utils.getUserId(CommentPublishActivity.this) != null
							&& Utils.getUserId(CommentPublishActivity.this).length() > 0){
						doAssessRequest();
					}else{
						intent = new Intent(CommentPublishActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
				break;
		}
	}
	/**
	 * Starts the camera and asks it to write to a fresh file under FileUtils.SDPATH; the result
	 * arrives with request code 1.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定照片保存路径（SD卡）
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				getCameraTempFile());
		startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * Creates FileUtils.SDPATH if needed and names the file with the current millisecond time plus
	 * ".PNG"; the name is kept in fileName for onActivityResult.
	 */
	private Uri getCameraTempFile() {
		File savedir = new File(FileUtils.SDPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}

		String filename = "";
		filename = String.valueOf(System.currentTimeMillis());

		fileName = filename + ".PNG";

		File mCurrentPhotoFile = new File(FileUtils.SDPATH
				+ fileName);
		return Uri.fromFile(mCurrentPhotoFile);
	}

	/**
	 * Two separate checks: request code 1 means the camera returned, and result code 100 means the
	 * picker returned its paths in the "Files" extra.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The camera result is detected through the file itself; if the expected file does not
			// exist, e.g. after a cancelled capture, the method returns without doing anything.
			File temp = new File(FileUtils.SDPATH
					+ fileName);

			if (temp.exists()) {
				// The new photo is added to the media index, queued in fileList and sent through
				// commitPhoto.
				updateGallery(FileUtils.SDPATH + fileName);
				FileUtil.name_index = 0;
				fileList.add(FileUtils.SDPATH + fileName);
				commitPhoto();
			} else
				return;
			break;
		default:
			break;
		}
		switch (resultCode) {
		case 100:
			if (data != null) {
				ArrayList<String> files = data
						.getStringArrayListExtra("Files");
				// Picked paths are appended to fileList, which the plus button emptied, and the
				// whole batch goes to commitPhoto.
				fileList.addAll(files);
				commitPhoto();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Asks the media scanner to index the file; the completion callback does nothing.
	 */
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(mContext, new String[] { filename
		}, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}

	/**
	 * UploadUtil callbacks are turned into messages on handlerUpload: 2 for a finished upload with
	 * its response code and body, 4 for the file size, 5 for progress. Only 2 is acted on.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = responseCode;
		msg.obj = message;
		handlerUpload.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = uploadSize;
		handlerUpload.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = fileSize;
		handlerUpload.sendMessage(msg);
	}

	/**
	 * Created during construction, so it handles messages on the thread that builds the activity.
	 * Drives the upload chain: each finished upload (what 2) starts the next file at pos and
	 * records the result of the one that just ended.
	 */
	private Handler handlerUpload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A one-file batch ends here. Otherwise pos moves to the next file; e.g. with 3
				// files, finishing file 0 starts file 1 with counter 2/3, and finishing file 2
				// makes pos 3 and closes the dialog.
				if (fileList == null || fileList.size() == 1) {
					stopProgressDialog();
				} else {

					pos++;
					if (pos < fileList.size()) {
						int position = pos + 1;
						// The dialog may have been dismissed, so it is recreated before the
						// counter is shown.
						if (mProgDialog == null) {
							mProgDialog = ProgDialog
									.createDialog(mContext);
							mProgDialog.setMessage("正在上传" + position
									+ "/" + fileList.size() + "...");
							mProgDialog.show();
						} else {
							mProgDialog.setMessage("正在上传" + position
									+ "/" + fileList.size() + "...");
						}
						

						// Same endpoint, field name "photo" and millisecond title as the first
						// upload in commitPhoto, with one file per request.
						String requestURL = "http://203.0.113.10/api/index.php/upload_pictures"; // 上传请求url

						String fileKey = "photo"; // 与请求中的图片key对应
						ArrayList<String> files = new ArrayList<String>();
						files.add(fileList.get(pos));
						Map<String, String> params = new HashMap<String, String>();
						params.put("title", String.valueOf(System.currentTimeMillis())); 
						uploadUtil.uploadFilePath(files, fileKey, requestURL, params);
					} else {
						stopProgressDialog();
					}
				}
				
				// arg1 equal to 1 is the success code from UploadUtil; only then is the body
				// parsed as PicUploadBaseBean JSON.
				if (msg.arg1 == 1) {
					String result = msg.obj.toString();

					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<PicUploadBaseBean>() {
					}.getType();
					
					// Stays null when the body is not JSON, which leads to the generic failure
					// toast below.
					PicUploadBaseBean sMyMessage = null;
					try {
						sMyMessage = gson.fromJson(result, type);
					} catch (JsonParseException e) {
						// 回答不是 JSON（如出错页面）
					}

					// Result "1" with data appends the returned picUrlS to urlList and redraws the
					// slots; a result other than "1" shows the server's msg.
					if (sMyMessage == null) {
						Utils.toast(mContext, "上传图片失败");
					} else if (sMyMessage.getResult() == null
							|| !sMyMessage.getResult().equals("1")) {
						Utils.toast(mContext, sMyMessage.getMsg());

					} else {
						if (sMyMessage.getData() != null){
							String url = sMyMessage.getData().getPicUrlS();
							urlList.add(url);
							showImg();
						}
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Compresses the batch, then uploads only the first file; handlerUpload sends the rest one by
	 * one as each upload finishes.
	 */
	private void commitPhoto() {
		
		// 处理图片
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(mContext);
			mProgDialog.setMessage("正在保存...");
			mProgDialog.show();
		} else {
			mProgDialog.setMessage("正在保存...");
		}

		// fileList is replaced by the copies handlePic managed to save, so later indexing by pos
		// refers to compressed files; e.g. 3 picked files with 1 that cannot be decoded leave 2.
		fileList = handlePic(fileList);
		if (fileList.size() == 0) {
			// 没有一张能保存下来的图片
			stopProgressDialog();
			return;
		}

		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(mContext);
			mProgDialog.setMessage("正在上传1/" + fileList.size() + "...");
			mProgDialog.show();
		} else {
			// The counter starts at 1 of the saved count.
			mProgDialog.setMessage("正在上传1/" + fileList.size() + "...");
		}

		String requestURL = "http://203.0.113.10/api/index.php/upload_pictures"; // 上传请求url

		String fileKey = "photo"; // 与请求中的图片key对应
		ArrayList<String> files = new ArrayList<String>();
		files.add(fileList.get(0));
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", String.valueOf(System.currentTimeMillis())); 
		uploadUtil.uploadFilePath(files, fileKey, requestURL, params);

	}
	/**
	 * 展示图片
	 */
	private void showImg(){
		// Shows the first urlList.size() slots, loading URL i into slot i+1, and hides the rest;
		// with an empty list all nine are hidden. A size above 9 matches no case and leaves the
		// slots unchanged.
		if (urlList != null && urlList.size() > 0) {
			switch (urlList.size()) {
			case 1:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.GONE);
				imgRLay3.setVisibility(View.GONE);
				imgRLay4.setVisibility(View.GONE);
				imgRLay5.setVisibility(View.GONE);
				imgRLay6.setVisibility(View.GONE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 2:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.GONE);
				imgRLay4.setVisibility(View.GONE);
				imgRLay5.setVisibility(View.GONE);
				imgRLay6.setVisibility(View.GONE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 3:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.GONE);
				imgRLay5.setVisibility(View.GONE);
				imgRLay6.setVisibility(View.GONE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 4:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.GONE);
				imgRLay6.setVisibility(View.GONE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 5:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				asyncLoadImageBigList(aImageAware5,  urlList.get(4));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.VISIBLE);
				imgRLay6.setVisibility(View.GONE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 6:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				asyncLoadImageBigList(aImageAware5,  urlList.get(4));
				asyncLoadImageBigList(aImageAware6,  urlList.get(5));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.VISIBLE);
				imgRLay6.setVisibility(View.VISIBLE);
				imgRLay7.setVisibility(View.GONE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 7:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				asyncLoadImageBigList(aImageAware5,  urlList.get(4));
				asyncLoadImageBigList(aImageAware6,  urlList.get(5));
				asyncLoadImageBigList(aImageAware7,  urlList.get(6));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.VISIBLE);
				imgRLay6.setVisibility(View.VISIBLE);
				imgRLay7.setVisibility(View.VISIBLE);
				imgRLay8.setVisibility(View.GONE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 8:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				asyncLoadImageBigList(aImageAware5,  urlList.get(4));
				asyncLoadImageBigList(aImageAware6,  urlList.get(5));
				asyncLoadImageBigList(aImageAware7,  urlList.get(6));
				asyncLoadImageBigList(aImageAware8,  urlList.get(7));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.VISIBLE);
				imgRLay6.setVisibility(View.VISIBLE);
				imgRLay7.setVisibility(View.VISIBLE);
				imgRLay8.setVisibility(View.VISIBLE);
				imgRLay9.setVisibility(View.GONE);
				break;
			case 9:
				asyncLoadImageBigList(aImageAware1, urlList.get(0));
				asyncLoadImageBigList(aImageAware2, urlList.get(1));
				asyncLoadImageBigList(aImageAware3,  urlList.get(2));
				asyncLoadImageBigList(aImageAware4,  urlList.get(3));
				asyncLoadImageBigList(aImageAware5,  urlList.get(4));
				asyncLoadImageBigList(aImageAware6,  urlList.get(5));
				asyncLoadImageBigList(aImageAware7,  urlList.get(6));
				asyncLoadImageBigList(aImageAware8,  urlList.get(7));
				asyncLoadImageBigList(aImageAware9,  urlList.get(8));
				imgRLay1.setVisibility(View.VISIBLE);
				imgRLay2.setVisibility(View.VISIBLE);
				imgRLay3.setVisibility(View.VISIBLE);
				imgRLay4.setVisibility(View.VISIBLE);
				imgRLay5.setVisibility(View.VISIBLE);
				imgRLay6.setVisibility(View.VISIBLE);
				imgRLay7.setVisibility(View.VISIBLE);
				imgRLay8.setVisibility(View.VISIBLE);
				imgRLay9.setVisibility(View.VISIBLE);
				break;
			}
		}else{
			imgRLay1.setVisibility(View.GONE);
			imgRLay2.setVisibility(View.GONE);
			imgRLay3.setVisibility(View.GONE);
			imgRLay4.setVisibility(View.GONE);
			imgRLay5.setVisibility(View.GONE);
			imgRLay6.setVisibility(View.GONE);
			imgRLay7.setVisibility(View.GONE);
			imgRLay8.setVisibility(View.GONE);
			imgRLay9.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes a downscaled JPEG copy of each input file and returns only the copies that were
	 * written; the input files are not modified.
	 */
	private synchronized ArrayList<String> handlePic(ArrayList<String> fileList) {

		int inSampleSize = 1;// 缩放比
		int h = 200;// 缩放到h像素

		ArrayList<String> fileListNew = new ArrayList<String>();
		for (int i = 0; i < fileList.size(); i++) {
			// A new output path for each file; it is null when external storage is not mounted.
			String filepath = getCameraTempFilePath();

			Bitmap bitmap1;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileList.get(i), options);

			options.inJustDecodeBounds = false;
			// The sample factor is the height divided by 200, truncated: a 1000px-high image gives
			// 5; a 150px image gives 0, which is clamped to 1 so the image is decoded at full
			// size.
			inSampleSize = (int) (options.outHeight / (float) h);
			if (inSampleSize <= 0)
				inSampleSize = 1;
			options.inSampleSize = inSampleSize;
			bitmap1 = BitmapFactory.decodeFile(fileList.get(i), options);

			// 存储卡未挂载、图片解不开或保存失败时不上传这张
			if (filepath != null && bitmap1 != null && saveBitmap(bitmap1, filepath)) {
				// Reached only when a path existed, the image decoded and saveBitmap succeeded;
				// any other file is dropped from the batch.
				fileListNew.add(filepath);
			}

			
			// Pixels are released right after saving to limit memory use across the loop.
			if (null != bitmap1 && !bitmap1.isRecycled()) {
				bitmap1.recycle();
				bitmap1 = null;
				}

		}

		return fileListNew;
	}
	/**
	 * 返回图片目录路径
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCameraTempFilePath() {
		// Returns a new path in FILE_SAVEPATH, creating the folder if needed, or null with a toast
		// when storage is not mounted. The name is "photo_camera" plus yyyyMMddHHmmss, the current
		// millis and ".jpg", and is also stored in protraitPath.
		String path = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			long time = System.currentTimeMillis();
			timeStamp += time + "";
			String cropFileName = "photo_camera" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			
			path = protraitPath;
			
		} else {

			Utils.showToast(
					mContext,
					"无法保存上传的图片，请检查SD卡是否挂载");
		}
		return path;

	}
	 /** 保存方法，保存成功时返回 true */  
    private boolean saveBitmap(Bitmap bm,String picName) {  
        // Overwrites any existing file with a JPEG at quality 80; returns compress's result, or
        // false when the file cannot be opened or written.
        try {  
        	File f = new File(picName);  
            if (f.exists()) {  
                f.delete();  
            }  
			
            FileOutputStream out = new FileOutputStream(f);  
            boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 80, out);  
            out.flush();  
            out.close();  
            return saved;
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
          e.printStackTrace();  
        }  
        return false;
    }  

}
