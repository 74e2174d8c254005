/*
 * Shows a checkable list of people, departments or roles from one generic list, choosing how to
 * read each element from the flag string given at construction. getView casts each element to
 * UserBean when flag is "1", to UserDeptBean when it is "2", and to UserActorBean for any other
 * value. It then shows that bean's name and sets the checkbox from its select flag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserBean;
import com.alvino.model.UserDeptBean;

import java.util.List;

public class
GappSelectAdapter<T> extends BaseAdapter {

	/**
	 * Must match the element type of mList, since getView casts by it; a mismatch throws
	 * ClassCastException and a null flag throws on equals.
	 */
	private String flag;
	private List<T> mList;
	private LayoutInflater mInflater;

	public 
	GappSelectAdapter(Context context,List<T> list,String flag) {

		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mList.size()==0?0:mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_checkleft_list,
					parent,false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_chooseitem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(flag.equals("1")){//人
			holder.name.setText(((UserBean) mList.get(position)).getName());
			// The checkbox only mirrors the bean's select flag; this adapter attaches no listener
			// that writes a change back.
			holder.cb.setChecked(((UserBean) mList.get(position)).getSelectflag());
		}else if(flag.equals("2")){//部门
			holder.name.setText(((UserDeptBean) mList.get(position)).getDept_name());
			holder.cb.setChecked(((UserDeptBean) mList.get(position)).getSelectflag());
		}else{//角色
			holder.name.setText(((UserActorBean) mList.get(position)).getPriv_name());
			holder.cb.setChecked(((UserActorBean) mList.get(position)).getSelectflag());
		}

		return convertView;
	}
	class ViewHolder {
		private TextView name;
		private CheckBox cb;
	}
}
