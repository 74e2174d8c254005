/*
 * Shows a list of WidgetContraceBean entries, each row giving the user's name, an HTML
 * description, start and end times, and a round avatar. getView inflates widget_item_contrace_list
 * only when no view is recycled and keeps the child views it finds in a ViewHolder tag. It then
 * fills every field from the bean at that position, so a reused row never keeps its earlier
 * values.
 */
package com.alvino.ui.widget.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.WidgetContraceBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetContraceAdapter extends BaseAdapter {
    private List<WidgetContraceBean> contreceBeans;
    private Activity mContext;

    public WidgetContraceAdapter(Activity context, List<WidgetContraceBean> contreceBeans) {
        this.mContext = context;
        this.contreceBeans = contreceBeans;
    }

    @Override
    public int getCount() {
        // Both branches of the ternary give size(), so the count is simply the list size, and an
        // empty list shows no rows.
        return contreceBeans.size() == 0 ? 0 : contreceBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean, so a caller of getItem gets back
        // an index.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_contrace_list, null);
            holderValues = new ViewHolder();
            holderValues.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holderValues.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holderValues.begin_timeText = (TextView) convertView.findViewById(R.id.begin_timeText);
            holderValues.end_timeText = (TextView) convertView.findViewById(R.id.end_timeText);
            holderValues.avatar = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holderValues);
        } else {
            holderValues = (ViewHolder) convertView.getTag();
        }
        holderValues.from_nameText.setText(contreceBeans.get(position).getUname());
        // Html.fromHtml parses the markup in desc into styled text, so its tags render as
        // formatting rather than showing as literal text.
        holderValues.contentText.setText(Html.fromHtml(contreceBeans.get(position).getDesc()));
        holderValues.begin_timeText.setText(contreceBeans.get(position).getStart_time());
        holderValues.end_timeText.setText(contreceBeans.get(position).getEnd_time());
        // The avatar loader is given the image, name and uid of the same bean in one call.
        UtilsTool.imageload_Circle(mContext, holderValues.avatar, contreceBeans.get(position).getAvatar(), contreceBeans.get(position).getUname(), contreceBeans.get(position).getUid());

        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        TextView begin_timeText;
        TextView end_timeText;
        CircleImageView avatar;
    }
}
