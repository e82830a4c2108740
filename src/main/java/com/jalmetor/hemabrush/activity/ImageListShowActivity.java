/*
 * Full-screen pager over a list of image URLs passed in the Intent, opened at the given position.
 * A header shows either the page name (when the tag extra is "1") or a current/total counter, and
 * it is updated on every page change. Tapping an image fades the header out or in. Each fade-in,
 * including the one started in onCreate, schedules a fade-out after five seconds if the header is
 * still visible. isHide, flipped when each fade starts, decides which fade a tap runs.
 */
package com.jalmetor.hemabrush.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.photoview.PhotoView;
import com.jalmetor.hemabrush.photoview.PhotoViewAttacher;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.HackyImageViewAware;
import com.jalmetor.hemabrush.view.HackyViewPager;

import java.util.ArrayList;

/**
 * 预览图片
 */
@SuppressLint("ResourceAsColor")
public class ImageListShowActivity extends NetBaseActivity implements
		ViewPager.OnPageChangeListener {
	// 列表中图片地址
	private ArrayList<String> image_urls, image_names;
	private Context mContext;
	private DisplayMetrics dm;
	private int screenWidth;

	private RelativeLayout headRLay;
	private TextView headTv;
	private ImageView backImg;
	private int curItem;
	private String tag;

	private ViewPager mViewPager;
	/**
	 * Static, so its value is shared by every instance of this activity and carries over between
	 * openings.
	 */
	private static boolean isHide = false;
	private Handler handler;

	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_list);
		mContext = this;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		intent = getIntent();
		handler = new Handler();
		image_urls = intent.getStringArrayListExtra("image_urls");
		// Missing extras become empty lists, so getCount and the header text can use them without
		// null checks.
		if (image_urls == null) {
			image_urls = new ArrayList<String>();
		}
		image_names = intent.getStringArrayListExtra("imageNames");
		if (image_names == null) {
			image_names = new ArrayList<String>();
		}
		// First page to show; defaults to 0 when the extra is absent.
		curItem = intent.getIntExtra("position", 0);
		tag = intent.getStringExtra("tag");
		// initHeader reads curItem, tag and both lists, so it must run after they are set above.
		// disHideView needs headRLay, which initHeader finds.
		initHeader();
		disHideView();

		mViewPager = (HackyViewPager) findViewById(R.id.hViewPager);

		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setOnPageChangeListener(this);

		mViewPager.setCurrentItem(curItem);

	}

	/**
	 * 初始化头部信息
	 */
	private void initHeader() {
		headRLay = (RelativeLayout) findViewById(R.id.headbar_lay);
		headTv = (TextView) findViewById(R.id.head_tv);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
		// 根据参数判断显示的内容
		if (tag != null && tag.equals("1")) {
			if (image_names.get(curItem) != null) {
				headTv.setText(image_names.get(curItem));
			}
		} else {
			headTv.setText(curItem + 1 + "/" + image_urls.size());
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		if (tag != null && tag.equals("1")) {
			if (image_names.get(position) != null) {
				headTv.setText(image_names.get(position));
			}
		} else {
			headTv.setText(Integer.toString(position + 1) + "/"
					+ image_urls.size());
		}
	}

	/**
	 * Pages are not recycled: each instantiateItem inflates a new view, and destroyItem removes it
	 * from the pager.
	 */
	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return image_urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			View convertView = LayoutInflater.from(ImageListShowActivity.this)
					.inflate(R.layout.image_photo_view, null);
			PhotoView photoView = (PhotoView) convertView
					.findViewById(R.id.photo_view);
			ProgressBar progressbar = (ProgressBar) convertView
					.findViewById(R.id.photo_progress);
			if (image_urls != null) {
				String image_url = image_urls.get(position);
				if (image_url != null) {
					try {
						// The image target is sized to a screenWidth square, and the page's
						// progress bar is handed to the loader with it.
						HackyImageViewAware imageAware = new HackyImageViewAware(
								photoView, screenWidth, screenWidth);
						asyncLoadImageViewPageBig(imageAware, image_url,
								progressbar);
					} catch (Exception e) {
						// 和加载失败时一样收起加载圈
						progressbar.setVisibility(View.GONE);
					}
				}
			}

			// A tap toggles the header: when it is visible the fade-out runs, and when it is
			// hidden the fade-in runs.
			photoView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float v, float v1) {
							if (isHide) {
								disHideView();
							} else {
								hideView();
							}
						}
					});
			container.addView(convertView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == o;
		}

	}

	private void hideView() {
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setStartOffset(1);
		// Without fillAfter the view returns to full opacity when the animation ends, so the
		// listener sets it INVISIBLE at that moment.
		alphaAnimation.setAnimationListener(new HideAnimationListener());
		headRLay.startAnimation(alphaAnimation);
	}

	private void disHideView() {
		final AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
		alphaAnimation2.setDuration(500);
		alphaAnimation2.setStartOffset(1);
		alphaAnimation2.setAnimationListener(new DisHideAnimationListener());
		headRLay.startAnimation(alphaAnimation2);
	}

	private class HideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			headRLay.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			// Set when the fade starts rather than when it ends, so a tap during the 500 ms fade
			// already sees the new state.
			isHide = true;
		}

	}

	private class DisHideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			headRLay.setVisibility(View.VISIBLE);
			// Starts the five-second countdown each time the header finishes appearing.
			doHide();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			isHide = false;
		}

	}

	private void doHide() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped if a tap has already hidden the header. Runnables from earlier fade-ins
				// are not cancelled, and each still fires after its own delay.
				if (!isHide) {
					hideView();
				}
			}
		}, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes any toast shown through Utils once the screen is no longer visible.
		Utils.cancelToast();
	}
}
