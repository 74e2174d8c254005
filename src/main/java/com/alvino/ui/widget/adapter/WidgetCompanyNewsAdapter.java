/*
 * Feeds a list view with news rows built from a fastjson array, where each JSON object supplies an
 * avatar, user name, title, time, image and subject. Tapping a row's layout asks the hosting
 * BaseActivity to open the item using its app and app_did values. getView inflates item_boss_eyes
 * only when no recycled view is passed in, caches the child views in a ViewHolder stored as the
 * view's tag, and rebinds every field on each call. The adapter keeps the caller's array by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.alvino.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.UtilsTool;

public class WidgetCompanyNewsAdapter extends BaseAdapter {

    private JSONArray mJSONArray;
    private Context mContext;
    private LayoutInflater mInflater;

    public WidgetCompanyNewsAdapter(Context context, JSONArray jsonArray) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mJSONArray = jsonArray;
    }

    @Override
    public int getCount() {
        // The row count follows the array directly, so a null array makes this throw on the first
        // layout pass.
        return mJSONArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mJSONArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

//        1.创建ViewHolder实例
        ViewHolder holder;
//        2.判断convertView是否为空，是则创建，不是则取出
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null parent, so the root's XML layout_ attributes are not
            // applied and the list gives the row its own layout params.
            convertView = mInflater.inflate(R.layout.item_boss_eyes, null);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_boss_headPic);
            holder.avatarName = (TextView) convertView.findViewById(R.id.tv_boss_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_boss_content);
            holder.time1 = (TextView) convertView.findViewById(R.id.tv_boss_time1);
            holder.time = (TextView) convertView.findViewById(R.id.tv_boss_time);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.down = (ImageView) convertView.findViewById(R.id.down);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image_content = (TextView) convertView.findViewById(R.id.tv_content);

//            3.给convertView绑定tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
//        4.获取mJSONArray中的对象
        final JSONObject object = mJSONArray.getJSONObject(position);

//        5.将对象的数据赋给ViewHolder中对应的视图
        UtilsTool.imageload_Circle(mContext, holder.avatar, object.getString("avatar"), object.getString("uname"), object.getString("uid"));

        // These visibility calls run on every bind, not only at inflation, so a recycled row
        // always ends with down and time hidden and time1 shown.
        holder.down.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.time1.setVisibility(View.VISIBLE);

        holder.avatarName.setText(object.getString("uname"));
        holder.content.setText(object.getString("title"));
        holder.time1.setText(object.getString("time"));
        UtilsTool.imageload(mContext, holder.image, object.getString("app_img"));
        holder.image_content.setText(object.getString("subject"));

        // Each bind sets a new listener that replaces the old one, so a click uses the object
        // captured for this position rather than the row's previous item. The context must be a
        // BaseActivity, or the cast fails when the row is clicked.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).IntentCreateGapp(object.getString("app"), object.getString("app_did"));
            }
        });
        return convertView;
    }

    //    创建一个ViewHolder类
    class ViewHolder {
        /**
         * These fields are filled once, when a row is inflated, and reused for every later bind of
         * that row.
         */
        CircleImageView avatar;
        TextView avatarName;
        TextView content;
        ImageView image;
        TextView time;
        TextView image_content;
        LinearLayout layout;
        TextView time1;
        ImageView down;
    }

}
