/*
 * Lists NoticeBean entries from a JSON object's data_info array under a ListWidget header, or
 * shows a no-data label when the array is absent or empty. Tapping an entry fetches that notice
 * from the server by its nid through getJson. A successful reply opens NoticeDetailActivity with
 * the parsed notice and any attached files. The more label opens NoticeActivity.
 */
package com.alvino.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.model.NoticeBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.NoticeActivity;
import com.alvino.ui.content.NoticeDetailActivity;
import com.alvino.ui.widget.adapter.WidgetNoticeAdapter;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeWidget extends ListWidget implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private WidgetNoticeAdapter noticeAdapter;
	private JSONObject object;

	public NoticeWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		setData(object);
		setData();
	}

	public void setData() {
		try {
			if (object.optJSONArray("data_info") != null
					&& object.getJSONArray("data_info").length() != 0) {
				listView.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				List<NoticeBean> NoticeBeans = JSON.parseArray(object.getString("data_info"),
						NoticeBean.class);
				// The adapter needs an Activity, so the context must be one.
				noticeAdapter = new WidgetNoticeAdapter((Activity)getContext(),NoticeBeans);
				listView.setAdapter(noticeAdapter);
				listView.setOnItemClickListener(this);
				tvMore.setOnClickListener(this);
			} else {
				listView.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NoticeBean noticeBean = (NoticeBean) parent.getAdapter().getItem(position);
		// Only ntype and nid are filled; the other request fields are passed as null.
		getJson("get", null, null, null, null, null, noticeBean.getNid());
	}

	
	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), NoticeActivity.class));
	}
	private void getJson(String ntype, String flag, String isread,
			String code, String keyword, String size, String nid) {
		// The progress dialog shown here is dismissed at the start of both onSuccess and
		// onFailure, so every outcome closes it.
		DialogUtil.getInstance().showProgressDialog(getContext());
		RequestParams params = new RequestParams();
		params.put("ntype", ntype);
		params.put("flag", flag);
		params.put("isread", isread);
		params.put("code_type", code);
		params.put("keyword", keyword);
		params.put("curid", size);
		params.put("nid", nid);
		((BaseActivity) getContext()).RequestPost_Host("/app/notice/a/data.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(
									responseObj.toString());
							// The state check ignores case, so "OK" and "ok" both count as
							// success. A missing state throws into the catch below, and any other
							// state shows the err_msg_over toast.
							if ("ok".equalsIgnoreCase(obj.getString("state"))) {
								JSONObject dataobj = obj
										.getJSONObject("data");
								Intent intent = new Intent();
								intent.setClass(getContext(), NoticeDetailActivity.class);
								// The NoticeBean is built from the data object's text with
								// fastjson, while the surrounding reply is read with org.json.
								NoticeBean noticebean = JSON.parseObject(dataobj.toString(), NoticeBean.class);
								// File details are attached only when has_file equals the string
								// "1". Otherwise NoticeDetailActivity gets just the noticebean
								// extra.
								if (dataobj.get("has_file").equals("1")) {
									JSONArray array = dataobj.getJSONArray("file_info");
									List<FileBean> noticeinfo = JSON.parseArray(array.toString(), FileBean.class);
									// The file list is passed as a Serializable extra under
									// noticeinfo.
									intent.putExtra("noticeinfo", (Serializable) noticeinfo);
								}
								intent.putExtra("noticebean", noticebean);
								getContext().startActivity(intent);
							} else {
								((BaseActivity) getContext()).ShowToast(getResources()
										.getString(R.string.err_msg_over));
							}
						} catch (Exception e) {
							// Parse errors are printed and the err_msg_over toast is shown.
							e.printStackTrace();
							((BaseActivity) getContext()).ShowToast(getResources()
									.getString(R.string.err_msg_over));
						}

					}

					@Override
					public void onFailure(Object reasonObj) {
						// A request failure shows err_msg_upload, unlike the err_msg_over used for
						// bad replies.
						DialogUtil.getInstance().dismissProgressDialog();
						((BaseActivity) getContext()).ShowToast(getResources()
								.getString(R.string.err_msg_upload));
					}
				});

	}
}
