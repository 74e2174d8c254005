/*
 * Lists NoticeBean entries in the email row layout. Each row shows the type name and title joined
 * by a colon, the fname, the send time and an avatar, plus an attachment icon and an unread marker
 * driven by has_file and read. New rows are inflated and their views cached in a ViewHolder tag,
 * and every bind sets both icons' visibility so recycled rows match their own bean.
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
import com.alvino.model.NoticeBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetNoticeAdapter extends BaseAdapter {
    private List<NoticeBean> noticeBeans;
    private Activity mContext;

    public WidgetNoticeAdapter(Activity context, List<NoticeBean> noticeBeans) {
        this.mContext = context;
        this.noticeBeans = noticeBeans;
    }

    @Override
    public int getCount() {
        // Both branches give size(), so this is simply the list size.
        return noticeBeans.size() == 0 ? 0 : noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the NoticeBean itself, not the position.
        return noticeBeans.get(position);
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
        // For example, type_name "HR" and mtitle "Holiday" give "HR:Holiday".
        holderValues.from_nameText.setText(noticeBeans.get(position).getType_name() + ":" + noticeBeans.get(position).getMtitle());
        holderValues.contentText.setText(noticeBeans.get(position).getFname());
        holderValues.send_timeText.setText(noticeBeans.get(position).getStime2());
        // fname and nid are passed as the name and id arguments of the avatar loader.
        UtilsTool.imageload_Circle(mContext, holderValues.avatar, noticeBeans.get(position).getAvatar(), noticeBeans.get(position).getFname(), noticeBeans.get(position).getNid());
        // has_file must be non-null, since a null throws here; "1" in any case shows the icon, and
        // any other value hides it with GONE.
        if (noticeBeans.get(position).getHas_file().equalsIgnoreCase("1")) {
            holderValues.attachView.setVisibility(View.VISIBLE);
        } else {
            holderValues.attachView.setVisibility(View.GONE);
        }
        // A read value other than "1" shows the unread marker with the email_icon_read background.
        // A value of "1" makes it INVISIBLE, keeping its space so the row text stays aligned.
        if (!noticeBeans.get(position).getRead().equalsIgnoreCase("1")) {
            holderValues.read_flag_imageview.setVisibility(View.VISIBLE);
            holderValues.read_flag_imageview.setBackgroundResource(R.drawable.email_icon_read);
        } else {
            holderValues.read_flag_imageview.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    //    创建一个ViewHolder类
    class ViewHolder {
        /**
         * These are filled once per inflated row and reused on every later bind of that row.
         */
        TextView from_nameText;
        TextView contentText;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
        ImageView read_flag_imageview;
    }
}
