/*
 * Binds a list of maps to swipeable rows. Each row shows the values stored under "pno", "pname"
 * and "count". Delete and edit taps are passed to a RoleDataItemCallBack along with the row
 * position. An edit tap also shows the AlertDialog supplied to the constructor.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.tool.swipe.BaseSwipeAdapter;

import java.util.List;
import java.util.Map;

public class RoleAdapter extends BaseSwipeAdapter {

	private Activity mContext;
	private List<Map<String, Object>> data;
	private RoleDataItemCallBack roleDataItemCallBack;
	private AlertDialog dialog;
	private TextView number;
	private TextView name;
	private TextView count;

	public RoleAdapter(Activity mContext, List<Map<String, Object>> data, AlertDialog dialog, RoleDataItemCallBack roleDataItemCallBack) {
		this.mContext = mContext;
		this.data = data;
		this.dialog = dialog;
		this.roleDataItemCallBack = roleDataItemCallBack;
	}

	@Override
	public int getCount() {
		// Both branches give data.size(), so the count is always the list size.
		return data.size() == 0 ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the map; callers must
		// index data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same swipe layout id is returned for every position.
		return R.id.rolelist;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// attachToRoot is false, so the row gets the parent's layout params without being added to
		// the parent here.
		return mContext.getLayoutInflater().inflate(R.layout.item_rolelview_list, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		convertView.findViewById(R.id.rolelist_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDataItemCallBack.getDeletePosition(position);
			}
		});
		// 编辑
		convertView.findViewById(R.id.xrole_operate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dialog.show(), so it can load the chosen row into the
				// dialog before the dialog appears.
				roleDataItemCallBack.getEditDataCB(position);
				dialog.show();
			}
		});
		number = (TextView) convertView.findViewById(R.id.xrole_number);
		name = (TextView) convertView.findViewById(R.id.xrole_name);
		count = (TextView) convertView.findViewById(R.id.xrole_count);

		// Each value is read with toString(), so a map missing any of the three keys throws a
		// NullPointerException during binding.
		number.setText(data.get(position).get("pno").toString());// 角色编号
		name.setText(data.get(position).get("pname").toString());// 角色名
		count.setText("共" + data.get(position).get("count").toString() + "人");// 成员数

	}

	public interface RoleDataItemCallBack {
		void getEditDataCB(int position);
		void getDeletePosition(int position);
		/**
		 * Declared for implementers but not called anywhere in this adapter.
		 */
		int getEditPosition();
	}
}
