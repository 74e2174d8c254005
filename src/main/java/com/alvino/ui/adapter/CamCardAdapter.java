/*
 * Drives a swipe list of business cards. generateView inflates a row that contains a ZSwipeItem
 * with the id swipe. fillValues binds the name, title and organisation from the CamCardBean at
 * that position. Each row's delete control closes the swipe and reports action 0 with the position
 * to the MyOnItemClick given at construction.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.CamCardBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;

import java.util.List;

/***
 * 名片夹适配器
 * 
 * 
 */
public class CamCardAdapter extends BaseSwipeAdapter {

	private List<CamCardBean> mCardBeans;
	  private LayoutInflater mInflater;
	  /**
	   * These widget fields are shared by all rows and overwritten on each fillValues call, so
	   * they only ever point at the last row bound.
	   */
	  private TextView name;
	  private TextView dept;
	  private TextView company;
	  private MyOnItemClick itemClick;

	public CamCardAdapter(Context mContext, List<CamCardBean> list, MyOnItemClick mOnItemClick) {
		this.mCardBeans = list;
		this.itemClick = mOnItemClick;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mCardBeans.get(position);
	}

	@Override
	public int getCount() {
		return mCardBeans.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_camcard_list, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Declared final so the delete listener can close this row's swipe item before it reports
		// the click.
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
		CamCardBean bean = mCardBeans.get(position);
		convertView.findViewById(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeItem.close();
				itemClick.onItemClick(0, position);
			}
		});
		name = (TextView) convertView.findViewById(R.id.tv_camcrad_name);
		dept = (TextView) convertView.findViewById(R.id.tv_camcrad_dept);
		company = (TextView) convertView.findViewById(R.id.tv_camcrad_company);
		name.setText(bean.getN());
		dept.setText(bean.getTITLE());
		company.setText(bean.getORGWORK());
	}
}
