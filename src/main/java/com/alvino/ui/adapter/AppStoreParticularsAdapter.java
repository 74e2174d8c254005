/*
 * Feeds a list of picture thumbnails from an array of image addresses, loading each one through
 * UtilsTool.imageload, and opens ImageActivity when a thumbnail is tapped. Each tap passes the
 * separate pbs string under "picurl" and the tapped index under "position", so the viewer gets the
 * whole set and can start at the chosen picture.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvino.R;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.UtilsTool;

/**
 * 应用商店 图片浏览适配器
 */
public class AppStoreParticularsAdapter extends BaseAdapter {
    /**
     * Image addresses, one per row. Its length is the row count, and getView reads it by position.
     */
    private String[] pics;
    private Context context;
    /**
     * Passed unchanged to the viewer under "picurl". It is not parsed here.
     */
    private String pbs;

    public AppStoreParticularsAdapter(String[] pics, Context context, String pbs) {
        this.pics = pics;
        this.context = context;
        this.pbs = pbs;
    }
    @Override
    public int getCount() {
        return pics.length;
    }

    @Override
    public Object getItem(int arg0) {
        return pics[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.item_appstore_particulars_list, null);
            holder.img=(ImageView)view.findViewById(R.id.particulars_img);
            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }
        UtilsTool.imageload(context,holder.img,pics[position]);
        // A new listener is set on every bind, so a recycled row opens the position it now shows,
        // not the one it was built for.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(context, ImageActivity.class);
                intent.putExtra("picurl",pbs);
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        return view;
    }
    class ViewHolder
    {
        ImageView img;
    }
}
