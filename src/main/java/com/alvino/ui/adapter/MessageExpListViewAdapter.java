/*
 * Feeds an expandable list in which each group is a header MessageBean and its children are the
 * MessageBeans stored in a map under that header's type string. Both setParentData and
 * setChildData must be called before the list asks for counts, because every group and child
 * lookup goes from header to getType() to map entry. Group rows show the header's stored num as a
 * badge, which setGroupNum fills from the current child count. A tap on a group's read_tag goes to
 * the MessageItem callback with the group's type and position, and remove drops a group's header
 * and children together.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MessageBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.HashMap;
import java.util.List;

public class MessageExpListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Receives read_tag clicks from group rows; it is never null-checked, so the constructor needs
	 * a real listener.
	 */
	private MessageItem messageItem;
	private Context mContext;
	/**
	 * Shared field, not a local: each getGroupView call overwrites it with the holder of the row
	 * being bound, so it only means something during that call.
	 */
	private ViewGroupHolder groupHolder;

	private List<MessageBean> listDataHeader; // header titles
	// child data keyed by the group's type
	private HashMap<String, List<MessageBean>> listDataChild;

	public MessageExpListViewAdapter(Context context,
			MessageItem messageItem) {
		this.mContext = context;
		this.messageItem = messageItem;
	}

	/**
	 * Stores the caller's map as given and does not refresh the list; call notifyDataSetChanged
	 * afterwards if the list is already showing.
	 */
	public void setChildData(HashMap<String, List<MessageBean>> childdata) {
		listDataChild = childdata;
	}

	public void setParentData(List<MessageBean> parentdata) {
		listDataHeader = parentdata;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public MessageBean getChild(int groupPosition, int childPosititon) {
		// Two-step lookup: the header's type selects the child list, then childPosititon indexes
		// into it. Every header type needs an entry in the child map, or this and getChildrenCount
		// throw.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition)
				.getType()).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(
				this.listDataHeader.get(groupPosition).getType()).size();
	}

	// 对外提供接口，获取一组所有的数据
	public List<MessageBean> getChildrenList(int groupPosition) {
		return listDataChild.get(listDataHeader.get(groupPosition)
				.getType());
	}

	class ViewHolderValues {
		private RelativeLayout relat_messageValues;
		private CircleImageView civ_message_headPic;
		private TextView tv_message_comefrom;
		private TextView tv_message_theme;
		private TextView tv_date;
		private ImageView iv_message_accessory;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderValues valueHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_message_center, null);
			valueHolder = new ViewHolderValues();
			valueHolder.relat_messageValues = (RelativeLayout) convertView
					.findViewById(R.id.relat_messageValues);
			valueHolder.tv_message_comefrom = (TextView) convertView
					.findViewById(R.id.tv_message_comefrom);
			valueHolder.tv_message_theme = (TextView) convertView
					.findViewById(R.id.tv_message_theme);
			valueHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			valueHolder.iv_message_accessory = (ImageView) convertView
					.findViewById(R.id.iv_message_accessory);
			valueHolder.civ_message_headPic = (CircleImageView) convertView
					.findViewById(R.id.civ_message_headPic);

			convertView.setTag(valueHolder);
		} else {
			valueHolder = (ViewHolderValues) convertView.getTag();
		}
		// Data always comes through getChild, so it follows the same header-type-to-map path as
		// the counts.
		MessageBean data = this.getChild(groupPosition, childPosition);
		UtilsTool.imageload_Circle(mContext, valueHolder.civ_message_headPic,
				data.getAvatar(), data.getFrom_name(), data.getUid());
		valueHolder.tv_message_comefrom.setText(data.getFrom_name().toString());
		valueHolder.tv_message_theme
				.setText("主题：" + data.getMtitle().toString());
		valueHolder.tv_date.setText(data.getStime().toString());

		// The attachment icon is hidden only when has_file is exactly "0". For example, "1", an
		// empty string or null all leave it visible.
		if (!TextUtils.isEmpty(data.getHas_file())
				&& data.getHas_file().equals("0")) {
			valueHolder.iv_message_accessory.setVisibility(View.INVISIBLE);
		} else {
			valueHolder.iv_message_accessory.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Copies the group's current child count into its header's num, which getGroupView shows as
	 * the badge. Call it after the children change, or the badge keeps the old count.
	 */
	public void setGroupNum(int groupPosition) {
		listDataHeader.get(groupPosition).setNum(
				this.getChildrenCount(groupPosition));
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	public List<MessageBean> getGroupList() {
		return listDataHeader;
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.view_center, null);
			groupHolder = new ViewGroupHolder();
			groupHolder.iv_email = ((ImageView) convertView
					.findViewById(R.id.civ_titlePic));
			groupHolder.down_email = ((ImageView) convertView
					.findViewById(R.id.down));
			groupHolder.tv_email_count = ((TextView) convertView
					.findViewById(R.id.tv_messageCounts));
			groupHolder.tv_email = ((TextView) convertView
					.findViewById(R.id.tv_messageType));
			groupHolder.read_tag = ((ImageView) convertView
					.findViewById(R.id.read_tag));
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
		}
		

		// Collapsed groups get the first arrow and a red count background; expanded groups get the
		// second arrow and a gray one.
		if (!isExpanded) {
			groupHolder.down_email
					.setImageResource(R.drawable.icon_spinner_down_1);
			groupHolder.tv_email_count
					.setBackgroundResource(R.drawable.bg_round_red_num);
		} else {
			groupHolder.down_email
					.setImageResource(R.drawable.icon_spinner_down_2);
			groupHolder.tv_email_count
					.setBackgroundResource(R.drawable.bg_round_gray_num);
		}
		UtilsTool.imageload(mContext, groupHolder.iv_email, listDataHeader
				.get(groupPosition).getImg());
		groupHolder.tv_email.setText(listDataHeader.get(groupPosition)
				.getName());
		groupHolder.tv_email_count.setText(String.valueOf(listDataHeader
				.get(groupPosition).getNum()));

		// Groups of type "gapp" hide the read tag. The type must be non-null here, since equals is
		// called on it.
		if (listDataHeader.get(groupPosition).getType().equals("gapp")) {
			groupHolder.read_tag.setVisibility(View.GONE);
		} else {
			groupHolder.read_tag.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind. It replaces the one on a recycled view, so the
		// captured groupPosition is always the row's current position.
		groupHolder.read_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageItem.onItemClick(listDataHeader.get(groupPosition)
						.getType(), groupPosition);
			}
		});

		return convertView;
	}

	class ViewGroupHolder {
		private ImageView iv_email;
		private TextView tv_email;
		private TextView tv_email_count;
		private ImageView down_email;
		private ImageView read_tag;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 删除group
	public void remove(int gp) {
		// The map entry is removed first because its key is read from the header at gp. After the
		// header is removed, gp points at the next header or past the end.
		listDataChild.remove(listDataHeader.get(gp).getType());
		listDataHeader.remove(gp);
		notifyDataSetChanged();
	}

	/**
	 * Callback for a group's read tag, given the group's type string and its position.
	 */
	public interface MessageItem {
		void onItemClick(String type, int position);
	}
}
