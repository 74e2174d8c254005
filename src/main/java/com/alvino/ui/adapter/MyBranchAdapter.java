/*
 * Binds branch records to rows that show a name and four amounts: deal, returns, target and
 * forecast. getCount exposes at most two records. Every getView call first sorts the shared list
 * in place with the order comparator, which writes a ranking value onto each bean through setTop
 * and puts the highest first. It then binds the bean now at the requested position. Each amount
 * string is parsed to double and handed to setFormatUnit, which fills a number view and its unit
 * view.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MyBranchBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyBranchAdapter extends BaseAdapter {

	private List<MyBranchBean> branchlist;
	private LayoutInflater inflater;

	public MyBranchAdapter(final Context mContext,
			List<MyBranchBean> branchlist) {
		this.inflater = LayoutInflater.from(mContext);
		this.branchlist = branchlist;
	}

	@Override
	public int getCount() {
		// A list of five records shows two rows, one record shows one row, and an empty list shows
		// none.
		return (branchlist.size() < 2) ? branchlist.size() : 2;
	}

	@Override
	public Object getItem(int position) {
		return branchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.crm_item6_list_item, null);
			viewHolder.mybranc_name = (TextView) convertView
					.findViewById(R.id.mybranc_name);
			viewHolder.crm_deal = (TextView) convertView
					.findViewById(R.id.crm_deal);
			viewHolder.crm_returns = (TextView) convertView
					.findViewById(R.id.crm_returns);
			viewHolder.crm_target = (TextView) convertView
					.findViewById(R.id.crm_target);
			viewHolder.crm_forecast = (TextView) convertView
					.findViewById(R.id.crm_forecast);
			viewHolder.crm_target_left_mbunit = (TextView) convertView
					.findViewById(R.id.crm_target_left_mbunit);
			viewHolder.crm_forecast_left_mbunit = (TextView) convertView
					.findViewById(R.id.crm_forecast_left_mbunit);
			viewHolder.crm_deal_left_mbunit = (TextView) convertView
					.findViewById(R.id.crm_deal_left_mbunit);
			viewHolder.crm_returns_left_mbunit = (TextView) convertView
					.findViewById(R.id.crm_returns_left_mbunit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sorting before the lookup makes position index the sorted order, so the two visible rows
		// are the two highest-ranked records.
		Collections.sort(branchlist, new order());
		final MyBranchBean myBranchBean = branchlist.get(position);
		viewHolder.mybranc_name.setText(myBranchBean.getName());
		// parseDouble throws on null or non-numeric text, so all four amounts must be numeric
		// strings.
		double mdeal = Double.parseDouble(myBranchBean.getDeal().toString());
		setFormatUnit(viewHolder.crm_deal, viewHolder.crm_deal_left_mbunit,
				mdeal);
		double mreturns = Double
				.parseDouble(myBranchBean.getReturns().toString());
		setFormatUnit(viewHolder.crm_returns,
				viewHolder.crm_returns_left_mbunit, mreturns);

		double mtarget = Double
				.parseDouble(myBranchBean.getTarget().toString());
		setFormatUnit(viewHolder.crm_target,
				viewHolder.crm_target_left_mbunit, mtarget);
		double mforecast = Double.parseDouble(myBranchBean.getForecast()
				.toString());
		setFormatUnit(viewHolder.crm_forecast,
				viewHolder.crm_forecast_left_mbunit, mforecast);

		return convertView;
	}

	/**
	 * At 10000 or more the value is shown in ten-thousands: 30000 divides evenly and prints "3",
	 * while 25000 prints "2.50" and 12345.678 prints "1.23" because the two-decimal format rounds
	 * down. Below that, a non-negative value prints as a grouped whole number, so 1234 gives
	 * "1,234". A negative value prints unformatted, so -50 gives "-50.0".
	 */
	private void setFormatUnit(TextView numTextView, TextView unitTextView,
			double money) {
		if (money >= 10000) {
			DecimalFormat df;
			if (money % 10000 == 0) {
				df = new DecimalFormat("#,##0");
			} else {
				df = new DecimalFormat("#,##0.00");
				df.setRoundingMode(RoundingMode.FLOOR);
			}
			numTextView.setText(df.format(money / 10000));
			unitTextView.setText("万元");
		} else if (money >= 0) {
			DecimalFormat df = new DecimalFormat("#,##0");
			numTextView.setText(df.format(money));
			unitTextView.setText("元");
		} else {
			numTextView.setText(String.valueOf(money));
			unitTextView.setText("元");
		}
	}

	class ViewHolder {
		private TextView mybranc_name, crm_deal, crm_returns, crm_target,
				crm_forecast, crm_target_left_mbunit, crm_forecast_left_mbunit,
				crm_deal_left_mbunit, crm_returns_left_mbunit;
	}

	/**
	 * The ranking value is the target when returns is zero, the returns when target is zero, and
	 * zero when both are zero. Otherwise it is returns divided by target in integer arithmetic, so
	 * 30000 over 10000 gives 3 and 5000 over 10000 gives 0.
	 */
	public class order implements Comparator<MyBranchBean> {

		@Override
		public int compare(MyBranchBean lhs, MyBranchBean rhs) {
			if (parseAmount(lhs.getReturns()) == 0
					&& parseAmount(lhs.getTarget()) != 0) {
				lhs.setTop(parseAmount(lhs
						.getTarget()));
			} else if (parseAmount(lhs.getReturns()) == 0
					&& parseAmount(lhs.getTarget()) == 0) {
				lhs.setTop(0);
			} else if (parseAmount(lhs.getReturns()) != 0
					&& parseAmount(lhs.getTarget()) == 0) {
				lhs.setTop(
						parseAmount(lhs.getReturns()));
			} else if (parseAmount(lhs.getReturns()) != 0
					&& parseAmount(lhs.getReturns()) != 0) {
				lhs.setTop(parseAmount(lhs
						.getReturns())
						/ parseAmount(lhs.getTarget()));
			}
			if (parseAmount(rhs.getReturns()) == 0
					&& parseAmount(rhs.getTarget()) != 0) {
				rhs.setTop(parseAmount(rhs
						.getTarget()));
			} else if (parseAmount(rhs.getTarget()) == 0
					&& parseAmount(rhs.getReturns()) != 0) {
				rhs.setTop(parseAmount(rhs
						.getReturns()));
			} else if (parseAmount(rhs.getReturns()) == 0
					&& parseAmount(rhs.getTarget()) == 0) {
				rhs.setTop(0);
			} else if (parseAmount(rhs.getReturns()) != 0
					&& parseAmount(rhs.getReturns()) != 0) {
				rhs.setTop(parseAmount(rhs
						.getReturns())
						/ parseAmount(rhs.getTarget()));
			}
			// Subtracting lhs from rhs puts larger values first: a top of 3 for lhs and 1 for rhs
			// gives -2, so lhs sorts ahead.
			return rhs.getTop()
					- lhs.getTop();
		}

		/**
		 * The cast truncates, so "12.9" becomes 12, and "0.5" becomes 0 and takes the zero
		 * branches in compare.
		 */
		private int parseAmount(String value) {
			return (int) Double.parseDouble(value);
		}
	}
}
