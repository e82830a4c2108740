/*
 * A ViewPager whose touch interception swallows the IllegalArgumentException that the base class
 * can throw during multi-finger zoom gestures.
 */
package com.jalmetor.hemabrush.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点缩放图片时 ViewPager 会抛出 IllegalArgumentException (pointerIndex out of range)，这里忽略它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
