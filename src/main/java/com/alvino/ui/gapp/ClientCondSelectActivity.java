/*
 * Loads the fields of one gapp and lets the user tick which ones to filter on, then opens the
 * condition screen with the chosen ones. getJson fetches the table with flag "1", stores its name,
 * table id and items, and binds the items to the list. Each tap toggles one item's select flag.
 * The title button copies the selected items into GSelectBean objects and passes them as JSON with
 * the ids and title.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.GSelectBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.ui.adapter.ClientSelectAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.List;

public class ClientCondSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mSelect;
	private ListView mListView;
	private ClientSelectAdapter mClientSelectAdapter;
	/**
	 * Starts empty, so a tap on the title button before loading ends shows the no-selection
	 * dialog.
	 */
	private List<NewItemBean> itemBeans = new ArrayList<NewItemBean>();
	private String gappid, tabid, title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		mSelect = (TextView) findViewById(R.id.textTitleRight);
		mSelect.setText("选择");
		mSelect.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_listview);
		gappid = getIntent().getStringExtra("gapp_id");
		getJson();
	}

	/**
	 * Shows a progress dialog, which both callbacks dismiss before doing anything else.
	 */
	private void getJson() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("gapp_id", gappid);
		params.put("op", "add");
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php",params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				GappTableBean bean = JSON.parseObject(
						responseObj.toString(), GappTableBean.class);
				title = bean.getMain().getGapp_name();
				tabid = bean.getMain().getTab_id();
				itemBeans = bean.getMain().getItem();
				// 去掉自带条件
				for (int j = 0; j < itemBeans.size(); j++) {
					if (itemBeans.get(j).getCOL_NAME().equals("客户编号")) {
						itemBeans.remove(j);
						break;
					}

				}
				// 创建adapter
				
				mClientSelectAdapter = new ClientSelectAdapter(
						ClientCondSelectActivity.this,
						itemBeans);
				mListView.setAdapter(mClientSelectAdapter);
				mListView.setOnItemClickListener(listener);
				
			}
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				MyDialogTool.showSigleDialog(ClientCondSelectActivity.this, "当前无法查询",
						getString(R.string.text_right), false);
			}

		});
	}
	MyDialogTool.DialogCallBack mDialogCallBack = new MyDialogTool.DialogCallBack() {
		@Override
		public void setOnConfrimListener() {
			AppManager.getAppManager().finishActivity();
		}

		@Override
		public void setOnCancelListener() {

		}

	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Flips the flag on the shared bean itself, so onClick sees the choice;
			// notifyDataSetChanged redraws the rows.
			NewItemBean b = (NewItemBean) parent.getAdapter().getItem(position);
			if (!b.getSelect()) {
				b.setSelect(true);
			} else {
				b.setSelect(false);
			}
			mClientSelectAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textTitleRight:
			// Keeps list order, and copies only name, id, type and ktype; operator and values are
			// set later on the condition screen.
			List<GSelectBean> beans = new ArrayList<GSelectBean>();
			for (int i = 0; i < itemBeans.size(); i++) {
				if (itemBeans.get(i).getSelect()) {
					GSelectBean bean = new GSelectBean();
					bean.setName(itemBeans.get(i).getCOL_NAME());
					bean.setCol_id(itemBeans.get(i).getCOL_ID());
					bean.setCol_type(itemBeans.get(i).getCOL_TYPE());
					bean.setCol_ktype(itemBeans.get(i).getCOL_KTYPE());
					beans.add(bean);
				}
			}
			// With nothing ticked, a dialog is shown instead of opening the next screen.
			if (beans.size() == 0) {
				MyDialogTool.showSigleDialog(ClientCondSelectActivity.this,
						"请选择筛选条件", getString(R.string.text_right), false);
			} else {
				Intent intent = new Intent(this, ClientCondActivity.class);
				intent.putExtra("gselect", JSON.toJSONString(beans));
				intent.putExtra("gselect_id", gappid);
				intent.putExtra("gselect_tabid", tabid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
