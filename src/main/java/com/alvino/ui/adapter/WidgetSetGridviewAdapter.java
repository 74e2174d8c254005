/*
 * Shows a fixed grid of eight widget background choices and marks exactly one as selected. The
 * list of booleans passed in holds the checked state per position, read on every bind and rebuilt
 * on every tap, so it must already hold eight entries before the grid is drawn. A tap also stores
 * the chosen background as a 1-based number in the "bg_count" preference and refreshes the grid.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.utils.Cfg;

import java.util.List;

public class WidgetSetGridviewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The eight background drawables define both the number of cells and their order; getItem
     * returns the resource id.
     */
    private int[] bg = {R.drawable.widget_tab_bg1, R.drawable.widget_tab_bg2, R.drawable.widget_tab_bg3, R.drawable.widget_tab_bg4, R.drawable.widget_tab_bg5,
            R.drawable.widget_tab_bg6, R.drawable.widget_tab_bg7, R.drawable.widget_tab_bg8};
    private List<Boolean> booleanList;

    public WidgetSetGridviewAdapter(Context mContext, List<Boolean> list) {
        this.mContext = mContext;
        this.booleanList = list;
    }

    @Override
    public int getCount() {
        return bg.length;
    }

    @Override
    public Object getItem(int position) {
        return bg[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_widget_setting_gridview, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.bg_image);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            vh.tv1 = (TextView) convertView.findViewById(R.id.tv_color);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the first cell of each group carries a caption: position 0 starts the gradient
        // backgrounds and position 4 the single-colour ones, and the rest are blanked so recycled
        // cells lose old captions.
        if (position == 0) {
            vh.tv1.setText("渐变色");
        } else if (position == 4) {
            vh.tv1.setText("单色");
        } else {
            vh.tv1.setText("");
        }
        vh.imageView.setBackgroundResource(bg[position]);
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                booleanList.clear();
                // Rebuilds the flags with only the tapped cell true; the loop bound of 8 matches
                // the number of backgrounds.
                for (int j = 0; j < 8; j++) {
                    if (position == j)
                        booleanList.add(true);
                    else
                        booleanList.add(false);
                }
                // Stored 1-based, so tapping the fourth cell (position 3) saves "4".
                Cfg.saveStr(mContext, "bg_count", String.valueOf(position + 1));
                notifyDataSetChanged();
            }
        });

        // Reading by position means the list must hold an entry for each of the eight cells, or
        // this throws.
        vh.checkBox.setChecked(booleanList.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        TextView tv1;
    }
}
