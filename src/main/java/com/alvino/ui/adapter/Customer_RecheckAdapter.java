/*
 * Shows user search results from GappUserSearchBean with a title, a name, a company and a time
 * shortened from seconds to minutes by DateUtils.StringToFormat. The ViewHolder looks up its views
 * and stores itself in the row's tag when it is built, which is what lets getView fetch it from
 * the tag for a reused row.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.GappUserSearchBean;
import com.alvino.utils.DateUtils;

import java.util.List;

public class Customer_RecheckAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GappUserSearchBean> listBeans;

	public Customer_RecheckAdapter(Context context,List<GappUserSearchBean> gappUserSearchBean) {
		mInflater = LayoutInflater.from(context);
		listBeans = gappUserSearchBean;
	}

	@Override
	public int getCount() {
		// An empty list yields zero rows; a null list throws here.
		return listBeans.size()>=1?listBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against the parent without attaching it, so the layout's root
			// parameters apply.
			convertView = mInflater.inflate(R.layout.item_gapp_usersearch, parent, false);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(listBeans.get(position).getTitle());
		holder.tv_nameValues.setText(listBeans.get(position).getName());
		// The time is parsed with the seconds pattern and printed with the minutes pattern, so
		// "10:15:30" becomes "10:15"; input in another pattern depends on how StringToFormat
		// handles it.
		holder.tv_timeValues	.setText(DateUtils.StringToFormat(listBeans.get(position).getTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
		holder.tv_titleValues_company.setText(listBeans.get(position).getCompany());
		return convertView;
	}
	
	class ViewHolder  {
		private TextView tv_nameValues;
		private TextView tv_timeValues;
		private TextView tv_title;
		private TextView tv_titleValues_company;
		
		public ViewHolder(View view) {
			tv_nameValues = (TextView)view.findViewById(R.id.tv_nameValues);
			tv_timeValues = (TextView)view.findViewById(R.id.tv_timeValues);
			tv_title = (TextView)view.findViewById(R.id.tv_title);
			tv_titleValues_company = (TextView)view.findViewById(R.id.tv_titleValues_company);
			// Storing the holder here is required, because getView reads it back with getTag for
			// every reused row.
			view.setTag(this);
		}
		
	}

}
