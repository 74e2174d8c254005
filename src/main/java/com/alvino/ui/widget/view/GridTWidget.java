/*
 * Renders a two-column grid of entries from the JSON object's data_info array, with a header and a
 * no-data label. getView inflates a fresh layout on each call, hides the more link, fixes the grid
 * at two columns and calls setData. setData fills the header and then either shows the grid backed
 * by WidgetGridTAdapter or shows the no-data label. A tap reads the tapped item's gapp_id and
 * hands it to the hosting BaseActivity's IntentListGapp.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.adapter.WidgetGridTAdapter;
import com.alvino.utils.UtilsTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两列网格 Widget，点击打开应用列表
 * 
 * 
 */
public class GridTWidget extends LinearLayout implements AdapterView.OnItemClickListener {

	private LineGridView myGridView;
	private View GridTWidget;
	private TextView Tile;
	private ImageView ImageView;
	private TextView Nodata;
	private JSONObject object;

	public GridTWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		getView();
	}

	@SuppressLint("NewApi")
	public void getView() {
		GridTWidget = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_layout_gridview, null);
		Tile = (TextView) GridTWidget.findViewById(R.id.title);
		ImageView = (ImageView) GridTWidget.findViewById(R.id.image);
		GridTWidget.findViewById(R.id.more).setVisibility(View.GONE);
		Nodata = (TextView) GridTWidget.findViewById(R.id.nodata);
		myGridView = (LineGridView) GridTWidget.findViewById(R.id.gridView);
		myGridView.setNumColumns(2);
		setData();
		addView(GridTWidget);
	}

	private void setData() {
		try {
			UtilsTool.imageload(getContext(), ImageView,
					object.getString("img"));
			Tile.setText(object.getString("name").toString());
			// Missing or empty data_info leaves only the header and the no-data label visible.
			if (object.optJSONArray("data_info") == null
					|| object.getJSONArray("data_info").length() == 0) {

				myGridView.setVisibility(View.GONE);
				Nodata.setVisibility(View.VISIBLE);
			} else {

				myGridView.setVisibility(View.VISIBLE);
				Nodata.setVisibility(View.GONE);

				// data_info is parsed again with fastjson, so the adapter holds fastjson objects,
				// which onItemClick casts back.
				JSONArray jsonArray = JSON.parseArray(object
						.getString("data_info"));

				myGridView.setAdapter(new WidgetGridTAdapter(jsonArray,
						getContext()));
				myGridView.setOnItemClickListener(this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The hosting context must be a BaseActivity; otherwise the cast throws
		// ClassCastException.
		com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) parent
				.getItemAtPosition(position);
		((BaseActivity) getContext()).IntentListGapp(jsonObject
				.getString("gapp_id"));
	}

}
