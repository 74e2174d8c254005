/*
 * Lists departments or roles with a checkbox each, using the checkbox-left row also used by
 * ClientSelectAdapter and GappQueryAdapter. The flag decides how each item's mObject is read, and
 * the item's mclick flag decides its check state.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.content.ChooseActivity;

import java.util.List;

/**
 * 选择部门（flag 为 2，UserDeptBean）或角色（其他，UserActorBean），勾选状态取自 mclick
 */
public class ChooseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChooseActivity.mClickItem> list;
	/**
	 * Value 2 means every mObject is a UserDeptBean; any other value means every mObject must be a
	 * UserActorBean, or the cast in getView fails.
	 */
	private int flag;

	public ChooseAdapter(Context context, List<ChooseActivity.mClickItem> list, int flag) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given, and its tag holds the looked-up
		// children.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_checkleft_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseActivity.mClickItem item = list.get(position);
		if (flag == 2) {
			holder.name.setText(((UserDeptBean) item.mObject).getDept_name());
		} else {
			holder.name.setText(((UserActorBean) item.mObject).getPriv_name());
		}
		// The check state is set on every bind, so a recycled row never keeps the previous item's
		// check.
		holder.cb.setChecked(item.mclick);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox cb;
	}
}
