/*
 * Shows the rows of one table for a record in two views: a grid with a header of column names and
 * one cell per value, and a list of GappWidget cards with one card per row. Which view is visible
 * follows the screen orientation: the two tab buttons only request an orientation, and
 * onConfigurationChanged swaps visibility and tab styling. Rows come from a POST sent with flag 6,
 * and the parsed rows are kept in mDetail. Tapping a cell or a card's edit action opens
 * GappNewRowDetail with request code 2, and the add button opens it with code 1. onActivityResult
 * then either removes one row from the grid, the cards and mDetail, or clears the data and
 * reloads. The grid children, the cards and mDetail share row indexes, so row i's cells sit at
 * grid children (i+1)*col through (i+2)*col-1.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.NewItemBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.GappWidget;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GappSlaveTableDetail extends BaseActivity implements View.OnClickListener, GappWidget.WidgetInterface, GappWidget.WidgetDeleteInterface {
	private GridLayout mGridLayout;
	private TextView mNew;
	private TextView gapp_standard;
	private TextView gapp_table;
	private LinearLayout mLayout;
	private HorizontalScrollView horizontalScrollView;
	private ArrayList<NewItemBean> mList;
	
	/**
	 * Cell tag counter that is never reset: each cell raises it twice, so cells are tagged 1, 3, 5
	 * and so on, even across reloads.
	 */
	private int count = 0;
    private String did;
    private String gapp_id;
    private String tableid;
    private String is_delete;
    private String is_edit;
    private String is_new;
    private ArrayList<ClientManageDetailBean> mDetail;
    
    /**
     * Number of grid columns, taken from the column definitions; the first col grid children are
     * always the header cells.
     */
    private int col=0;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_slavetable);
	    // Portrait is forced at start to match initView, which shows the card list and highlights
	    // the standard tab.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //纵屏
		initView();
		// initDate must run before requestData, because it reads did and tableid for the request
		// and builds the header that the data cells are appended after.
		initDate();
		requestData();
	}
	
	private void initView() {
		mGridLayout = (GridLayout) findViewById(R.id.gl);
		mNew = (TextView) findViewById(R.id.textTitleRight);
		gapp_standard=(TextView) findViewById(R.id.gapp_standard);
		gapp_table=(TextView) findViewById(R.id.gapp_table);
		
		mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
		horizontalScrollView=(HorizontalScrollView) findViewById(R.id.hScrollView);
		
		horizontalScrollView.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		gapp_standard.setTextColor(getResources().getColor(R.color.title_button_blue));
		gapp_standard.setBackgroundResource(R.drawable.apphub_top_left_focused);
		gapp_table.setTextColor(getResources().getColor(R.color.title_button_white));
		gapp_table.setBackgroundResource(R.drawable.apphub_top_left);
		
		gapp_standard.setOnClickListener(this);
		gapp_table.setOnClickListener(this);
		
	}

	private void initDate() {
		gapp_id=getIntent().getStringExtra("gapp_id");
		tableid = getIntent().getStringExtra("tableid");
		
		is_delete=getIntent().getStringExtra("is_delete");
		is_edit=getIntent().getStringExtra("is_edit");
		is_new=getIntent().getStringExtra("is_new");
		did = getIntent().getStringExtra("did");

		// Column definitions passed in by the caller; their count fixes the grid width and they
		// are forwarded unchanged when adding a row.
		mList = (ArrayList<NewItemBean>) getIntent().getSerializableExtra("data");
		
		col=mList.size();
		// The add button gets its icon and listener only when is_new is "1"; otherwise it stays
		// inert.
		if(is_new.equals("1")){
			mNew.setBackgroundResource(R.drawable.ic_title_add);
			mNew.setOnClickListener(this);
		}
		mGridLayout.setColumnCount(col);
		for (int i = 0; i < mList.size(); i++) {
			//组合主控件列表的表头
			initItemTable(mList.get(i).getCOL_NAME());
		}
	}
	
	// 监听屏幕旋转  
     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         // Landscape shows the grid and marks the table tab as selected, while portrait restores
         // the card list.
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	 gapp_table.setTextColor(getResources().getColor(R.color.title_button_blue));
        	 gapp_table.setBackgroundResource(R.drawable.apphub_top_right_focused);
        	 gapp_standard.setTextColor(getResources().getColor(R.color.title_button_white));
     		 gapp_standard.setBackgroundResource(R.drawable.apphub_top_right);
     		 
     		 horizontalScrollView.setVisibility(View.VISIBLE);
     		 mLayout.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	gapp_standard.setTextColor(getResources().getColor(R.color.title_button_blue));
      		gapp_standard.setBackgroundResource(R.drawable.apphub_top_left_focused);
      		gapp_table.setTextColor(getResources().getColor(R.color.title_button_white));
      		gapp_table.setBackgroundResource(R.drawable.apphub_top_left);
      		
      		horizontalScrollView.setVisibility(View.GONE);
     		mLayout.setVisibility(View.VISIBLE);

         }
     }
	
	/**
	 * @param name   //表头Item的名称
	 */
	private void initItemTable(String name) {
		TextView tv = new TextView(this);
		// Every cell is 140dp wide, converted to pixels, and FILL gravity stretches cells to the
		// tallest cell in their row.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 140), LinearLayout.LayoutParams.WRAP_CONTENT);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(params1);
		params.setGravity(Gravity.FILL);
		tv.setLayoutParams(params);
		tv.setBackgroundColor(getResources().getColor(R.color.gray2));
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(name);
		mGridLayout.addView(tv);
	}

	/**
	 * 表格表体中的各个数据，每一行
	 * @param name 
	 */
	private void newTableRow(String name) {
		count++;
		TextView tv = new TextView(this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 140), LinearLayout.LayoutParams.WRAP_CONTENT);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams(params);
		
		lp.setGravity(Gravity.FILL);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.bg_city_search_normal);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(17);
		// A value containing "|" shows only its last segment, so "3|Red" shows "Red". "a|" splits
		// to a single part and is therefore shown as is.
		if(!TextUtils.isEmpty(name)&&name.split("\\|").length>=2){
			String[] names = name.split("\\|");
			tv.setText(names[names.length-1]);
		}else{
			tv.setText(name);
		}
		// The second increment makes the tag odd; for example, the first cell gets count 1 as its
		// tag and leaves count at 2.
		tv.setTag(count++);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int row=0;
				// Searches past the header for the tapped cell by tag and derives its data row.
				// With col=3, child 7 gives 7/3-1 = 1, the second row; if no match is found, row
				// stays 0.
				for (int i = col; i < mGridLayout.getChildCount(); i++) {
					if (v.getTag()== mGridLayout.getChildAt(i).getTag()) {
						row = i/col-1;
						break;
					}
				}
				String did =mDetail.get(row).getDid();
				Intent intent = new Intent(GappSlaveTableDetail.this,GappNewRowDetail.class);
				intent.putExtra("data", (Serializable)mDetail.get(row).getItem());
				intent.putExtra("flag","2");
				
				intent.putExtra("row", row);
				intent.putExtra("is_edit", is_edit);
				intent.putExtra("is_delete", is_delete);
				intent.putExtra("did", mDetail.get(row).getDid());
				intent.putExtra("tableid", mDetail.get(row).getTab_id());
				intent.putExtra("title",getIntent().getStringExtra("title"));
				intent.putExtra("gapp_id", gapp_id);
				startActivityForResult(intent, 2);
			}
		});
		mGridLayout.addView(tv);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1 && resultCode==RESULT_OK) {
			// After an add, all data cells are dropped and only the header is kept before
			// reloading; the reload rebuilds the cards itself.
			mGridLayout.removeViews(col, mGridLayout.getChildCount()-col);
			mDetail.clear();
			requestData();
		}else if(requestCode==2 && resultCode==RESULT_OK){
			boolean flag=data.getBooleanExtra("flag", true);
			if(flag){
				// The row defaults to 1 if absent. With col=3 and row 2, grid children 9 to 11 are
				// removed.
				int deleteRow = data.getIntExtra("row",1);
				mGridLayout.removeViews((deleteRow+1)*col, col);
				
				// Cards are removed by index where a row shares the deleted row's did. This runs
				// before mDetail.remove so that deleteRow still points at the deleted entry.
				for (int i = 0; i < mDetail.size(); i++) {
					if(mDetail.get(deleteRow).getDid().equals(mDetail.get(i).getDid())){
						mLayout.removeViewAt(i);
					}
				}
				mDetail.remove(deleteRow);
			}else{
				// A false flag means the row was edited rather than deleted, so the whole table is
				// reloaded the same way as after an add.
				mGridLayout.removeViews(col, mGridLayout.getChildCount()-col);
				mDetail.clear();
				requestData();
			}
		}
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gapp_standard:
				 // The tabs only request an orientation; the view switch itself happens in
				 // onConfigurationChanged.
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 break;
			case R.id.gapp_table:
			     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			     break;
		    case R.id.textTitleRight2://回退
		         AppManager.getAppManager().finishActivity(this);
		    	 break;
			case R.id.textTitleRight:
					// A new row receives the column definitions, with this record's did sent as
					// "mid", and its result returns under code 1.
					Intent intent = new Intent(this,GappNewRowDetail.class);
					intent.putExtra("data", mList);
					intent.putExtra("flag", "1");
					intent.putExtra("mid", did);
					intent.putExtra("is_edit", is_edit);
					intent.putExtra("is_delete", is_delete);
					intent.putExtra("tableid", tableid);
					intent.putExtra("title",getIntent().getStringExtra("title"));
					intent.putExtra("gapp_id", gapp_id);
					startActivityForResult(intent, 1);
				break;
		}
	}
	
	/**
	 * 请求获取表格数据
	 */
	private void requestData() {
		DialogUtil.getInstance().showProgressDialog( this);
		RequestParams params = new RequestParams();
		params.put("flag","6");
		params.put("did",did);
		params.put("tableid",tableid);
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						// The response is parsed as a JSON array of rows, and mDetail is replaced
						// on every successful load.
						mDetail=(ArrayList<ClientManageDetailBean>) JSONArray.parseArray(responseObj.toString(), ClientManageDetailBean.class);
						// Only the card list is cleared here; grid data cells are not, so callers
						// must remove them first, as onActivityResult does.
						mLayout.removeAllViewsInLayout();
						for (int i = 0; i < mDetail.size(); i++) {
							
							ClientManageDetailBean detailBean = mDetail.get(i);
							
							List<NewItemBean> item = detailBean.getItem();
							
							// Each value becomes one grid cell in order, so grid positions only
							// line up with rows when every row has exactly col items.
							for (int j = 0; j < item.size(); j++) {
								newTableRow(item.get(j).getCOL_VALUE());
							}
							// Each card is tagged with its row's did so that getPosition can map
							// it back to an index in mDetail.
							initStandard(item,detailBean.getDid());
						}
					}
					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}
	
	/**
	 * Each GappWidget receives this activity as both its edit listener and its delete listener.
	 */
	private void initStandard(List<NewItemBean> item, String flag) {
		GappWidget gappWidget = new GappWidget(this, item, this, this);
		gappWidget.setTag(flag);
		mLayout.addView(gappWidget);
	}

	
	
	/**
	 * 删除表格中的一条数据。
	 * @param count
	 * @param gappWidget
	 */
	private void deleteData(final int count, final GappWidget gappWidget) {
		DialogUtil.getInstance().showProgressDialog( this);
		RequestParams params = new RequestParams();
		params.put("flag","7");
		params.put("tableid", mDetail.get(count).getTab_id());
		params.put("gid", gapp_id);
		params.put("op","delete");
		params.put("did",mDetail.get(count).getDid());
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						String state = JSON.parseObject(responseObj.toString()).getString("state");
						if(state.equalsIgnoreCase("ok")){
							// Skips the header row: with col=4 and count 0, grid children 4 to 7
							// are removed.
							mGridLayout.removeViews((count+1)*col, col);
							mLayout.removeView(gappWidget);
							mDetail.remove(count);
						}else{
							ShowToast("删除失败");
						}
					}
					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}
	
	@Override
	public void back(View v){
		super.back(v);
		// Entries stored in Cfg under each row's did are deleted when leaving. mDetail is still
		// null if the first load has not returned.
		AppManager.getAppManager().finishActivity(this);
		//删除Cfg中的数据
		if (mDetail == null) {
			return;
		}
		for (int i = 0; i < mDetail.size(); i++) {
			Cfg.deleteStr(getApplicationContext(), mDetail.get(i).getDid());
		}
	}
	
	//物理返回键
	@Override
	public void onBackPressed() { 
		super.onBackPressed();
		 AppManager.getAppManager().finishActivity(this);
		 //删除Cfg中的数据
		 if (mDetail == null) {
			 return;
		 }
		 // Same Cfg cleanup as back, run for the hardware back key.
		 for (int i = 0; i < mDetail.size(); i++) {
				Cfg.deleteStr(getApplicationContext(), mDetail.get(i).getDid());
			}
	}

	@Override
	public void deleteWidget(GappWidget gappWidget) {
		// The card's position comes from its did tag, and the delete request then runs for that
		// row.
		int count = getPosition(gappWidget);
		deleteData(Integer.valueOf(count), gappWidget);
	}

	@Override
	public void getEditWidget(GappWidget gappWidget) {
		// Opens the same edit screen as tapping a grid cell, with request code 2, so the result is
		// handled by the same branch.
		int count = getPosition(gappWidget);
		Intent intent = new Intent(this,GappNewRowDetail.class);
		intent.putExtra("data", (Serializable)mDetail.get(count).getItem());
		intent.putExtra("flag","2");
		
		intent.putExtra("row", count);
		intent.putExtra("is_edit", is_edit);
		intent.putExtra("is_delete", is_delete);
		intent.putExtra("did", mDetail.get(count).getDid());
		intent.putExtra("tableid", mDetail.get(count).getTab_id());
		intent.putExtra("title",getIntent().getStringExtra("title"));
		intent.putExtra("gapp_id", gapp_id);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Linear scan that returns the last index whose did equals the card's tag, or 0 when nothing
	 * matches.
	 */
	public int getPosition(GappWidget gappWidget){
		String tag = (String) gappWidget.getTag();
		int count = 0;
		for (int i = 0; i < mDetail.size(); i++) {
			if(tag.equals(mDetail.get(i).getDid())){
				count = i;
			}
		}
		return count;
	}
}
