/*
 * Works as a base activity that prepares Universal Image Loader display settings and gives
 * subclasses one-call helpers for loading a URL into a view. onCreate builds each option set, and
 * the helpers read those fields. The small-list and big-list helpers attach listeners that fade an
 * image in only the first time its URL finishes loading. The URLs already seen are kept in static
 * lists shared by every instance, and onDestroy and onBackPressed empty them. The pager helpers
 * use their own options, and the big pager helper also shows and hides a progress view around each
 * load.
 */
package com.jalmetor.hemabrush.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetBaseActivity extends FragmentActivity {
	/**
	 * Taken from the library singleton; onCreate fetches the same instance again.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	protected DisplayImageOptions mImageOptionsbiglist;
	protected DisplayImageOptions mImageOptionsbiglist2;
	protected DisplayImageOptions mImageOptionsGallery;
	protected DisplayImageOptions mImageOptionsGalleryCircle;
	protected DisplayImageOptions mImageOptionsViewpage;
	protected DisplayImageOptions mImageOptionsGrid;
	// 小图片的刷新缓存
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	// 大图片的刷新缓存
	private ImageLoadingListener animateSecondListenerlist = new AnimateBigListDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Small-list options use one placeholder drawable for loading, an empty URI and a failure,
		// cache in memory and on disk, and apply EXIF orientation.
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.normal_bg) // resource
				.showImageForEmptyUri(R.drawable.normal_bg)
				.showImageOnFail(R.drawable.normal_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		mImageOptionsbiglist = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_bg) // resource
		.showImageForEmptyUri(R.drawable.normal_bg)
		.showImageOnFail(R.drawable.normal_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		mImageOptionsbiglist2 = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.normal_bg) // resource
        .showImageForEmptyUri(R.drawable.normal_bg)
        .showImageOnFail(R.drawable.normal_bg)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
		// Gallery options also decode to RGB_565, two bytes per pixel with no alpha, which halves
		// bitmap memory compared with ARGB_8888.
		mImageOptionsGallery = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_bg) // resource
		.showImageForEmptyUri(R.drawable.normal_bg)
		.showImageOnFail(R.drawable.normal_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageOptionsGalleryCircle = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_bg) // resource
		.showImageForEmptyUri(R.drawable.normal_bg)
		.showImageOnFail(R.drawable.normal_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Grid options use a plain white colour in place of the placeholder drawable for loading,
		// an empty URI and a failure.
		mImageOptionsGrid = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.white) // resource
		.showImageForEmptyUri(R.color.white)
		.showImageOnFail(R.color.white)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Pager options set no memory caching, clear the view before each load, scale to exactly
		// the target size, decode to RGB_565, and fade in over 300 ms.
		mImageOptionsViewpage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.normal_bg)
		.showImageForEmptyUri(R.drawable.normal_bg)
		.showImageOnFail(R.drawable.normal_bg)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// 清空缓存在内容里的集合里的图片
		AnimateBigListDisplayListener.displayedImages.clear();
		// Because these lists are static, clearing them here also resets fade-in tracking for any
		// other live activity that uses this base class.
		AnimateSmallListDisplayListener.displayedImages.clear();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// 清空缓存在内容里的集合里的图片
		AnimateBigListDisplayListener.displayedImages.clear();
		AnimateSmallListDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * 异步加载图片（小图的list）
	 */
	public void asyncLoadImageSmallList(ImageAware iv, String url) {
		// The listener fades in the first display of each URL and records it, so later displays of
		// the same URL appear without animation.
		imageLoader.displayImage(url, iv, mImageOptionssmalllist,
				animateFirstListenerlist);
	}

	public void asyncLoadImageBigList(ImageAware iv, String url) {
		// Works like the small-list helper, but records URLs in the big-list listener's own list.
		imageLoader.displayImage(url, iv, mImageOptionsbiglist,
				animateSecondListenerlist);
	}
	public void asyncLoadImageGallery(ImageAware iv, String url) {
		// No listener is passed, so no first-display fade is applied to gallery images.
		imageLoader.displayImage(url, iv, mImageOptionsGallery);
	}
	public void asyncLoadImageGalleryCircle(ImageAware iv, String url) {
		imageLoader.displayImage(url, iv, mImageOptionsGalleryCircle);
	}
	/**
	 * Unlike the other helpers, this one takes a plain ImageView rather than an ImageAware.
	 */
	public void asyncLoadImageGird(ImageView iv, String url) {
		imageLoader.displayImage(url, iv, mImageOptionsGrid);
	}
	
	/**
	 * 异步加载图片(Viewpager)
	 */
	public void asyncLoadImageViewPage(ImageAware iv, String url) {
		// Each callback of this listener does nothing; the failure types are matched, but every
		// case only breaks.
		imageLoader.displayImage(url, iv, mImageOptionsViewpage,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}
		/**
		 * Uses the same pager options, but shows progressView when loading starts and hides it
		 * when loading fails or completes.
		 */
		public void asyncLoadImageViewPageBig(ImageAware iv, String url, final View progressView) {
			imageLoader.displayImage(url, iv, mImageOptionsViewpage,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressView.setVisibility(View.VISIBLE);
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressView.setVisibility(View.GONE);
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							progressView.setVisibility(View.GONE);
						}
					});
		} 
	
	private static class AnimateBigListDisplayListener extends
	SimpleImageLoadingListener {
		/**
		 * URLs this listener has already faded in. The list is wrapped with
		 * Collections.synchronizedList, so each single call locks it, and contains scans it
		 * linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a non-null bitmap counts. The view is cast to ImageView, so the target must be
			// one. For example, the first completion of a URL fades in over 500 ms and records the
			// URL; a later completion for the same URL shows without a fade until the list is
			// cleared.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}

	private static class AnimateSmallListDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * This list has the same role as the big-list one, but is kept separately for the
		 * small-list helper.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Applies the same first-display rule as the big-list listener, checked against
				// this class's own list of URLs.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	}
