/*
 * Renders one conversation row per ChatMessageBean. Every row shows the avatar, the name and the
 * pinned background; when showMessage is true it also shows the time, a last-message preview and
 * an unread badge. A UserName containing "@" is treated as a group and gets the fixed group icon;
 * other contacts are looked up through ListFragment.getUserbean. Unread counts come from the
 * shared map in UnReadMessageHelp keyed by UserName, so the badge changes only when the list is
 * redrawn.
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

import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.alvino.tool.view.CircleTextView;
import com.jalnelor.chatdemo.utils.Expressions;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每个会话的头像、名称、最后一条消息、时间、未读数。UserHeadIcon 为 "1" 为置顶，
 * Messagetype 为 1 为免打扰（不显示未读数），群聊文本的 ImageLocal 为 "1" 表示有人@我。
 * showMessage 为 false 时（转发选择）只显示头像和名称。
 */
public class MainListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ChatMessageBean> mList;
	private boolean showMessage;
	private LayoutInflater inflater;

	/**
	 * The two-argument form shows full rows (showMessage true).
	 */
	public MainListAdapter(Context mContext, ArrayList<ChatMessageBean> mList)
	{
		this(mContext, mList, true);
	}

	public MainListAdapter(Context mContext, List<ChatMessageBean> mList, boolean showMessage)
	{
		this.mContext = mContext;
		this.mList = mList;
		this.showMessage = showMessage;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces only the list; notifyDataSetChanged is still needed before the ListView shows it.
	 */
	public void setmList(List<ChatMessageBean> mList)
	{
		this.mList = mList;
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
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_mian_chat_list, parent, false);
			holder = new ViewHolder(convertView);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessageBean bean = mList.get(position);
		// The "@" test decides both the avatar source and whether the @ prefix below can apply.
		boolean isGroup = bean.getUserName().contains("@");
		// UserId is used as the display name when set, otherwise UserName.
		String name = bean.getUserId() != null ? bean.getUserId() : bean.getUserName();
		if (isGroup)
		{
			UtilsTool.imageload_Circle(mContext, holder.iv, R.drawable.groupchat);
		}
		else
		{
			UserBean userBean = ListFragment.getUserbean(mContext, bean.getUserName());
			// An unknown contact gives a null avatar; the name and UserName are passed along with
			// it.
			UtilsTool.imageload_Circle(mContext, holder.iv, userBean == null ? null : userBean.getAvatar(), name, bean.getUserName());
		}
		holder.name.setText(name);
		// Set on every bind so a recycled row from a pinned chat does not keep its background.
		holder.rl.setBackgroundResource("1".equals(bean.getUserHeadIcon()) ? R.color.backgroundColor : R.color.white);
		// Rows in the forwarding chooser hide time, preview and badge, and return before reading
		// unread data.
		if (!showMessage)
		{
			holder.time.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			return convertView;
		}
		holder.time.setText(TimeUtil.getTime(bean.getTime()));
		String content = bean.getUserContent() == null ? "" : bean.getUserContent();
		// Only group text messages (type 0) with ImageLocal "1" get the prefix, so "hi" becomes
		// "[有人@我]hi".
		if (isGroup && bean.getType() == 0 && "1".equals(bean.getImageLocal()))
		{
			content = "[有人@我]" + content;
		}
		Expressions.setExpressions(mContext, content, holder.comment, 20);
		List<ChatMessageBean> unread = UnReadMessageHelp.getMap().get(bean.getUserName());
		// A missing map entry counts as 0.
		int count = unread == null ? 0 : unread.size();
		// Muted chats hide the badge even when there are unread messages, so 3 unread with
		// Messagetype 1 shows nothing.
		if (count > 0 && bean.getMessagetype() != 1)
		{
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("" + count);
		}
		else
		{
			holder.tv.setVisibility(View.GONE);
		}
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
			// Stores the holder as the view's tag, which getView reads back when the view is
			// recycled.
			parentView.setTag(this);
		}
	}
}
