/*
 * Binds a list of attendance statistic beans to grid cells, each showing a name, a count and a
 * progress bar. The caller hands over a total and the bean list together through setDate, which
 * refreshes the grid; until then getCount reports zero rows. Each cell measures its bean's count
 * against that shared total and picks the bar's drawable from the bean's state.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.Attend_Statistic_DataBean;

import java.util.List;

public class StatisticAdapter extends BaseAdapter {
    private List<Attend_Statistic_DataBean> attendStatisticDataBeanList;

    private Context mcontext;
    private LayoutInflater inflater;
    /**
     * Shared progress maximum for every cell; stays 0 until setDate supplies it.
     */
    private int sum = 0;
    private Drawable orange;
    private Drawable blue;

    public StatisticAdapter(Context mcontext) {
        this.mcontext = mcontext;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return attendStatisticDataBeanList == null ? 0 : attendStatisticDataBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return attendStatisticDataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Sets the total and the list together, then notifies so every visible cell rebinds with the
     * new pair.
     */
    public void setDate(int sum,List<Attend_Statistic_DataBean> attendStatisticDataBeanList) {
        this.attendStatisticDataBeanList = attendStatisticDataBeanList;
        this.sum = sum;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_statistic_gv, viewGroup, false);
            viewHolder.name = (TextView) view.findViewById(R.id.statistic_name);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.statistic_progress);
            viewHolder.num = (TextView) view.findViewById(R.id.statistic_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Attend_Statistic_DataBean statistic_dataBean = attendStatisticDataBeanList.get(i);
        viewHolder.name.setText(statistic_dataBean.getSname());
        viewHolder.num.setText(statistic_dataBean.getNum());
        // Both drawables are resolved on every bind; the fields only keep the pair from the latest
        // call.
        orange = mcontext.getResources().getDrawable(R.drawable.attend_progress_orange);
        blue = mcontext.getResources().getDrawable(R.drawable.attend_progress_blue);
        // Max is set before progress because ProgressBar clamps progress to its current max; with
        // sum 20 and num 5 the bar fills a quarter.
        viewHolder.progressBar.setMax(sum);
        viewHolder.progressBar.setProgress(Integer.valueOf(statistic_dataBean.getNum()));
        // A state other than "0" or "1" leaves the drawable untouched, so a recycled cell keeps
        // the look of the row that used it before.
        if (statistic_dataBean.getState().equals("0")) {
            viewHolder.progressBar.setProgressDrawable(orange);
        } else if (statistic_dataBean.getState().equals("1")) {
            viewHolder.progressBar.setProgressDrawable(blue);
        }
        return view;
    }

    /**
     * Caches the three child views so a recycled cell skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView name;
        private ProgressBar progressBar;
        private TextView num;
    }
}
