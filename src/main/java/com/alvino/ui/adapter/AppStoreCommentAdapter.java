/*
 * Lists app store comments, one row per AppStoreCommentBean showing the author, time, company
 * name, message, a circular avatar and a star rating. Rows are recycled through a ViewHolder kept
 * in the view's tag. Every field is rebound on each call, so a recycled row does not keep the
 * previous comment's data.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AppStoreCommentBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * AppStore评论列表适配器
 */
public class AppStoreCommentAdapter extends BaseAdapter {
    private List<AppStoreCommentBean> caps;
    private Context context;

    public AppStoreCommentAdapter(List<AppStoreCommentBean> caps, Context context) {
        this.caps = caps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return caps.size();
    }

    @Override
    public Object getItem(int position) {
        return caps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        AppStoreCommentBean pb = caps.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_appstore_comment_list, null);
            holder.icon = (CircleImageView) view.findViewById(R.id.fg_comment_img);
            holder.username = (TextView) view.findViewById(R.id.fg_comment_username);
            holder.time = (TextView) view.findViewById(R.id.fg_comment_time);
            holder.qiye = (TextView) view.findViewById(R.id.fg_comment_qiye);
            holder.neirong = (TextView) view.findViewById(R.id.fg_comment_neirong);
            holder.ratingbar = (RatingBar) view.findViewById(R.id.fg_comment_ratingbar2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty uname falls back to the anonymous-user label, so the name line is never
        // left blank.
        if (TextUtils.isEmpty(pb.getUname())) {
            holder.username.setText("匿名用户");
        } else
            holder.username.setText(pb.getUname());
        holder.time.setText(pb.getCtime());
        holder.qiye.setText(pb.getEname());
        holder.neirong.setText(pb.getMessage());
        // The avatar is sized on every bind to a quarter of the screen width by a sixth of it, so
        // a 720-pixel screen gives 180 by 120.
        int widthPixels = DisplayUtil.getScreenWidth(context);
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(
                widthPixels / 4, widthPixels / 6));

        // Loads the avatar through the circular variant of the image loader into the
        // CircleImageView.
        UtilsTool.imageload_Circle(context,holder.icon,
                pb.getAvatar());
        // The score goes straight to setRating, and the widget clamps any value outside the bar's
        // range.
        holder.ratingbar.setRating(pb.getScore());
        return view;
    }

    class ViewHolder {
        CircleImageView icon;
        TextView username, qiye, time, neirong;
        RatingBar ratingbar;
    }
}
