/*
 * Lists customer filter fields by column name, with a checkbox showing each bean's select flag. It
 * shares the checkbox-left row layout with ChooseAdapter.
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
import com.alvino.model.NewItemBean;

import java.util.List;

/**
 * 客户筛选条件选择：每行一个表字段名，勾选状态取自 getSelect
 */
public class ClientSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, and check state is read from the beans on every bind, so
	 * changing a bean and redrawing updates its row.
	 */
	private List<NewItemBean> list;

	public ClientSelectAdapter(Context context, List<NewItemBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		if (convertView == null) {
			// A row is inflated only when no recycled view is given, and its children are cached
			// in the tag.
			convertView = mInflater.inflate(R.layout.item_checkleft_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getCOL_NAME());
		// The check state is re-set on every bind, so recycled rows do not carry over another
		// row's state.
		holder.cb.setChecked(list.get(position).getSelect());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox cb;
	}
}
