/*
 * Lists filter options by name and marks the ones isSelect accepts with blue text and a visible
 * check icon. Here an option is selected when its name equals the label passed in, so every option
 * with that exact name is marked. Subclasses change the rule by overriding isSelect, which getView
 * consults on every bind.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.CrmPotentialBean;

import java.util.List;

/**
 * 销售列表的筛选项（时间、类型）：名称与当前标签文字相同的一项标为选中
 */
public class CRMSaleSelectAdapter extends BaseAdapter {
	protected Context context;
	protected List<CrmPotentialBean> list;
	private String select;

	public CRMSaleSelectAdapter(Context context, List<CrmPotentialBean> list, String select) {
		this.context = context;
		this.list = list;
		this.select = select;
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

	/** 该项是否选中 */
	protected boolean isSelect(CrmPotentialBean bean) {
		// The match is exact and case-sensitive. With a null select nothing is marked, because
		// equals(null) is false.
		return bean.getName().equals(select);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their child lookups are cached in a ViewHolder tag, then
		// reused when the list recycles rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_crm_sale_select, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.crm_sale_select_tv);
			holder.check = (ImageView) convertView.findViewById(R.id.crm_sale_select_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CrmPotentialBean bean = list.get(position);
		boolean checked = isSelect(bean);
		holder.name.setText(bean.getName());
		holder.name.setTextColor(context.getResources().getColor(checked ? R.color.blue : R.color.black));
		// INVISIBLE rather than GONE keeps the icon's space, so unselected rows line up with
		// selected ones.
		holder.check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView check;
	}
}
