/*
 * Shows a read-only detail view of one gapp record, identified by the did and gapp_id extras.
 * initView reads the extras and creates the Utils_CustomView helper. requestData then fetches the
 * record, which RequestDate delivers as a GappTableBean. The helper builds one column view per
 * main item with dividers, and optional rows open each detail table in GappSlaveTableDetail. All
 * fields are disabled at the end. Activity results are forwarded to the helper.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.MainTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRDetailActivity extends BaseActivity {
	private Context mContext;
	private MainTableBean mainTableBean;
	private LinearLayout mLayout;
	private Utils_CustomView customViewUtils;

	protected String TAG = QRDetailActivity.class.getSimpleName();
	private String gapp_id = "";
	private String did = "";
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_create);
		mContext = QRDetailActivity.this;
		initView();
		requestData();
	}

	private void initView() {
		did = getIntent().getStringExtra("did");
		gapp_id = getIntent().getStringExtra("gapp_id");
		mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		// The gapp_name extra is shown only until the response's gapp_name replaces it.
		mTitle.setText(getIntent().getStringExtra("gapp_name"));
		customViewUtils = new Utils_CustomView(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is handed to customViewUtils after the base class has seen it.
		customViewUtils.callBackData(requestCode, resultCode, data);
	}

	private ArrayList<NewItemBean> mList;

	private void requestData() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("op", "edit");
		params.put("gapp_id", gapp_id);
		params.put("did", did);
		// Sends flag 1 and op edit together with both ids. The listener receives an already parsed
		// GappTableBean rather than raw text, and the cast in onSuccess depends on that wrapper.
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestDate(GappTableBean.class, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
				GappTableBean bean = (GappTableBean) responseObj;
				mainTableBean = bean.getMain();
				mTitle.setText(mainTableBean.getGapp_name());
				// Both ids are set on the helper before any createColumn call.
				customViewUtils.setDid(did);
				customViewUtils.setGapp_id(gapp_id);
				mList = (ArrayList<NewItemBean>) mainTableBean.getItem();
				for (int i = 0; i < mList.size(); i++) {
					mLayout.addView(customViewUtils.createColumn(mList.get(i)));
					mLayout.addView(customViewUtils.createLineView());
				}
				final List<ClientManageDetailBean> detail = bean.getDetail();
				// The detail section, with its 明细信息 title and one row per table, appears only when
				// detail is non-null and non-empty.
				if (detail != null && detail.size() != 0) {
					TextView tView = customViewUtils.createNormalTextView("明细信息", 333);
					mLayout.addView(tView);
					mLayout.addView(customViewUtils.createLineView());
					for (int i = 0; i < detail.size(); i++) {
						TextView view = customViewUtils.createNormalTextView(detail.get(i).getTab_name(), i);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The tag is read as an int index into detail. Each row here was
								// created with its position i as the second argument.
								int num = (int) v.getTag();
								Intent intent = new Intent(mContext, GappSlaveTableDetail.class);
								// The item list is cast to Serializable to travel in the intent,
								// so it must be serializable at runtime.
								intent.putExtra("data", (Serializable) detail.get(num).getItem());
								intent.putExtra("title", detail.get(num).getTab_name());
								intent.putExtra("tableid", detail.get(num).getTab_id());
								intent.putExtra("gapp_id", gapp_id);
								intent.putExtra("is_delete", "0");// 默认为0不可修改
								intent.putExtra("is_edit", "0");// 默认为0不可修改
								intent.putExtra("is_new", "0");// 默认为0不可修改
								intent.putExtra("did", did);
								startActivity(intent);
							}
						});
						mLayout.addView(view);
						mLayout.addView(customViewUtils.createLineView());
					}
				}
				// Disabling runs last, after every column exists, so the whole form is read-only.
				customViewUtils.setDisable();
			}

			@Override
			public void onFailure(Object reasonObj) {
				// On failure only a toast is shown, and no rows are built.
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		}));
	}
}
