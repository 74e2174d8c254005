/*
 * Shows attendance records in a list, one row per entry with its time, state, a shortened address
 * and an icon for the record's commute value. getView reuses recycled rows through a ViewHolder
 * kept as the view's tag, so the child views of a row are looked up only once, when the row is
 * inflated.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AttendRecordBean;

import java.util.ArrayList;

public class AttendAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<AttendRecordBean> mList;

    public AttendAdapter(Context context, ArrayList<AttendRecordBean> list) {
        this.mContext = context;
        this.mList = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so layout params from the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(mList.get(position).getAtime());
        viewHolder.state.setText(mList.get(position).getAtime_state());

        // Addresses with at least three comma-separated parts show only the third: "a,b,c,d" shows
        // "c", while "a,b" is shown whole.
        if (mList.get(position).getAddress().split(",").length >= 3) {
            viewHolder.address.setText(mList.get(position).getAddress().split(",")[2]);
        } else {
            viewHolder.address.setText(mList.get(position).getAddress());
        }
        // Only a commute value of exactly "1" gets the first icon. Any other value, including an
        // empty one, gets the second.
        if (mList.get(position).getCommute().equals("1")) {//上班
            viewHolder.iv.setBackgroundResource(R.drawable.attendance1);
        } else {//下班
            viewHolder.iv.setBackgroundResource(R.drawable.attendance2);
        }


        return convertView;
    }


    /**
     * Caches the four child views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView time;
        private TextView address;
        private TextView state;
        private ImageView iv;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.list_attend_time);
            address = (TextView) view.findViewById(R.id.list_attend_adderss);
            state = (TextView) view.findViewById(R.id.list_attend_state);
            iv = (ImageView) view.findViewById(R.id.list_attend_iv);
        }
    }
}
