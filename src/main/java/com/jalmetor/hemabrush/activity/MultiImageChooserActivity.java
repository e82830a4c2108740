/*
 * Lists the media store's external images, newest first, in a grid where taps toggle a selection
 * capped at maxSize (the MaxSize extra, default 9). onCreate fills paths before attaching the
 * adapter, and the adapter and click handlers share paths and the selected positions. OK returns
 * the chosen paths in tap order under result code 100. With nothing chosen, or via the back image,
 * it finishes without setting a result.
 */
package com.jalmetor.hemabrush.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//从相册选图片，最多 MaxSize 张，resultCode 100 返回 Files（本地路径）
public class MultiImageChooserActivity extends NetBaseActivity {
	private GridView gridview;
	private ImageView img_back;
	private Button btn_ok;
	private ImageAdapter adapter;
	/**
	 * File paths from the DATA column in cursor order; grid positions index straight into this
	 * list.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Selected grid positions in tap order, which becomes the order of the returned Files list.
	 */
	private List<Integer> selected = new ArrayList<Integer>();
	/**
	 * Read only at click time, so a subclass may overwrite it after this onCreate returns.
	 */
	protected int maxSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gridnew);
		maxSize = getIntent().getIntExtra("MaxSize", 9);
		gridview = (GridView) findViewById(R.id.gridview);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		loadImages();
		adapter = new ImageAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selected.contains(position)) {
					// Boxing is required: remove(int) would delete by index rather than remove the
					// position value.
					selected.remove(Integer.valueOf(position));
				} else if (selected.size() < maxSize) {
					selected.add(position);
				} else {
					Utils.toast(MultiImageChooserActivity.this, "最多只能选择" + maxSize + "张图片");
				}
				// Redraws visible cells so their checkmarks match the selected list.
				adapter.notifyDataSetChanged();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty selection no result is set, so the caller gets the default
				// canceled result.
				if (selected.size() > 0) {
					ArrayList<String> files = new ArrayList<String>();
					for (int position : selected) {
						files.add(paths.get(position));
					}
					setResult(100, new Intent().putStringArrayListExtra("Files", files));
				}
				finish();
			}
		});
	}

	// 读取相册里的图片，最新的在前
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Index 1 is DATA in the projection, the image's file path.
			paths.add(cursor.getString(1));
		}
		cursor.close();
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_item, null);
				holder = new ViewHolder();
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.isselected1 = (ImageView) convertView.findViewById(R.id.isselected1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cells are recycled, so the image and checkmark are reassigned for every position,
			// not only when a cell is inflated.
			asyncLoadImageGird(holder.image1, "file://" + paths.get(position));
			holder.isselected1.setImageResource(selected.contains(position) ? R.drawable.image_selected_ok
					: R.drawable.image_selected_no);
			return convertView;
		}

		class ViewHolder {
			private ImageView image1, isselected1;
		}
	}
}
