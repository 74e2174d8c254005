/*
 * Lists every image path in the external MediaStore, newest first, and shows them in a GridView of
 * square cells. Tapping a cell toggles its path in the ordered selected list, up to
 * BitmapBucket.max entries, and then redraws the grid. The title-bar button returns the selection
 * as a HashMap keyed "0", "1", … in tap order, sets RESULT_OK and finishes through AppManager.
 */
package com.alvino.view.selectpicture;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册多选：点图片选中/取消，最多 BitmapBucket.max 张；点“完成”返回 "image_map"（序号 -> 图片路径）
 */
public class ImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Each image path comes from the DATA column, in the order of the query.
	 */
	private final List<String> images = new ArrayList<String>();
	/**
	 * Paths in the order they were picked; this order sets the result keys.
	 */
	private final List<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		((TextView) findViewById(R.id.textTitleName)).setText(R.string.image_grid_title);
		TextView done = (TextView) findViewById(R.id.textTitleRight);
		done.setText(R.string.image_grid_done);
		done.setOnClickListener(this);

		// 相册里的图片，新的在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null, and then the grid stays empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}

		// Each cell is a square one third of the screen width wide.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, so padding and background are set again on every bind
				// to clear the previous item's state.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(ImageGridActivity.this);
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// 选中的图片加蓝色边框
				boolean checked = selected.contains(images.get(position));
				// The 8 px padding shows the blue background around the image as a border.
				imageView.setPadding(checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0);
				imageView.setBackgroundResource(checked ? R.color.today_blue : R.color.white);
				UtilsTool.imageloadnormal(ImageGridActivity.this, imageView, images.get(position));
				return imageView;
			}
		};
		GridView gridView = (GridView) findViewById(R.id.gv_image_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = images.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < BitmapBucket.max) {
			selected.add(path);
		} else {
			ShowToast(String.format(getString(R.string.image_grid_max), BitmapBucket.max));
		}
		// Redraws every cell so borders follow the selection.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < selected.size(); i++) {
			map.put(String.valueOf(i), selected.get(i));
		}
		// A HashMap is Serializable, so it can be put directly into the result Intent.
		setResult(RESULT_OK, new Intent().putExtra("image_map", map));
		AppManager.getAppManager().finishActivity(this);
	}
}
