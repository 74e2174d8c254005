/*
 * Fills the list area of a ListWidget with company news from the data_info array of a JSON object,
 * or shows the no-data text when that array is absent, and opens BossEyesActivity from the "more"
 * text. The constructor first passes the whole object to the inherited setData(JSONObject), then
 * calls its own setData(); listView, tvNodata and tvMore come from ListWidget.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.content.BossEyesActivity;
import com.alvino.ui.widget.adapter.WidgetCompanyNewsAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class CompanyNewsWidget extends ListWidget {
    private WidgetCompanyNewsAdapter mCompanyNewsAdapter;
    private JSONObject object;
    private Context mContext;

    public CompanyNewsWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        this.mContext= context;
        setData(object);
        setData();
        tvMore.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置数据
     */
    private void setData(){
        try {
            // optJSONArray returns null instead of throwing when the key is missing or is not an
            // array; an empty array still counts as data here.
            if (object.optJSONArray("data_info")!=null){
                listView.setVisibility(VISIBLE);
                listView.setDividerHeight(DensityUtil.dip2px(1.0F));
                tvNodata.setVisibility(GONE);
                // The org.json array is turned into text and parsed again by fastjson into the
                // JSONArray the adapter receives.
                mCompanyNewsAdapter=new WidgetCompanyNewsAdapter(getContext(), JSON.parseArray(object.getJSONArray("data_info").toString()));
                listView.setAdapter(mCompanyNewsAdapter);
            }else {
                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialized before the constructor body runs, so it is non-null when attached to tvMore.
     */
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContext.startActivity(new Intent(mContext,BossEyesActivity.class));
        }
    };
}
