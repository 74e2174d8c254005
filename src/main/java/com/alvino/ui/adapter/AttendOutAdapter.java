/*
 * Lists AttendOutBean records with a time, a shortened address and an optional thumbnail of the
 * first attached picture. Rows are recycled through a ViewHolder stored as the view tag, so every
 * bind has to set each view's state again.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AttendOutBean;
import com.alvino.model.FileBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class AttendOutAdapter extends BaseAdapter {

    private Context mContext;
    private List<AttendOutBean> mList;

    public AttendOutAdapter(Context context, List<AttendOutBean> list) {
        this.mContext = context;
        this.mList = list;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_attend_out_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(mList.get(position).getAtime_out());


        // The comma test comes first. Without any comma the full address is shown, and with three
        // or more parts only the third is shown, so "x,y,z" shows "z".
        if (mList.get(position).getAddress_out().contains(",") && mList.get(position).getAddress_out().split(",").length >= 3) {
            viewHolder.address.setText(mList.get(position).getAddress_out()
                    .split(",")[2]);
        } else {
            viewHolder.address.setText(mList.get(position).getAddress_out());
        }

        // The row icon is the same for every record.
        viewHolder.iv.setBackgroundResource(R.drawable.attend_out_item);
        // A null or empty picture list hides the thumbnail. It has to be hidden explicitly because
        // a recycled row may still show an earlier record's image.
        if (mList.get(position).getPic() == null || mList.get(position).getPic().size() == 0) {
            viewHolder.img.setVisibility(View.GONE);
        } else {
            viewHolder.img.setVisibility(View.VISIBLE);
            // Only the first picture is shown, loaded from its real file path by
            // UtilsTool.imageload.
            FileBean fileBean = mList.get(position).getPic().get(0);
            UtilsTool.imageload(mContext, viewHolder.img, fileBean.getFile_real_path());
        }


        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    class ViewHolder {
        private TextView time;
        private TextView address;
        private ImageView iv;
        private ImageView img;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.list_attendout_time);
            address = (TextView) view.findViewById(R.id.list_attendout_adderss);
            iv = (ImageView) view.findViewById(R.id.list_attendout_iv);
            img = (ImageView) view.findViewById(R.id.list_attendout_img);
        }
    }

}
