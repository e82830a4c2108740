/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map, v3.x). A FrameLayout (inflated from
 * XML) that draws no map: its BaiduMap shows each marker's view and the info window's view as its
 * children, so they can be tapped. A tap on the map itself goes to the map's OnMapClickListener with
 * the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.mapClicked();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing, unlike the SDK, which shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
