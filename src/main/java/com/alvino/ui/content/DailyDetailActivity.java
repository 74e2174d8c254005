/*
 * Shows one log entry, passed in as a serializable extra, with its attachments listed in a grid.
 * An edit button is offered unless the caller passed IsEdit false. The entry is held in the static
 * mBean and redrawn from it in onResume, so the fields refresh each time the screen comes back to
 * the foreground. Editing hands mBean and its file list to the new-entry screen with flag "4".
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.DailyBean;
import com.alvino.model.FileBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mTiltleTv;
	private TextView mTitle, mType, mTime, mAuthor, mContent;
	private GridView gridView;
	private List<FileBean> fileBeans;
	/**
	 * Because it is static, this field is shared by every instance; initView sets it from the
	 * intent and setData reads it.
	 */
	protected static DailyBean mBean;
	private TextView mEdit;
	private Context mContext;
	private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_detail);
		initView();
		mEdit.setOnClickListener(this);
	}

	/** 每次回到详情（包括编辑保存后）按 mBean 重新显示 */
	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}

	private void initView() {
		mContext = this;
		mTiltleTv = (TextView) findViewById(R.id.textTitleName);
		mTiltleTv.setText("日志详情");
		mEdit = (TextView) findViewById(R.id.textTitleRight2);
		mEdit.setText("编辑");
		mTitle = (TextView) findViewById(R.id.daily_detail_title);
		mType = (TextView) findViewById(R.id.daily_detail_type);
		mTime = (TextView) findViewById(R.id.daily_detail_time);
		mAuthor = (TextView) findViewById(R.id.daily_detail_author);
		mContent = (TextView) findViewById(R.id.daily_detail_message);
		gridView=(GridView) findViewById(R.id.gv_daily);
		
		mBean = (DailyBean) getIntent().getSerializableExtra("data");
		// The edit button stays visible when IsEdit is absent, because the default is true.
		if (!getIntent().getBooleanExtra("IsEdit", true)) {
			mEdit.setVisibility(View.GONE);
		}
	}

	private void setData() {
		mTitle.setText(mBean.getMtitle());
		// A dtype of "0" shows one label, and any other value shows the other.
		if (mBean.getDtype().equals("0")) {
			mType.setText("工作日志");
		} else {
			mType.setText("个人日志");
		}
		mTime.setText(mBean.getTime());
		mAuthor.setText(mBean.getName());
		mContent.setText(mBean.getMessage());
		mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		
		/**
		 * 添加动态附件
		 * */
		fileBeans = mBean.getFile_info();
		// Cleared first because setData runs on every resume; without this, the attachments would
		// be added again each time.
		attachList.clear();
		// Each FileBean becomes a map with fileName, filePath and fileSize keys. A null file list
		// leaves the grid empty.
		if(fileBeans!=null){
			for(int i=0;i<fileBeans.size();i++){
				Map<String,String> attachMap=new HashMap<String, String>();
				attachMap.put("fileName", fileBeans.get(i).getFile_name());
				attachMap.put("filePath", fileBeans.get(i).getFile_real_path());
				attachMap.put("fileSize", fileBeans.get(i).getFile_size());
				attachList.add(attachMap);
			}
		}
		// A new adapter is built on every resume from the rebuilt attachList.
		gridView.setAdapter(new MyAttachAdapter(DailyDetailActivity.this, attachList,null,false));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight2:
			Intent intent = new Intent(mContext, DailyNewActivity.class);
			intent.putExtra("flag", "4");  //日志详情页面的编辑
			intent.putExtra("data", mBean);
			intent.putExtra("dailyinfo", (Serializable) fileBeans);
			// Started without a request code, so no result comes back here; onResume redraws from
			// mBean when this screen returns.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes fileBeans directly, matching the order in which attachList was
		// built.
		showpop(fileBeans, fileBeans.get(position), position);
	}
}
