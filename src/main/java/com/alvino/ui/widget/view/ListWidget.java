/*
 * Base for the list widgets: it inflates a layout with a header (image, title, add and more
 * labels), a list and a no-data label, and exposes those views as public fields. Subclasses call
 * setData(JSONObject) for the header and then fill the list themselves.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.tool.view.MyListView;
import com.alvino.utils.UtilsTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ListWidget extends LinearLayout {
	public ImageView imageView;
	public MyListView listView;
	public View widget;
	public TextView tvTile, tvNew, tvMore, tvNodata;

	public ListWidget(Context context) {
		super(context);
		// Runs inside the constructor, so every view field is set before a subclass constructor
		// body uses it.
		getView();
	}

	public void getView() {
		widget = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_layout_listview, null);
		tvTile = (TextView) widget.findViewById(R.id.title);
		imageView = (ImageView) widget.findViewById(R.id.image);
		tvNew = (TextView) widget.findViewById(R.id.add);
		tvMore = (TextView) widget.findViewById(R.id.more);
		tvNodata = (TextView) widget.findViewById(R.id.mlv_myWorks_default);
		listView = (MyListView) widget.findViewById(R.id.mlv_myWorks);
		addView(widget);
	}

	/**
	 * 显示头部
	 * @param object
	 */
	public void setData(JSONObject object) {
		try {
			// org.json getString throws on a missing key, so a missing img also skips the title
			// and add-label updates that follow.
			UtilsTool.imageload(getContext(), imageView, object.getString("img"));
			tvTile.setText(object.getString("name").toString());
			if (object.getString("data").equals("today_work")
					|| object.getString("data").equals("task")) {
				tvNew.setVisibility(View.VISIBLE);
			} else {
				tvNew.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
