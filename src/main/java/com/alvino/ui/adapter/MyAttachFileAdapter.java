/*
 * Shows FileBean attachments as a thumbnail grid with no names and no delete action. Each cell is
 * a square a fifth of the screen wide, showing the file at file_real_path as an image or an icon
 * picked from the file's extension.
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
import com.alvino.model.FileBean;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class MyAttachFileAdapter extends BaseAdapter {
	/**
	 * The empty default is replaced by the constructor argument, so getCount relies on the caller
	 * passing a non-null list.
	 */
	private List<FileBean> attachList = new ArrayList<FileBean>();
	private Context context;
	private LayoutInflater inflater;

	public MyAttachFileAdapter(Context context, List<FileBean> fileBeans) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.attachList = fileBeans;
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
		// The name label is hidden on every bind, and the delete icon is never touched, so its
		// visibility comes from the layout.
		holder.attachName.setVisibility(View.GONE);
		String fileName = attachList.get(position).getFile_name();
		String filePath = attachList.get(position).getFile_real_path();
		// Text after the last dot, with case kept. With no dot, the whole file name is used.
		String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1);
		int screenWith = DisplayUtil.getScreenWidth(context);
		// A fifth of the screen width. For example, a 1080 px screen gives 216 × 216 cells.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWith / 5, screenWith / 5);
		holder.attachPhoto.setLayoutParams(params2);
		holder.attachPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int type = UtilsTool.getDrawable(suffixName);
		// 1 loads the file as an image, 0 shows the default icon, and any other value is used as a
		// drawable resource id.
		if (type == 1) {
			UtilsTool.imageload(context, holder.attachPhoto, filePath);
		} else if (type == 0) {
			holder.attachPhoto.setImageResource(R.drawable.filemanager_default);
		} else {
			holder.attachPhoto.setImageResource(type);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView attachPhoto;
		ImageView attachDelete;
		TextView attachName;
	}
}
