/*
 * Shows the planned steps of a flow from a fastjson JSONArray, one row per object. Steps are
 * numbered from 1 and named by each object's "gname" field, with the handler taken from "person".
 * The first row never shows a handler line, and the connector image is hidden on the last row so
 * the chain ends there.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alvino.R;

public class ApplyForMoreAdapter extends BaseAdapter {

    private JSONArray mList;
    private Context mContext;

    public ApplyForMoreAdapter(Context context, JSONArray data) {
        this.mContext = context;
        mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flowchart, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position starts at 0, so row 0 reads as step 1.
        holder.step.setText("第" + (position+1) + "步");
        // Visibility is set in both branches because a recycled view keeps the state of the row it
        // last showed.
        if (position==0){
            holder.person.setVisibility(View.GONE);
        }else {
            holder.person.setVisibility(View.VISIBLE);
        }
        holder.process.setText(mList.getJSONObject(position).getString("gname"));
        // An empty or missing "person" clears the text instead of showing a bare label.
        if (!TextUtils.isEmpty(mList.getJSONObject(position).getString("person"))){
            holder.person.setText("经办人:"+mList.getJSONObject(position).getString("person"));
        } else {
            holder.person.setText("");
        }
        // With a one-element array, row 0 is also the last row, so it shows neither a handler nor
        // a connector.
        if (position == mList.size()-1 ){
            holder.iv.setVisibility(View.GONE);
        }else {
            holder.iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView step;
        private TextView process;
        private ImageView iv;
        private TextView person;

        public ViewHolder(View view) {
            step = (TextView) view.findViewById(R.id.flowchart_step);
            process = (TextView) view.findViewById(R.id.flowchart_process);
            iv = (ImageView) view.findViewById(R.id.flowchart_iv);
            person = (TextView) view.findViewById(R.id.flowchart_person);
            view.setTag(this);
        }
    }
}
