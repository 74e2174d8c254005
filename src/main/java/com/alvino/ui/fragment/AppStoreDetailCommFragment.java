/*
 * Loads the comments of the app named by the "aid" intent extra and shows them in a list together
 * with their count. The view is inflated and the request sent only on the first onCreateView. The
 * response decides whether the list or the "暂无评论" message is shown.
 */
package com.alvino.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppStoreCommentBean;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.AppStoreCommentAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.utils.Cfg;

import java.util.List;

public class AppStoreDetailCommFragment extends BaseFragment {

	private View view;
	private List<AppStoreCommentBean> apbs;
	private AppStoreCommentAdapter adapter;
	private TextView fenshu;
	private MyListView mlist;
	private TextView pinglun;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// 填充布局
			view = inflater.inflate(R.layout.fragment_appstore_comment,
					container, false);
			initViews();
			getJson();
		}
		return view;
	}

	private void initViews() {
		fenshu = (TextView) view.findViewById(R.id.fg_comment_fenshu);
		mlist = (MyListView) view.findViewById(R.id.fg_comment_listview);
		pinglun = (TextView) view.findViewById(R.id.fg_comment_pinglun);
	}

	private void getJson() {
		RequestParams params = new RequestParams();
		// aid is null if the extra is missing; the stored host defaults to an empty string.
		params.put("aid", getActivity().getIntent().getStringExtra("aid"));
		params.put("flag", "4");
		params.put("host",Cfg.loadStr(getActivity(), "host", ""));
		RequestPost_Reg("/app/app_store/a/get_pic.php", params,
				new RequestDate(new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						apbs = JSON.parseArray(responseObj.toString(),
								AppStoreCommentBean.class);
						// The count is the size of the parsed array. For example, 3 comments show
						// "3" and none shows "0".
						fenshu.setText(""+apbs.size());//评论的数量
						// With comments, the message view is hidden and the adapter is built; with
						// none, the list is hidden and the message is shown.
						if (apbs.size() != 0) {
							pinglun.setVisibility(View.GONE);
							adapter = new AppStoreCommentAdapter(apbs,
									getActivity());
							mlist.setAdapter(adapter);
						}else {
							mlist.setVisibility(View.GONE);
							pinglun.setText("暂无评论");
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						// On failure only a toast appears; the count and list keep their layout
						// defaults.
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}
}
