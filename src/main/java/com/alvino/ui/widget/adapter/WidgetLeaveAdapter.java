/*
 * Lists leave requests from MessageBean entries, reusing the email row layout. The name line reads
 * the sender followed by 请假 (leave), the content line reads 共N天 (N days in total) using the bean's
 * day value, and the time and avatar come next. Views are cached in a ViewHolder tag when a row is
 * inflated, and the attachment icon's visibility is set on every bind. The read marker is looked
 * up but never touched, so it keeps the layout's own setting.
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
import com.alvino.model.MessageBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetLeaveAdapter extends BaseAdapter {
    private List<MessageBean> leaveBeans;
    private Activity mContext;

    public WidgetLeaveAdapter(Activity context, List<MessageBean> leaveBeans) {
        this.mContext = context;
        this.leaveBeans = leaveBeans;
    }

    @Override
    public int getCount() {
        // Both branches give size(), so the count equals the list size.
        return leaveBeans.size() == 0 ? 0 : leaveBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MessageBean at the position.
        return leaveBeans.get(position);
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
        // Text is joined by concatenation; for example, from_name "A" with day "3" gives the name
        // line "A请假" and the content line "共3天".
        holderValues.from_nameText.setText(leaveBeans.get(position).getFrom_name() + "请假");
        holderValues.contentText.setText("共" + leaveBeans.get(position).getDay() + "天");
        // times holds the request's time text, shown where the email layout puts the send time.
        holderValues.send_timeText.setText(leaveBeans.get(position).getTimes());
        // The avatar loader receives this bean's from_name and uid along with the image.
        UtilsTool.imageload_Circle(mContext, holderValues.avatar, leaveBeans.get(position).getAvatar(), leaveBeans.get(position).getFrom_name(), leaveBeans.get(position).getUid());

        // With a null has_file the icon is hidden, so a recycled row does not keep its previous
        // state.
        if (leaveBeans.get(position).getHas_file() != null) {
            if (leaveBeans.get(position).getHas_file().equalsIgnoreCase("1")) {
                holderValues.attachView.setVisibility(View.VISIBLE);
            } else {
                holderValues.attachView.setVisibility(View.GONE);
            }
        } else {
            holderValues.attachView.setVisibility(View.GONE);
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
