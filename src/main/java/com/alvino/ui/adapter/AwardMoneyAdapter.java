/*
 * Shows fixed reward amounts as grid cells. A cell is painted blue with white text where its entry
 * in selects is true, and white with black text otherwise.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;

/**
 * 打赏金额选择：每格一个金额，选中的一格（selects 中为 true）高亮
 */
public class AwardMoneyAdapter extends BaseAdapter {
	/**
	 * Entry i is shown at position i, and selects may hold at most six entries because the row
	 * count comes from its length.
	 */
	private static final String[] MONEYS = { "100元", "200元", "300元", "500元", "800元", "1000元" };
	private Context context;
	private boolean[] selects;

	public AwardMoneyAdapter(Context context, boolean[] selects) {
		this.context = context;
		// The array is kept by reference, so flags the caller flips show up when the views are
		// rebound.
		this.selects = selects;
	}

	@Override
	public int getCount() {
		return selects.length;
	}

	@Override
	public String getItem(int position) {
		return MONEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_award_money, parent, false);
		}
		TextView money = (TextView) convertView.findViewById(R.id.award_money_tv);
		money.setText(getItem(position));
		money.setBackgroundResource(selects[position] ? R.color.blue : R.color.white);
		money.setTextColor(context.getResources().getColor(selects[position] ? R.color.white : R.color.black));
		return convertView;
	}
}
