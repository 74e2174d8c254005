/*
 * Renders the processing record of a flow as two row kinds. Step rows show handler, timestamps,
 * state and opinion, and clip rows stand for steps that carry a voice or video recording.
 * getItemViewType picks the kind by whether the audio is empty, and getView inflates and binds the
 * matching holder. Handler avatars come from the user list, matched on uid. Clip rows here only
 * show a label and icon and have no click handling.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FlowChartBean;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class ApplyForMoreVoiceAdapter extends BaseAdapter {

    private ArrayList<FlowChartBean> chartBeans;
    private Context mContext;
    /**
     * Holds only the latest step-row bind. Clip rows use a local holder instead.
     */
    private ViewHolder holder = null;
    private List<UserBean> useBeans;

    public ApplyForMoreVoiceAdapter(Context context, ArrayList<FlowChartBean> chartBeans, List<UserBean> userBeans) {
        this.mContext = context;
        this.chartBeans = chartBeans;
        useBeans = userBeans;
    }

    @Override
    public int getCount() {
        return chartBeans.size();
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
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Declaring two types gives the list separate recycle pools, so the convertView cast in
        // getView matches the layout of that type.
        return TextUtils.isEmpty(chartBeans.get(position).getAudio()) ? 0 : 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlowChartBean flowChartBean = chartBeans.get(position);

        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flowchart_meassage, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The step number comes from the bean, not from the row position.
            holder.step.setText("第" + flowChartBean.getStep() + "步:");
            // cur_app and cur_app_user are each "id|name" or a plain value. The name half is shown
            // when it is present.
            if (flowChartBean.getCur_app().split("\\|").length >= 2) {
                holder.process.setText(flowChartBean.getCur_app().split("\\|")[1]);
            } else {
                holder.process.setText(flowChartBean.getCur_app());
            }
            String uid = flowChartBean.getCur_app_user();
            if (flowChartBean.getCur_app_user().split("\\|").length >= 2) {
                uid = flowChartBean.getCur_app_user().split("\\|")[0];
                holder.name.setText(flowChartBean.getCur_app_user().split("\\|")[1]);
            } else {
                holder.name.setText(flowChartBean.getCur_app_user());
            }
            // Cleared first, so a recycled row does not keep the previous handler's avatar when no
            // user matches.
            holder.imageView.setImageDrawable(null);
            for (UserBean userbean : useBeans) {
                if (userbean.getUid().equals(uid)) {
                    UtilsTool.imageload_Circle(mContext, holder.imageView, userbean.getAvatar());
                }
            }
            String utime = flowChartBean.getUtime();
            // Keeps only the segment after the first bar when there is one. Otherwise the whole
            // utime string is used.
            if (flowChartBean.getUtime().split("\\|").length >= 2) {
                utime = flowChartBean.getUtime().split("\\|")[1];
            }
            // Step "1" reads its start time as created, and every later step reads it as received.
            if (flowChartBean.getStep().equalsIgnoreCase("1")) {
                holder.utime.setText("创建于:" + flowChartBean.getBegintime());
                holder.begintime.setText("转交于:" + utime);
            } else {
                holder.utime.setText("接收于:" + flowChartBean.getBegintime());
                holder.begintime.setText("转交于:" + utime);
            }
            // All three time lines are reset to visible first, so each state below hides only what
            // it needs, whatever the recycled view had hidden.
            holder.utime.setVisibility(View.VISIBLE);
            holder.begintime.setVisibility(View.VISIBLE);
            holder.handletime.setVisibility(View.VISIBLE);
            // For example, "2" hides all three times, "3" blanks the received time, and "4" shows
            // the completion time. Codes not listed fall into the last branch, which shows
            // completed with a duration.
            if (flowChartBean.getState().equals("0")) {
                holder.state.setText("办理中");
                holder.begintime.setVisibility(View.GONE);
                holder.handletime.setVisibility(View.GONE);
            } else if (flowChartBean.getState().equals("1")) {
                holder.state.setText("已转交");
                holder.handletime.setText("用时:" + flowChartBean.getHandle_time());
            } else if (flowChartBean.getState().equals("2")) {
                holder.state.setText("未接收");
                holder.utime.setVisibility(View.GONE);
                holder.begintime.setVisibility(View.GONE);
                holder.handletime.setVisibility(View.GONE);
            } else if (flowChartBean.getState().equals("3")) {
                holder.state.setText("已转交");
                holder.utime.setText("接收于:");
            } else if (flowChartBean.getState().equals("4")) {
                holder.state.setText("已办结");
                holder.utime.setText("接收于:");
                holder.begintime.setText("办结于:" + utime);
            } else {
                holder.state.setText("已办结");
                holder.begintime.setText("办结于:" + utime);
                holder.handletime.setText("用时:" + flowChartBean.getHandle_time());
            }

            // A clip row with a time that follows draws its own line, so this row's line hides.
            holder.view2.setVisibility(position + 1 < chartBeans.size() && getItemViewType(position + 1) == 1
                    && !chartBeans.get(position + 1).getUtime().isEmpty() ? View.GONE : View.VISIBLE);
            // Shows the opinion block only when the step has opinion text.
            if (!TextUtils.isEmpty(flowChartBean.getView())) {
                holder.idea_ll.setVisibility(View.VISIBLE);
                holder.idea_tv.setText(flowChartBean.getView());
            } else {
                holder.idea_ll.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            ViewHolder1 holder1;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flowchart_voice, null);
                holder1 = new ViewHolder1(convertView);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            // A non-empty utime is read at index 1 directly, so it needs a bar: "x|10:20" shows
            // "10:20".
            if (!flowChartBean.getUtime().isEmpty()) {
                holder1.time2.setVisibility(View.VISIBLE);
                holder1.time2.setText(flowChartBean.getUtime().split("\\|")[1]);
                holder1.view1.setVisibility(View.VISIBLE);
            } else {
                holder1.time2.setVisibility(View.GONE);
                holder1.view1.setVisibility(View.GONE);
            }
            String name = flowChartBean.getCur_app_user();
            if (flowChartBean.getCur_app_user().split("\\|").length >= 2) {
                name = flowChartBean.getCur_app_user().split("\\|")[1];
            }
            // audio holds one "path|duration" pair. The file part decides video or voice, and the
            // duration goes into the label.
            if (flowChartBean.getAudio().split("\\|")[0].contains(".mp4")) {
                holder1.record_tv.setText(name + "的视频审批" + flowChartBean.getAudio().split("\\|")[1] + "”");
                holder1.imageView.setBackgroundResource(R.drawable.record_video);
                holder1.record_iv.setVisibility(View.GONE);
            } else {
                holder1.record_iv.setVisibility(View.VISIBLE);
                holder1.record_tv.setText(name + "的语音审批" + flowChartBean.getAudio().split("\\|")[1] + "”");
                holder1.record_iv.setBackgroundResource(R.drawable.ad0);
                holder1.imageView.setBackgroundResource(R.drawable.record_voice);
            }
        }

        return convertView;
    }

    class ViewHolder1 {
        private ImageView record_iv;
        private ImageView imageView;
        private TextView record_tv;
        private TextView time2;
        private View view1;

        public ViewHolder1(View view) {
            record_iv = (ImageView) view.findViewById(R.id.flowchart_msg_record_iv);
            imageView = (ImageView) view.findViewById(R.id.flowchart_image);
            record_tv = (TextView) view.findViewById(R.id.flowchart_msg_record_tv);
            time2 = (TextView) view.findViewById(R.id.flowchart_msg_time2);
            // Here field view1 maps to id view, while the step holder's view2 maps to id view1.
            view1 = view.findViewById(R.id.view);
            view.setTag(this);
        }
    }

    class ViewHolder {
        private TextView process;
        private TextView step;
        private CircleImageView imageView;
        private TextView name;
        private TextView state;
        private LinearLayout idea_ll;
        private TextView idea_tv;
        private TextView utime;
        private TextView begintime;
        private TextView handletime;
        private View view2;


        public ViewHolder(View view) {
            process = (TextView) view.findViewById(R.id.flowchart_msg_process);
            step = (TextView) view.findViewById(R.id.flowchart_msg_step);
            imageView = (CircleImageView) view.findViewById(R.id.civ_gapp_headPic);
            name = (TextView) view.findViewById(R.id.flowchart_msg_name);
            state = (TextView) view.findViewById(R.id.flowchart_msg_state);
            idea_ll = (LinearLayout) view.findViewById(R.id.flowchart_msg_ll_idea);
            idea_tv = (TextView) view.findViewById(R.id.flowchart_msg_idea);
            utime = (TextView) view.findViewById(R.id.flowchart_msg_time);
            begintime = (TextView) view.findViewById(R.id.flowchart_begintime);
            handletime = (TextView) view.findViewById(R.id.flowchart_handletime);
            view2 = view.findViewById(R.id.view1);
            view.setTag(this);
        }
    }
}
