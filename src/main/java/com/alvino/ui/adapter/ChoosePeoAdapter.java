/*
 * Binds UserBean rows that show a name, getPname(), getDname() and a checkbox for getSelectflag().
 * Rows are reused through a holder kept in each row's tag. The type passed at construction decides
 * whether a circular avatar is shown: only type 18 shows it. UpdataAdapter swaps in a new list and
 * refreshes the view, so the list is read again on the next layout.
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
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class ChoosePeoAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> listUserBeans;
	private LayoutInflater mInflater;
	private int type;

	public ChoosePeoAdapter(Context context, List<UserBean> listUserBeans, int type) {
		super();
		mInflater = LayoutInflater.from(context);
		this.listUserBeans = listUserBeans;
		this.context = context;
		this.type = type;
	}

	/**
	 * The field is only reassigned to the given reference; notifyDataSetChanged then makes the
	 * list call getCount and getView again against the new list.
	 */
	public void UpdataAdapter(List<UserBean> listUserBeans) {
		this.listUserBeans = listUserBeans;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return listUserBeans.get(position);
	}

	@Override
	public int getCount() {
		return listUserBeans.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		UserBean userBean;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated against the parent without attaching it, so the layout's root
			// parameters are applied while the ListView still adds the row itself.
			convertView = mInflater.inflate(R.layout.item_choose_list, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_chitem_checkBox1);
			holder.textView1 = (TextView) convertView.findViewById(R.id.tv_chitem_textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.tv_chitem_textView2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.tv_chitem_textView5);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.cb_chitem_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type is fixed for the adapter's lifetime, so every row takes the same branch; both
		// branches still set visibility explicitly.
		if (type == 18) {
			holder.icon.setVisibility(View.VISIBLE);
			UtilsTool.imageload_Circle(context, holder.icon, listUserBeans.get(position).getAvatar());
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		userBean = listUserBeans.get(position);
		holder.textView1.setText(userBean.getName());
		holder.textView2.setText(userBean.getPname());
		holder.textView3.setText(userBean.getDname());
		// The checked state is read from the bean on each bind, so a recycled row does not keep
		// another user's check mark; toggling the box does not write back to the bean here.
		holder.checkBox.setChecked(userBean.getSelectflag());
		return convertView;
	}

	class ViewHolder {
		TextView textView1, textView2, textView3;
		CheckBox checkBox;
		CircleImageView icon;
	}

}
