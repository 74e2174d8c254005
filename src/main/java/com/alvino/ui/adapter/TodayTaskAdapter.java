/*
 * Binds task beans to rows showing the manager's avatar, the task name, a circular completion
 * gauge and a bar for how much of the task's time span has passed. The list arrives through
 * setList, and getCount returns zero while it is null. The bar compares now against begin and end
 * times parsed as integers, turning red once more than half the span has gone or the end is
 * passed.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.TaskBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class TodayTaskAdapter extends BaseAdapter {
    private Context context;
    private List<TaskBean> list;
    private String flag;
    /**
     * Replaces the list and notifies, so visible rows rebind.
     */
    public void setList(List<TaskBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public TodayTaskAdapter(Context context,String flag) {
        this.context = context;
        this.flag=flag;
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are unique only within the current list.
        return position;
    }

    @SuppressLint({ "ResourceAsColor", "InflateParams" }) @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_item_todayworks_task, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskBean bean=list.get(position);
        // Loads the manager's avatar into the circle view, passing getManager_name and getManager
        // along with the image.
        UtilsTool.imageload_Circle(context, holder.avater, bean.getAvatar(),bean.getManager_name(),bean.getManager());
        holder.tname.setText(bean.getTname());

        holder.works.setText(""+bean.getCompletion());

        // A full 100 switches to 14 sp, while any other value restores the size the layout gave;
        // that reset is needed because a recycled row may still carry the 14 sp.
        if(bean.getCompletion()==100){
            holder.works.setTextSize(14);
        }else{
            holder.works.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.worksTextSize);
        }
        holder.hastime.setText(bean.getManager_name());
        // Max 100 matches completion as a percentage, so completion 40 fills 40 percent of the
        // gauge.
        holder.rlpv_myWorks.setRoundMax(100);
        holder.rlpv_myWorks.setRoundProgress(bean.getCompletion());
        holder.rlpv_myWorks.setRoundProgressColor(context.getResources().getColor(R.color.today_blue));
        holder.tv_myWorks_detail2.setText(bean.getTime_has());

        //根据开始时间和结束事件计算到今天为止的时间比例
        //任务开始时间
        int begintime=Integer.parseInt(bean.getBegin_time());
        //任务当前时间
        int nowtime=Integer.parseInt(bean.getNow_time());
        //任务结束时间
        int endtime=Integer.parseInt(bean.getEnd_time());

        // The three time strings must parse as int, or parseInt throws a NumberFormatException and
        // the row cannot bind.
        int useTime=nowtime-begintime;
        int length=endtime-begintime;
        Drawable Red = context.getResources().getDrawable(R.drawable.mytask_progress_red);
        Drawable Green = context.getResources().getDrawable(R.drawable.mytask_progress_green);
        // Past the end the bar is forced to full and red, whatever the ratio would be.
        if(useTime>length){
            holder.progressBar.setProgress(100);
            holder.progressBar.setProgressDrawable(Red);
        }else{
            // Example: begin 100, now 130, end 200 gives 30 of 100, so psize 30 and green; now 180
            // gives 80 and red. With begin equal to end and now equal to begin, 0/0 is NaN, which
            // rounds to 0 and shows green.
            int psize=Math.round((float) useTime / length*100);
            holder.progressBar.setProgress(psize);
            if(psize<=50){
                holder.progressBar.setProgressDrawable(Green);
            }else if(psize>50){
                holder.progressBar.setProgressDrawable(Red);;
            }
        }
        return convertView;
    }

    class ViewHolder {
        private RoundLoadProgressView rlpv_myWorks;
        private ProgressBar progressBar;
        private CircleImageView avater;
        private TextView tname;
        private TextView works;
        private TextView hastime;
        private TextView tv_myWorks_detail2;
        /**
         * Keeps the works text size in pixels as inflated, read before any bind changes it, so
         * rows not at 100 can restore it with COMPLEX_UNIT_PX.
         */
        private float worksTextSize;
        /**
         * Looks up every child view once and stores itself as the view's tag, which getView reads
         * back for recycled views.
         */
        public ViewHolder(View convertView) {
            this.rlpv_myWorks = (RoundLoadProgressView) convertView.findViewById(R.id.rlpv_myWorks);
            this.progressBar =(ProgressBar) convertView.findViewById(R.id.pb_myWorks);
            this.avater = (CircleImageView) convertView.findViewById(R.id.iv_myWorks_headPic);
            this.tname = (TextView) convertView.findViewById(R.id.tv_myWorks_title);
            this.works = (TextView) convertView.findViewById(R.id.tv_tname);
            this.worksTextSize = this.works.getTextSize();
            this.hastime = (TextView) convertView.findViewById(R.id.tv_myWorks_detail);
            this.tv_myWorks_detail2 = (TextView) convertView.findViewById(R.id.tv_myWorks_detail2);
            convertView.setTag(this);
        }
    }
}
