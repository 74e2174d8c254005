/*
 * Shows a directory listing from two parallel lists: items holds the display names and paths holds
 * the file at the same index. The row count comes from items. Each bind checks the filesystem.
 * Regular files get a file icon and a checkbox, checked when checkPaths holds their path. Anything
 * else, including folders and the navigation rows, gets a folder icon and no checkbox.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 文件选择列表：items 为显示名（"b1" 回到根目录，"b2" 返回上一级），paths 为同一下标的路径，
 * checkPaths 中的文件显示为已勾选
 */
public class FileManagerAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	/**
	 * paths must be at least as long as items, and getItem returns the path, not the name.
	 */
	private List<String> paths;
	private HashSet<String> checkPaths;

	public FileManagerAdapter(Context context, List<String> items, List<String> paths, HashSet<String> checkPaths) {
		this.context = context;
		this.items = items;
		this.paths = paths;
		this.checkPaths = checkPaths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_file_manager, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_manager_icon);
			holder.name = (TextView) convertView.findViewById(R.id.file_manager_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.file_manager_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = items.get(position);
		// A path that does not exist is not a file, so it is drawn like a folder with no checkbox.
		File file = new File(paths.get(position));
		if (item.equals("b1")) {
			holder.name.setText("返回根目录");
		} else if (item.equals("b2")) {
			holder.name.setText("返回上一级");
		} else {
			holder.name.setText(item);
		}
		holder.icon.setImageResource(file.isFile() ? R.drawable.file : R.drawable.file_folder);
		// 只有文件可勾选
		holder.cb.setVisibility(file.isFile() ? View.VISIBLE : View.GONE);
		// The match is on the exact path string, so the same file written two different ways
		// counts as two entries.
		holder.cb.setChecked(checkPaths.contains(paths.get(position)));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		CheckBox cb;
	}
}
