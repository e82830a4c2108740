/*
 * Onboarding pager over three inflated page layouts that marks the user as no longer new and opens
 * the home map once they leave the last page. The page-change listener tracks pageIndex. When
 * scrolling settles it calls setCurrentItem, which arms isScrollEnd on page 2, so a later scroll
 * that settles there again leaves the guide. Other exits are the start image on the last page, a
 * leftward drag of more than 40 dp on that image, and the skip button, which advances one page at
 * a time.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

public class StartActivity extends Activity {
	private ViewPager pager;
	private ImagePagerAdapter adapter;
	private Context mContext;
	private Button btntiao;

	// 界面数组
	private int[] layout = new int[] { R.layout.item_page_image1, R.layout.item_page_image2,
			R.layout.item_page_image3 };

	/**
	 * Set only by setCurrentItem; true once a scroll has settled on the last page, so the next
	 * settle there leaves the guide.
	 */
	boolean isScrollEnd = false;
	/**
	 * Index of the selected page, updated by onPageSelected and read by the skip button and the
	 * settle check.
	 */
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mContext = this;
		adapter = new ImagePagerAdapter();
		btntiao=(Button) findViewById(R.id.btntiao);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// 滚动监听
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pageIndex) {
				StartActivity.this.pageIndex = pageIndex;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only the settled state is handled; dragging and settling states are ignored.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Index 2 is the last of the three layouts; the first settle there only arms
					// isScrollEnd, and the next one starts the home map.
					if (isScrollEnd && pageIndex == 2) {
						// Clearing the new-user flag makes the splash screen open the home map
						// directly from then on.
						Utils.saveIsNew(mContext, false);
						Intent intent = new Intent();
						intent.setClass(mContext, HomeMapActivity.class);
						startActivity(intent);
						finish();

					} else {
						setCurrentItem();
					}
				}

			}
		});
		btntiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the last page this asks for item 3, which ViewPager clamps to the last page.
				pager.setCurrentItem(pageIndex+1);
			}
		});
	}

	// 设置当前界面的item
	private void setCurrentItem() {
		// Re-selecting the current page with a smooth scroll snaps it back into place before the
		// flag is updated.
		pager.setCurrentItem(pageIndex, true);
		if (pageIndex == 2) {
			isScrollEnd = true;
		} else {
			isScrollEnd = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter implements View.OnTouchListener {
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public int getCount() {
			return layout.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// attachToRoot is false because the view is added to the pager below, at index 0.
			View imageLayout = inflater.inflate(layout[position], view, false);
			// Only the last page gets the visible start image with its click and touch handlers.
			if (position == layout.length - 1) {
				ImageView startBtn = (ImageView) imageLayout.findViewById(R.id.startbtn);
				startBtn.setVisibility(View.VISIBLE);
				startBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.saveIsNew(mContext, false);
						Intent intent = new Intent();
						intent.setClass(mContext, HomeMapActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// The touch listener returns false, so the click listener still receives the tap.
				startBtn.setOnTouchListener(this);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState is empty to match.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
			return POSITION_NONE;
		}

		float downX1, downX2;// 手指触摸的起止横坐标

		/**
		 * The 40 is in dp and is converted with Utils.dip2px before being compared with touch
		 * coordinates in pixels.
		 */
		final int FLING_MIN_DISTANCE = 40;// 移动最小距离

		/**
		 * Older View-based overload of destroyItem, which removes the page the same way as the
		 * ViewGroup one.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {

			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: // 触摸屏幕时刻
				downX1 = motionEvent.getX();
				break;
			case MotionEvent.ACTION_UP: // 终止触摸时刻
				downX2 = motionEvent.getX();
				// Example: a down at x=400 and an up at x=300 is a 100 px leftward drag; if 40 dp
				// converts to fewer than 100 px, the guide ends.
				if (!isFinishing() && downX1 - downX2 > Utils.dip2px(mContext, FLING_MIN_DISTANCE)) {

					Utils.saveIsNew(mContext, false);
					Intent intent = new Intent();
					intent.setClass(mContext, HomeMapActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			// Every other action, such as a move, also measures from the down position, so the
			// guide can end mid-drag; isFinishing stops a second launch once finish has been
			// called.
			default:
				downX2 = motionEvent.getX();
				if (!isFinishing() && downX1 - downX2 > Utils.dip2px(mContext, FLING_MIN_DISTANCE)) {
					Utils.saveIsNew(mContext, false);
					Intent intent = new Intent();
					intent.setClass(mContext, HomeMapActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
			return false;

		}
	}
}
