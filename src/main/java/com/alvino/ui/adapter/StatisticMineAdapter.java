/*
 * Lists the caller's own statistic entries from a JSON array, each row showing a name, an amount
 * with its unit, and a coloured marker. The array must be non-null from the constructor on, since
 * getCount calls size on it directly; setArray swaps in a new array and refreshes the list. The
 * marker colour depends only on the entry's state field.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;

public class StatisticMineAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private JSONArray array;

    public StatisticMineAdapter(Context mcontext, JSONArray array) {
        this.array = array;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int i) {
        return array.getJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the whole array; rows rebind from the new one on the next layout pass.
     */
    public void setArray(JSONArray array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_statistic_mine, viewGroup, false);
            viewHolder.icon = (TextView) view.findViewById(R.id.statistic_mine_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.statistic_mine_name);
            viewHolder.time = (TextView) view.findViewById(R.id.statistic_mine_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        JSONObject object = array.getJSONObject(i);
        viewHolder.name.setText(object.getString("sname"));
        // num and type are joined with no separator, so num "3" and type "X" show as "3X".
        viewHolder.time.setText(object.getString("num") + object.getString("type"));
        // State "0" gets the first colour and every other state value the second, so each bind
        // overwrites the recycled view's colour.
        if (object.getString("state").equals("0")) {
            viewHolder.icon.setBackgroundColor(Color.parseColor("#FAB35F"));
        } else {
            viewHolder.icon.setBackgroundColor(Color.parseColor("#7A87C4"));
        }
        return view;
    }

    class ViewHolder {
        private TextView icon;
        private TextView name;
        private TextView time;
    }
}
