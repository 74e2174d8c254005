/*
 * Renders an attendance record list from a JSON array, where each object's keys decide which of
 * three row kinds it becomes. An object with "name" becomes a single-line header with the
 * backgroundColor colour; one with "str" becomes a dated line plus a second line holding str; any
 * other becomes a dated line alone. The array must be non-null, since getCount calls size on it,
 * and setArray swaps it and refreshes the list.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;

public class StatisticRecordAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private JSONArray array;
    private int sum = 0;
    private Drawable orange;
    private Drawable blue;

    public StatisticRecordAdapter(Context mcontext, JSONArray array) {
        this.mcontext = mcontext;
        this.array = array;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the array and notifies, so all rows rebind from the new data.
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
            view = inflater.inflate(R.layout.item_statistic_record, viewGroup, false);
            viewHolder.record1 = (TextView) view.findViewById(R.id.statistic_mine_record1);
            viewHolder.record2 = (TextView) view.findViewById(R.id.statistic_mine_record2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        JSONObject object = array.getJSONObject(i);
        // The "name" check comes first, so an object holding both "name" and "str" shows as a
        // header.
        if(object.containsKey("name")){
            viewHolder.record1.setText(object.getString("name"));
            viewHolder.record2.setVisibility(View.GONE);
            // Background is set in every branch because a recycled header view would otherwise
            // keep its colour on a record row.
            view.setBackgroundColor(mcontext.getResources().getColor(R.color.backgroundColor));
        }else if(object.containsKey("str")){
            // Example: date D, week W, time T with str S gives "D(W) T" on the first line and S on
            // the second.
            viewHolder.record1.setText(object.getString("date") + "(" + object.getString("week") + ") " + object.getString("time"));
            viewHolder.record2.setText(object.getString("str"));
            viewHolder.record2.setVisibility(View.VISIBLE);
            view.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        }else{
            if (object.containsKey("time")) {
                viewHolder.record1.setText(object.getString("date") + "(" + object.getString("week") + ") " + object.getString("time"));
            } else {
                // Without time the line still ends with a space after the closing bracket: date D
                // and week W give "D(W) ".
                viewHolder.record1.setText(object.getString("date") + "(" + object.getString("week") + ") ");
            }
            viewHolder.record2.setVisibility(View.GONE);
            view.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        }
        return view;
    }

    class ViewHolder {
        private TextView record1;
        private TextView record2;
    }
}
