/*
 * Lists KnowBoxSdataBean entries in which folders and files share one list. An entry with a
 * non-empty sname is treated as a folder: it is shown by name, with no checkbox. An entry without
 * one is treated as a file: it is shown by file name, with a checkbox reflecting its checked
 * field. Folder icons come from Glide by stype; file icons come from UtilsTool.getDrawable on the
 * file's mimetype.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvino.R;
import com.alvino.model.KnowBoxSdataBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class KnowChooseFileAdapter extends BaseAdapter {

	private Context mContext;
	private int flag;

	public KnowChooseFileAdapter(Context context, List<KnowBoxSdataBean> getfavBeans) {
		mContext = context;
		this.getfavBeans = getfavBeans;
	}

	private List<KnowBoxSdataBean> getfavBeans;

	@Override
	public int getCount() {
		return getfavBeans.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns null for an empty list; otherwise an out-of-range position still throws from
		// List.get.
		return getfavBeans.size()==0?null:getfavBeans.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated with no parent, so the inflater does not apply the layout parameters
			// declared on the row's root element.
			convertView = View.inflate(mContext, R.layout.item_addfav_list,
					null);
			vh.mTextView = (TextView) convertView.findViewById(R.id.tv_addfav);
			vh.mIcon = (ImageView) convertView.findViewById(R.id.iv_addfav);
			vh.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_check_checkbox);
			vh.img = (TextView) convertView.findViewById(R.id.tv_check_img);
			vh.tv_file_num = (TextView) convertView.findViewById(R.id.tv_file_num);
			vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.app_LinearLayout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		KnowBoxSdataBean bean = getfavBeans.get(pos);
		// A stype of "public" or "personal" alone is not enough: the entry also needs a non-empty
		// sname to get a folder icon, otherwise it falls through to the mimetype lookup.
		if (bean.getStype().equals("public") && !TextUtils.isEmpty(bean.getSname())) {
			Glide.with(mContext).load(R.drawable.file_folder).into(vh.mIcon);
		} else if (bean.getStype().equals("personal") && !TextUtils.isEmpty(bean.getSname())) {
			Glide.with(mContext).load(R.drawable.file_folder_per).into(vh.mIcon);
		} else {
			int draw_id = UtilsTool.getDrawable(bean.getFile_mimetype());
			// getDrawable's result picks the path: 1 loads the file itself from its real path, 0
			// uses the default file icon, and any other value is loaded as a drawable resource id.
			if (draw_id == 1) {
				UtilsTool.imageload(mContext,vh.mIcon, bean.getFile_real_path());
			} else if (draw_id == 0) {
				Glide.with(mContext).load(R.drawable.filemanager_default).into(vh.mIcon);
			} else {
				Glide.with(mContext).load(draw_id).into(vh.mIcon);
			}
		}
		vh.tv_file_num.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(bean.getSname())) {
			vh.mTextView.setText(bean.getSname());
			vh.mCheckBox.setVisibility(View.GONE);
			vh.img.setVisibility(View.VISIBLE);
		} else {
			vh.mTextView.setText(bean.getFile_name());
			vh.mCheckBox.setVisibility(View.VISIBLE);
			// Setting the checkbox from bean.checked on each bind keeps recycled rows from showing
			// another entry's check state; the adapter does not write changes back to the bean.
			vh.mCheckBox.setChecked(bean.checked);
			vh.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mTextView;
		private ImageView mIcon;
		private CheckBox mCheckBox;
		private TextView img;
		private TextView tv_file_num;
		private LinearLayout linearLayout;
	}

}
