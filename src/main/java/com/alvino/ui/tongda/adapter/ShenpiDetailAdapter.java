/*
 * Feeds a ListView with one row per ShenpiDetailBean, each row showing four text fields. getView
 * inflates a row only when no recycled view is offered. It keeps the row's TextViews in a
 * ViewHolder stored as the view's tag, so later calls only rebind text.
 */
package com.alvino.ui.tongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.ShenpiDetailBean;

import java.util.List;

/**
 * 审批工作列表：工作名称、流程名称、当前步骤、办理状态
 */
public class ShenpiDetailAdapter extends BaseAdapter {

    /**
     * The list is held by reference and not copied, so changes made to it show only after the
     * owner calls notifyDataSetChanged.
     */
    private List<ShenpiDetailBean> noticeBeans;
    private Context context;

    public ShenpiDetailAdapter(List<ShenpiDetailBean> noticeBeans, Context context) {
        this.noticeBeans = noticeBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot and not its bean when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder tag, so findViewById runs once per
        // inflated row, not on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_shenpi_detail, null);
            holder.runName = (TextView) convertView.findViewById(R.id.shenpi_run_name);
            holder.flowName = (TextView) convertView.findViewById(R.id.shenpi_flow_name);
            holder.prcsName = (TextView) convertView.findViewById(R.id.shenpi_prcs_name);
            holder.opFlag = (TextView) convertView.findViewById(R.id.shenpi_op_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the bean at position on each call, so the row always reflects the list's current
        // content at that index.
        ShenpiDetailBean bean = noticeBeans.get(position);
        holder.runName.setText(bean.getRun_name());
        holder.flowName.setText(bean.getFlow_name());
        holder.prcsName.setText(bean.getPRCS_NAME());
        holder.opFlag.setText(bean.getOP_FLAG_DESC());
        return convertView;
    }

    class ViewHolder {
        TextView runName, flowName, prcsName, opFlag;
    }
}
