/*
 * Album picker screen. onCreate reads every image path from MediaStore, newest modification first.
 * It then builds a top bar and a three-column grid of square thumbnails. Tapping a cell toggles
 * the path in mSelected, up to mMax, and refreshes the send button. send returns the selection,
 * the original-size flag and the launch extras to the caller.
 */
package com.gartelio.rongPic;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 相册选图：列出相册里的图片（新的在前），最多选 "size" 张。发送时返回
 * "android.intent.extra.RETURN_RESULT"（所选路径）、"sendOrigin"（是否原图），并带回启动时的 extras。
 */
public class PictureSelectorActivity extends Activity {

	private static final int COLUMNS = 3;

	/**
	 * All image paths in query order. Grid position indexes straight into this list.
	 */
	private final List<String> mPictures = new ArrayList<String>();
	/**
	 * Declared as an ArrayList because putStringArrayListExtra takes one. The order is the order
	 * of tapping.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMax;
	private Button mSend;
	private CheckBox mOrigin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 9 when the launching intent has no "size" extra.
		mMax = getIntent().getIntExtra("size", 9);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			// Column 0 is the DATA column requested in the projection, that is, the file path.
			while (cursor.moveToNext()) {
				mPictures.add(cursor.getString(0));
			}
			cursor.close();
		}

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x3F, 0x8E, 0xF7));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(30, 30, 30, 30);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOrigin = new CheckBox(this);
		mOrigin.setText("原图");
		mOrigin.setTextColor(Color.WHITE);
		mSend = new Button(this);
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(back);
		// A zero-width spacer with weight 1 takes the free width and pushes the check box and send
		// button to the right edge.
		bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(mOrigin);
		bar.addView(mSend);

		// Cells are square, one third of the screen width. For example, 1080 px / 3 = 360 px per
		// side, and loadImage decodes for that size.
		final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mPictures.size();
			}

			@Override
			public Object getItem(int position) {
				return mPictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are always cells built below: a FrameLayout with the ImageView at
				// child 0 and the CheckBox at child 1. Both the adapter and the click handler rely
				// on that order.
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(PictureSelectorActivity.this);
					cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
					ImageView image = new ImageView(PictureSelectorActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setBackgroundColor(Color.LTGRAY);
					cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
					CheckBox check = new CheckBox(PictureSelectorActivity.this);
					// The check box does not take clicks or focus, so taps reach the grid's item
					// click listener, which decides the state.
					check.setClickable(false);
					check.setFocusable(false);
					cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				String path = mPictures.get(position);
				// Needs AlbumBitmapCacheHelper.init to have run earlier. The next line reapplies
				// the check state, because a recycled cell may still show another path's state.
				AlbumBitmapCacheHelper.getInstance().loadImage(path, cellSize, (ImageView) cell.getChildAt(0));
				((CheckBox) cell.getChildAt(1)).setChecked(mSelected.contains(path));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPictures.get(position);
				// The tap toggles the selection. Removing is always allowed. Adding is allowed
				// only below mMax. At the limit a toast shows and nothing changes.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < mMax) {
					mSelected.add(path);
				} else {
					Toast.makeText(PictureSelectorActivity.this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				((CheckBox) ((ViewGroup) view).getChildAt(1)).setChecked(mSelected.contains(path));
				// Only the clicked cell's check box is updated, not the whole grid. updateSend
				// then refreshes the count.
				updateSend();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		// Height 0 with weight 1 lets the grid fill everything below the bar.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Sets the first label, for example "(0/9)" for the default, and disables the button until
		// something is picked.
		updateSend();
	}

	private void updateSend() {
		mSend.setText("发送(" + mSelected.size() + "/" + mMax + ")");
		// Sending is possible only with at least one picture selected.
		mSend.setEnabled(!mSelected.isEmpty());
	}

	private void send() {
		// Copies the launch extras into the result, so the caller gets back whatever it passed in
		// along with the selection.
		Intent data = new Intent().putExtras(getIntent());
		data.putStringArrayListExtra("android.intent.extra.RETURN_RESULT", mSelected);
		data.putExtra("sendOrigin", mOrigin.isChecked());
		setResult(RESULT_OK, data);
		finish();
	}

}
