/*
 * Builds grid cells from a fastjson array, where each object gives an icon img, a num with its
 * unit, and a desc caption. The number and unit share one TextView: a SpannableString draws the
 * number large and the unit smaller and grey. getView reuses recycled cells through a ViewHolder
 * tag and reads the object at the position on each bind.
 */
package com.alvino.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.utils.UtilsTool;

public class WidgetGridTAdapter extends BaseAdapter {

    private JSONArray mJSONArray;
    private Context mContext;
    private LayoutInflater mInflater;

    public WidgetGridTAdapter(JSONArray jsonArray, Context context) {
        mJSONArray = jsonArray;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is the array size, and the array is read again on each bind, so later changes
        // to it show after notifyDataSetChanged.
        return mJSONArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mJSONArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.widget_item_grid_t, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.widget_item_grid_t_iv);
            holder.num = (TextView) convertView.findViewById(R.id.widget_item_grid_t_tv_num);
            holder.cont = (TextView) convertView.findViewById(R.id.widget_item_grid_t_tv_cont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = mJSONArray.getJSONObject(position);

        UtilsTool.imageload(mContext, holder.mImageView, jsonObject.getString("img"));
        String str = jsonObject.getString("num");
        // A null or empty num falls back to "0", so the number span below always covers at least
        // one character.
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        // Large number followed by a smaller grey unit
        SpannableString sp = new SpannableString(str + jsonObject.getString("unit"));
        // The spans split at the end of the number. For example, num "12" and unit "h" give "12h":
        // range 0–2 gets 28dp text, and range 2–3 gets the grey colour and 14dp. The true flag
        // makes the sizes dp rather than pixels.
        sp.setSpan(new AbsoluteSizeSpan(28, true), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The unit is read from the object again for each end index; both reads return the same
        // string, so the colour span and the size span cover the same range.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str.length(), (str + jsonObject.getString("unit")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(14, true), str.length(), (str + jsonObject.getString("unit")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.num.setText(sp);
        // desc goes into the caption below the number.
        holder.cont.setText(jsonObject.getString("desc"));
        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
        private TextView num;
        private TextView cont;
    }
}
