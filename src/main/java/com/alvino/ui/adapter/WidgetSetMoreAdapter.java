/*
 * Lists widgets that are not yet added and lets the user add one by tapping its plus icon. The tap
 * moves the entry out of this adapter's list into the follow list held by WidgetSetActivity, then
 * refreshes both of that activity's adapters so the two lists change together. The list passed in
 * is shared with the activity and changed directly.
 */
package com.alvino.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.WidgetDataBean;
import com.alvino.ui.content.WidgetSetActivity;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetSetMoreAdapter extends BaseAdapter {
    private List<WidgetDataBean> widgetBeen;
    private WidgetSetActivity context;

    public WidgetSetMoreAdapter(WidgetSetActivity aty, List<WidgetDataBean> list) {
        this.widgetBeen = list;
        this.context = aty;
    }

    @Override
    public int getCount() {
        return widgetBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return widgetBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_widget_setting_minus, null);
            vh.textView = (TextView) convertView.findViewById(R.id.app_name);
            vh.icon = (ImageView) convertView.findViewById(R.id.imgeview);
            vh.app_item_iv2 = (ImageView) convertView.findViewById(R.id.image2);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageview2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The plus icon is set on every bind, so each row always offers the add action.
        vh.icon.setImageResource(R.drawable.widget_add);
        vh.textView.setText(widgetBeen.get(position).getName());
        UtilsTool.imageload(context, vh.app_item_iv2, widgetBeen.get(position).getImg());
        vh.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The entry is appended to the end of the followed list before being removed here,
                // so it shows as the last chosen widget.
                context.getFollowList().add(widgetBeen.get(position));
                // A list of one entry is cleared instead of removing index 0; either way the list
                // ends up empty.
                if (widgetBeen.size() == 1)
                    widgetBeen.clear();
                else
                    widgetBeen.remove(position);
                // Refreshes both adapters held by the activity, since the item has left one list
                // and joined the other.
                context.getNotFollowAdapter().notifyDataSetChanged();
                context.getFollowAdapter().notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon, imageView, app_item_iv2;
        TextView textView;
    }
}
