/*
 * Fills the app-detail panel for the app whose id is the "aid" extra of the hosting activity. On
 * the first view creation it binds the description, category, author, company, rating and picture
 * views, then posts flag "3" with that id. The success callback parses the body as a JSON array of
 * beans and writes each bean's fields into the same views, so with several elements the last one's
 * values remain. Pictures arrive as one comma-separated string, which is split and shown in a
 * horizontal list through a new adapter for each element.
 */
package com.alvino.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.ui.adapter.AppStoreParticularsAdapter;
import com.alvino.model.AppStroeParticularsBean;
import com.alvino.utils.BaseService;
import com.alvino.utils.LogUtil;
import com.alvino.tool.view.HorizontalListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONArray;

/**
 * 应用商店软件具体信息
 *
 */
public class AppStoreParticularsFragment extends Fragment{

	private View view;
    private TextView contentshow;//内容简介
    private TextView type,creater,enterprise;
    private HorizontalListView hListView;
    private AppStoreParticularsAdapter adapter;
    private List<AppStroeParticularsBean> pbs;
    private RatingBar batingbar;//评分bar
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and the request sent only once; later calls return the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appstore_particulars, container, false);
			initViews();
			initDatas();
			getJson();
		}
		return view;
	}
	
	private void initViews() {
		hListView = (HorizontalListView)view.findViewById(R.id.horizon_listview);
		contentshow = (TextView)view.findViewById(R.id.tv_category_content_show);
		type = (TextView)view.findViewById(R.id.tv_category_type);
		creater = (TextView)view.findViewById(R.id.tv_category_zuozhe);
		enterprise = (TextView)view.findViewById(R.id.tv_category_gongsi);
		batingbar = (RatingBar)view.findViewById(R.id.tv_category_pengjia);
	}
	
	private void initDatas() {
		
	}
	

	void getJson(){
		BaseService httpUtils = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag","3");
		params.addBodyParameter("aid",getActivity().getIntent().getStringExtra("aid"));
		httpUtils.registerRequest("/app/app_store/a/get_pic.php", params, new RequestCallBack<String>() {
			@Override
			public void onStart(){
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), getString(R.string.err_msg_upload),
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> data) {
				LogUtil.e("mwq", "----" + data.result);
				System.out.println(data.result);
				try {
					// The body must be a JSON array; anything else throws and is caught below,
					// leaving the views unchanged.
					JSONArray res = new JSONArray(data.result);
					pbs = JSON.parseArray(res.toString(),
							AppStroeParticularsBean.class);
					for (int i = 0; i < pbs.size(); i++) {
						contentshow.setText(pbs.get(i).getAdesc());
						type.setText(pbs.get(i).getTname());
						// TextUtils.isEmpty covers both null and "", so a missing author shows
						// "未知" instead of a blank field.
						if (TextUtils.isEmpty(pbs.get(i).getCreate_uname())) {
							creater.setText("未知");
						}else {
							creater.setText(pbs.get(i).getCreate_uname());
						}
						enterprise.setText(pbs.get(i).getCreate_ename());
						batingbar.setRating(pbs.get(i).getScore());
						//按逗号分割图片字符串
						String[] pics = pbs.get(i).getPics().split(",");
						System.err.println(pics);
						// The adapter receives both the split array and the raw picture string,
						// and it is replaced on every pass, so only the last bean's pictures stay
						// visible.
						adapter = new AppStoreParticularsAdapter(pics,getActivity(),pbs.get(i).getPics());
						hListView.setAdapter(adapter);
					}
				} catch (Exception e) {
					// Errors are only printed, so any views filled before the failure keep their
					// values.
					e.printStackTrace();
				}
			}
		});

	}
}
