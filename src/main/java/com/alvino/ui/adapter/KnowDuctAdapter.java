/*
 * Binds a list of maps as swipeable knowledge rows; each map holds a "filetype" string and a
 * "file" bean. "folder" rows are read as KnowSdataBean and all others as KnowCdataBean.
 * BaseSwipeAdapter calls generateView, which inflates item_know_list through the Activity's
 * inflater, and then fillValues, which wires the delete area and fills the icon, name and time.
 * The delete callback receives the list and position along with the id, so the receiver can act on
 * that list directly.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.KnowSdataBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KnowDuctAdapter extends BaseSwipeAdapter {

	private DelItem delItem;
	private Activity mContext;
	/**
	 * Chooses the folder icon: "1" gives file_folder and "2" gives file_folder_per. Any other
	 * value leaves the ImageView's previous image, and type must not be null when a folder row is
	 * bound.
	 */
	private String type;
	private TextView name, time;
	private ArrayList<Map<String, Object>> list;
	private ImageView icon;
	private ImageView arrow;
	private CheckBox checkBox;

	public KnowDuctAdapter(Activity context,
			ArrayList<Map<String, Object>> fileList, DelItem delItem, String str) {
		this.delItem = delItem;
		mContext = context;
		list = fileList;
		type = str;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public interface DelItem {
		/**
		 * Besides the kind ("sid" or "cid") and the id, receives the adapter's own list and the
		 * tapped position.
		 */
		public void ondelitem(String str, String id,
							  ArrayList<Map<String, Object>> fileList, int pos);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = mContext.getLayoutInflater().inflate(R.layout.item_know_list,
				parent, false);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final ZSwipeItem swipeLayout = (ZSwipeItem) convertView
				.findViewById(R.id.swipe);
		final String filetype = (String) list.get(position).get("filetype");
		convertView.findViewById(R.id.ll_know_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swipeLayout.close();
						// Both branches pass getSid; folders are tagged "sid" and files "cid" so
						// the receiver can tell them apart.
						if (filetype.equalsIgnoreCase("folder")) {
							delItem.ondelitem(
									"sid",
									((KnowSdataBean) list.get(position).get(
											"file")).getSid(), list, position);
						} else {
							delItem.ondelitem(
									"cid",
									((KnowCdataBean) list.get(position).get(
											"file")).getSid(), list, position);
						}

					}
				});
		checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
		arrow = (ImageView) convertView.findViewById(R.id.iv_know_arrow);
		icon = (ImageView) convertView.findViewById(R.id.iv_know_icon);
		name = (TextView) convertView.findViewById(R.id.tv_know_name);
		time = (TextView) convertView.findViewById(R.id.tv_know_time);

		if (filetype.equalsIgnoreCase("folder")) {
			KnowSdataBean bean = (KnowSdataBean) list.get(position).get("file");
			if (type.equals("1")) {
				icon.setImageResource(R.drawable.file_folder);
			} else if (type.equals("2")) {
				icon.setImageResource(R.drawable.file_folder_per);
			}
			name.setText(bean.getSname());
			arrow.setVisibility(View.VISIBLE);
			// Folders hide the time and show an arrow; file rows do the reverse below.
			time.setVisibility(View.GONE);
		} else {
			KnowCdataBean bean = (KnowCdataBean) list.get(position).get("file");
			// Only a file with has_file equal to "1" and a non-empty file_info gets a type icon;
			// the JSON array is parsed into FileBeans, and only the first one decides the icon.
			if (bean.getHas_file().equals("1")
					&& !TextUtils.isEmpty(bean.getFile_info())) {
				List<FileBean> fjsonList = JSON.parseArray(bean.getFile_info(),
						FileBean.class);
				int draw_id = UtilsTool.getDrawable(fjsonList.get(0)
						.getFile_mimetype());
				// 1 loads the image from the first file's real path, 0 shows the default file
				// icon, and any other value is used as a drawable resource id.
				if (draw_id == 1) {
					UtilsTool.imageload(mContext,icon, fjsonList.get(0)
							.getFile_real_path());
				} else if (draw_id == 0) {
					icon.setImageResource(R.drawable.filemanager_default);
				} else {
					icon.setImageResource(draw_id);
				}
			} else {
				// Files without an attachment fall back to the plain file icon.
				icon.setImageResource(R.drawable.file);
			}
			name.setText(bean.getName());
			time.setText(bean.getStime());
			arrow.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
		}
	}

}
