/*
 * Binds chat messages from a history search to rows showing avatar, name, time and content with
 * expressions. A userName containing "@" marks a group message whose avatar and name come from the
 * message itself. Otherwise the contact is looked up with ListFragment.getUserbean, and message
 * types 1, 3, 5 and 9 are shown with ChatConst.avatar and ChatConst.username instead of the
 * contact's own.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.alvino.tool.view.CircleTextView;
import com.jalnelor.chatdemo.utils.Expressions;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter
{
	
	private List<ChatMessageBean> mList = new ArrayList<ChatMessageBean>();
	private LayoutInflater inflater;
	
	/**
	 * Set anew for every row in getView, so it only reflects the row currently being bound.
	 */
	private int flag = 0;
	private Context mContext;
	
	@SuppressWarnings("hiding")
	public HistorySearchAdapter(Context mContext, List<ChatMessageBean> mList)

	{
		
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A new view gets its holder from the ViewHolder constructor, which tags the view;
		// recycled views read it back from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_mian_chat_list, parent, false);
			viewHolder = new ViewHolder(convertView);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ChatMessageBean listBean = mList.get(position);

        if (listBean.getUserName().contains("@")) {
            flag = 2;
        } else {
            flag = 1;
        }
		
		// The unread-count badge is always hidden in search results.
		viewHolder.tv.setVisibility(View.GONE);
		
		UserBean userBean = null;
		if (flag == 1)
		{
			// 查询数据  通过jid
			userBean = ListFragment.getUserbean(this.mContext, listBean.getUserName());
		}
		// If loading the avatar throws, the image load is retried with an empty string.
		try
		{
			if (userBean != null && userBean.getAvatar() != null && flag == 1)
			{
				// These four types use ChatConst.avatar instead of the contact's avatar; the same
				// check picks ChatConst.username for the name below.
				if (listBean.getType() == 1 || listBean.getType() == 3 || listBean.getType() == 5 || listBean.getType() == 9)
				{
					UtilsTool.imageload_Circle(this.mContext, viewHolder.iv, ChatConst.avatar);
					
				}
				else
				{
					UtilsTool.imageload_Circle(this.mContext, viewHolder.iv, userBean.getAvatar());
					
				}
			}
			else if (flag == 2)
			{
				UtilsTool.imageload_Circle(this.mContext, viewHolder.iv, listBean.getAvatar());
			}
		}
		catch (Exception e)
		{
			UtilsTool.imageload_Circle(this.mContext, viewHolder.iv, "");
		}
		if (flag == 1)
		{
			if (listBean.getType() == 1 || listBean.getType() == 3 || listBean.getType() == 5 || listBean.getType() == 9)
			{
				viewHolder.name.setText(ChatConst.username);
			}
			else
			{
				if (userBean != null && userBean.getName() != null)
				{
					viewHolder.name.setText(userBean.getName());
					// The resolved name is written into the bean's userId, so the fallback branch
					// shows it if a later lookup for this bean finds nothing.
					listBean.setUserId(userBean.getName());
				}
				else
				{
					viewHolder.name.setText(listBean.getUserId());
				}
			}
		}
		else
		{
			// Group rows show the message's GUserName.
			viewHolder.name.setText(listBean.getGUserName());
		}

		viewHolder.time.setText(TimeUtil.getTime(listBean.getTime()));

        // The content is passed through Expressions.setExpressions, which fills the comment view.
        Expressions.setExpressions(this.mContext, listBean.getUserContent(), viewHolder.comment, 20);

		return convertView;
	}
	
	class ViewHolder
	{
		private ImageView iv;
		
		private CircleTextView tv;
		
		private TextView name;
		private TextView time;
		private TextView comment;
		
		private LinearLayout rl;
		
		public ViewHolder(View parentView)
		{
			iv = (ImageView) parentView.findViewById(R.id.circleImageView1);
			tv = (CircleTextView) parentView.findViewById(R.id.topview_message_count);
			name = (TextView) parentView.findViewById(R.id.tv_name);
			time = (TextView) parentView.findViewById(R.id.tv_time);
			comment = (TextView) parentView.findViewById(R.id.tv_comment);
			rl = (LinearLayout) parentView.findViewById(R.id.relativeLayout1);
			
			parentView.setTag(this);
		}
	}
	
}
