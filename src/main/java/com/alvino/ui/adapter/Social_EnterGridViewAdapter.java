/*
 * Supplies SocialPics images to item_social_gridview cells and sets each image's height from the
 * screen width. The constructor reads the display metrics and, for flags 4 and 9, computes
 * widthPixels before any view is built. Each ViewHolder applies that value as the image height
 * when its cell is first inflated, and getView then loads the picture for the position into the
 * cached ImageView.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvino.R;
import com.alvino.model.SocialPics;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class Social_EnterGridViewAdapter extends BaseAdapter {
    private DisplayMetrics displayMetrics;
    private Context context;
    private List<SocialPics> listPics;
    /**
     * Image height in pixels. Only flags 4 and 9 assign it; any other flag leaves it at its
     * default value.
     */
    private int widthPixels;


    public int getWidthPixels() {
        return widthPixels;
    }

    /**
     * Subtracts 63dp from the screen width and divides the rest by 3 for flag 4 or by 4 for flag
     * 9. For example, on a 1080px-wide screen where 63dp converts to 189px, flag 4 gives (1080 -
     * 189) / 3 = 297. displayMetrics must already be set.
     */
    public void setWidthPixels(int flag) {
        if (flag == 4) {
            widthPixels = (displayMetrics.widthPixels - DisplayUtil.dip2px(context, 63.0F)) / 3;
        } else if (flag == 9) {
            widthPixels = (displayMetrics.widthPixels - DisplayUtil.dip2px(context, 63.0F)) / 4;
        }
    }

    public Social_EnterGridViewAdapter(Context context, List<SocialPics> listPics, int flagStyle) {
        this.context = context;
        this.listPics = listPics;
        // The metrics are read before setWidthPixels, which depends on them.
        displayMetrics = context.getResources().getDisplayMetrics();
        // Flag 1 only reads the current value and assigns nothing.
        if (flagStyle == 1) {
            getWidthPixels();
        } else {
            setWidthPixels(flagStyle);
        }
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list gives 0.
        return listPics.size() != 0 ? listPics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views keep the height set when they were inflated, so a later setWidthPixels
        // call affects only newly inflated cells.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_social_gridview, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UtilsTool.imageload(context, viewHolder.imageView, listPics.get(position).getPic());
        return convertView;
    }


    class ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_gridview_item);
            // The width fills the parent and the height equals widthPixels as it stands when this
            // holder is created.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthPixels));
            view.setTag(this);
        }

    }
}
