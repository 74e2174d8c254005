/*
 * Shows attachments as grid cells, each from a map with "fileName" and "filePath" keys. A cell has
 * a square thumbnail a quarter of the screen wide, the file name, and a delete icon that shows
 * when the adapter is built with isAttachDelete true. Tapping delete reports the delete view's id
 * and the cell position through MyOnItemClick. setEmailList swaps in a new list and refreshes.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.Map;

public class MyAttachAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> attachList;
	private Context context;
	private LayoutInflater inflater;
	private MyOnItemClick click;
	/**
	 * Unboxed in getView, so the constructor argument must be non-null.
	 */
	private Boolean attachDelete = false;

	public MyAttachAdapter(Context context,
			ArrayList<Map<String, String>> attachList,
			MyOnItemClick onItemClick, Boolean isAttachDelete) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.attachList = attachList;
		this.click = onItemClick;
		this.attachDelete = isAttachDelete;
	}

	/**
	 * 更新附件列表
	 * 
	 * @param emailList
	 */
	public void setEmailList(ArrayList<Map<String, String>> emailList) {
		this.attachList = emailList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attachList.size();
	}

	@Override
	public Object getItem(int position) {
		return attachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_filegrid_item, null);
			holder.attachPhoto = (ImageView) convertView
					.findViewById(R.id.tv_email_file1);
			holder.attachDelete = (ImageView) convertView
					.findViewById(R.id.iv_file_del);
			holder.attachName = (TextView) convertView
					.findViewById(R.id.tv_email_file2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String fileName = attachList.get(position).get("fileName");
		String filePath = attachList.get(position).get("filePath");
		// Text after the last dot, case kept as is. "Photo.JPG" gives "JPG"; a name with no dot
		// gives the whole name.
		String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1);
		int screenWith = DisplayUtil.getScreenWidth(context);
		// Square cell a quarter of the screen width. For example, a 1080 px wide screen gives 270
		// × 270.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWith / 4, screenWith / 4);
		holder.attachPhoto.setLayoutParams(params2);
		holder.attachPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int type = UtilsTool.getDrawable(suffixName);
		// 1 loads the file itself as an image, 0 shows the default icon, and any other value is
		// used as a drawable resource id.
		if (type == 1) {
			UtilsTool.imageload(context, holder.attachPhoto, filePath);
		} else if (type == 0) {
			holder.attachPhoto.setImageResource(R.drawable.filemanager_default);
		} else {
			holder.attachPhoto.setImageResource(type);
		}
		holder.attachName.setText(fileName);
		// The delete view's id is sent as the first callback argument, which lets the listener
		// tell this click apart.
		final int vid = holder.attachDelete.getId();
		// Only the true case sets visibility. When the flag is false, the icon keeps the
		// visibility given by the inflated layout.
		if (attachDelete) {
			holder.attachDelete.setVisibility(View.VISIBLE);
		}
		holder.attachDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onItemClick(vid, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView attachPhoto;
		ImageView attachDelete;
		TextView attachName;
	}
}
