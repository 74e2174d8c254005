/*
 * Renders a list of PlanBean items as a vertical timeline, each row showing time, name, icon and a
 * point marker, with alternating backgrounds and connector bars around the point. The list arrives
 * through setList after construction, and until then the adapter reports no rows. getView reuses
 * the holder, picks bar visibility from the row position, and draws the point either from the
 * item's little_img as a circle image or from a morning or afternoon drawable chosen by type.
 */
package com.alvino.ui.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.PlanBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;
import com.bumptech.glide.Glide;

import java.util.List;

public class WidgetTodayPlanAdapter extends BaseAdapter {
    /**
     * Kept across getView calls, so a type that is neither "am" nor "pm" reuses the previous row's
     * drawable, or 0 before any was set.
     */
    private int drawableId;
    private Context context;
    private List<PlanBean> list;

    /**
     * Only stores the reference; it does not call notifyDataSetChanged.
     */
    public void setList(List<PlanBean> list) {
        this.list = list;
    }

    public WidgetTodayPlanAdapter(Context context){
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows before setList.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.widget_item_todayworks_plan, null);
            viewHolder = new ViewHolder(convertView);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row keeps its old background; even positions are
        // light grey, odd ones white.
        if (position%2==0){
            convertView.setBackgroundColor(Color.parseColor("#f5f6f7"));
        }else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The first row hides plan_bar1 and the last hides plan_bar2 so the connector stops at
        // both ends; with three rows, row 0 shows bar2 only, row 1 both, row 2 bar1 only.
        if (position==0){
            viewHolder.plan_bar1.setVisibility(View.INVISIBLE);
            viewHolder.plan_bar2.setVisibility(View.VISIBLE);
        }else if (position==this.list.size()-1){
            viewHolder.plan_bar1.setVisibility(View.VISIBLE);
            viewHolder.plan_bar2.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.plan_bar1.setVisibility(View.VISIBLE);
            viewHolder.plan_bar2.setVisibility(View.VISIBLE);
        }
        // With one row, position 0 is both first and last, but the first branch alone would leave
        // bar2 visible, so both are hidden here.
        if (getCount()==1){
            viewHolder.plan_bar1.setVisibility(View.INVISIBLE);
            viewHolder.plan_bar2.setVisibility(View.INVISIBLE);
        }
        final PlanBean planBean=list.get(position);
        viewHolder.plan_time.setText(planBean.getTime());
        viewHolder.plan_time.setText(planBean.getTime());

        if (TextUtils.isEmpty(planBean.getLittle_img())){
            if (planBean.getType().equals("am")){
                drawableId =R.drawable.todayworks_morning;
            }else if (planBean.getType().equals("pm")){
                drawableId =R.drawable.todayworks_afternoon;
            }
            // Cancels any Glide load still pending on the recycled view, so a late circle image
            // cannot overwrite the drawable set next.
            Glide.clear(viewHolder.plan_point);
            viewHolder.plan_point.setBackgroundResource(drawableId);
        }else {
            UtilsTool.imageload_Circle(context,viewHolder.plan_point,planBean.getLittle_img());
        }

        viewHolder.tv_todayValues.setText(planBean.getName());
        UtilsTool.imageload(context,viewHolder.plan_icon, planBean.getImg());
        return convertView;
    }
    class ViewHolder {
        private TextView plan_time;
        private CircleImageView plan_point;
        private ImageView plan_icon,plan_bar1,plan_bar2;
        private TextView tv_todayValues;
        /**
         * The holder tags the view itself, which is what the else branch in getView reads back.
         */
        public ViewHolder(View convertView) {
            tv_todayValues = (TextView) convertView.findViewById(R.id.tv_todayValues);
            plan_time = (TextView) convertView.findViewById(R.id.tv_todayworks_item);
            plan_point= (CircleImageView) convertView.findViewById(R.id.iv_todaywork_point);
            plan_icon = (ImageView) convertView.findViewById(R.id.iv_todayicon);
            plan_bar1 = (ImageView) convertView.findViewById(R.id.iv_bar);
            plan_bar2 = (ImageView) convertView.findViewById(R.id.iv_bar2);
            convertView.setTag(this);
        }
    }
}
