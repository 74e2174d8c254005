/*
 * Shows public-pool customers with name, number, main contact and phone, reusing the sale-row
 * layout with its call and message icons hidden. The data arrives later through setList, and until
 * then getCount reports zero so the list stays empty. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.LiberumBean;

import java.util.List;

/**
 * 潜在客户公海列表：客户名称、编号、联系人、电话
 */
public class LiberumAdapter extends BaseAdapter {
	private Context context;
	private List<LiberumBean> list;

	public LiberumAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only replaces the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<LiberumBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data has loaded.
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
			// 公海客户不提供拨号、短信
			view.findViewById(R.id.crm_sale_item_iv2).setVisibility(View.GONE);
			// The icons are hidden only when a row is first inflated; recycled rows come from this
			// adapter and keep that state.
			view.findViewById(R.id.crm_sale_item_iv3).setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LiberumBean bean = list.get(position);
		holder.textView1.setText(bean.getCustomer());
		holder.textView2.setText(bean.getCustomer_num());
		// Contact and phone get fixed label prefixes, while name and number are shown bare.
		holder.textView3.setText("主要联系人：" + bean.getCustomer_name());
		holder.textView4.setText("联系电话：" + bean.getCustomer_phone());
		return view;
	}

	class ViewHolder {
		TextView textView1, textView2, textView3, textView4;
	}
}
