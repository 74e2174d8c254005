/*
 * Adapts a list of ShenpiBean to grid cells, each cell an icon plus the bean's flow name. Cells
 * are inflated once and reused through a ViewHolder tag. The icon is the same for every cell, so
 * it is set only at inflation, while the name is rebound on every call.
 */
package com.alvino.ui.tongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.ShenpiBean;

import java.util.List;

/**
 * 新建工作：一个分组内的流程网格，每格一个流程名称
 */
public class ShenpiGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShenpiBean> mList;

    public ShenpiGridViewAdapter(Context context, List<ShenpiBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Swaps the backing list but does not refresh the grid, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setmList(List<ShenpiBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            // Inflating against parent with attachToRoot false applies the grid's layout params
            // but leaves attaching the cell to the GridView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav_grid, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.app_item_iv2);
            holder.tv = (TextView) convertView.findViewById(R.id.app_item_tv4);
            holder.iv.setImageResource(R.drawable.gapp_icon_table);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mList.get(position).getFlow_name());
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
