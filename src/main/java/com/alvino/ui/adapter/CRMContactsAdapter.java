/*
 * Lists the contacts of one customer. Every row shows the same company string given to the
 * constructor, plus each CrmPotentialBean's formatted time, name and position. Rows with an empty
 * phone number hide both the call and text buttons. Other rows show them, and the buttons launch
 * the dialer or an SMS composer for that number. Views are recycled through a tagged ViewHolder.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.CrmPotentialBean;
import com.alvino.utils.DateUtils;

import java.util.List;

/***
 * 客户联系人适配器
 *
 */
public class CRMContactsAdapter extends BaseAdapter {
	private List<CrmPotentialBean> favorBeans;
	private Context context;
	/**
	 * Shown unchanged in the first text view of every row.
	 */
	private String company;

	public CRMContactsAdapter(Context context, List<CrmPotentialBean> favorBeans, String company) {
		this.favorBeans = favorBeans;
		this.context = context;
		this.company = company;
	}

	@Override
	public int getCount() {
		return favorBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return favorBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_crm_sale, null);
			holder.textView1 = (TextView) view.findViewById(R.id.crm_sale_item_tv1);
			holder.textView2 = (TextView) view.findViewById(R.id.crm_sale_item_tv2);
			holder.textView3 = (TextView) view.findViewById(R.id.crm_sale_item_tv3);
			holder.textView4 = (TextView) view.findViewById(R.id.crm_sale_item_tv4);
			holder.tel = (ImageView) view.findViewById(R.id.crm_sale_item_iv2);
			holder.msg = (ImageView) view.findViewById(R.id.crm_sale_item_iv3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textView1.setText(company);
		holder.textView2.setText(DateUtils.getTime(favorBeans.get(position).getTime()));
		holder.textView3.setText("主要联系人：" + favorBeans.get(position).getName());
		holder.textView4.setText("客户职位：" + favorBeans.get(position).getPriv());
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the row it showed before.
		if (TextUtils.isEmpty(favorBeans.get(position).getPhone())) {
			holder.tel.setVisibility(View.GONE);
			holder.msg.setVisibility(View.GONE);
		} else {
			holder.tel.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.VISIBLE);
		}
		// Handlers are rebound on each call so that a recycled view acts on its current position.
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		holder.tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+favorBeans.get(position).getPhone()));
				context.startActivity(intent);
			}
		});
		holder.msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The smsto: scheme with ACTION_SENDTO targets messaging apps and addresses the
				// message to that number.
				Uri smsToUri = Uri.parse("smsto:"+favorBeans.get(position).getPhone());
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView textView1,textView2,textView3,textView4;
		ImageView tel,msg;
	}
}
