/*
 * Lets the user reorder and submit AddFavBean entries received in the "favbeans" extra.
 * DragListView reports a finished drag as from/to positions, and the listener moves the entry in
 * arrayList and refreshes the adapter. Tapping the title's right text joins the aids of the
 * checked entries in list order and posts them with flag "4". sendBack receives an AppBean, caches
 * it, refreshes AppHub_ChoiceFragment and closes the screen.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AddFavBean;
import com.alvino.model.AppBean;
import com.alvino.tool.view.DragListView;
import com.alvino.ui.adapter.ChoiceAddAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppHub_ChoiceFragment;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

import java.util.Collections;
import java.util.List;

public class ChoiceAddActivity extends BaseActivity{
	private TextView title, right;
    private DragListView dragList;
    private ChoiceAddAdapter adapter;
    private List<AddFavBean> arrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		initView();
	}
	
	private void initView() {
		title = (TextView) this.findViewById(R.id.textTitleName);
		right = (TextView) this.findViewById(R.id.textTitleRight);
		title.setText("排序管理");
		right.setText("提交");
		dragList = (DragListView) this.findViewById(R.id.draglistview);
		arrayList = (List<AddFavBean>) getIntent().getSerializableExtra("favbeans");
		adapter = new ChoiceAddAdapter(getApplicationContext(), arrayList);
		dragList.setAdapter(adapter);
		dragList.setOnChangeListener(new DragListView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// Adjacent swaps move the dragged entry and shift the ones between by one. For
				// example, from=1 and to=3 on [A,B,C,D] gives swap(1,2) → [A,C,B,D], then
				// swap(2,3) → [A,C,D,B]. from==to changes nothing.
				if(from<to){
					//向下拉动
					for(int i=from; i<to; i++){
						Collections.swap(arrayList, i, (i+1));
					}
				}else if(from>to){
					//向上拉动
					for(int i=from; i>to; i--){
						Collections.swap(arrayList, i, (i-1));
					}
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onSmoothScrollBy(int distance) {
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids follow the current list order, so the string carries both the selection and
				// the new order. Each id gets a trailing comma, e.g. "5,9,", and with nothing
				// checked an empty string is sent.
				StringBuilder id_arr=new StringBuilder();
				for(int i=0;i<arrayList.size();i++){
					if (arrayList.get(i).checked==true) {
						id_arr.append(arrayList.get(i).getAid());
						id_arr.append(",");
					}
				}
				getJson(sendBack,id_arr.toString());
			}
		});
	}
	
	
	
	private void getJson(RequestDate callBack, String aid_str){
		DialogUtil.getInstance().showProgressDialog(this);// 显示加载dialog
		RequestParams params = new RequestParams();
        params.put("aid_str", aid_str);
        params.put("flag", "4");
		RequestPost_Host("/app/home/a/data.php", params, callBack);
	}

/**
 * The cast in onSuccess relies on RequestDate delivering an AppBean. State "1" caches it under
 * "appBean", refreshes the fragment and finishes; "0" only shows the message; any other state just
 * closes the progress dialog.
 */
RequestDate sendBack = new RequestDate(AppBean.class, new RequestListener() {
	  @Override
public void onSuccess(Object responseObj) {
	 AppBean b = (AppBean) responseObj;
  if (b.getState().equals("1")) {
   ACache.get(getApplicationContext()).put("appBean", b);
   ShowToast(b.getMsg());
   AppHub_ChoiceFragment.refreshList();
   AppManager.getAppManager().finishActivity(ChoiceAddActivity.this);
  }else if (b.getState().equals("0")) {
	  ShowToast(b.getMsg());
  }
  DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
  		}
	  @Override
	  public void onFailure(Object reasonObj) {
		  DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
		  ShowToast(getString(R.string.err_msg_upload));
  		}
  });
}
