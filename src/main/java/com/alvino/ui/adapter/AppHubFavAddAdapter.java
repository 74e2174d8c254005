/*
 * Adapts a list of AddFavBean entries for picking items to add to the home page. Each row shows an
 * icon and a label. An entry with a non-null tname shows that name with a static marker in place
 * of a checkbox, while any other entry shows its aname and a checkbox that mirrors its checked
 * field. When built with flag 1, rows are also styled by level, and level-0 rows get the
 * background colour and no icon. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AddFavBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 首页添加自定义模块
 */
public class AppHubFavAddAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddFavBean> getfavBeans;

    /**
     * Stays 0 when the two-argument constructor is used, and then getView skips the level-based
     * styling entirely.
     */
    private int flag;

    public AppHubFavAddAdapter(Context context, List<AddFavBean> list) {
        mContext = context;
        getfavBeans = list;
    }

    public AppHubFavAddAdapter(Context context, List<AddFavBean> list, int flag1) {
        mContext = context;
        getfavBeans = list;
        flag = flag1;
    }

    @Override
    public int getCount() {
        return getfavBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; on a non-empty list an out-of-range position still
        // throws IndexOutOfBoundsException.
        return getfavBeans.size() == 0 ? null :getfavBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_addfav_list, null);
            
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.tv_addfav);
            holder.mIcon = (ImageView) convertView
                    .findViewById(R.id.iv_addfav);
            holder.mCheckBox=(CheckBox)convertView.findViewById(R.id.cb_check_checkbox);
            holder.img=(TextView)convertView.findViewById(R.id.tv_check_img);
            //防止某个Item父布局的复用 导致背景色异常
            holder.linearLayout=(LinearLayout)convertView.findViewById(R.id.app_LinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddFavBean fb = getfavBeans.get(position);
        UtilsTool.imageload(mContext,holder.mIcon, fb.getImg());
        // Both branches set the visibility of the checkbox and the marker, so a recycled row never
        // keeps the controls of the entry it showed before.
        if(fb.getTname()!=null){
            holder.mTextView.setText(fb.getTname());
            holder.mCheckBox.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);


        }else{
            holder.mTextView.setText(fb.getAname());
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(fb.checked);
            holder.img.setVisibility(View.GONE);
        }
        //判断是选择导航还是应用
        if(flag==1){
            if(fb.getLevel()==0){//导航
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColor));
                holder.mIcon.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);

            }else{
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));;
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);


            }
        }

        return convertView;
    }


    class ViewHolder {
        private CheckBox mCheckBox;
        private TextView mTextView;
        private ImageView mIcon;
        private TextView img;
        private LinearLayout linearLayout;

    }

}
