/*
 * Shows each CrmTwoBean as a grid cell. The cell uses the bean's icon resource as its background
 * and shows a label built from the gapp name, the bean's count and a fixed unit character. Cells
 * are reused through a tagged ViewHolder.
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
import com.alvino.model.CrmTwoBean;

import java.util.List;

/***
 * CRM
 * 
 * 
 */
public class CRMAdapter extends BaseAdapter {

	private List<CrmTwoBean> reportList;
	private LayoutInflater inflater;

	public CRMAdapter(Context context, List<CrmTwoBean> reportList) {
		this.inflater = LayoutInflater.from(context);
		this.reportList = reportList;
	}

	/**
	 * Only swaps the backing list; the owning view redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<CrmTwoBean> list) {
		this.reportList = list;
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public Object getItem(int position) {
		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent without attaching it keeps the layout params declared in
			// the cell XML.
			convertView = inflater.inflate(R.layout.crm_item2_gv_item, parent,
					false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.crm_item2_gv_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.crm_item2_gv_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.crm_item2_gv_num);
			holder.unit = (TextView) convertView
					.findViewById(R.id.crm_item2_gv_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv.setBackgroundResource(reportList.get(position).getRes_id());
		// The name "客户管理" is a special case that yields "新增正式客户", while any other name, say X,
		// yields "新增X".
		if(reportList.get(position).getGapp_name().equals("客户管理")){
			holder.name.setText("新增正式"+"客户");
		}else
		{
			holder.name.setText("新增"+reportList.get(position).getGapp_name());
		}
		holder.num.setText(reportList.get(position).getNum());
		holder.unit.setText("个");
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView name;
		TextView num;
		TextView unit;
	}
}
