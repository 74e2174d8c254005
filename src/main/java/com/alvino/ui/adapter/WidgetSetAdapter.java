/*
 * Shows the widgets a user has chosen, each as a name with an image loaded from the bean's image
 * path. The list passed in is the adapter's backing store, not a copy, and remove and insert
 * change it directly and then refresh the view, which makes the adapter usable as the data side of
 * a reorderable list.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.WidgetDataBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetSetAdapter extends BaseAdapter {
    private List<WidgetDataBean> widgetBeen;
    private Activity context;

    public WidgetSetAdapter(Activity aty, List<WidgetDataBean> list) {
        this.context = aty;
        this.widgetBeen = list;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_widget_setting_add, null);
            vh.textView = (TextView) convertView.findViewById(R.id.app_name);
            vh.icon = (ImageView) convertView.findViewById(R.id.click_remove);
            vh.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            vh.app_icon = (ImageView) convertView.findViewById(R.id.image2);
            vh.drag_imag = (ImageView) convertView.findViewById(R.id.drag_handle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the name and app image are bound per row; the other held views keep whatever the
        // layout defines.
        UtilsTool.imageload(context, vh.app_icon, widgetBeen.get(position).getImg());
        vh.textView.setText(widgetBeen.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView textView;
        RelativeLayout relativeLayout;
        ImageView app_icon;
        ImageView drag_imag;
    }

    /**
     * Removes by index, so position must be within 0 to size-1, and later items move up by one.
     */
    public void remove(int position) {
        widgetBeen.remove(position);
        super.notifyDataSetChanged();
    }

    /**
     * Inserts before the current item at position, which must be within 0 to size; for a list of
     * 3, inserting at 3 appends.
     */
    public void insert(WidgetDataBean item, int position) {
        widgetBeen.add(position, item);
        super.notifyDataSetChanged();
    }
}
