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
     * Replaces the list reference and redraws at once.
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

    /**
     * Changes only the display mode. The list is left as it is.
     */
    public void setListData(String flag1) {
        flag = flag1;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // An empty flag shows the whole list. Any other flag caps the grid at 4 cells: 10 items
        // show 4, 3 items show 3. A null flag throws here.
        return flag.isEmpty()? mList.size()  :(mList.size() < 4 ? mList.size() : 4);

    }



    @Override
    public FavorBean getItem(int paramInt) {
        return mList.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {

        return (long) paramInt;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {

        GViewHolder holder = null;

        if (paramView == null) {
            holder = new GViewHolder();
            paramView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fav_grid, null);
            holder.iv = (ImageView) paramView
                    .findViewById(R.id.app_item_iv2);
            holder.tv = (TextView) paramView
                    .findViewById(R.id.app_item_tv4);

            paramView.setTag(holder);
        } else {
            holder = (GViewHolder) paramView.getTag();
        }
        // Both fields are set on every bind, so recycled cells show the current item.
        UtilsTool.imageload(mContext,holder.iv, mList.get(paramInt).getImg());
        holder.tv.setText(mList.get(paramInt).getAname());

        return paramView;
    }

    class GViewHolder {
        ImageView iv;
        TextView tv;
    }
}
