/*
 * Shows message-center rows from MessageBean entries, each with the sender's avatar and name, the
 * subject after a 主题： (Subject:) prefix, the send time, and an attachment icon. getView inflates
 * widget_item_message only for new rows, caches its views in a ViewHolder tag, and reads one bean
 * per bind. The list is held by reference, so getCount and getData always reflect its current
 * size.
 */
package com.alvino.ui.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MessageBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetMessageCenterAdapter extends BaseAdapter {
    Context mContext;
    List<MessageBean> mList;

    public WidgetMessageCenterAdapter(List<MessageBean> list, Context context) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // There is no empty guard because none is needed; an empty list simply gives zero rows.
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderValues = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_message, null);
            holderValues = new ViewHolder();
            holderValues.tv_message_comefrom = (TextView) convertView.findViewById(R.id.tv_message_comefrom);
            holderValues.tv_message_theme = (TextView) convertView.findViewById(R.id.tv_message_theme);
            holderValues.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holderValues.iv_message_accessory = (ImageView) convertView.findViewById(R.id.iv_message_accessory);
            holderValues.civ_message_headPic = (CircleImageView) convertView.findViewById(R.id.civ_message_headPic);
            convertView.setTag(holderValues);
        } else {
            holderValues = (ViewHolder) convertView.getTag();
        }
        // The bean is read once, so every field below comes from the same entry.
        final MessageBean msgb = mList.get(position);
        UtilsTool.imageload_Circle(mContext, holderValues.civ_message_headPic, msgb.getAvatar(), msgb.getFrom_name(), msgb.getUid());
        // A null from_name, mtitle or stime throws a NullPointerException at its toString call.
        holderValues.tv_message_comefrom.setText(msgb.getFrom_name().toString());
        // For example, mtitle "Report" is shown as "主题：Report".
        holderValues.tv_message_theme.setText("主题：" + msgb.getMtitle().toString());
        holderValues.tv_date.setText(msgb.getStime().toString());
        // The icon is hidden only when has_file is exactly "0"; a null, empty or any other value
        // shows it. INVISIBLE keeps the icon's space, so the row layout stays the same either way.
        if (!TextUtils.isEmpty(msgb.getHas_file()) && msgb.getHas_file().equals("0")) {
            holderValues.iv_message_accessory.setVisibility(View.INVISIBLE);
        } else {
            holderValues.iv_message_accessory.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_message_comefrom;
        private TextView tv_message_theme;
        private CircleImageView civ_message_headPic;
        private TextView tv_date;
        private ImageView iv_message_accessory;
    }

    /**
     * Returns the list size, the same value getCount gives.
     */
    public int getData() {
        return mList.size();
    }

}
