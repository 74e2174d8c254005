package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.model.NoticeBean;
import com.alvino.ui.adapter.NoticeAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

	private PullToRefreshListView pListView;
	private RadioGroup mRadioGroup;
	private RadioButton unread, read;
	private ListView mListView;
	private EditText searchView;
	private List<NoticeBean> noticeBeans;
	private NoticeAdapter noticeAdapter;
	private TextView toptext, righttext;
	private PopupWindow mPopupWindow;
	private RelativeLayout linearLayout;
	private final String ntype_refresh = "refresh";
	/**
	 * Category codes sent as "code_type"; "all" means no category filter.
	 */
	private final String code_notice = "0";
	private final String code_decide = "1";
	private final String code_notify = "2";
	private final String code_other = "3";
	private final String code_trends = "4";
	private final String code_all = "all";
	private String code_status = code_all;
	private final String flag_loadlist = "loadlist";
	private final String flag_getmore = "getmore";
	/**
	 * Values sent as "isread": "0" for the unread tab, "1" for the read tab.
	 */
	private final String isread_un = "0";
	private final String isread_re = "1";
	private String isread_status = isread_un;
	private boolean isQuery = false;
	private String keyword = null;
	private int realPosition;
	private Boolean isFirst = true;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		initView();
		setListener();
		// Checking the unread button after setListener fires the checked-change listener, which
		// makes the first list request; checking it before the listener is attached would load
		// nothing.
		unread.setChecked(true);
	}

	void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText("公告");
		righttext = (TextView) findViewById(R.id.textTitleRight);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_daily_type);
		unread = (RadioButton) findViewById(R.id.rb_self_daily);
		read = (RadioButton) findViewById(R.id.rb_work_daily);
		searchView = (EditText) findViewById(R.id.et_search);
		pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
		linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);
	}

	void setListener() {
		righttext.setText("全部");

		righttext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		read.setText("已读");
		unread.setText("未读");

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DialogUtil.getInstance().showProgressDialog(NoticeActivity.this);
				if (checkedId == R.id.rb_self_daily) {
					isread_status = isread_un;
					pListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					getJson(ntype_refresh, flag_loadlist, isread_status, code_status, null, null, null, null);

				} else if (checkedId == R.id.rb_work_daily) {
					isread_status = isread_re;
					pListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					getJson(ntype_refresh, flag_loadlist, isread_status, code_status, null, null, null, null);
				}
			}
		});

		searchView.addTextChangedListener(textWatcher);
		mListView = pListView.getRefreshableView();
		noticeBeans = new ArrayList<NoticeBean>();
		noticeAdapter = new NoticeAdapter(NoticeActivity.this, noticeBeans);
		mListView.setAdapter(noticeAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		// BOTH lets pull-down reload from the start and pull-up load the next page.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isQuery) {
					isQuery = false;
					searchView.setText("");
				}
				getJson(ntype_refresh, flag_loadlist, isread_status, code_status, null, null, null, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isQuery) {
					getJson(ntype_refresh, flag_getmore, isread_status, code_status, keyword, getsize(), null, null);
				} else {
					getJson(ntype_refresh, flag_getmore, isread_status, code_status, null, getsize(), null, null);
				}
			}
		});
		// Only the bottom (pull-up) loading layout gets the custom label.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	/**
	 * When back is null, the reply is handled as a list load. Otherwise, as with a detail "get",
	 * the caller's listener handles it.
	 */
	private void getJson(String ntype, String flag, String isread, String code, String keyword, String size,
			String nid, RequestListener back) {
		RequestParams params = new RequestParams();
		params.put("ntype", ntype);
		params.put("flag", flag);
		params.put("isread", isread);
		params.put("code_type", code);
		params.put("keyword", keyword);
		params.put("curid", size);
		params.put("nid", nid);
		if (back != null) {
			RequestPost_Host("/app/notice/a/data.php", params, back);
		} else {
			RequestPost_Host("/app/notice/a/data.php", params, new RequestListener() {
				@Override
				public void onSuccess(Object responseObj) {
					if (keyword != null && !keyword.equals(NoticeActivity.this.keyword)) {
						return;
					}
					JSONObject object = JSON.parseObject(responseObj.toString());
					if (object.getString("state").equalsIgnoreCase("ok")) {
						pListView.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.GONE);
						JSONArray array = object.getJSONArray("data");
						List<NoticeBean> noticeBean = JSON.parseArray(array.toString(), NoticeBean.class);
						// A null size marks a fresh load (tab, category or search), so the list is
						// replaced. A size means a pull-up page, so rows are appended after the
						// ones already loaded.
						if (null == size) {
							noticeBeans.removeAll(noticeBeans);
						}
						noticeBeans.addAll(noticeBean);
						noticeAdapter.notifyDataSetChanged();
					} else if (object.getString("state").equalsIgnoreCase("no")) {
						String noticeFlag = Cfg.loadStr(getApplication(), "noticeFlag", "");
						if (isread_status.equals("0") && isFirst) {
							isFirst = false;
							Cfg.saveStr(getApplication(), "noticeFlag", "");
							if (noticeFlag.isEmpty()) {
								read.setChecked(true);
							} else {
								pListView.setVisibility(View.GONE);
								linearLayout.setVisibility(View.VISIBLE);
							}
						} else {
							pListView.setVisibility(View.GONE);
							linearLayout.setVisibility(View.VISIBLE);
						}
					} else if (object.getString("state").equalsIgnoreCase("nodata")) {
						ShowToast("没有更多数据了！");
					}
					// The dialog and the refresh indicator are closed for every reply state,
					// including unrecognised ones.
					DialogUtil.getInstance().dismissProgressDialog();
					pListView.onRefreshComplete();
				}

				@Override
				public void onFailure(Object reasonObj) {
					pListView.onRefreshComplete();
					ShowToast(getString(R.string.err_msg_upload));
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Returns the number of rows already loaded as the "curid" offset, e.g. 20 loaded rows give
	 * "20". An empty or null list gives "0".
	 */
	private String getsize() {
		String size = "0";
		if (noticeBeans == null || noticeBeans.size() == 0) {
			size = "0";
		} else {
			int i = noticeBeans.size();
			size = String.valueOf(i);
		}
		return size;
	}

	/**
	 * Each keystroke clears the rows and starts a new keyword search. isQuery makes pull-up keep
	 * paging with the keyword, while pull-down and category changes drop it.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			keyword = s.toString();
			noticeBeans.clear();
			noticeAdapter.notifyDataSetChanged();
			isQuery = true;
			getJson(ntype_refresh, flag_loadlist, isread_status, code_status, keyword, null, null, null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		View popupWindow_view = View.inflate(NoticeActivity.this, R.layout.pop_notice_type, null);
		TextView textView1 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item1);
		TextView textView2 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item2);
		TextView textView3 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item3);
		TextView textView4 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item4);
		TextView textView5 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item5);
		TextView textView6 = (TextView) popupWindow_view.findViewById(R.id.pop_notice_item6);
		textView1.setOnClickListener(clickListener);
		textView2.setOnClickListener(clickListener);
		textView3.setOnClickListener(clickListener);
		textView4.setOnClickListener(clickListener);
		textView5.setOnClickListener(clickListener);
		textView6.setOnClickListener(clickListener);
		mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAsDropDown(parent, 0, 0);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_notice_item1:
				changeState(getString(R.string.notice_text_notice), code_notice);
				break;
			case R.id.pop_notice_item2:
				changeState(getString(R.string.notice_text_trends), code_trends);
				break;
			case R.id.pop_notice_item3:
				changeState(getString(R.string.notice_text_decide), code_decide);
				break;
			case R.id.pop_notice_item4:
				changeState(getString(R.string.notice_text_notify), code_notify);
				break;
			case R.id.pop_notice_item5:
				changeState(getString(R.string.notice_text_other), code_other);
				break;
			case R.id.pop_notice_item6:
				changeState("全部", code_all);
				break;
			default:
				break;
			}
		}
	};

	private void changeState(String text, String type) {
		if (isQuery) {
			searchView.setText("");
			isQuery = false;
		}
		// The request uses the new type directly because code_status is only updated afterwards.
		getJson(ntype_refresh, flag_loadlist, isread_status, type, null, null, null, null);
		righttext.setText(text);
		code_status = type;
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		DialogUtil.getInstance().showProgressDialog(NoticeActivity.this);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id, not the position, is kept as the index into noticeBeans so the opened
			// notice can be removed once its detail is shown.
			realPosition = (int) id;
			// The item comes from the list's own adapter, so the position lines up with whatever
			// rows that adapter holds.
			NoticeBean bean = (NoticeBean) parent.getAdapter().getItem(position);
			DialogUtil.getInstance().showProgressDialog(NoticeActivity.this);
			// A detail request sends only the notice nid. flag, isread, code_type, keyword and
			// curid are all null.
			getJson("get", null, null, null, null, null, bean.getNid(), mRequestListener);
		}
	};
	RequestListener mRequestListener = new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			JSONObject object = JSON.parseObject(responseObj.toString());
			if ("ok".equalsIgnoreCase(object.getString("state"))) {
				JSONObject object2 = object.getJSONObject("data");
				Intent intent = new Intent();
				intent.setClass(NoticeActivity.this, NoticeDetailActivity.class);
				NoticeBean bean2 = JSON.parseObject(object2.toString(), NoticeBean.class);
				// File info is passed to the detail screen only when "has_file" is "1". Otherwise
				// the "noticeinfo" extra is left unset.
				if (object2.get("has_file").equals("1")) {
					JSONArray array = object2.getJSONArray("file_info");
					List<FileBean> bean = JSON.parseArray(array.toString(), FileBean.class);
					intent.putExtra("noticeinfo", (Serializable) bean);
				}
				intent.putExtra("noticebean", bean2);
				startActivity(intent);
				Cfg.saveStr(getApplication(), "noticeFlag", "noticeFlag");
				// On the unread tab, an opened notice drops out of the list locally without
				// reloading.
				if(isread_status=="0"){
					noticeBeans.remove(realPosition);
					noticeAdapter.notifyDataSetChanged();
				}
			} else {
				ShowToast(getString(R.string.err_msg_over));
			}
			DialogUtil.getInstance().dismissProgressDialog();
		}

		@Override
		public void onFailure(Object reasonObj) {
			ShowToast(getString(R.string.err_msg_upload));
			DialogUtil.getInstance().dismissProgressDialog();
		}
	};
}
