/*
 * Slices one page out of a larger FavorBean list for a paged grid. The constructor copies the
 * items for the given page index into its own list, and getCount, getItem and getView work only on
 * that slice. Each cell shows an item's image and aname, and views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class AppHubPagerAdapter extends BaseAdapter {
    private List<FavorBean> mFavBeans = new ArrayList<FavorBean>();
    private Context mContext;
    /**
     * Number of items per page, so page n covers indices n*8 through n*8+7.
     */
    public static final int APP_PAGE_SIZE = 8;

    public AppHubPagerAdapter(Context context, List<FavorBean> FavBeans,
                              int page) {
        mFavBeans = FavBeans;
        mContext = context;
        // A fresh list holds the slice, so later changes to the caller's list do not reach this
        // adapter.
        this.mFavBeans = new ArrayList<FavorBean>();
        int i = page * APP_PAGE_SIZE;
        int iEnd = i + APP_PAGE_SIZE;
        // The loop also stops at the end of the source list, so the last page can be short. With
        // 19 items, page 2 spans indices 16 to 18 and holds 3 items, and page 3 holds none.
        while ((i < FavBeans.size()) && (i < iEnd)) {
            mFavBeans.add(FavBeans.get(i));
            i++;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mFavBeans.get(position);
    }

    @Override
    public int getCount() {
        return mFavBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fav_grid, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.app_item_iv2);
            holder.textView2 = (TextView) convertView
                    .findViewById(R.id.app_item_tv4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UtilsTool.imageload(mContext,holder.imageView,
                mFavBeans.get(position).getImg());
        holder.textView2.setText(mFavBeans.get(position).getAname());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
    }
}
