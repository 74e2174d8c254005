/*
 * Renders the CRM home report block: a header with an icon and title, plus a grid of six report
 * tiles. The constructor builds the view through getView. getView wires the grid to a CRMAdapter
 * over an initially empty list and then calls setData. setData fills the header from the JSON
 * object's img and name keys and hands the data_info string to adaperNotify, which replaces the
 * adapter's list. Tapping a tile opens ClientListActivity only when that tile's priv is "1"; taps
 * on other tiles do nothing.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.CrmReportBean;
import com.alvino.model.CrmTwoBean;
import com.alvino.ui.adapter.CRMAdapter;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM首页 报表
 * 
 */
public class CrmReportWidget extends LinearLayout {

	private LayoutInflater mInflater;
	private View Widget;
	private ArrayList<CrmTwoBean> reportList = new ArrayList<CrmTwoBean>();
	private TextView Title;
	private ImageView ImageView;
	public TextView More;
	private JSONObject object;
	private GridView gv_item;
	private CRMAdapter mCrmAdapter;

	public CrmReportWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		getView();
	}

	@SuppressLint("NewApi")
	public void getView() {
		// The inflater and root layout are created only on the first call; later calls reuse the
		// same Widget and look up its children again.
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
			Widget = mInflater.inflate(R.layout.widget_crm_report, null);
		}
		Widget.findViewById(R.id.crm_item2_title_rl).setVisibility(View.GONE);
		Title = (TextView) Widget.findViewById(R.id.title);
		ImageView = (ImageView) Widget.findViewById(R.id.image);
		More = (TextView) Widget.findViewById(R.id.more);
		gv_item = (GridView) Widget.findViewById(R.id.crm_item2_gv);
		gv_item.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter starts with the empty reportList; adaperNotify later swaps in the parsed
		// list through setList.
		mCrmAdapter = new CRMAdapter(getContext(), reportList);
		gv_item.setAdapter(mCrmAdapter);
		gv_item.setOnItemClickListener(gv_item_ClickListener);
		setData();
		addView(Widget);
	}

	public void setData() {
		try {
			UtilsTool.imageload(getContext(), ImageView,
					object.getString("img"));
			Title.setText(object.getString("name").toString());
			More.setVisibility(View.GONE);
			adaperNotify(object.getString("data_info"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 构建成新的data_info
	public void adaperNotify(String str) {
		ArrayList<CrmTwoBean> list = new ArrayList<CrmTwoBean>();
		// data_info is parsed as one object holding six sub-beans. Each gets its drawable id, and
		// then they are added in a fixed display order (qzkh, khgl, khht, khfk, khhf, xsxs) that
		// differs from the order in which the icons are assigned.
		CrmReportBean bean = JSON.parseObject(str, CrmReportBean.class);
		bean.getQzkh().setRes_id(R.drawable.crm_report_qzkh);
		bean.getKhgl().setRes_id(R.drawable.crm_report_khgl);
		bean.getXsxs().setRes_id(R.drawable.crm_report_xsxs);
		bean.getKhht().setRes_id(R.drawable.crm_report_khht);
		bean.getKhfk().setRes_id(R.drawable.crm_report_khfk);
		bean.getKhhf().setRes_id(R.drawable.crm_report_khhf);
		list.add(bean.getQzkh());
		list.add(bean.getKhgl());
		list.add(bean.getKhht());
		list.add(bean.getKhfk());
		list.add(bean.getKhhf());
		list.add(bean.getXsxs());
		mCrmAdapter.setList(list);
		mCrmAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击跳转
	 */
	AdapterView.OnItemClickListener gv_item_ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CrmTwoBean bean = (CrmTwoBean) parent.getItemAtPosition(position);
			if (bean.getPriv().equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getContext(), ClientListActivity.class);
				intent.putExtra("gapp_url", bean.getGapp_id());
				intent.putExtra("title", bean.getGapp_name());
				getContext().startActivity(intent);
			}
		}
	};

}
