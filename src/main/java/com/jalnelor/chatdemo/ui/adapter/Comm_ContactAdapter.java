/*
 * Feeds a PinnedSectionListView from a list of Item entries and answers letter lookups from
 * QuickAlphabeticBar. Type 1 items are pinned section headers showing their text, type 2 items
 * render according to the swison string, and any other type renders as a contact with avatar, name
 * and pname.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.alvino.model.Item;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.List;

public class Comm_ContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter , QuickAlphabeticBar.getSelectIndex
{
	private LayoutInflater inflater;
	private List<Item> items;
	private Context mContext;
	/**
	 * Mode for type 2 rows: "0" hides every part, "1" shows a contact row with the group-owner
	 * label, and "3" shows the new-group row with the groupchat image.
	 */
	private String swison;
	
	public Comm_ContactAdapter(Context context, List<Item> l,String str)
	{
		inflater = LayoutInflater.from(context);
		items = l;
		mContext=context;
		this.swison=str;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Item getItem(int arg0)
	{
		return items.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Item temp = getItem(position);
		ViewHolder holder;
		// The holder is built once per inflated view and stored as its tag, so recycled views skip
		// the findViewById calls.
		if (null == convertView){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_list1, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
			holder.mtitle=(TextView) convertView.findViewById(R.id.tv_contact_mtitle);
			holder.time=(TextView) convertView.findViewById(R.id.tv_contact_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_contact_title);
			holder.ll_title=(LinearLayout) convertView.findViewById(R.id.ll_contact);
			holder.rLayout=(RelativeLayout) convertView.findViewById(R.id.rlayout);
			holder.qunzhu = (TextView) convertView.findViewById(R.id.tv_contact_invite);
			holder.contact_iv=(ImageView)convertView.findViewById(R.id.contact_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility of the row parts itself, since a recycled view keeps
		// whatever the previous row of its type set.
		if (temp.type == 1){
			holder.rLayout.setVisibility(View.GONE);
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(temp.text);
		}else if (temp.type == 2){
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			if (swison.equals("0")){
				holder.rLayout.setVisibility(View.GONE);
			}else if (swison.equals("1")){
				holder.rLayout.setVisibility(View.GONE);
				holder.ll_title.setVisibility(View.VISIBLE);
				// 群主的显示
				holder.qunzhu.setVisibility(View.VISIBLE);
				// The avatar loader gets the user's avatar together with the name and uid.
				UtilsTool.imageload_Circle(mContext, holder.icon, temp.userBean.getAvatar(),temp.userBean.getName(),temp.userBean.getUid());
				holder.mtitle.setText(temp.userBean.getName());
				holder.time.setText(temp.userBean.getPname());
			}else if (swison.equals("3")){
				holder.rLayout.setVisibility(View.VISIBLE);
				holder.ll_title.setVisibility(View.GONE);
				// The new-group row hides both the header text and the contact part.
				holder.title.setVisibility(View.GONE);
				UtilsTool.imageload_Circle(mContext, holder.contact_iv, R.drawable.groupchat);
			}
		}else{
			holder.rLayout.setVisibility(View.GONE);
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.GONE);
			// 群主的显示
			holder.qunzhu.setVisibility(View.GONE);
			UtilsTool.imageload_Circle(mContext, holder.icon, temp.userBean.getAvatar(),temp.userBean.getName(),temp.userBean.getUid());
			holder.mtitle.setText(temp.userBean.getName());
			holder.time.setText(temp.userBean.getPname());
		}
		return convertView;
	}
	
	public class ViewHolder
	{
		RelativeLayout rLayout;
        ImageView icon; // 头像
        ImageView contact_iv; // 新建群组
        TextView mtitle; // 昵称
        TextView time; // 备注、职位、群号
        TextView title; // 分类
        LinearLayout ll_title; // 分类集合
        TextView qunzhu; // 群主
	}
	
	/**
	 * The view type is Item.type, so types must stay within 0 to 2 to fit the count of 3 returned
	 * below.
	 */
	@Override
	public int getItemViewType(int position)
	{
		Item temp = getItem(position);
		return temp.type;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType)
	{
		// Only header rows stay pinned at the top while scrolling.
		return viewType == 1;
	}
	
	@Override
	public int getPositionForSection(int section)
	{
		if (35 == section){
			return 0; // #号 返回0
		}else{
			// Any other section is compared with the first character of each row's text. For 'B'
			// the first row whose text starts with 'B' is returned, and -1 when none does.
			int count = getCount();
			for (int i = 0; i < count; i++){
				char char_temp = getItem(i).text.charAt(0);
				if (char_temp == section)
				{
					return i;
				}
			}
			return -1;
		}
	}
	
}
