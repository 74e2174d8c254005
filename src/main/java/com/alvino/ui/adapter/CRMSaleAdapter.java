/*
 * Lists formal customers from CrmPotentialBean rows. Each row shows the customer name, a formatted
 * time, the main contact and the customer level. Call and text buttons act on the customer's phone
 * number and are hidden when there is none. Row views are inflated once and recycled through a
 * tagged ViewHolder.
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
 * 正式客户
 * 
 * 
 */
public class CRMSaleAdapter extends BaseAdapter {
	private List<CrmPotentialBean> favorBeans;
	private Context context;

	/**
	 * No copy is made; the adapter reads whatever list instance the caller passes in.
	 */
	public CRMSaleAdapter(Context context, List<CrmPotentialBean> favorBeans) {
		this.favorBeans = favorBeans;
		this.context = context;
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
		holder.textView1.setText(favorBeans.get(position).getName());
		holder.textView2.setText(DateUtils.getTime(favorBeans.get(position).getTime()));
		holder.textView3.setText("主要联系人：" + favorBeans.get(position).getPerson());
		holder.textView4.setText("客户级别：" + favorBeans.get(position).getLevel());
		// Both buttons disappear when the phone is null or empty and reappear otherwise, which
		// resets whatever a recycled row left behind.
		if (TextUtils.isEmpty(favorBeans.get(position).getPhone())) {
			holder.tel.setVisibility(View.GONE);
			holder.msg.setVisibility(View.GONE);
		} else {
			holder.tel.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.VISIBLE);
		}
		// Rebound on each call so that a recycled view dials the number of the row it now shows.
		// ACTION_DIAL opens the dialer prefilled rather than placing the call.
		holder.tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+favorBeans.get(position).getPhone()));
				context.startActivity(intent);
			}
		});
		// ACTION_SENDTO with an smsto: URI opens a message composer addressed to the phone number.
		holder.msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri smsToUri = Uri.parse("smsto:"+ favorBeans.get(position).getPhone());
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the six row widgets, found once at inflation, and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView textView1,textView2,textView3,textView4;
		ImageView tel,msg;
	}

}
