/*
 * Lists EmailBean entries. Each row shows the title, sender name, send time and sender avatar,
 * plus an attachment icon and an unread marker driven by the bean's has_file and read_flag
 * strings. Rows are inflated from widget_item_email_list when none is recycled, and their views
 * are cached in a ViewHolder tag. Every bind sets the visibility of both icons, so a reused row
 * carries no stale state.
 */
package com.alvino.ui.widget.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.EmailBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetEmailAdapter extends BaseAdapter {
    private List<EmailBean> emailBeans;
    private Activity mContext;

    public WidgetEmailAdapter(Activity context, List<EmailBean> emailBeans) {
        this.mContext = context;
        this.emailBeans = emailBeans;
    }

    @Override
    public int getCount() {
        return emailBeans.size() == 0 ? 0 : emailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the EmailBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holderValues = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_email_list, null);
            holderValues = new ViewHolder();
            holderValues.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holderValues.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holderValues.send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
            holderValues.attachView = (ImageView) convertView.findViewById(R.id.attachView);
            holderValues.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holderValues.avatar = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holderValues);
        } else {
            holderValues = (ViewHolder) convertView.getTag();
        }
        // In this adapter from_nameText shows the mail title and contentText shows the sender
        // name.
        holderValues.from_nameText.setText(emailBeans.get(position).getMtitle());
        holderValues.contentText.setText(emailBeans.get(position).getFrom_name());
        holderValues.send_timeText.setText(emailBeans.get(position).getStime2());
        UtilsTool.imageload_Circle(mContext, holderValues.avatar, emailBeans.get(position).getAvatar(), emailBeans.get(position).getFrom_name(), emailBeans.get(position).getFrom_uid());
        // has_file is compared case-insensitively with "1"; any other value hides the icon with
        // GONE, which frees its space. A null has_file throws here.
        if (emailBeans.get(position).getHas_file().equalsIgnoreCase("1")) {
            holderValues.attachView.setVisibility(View.VISIBLE);
        } else {
            holderValues.attachView.setVisibility(View.GONE);
        }
        // Any read_flag other than "1" counts as unread and shows the marker with the
        // email_icon_read background. A value of "1" makes the marker INVISIBLE, which keeps its
        // space so the row text does not shift.
        if (!emailBeans.get(position).getRead_flag().equalsIgnoreCase("1")) {
            holderValues.read_flag_imageview.setVisibility(View.VISIBLE);
            holderValues.read_flag_imageview.setBackgroundResource(R.drawable.email_icon_read);
        } else {
            holderValues.read_flag_imageview.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
        ImageView read_flag_imageview;
    }
}
