/*
 * Edits the rows of a child table in one screen and shows them two ways: a GridLayout table in
 * landscape, and a vertical list of GappWidget cards in portrait. The table has a header row built
 * from the column definitions in mList, then one cell per value. Rows are created in GappNewRow
 * with request code 1, and edited or deleted there with request code 2. onActivityResult keeps the
 * grid cells, list and slaveTableBeans in step, and each card is matched to its row through the
 * flag stored on the row's first bean. Saving returns tableid, savedata and data to the caller.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.model.NewItemBean;
import com.alvino.model.TableRowBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.GappWidget;
import com.alvino.ui.widget.GappWidget.WidgetDeleteInterface;
import com.alvino.ui.widget.GappWidget.WidgetInterface;
import com.alvino.utils.AppManager;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.MyDialogTool.DialogCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class GappSlaveTable extends BaseActivity implements OnClickListener,WidgetInterface,WidgetDeleteInterface{
	private Context mContext;
	/**
	 * count numbers the grid cells for click lookup, col is the column count taken from mList in
	 * initView, and setFlag is the next card tag; setFlag only grows, so tags stay unique even
	 * after rows are deleted.
	 */
	private int count=0,col=0,setFlag=0;
	private GridLayout mGridLayout;
	/**
	 * One entry per row, index-aligned with slaveTableBeans and with grid row index+1; each inner
	 * list holds one bean per column in mList order.
	 */
	private ArrayList<ArrayList<NewItemBean>> list;
	private ArrayList<NewItemBean> mList;
	/**
	 * Per-row maps from COL_ID to value; a column with no value in a new row's result gets no map
	 * entry.
	 */
	private ArrayList<TableRowBean> slaveTableBeans;
	private TextView mNew,mSave,gapp_table,gapp_standard;
	private ImageView mBack;
	private String tableid,title;
	private LinearLayout mLayout;
	private GappWidget gappWidget;
	private String  key;
	private HorizontalScrollView horizontalScrollView;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_slavetable);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		
		// Rows passed in from an earlier save are reloaded so editing can resume; without the
		// extras both row lists start empty.
		if(getIntent().hasExtra("data1")){
			list=(ArrayList<ArrayList<NewItemBean>>) getIntent().getSerializableExtra("data1");
		}else{
			list=new ArrayList<ArrayList<NewItemBean>>();
		}
		
		if(getIntent().hasExtra("savedata")){
			slaveTableBeans=(ArrayList<TableRowBean>) getIntent().getSerializableExtra("savedata");
		}else{
			slaveTableBeans=new ArrayList<TableRowBean>();
		}
		// col was set by initView from the column definitions, so initView must run before this
		// line.
		mGridLayout.setColumnCount(col);
		for (int i = 0; i < mList.size(); i++) {
			initItemTable(mList.get(i).getCOL_NAME());
		}
		// Card tags restart at 0 here and follow row order, so the first loaded row gets tag 0.
		for(int i=0;i<list.size();i++){//填充数据
			ArrayList<NewItemBean> list2=list.get(i);
			// The flag is stamped on the row's first bean before the card is built, so
			// getWidgetPosition can later find the row from the card's tag; each row needs at
			// least one bean.
			list2.get(0).setFlag(setFlag);
			for(int j=0;j<list2.size();j++){
				newTableRow(list2.get(j).getCOL_VALUE());
			}
			gappWidget=new GappWidget(GappSlaveTable.this,list2,this,this);
			gappWidget.setTag(setFlag);
			mLayout.addView(gappWidget);
			setFlag++;
		}
			
	}
	@SuppressWarnings("unchecked")
	private void initView() {
		title=getIntent().getStringExtra("title");
		mContext=this;
		tableid=getIntent().getStringExtra("tableid");
		// mList holds the column definitions; its size fixes the grid width and the number of
		// beans per row.
		mList=(ArrayList<NewItemBean>) getIntent().getSerializableExtra("data");
		col=mList.size();
		mGridLayout=(GridLayout)findViewById(R.id.gl);
		mSave=(TextView) findViewById(R.id.textTitleRight2);
		mSave.setText("保存");
		mNew=(TextView) findViewById(R.id.textTitleRight);
		mNew.setBackgroundResource(R.drawable.ic_title_add);
		mBack=(ImageView) findViewById(R.id.imageTitleBack);
		mLayout=(LinearLayout) findViewById(R.id.ll_gapp);
		gapp_standard=(TextView) findViewById(R.id.gapp_standard);
		gapp_table=(TextView) findViewById(R.id.gapp_table);
		gapp_standard.setTextColor(getResources().getColor(R.color.title_button_blue));
		gapp_standard.setBackgroundResource(R.drawable.apphub_top_left_focused);
		gapp_table.setTextColor(getResources().getColor(R.color.title_button_white));
		gapp_table.setBackgroundResource(R.drawable.apphub_top_left);
		horizontalScrollView=(HorizontalScrollView) findViewById(R.id.hScrollView);
		// Starts in portrait to match onCreate, so the card list shows and the grid stays hidden
		// until landscape.
		horizontalScrollView.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
		gapp_standard.setOnClickListener(this);
		gapp_table.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mNew.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}
	private void initItemTable(String name) {
		TextView tv=new TextView(this);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 140),LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.setGravity(Gravity.FILL);  
		tv.setLayoutParams(lp);
		tv.setBackgroundColor(getResources().getColor(R.color.gray2));
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(name);
		mGridLayout.addView(tv);  	
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Builds one bean per column from the definitions and fills it from the returned map by
		// COL_ID; a missing key gives an empty cell and bean. Appending cells in column order
		// places them on the next grid row.
		if(requestCode==1&&resultCode==RESULT_OK){
			HashMap<String, String> map=(HashMap<String, String>) data.getSerializableExtra("data");
			ArrayList<NewItemBean> itemBeans=new ArrayList<NewItemBean>();
			TableRowBean mRowBean=new TableRowBean();
			HashMap<String, String> itemMap=new HashMap<String, String>();
			for(int i=0;i<mList.size();i++){
				itemBeans.add(CreateItemBean(i));
				key=mList.get(i).getCOL_ID();
				if(map.get(key)==null){
					newTableRow("");
					itemBeans.get(i).setCOL_VALUE("");
				}else{
					newTableRow(map.get(key));
					itemBeans.get(i).setCOL_VALUE(map.get(key));
					itemMap.put(key, map.get(key));
				}
			}
			mRowBean.setItem(itemMap);
			slaveTableBeans.add(mRowBean);
			
			itemBeans.get(0).setFlag(setFlag);//每团个组件的第一个NewItemBean打一个标记，就是此组件在LinearLayout中的位置
			 gappWidget=new GappWidget(mContext,itemBeans,this,this);
			 mLayout.addView(gappWidget);
			 list.add(itemBeans);
			 gappWidget.setTag(setFlag);
			 setFlag++;
		}else if(requestCode==2&&resultCode==RESULT_OK){
			// row defaults to 1 if the extra is absent. With col=3, row 1 owns grid children 6 to
			// 8, because the header takes 0 to 2.
			int deleteRow=data.getIntExtra("row", 1);
			if(data.getBooleanExtra("flag", true)){//如果为true，是编辑界面的更改或者完成
				HashMap<String,String> map=(HashMap<String, String>) data.getSerializableExtra("data");
				String update;
				HashMap<String, String> item=slaveTableBeans.get(deleteRow).getItem();
				item.clear();
				for(int i=(deleteRow+1)*col;i<(deleteRow+2)*col;i++){//第一步,清除掉Gridlayout中的数据
					TextView tView=(TextView) mGridLayout.getChildAt(i);
					tView.setText("");
				}
				
				ArrayList<NewItemBean> arrayList=list.get(deleteRow);
				for(int i=0;i<col;i++){//第一步,清除掉NewItemBean中的数据
					arrayList.get(i).setCOL_VALUE("");
				}
				// A key that matches no column still goes into the map but changes no cell. j
				// tracks the grid child of column i, so a key for column 2 of row 1 with col=3
				// updates child 8.
				for(String key:map.keySet()){//第二步：更新Gridlayout中的数据
					update=map.get(key);
					item.put(key, update);//第三步：更新数据对象
					int j=(deleteRow+1)*col;
					for(int i=0;i<col;i++){//第四步：更新ArrayList<ArrayList<NewItemBean>> list中的数据
						if(arrayList.get(i).getCOL_ID().equals(key)){
							arrayList.get(i).setCOL_VALUE(update);
							TextView tv=(TextView) mGridLayout.getChildAt(j);
							tv.setText(update);
							break;
						}
						j++;
					}
				}
				int position=list.get(deleteRow).get(0).getFlag();//第五步：更新组件的值
				for(int i=0;i<mLayout.getChildCount();i++){
					// Tags are unboxed before comparing, so equal flags match even when the
					// Integer objects differ.
					if(position==(Integer)mLayout.getChildAt(i).getTag()){
						 ((GappWidget) mLayout.getChildAt(i)).setWidgetData(arrayList);
					}
				}
			}else{//false是删除
				// The flag must be read before list.remove, since after removal this index refers
				// to another row.
				int position=list.get(deleteRow).get(0).getFlag();//第一步：删除组件
				for(int i=0;i<mLayout.getChildCount();i++){
					if(position==(Integer)mLayout.getChildAt(i).getTag()){
						mLayout.removeView(mLayout.getChildAt(i));
					}
				}
				
				// Removing col children from the start of the row shifts later rows up by one grid
				// row, which keeps the (row+1)*col layout valid.
				mGridLayout.removeViews((deleteRow+1)*col, col);//第二步：删除GridLayout
				slaveTableBeans.remove(deleteRow);//第三步：删除数据对象
				list.remove(deleteRow);//第四步：删除其它数据
			}
		}
	}
	/**
	 * Returns a fresh bean so filling in values never changes mList. The value starts empty,
	 * IS_WRITE is set to "1", and DATA_FROM, DEFAULT_VAL and FORMULA_STYLE are cleared.
	 */
	private NewItemBean CreateItemBean(int i) {//创建一个对象，把其它属性全部赋值，VALUE为空
		NewItemBean mNewItemBean=new NewItemBean();
		mNewItemBean.setCOL_COLOR(mList.get(i).getCOL_COLOR());
		mNewItemBean.setCOL_DTYPE(mList.get(i).getCOL_DTYPE());
		mNewItemBean.setCOL_FONT(mList.get(i).getCOL_FONT());
		mNewItemBean.setCOL_FROM(mList.get(i).getCOL_FROM());
		mNewItemBean.setCOL_ID(mList.get(i).getCOL_ID());
		mNewItemBean.setCOL_KTYPE(mList.get(i).getCOL_KTYPE());
		mNewItemBean.setCOL_NAME(mList.get(i).getCOL_NAME());
		mNewItemBean.setCOL_STR(mList.get(i).getCOL_STR());
		mNewItemBean.setCOL_STYLE(mList.get(i).getCOL_STYLE());
		mNewItemBean.setCOL_TYPE(mList.get(i).getCOL_TYPE());
		mNewItemBean.setCOL_VALUE("");
		mNewItemBean.setINPUT_TIPS(mList.get(i).getINPUT_TIPS());
		mNewItemBean.setIS_HIDDEN(mList.get(i).getIS_HIDDEN());
		mNewItemBean.setIS_KEY(mList.get(i).getIS_KEY());
		mNewItemBean.setIS_LIST(mList.get(i).getIS_LIST());
		mNewItemBean.setIS_MUST(mList.get(i).getIS_MUST());
		mNewItemBean.setIS_READONLY(mList.get(i).getIS_READONLY());
		mNewItemBean.setIS_WRITE("1");
		mNewItemBean.setDATA_FROM("");
		mNewItemBean.setDEFAULT_VAL("");
		mNewItemBean.setFORMULA_STYLE("");
		return mNewItemBean;
	}
	private void newTableRow(String name) {
		// count is bumped here and again when the tag is set, so cells get tags 1, 3, 5 and so on;
		// the lookup only needs the tags to be unique.
		count++;
		TextView tv=new TextView(this);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 120),LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.setGravity(Gravity.FILL);  
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.bg_city_search_normal);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(17);
		// A value containing '|' shows only its last part, so "01|North" shows "North". "a|"
		// splits into one part because trailing empty parts are dropped, so it is shown whole.
		if(!TextUtils.isEmpty(name)&&name.split("\\|").length>=2){
			String[] names=name.split("\\|");
			tv.setText(names[names.length-1]);
		}else{
			tv.setText(name);//将此格赋值
		}
		
		tv.setGravity(Gravity.CENTER);
		tv.setTag(count++);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The clicked cell is found by identity of its tag object, skipping the header
				// row. With col=3, child 7 gives row 7/3-1 = 1; row stays 0 if nothing matches.
				int row=0;
				for(int i=col;i<mGridLayout.getChildCount();i++){
					if(arg0.getTag()==mGridLayout.getChildAt(i).getTag()){
						row=i/col-1;
						break;
					}
				}
				// Opens the row for editing with request code 2; the edit or delete comes back in
				// onActivityResult.
				Intent intent =new Intent(GappSlaveTable.this,GappNewRow.class);
				intent.putExtra("data", list.get(row));
				intent.putExtra("flag", "2");
				intent.putExtra("row", row);
				intent.putExtra("name", title);
				startActivityForResult(intent,2);
			}
		});
		mGridLayout.addView(tv);    

	}
	@Override
	 public void onClick(View v) {
	  switch (v.getId()) {
	  case R.id.imageTitleBack:
		  MyDialogTool.showCustomDialog(mContext, "确定退出编辑吗?", new DialogCallBack() {
				
				@Override
				public void setOnConfrimListener() {
					 AppManager.getAppManager().finishActivity(GappSlaveTable.this);
				}

				@Override
				public void setOnCancelListener() {
				}
			});
		  break;
	  case R.id.gapp_standard:
		  // Only the orientation is requested here; the tab colours and the visible view are
		  // switched in onConfigurationChanged.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  break;
	  case R.id.gapp_table:
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  break;
	  case R.id.textTitleRight2://返回刷新
		  // Saving needs at least one row; the full row lists are sent back together with tableid.
		  if(slaveTableBeans.size()==0){
			  Toast.makeText(mContext,"您还没有填写信息",Toast.LENGTH_SHORT).show(); 
		  }else{
			  Intent data=new Intent();
			  data.putExtra("tableid", tableid);
			  data.putExtra("savedata",slaveTableBeans);
			  data.putExtra("data",list);
			  setResult(RESULT_OK,data);
			  AppManager.getAppManager().finishActivity(GappSlaveTable.this);	 
		  }
		  break;
	  case R.id.textTitleRight:
		  	Intent intent=new Intent(GappSlaveTable.this,GappNewRow.class);
		  	// Passes the column definitions rather than a row, with flag "1", so GappNewRow starts
		  	// a new row.
		  	intent.putExtra("data", mList);
		  	intent.putExtra("name", title);
		  	intent.putExtra("flag", "1");//new
		  	startActivityForResult(intent, 1);
		    break;
	  default:
	   break;
	  }
	 }
	 
	 @Override  
	    public void onConfigurationChanged(Configuration newConfig) {  
	        super.onConfigurationChanged(newConfig);  
	        // Landscape shows the grid and hides the card list; portrait does the reverse and
	        // restores the tab styling set in initView.
	        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏
	        	gapp_table.setTextColor(getResources().getColor(R.color.title_button_blue));
	    		gapp_table.setBackgroundResource(R.drawable.apphub_top_right_focused);
	    		gapp_standard.setTextColor(getResources().getColor(R.color.title_button_white));
	        	gapp_standard.setBackgroundResource(R.drawable.apphub_top_right);
	        	horizontalScrollView.setVisibility(View.VISIBLE);
	        	mLayout.setVisibility(View.GONE);
	        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	        	gapp_standard.setTextColor(getResources().getColor(R.color.title_button_blue));
	    		gapp_standard.setBackgroundResource(R.drawable.apphub_top_left_focused);
	    		gapp_table.setTextColor(getResources().getColor(R.color.title_button_white));
	        	gapp_table.setBackgroundResource(R.drawable.apphub_top_left);
	    		horizontalScrollView.setVisibility(View.GONE);
	        	mLayout.setVisibility(View.VISIBLE);
	        }
	    }  
	 @Override
	 public void onBackPressed() {
		 // Only an empty table asks for confirmation; when rows exist the screen closes at once
		 // without calling setResult.
		 if(slaveTableBeans!=null&&slaveTableBeans.size()==0){
			 MyDialogTool.showCustomDialog(mContext, "确定退出编辑吗?", new DialogCallBack() {
					
					@Override
					public void setOnConfrimListener() {
						 AppManager.getAppManager().finishActivity(GappSlaveTable.this);
					}

					@Override
					public void setOnCancelListener() {
					}
				});
		 }else{
			 AppManager.getAppManager().finishActivity(this);
		 }
 }
	@Override
	public void getEditWidget(GappWidget gappWidget) {
		// Turns the card's tag into a row index and starts the same edit flow as a click on a grid
		// cell.
		int tag=(Integer) gappWidget.getTag();
		Intent intent =new Intent(GappSlaveTable.this,GappNewRow.class);
		intent.putExtra("data", list.get(getWidgetPosition(tag)));
		intent.putExtra("flag", "2");
		intent.putExtra("row", getWidgetPosition(tag));
		intent.putExtra("name", title);
		startActivityForResult(intent,2);
		
	}
	@Override
	public void deleteWidget(GappWidget gappWidget) {
		// Does the same removal as the delete result in onActivityResult, but the card is already
		// known, so mLayout is not searched by tag.
		int tag=(Integer) gappWidget.getTag();
		int deleteRow=getWidgetPosition(tag);
		mGridLayout.removeViews((deleteRow+1)*col, col);//第二步：删除GridLayout
		slaveTableBeans.remove(deleteRow);//第三步：删除数据对象
		list.remove(deleteRow);//第四步：删除其它数据
		mLayout.removeView(gappWidget);
	}
	/**
	 * Scans every row for the one whose first bean carries the tag; flags are unique, so at most
	 * one matches. An unknown tag returns 0, which is also a valid row index.
	 */
	public int getWidgetPosition(int tag){
		int position=0;
		for(int i=0;i<list.size();i++){
			if(tag==list.get(i).get(0).getFlag()){
				position=i;
			}
		}
		return position;
		
	}
}
