/*
 * Shows the rows of a JSON array, parsed once in the constructor, as list items with a circular
 * avatar and up to three text lines. A type string fixed per adapter picks the layout of every
 * row: type "0" shows name, department, optional content and str, while type "1" shows either a
 * period with start, end and reason or a dated entry with an address. For type "1" the choice is
 * made per row by whether the object has an "hours" key.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

public class StatisticDetailsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private JSONArray data;
    private String type;

    /**
     * The data string is parsed here, so the array never changes after construction.
     */
    public StatisticDetailsAdapter(Context mcontext, String data, String type) {
        this.mContext = mcontext;
        this.inflater = LayoutInflater.from(mcontext);
        this.data = JSON.parseArray(data.toString());
        this.type=type;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_statistic_lv, viewGroup, false);
            holder.textView1 = (TextView) view.findViewById(R.id.tv_chitem_textView1);
            holder.textView2 = (TextView) view.findViewById(R.id.tv_chitem_textView2);
            holder.textView3 = (TextView) view.findViewById(R.id.tv_chitem_textView5);
            holder.icon = (CircleImageView) view.findViewById(R.id.cb_chitem_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject Object=data.getJSONObject(i);
        holder.icon.setVisibility(View.VISIBLE);
        // Type "0" rows use each object's own avatar; any other type shows, on every row, the
        // value Cfg.loadStr keeps under "avatar", defaulting to empty.
        UtilsTool.imageload_Circle(mContext, holder.icon, type.equals("0") ? Object.getString("avatar") : Cfg.loadStr(mContext, "avatar", ""));
        if(type.equalsIgnoreCase("0")){//上下班
            holder.textView1.setText(Object.getString("name").toString()+" ("+Object.getString("dept")+")");
            // Visibility is set both ways because a recycled row may have hidden this line for an
            // object without content.
            if (Object.containsKey("content")){
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2.setText(Object.getString("content").toString());
            } else {
                holder.textView2.setVisibility(View.GONE);
            }
            holder.textView3.setText(Object.getString("str"));
        }else{
            if(type.equalsIgnoreCase("1")&&Object.containsKey("hours")){//请假
                holder.textView1.setText("开始于:"+Object.getString("starts"));
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2.setText("结束与:"+Object.getString("ends"));
                // An empty or absent str shows the fallback text after the label instead of a bare
                // label.
                holder.textView3.setText("原因:"+((!TextUtils.isEmpty(Object.getString("str"))? Object.getString("str"):"未填写")));
                holder.textView3.setVisibility(View.VISIBLE);
            }else if(type.equalsIgnoreCase("1")){//出差
                // fastjson's getString returns null for a missing key, so absent week or time add
                // nothing: {date: D, week: W, time: T} gives "D(W) T", while {date: D} gives just
                // "D".
                String week = Object.getString("week") == null ? "" : ("(" + Object.getString("week") + ")");
                String time = Object.getString("time") == null ? "" : (" " + Object.getString("time"));
                holder.textView1.setText(Object.getString("date")+ week + time);
                holder.textView2.setVisibility(View.GONE);
                holder.textView3.setText(Object.containsKey("address") ? Object.getString("address") : Object.getString("str"));
                // Blank text after trimming hides the line so the row does not keep an empty gap.
                if (TextUtils.isEmpty(holder.textView3.getText().toString().trim())) {
                    holder.textView3.setVisibility(View.GONE);
                } else {
                    holder.textView3.setVisibility(View.VISIBLE);
                }
            }
        }

        // For a type other than "0" or "1", only the avatar is bound and the text views keep
        // whatever a recycled row held.
        return view;
    }

    class ViewHolder{
        TextView textView1;
        TextView textView2;
        TextView textView3;
        CircleImageView icon;
    }
}
