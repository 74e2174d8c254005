/*
 * Shows an attendance ranking, each row with a circular avatar, a name, a time and a badge for the
 * first three places. The caller supplies the list through setDate, which refreshes the view;
 * until then there are no rows. Badges follow list position rather than any field of the bean, so
 * the list is expected to arrive already in rank order.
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
import com.alvino.model.Attend_Statistic_RankBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class StatisticRankAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Attend_Statistic_RankBean> attendStatisticRankBeenList;
    private LayoutInflater inflater;

    public StatisticRankAdapter(Context mcontext) {
        this.mcontext = mcontext;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return attendStatisticRankBeenList == null ? 0 : attendStatisticRankBeenList.size();
    }

    @Override
    public Object getItem(int i) {
        return attendStatisticRankBeenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the list and notifies, so every visible row rebinds against the new order.
     */
    public void setDate(List<Attend_Statistic_RankBean> attendStatisticRankBeenList) {
        this.attendStatisticRankBeenList = attendStatisticRankBeenList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_statistic_rank, viewGroup, false);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.statistic_rank_avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.statistic_rank_name);
            viewHolder.time = (TextView) view.findViewById(R.id.statistic_rank_time);
            viewHolder.TOP = (ImageView) view.findViewById(R.id.statistic_rank_TOP);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Attend_Statistic_RankBean rankBean = attendStatisticRankBeenList.get(i);
        // The avatar reloads on every bind, since a recycled row still shows the previous person's
        // image.
        UtilsTool.imageload_Circle(mcontext, viewHolder.avatar, rankBean.getAvatar());
        viewHolder.name.setText(rankBean.getName());
        viewHolder.time.setText(rankBean.getAttend_time());
        // Position alone picks the badge: index 0, 1 and 2 get the first, second and third
        // drawables respectively.
        switch (i){
            case 0:
                viewHolder.TOP.setBackgroundResource(R.drawable.ic_rank_top1);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.TOP.setBackgroundResource(R.drawable.ic_rank_top2);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.TOP.setBackgroundResource(R.drawable.ic_rank_top3);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            // Hiding here is required because a view recycled from one of the top three rows would
            // otherwise keep its badge visible.
            default:
                viewHolder.TOP.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Holds the four child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView time;
        private ImageView TOP;
    }
}
