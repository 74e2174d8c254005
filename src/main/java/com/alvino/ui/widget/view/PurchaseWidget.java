/*
 * Lists the entries of the "data" JSON array string inside "data_info". The "more" button and item
 * taps both go through BaseActivity, using the "gapp_id" from the same object. The constructor
 * runs the inherited setData(JSONObject), then setData(), and only then attaches the more
 * listener.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.adapter.WidgetPurchaseAdapter;

import org.json.JSONException;
import org.xutils.common.util.DensityUtil;

public class PurchaseWidget extends ListWidget implements AdapterView.OnItemClickListener {
	private org.json.JSONObject object;
	private WidgetPurchaseAdapter mPurchaseAdapter;
	/**
	 * Set only when data_info has a non-empty "gapp_id"; otherwise it stays null and the more
	 * button is hidden.
	 */
	private String gapp_id;

	public PurchaseWidget(Context context, org.json.JSONObject bObject) {
		super(context);
		object = bObject;
		setData(object);
		setData();
		tvMore.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((BaseActivity) PurchaseWidget.this.getContext())
					.IntentListGapp(gapp_id);
		}
	};

	public void setData() {
		try {
			org.json.JSONObject data_info = object.optJSONObject("data_info");
			if (!TextUtils.isEmpty(data_info.getString("gapp_id"))) {
				gapp_id = data_info.getString("gapp_id");
			} else {
				tvMore.setVisibility(View.GONE);
			}
			// The array text is parsed twice, once to test for emptiness and once for the adapter;
			// an empty string or "[]" both give the no-data view.
			if (!TextUtils.isEmpty(data_info.getString("data"))
					&& JSON.parseArray(data_info.getString("data")).size() != 0) {
				listView.setVisibility(View.VISIBLE);
				listView.setDividerHeight(DensityUtil.dip2px(1.0F));
				tvNodata.setVisibility(View.GONE);
				mPurchaseAdapter = new WidgetPurchaseAdapter(getContext(),
						JSON.parseArray(data_info.getString("data")));
				listView.setAdapter(mPurchaseAdapter);
				listView.setOnItemClickListener(PurchaseWidget.this);
			} else {
				listView.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// getString throws on a missing key, so setup stops at the failing step and the
			// exception is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item is read back as a fastjson object, and its "did" is sent with the
		// widget-wide gapp_id.
		com.alibaba.fastjson.JSONObject jsonobject = (com.alibaba.fastjson.JSONObject) parent
				.getItemAtPosition(position);
		((BaseActivity) getContext()).IntentCreateGapp(gapp_id,
				jsonobject.getString("did"));
	}
}
