/*
 * Lists the entries of a JSON array passed as the "cishu" intent string, showing each entry's
 * "address" and "atime". initView parses the array and attaches the adapter only when the extra is
 * non-empty, so with no extra the list never gets an adapter and cishu stays null. Each row is
 * built in getView, which reuses recycled rows through a ViewHolder stored in the view's tag.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.ui.base.BaseActivity;

public class AttendStatisticWaiqinActivity extends BaseActivity{
    class ViewHolder {
        TextView textView1 ;//地址
        TextView textView2 ;
        TextView textView3 ;//时间
    }
    private ListView listview;

    private TextView mTitle;
    /**
     * Parsed array of entries; getCount and getView read it directly.
     */
    private JSONArray cishu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }

    public void initView() {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        listview = (ListView) findViewById(R.id.lv_listview);
        mTitle.setText("详情");

        if(!TextUtils.isEmpty(getIntent().getStringExtra("cishu"))){
            // JSON.parseArray throws if the extra is not a JSON array.
            cishu = JSON.parseArray(getIntent().getStringExtra("cishu"));
            listview.setAdapter(mBaseAdapter);
        }
    }

    BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Only called after the adapter is attached, which happens after cishu is parsed.
            return cishu.size();
        }

        @Override
        public Object getItem(int position) {
            return cishu.get(position);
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
                convertView = LayoutInflater.from(AttendStatisticWaiqinActivity.this).inflate(R.layout.item_statistic_lv, parent, false);
                holder.textView1 = (TextView) convertView.findViewById(R.id.tv_chitem_textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.tv_chitem_textView2);
                // textView3 is bound to the tv_chitem_textView5 view, not a view named textView3.
                holder.textView3 = (TextView) convertView.findViewById(R.id.tv_chitem_textView5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A missing "address" or "atime" key gives null, which TextView shows as empty text.
            JSONObject Object = cishu.getJSONObject(position);
            holder.textView1.setText(Object.getString("address"));
            holder.textView3.setText(Object.getString("atime"));
            return convertView;
        }
    };
}
