/*
 * A picker that lists departments (flag 2) or roles (flag 3) passed in the "listbean" extra and
 * returns the choice to its caller as an activity result. onCreate wraps each object in an
 * mClickItem marked unchecked, and the adapter and every listener work on that shared objectlist.
 * With "singlecheck" false, taps toggle items, the first right text checks or clears all, and the
 * second returns the checked ones with code 202 or 302. With it true, one tap returns that item
 * alone with 201 or 301.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.adapter.ChooseAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends BaseActivity{
	
	private TextView righttext,righttext2;
	private ListView listView;
	private ChooseAdapter adapter;
	private List<Object> listBeans;
	private mClickItem clickItem;
	/**
	 * Holds one wrapper per entry of listBeans, at the same index.
	 */
	private List<mClickItem> objectlist=new ArrayList<ChooseActivity.mClickItem>();
	private int flag;//2为部门，3为角色
	private List<UserDeptBean> dept2Beans=new ArrayList<UserDeptBean>();
	private List<UserActorBean> actorBeans=new ArrayList<UserActorBean>();
	private boolean singlecheck;//判断是否为单选
	/**
	 * Records what the select-all button did last, not whether every item is checked; single taps
	 * do not update it.
	 */
	private boolean isall = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		flag=getIntent().getIntExtra("flag", 0);
		// The loop below dereferences this list, so the caller must supply "listbean".
		listBeans=(List<Object>) getIntent().getSerializableExtra("listbean");
		singlecheck=getIntent().getBooleanExtra("singlecheck", false);
		//对集合的转换
		for(int i = 0; i < listBeans.size(); i++){
			clickItem=new mClickItem(listBeans.get(i), false);
			objectlist.add(clickItem);
		}
		initView();
		adapter = new ChooseAdapter(this, objectlist,flag);
		listView.setAdapter(adapter);
	}
	
	void initView() {
		TextView title = (TextView) this.findViewById(R.id.textTitleName);
		if (flag==2) {
			title.setText("选择部门");
		}else
		{
			title.setText("选择角色");
		}
		listView = (ListView) this.findViewById(R.id.lv_listview);
		// The title buttons are only looked up and wired in multi-select mode; in single mode
		// righttext stays null and only the list click is used.
		if(!singlecheck){
			righttext = (TextView) this.findViewById(R.id.textTitleRight);
			righttext2 = (TextView) this.findViewById(R.id.textTitleRight2);
			righttext.setText(R.string.chooseall);
			righttext.setOnClickListener(rightchoose);
			righttext2.setText(R.string.text_complete);
			righttext2.setOnClickListener(rightcomplete);
			listView.setOnItemClickListener(itemClickListener);
		}else {
			listView.setOnItemClickListener(singleItemClick);
		}
	}
	
	/**
	 * Pairs a listed object with its checked flag; the adapter receives these wrappers rather than
	 * the raw beans.
	 */
	public class mClickItem{
		public Object mObject;
		public boolean mclick;

		public mClickItem(Object mObject, boolean mclick){
			this.mObject=mObject;
			this.mclick=mclick;
		}
	}
	

	//全选或取消事件
	OnClickListener rightchoose= new OnClickListener() {
		@Override
		public void onClick(View v) {
			// e.g. after a select-all, isall is true, so the next tap clears every flag and
			// relabels the button back to "choose all".
			if(isall){
				for(int i = 0; i < objectlist.size(); i++){
					objectlist.get(i).mclick=false;
				}
				isall = false;
				righttext.setText(R.string.chooseall);
			}else{
				for(int i = 0; i < objectlist.size(); i++){
					objectlist.get(i).mclick=true;
				}
				isall = true;
				righttext.setText(R.string.text_cancel);
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	//提交事件
	OnClickListener rightcomplete=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Casts assume every object is a UserDeptBean when flag is 2 and a UserActorBean when
			// flag is 3.
			for (int j = 0; j < objectlist.size(); j++) {
				if (objectlist.get(j).mclick == true) {
					if(flag==2){
						dept2Beans.add((UserDeptBean) objectlist.get(j).mObject);
					}else if(flag==3){
						actorBeans.add((UserActorBean) objectlist.get(j).mObject);
					}
				}
			}
			// For a flag other than 2 or 3 no setResult call happens, so the caller gets the
			// default cancelled result.
			Intent putInten=new Intent();
			putInten.putExtra("flag", flag);
			if(flag==2){
				putInten.putExtra("deptbean", (Serializable)dept2Beans);
				setResult(202, putInten);
			} else if (flag==3) {
				putInten.putExtra("actorbean", (Serializable)actorBeans);
				setResult(302, putInten);
			}
			AppManager.getAppManager().finishActivity(ChooseActivity.this);
		}
	};
	
	//listveiw item监听事件
	OnItemClickListener itemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on ChooseAdapter.getItem returning the mClickItem at that position, and flips
			// its flag in place.
			mClickItem child = (mClickItem) parent.getAdapter().getItem(position);
			if(child.mclick == false){
				child.mclick = true;  
			}else{
				child.mclick = false;
			}
			adapter.notifyDataSetChanged();
		}//end onItemClick
	};
	
	//listveiw item单选监听事件
	OnItemClickListener singleItemClick=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Single mode never touches the checked flags and returns the wrapped object directly.
			mClickItem child = (mClickItem) parent.getAdapter().getItem(position);
			Intent putInten=new Intent();
			if (flag==2) {
				putInten.putExtra("deptbean", (UserDeptBean)child.mObject);
				setResult(201, putInten);
			}else
				if (flag==3) {
				putInten.putExtra("actorbean", (UserActorBean)child.mObject);
				setResult(301, putInten);
			}
			AppManager.getAppManager().finishActivity(ChooseActivity.this);
		}//end onItemClick
	};
}
