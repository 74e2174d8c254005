/*
 * Backs a list in which each row shows the getAname() text of one AddFavBean, reusing inflated
 * rows through a holder kept in the row's tag.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AddFavBean;

import java.util.List;

public class ChoiceAddAdapter extends BaseAdapter {

	private Context context;
	private List<AddFavBean> favorBeans;

	public ChoiceAddAdapter(Context context, List<AddFavBean> favorBeans) {
		super();
		this.favorBeans = favorBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return favorBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return favorBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// The row is inflated with no parent, so layout parameters on the layout's root are
			// not applied against the list.
			convertView = View.inflate(context, R.layout.item_choice_add, null);
			holder.textView2 = (TextView) convertView.findViewById(R.id.app_item_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind because a recycled row still shows the previous item's
		// name.
		holder.textView2.setText(favorBeans.get(position).getAname());
		return convertView;

	}

	class ViewHolder {
		TextView textView2;
	}
}
