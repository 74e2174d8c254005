/*
 * Supplies a contact list whose items are either section headers or contact rows. Headers are type
 * 1 and show text only, while contact rows show avatar, name and phone from the item's userBean.
 * The adapter reports item types so PinnedSectionListView can pin the header rows. It answers
 * QuickAlphabeticBar's getPositionForSection by finding the first item whose text starts with the
 * chosen letter.
 */
package com.alvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.fragment.ContactFragment;
import com.alvino.utils.UtilsTool;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;

import java.util.List;

public class MyContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, QuickAlphabeticBar.getSelectIndex {

    private List<ContactFragment.Item> items;
    private LayoutInflater inflater;
    private Context mContext;

    public MyContactAdapter(Context context, List<ContactFragment.Item> item) {
        this.items = item;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactFragment.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactFragment.Item item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_contact_list, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
            holder.mtitle = (TextView) convertView.findViewById(R.id.tv_contact_mtitle);
            holder.time = (TextView) convertView.findViewById(R.id.tv_contact_time);

            holder.title = (TextView) convertView.findViewById(R.id.tv_contact_title);
            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_contact);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // type 1 is a section header row
        if (item.type == 1) {
            holder.ll_title.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.text);
        } else {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            UtilsTool.imageload(mContext, holder.icon, item.userBean.getAvatar());
            holder.mtitle.setText(item.userBean.getName());
            holder.time.setText(item.userBean.getPhone());
        }

        return convertView;
    }
  public class ViewHolder{
	  LinearLayout ll_title;
	  ImageView icon;
	  TextView title,mtitle,time;

  }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getPositionForSection(int section) {
        if('#'!=section){
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ContactFragment.Item item = getItem(i);
                char ch = item.text.charAt(0);
                if (ch == section) {
                    return i;
                }
            }
        }else return 0;

        return -1;
    }
}
