/*
 * Overwrites maxSize after super.onCreate has read the MaxSize extra, so this chooser accepts
 * exactly one image.
 */
package com.jalmetor.hemabrush.activity;

import android.os.Bundle;

//选头像：只选一张（MaxSize 不大于 0 时也是一张）
public class CopytwoOfMultiImageChooserActivity extends MultiImageChooserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxSize = 1;
	}
}
