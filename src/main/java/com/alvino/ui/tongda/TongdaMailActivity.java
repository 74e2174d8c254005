/*
 * Shows the user's mail in two tabs: received mail (flag "1") and sent mail (flag "3"). All
 * traffic goes through getJson, which posts to a single mail endpoint. Pull-down reloads the list
 * from offset "0". Pull-up passes the current item count as the offset and appends the new rows.
 * Tapping a row sends flag "2" with that mail's ids and opens the detail screen from the reply.
 * Both adapters share tongdamailBeans, while sflag_status and isSend record which tab is active.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.adapter.TongdaMailAdapter;
import com.alvino.ui.tongda.bean.TongdaMailBean;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 通达 邮件
 */
public class TongdaMailActivity extends BaseActivity {
	private ListView mListView;
	private TextView toptext, righttext;
	private RadioGroup mRadioGroup;
	private RadioButton read, unread;
	/**
	 * Always null, so list requests send a null read_flag; only item clicks send "0" or "1".
	 */
	private final String read_flag = null;
	/**
	 * Tab flags sent as "flag"; a third value, "2", is used in item clicks to fetch one mail.
	 */
	private final String sflag_send = "3", sflag_receive = "1";
	/**
	 * Current tab flag, reused by pull-to-refresh and by item clicks to pick which adapter to
	 * notify.
	 */
	private String sflag_status = "1";
	private LinearLayout linearLayout;
	/**
	 * One list backs both adapters; only the mode argument (1 or 2) passed to each adapter
	 * differs.
	 */
	private List<TongdaMailBean> tongdamailBeans;
	private TongdaMailAdapter tongdaMailAdapter1, tongdaMailAdapter2;
	private PullToRefreshListView pListView;
	/**
	 * True on the sent tab; only then does the detail intent carry isMailSend.
	 */
	private boolean isSend = false;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_td_email);

		initView();
		setListener();
		// Runs after setListener so the list and adapters exist; if this changes the checked
		// state, the change listener loads the first received page.
		read.setChecked(true);

	}

	void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tongdamail_type);
		read = (RadioButton) findViewById(R.id.rb_receive_tongdamail);
		unread = (RadioButton) findViewById(R.id.rb_send_tongdamail);
		pListView = (PullToRefreshListView) findViewById(R.id.tongdamail_listview);
		linearLayout = (LinearLayout) findViewById(R.id.tongdamail_empty_list);
	}

	void setListener() {
		toptext.setText("邮件");
		righttext.setBackgroundResource(R.drawable.ic_title_add);
		righttext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(TongdaMailActivity.this,
						TongdaMailWriteActivity.class));
			}
		});

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches empty the shared list and notify both adapters before the request,
				// so rows from the other tab are not shown while loading.
				if (checkedId == read.getId()) {
					isSend = false;
					sflag_status = sflag_receive;
					tongdamailBeans.clear();
					tongdaMailAdapter1.notifyDataSetChanged();
					tongdaMailAdapter2.notifyDataSetChanged();
					pListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					// Offset "0" makes the default handler replace the list and install a fresh
					// adapter for this tab.
					getJson(read_flag, null, sflag_receive, "0", null, null);
				} else if (checkedId == unread.getId()) {
					isSend = true;
					sflag_status = sflag_send;
					tongdamailBeans.clear();
					tongdaMailAdapter1.notifyDataSetChanged();
					tongdaMailAdapter2.notifyDataSetChanged();
					pListView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					getJson(read_flag, null, sflag_send, "0", null, null);
				}

			}
		});

		// The list and adapters are created here, after the radio listener is registered but
		// before any check change can fire it.
		mListView = pListView.getRefreshableView();
		tongdamailBeans = new ArrayList<TongdaMailBean>();

		tongdaMailAdapter1 = new TongdaMailAdapter(tongdamailBeans, this, 1);

		tongdaMailAdapter2 = new TongdaMailAdapter(tongdamailBeans, this, 2);
		mListView.setAdapter(tongdaMailAdapter1);
		mListView.setOnItemClickListener(itemClickListener);

		// BOTH enables pull-down (reload) and pull-up (next page).
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getJson(read_flag, null, sflag_status, "0", null, null);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// With 20 rows loaded, getsize gives "20", so the server is asked for rows
						// after the first 20 and they are appended.
						getJson(read_flag, null, sflag_status, getsize(), null,
								null);

					}
				});
		// false/true selects only the bottom (pull-up) loading labels.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row id is used directly as an index into tongdamailBeans, so it must equal the
			// list index.
			int int_id = (int) id;
			// An unread mail ("0") is marked "1" locally first, so its row redraws as read before
			// the server replies.
			if (tongdamailBeans.get(int_id).getRead_flag()
					.equalsIgnoreCase("0")) {

				tongdamailBeans.get(int_id).setRead_flag("1");
				if (sflag_status.equalsIgnoreCase(sflag_receive)) {
					tongdaMailAdapter1.notifyDataSetChanged();
				} else {

					tongdaMailAdapter2.notifyDataSetChanged();
				}
				// Reading the first visible row and its top offset, then restoring them, keeps the
				// scroll position after the notify.
				int f = mListView.getFirstVisiblePosition();
				View v = mListView.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();
				mListView.setSelectionFromTop(f, top);
				// Sends the prior read state "0" with flag "2"; num is null and the reply goes to
				// mRequestListener, not the list handler.
				getJson("0", tongdamailBeans.get(int_id).getRead_id(), "2",
						null, tongdamailBeans.get(int_id).getEmail_id(),
						mRequestListener);
			} else {
				getJson("1", tongdamailBeans.get(int_id).getRead_id(), "2",
						null, tongdamailBeans.get(int_id).getEmail_id(),
						mRequestListener);
			}
		}

	};

	/**
	 * Shows a progress dialog that each callback dismisses. A null listener selects the built-in
	 * list handler, which treats size "0" as a reload and any other value as an append.
	 */
	private void getJson(String read_flag, String read_id, String flag,
			String size, String nid, RequestListener listener) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("read_id", read_id);
		params.put("charset", "utf-8");
		params.put("read_flag", read_flag);
		params.put("email_id", nid);
		params.put("flag", flag);
		params.put("num", size);
		// The OA account id comes from stored config, with "" as the default.
		params.put("oa_id", Cfg.loadStr(getApplicationContext(), "td_oaid", ""));
		if (listener != null) {
			RequestPost_TD("/general/gos/h5/mail/a/data.php", params,
					new RequestDate(listener));
		} else {
			RequestPost_TD("/general/gos/h5/mail/a/data.php", params,
					new RequestDate(new RequestListener() {

						@Override
						public void onSuccess(Object responseObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							com.alibaba.fastjson.JSONObject object = JSON
									.parseObject(responseObj.toString());

							// "ok" carries an "email" array parsed into TongdaMailBean rows.
							if (object.getString("state").equalsIgnoreCase("ok")) {
								pListView.setVisibility(View.VISIBLE);
								linearLayout.setVisibility(View.GONE);
								JSONArray array = object
										.getJSONArray("email");

								List<TongdaMailBean> noticeBean = JSON
										.parseArray(array.toString(),
												TongdaMailBean.class);
								// size "0" replaces the list; otherwise the page is appended and
								// only notified.
								if (size.equals("0")) {
									tongdamailBeans.clear();
									tongdamailBeans.addAll(noticeBean);
									// The request's flag, not the current sflag_status, decides
									// which adapter receives the rows.
									if (flag.equalsIgnoreCase(sflag_receive)) {

										tongdaMailAdapter1 = new TongdaMailAdapter(
												tongdamailBeans,
												TongdaMailActivity.this, 1);

										mListView
												.setAdapter(tongdaMailAdapter1);

									} else {

										tongdaMailAdapter2 = new TongdaMailAdapter(
												tongdamailBeans,
												TongdaMailActivity.this, 2);

										mListView
												.setAdapter(tongdaMailAdapter2);

									}

								} else {

									tongdamailBeans.addAll(noticeBean);
									if (flag.equalsIgnoreCase(sflag_receive)) {
										tongdaMailAdapter1
												.notifyDataSetChanged();

									} else {
										tongdaMailAdapter2
												.notifyDataSetChanged();
									}

								}

							} else if (object.getString("state")
									.equalsIgnoreCase("no")
									&& tongdamailBeans.size() == 0) {
								// "no" with nothing loaded swaps the list for the empty-state
								// layout.
								pListView.setVisibility(View.GONE);
								linearLayout.setVisibility(View.VISIBLE);
							} else if (object.getString("state")
									.equalsIgnoreCase("no")
									&& tongdamailBeans.size() > 0) {
								// "no" with rows already shown means no further page, so the list
								// stays and a toast is shown.
								ShowToast(getString(R.string.err_msg_over));
								pListView.onRefreshComplete();
								return;
							}

							pListView.onRefreshComplete();

						}

						@Override
						public void onFailure(Object reasonObj) {
							pListView.onRefreshComplete();
							ShowToast(getString(R.string.err_msg_upload));

							DialogUtil.getInstance().dismissProgressDialog();

						}
					}));
		}
	}

	/**
	 * Handles the single-mail reply: parses the "email" object into the intent for the detail
	 * screen, plus any attachments.
	 */
	RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			// Any parse error ends the handler without opening the detail screen; the dialog has
			// already been dismissed.
			try {
				JSONObject object = new JSONObject(responseObj.toString());
				if ("ok".equalsIgnoreCase(object.getString("state"))) {
					JSONObject object2 = object.getJSONObject("email");

					TongdaMailBean mBean = JSON.parseObject(object2.toString(),
							TongdaMailBean.class);
					Intent intent = new Intent();
					// optJSONArray gives null when "file_info" is missing or not an array, so the
					// fileinfo extra is added only when attachments exist.
					if (object2.optJSONArray("file_info") != null) {
						org.json.JSONArray array = object2.getJSONArray("file_info");
						List<FileBean> mFileBeans = JSON.parseArray(
								array.toString(), FileBean.class);
						intent.putExtra("fileinfo",
								(Serializable) mFileBeans);
					}
					intent.putExtra("mailbean", mBean);
					if (isSend)
						intent.putExtra("isMailSend", true);
					intent.setClass(TongdaMailActivity.this,
							TongdaMailDetailActivity.class);
					startActivity(intent);
				} else {
					ShowToast(getString(R.string.err_msg_over));
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			ShowToast(getString(R.string.err_msg_upload));
			DialogUtil.getInstance().dismissProgressDialog();
		}

	};

	/**
	 * Returns the loaded count as a string offset. Null or empty gives "0", which makes a pull-up
	 * act as a full reload.
	 */
	private String getsize() {
		String size = "0";

		if (tongdamailBeans != null && tongdamailBeans.size() != 0) {
			int i = tongdamailBeans.size();
			size = String.valueOf(i);

		}
		return size;
	}

}
