/*
 * Binds a list of maps, each holding a "filetype" string and a "file" bean, to swipeable rows
 * built from item_know_list. BaseSwipeAdapter calls generateView to create a row and fillValues to
 * bind it. A "folder" filetype, matched without regard to case, is read as a KnowSdataBean and
 * shown with a folder icon and an arrow. Anything else is read as a KnowCdataBean and shown with a
 * file icon and its time. setDel turns swiping on or off for all rows. Tapping the revealed delete
 * area closes the swipe and reports the item kind and id to the DelItem callback.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.KnowSdataBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;

import java.util.ArrayList;
import java.util.Map;

public class KnowAdapter extends BaseSwipeAdapter {

	private boolean isdel;
	private DelItem mDelItem;
	private String file_status;
	private ImageView arrow;
	private ImageView icon;
	private TextView name;
	private TextView time;
	private LinearLayout ll_del;
	private ArrayList<Map<String, Object>> list;
	private LayoutInflater mInflater;
	/**
	 * Compared with file_status to choose the folder icon: "1" gives file_folder, "2" gives
	 * file_folder_per, and any other value, including an unset null, leaves the icon background as
	 * it was.
	 */
	private String mydocument_status = "2";
	private String knowledgebase_status = "1";

	public KnowAdapter(Context context,
			ArrayList<Map<String, Object>> fileList, DelItem delItem) {
		this.list = fileList;
		this.mInflater = LayoutInflater.from(context);
		this.mDelItem = delItem;

	}

	/**
	 * fillValues reads isdel on each bind, so rows already on screen keep their swipe state until
	 * they are bound again.
	 */
	public void setDel(Boolean flag) {
		this.isdel = flag;
	}

	public void setStatus(String s) {
		this.file_status = s;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_know_list, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final ZSwipeItem swipeLayout = (ZSwipeItem) convertView
				.findViewById(R.id.swipe);
		final String filetype = (String) list.get(position).get("filetype");
		arrow = (ImageView) convertView.findViewById(R.id.iv_know_arrow);
		icon = (ImageView) convertView.findViewById(R.id.iv_know_icon);
		name = (TextView) convertView.findViewById(R.id.tv_know_name);
		time = (TextView) convertView.findViewById(R.id.tv_know_time);
		ll_del = (LinearLayout) convertView.findViewById(R.id.ll_know_del);
		ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeLayout.close();
				if (filetype.equalsIgnoreCase("folder")) {
					// Folders report kind "sid" and files "cid", each with the bean's getSid
					// value, so the receiver can tell which kind of id it got.
					mDelItem.ondelitem("sid",
							((KnowSdataBean) list.get(position).get("file"))
									.getSid());
				} else {
					mDelItem.ondelitem("cid",
							((KnowCdataBean) list.get(position).get("file"))
									.getSid());
				}
			}
		});
		swipeLayout.setSwipeEnabled(isdel);
		if (filetype.equalsIgnoreCase("folder")) {
			KnowSdataBean bean = (KnowSdataBean) list.get(position).get("file");
			if(knowledgebase_status.equals(file_status)){
				icon.setBackgroundResource(R.drawable.file_folder);
			}else if(mydocument_status.equals(file_status)){
				icon.setBackgroundResource(R.drawable.file_folder_per);
			}
			name.setText(bean.getSname());
			arrow.setVisibility(View.VISIBLE);
			time.setText(bean.getStime());
			// The folder's time is still written but hidden, since folder rows show an arrow
			// instead.
			time.setVisibility(View.GONE);
		} else {
			KnowCdataBean bean = (KnowCdataBean) list.get(position).get("file");
			icon.setBackgroundResource(R.drawable.file);
			name.setText(bean.getName());
			arrow.setVisibility(View.GONE);
			time.setText(bean.getStime());
			time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives a kind string, "sid" or "cid", and the id of the row whose delete area was tapped.
	 */
	public interface DelItem {
		public void ondelitem(String str, String id);
	}

}
