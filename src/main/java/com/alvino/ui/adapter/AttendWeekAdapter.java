/*
 * Shows one row per week-day name, with a check box whose state comes from a map supplied by the
 * caller. The map reference is kept rather than copied, so the caller's changes to it show once
 * the list redraws.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;

import java.util.HashMap;

public class AttendWeekAdapter extends BaseAdapter {
    String[] weekDays;
    private LayoutInflater inflater;
    /**
     * Keys are day numbers starting at 1, one for each entry of weekDays.
     */
    private HashMap<Integer, Boolean> isSelected;


    @Override
    public int getCount() {
        return weekDays.length;
    }

    /**
     * 传入上下文、星期名称以及各天的选中状态
     *
     * @param context
     */
    public AttendWeekAdapter(Context context, String[] weekDays, HashMap<Integer, Boolean> isSelected) {
        inflater = LayoutInflater.from(context);
        this.weekDays = weekDays;
        this.isSelected = isSelected;
    }

    /**
     * Returns the whole selection map for every position.
     */
    @Override
    public Object getItem(int position) {
        return isSelected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attend_week, null);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_weeks);
            holder.cb_ischeck = (CheckBox) convertView.findViewById(R.id.cb_ischeck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions start at 0 and keys at 1, so row 0 reads key 1 and row 6 reads key 7.
        holder.cb_ischeck.setChecked(isSelected.get(position + 1));
        holder.tv_week.setText(weekDays[position]);
        return convertView;
    }


    private final class ViewHolder {
        TextView tv_week;
        CheckBox cb_ischeck;
    }


}
