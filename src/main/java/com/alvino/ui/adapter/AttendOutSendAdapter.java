/*
 * Feeds a grid of up to nine picked picture paths, followed by an add tile while fewer than nine
 * are present. Each picture cell shows a delete button that removes its path from the shared list
 * and reports through MySendItemClick. The adapter does not refresh itself after a removal.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvino.R;
import com.alvino.inferface.MySendItemClick;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class AttendOutSendAdapter extends BaseAdapter {

    private List<String> mList = null;
    private Activity mContext;
    private LayoutInflater inflater;
    private int widthPixels;
    private MySendItemClick itemClick;

    public AttendOutSendAdapter(Activity context, List<String> list, MySendItemClick itemClick) {
        this.mContext = context;
        this.mList = list;
        this.itemClick = itemClick;
        inflater = LayoutInflater.from(context);
        // Each cell's side is a quarter of the screen width less 35dp of spacing. With a 1080px
        // screen and 105px for 35dp, (1080 - 105) / 4 gives 243 after integer division.
        widthPixels = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 35)) / 4;
    }

    @Override
    public int getCount() {
        // Nine paths give nine cells. Fewer paths add one cell for the add tile, so three paths
        // give four cells.
        return mList.size() == 9 ? mList.size() : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newsay_picture, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.newsay_picture_iv);
            // The square size is set only when a cell is inflated, and recycled cells keep it.
            holder.iv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, widthPixels));
            holder.del = (ImageView) convertView
                    .findViewById(R.id.newsay_picture_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position just past the last path is the add tile, which hides the delete button.
        if (mList.size() != 9 && position == mList.size()) {
            holder.del.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.add_photo_icon_perss).into(holder.iv);
        } else {
            UtilsTool.imageload(mContext,holder.iv,mList.get(position).toString());
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    itemClick.DelitemClick();

                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        private ImageView del;
        private ImageView iv;
    }

}
