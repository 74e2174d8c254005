/*
 * Multi-select version of the filter list. Selection is stored on each bean as level "1", and
 * tapping a row flips that value and redraws the list.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvino.model.CrmPotentialBean;

import java.util.List;

/**
 * 销售列表的“更多”筛选（来源、级别、行业）：可多选，点一项切换其标记，level 为 "1" 表示选中
 */
public class CRMSaleSelectMoreAdapter extends CRMSaleSelectAdapter {

	public CRMSaleSelectMoreAdapter(Context context, List<CrmPotentialBean> list) {
		// No label is needed because isSelect is overridden.
		super(context, list, null);
	}

	public void setList(List<CrmPotentialBean> list) {
		// The rows change on the next redraw.
		this.list = list;
	}

	@Override
	protected boolean isSelect(CrmPotentialBean bean) {
		return "1".equals(bean.getLevel());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CrmPotentialBean bean = list.get(position);
		convertView = super.getView(position, convertView, parent);
		// The listener is set on every bind, so a recycled row always toggles the bean it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" becomes "", and anything else, including null, becomes "1".
				bean.setLevel(isSelect(bean) ? "" : "1");
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
