/*
 * Builds one row per approval step of a flow. Each row looks up the handler's avatar and
 * department in the user list by uid, maps the step's state code to a label and icon, and expands
 * any recorded clips into child bars inside the row. Tapping a clip bar plays the clip through
 * MediaManager with a frame animation, or starts VideoPlayActivity for ".mp4" paths. The adapter
 * keeps the one animating indicator in animView, so starting a new clip resets the previous one.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FlowChartBean;
import com.alvino.model.UserBean;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.tool.VideoPlayActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ApplyForCreateActivityAdapter extends BaseAdapter {

    /**
     * Steps in display order. Its size is the row count, and getView reads it by position.
     */
    private ArrayList<FlowChartBean> chartBeans;
    private Context mContext;
    /**
     * Kept as a field but reassigned on every getView call, so it only ever refers to the row
     * being bound.
     */
    private ViewHolder holder = null;

    /**
     * Users that resolve each step's handler uid to an avatar, a name and a department.
     */
    private List<UserBean> useBeans;

    public ApplyForCreateActivityAdapter(Context context, ArrayList<FlowChartBean> chartBeans, List<UserBean> userBeans) {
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
        // Type 0 is a step without audio and type 1 a step with audio. Both types inflate the same
        // layout in getView.
        return TextUtils.isEmpty(chartBeans.get(position).getAudio()) ? 0 : 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlowChartBean flowChartBean = chartBeans.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_applyfor_create, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // cur_app_user is either a bare value or "uid|name". For example, "42|Li" gives uid "42"
        // and shows "Li", while a plain "Li" is used as both the uid and the displayed text.
        String uid = flowChartBean.getCur_app_user();
        if (flowChartBean.getCur_app_user().split("\\|").length >= 2) {
            uid = flowChartBean.getCur_app_user().split("\\|")[0];
            holder.name.setText(flowChartBean.getCur_app_user().split("\\|")[1]);
        } else {
            holder.name.setText(flowChartBean.getCur_app_user());
        }
        Boolean isExist = false;
        String strDepart = "";
        // The loop does not break, so if several users share the uid, the last match sets the
        // avatar and the department.
        for (UserBean userbean : useBeans) {
            if (userbean.getUid().equals(uid)) {
                isExist = true;
                UtilsTool.imageload_Circle(mContext, holder.imageView, userbean.getAvatar(), userbean.getName(), flowChartBean.getUid());

                strDepart = userbean.getPname();
            }
        }

        // With no matching user the department is cleared, and the avatar call gets an empty image
        // address and the raw cur_app_user value instead of a user's name.
        if (!isExist) {
            holder.flowchart_msg_part.setText("");
            UtilsTool.imageload_Circle(mContext, holder.imageView, "", flowChartBean.getCur_app_user(), flowChartBean.getUid());
        } else {
            holder.flowchart_msg_part.setText("(" + strDepart + ")");
        }

        // Codes "1" and "3" show the forwarded label in orange, and "0" and "2" clear both label
        // and icon. Any other code, including unlisted ones, shows the completed label in green.
        // getState must be non-null, or equals throws.
        if (flowChartBean.getState().equals("1") || flowChartBean.getState().equals("3")) {
            holder.tv_state.setText("已转交");
            holder.tv_state.setTextColor(Color.parseColor("#ff8b00"));
            holder.iv_state.setImageResource(R.drawable.apply_turn);
        } else if (flowChartBean.getState().equals("0") || flowChartBean.getState().equals("2")) {
            holder.iv_state.setImageResource(0);
            holder.tv_state.setText("");
        } else {
            holder.tv_state.setText("已办结");
            holder.tv_state.setTextColor(Color.parseColor("#00d276"));
            holder.iv_state.setImageResource(R.drawable.apply_agree);
        }

        if (TextUtils.isEmpty(flowChartBean.getAudio())) {
            holder.audio_layout.setVisibility(View.GONE);
        } else {
            holder.audio_layout.setVisibility(View.VISIBLE);
            // A recycled row still holds the clip bars of its previous step, so they are removed
            // before this step's clips are added.
            holder.audio_layout.removeAllViews();
            // Audio is "paths|durations", each side comma-separated and paired by index. For
            // example, "a.amr,b.mp4|5,12" yields two bars, "a.amr|5" and "b.mp4|12".
            String[] split = flowChartBean.getAudio().split("\\|");
            final String[] path = split[0].split(",");
            String[] time = split[1].split(",");
            for (int j = 0; j < path.length; j++) {
                setAudioLayout(holder.audio_layout, path[j] + "|" + time[j], flowChartBean.getCur_app_user());
            }
        }
        if (!TextUtils.isEmpty(flowChartBean.getView())) {
            holder.textview.setVisibility(View.VISIBLE);
            holder.textview.setText("审批意见:  " + flowChartBean.getView());
        } else {
            holder.textview.setVisibility(View.GONE);
        }

        // Only the segment after the first bar is shown, converted from a pattern with seconds to
        // one without. With no bar the time line is hidden.
        if (flowChartBean.getUtime().split("\\|").length >= 2) {
            holder.utime.setVisibility(View.VISIBLE);
            String time = DateUtils.StringToFormat(flowChartBean.getUtime().split("\\|")[1], "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm");
            holder.utime.setText(time);
        } else {
            holder.utime.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_state;
        private TextView tv_state;
        private CircleImageView imageView;
        private TextView name;
        private TextView flowchart_msg_part;
        private TextView utime;
        private LinearLayout audio_layout;
        private TextView textview;

        public ViewHolder(View view) {
            imageView = (CircleImageView) view.findViewById(R.id.civ_gapp_headPic);
            name = (TextView) view.findViewById(R.id.flowchart_msg_name);
            utime = (TextView) view.findViewById(R.id.flowchart_msg_time);
            audio_layout = (LinearLayout) view.findViewById(R.id.audio_layout);
            textview = (TextView) view.findViewById(R.id.tv);
            flowchart_msg_part = (TextView) view.findViewById(R.id.flowchart_msg_part);
            tv_state = (TextView) view.findViewById(R.id.tv_applyfor_create_state);
            iv_state = (ImageView) view.findViewById(R.id.iv_applyfor_create_state);
            view.setTag(this);
        }
    }

    /**
     * The single clip indicator that is currently animating. It is shared by all clip bars, so
     * only one shows the playing animation at a time.
     */
    private View animView;

    /**
     * path is one "file|duration" pair built in getView. nameStr is the raw cur_app_user, cut to
     * its name half when it contains a bar.
     */
    public void setAudioLayout(LinearLayout layout, final String path, String nameStr) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_apply_create_voice, null);
        ImageView record_iv = (ImageView) view.findViewById(R.id.flowchart_msg_record_iv);
        ImageView imageView = (ImageView) view.findViewById(R.id.flowchart_image);
        TextView record_tv = (TextView) view.findViewById(R.id.flowchart_msg_record_tv);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout);
        String name = nameStr;
        if (name.split("\\|").length >= 2) {
            name = nameStr.split("\\|")[1];
        }
        // A file part containing ".mp4" counts as video: the label says video and the indicator is
        // hidden. Otherwise the clip is voice, and the indicator shows its static frame.
        if (path.split("\\|")[0].contains(".mp4")) {
            record_tv.setText(name + "的视频审批" + path.split("\\|")[1] + "”");
            imageView.setBackgroundResource(R.drawable.record_video);
            record_iv.setVisibility(View.GONE);
        } else {
            record_iv.setVisibility(View.VISIBLE);
            record_tv.setText(name + "的语音审批" + path.split("\\|")[1] + "”");
            record_iv.setBackgroundResource(R.drawable.ad0);
            imageView.setBackgroundResource(R.drawable.record_voice);
        }
        // The bar is 50dp high with a 7dp bottom margin, converted to pixels by DensityUtil so it
        // keeps its size across screen densities.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(50));
        params.setMargins(0, 0, 0, DensityUtil.dip2px(7));
        linearLayout.setLayoutParams(params);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Resets any indicator left animating by an earlier tap before the new clip
                // starts.
                if (animView != null) {
                    animView.setBackgroundResource(R.drawable.ad0);
                    animView = null;
                }
                if (path.split("\\|")[0].contains(".mp4")) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("path", path.split("\\|")[0]);
                    mContext.startActivity(intent);
                } else {
                    // Finds the indicator inside the tapped bar and swaps in the animation
                    // drawable. The cast below needs that background to be an AnimationDrawable.
                    animView = v.findViewById(R.id.flowchart_msg_record_iv);
                    animView.setBackgroundResource(R.drawable.animation_play_anim);
                    AnimationDrawable anim = (AnimationDrawable) animView.getBackground();
                    anim.start();

                    // On completion, whatever animView holds at that moment returns to the static
                    // frame. If another clip was tapped in the meantime, that is the newer
                    // indicator.
                    MediaManager.playSound(path.split("\\|")[0], new MediaPlayer.OnCompletionListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (animView != null) {
                                animView.setBackground(mContext.getResources().getDrawable(R.drawable.ad0));
                            }
                        }
                    });
                }

            }
        });
        // Bars are appended, so clips appear in the same order as in the audio string.
        layout.addView(view);
    }
}
