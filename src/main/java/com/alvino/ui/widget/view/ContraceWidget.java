/*
 * Shows the data_info array of a JSON object as a list of WidgetContraceBean rows inside a
 * ListWidget, with the no-data text when that array is missing or empty, and opens a WebActivity
 * page from the "more" text. The constructor passes the object to the inherited
 * setData(JSONObject) before calling this class's setData(), and the listView, tvNodata and tvMore
 * it uses come from ListWidget.
 */
package com.alvino.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alvino.model.WidgetContraceBean;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.widget.adapter.WidgetContraceAdapter;
import com.alvino.utils.Cfg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContraceWidget extends ListWidget implements View.OnClickListener {
    private WidgetContraceAdapter mcontreceAdapter;
    private JSONObject object;
    private Context mContext;

    public ContraceWidget(Context context, JSONObject object) {
        super(context);
        this.mContext= context;
        this.object = object;
        setData(object);
        setData();
        tvMore.setOnClickListener(this);
    }

    /**
     * 显示数据，无数据时显示提示
     */
    public void setData() {
        try {
            // The null-safe optJSONArray check runs first, so getJSONArray only runs when the
            // array exists; an array of length 0 is also treated as no data.
            if (object.optJSONArray("data_info")!=null && object.getJSONArray("data_info").length()!=0){
                listView.setVisibility(VISIBLE);
                tvNodata.setVisibility(GONE);
                // fastjson parses the same array from its string form into beans.
                List<WidgetContraceBean> contreceBean = JSON.parseArray(object.getString("data_info"), WidgetContraceBean.class);
                // The cast requires the widget to have been created with an Activity as its
                // context.
                mcontreceAdapter = new WidgetContraceAdapter((Activity) getContext(), contreceBean);
                listView.setAdapter(mcontreceAdapter);
            }else {
                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View views) {
        //更多按钮
        Intent intent = new Intent(mContext,WebActivity.class);
        // WebActivity receives request 2, a fixed aid and title, and a url built from the stored
        // "host" setting joined with a fixed path.
        intent.putExtra("request",2);
        intent.putExtra("aid","10000012");
        intent.putExtra("title","人事档案管理");
        intent.putExtra("url", Cfg.loadStr(mContext, "host", "") + "/app/hr_info/p/index.php");
        mContext.startActivity(intent);
    }

}
