/*
 * Lists follow-up records for one potential customer: who followed up, when, by what method and
 * the details. It uses the same sale-row layout as the customer list with both action icons
 * hidden. Data comes through setList, and with no list set the adapter reports zero rows.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.LiberumCustomer;

import java.util.List;

/**
 * 潜在客户详情的跟进记录：跟进人、时间、方式、内容
 */
public class LiberumDetailAdapter extends BaseAdapter {
	private Context context;
	private List<LiberumCustomer> list;

	public LiberumDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setList(List<LiberumCustomer> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_crm_sale, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) view.findViewById(R.id.crm_sale_item_tv1);
			holder.textView2 = (TextView) view.findViewById(R.id.crm_sale_item_tv2);
			holder.textView3 = (TextView) view.findViewById(R.id.crm_sale_item_tv3);
			holder.textView4 = (TextView) view.findViewById(R.id.crm_sale_item_tv4);
			// Done once per inflated row; recycled rows keep the icons hidden.
			view.findViewById(R.id.crm_sale_item_iv2).setVisibility(View.GONE);
			view.findViewById(R.id.crm_sale_item_iv3).setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LiberumCustomer bean = list.get(position);
		holder.textView1.setText(bean.getPeople());
		holder.textView2.setText(bean.getTime());
		holder.textView3.setText("跟进方式：" + bean.getCustomer_methods());
		// The details go into the fourth line without a label, unlike the method line above it.
		holder.textView4.setText(bean.getCustomer_details());
		return view;
	}

	class ViewHolder {
		TextView textView1, textView2, textView3, textView4;
	}
}
