/*
 * Shows one swipeable row with an icon and name from the IconBean and the name of the address-book
 * user whose uid equals the given value. The constructor reads the cached address book as JSON
 * once and resolves that name. fillValues then binds the row, hides the delete area when asked,
 * and on a delete tap closes the swipe before reporting the tap to the callback.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.IconBean;
import com.alvino.model.UserBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.utils.ACache;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class ScheduleGappAdapter extends BaseSwipeAdapter {
	
	private Context context;
	private IconBean iconBean;
	private String user_name;
	private Boolean hideDelete;
	private MyOnItemClick myOnItemClick;

	public ScheduleGappAdapter(Context context,IconBean iconBean,String col_value,Boolean hideDelete,MyOnItemClick myOnItemClick) {
		this.context=context;
		this.iconBean=iconBean;
		this.hideDelete=hideDelete;
		this.myOnItemClick=myOnItemClick;
		// The address book is read from the cache under the "addressbook" key and parsed as a list
		// of UserBean.
		String addressBook = ACache.get(context).getAsString("addressbook");
		List<UserBean> userList = JSON
				.parseArray(addressBook, UserBean.class);
		// If there is no list or no uid matches, user_name stays null; when several match, the
		// first one wins because of the break.
		if (userList != null) {
			for (UserBean userBean : userList) {
				String uid = userBean.getUid();
				if (uid.equals(col_value)) {
					user_name = userBean.getName();
					break;
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// The adapter always shows exactly one row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Tells the swipe base class which child view is the swipe container.
		return R.id.swipe;
	}
	@Override
	public View generateView(final int position, ViewGroup parent) {
			// Inflating against the parent without attaching keeps the root's layout parameters.
			return LayoutInflater.from(context).inflate(R.layout.item_sche_gapplist, parent, false);
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final ZSwipeItem swipeItem=(ZSwipeItem)convertView.findViewById(R.id.swipe);
		LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.ll_sche_del);
		// The delete area is only ever hidden here and never shown again.
		if (hideDelete) {
			layout.setVisibility(View.GONE);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swipe is closed first so the row is not left open after the delete action is
				// reported.
				swipeItem.close();
				// The callback gets the row position and the constant 1.
				myOnItemClick.onItemClick(position, 1);
			}
		});
		ImageView icon=(ImageView)convertView.findViewById(R.id.iv_sche_gappicon);
		TextView name=(TextView)convertView.findViewById(R.id.tv_sche_gappname);
		TextView value=(TextView)convertView.findViewById(R.id.tv_sche_gappvalue);
		UtilsTool.imageload(context, icon, iconBean.getPic());
		name.setText(iconBean.getName());
		value.setText(user_name);
	}
}
