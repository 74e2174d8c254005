/*
 * Lists mail items, filling a name, subject, time, content preview, unread marker and attachment
 * marker from each bean. The flag given at construction decides whether the name field shows the
 * sender or the recipient. Rows are recycled through a ViewHolder in the view's tag, and each bind
 * resets both marker visibilities for the current bean.
 */
package com.alvino.ui.tongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.TongdaMailBean;

import java.util.List;

public class TongdaMailAdapter extends BaseAdapter {

    private List<TongdaMailBean> noticeBeans;
    private Context context;
    /**
     * 1 shows the sender's name and 2 the recipient's; any other value leaves the name field
     * untouched, so a recycled row keeps the previous item's name and a new row shows the layout's
     * default text.
     */
    private int flag;

    public TongdaMailAdapter(List<TongdaMailBean> noticeBeans, Context context, int flag) {
        this.noticeBeans = noticeBeans;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tdmail_list, null);
            holder.notice_fname = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.notice_title = (TextView) convertView.findViewById(R.id.subjectText);
            holder.notice_cont = (TextView) convertView.findViewById(R.id.contentText);
            holder.notice_date = (TextView) convertView.findViewById(R.id.send_timeText);
            holder.notice_isread = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.notice_attach = (ImageView) convertView.findViewById(R.id.attachView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (flag == 1) {
            holder.notice_fname.setText(noticeBeans.get(position).getFrom_name());
        }else if (flag == 2) {
            holder.notice_fname.setText(noticeBeans.get(position).getTo_name());
        }
        holder.notice_title.setText(noticeBeans.get(position).getMtitle());
        holder.notice_date.setText(noticeBeans.get(position).getTime());

        // 内容为 "false" 时显示为空
        if (noticeBeans.get(position).getContent().equals("false")) {
            holder.notice_cont.setText("");
        } else {
            holder.notice_cont.setText(noticeBeans.get(position).getContent());
        }
        // read_flag must be non-null; only "1" hides the unread marker, and any other value, for
        // example "0", shows it. INVISIBLE keeps the marker's space so the row does not shift.
        if (!(noticeBeans.get(position).getRead_flag()).equalsIgnoreCase("1")) {
            holder.notice_isread.setVisibility(View.VISIBLE);
        } else {
            holder.notice_isread.setVisibility(View.INVISIBLE);
        }
        // att_name must be non-null; any non-empty value, even a single space, shows the
        // attachment icon.
        if (!noticeBeans.get(position).getAtt_name().isEmpty()) {
            holder.notice_attach.setVisibility(View.VISIBLE);
        } else {
            holder.notice_attach.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView notice_fname,notice_type;
        TextView notice_title;
        TextView notice_cont;
        TextView notice_date;
        ImageView notice_isread;
        ImageView notice_attach;
    }

}
