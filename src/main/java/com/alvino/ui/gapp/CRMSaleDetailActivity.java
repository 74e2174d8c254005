/*
 * Shows one CRM client passed in as a JSON "data" extra, with header fields and a status icon,
 * plus three tabs that swap a detail, follow-up record or contacts fragment into one container.
 * onCreate binds the views, fills the header and builds all three fragments before showing the
 * first tab, then fetches permission flags from the server. A title-bar popup menu and a per-tab
 * add button launch edit, record-creation or contact-creation screens. onActivityResult sends each
 * request code back to the fragment that must refresh or update. Launch actions read data the
 * detail fragment has loaded and do nothing until that data and the permission flags are present.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.ClientContactsFragment;
import com.alvino.ui.fragment.ClientDetailFragment;
import com.alvino.ui.fragment.ClientRecordFragment;
import com.alvino.utils.AppManager;
import com.alvino.utils.DisplayUtil;

import java.io.Serializable;

public class CRMSaleDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * mtv1 to mtv3 are the three tab labels and v1 to v3 the underline views beneath them; select
	 * restyles all six together.
	 */
	private TextView right, title, tv1, tv2, tv3, tv4, mtv1, addchat;
	/**
	 * mtv2 and mtv3 also show the follow-up and contact counts taken from the data extra.
	 */
	public TextView mtv2, mtv3;
	private ImageView iv;
	private PopupWindow mPopupWindow;

	/**
	 * gapp_id and did come from intent extras and are passed to every fragment and launched
	 * screen; the three permission flags stay null until request() succeeds.
	 */
	public String gapp_id, did, IS_EDIT, IS_DELETE, IS_NEW, company;

	private View v1, v2, v3;
	/**
	 * Each fragment is created once in initData and reused, so switching tabs never rebuilds it.
	 */
	public ClientDetailFragment mClientDetailFragment;
	public ClientRecordFragment mClientRecordFragment;
	public ClientContactsFragment mClientContactsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData, which writes into the bound views, and initData before
		// request, which sends the gapp_id that initData reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_sale_detail);
		init();
		initData();
		request();
	}

	private void init() {
		right = (TextView) findViewById(R.id.textTitleRight);
		title = (TextView) findViewById(R.id.textTitleName);
		addchat = (TextView) findViewById(R.id.client_manage_add);
		tv1 = (TextView) findViewById(R.id.crm_sale_detail_tv_company);
		tv2 = (TextView) findViewById(R.id.crm_sale_detail_tv_time);
		tv3 = (TextView) findViewById(R.id.crm_sale_detail_tv_people);
		tv4 = (TextView) findViewById(R.id.crm_sale_detail_tv_state);
		iv = (ImageView) findViewById(R.id.crm_sale_detail_iv_state);
		mtv1 = (TextView) findViewById(R.id.crm_sale_detail_tv1);
		mtv2 = (TextView) findViewById(R.id.crm_sale_detail_tv2);
		mtv3 = (TextView) findViewById(R.id.crm_sale_detail_tv3);
		v1 = findViewById(R.id.crm_sale_detail_v1);
		v2 = findViewById(R.id.crm_sale_detail_v2);
		v3 = findViewById(R.id.crm_sale_detail_v3);
	}

	private void initData() {
		// The extra must be a JSON object with company_name, last_time, main_person and status,
		// and may also carry follow_num and contacts_num.
		JSONObject object = JSON.parseObject(getIntent().getStringExtra(
				"data"));

		title.setText("客户详情");
		right.setText("操作");
		right.setOnClickListener(this);
		gapp_id = getIntent().getStringExtra("gappid");
		did = getIntent().getStringExtra("did");
		company = object.getString("company_name");
		tv1.setText(" " + company);
		tv2.setText("最后跟进时间：" + object.getString("last_time"));
		tv3.setText("联系人：" + object.getString("main_person"));
		tv4.setText(object.getString("status"));
		// The status text is matched exactly against five fixed labels; any other value leaves the
		// icon as the layout sets it.
		if (object.getString("status").equals("初步沟通")) {
			iv.setImageResource(R.drawable.crm_sale_detail_type1);
		} else if (object.getString("status").equals("意向沟通")) {
			iv.setImageResource(R.drawable.crm_sale_detail_type2);
		} else if (object.getString("status").equals("方案/报价")) {
			iv.setImageResource(R.drawable.crm_sale_detail_type3);
		} else if (object.getString("status").equals("签订成交")) {
			iv.setImageResource(R.drawable.crm_sale_detail_type4);
		} else if (object.getString("status").equals("客户停滞")) {
			iv.setImageResource(R.drawable.crm_sale_detail_type5);
		}

		// The counts replace the tab labels only when present, so an empty or missing count keeps
		// the label from the layout.
		if (!TextUtils.isEmpty(object.getString("follow_num"))) {
			mtv2.setText(getString(R.string.sale_recoid,
					object.getString("follow_num")));
		}
		if (!TextUtils.isEmpty(object.getString("contacts_num"))) {
			mtv3.setText(getString(R.string.sale_contact,
					object.getString("contacts_num")));
		}

		findViewById(R.id.crm_sale_detail_rv1).setOnClickListener(this);
		findViewById(R.id.crm_sale_detail_rv2).setOnClickListener(this);
		findViewById(R.id.crm_sale_detail_rv3).setOnClickListener(this);
		// The fragments must exist before select(1), which hands the chosen one to setFragment.
		mClientDetailFragment = ClientDetailFragment.newInstance(gapp_id, did);
		mClientRecordFragment = ClientRecordFragment.newInstance(did);
		mClientContactsFragment = ClientContactsFragment.newInstance(gapp_id,
				did, company);
		select(1);
	}

	/**
	 * Fetches the edit/delete/new permission flags. They stay null until the response arrives; on
	 * failure a message is shown and the request is sent again the next time the action menu opens.
	 */
	private void request() {
		RequestParams params = new RequestParams();
		params.put("gapp_id", gapp_id);
		params.put("flag", "13");
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {

						JSONObject object = JSON.parseObject(responseObj
								.toString());
						// Each flag is kept as a string; the edit menu and contact creation act
						// only once the flags they check are non-empty.
						IS_EDIT = object.getString("IS_EDIT");
						IS_DELETE = object.getString("IS_DELETE");
						IS_NEW = object.getString("IS_NEW");

					}

					@Override
					public void onFailure(Object reasonObj) {
						Toast.makeText(mContext, "权限加载失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showPop() {
		// The popup is built on first use and then reused; its click handlers read the fields when
		// clicked, so flags that arrive later are still seen.
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pop_sela_detail, null);
			TextView edit = (TextView) view.findViewById(R.id.pw_sela_edit);
			TextView record = (TextView) view.findViewById(R.id.pw_sela_record);
			TextView contact = (TextView) view
					.findViewById(R.id.pw_sela_contact);

			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// An empty bitmap drawable is set as the background so the focusable,
			// outside-touchable popup can be closed by a touch outside it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click is ignored until the detail fragment has loaded its main table
					// bean and all three flags are non-empty.
					if (mClientDetailFragment.mainTableBean == null
							|| TextUtils.isEmpty(IS_EDIT)
							|| TextUtils.isEmpty(IS_DELETE)
							|| TextUtils.isEmpty(IS_NEW))
						return;
					Intent intent = new Intent(mContext,
							ClientDetailActivity.class);
					intent.putExtra("gapp_id", gapp_id);
					intent.putExtra("gapp_name",
							mClientDetailFragment.mainTableBean.getGapp_name());
					intent.putExtra("did", did);
					intent.putExtra("is_edit", IS_EDIT);
					intent.putExtra("is_delete", IS_DELETE);
					intent.putExtra("is_new", IS_NEW);
					// The crm_sale_detail_edit extra is added only when IS_EDIT is exactly "1".
					if (IS_EDIT.equals("1")) {
						intent.putExtra("crm_sale_detail_edit", "1");
					}
					// Request code 10: an "edit" result refreshes the detail fragment, and any
					// other "data" value closes this screen with RESULT_OK.
					startActivityForResult(intent, 10);
					mPopupWindow.dismiss();

				}
			});
			record.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentRecord();
					mPopupWindow.dismiss();

				}
			});

			contact.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentDetail();
					mPopupWindow.dismiss();

				}
			});

		}
		// The y offset is 50dp in pixels plus the status bar height; at density 2.0 with a 48px
		// status bar that gives 100 + 48 = 148px from the top.
		mPopupWindow.showAtLocation(right, Gravity.RIGHT | Gravity.TOP, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, getResources().getDisplayMetrics())
						+ DisplayUtil.getStatusBarHeight(CRMSaleDetailActivity.this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crm_sale_detail_rv1:
			select(1);
			break;
		case R.id.crm_sale_detail_rv2:
			select(2);
			break;
		case R.id.crm_sale_detail_rv3:
			select(3);
			break;
		case R.id.textTitleRight:
			// When a flag is missing the request is sent again, but the popup still opens at once;
			// the reply is asynchronous, so an immediate choice can still hit the guards.
			if (TextUtils.isEmpty(IS_EDIT) || TextUtils.isEmpty(IS_DELETE)
					|| TextUtils.isEmpty(IS_NEW))
				request();
			showPop();
			break;
		default:
			break;
		}

	}

	/**
	 * Valid values are 1 to 3; any other value changes nothing. The chosen tab gets a blue label
	 * and a thick underline. Tab 1 hides the add button, and tabs 2 and 3 show it with the
	 * matching handler.
	 */
	private void select(int i) {
		switch (i) {
		case 1:
			mtv1.setTextColor(getResources().getColor(R.color.blue));
			mtv2.setTextColor(getResources().getColor(R.color.black));
			mtv3.setTextColor(getResources().getColor(R.color.black));
			setViewHeight(v1, 2);
			setViewHeight(v2, 1);
			setViewHeight(v3, 1);
			addchat.setVisibility(View.GONE);
			setFragment(mClientDetailFragment);
			break;
		case 2:
			mtv2.setTextColor(getResources().getColor(R.color.blue));
			mtv1.setTextColor(getResources().getColor(R.color.black));
			mtv3.setTextColor(getResources().getColor(R.color.black));
			setViewHeight(v2, 2);
			setViewHeight(v1, 1);
			setViewHeight(v3, 1);
			addchat.setVisibility(View.VISIBLE);
			addchat.setOnClickListener(RecordListener);
			setFragment(mClientRecordFragment);
			break;
		case 3:
			mtv3.setTextColor(getResources().getColor(R.color.blue));
			mtv2.setTextColor(getResources().getColor(R.color.black));
			mtv1.setTextColor(getResources().getColor(R.color.black));
			setViewHeight(v3, 2);
			setViewHeight(v2, 1);
			setViewHeight(v1, 1);
			addchat.setVisibility(View.VISIBLE);
			addchat.setOnClickListener(ContactListener);
			setFragment(mClientContactsFragment);
			break;
		default:
			break;
		}

	}

	/**
	 * The add button's two handlers; select attaches whichever belongs to the visible tab.
	 */
	OnClickListener RecordListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			IntentRecord();

		}
	};
	OnClickListener ContactListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			IntentDetail();

		}
	};

	/**
	 * Uses only the first entry of the detail fragment's connect list; the column id gets a "COL"
	 * prefix, so column 5 becomes "COL5". Request code 300 refreshes the record fragment.
	 */
	private void IntentRecord() {
		if (mClientDetailFragment.mConnect == null
				|| mClientDetailFragment.mConnect.size() == 0)
			return;
		Intent intent = new Intent();
		intent.setClass(mContext, ClientCreateActivity.class);
		intent.putExtra("gapp_id",
				mClientDetailFragment.mConnect.get(0).getCONNECT_APP());
		intent.putExtra("gapp_name",
				mClientDetailFragment.mConnect.get(0).getCONNECT_APP_NAME());
		intent.putExtra("col_id",
				"COL" + mClientDetailFragment.mConnect.get(0).getCONNECT_COLUMN());
		startActivityForResult(intent, 300);

	}

	/**
	 * Needs a non-empty detail list and non-empty delete and edit flags; IS_NEW is not checked
	 * here. The first detail's item is sent as a Serializable, and request code 100 refreshes the
	 * contacts fragment.
	 */
	private void IntentDetail() {
		if (mClientDetailFragment.detail == null
				|| mClientDetailFragment.detail.size() == 0
				|| TextUtils.isEmpty(IS_DELETE) || TextUtils.isEmpty(IS_EDIT))
			return;
		Intent intent = new Intent(CRMSaleDetailActivity.this,
				GappNewRowDetail.class);
		intent.putExtra("data", (Serializable) mClientDetailFragment.detail.get(0)
				.getItem());
		intent.putExtra("tableid", mClientDetailFragment.detail.get(0)
				.getTab_id());
		intent.putExtra("gapp_id", gapp_id);
		intent.putExtra("mid", did);
		intent.putExtra("flag", "1");
		intent.putExtra("title", "新建联系人");
		// 是否具有删除权限
		intent.putExtra("is_delete", IS_DELETE);
		// 是否具有修改权限
		intent.putExtra("is_edit", IS_EDIT);
		startActivityForResult(intent, 100);

	}

	/**
	 * n == 1 gives a 2-pixel grey line and any other n a 4-pixel blue one; the heights are raw
	 * pixels, not dp.
	 */
	private void setViewHeight(View v, int n) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (n == 1) {
			lp.height = 2;
			v.setBackgroundResource(R.color.crm_sale_detail_line);

		} else {
			lp.height = 4;
			v.setBackgroundResource(R.color.crm_sale_detail_blueline);

		}
		v.setLayoutParams(lp);
	}

	/**
	 * replace takes out whatever fragment is in the container; nothing is added to the back stack,
	 * so Back leaves the activity rather than the tab.
	 */
	private void setFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.crm_sale_detail_fm, fragment);
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped for every code, including those passed on to
		// the record fragment.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 10:
			if (data != null && data.hasExtra("data")) {
				if (data.getStringExtra("data").equals("edit")) {
					mClientDetailFragment.refresh();
				} else {
					setResult(RESULT_OK);
					AppManager.getAppManager().finishActivity(this);
				}
			}
			break;
		case 100:
			mClientContactsFragment.refresh();
			break;
		case 200:
			// A result without a "flag" extra changes nothing; true hands the whole intent to the
			// contacts fragment's Updata, and false reloads it.
			if (data != null && data.hasExtra("flag")) {
				if (data.getBooleanExtra("flag", false)) {
					mClientContactsFragment.Updata(data);
				} else {
					mClientContactsFragment.refresh();
				}
			}

			break;
		case 300:
			mClientRecordFragment.refresh();
			break;
		case 400:
			// "edit" reloads the record fragment, and any other "data" value passes the intent to
			// its Updata.
			if (data != null && data.hasExtra("data")) {
				if (data.getStringExtra("data").equals("edit")) {
					mClientRecordFragment.refresh();
				} else {
					mClientRecordFragment.Updata(data);
				}
			}
			break;
		// Codes 3 to 5 go unchanged to the record fragment's own onActivityResult.
		case 3:
		case 4:
		case 5:
			mClientRecordFragment.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
}
