/*
 * Shows the app grid. On first view creation it reads a cached AppBean, filters its navigation
 * entries and binds them to a three-column GridView. Tapping a cell opens an activity chosen from
 * the entry's tid and Meau_num. The inflated view is kept in a field and reused, so loading and
 * grid setup run once per instance unless a refresh is requested. refreshList sets a static flag,
 * and the next onResume rebuilds the list and grid and clears the flag. Carousel drawable arrays
 * are looked up by tid and passed to the opened activity.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvino.R;
import com.alvino.adapter.MyGridVeiw1;
import com.alvino.ui.content.AppStoreActivity;
import com.alvino.ui.content.AppHubNavActivity;
import com.alvino.gapp.CrmActivity;
import com.alvino.model.AppBean;
import com.alvino.model.NavBean;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;

import java.util.List;

/**
 * “应用”页面与导航栏页面混合。
 * 包括显示和点击应用图标的功能。
 */
public class NavFragment extends Fragment{

//	应用轮播图图标数组
	private int[]		gapp_1001 	= {R.drawable.gapp_1001_1,R.drawable.gapp_1001_2},
						gapp_1002 	= {R.drawable.gapp_1002_1,R.drawable.gapp_1002_2},
						gapp_1003 	= {R.drawable.gapp_1003_1,R.drawable.gapp_1003_2},
						gapp_1004 	= {R.drawable.gapp_1004_1,R.drawable.gapp_1004_2},
						gapp_1005 	= {R.drawable.gapp_1005_1,R.drawable.gapp_1005_2},
						gapp_1006 	= {R.drawable.gapp_1006_1,R.drawable.gapp_1006_2},
						gapp_1007 	= {R.drawable.gapp_1007_1,R.drawable.gapp_1007_2},
						gapp_1009 	= {R.drawable.gapp_1009_1,R.drawable.gapp_1009_2},
						gapp_1011 	= {R.drawable.gapp_1011},
						gapp_1012 	= {R.drawable.gapp_1012},
	                    gapp_1013 	= {R.drawable.gapp_1013},
						gapp_1014 	= {R.drawable.gapp_1014};
	
	private GridView	gridView;						//应用界面的GridView控件
	private View		view;							//Fragment的中间变量
	private AppBean		appBean;						//从缓存读取的AppBean
	private List<NavBean>	navBean;					//存放应用类别的集合
	/**
	 * Static, so a refreshList call marks every instance; the first instance to resume consumes it
	 * by resetting it to false.
	 */
	private static boolean	isChanged = false;			//控制刷新的中间变量
	

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view survives across onCreateView calls, so initBean and initView run only for the
		// first inflation here.
		if(view == null){
			view	=	inflater.inflate(R.layout.item_apphub_gridview, container,false);
			initBean();
			initView();
		}
		
		// A reused view may still be attached to the previous container; Android rejects adding a
		// view that already has a parent, so it is detached before being returned.
		ViewGroup p = (ViewGroup) view.getParent();
		if(p != null){
			p.removeView(view);}
		
		return view;
		
	}
	
	/**
	 * 从缓存读取AppBean列表
	 */
	private void initBean() {
		// Requires an AppBean stored in the cache under "appBean"; the list returned by getNav is
		// then filtered in place.
		appBean	=	(AppBean) ACache.get(getActivity().getApplicationContext()).getAsObject("appBean");
		navBean	=	appBean.getNav();
		
		for(int i = 0; i < navBean.size(); i++){
			// For non-admin users (is_admin "0") entries whose Meau_num is "0" are dropped; a
			// missing is_admin defaults to an empty string and keeps every entry.
			if(Cfg.loadStr(getActivity(), "is_admin", "").equals("0") && navBean.get(i).getMeau_num().equals("0")){
				navBean.remove(i);
				// Stepping back after a removal makes the loop re-check the element that shifted
				// into index i; e.g. removing index 2 of 5 moves the old index 3 to 2.
				i--;
			}
		}
		
	}
	
	/**
	 * 显示应用图标
	 */
	private void initView() {
		gridView	=	(GridView)	view.findViewById(R.id.app_gridview);
		gridView.setSelector(R.color.transparent);
		gridView.setNumColumns(3);
		gridView.setAdapter(new MyGridVeiw1(getActivity(), navBean));
		gridView.setOnItemClickListener(grid1OnClick);
	}
	
	AdapterView.OnItemClickListener	grid1OnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent	intent = new Intent();
			
			// Reads from the adapter rather than the field, so the item matches what the grid
			// shows at this position.
			NavBean navBean = (NavBean) parent.getAdapter().getItem(position);
			if(navBean.getTid().equals("1013")){//如果点在“应用商店”
				intent.setClass(getActivity(), AppStoreActivity.class);
				intent.putExtra("tid", navBean.getTid());
				intent.putExtra("name", navBean.getTname());
			}else if(navBean.getTid().equals("1001")){//如果点击在“CRM”
				intent.setClass(getActivity(), CrmActivity.class);
				intent.putExtra("tid", navBean.getTid());
				intent.putExtra("name", navBean.getTname());
			}else if(navBean.getMeau_num().equals("0")){
				intent.setClass(getActivity(),AppHubNavActivity.class);
				intent.putExtra("name", navBean.getTname());
				intent.putExtra("tid", navBean.getTid());
				intent.putExtra("drawable_array", switchDrawable(navBean.getTid()));
				intent.putExtra("istip", false);
			}else if(!navBean.getMeau_num().equals("0")){//点在除以上的其他所有小图标
				intent.setClass(getActivity(), AppHubNavActivity.class);
				intent.putExtra("name", navBean.getTname());
				intent.putExtra("tid", navBean.getTid());
				intent.putExtra("drawable_array", switchDrawable(navBean.getTid()));
			}
			
			getActivity().startActivity(intent);
		}
	};
	
	/**
	 * 根据TID找到对应轮播图的drawable数组
	 * 
	 * @param tid
	 * 		轮播图对应tid
	 * @return
	 * 		轮播图对应的drawable数组
	 */
	private int[] switchDrawable(String tid){
		// Stays null for any tid without a case, and that null is what gets put into the
		// drawable_array extra.
		int[] drawableArray = null;
		switch (tid) {
		case "1001":
			drawableArray = gapp_1001;	
			break;
		case "1002":
			drawableArray = gapp_1002;	
			break;
		case "1003":
			drawableArray = gapp_1003;	
			break;
		case "1004":
			drawableArray = gapp_1004;	
			break;
		case "1005":
			drawableArray = gapp_1005;	
			break;
		case "1006":
			drawableArray = gapp_1006;	
			break;
		case "1007":
			drawableArray = gapp_1007;	
			break;
		case "1009":
			drawableArray = gapp_1009;	
			break;
		case "1011":
			drawableArray = gapp_1011;	
			break;
		case "1012":
			drawableArray = gapp_1012;	
			break;
		case "1013":
			drawableArray = gapp_1013;	
			break;
		case "1014":
			drawableArray = gapp_1014;	
			break;
		}
		return drawableArray;
	}
	
	/**
	 * 外部调用，令NavFragment刷新应用列表
	 */
	public static void refreshList(){
		isChanged = true;
	}
	
	/**
	 * 监听每次NavFragment显示在最上面时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume but rebuilds only after refreshList; clearing the flag afterwards
		// makes later resumes skip the reload.
		if(isChanged){
			initBean();
			initView();
			isChanged = false;
		}
	}
	
}
