/*
 * Lists Wi-Fi entries with their names, a check box for each entry and a marker on any entry whose
 * getRoute_Mac value equals netMac. Rows are recycled through a ViewHolder that attaches itself as
 * the view's tag in its constructor.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AttendWIFIBean;

import java.util.List;

public class AttendWIFIAdapter extends BaseAdapter {

    private Context context;
    private List<AttendWIFIBean> listWifiBeans;
    /**
     * Compared against each entry's getRoute_Mac value. A null here matches no entry.
     */
    private String netMac;

    public AttendWIFIAdapter(List<AttendWIFIBean> listWifiBeans, Context context, String netMac) {
        this.listWifiBeans = listWifiBeans;
        this.context = context;
        this.netMac = netMac;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (listWifiBeans == null || listWifiBeans.size() == 0) ? 0 : listWifiBeans.size();
    }

    @Override
    public AttendWIFIBean getItem(int position) {
        return listWifiBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_attend_wifi, viewGroup, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(listWifiBeans.get(position).getWifi_name());
        if (listWifiBeans.get(position).getRoute_Mac().equals(netMac)) {//当前在使用的netMac
            viewHolder.tv_useWIFI_now.setText("当前连接wifi");
            viewHolder.tv_useWIFI_now.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
            // not they carry it.
            viewHolder.tv_useWIFI_now.setVisibility(View.INVISIBLE);

        }

        viewHolder.cb_choice.setChecked(listWifiBeans.get(position).isBl_isCheak());
        return view;
    }

    final class ViewHolder {

        private TextView tv_name;
        private TextView tv_useWIFI_now;
        private CheckBox cb_choice;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_useWIFI_now = (TextView) view.findViewById(R.id.tv_useWIFI_now);
            cb_choice = (CheckBox) view.findViewById(R.id.cb_choice);
            // Setting the tag here is what lets getView read the holder back from a recycled view.
            view.setTag(this);
        }
    }
}
