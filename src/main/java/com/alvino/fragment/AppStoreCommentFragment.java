/*
 * Shows the comment list for one store app. On the first view creation it inflates the layout and
 * binds the views. It then posts a request with the app id from the host activity's intent, flag
 * "4" and the value loaded under the "host" key. The success callback turns the response into
 * comment beans, writes their count into a text view, and either fills the list through an adapter
 * or hides the list and shows a no-comments message. The inflated view is kept in a field, so
 * later onCreateView calls return it without a second request.
 */
package com.alvino.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.ui.adapter.AppStoreCommentAdapter;
import com.alvino.model.AppStoreCommentBean;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.tool.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONArray;

/**
 * 软件详细信息评论页面
 *
 */
public class AppStoreCommentFragment extends Fragment{

	private View view;
    private RatingBar ratingbar; //评分bar
    private TextView fenshu;//评论总人数
    private MyListView mlist;
    private List<AppStoreCommentBean> apbs;
    private AppStoreCommentAdapter adapter;
    private TextView pinglun;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is cached in a field, so inflation, view lookup and the network request
		// run only on the first call; every later call returns that same view unchanged.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appstore_comment, container, false);
			initViews();
			initDatas();
			getJson();
		}
		return view;
	}
	
	private void initViews() {
		ratingbar = (RatingBar)view.findViewById(R.id.fg_comment_ratingbar);
		fenshu = (TextView)view.findViewById(R.id.fg_comment_fenshu);
		mlist = (MyListView)view.findViewById(R.id.fg_comment_listview);
		pinglun = (TextView)view.findViewById(R.id.fg_comment_pinglun);
	}
	
	private void initDatas() {
		
	}
	

	void getJson(){
		BaseService httpUtils = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		// The app id comes from the hosting activity's intent, so this fragment relies on that
		// activity having been started with an "aid" extra.
		params.addBodyParameter("aid",getActivity().getIntent().getStringExtra("aid"));
		params.addBodyParameter("flag","4");
		params.addBodyParameter("host", Cfg.loadStr(getActivity(), "host", null));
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
				LogUtil.e("app", "----"+data.result);
				System.err.println(data.result);
				try{
					//评论列表
					JSONArray res = new JSONArray(data.result);
					 // The org.json array is turned back into text with toString and handed to
					 // fastjson, which maps each element to an AppStoreCommentBean. A body that is
					 // not a JSON array throws here and is caught below, leaving every view as it
					 // was.
					 apbs = JSON.parseArray(res.toString(),
							AppStoreCommentBean.class);
					// Shows the number of parsed comments, so a three-element array displays "3".
					fenshu.setText(apbs.size()+"");
					fenshu.setFocusable(true);
					// With at least one comment the placeholder text is hidden and the list gets a
					// fresh adapter; with none the list is hidden and the placeholder shows the
					// no-comments text instead.
					if (apbs.size() !=0) {
						pinglun.setVisibility(View.GONE);
						adapter = new AppStoreCommentAdapter(apbs, getActivity());
						mlist.setAdapter(adapter);
						mlist.setFocusable(false);
					}else {
						mlist.setVisibility(View.GONE);
						pinglun.setText("暂无评论");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
}
