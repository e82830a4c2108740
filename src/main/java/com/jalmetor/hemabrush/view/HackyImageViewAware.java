/*
 * Wraps an ImageView for the image loader but reports a fixed width and height, so the decode size
 * does not depend on whether the view has been measured yet.
 */
package com.jalmetor.hemabrush.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 以固定的宽高解码图片（控件还没测量时宽高为 0）
 */
public class HackyImageViewAware extends ImageViewAware {

	private final int width;
	private final int height;

	public HackyImageViewAware(ImageView imageView, int width, int height) {
		super(imageView);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
