/*
 * Shows a grid of app entries parsed from data_info into WidgetOfficeBean, capped at 16, with a
 * more link for the rest. getView inflates once, looks up the views and calls setData. setData
 * keeps the full parsed list in BeanMore and, when it holds more than 16 entries, copies the first
 * 16 into Bean for display. Tapping a cell copies its fields into a FavorBean and passes it to the
 * hosting BaseActivity's IntentApp. Tapping more opens AppHubNavOfficeMoreActivity with the title
 * and the full list.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.model.WidgetOfficeBean;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.AppHubNavOfficeMoreActivity;
import com.alvino.ui.widget.adapter.WidgetGridAdapter;
import com.alvino.utils.UtilsTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用网格 Widget，最多显示16个，其余通过“更多”查看
 * 
 * 
 */
public class GridWidget extends LinearLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private LayoutInflater mInflater;
	private LineGridView myGridView;
	private View Widget;
	private TextView Tile;
	private ImageView ImageView;
	private TextView More;
	private TextView Nodata;
	private JSONObject object;
	private List<WidgetOfficeBean> Bean = new ArrayList<WidgetOfficeBean>();
	private List<WidgetOfficeBean> BeanMore;
	private Context mContext;

	public GridWidget(Context context, JSONObject object) {
		super(context);
		this.mContext = context;
		this.object = object;
		getView();
	}

	@SuppressLint("NewApi")
	public void getView() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
			Widget = mInflater.inflate(R.layout.widget_layout_gridview, null);
		}
		Tile = (TextView) Widget.findViewById(R.id.title);
		ImageView = (ImageView) Widget.findViewById(R.id.image);
		More = (TextView) Widget.findViewById(R.id.more);
		Nodata = (TextView) Widget.findViewById(R.id.nodata);
		myGridView = (LineGridView) Widget.findViewById(R.id.gridView);
		setData();
		addView(Widget);
	}

	@SuppressWarnings("deprecation")
	public void setData() {
		try {
			UtilsTool.imageload(getContext(), ImageView,
					object.getString("img"));
			Tile.setText(object.getString("name").toString());
			// Missing or empty data_info hides both the grid and the more link and shows the
			// no-data label.
			if (object.optJSONArray("data_info") == null
					|| object.getJSONArray("data_info").length() == 0) {
				More.setVisibility(View.GONE);
				myGridView.setVisibility(View.GONE);
				Nodata.setVisibility(View.VISIBLE);
			} else {
				myGridView.setVisibility(View.VISIBLE);
				Nodata.setVisibility(View.GONE);
				BeanMore = JSON.parseArray(object.getString("data_info"),
						WidgetOfficeBean.class);

				// The more link stays visible only in this branch. With 20 entries the grid shows
				// the first 16 and keeps more; with exactly 16 it shows them all and hides more.
				if (BeanMore.size() > 16) {
					// subList is a view of BeanMore; addAll copies those 16 references into Bean.
					Bean.addAll(BeanMore.subList(0, 16));
					// Both adapter constructions cast the context to Activity, so the widget must
					// be created with an Activity context.
					myGridView.setAdapter(new WidgetGridAdapter(
							(Activity) getContext(), Bean));
				} else {
					More.setVisibility(View.GONE);
					myGridView.setAdapter(new WidgetGridAdapter(
							(Activity) getContext(), BeanMore));
				}
				myGridView.setOnItemClickListener(this);
				More.setOnClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter, so position indexes whichever list is shown and never
		// goes beyond the first 16.
		WidgetOfficeBean bean = (WidgetOfficeBean) parent.getAdapter().getItem(
				position);
		FavorBean fb = new FavorBean();
		fb.setPath_url(bean.getPath_url());
		fb.setCode_type(bean.getCode_type());
		fb.setAname(bean.getAname());
		fb.setImg(bean.getImg());
		fb.setAid(bean.getAid());
		fb.setTid("");
		((BaseActivity) mContext).IntentApp(fb, fb.getType(), fb.getAname(),
				position);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, AppHubNavOfficeMoreActivity.class);
		intent.putExtra("name", Tile.getText().toString().trim());
		Bundle bundle = new Bundle();
		// The full list is passed instead of the truncated Bean, so the more screen sees every
		// entry; the cast requires the parsed list to be Serializable.
		bundle.putSerializable("bean", (Serializable) BeanMore);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
