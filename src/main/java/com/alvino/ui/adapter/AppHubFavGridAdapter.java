/*
 * Backs the favourites grid, where each cell shows a FavorBean's image and name. The flag string
 * switches between showing the whole list (empty flag) and capping the grid at four cells (any
 * other value). setListData changes the flag and setmList swaps the list, and both call
 * notifyDataSetChanged so the grid redraws. Cells are recycled through a GViewHolder kept in the
 * view's tag.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class AppHubFavGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<FavorBean> mList;
    private String flag;//判断是否是编辑界面  不是编辑界面保持不变

    public List<FavorBean> getmList() {
        return mList;
    }
    /**
     * Keeps the given reference rather than a copy, so the caller and the adapter share one list
     * from then on.
     */
    public void setmList(List<FavorBean> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    public AppHubFavGridAdapter(Context context, List<FavorBean> list,String flag1) {
        mContext = context;
        mList = list;
        flag = flag1;
    }

    public void setListData(String flag1) {
        flag = flag1;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The flag must be non-null, since isEmpty is called on it. With six items, an empty flag
        // gives 6 cells and a non-empty flag gives min(6, 4) = 4. With two items both cases give
        // 2.
        return flag.isEmpty()? mList.size()  :(mList.size() < 4 ? mList.size() : 4);

    }



    @Override
    public FavorBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Starts as null and is always assigned by one of the two branches below before it is
        // used.
        GViewHolder holder = null;

        if (convertView == null) {
            holder = new GViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fav_grid, null);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.app_item_iv2);
            holder.tv = (TextView) convertView
                    .findViewById(R.id.app_item_tv4);

            convertView.setTag(holder);
        } else {
            holder = (GViewHolder) convertView.getTag();
        }
        UtilsTool.imageload(mContext,holder.iv, mList.get(position).getImg());
        holder.tv.setText(mList.get(position).getAname());

        return convertView;
    }

    class GViewHolder {
        ImageView iv;
        TextView tv;
    }
}
