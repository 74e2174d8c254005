/*
 * Fills an app's detail page from one request keyed by the "aid" intent extra: description,
 * category, creator, company, rating and a horizontal strip of pictures. The view is inflated and
 * the request sent only on the first onCreateView. The response is parsed as an array of
 * AppStroeParticularsBean, and its elements are written into the same views.
 */
package com.alvino.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppStroeParticularsBean;
import com.alvino.tool.view.HorizontalListView;
import com.alvino.ui.adapter.AppStoreParticularsAdapter;
import com.alvino.ui.base.BaseFragment;

import java.util.List;

public class AppStoreDetailPartFragment extends BaseFragment {

	private View view;
	private HorizontalListView hListView;
	private TextView contentshow;
	private TextView type;
	private TextView creater;
	private TextView enterprise;
	private List<AppStroeParticularsBean> pbs;
	private AppStoreParticularsAdapter adapter;
	private RatingBar batingbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// 填充布局
			view = inflater.inflate(R.layout.fragment_appstore_particulars,
					container, false);
			initViews();
			getJson();
		}
		return view;
	}

	private void initViews() {
		hListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		contentshow = (TextView) view.findViewById(R.id.tv_category_content_show);
		type = (TextView) view.findViewById(R.id.tv_category_type);
		creater = (TextView) view.findViewById(R.id.tv_category_zuozhe);
		enterprise = (TextView) view.findViewById(R.id.tv_category_gongsi);
		batingbar = (RatingBar) view.findViewById(R.id.tv_category_pengjia);
	}

	private void getJson() {
		RequestParams params = new RequestParams();
		// Flag 3 on get_pic.php, together with aid, asks for the app's details.
		params.put("flag", "3");
		params.put("aid", getActivity().getIntent().getStringExtra("aid"));
		RequestPost_Reg("/app/app_store/a/get_pic.php", params,
				new RequestDate(new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						pbs = JSON.parseArray(responseObj.toString(),
								AppStroeParticularsBean.class);
						// Every element overwrites the same views, so the last element's values
						// remain on screen. An empty array leaves the views unchanged.
						for (int i = 0; i < pbs.size(); i++) {
							contentshow.setText(pbs.get(i).getAdesc());//描述
							type.setText(pbs.get(i).getTname());//分类名字
							// TextUtils.isEmpty covers both null and "", so either shows "未知".
							if (TextUtils.isEmpty(pbs.get(i).getCreate_uname())) {
								creater.setText("未知");//创建人
							} else {
								creater.setText(pbs.get(i).getCreate_uname());
							}
							enterprise.setText(pbs.get(i).getCreate_ename());//创建公司
							batingbar.setRating(pbs.get(i).getScore());//分数
							// The picture list is a comma-separated string, split into one adapter
							// item per piece. For example, "a.png,b.png" gives two items. The
							// adapter also receives the unsplit string.
							String[] body = pbs.get(i).getPics().split(",");
							adapter = new AppStoreParticularsAdapter(body, getActivity(), pbs.get(i).getPics());
							hListView.setAdapter(adapter);
						}

					}

					@Override
					public void onFailure(Object reasonObj) {
						// On failure only a toast appears; the views keep their layout defaults.
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

}
