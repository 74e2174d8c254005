/*
 * Shows a company attendance summary from a JSON object: title and image, an "attended/total"
 * count with a ring progress, and a grid of status categories. The constructor stores the context
 * and JSON, then getView inflates the layout, finds the views, styles the ring, calls setData and
 * finally adds the layout. setData parses data_info into an Attend_Statistic_CompanyBean and
 * chooses between the statistics block and the no-data text. Tapping a category opens a detail
 * screen, and the "more" text opens the full statistics screen.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.Attend_Statistic_CompanyBean;
import com.alvino.model.Attend_Statistic_DataBean;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.ui.adapter.StatisticAdapter;
import com.alvino.ui.content.AttendStatisticActivity;
import com.alvino.ui.content.AttendStatisticDetailsActivity;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendWidget extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener{
    private View attendWidget;
    private LayoutInflater mInflater;
    private TextView attendTile,attendMore,attendNodata;
    private GridView gridView;
    private ImageView attendImageView;
    private JSONObject object;
    private Attend_Statistic_CompanyBean companyBeen;
    private Context mContext;
    private StatisticAdapter statisticAdapter;
    private RelativeLayout relative_attend;
    private TextView statistic_num;
    private RoundLoadProgressView progressView;
    public AttendWidget(Context context, JSONObject object) {
        super(context);
        this.mContext=context;
        this.object=object;
        getView();
    }

    @SuppressLint("NewApi")
    public void getView(){
        // Inflation happens only while mInflater is still null, so a later getView call reuses the
        // same inflated layout.
        if (mInflater==null){
            mInflater = LayoutInflater.from(getContext());
            attendWidget = mInflater.inflate(R.layout.widget_apphub_attend, null);
        }
        attendTile = (TextView) attendWidget.findViewById(R.id.title);
        attendImageView = (ImageView) attendWidget.findViewById(R.id.image);
        attendMore = (TextView) attendWidget.findViewById(R.id.more);
        attendNodata = (TextView) attendWidget.findViewById(R.id.nodata);
        relative_attend = (RelativeLayout) attendWidget.findViewById(R.id.relative_attend);


        statistic_num =  (TextView) attendWidget.findViewById(R.id.statistic_comp_num);
        progressView = (RoundLoadProgressView) attendWidget.findViewById(R.id.statistic_comp_progress);
        progressView.setStyle(progressView.FILL);
        // The 3 dp ring width is converted to pixels for the current screen density.
        progressView.setRoundWidth(DisplayUtil.dip2px(getContext(),3.0F));
        progressView.setRoundProgressColor(getResources().getColor(R.color.today_blue));
        gridView = (GridView) attendWidget.findViewById(R.id.statistic_comp_gv);

        attendMore.setOnClickListener(this);
        setData();
        addView(attendWidget);
    }

    public void setData(){
        // org.json getString throws JSONException when a key is missing; the catch only prints it,
        // so for example a missing "name" leaves the image loaded but the title and grid unset.
        try {
            UtilsTool.imageload(getContext(), attendImageView, object.getString("img"));
            attendTile.setText(object.getString("name").toString());
            // data_info is read as a string from org.json and parsed with fastjson into the bean.
            companyBeen= JSON.parseObject(object.getString("data_info"), Attend_Statistic_CompanyBean.class);
            //没有数据
            if (companyBeen.getData()==null || companyBeen.getData().size()==0){
                // Null or empty data hides the statistics block and shows the no-data text
                // instead.
                relative_attend.setVisibility(GONE);
                attendNodata.setVisibility(VISIBLE);
            }else {
                relative_attend.setVisibility(VISIBLE);
                attendNodata.setVisibility(GONE);
                // The cast requires the widget to have been created with an Activity as its
                // context.
                statisticAdapter = new StatisticAdapter((Activity) getContext());
                initData();
                // initData runs first so the adapter already holds its data when the grid receives
                // it.
                gridView.setAdapter(statisticAdapter);
                gridView.setOnItemClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // With chuqinrenshu "45" and user_all "50" this shows "45/50" and sets ring max 50 and
        // progress 45; a non-numeric value makes Integer.valueOf throw NumberFormatException,
        // which the JSONException catch does not handle.
        statistic_num.setText(companyBeen.getChuqinrenshu()+"/"+companyBeen.getUser_all());
        progressView.setRoundMax(Integer.valueOf(companyBeen.getUser_all()));
        progressView.setRoundProgress(Integer.valueOf(companyBeen.getChuqinrenshu()));
        statisticAdapter.setDate(Integer.valueOf(companyBeen.getUser_all()), companyBeen.getData());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes the same list given to the adapter; a category whose num is
        // "0" shows a toast instead of opening an empty detail screen.
        if (companyBeen.getData().get(position).getNum().equals("0")){
            Toast.makeText(mContext,"没有人员",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(mContext,AttendStatisticDetailsActivity.class);
            intent.putExtra("title",companyBeen.getData().get(position).getSname());
            intent.putExtra("data",companyBeen.getData().get(position).getRemark());
            intent.putExtra("type","0");
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only attendMore is registered with this listener.
        switch (v.getId()){
            case R.id.more:
                Intent intent = new Intent(mContext,AttendStatisticActivity.class);
                mContext.startActivity(intent);
        }
    }
}
