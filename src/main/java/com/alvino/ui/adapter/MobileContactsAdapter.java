/*
 * Backs a pinned-section contact list in which rows of type 0 are section titles that stick to the
 * top, and other rows show a contact's name and phone number. When a contact came from a search,
 * the matched keywords are highlighted in the name or the number, depending on its search type.
 * Tapping a contact's invite button reports the row position through MyOnItemClick.
 * getPositionForSection maps a letter from the alphabet bar to the first row whose sort key starts
 * with it. setList stores the list without refreshing the view.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.ContactsBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MobileContactsAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, QuickAlphabeticBar.getSelectIndex {
	private List<ContactsBean> mContacts;
	private Context mContext;
	private LayoutInflater inflater;
	private MyOnItemClick onItemClick;
	/**
	 * When true, contact rows hide the invite button.
	 */
	private boolean mGAPP = false;

	public MobileContactsAdapter(Context context, MyOnItemClick onItemClick,
			Boolean isGAPP) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.onItemClick = onItemClick;
		this.mGAPP = isGAPP;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ContactsBean contact = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_list, parent,
					false);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.iv_contact_icon);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.tv_contact_mtitle);
			holder.mPhoneNumber = (TextView) convertView
					.findViewById(R.id.tv_contact_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_contact_title);
			holder.ll_title = (LinearLayout) convertView
					.findViewById(R.id.ll_contact);
			holder.invite = (TextView) convertView
					.findViewById(R.id.tv_contact_invite);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Reset on every bind so a recycled row never keeps an earlier contact's image.
		holder.icon.setImageResource(R.drawable.default_user);
		holder.invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position is passed as both arguments.
				onItemClick.onItemClick(position, position);
			}
		});

		// The search type decides which field gets highlighted: the phone number for a number
		// match, the name for a name match, and neither when there was no search.
		switch (contact.getSearchByType()) {
		case SearchByNull:
			holder.mNameTv.setText(contact.getName());
			holder.mPhoneNumber.setText(contact.getPhoneNumber());
			break;
		case SearchByPhoneNumber:
			holder.mNameTv.setText(contact.getName());
			UtilsTool.showTextHighlight(holder.mPhoneNumber,
					contact.getPhoneNumber(), contact.getMatchKeywords()
							.toString());
			break;
		case SearchByName:
			UtilsTool.showTextHighlight(holder.mNameTv, contact.getName(),
					contact.getMatchKeywords().toString());
			holder.mPhoneNumber.setText(contact.getPhoneNumber());
			break;
		default:
			break;
		}

		// type 0 is a section title row
		if (contact.getType() == 0) {
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(contact.getTypekey());
		} else {
			// Contact rows always show their content block; the flag only decides whether invite
			// is shown.
			if (mGAPP) {
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.invite.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
			} else {
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.invite.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		ContactsBean contact = getItem(position);
		return contact.getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section-title rows, type 0, pin to the top.
		return viewType == 0;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getPositionForSection still need setList to
		// have been called before any rows exist.
		return mContacts == null ? 0 : mContacts.size();
	}

	@Override
	public ContactsBean getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		LinearLayout ll_title;
		CircleImageView icon;
		TextView mNameTv;
		TextView mPhoneNumber;
		TextView title;
		TextView invite;
	}

	public void setList(List<ContactsBean> contacts) {
		mContacts = contacts;
	}

	@Override
	public int getPositionForSection(int section) {
		// '#' maps to the top of the list
		if (35 == section) {
			return 0;
		}
		// Linear scan that compares the first character of each sort key with the section code.
		// For example, section 66 ('B') returns the first row whose key starts with 'B', and -1 if
		// none does. Sort keys must be non-empty, and the match is case-sensitive.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			String sortStr = getItem(i).getSortKey();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
