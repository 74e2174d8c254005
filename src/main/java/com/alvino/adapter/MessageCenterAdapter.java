/*
 * Binds MessageBean items to rows of item_messagecenter, a layout that holds both a category
 * header and a single-message body. getView chooses one of them by the bean's type. TITLE_EMAIL,
 * TITLE_NOTICE and TITLE_GAPP show the header with a fixed label, a count and an image. Any other
 * type shows the body with avatar, sender, subject, time and an attachment mark. The list is
 * supplied through setListMessage, not the constructor.
 */
package com.alvino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MessageBean;
import com.alvino.utils.UtilsTool;
import com.alvino.tool.view.CircleImageView;

import java.util.List;

/**
 * Message List Adapter
 */
public class MessageCenterAdapter extends BaseAdapter {

	/**
	 * Set only through setListMessage. getList returns this same reference, so changes made
	 * through it appear once notifyDataSetChanged is called.
	 */
	private List<MessageBean> listMessagesValues;
	public void setListMessage(List<MessageBean> listMessagesValues){
		this.listMessagesValues = listMessagesValues;
	}
	private Context context;

	public MessageCenterAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Evaluates to the list size, with an empty list giving 0. A null list throws here, so
		// setListMessage has to be called before the adapter is used.
		return listMessagesValues.size()>=1?listMessagesValues.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listMessagesValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MessageBean> getList() {
		return listMessagesValues;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int positionChild, View convertView, ViewGroup parent) {
		ViewHolderValues holderValues;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagecenter, null);
			holderValues = new ViewHolderValues(convertView);
			convertView.setTag(holderValues);
		} else {
			holderValues = (ViewHolderValues) convertView.getTag();
		}
		//如果是邮件的话
		if(listMessagesValues.get(positionChild).getType().equals("TITLE_EMAIL")){
			holderValues.relat_messageValues.setVisibility(View.GONE);
			holderValues.relat_messageTitle.setVisibility(View.VISIBLE);
			// The header count reads "共N个", so num 3 gives "共3个". The label is 邮件 for email, 公告
			// for notices and 流程审批 for approval flows.
			holderValues.tv_messageCounts.setText("共"+listMessagesValues.get(positionChild).getNum()+"个");
			holderValues.tv_messageType.setText("邮件");
			UtilsTool.imageload(context, holderValues.civ_titlePic, listMessagesValues.get(positionChild).getImg());
		//如果是公告的话
		}else if(listMessagesValues.get(positionChild).getType().equals("TITLE_NOTICE")){
			holderValues.relat_messageTitle.setVisibility(View.VISIBLE);
			holderValues.relat_messageValues.setVisibility(View.GONE);
			holderValues.tv_messageType.setText("公告");
			holderValues.tv_messageCounts.setText("共"+listMessagesValues.get(positionChild).getNum()+"个");
			UtilsTool.imageload(context, holderValues.civ_titlePic, listMessagesValues.get(positionChild).getImg());
		//如果是流程的话
		}else if(listMessagesValues.get(positionChild).getType().equals("TITLE_GAPP")){
			holderValues.relat_messageTitle.setVisibility(View.VISIBLE);
			holderValues.relat_messageValues.setVisibility(View.GONE);
			holderValues.tv_messageType.setText("流程审批");
			holderValues.tv_messageCounts.setText("共"+listMessagesValues.get(positionChild).getNum()+"个");
			UtilsTool.imageload(context, holderValues.civ_titlePic, listMessagesValues.get(positionChild).getImg());
			
		//如果是消息bean类的话
		}else{
			holderValues.relat_messageValues.setVisibility(View.VISIBLE);
			holderValues.relat_messageTitle.setVisibility(View.GONE);
			UtilsTool.imageload(context, holderValues.civ_message_headPic, listMessagesValues.get(positionChild).getAvatar());
			// Sender, subject and time are read through toString(), so each must be non-null. The
			// subject is prefixed with 主题：.
			holderValues.tv_message_comefrom.setText(listMessagesValues.get(positionChild).getFrom_name().toString());
			holderValues.tv_message_theme.setText("主题："+ listMessagesValues.get(positionChild).getMtitle().toString());
			holderValues.tv_date.setText(listMessagesValues.get(positionChild).getStime().toString());
			// Only has_file "0" hides the attachment mark, and any other value shows it. INVISIBLE
			// keeps the mark's space, so the row's layout does not shift.
			if(listMessagesValues.get(positionChild).getHas_file().equals("0")){
				holderValues.iv_message_accessory.setVisibility(View.INVISIBLE);
			}else{
				holderValues.iv_message_accessory.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolderValues {
		private RelativeLayout relat_messageValues;
		private TextView tv_message_comefrom;
		private TextView tv_message_theme;
		private TextView tv_date;
		private ImageView iv_message_accessory;
		private CircleImageView civ_message_headPic;
		private RelativeLayout relat_messageTitle;
		private CircleImageView civ_titlePic;
		private TextView tv_messageType;
		private TextView tv_messageCounts;
		
		/**
		 * Finds the child views of both layouts once. The body group covers sender, subject, date,
		 * attachment and avatar. The header group covers image, label and count.
		 */
		public ViewHolderValues(View convertView) {
			
			relat_messageValues = (RelativeLayout) convertView.findViewById(R.id.relat_messageValues);
			//具体参数
			tv_message_comefrom = (TextView) convertView.findViewById(R.id.tv_message_comefrom);
			tv_message_theme = (TextView) convertView.findViewById(R.id.tv_message_theme);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			iv_message_accessory = (ImageView) convertView.findViewById(R.id.iv_message_accessory);
			civ_message_headPic = (CircleImageView) convertView.findViewById(R.id.civ_message_headPic);
			
			//分类参数
			relat_messageTitle = (RelativeLayout) convertView.findViewById(R.id.relat_messageTitle);
			civ_titlePic = (CircleImageView) convertView.findViewById(R.id.civ_titlePic);
			tv_messageType = (TextView) convertView.findViewById(R.id.tv_messageType);
			tv_messageCounts = (TextView) convertView.findViewById(R.id.tv_messageCounts);
			convertView.setTag(this);
		}
	}
}
