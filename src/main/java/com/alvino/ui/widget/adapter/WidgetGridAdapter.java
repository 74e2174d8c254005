/*
 * Fills a grid with WidgetOfficeBean entries, each cell showing an image loaded from the bean's
 * img with its aname as the label. getView reuses recycled cells through a ViewHolder tag and
 * binds both views on every call.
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
import com.alvino.model.WidgetOfficeBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class WidgetGridAdapter extends BaseAdapter {

    private Activity mContext;
    private List<WidgetOfficeBean> officeBeans;

    public WidgetGridAdapter(Activity context, List<WidgetOfficeBean> officeBeans) {
        this.mContext = context;
        this.officeBeans = officeBeans;
    }

    @Override
    public int getCount() {
        // Both branches give size(), so this is the plain list size, and an empty list yields an
        // empty grid.
        return officeBeans.size() == 0 ? 0 : officeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so a click handler can read it directly from the adapter.
        return officeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a cell's two views so findViewById runs only when the cell is first inflated.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_nav_grid, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.app_item_iv2);
            holder.textView = (TextView) view.findViewById(R.id.app_item_tv4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The image and label are set on every bind, so a recycled cell always takes the values of
        // this position's bean.
        UtilsTool.imageload(mContext, holder.imageView, officeBeans.get(position).getImg());
        holder.textView.setText(officeBeans.get(position).getAname());
        return view;
    }

}
