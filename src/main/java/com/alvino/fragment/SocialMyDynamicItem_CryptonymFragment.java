/*
 * Displays the current user's real-name posts in a pull-to-refresh list, with deletion and a
 * detail screen. On first view creation it loads rows from the RealNameSQLiteOpenHelper store, or
 * requests them from the server when that store returns nothing. InitData is the single request
 * path: an empty type reloads and replaces the list, while "getmore" appends the next page at
 * offset nums. listCryptonym is the list that the adapter, the delete callback and the detail
 * result all index by position, so positions must stay in step with it. Fetch requests go through
 * the inner SocialBaseService, which skips the call and restores the list UI when offline.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.adapter.SocialMyDynamicItem_CryptonymAdapter;
import com.alvino.ui.content.SocialDetailsActivity;
import com.alvino.database.RealNameSQLiteOpenHelper;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.utils.CheckNetwork;
import com.alvino.app.Info;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.view.MyProgressDialog;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * 社会化“我的动态”模块-实名动态模块
	 * */
	public class SocialMyDynamicItem_CryptonymFragment extends Fragment{
		
		public static final String TAG = "SocialRealNameFragment";
		public static final String SHOW_CONTENT = "showContent";//传递参数
		/**
		 * Kept from onAttach so the request callbacks can build toasts with it.
		 */
		private Activity socialActivity;//记录该Fragment所依附的Activity
		private View	view;//Fragment的中间变量
		private int sendPosition;
		private int positionPraiseItem;//传递参数
		private SocialMyDynamicItem_CryptonymAdapter adapter;//实名评论适配器
		private PullToRefreshListView pullToRefreshListView;//下拉刷新控件
		private List<SocialEnterBean> listCryptonym;//声明实名实体Bean列表
		/**
		 * Sent as curid when loading more; starts at 8 and grows by 8 for each non-empty extra
		 * page, e.g. "8" is sent first, then 16 is sent after one page, and it stays 16 if that
		 * next page is empty.
		 */
		private int nums = 8;
		private MyProgressDialog dialog;
		private String TYPE;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.socialActivity = activity;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			// The list and adapter are created in onCreateView, which runs before onStart, so the
			// rows are refreshed each time the fragment starts once data exists.
			if(!listCryptonym.isEmpty()){
				adapter.notifyDataSetChanged();
			}

		}
		
		@SuppressLint("InflateParams") 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if(view == null){
				// Inflated once and reused, so the setup below, including the database read,
				// happens only on the first call.
				view	=	inflater.inflate(R.layout.fragment_socialmydynamicitme_realname, null);
				initView(view);
				//如果数据库为空，就利用Post请求刷新一下
				adapter = new SocialMyDynamicItem_CryptonymAdapter(getActivity());
				adapter.cbRepaly(this);

				listCryptonym = new ArrayList<SocialEnterBean>();
				// A null or empty result from the local store triggers a first-page server
				// request; otherwise the stored rows become the list and are bound to the adapter
				// directly.
				if((RealNameSQLiteOpenHelper.getHelper(getActivity(), listCryptonym).findAll()==null) || (RealNameSQLiteOpenHelper.getHelper(getActivity(), listCryptonym).findAll().size() == 0)){
				    InitData("","");//调接口获取我的动态数据
				}  else {//否则执行下面的
						//加载本地数据--我的动态
					listCryptonym = RealNameSQLiteOpenHelper.getHelper(getActivity(), listCryptonym).findAll();
					initSet(listCryptonym);}
				
			}
			 // The reused view is detached from any previous parent so the caller can attach it
			 // again.
			 ViewGroup parent = (ViewGroup) view.getParent();
			
	        if(parent != null){
	            parent.removeView(view);
	        }
	        
			return view;
		}
		
		
		/**
		 * 重新刷新一下数据
		 */
		public void refreshData()
		{
			// An empty type makes the callback replace the list instead of appending; nums is
			// reset so the next load-more starts from 8 again.
			InitData("","");
			nums = 8;//数量重置
		}
		
		
		/**
		 * 初始化控件
		 * @param view
		 */
		public void initView(View view){
			dialog=new MyProgressDialog(getActivity(), "正在删除，请稍等~");
			pullToRefreshListView	=	(PullToRefreshListView) view.findViewById(R.id.plv_myDynamicRealName);
			//设置上拉加载和下拉刷新
			ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉刷新...");
			startLabels.setRefreshingLabel("正在载入...");
			startLabels.setReleaseLabel("放开刷新...");
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 	        // Resetting keeps load-more paging aligned with the freshly replaced list.
		 	        nums = 8;//数量重置
					InitData("", "");
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Passes the current count as curid, e.g. "8" on the first pull up after a
					// reload.
					InitData("getmore", ""+nums);
				}
			});
		}
	
		/**
		 * 初始化listView
		 * @param listCryptonmy
		 * */
		public void initSet(List<SocialEnterBean>  listCryptonmy)
		{
			// Setting the adapter on each call re-binds the list; it also restores the view after
			// a failed, empty or skipped request.
			adapter.setlistCryptonymBeans(listCryptonmy);
			pullToRefreshListView.setAdapter(adapter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			listCryptonym.clear();
			adapter.notifyDataSetChanged();
		}
		
		
		/**
		 * 封装我的动态请求数据方法
		 * 
		 * @param type 加载类型（getmore，第一次为空）
		 * @param num 当前已加载的条数
		 */
		public void InitData(final String type,String num){
			// Each call builds a new SocialBaseService, so the timeout, retry and charset settings
			// are applied per request.
			final SocialBaseService baseService	=	new SocialBaseService(getActivity());
			RequestParams	params	= new RequestParams();
			params.addBodyParameter("flag", "11");//flag=11是实名动态
			params.addBodyParameter("is_nick","0");//是否匿名 （0：否 1：是）
			// uid comes from stored preferences; if absent, the default null is passed.
			params.addBodyParameter("uid", Cfg.loadStr(getActivity(), "uid", null));
			params.addBodyParameter("type", type);//第一次不需要填写
			params.addBodyParameter("curid", num);	
			baseService.registerRequest("/app/qwechat/a/qwechat.php?",params,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// An empty body keeps the current list, re-binds it and stops the refresh
					// spinner.
					if(responseInfo.result.isEmpty()){
					   Toast.makeText(socialActivity, "无法获取数据，请重新加载", Toast.LENGTH_SHORT).show();
					   initSet(listCryptonym);
					   pullToRefreshListView.onRefreshComplete();
					}else{
					// A non-empty type means load-more: nums is raised before parsing and lowered
					// again when the page is empty, so it only advances on pages that add rows. A
					// body that fails to parse also gives an empty list and is handled as the last
					// page.
					if(!type.isEmpty()){
					nums+=8;
					List<SocialEnterBean> list = getJsonListRealName(responseInfo.result.toString());
					if (list.size()!=0) 
					{
						listCryptonym.addAll(list);
					}
					else if (list.size()==0) {
						nums-=8;
						Toast.makeText(socialActivity, "亲~这是最后一条动态了~", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();}
					else {
						// On reload the parsed list replaces the field; when rows were already
						// shown only the adapter's data is swapped, otherwise initSet binds the
						// adapter first.
						if (listCryptonym.size()>0 && listCryptonym!= null) { listCryptonym = getJsonListRealName(responseInfo.result.toString());
								adapter.setlistCryptonymBeans(listCryptonym);
								pullToRefreshListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
								LogUtil.d("刷新内容", responseInfo.result.toString());
							}
						else {
							  listCryptonym = getJsonListRealName(responseInfo.result.toString());
							  initSet(listCryptonym);
							  pullToRefreshListView.onRefreshComplete();
							}
					 }
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(socialActivity, "网络加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					// On failure the existing list is re-bound and the refresh indicator stopped,
					// leaving the data unchanged.
					initSet(listCryptonym);
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}
		
		/**
		 * 删除我的动态某条内容
		 * @param qwid
		 * @param position
		 */
		public void deleteMyDynamicItemValues(final String qwid,final int position){
		// Deletion proceeds only after the user confirms; cancelling does nothing.
		MyDialogTool.showCustomDialog(getActivity(), "是否确定删除这条动态？", new MyDialogTool.DialogCallBack() {
				
				@Override
				public void setOnConfrimListener() {
					postHttpDeleteMyDynamic(qwid,position);
				}
				
				@Override
				public void setOnCancelListener() {
					
				}
			});
		}


		/**
		 *  点击删除成功后，ListView对应的记录也删除
		 * @param qwid
		 * @param position
		 */
		public void postHttpDeleteMyDynamic(String qwid, final int position){
			 // Uses the plain BaseService, so the offline handling in SocialBaseService does not
			 // apply to deletes.
			 BaseService service = new BaseService(getActivity());
		     RequestParams params = new RequestParams();
		     params.addBodyParameter("flag", "7");//删除动态用flag=7
		     params.addBodyParameter("uid", Cfg.loadStr(getActivity(), "uid", null));
		     params.addBodyParameter("qwid", qwid);//动态ID
		     service.registerRequest("/app/qwechat/a/qwechat.php?",  params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Shown when the request starts and closed in both outcomes.
					dialog.showProgressDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.closeProgressDialog();
					// Any successful HTTP response removes the row at position without inspecting
					// the body; position must still index the same post in listCryptonym.
					listCryptonym.remove(position);
					adapter.setlistCryptonymBeans(listCryptonym);
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.closeProgressDialog();
				}
			});
		}
		
		/**
		 * 解析我的动态中的实名动态Json
		 * */
		public List<SocialEnterBean> getJsonListRealName(String results){
			List<SocialEnterBean> list = new ArrayList<SocialEnterBean>();//重新定义一个实名动态List
			try{	
				// Expects a top-level JSON array; each element needs every listed key and a pic
				// array, or a JSONException ends parsing.
				JSONArray array = new JSONArray(results);							
				for(int i=0; i<array.length(); i++){
					JSONObject objData = array.getJSONObject(i);
					SocialEnterBean realNameBean = new SocialEnterBean();
					realNameBean.setQwid(objData.getString("qwid"));
					realNameBean.setUid(objData.getString("uid"));
					realNameBean.setHeadPicture(objData.getString("avatar"));
					realNameBean.setName(objData.getString("name"));
					realNameBean.setMessage(objData.getString("message"));
					realNameBean.setDate(objData.getString("time"));
					realNameBean.setComment_num(objData.getString("comment_num"));
					realNameBean.setIs_like(objData.getString("is_like"));
					realNameBean.setLike_num(objData.getString("like_num"));
					realNameBean.setPname(objData.getString("pname"));//部门名称
					realNameBean.setEname(objData.getString("ename"));//员工名称
                    realNameBean.setVip(objData.getString("vip"));//认证信息

					JSONArray arrayPics = objData.getJSONArray("pic");
					List<SocialPics> listPics = new ArrayList<SocialPics>();
					String pics = "";
					for(int j=0;j<arrayPics.length();j++)
					{
					JSONObject objPics = arrayPics.getJSONObject(j);
					SocialPics realNamePics = new SocialPics();
					realNamePics.setPic(objPics.getString("file_real_path"));
					pics +=realNamePics.getPic()+ ",";
					listPics.add(realNamePics);//添加Json解析出来的动态图片
					}
					realNameBean.setlistPics(listPics);//设置动态图片
					list.add(realNameBean);
				}
				
			}
			catch(JSONException e ) {
		        e.printStackTrace();
			}

			return list;
		}
		
		/**
		 * 记录被回复条目的位置
		 * @param position
		 */
		public void transmit(int position) {
			this.sendPosition = position;
		}
		
		
		/**
		 * 处理请求的BaseService内部类
		 */
		class SocialBaseService extends BaseService{
			
			/**
			 * 设置请求的连接超时时限
			 */
			private HttpUtils client = new HttpUtils(5 * 1000);
			
			/**
			 * 记录请求次数的全局变量
			 */
			public int postCount = 0;
			
			public SocialBaseService(Context context) {
				super(context);
				// Each SocialBaseService allows up to 10 retries, decodes responses as GBK and
				// uses the cookie store held in Info.
				client.configRequestRetryCount(10);
				client.configResponseTextCharset("GBK");
				client.configCookieStore(Info.cookieStore);
			}
			
			@Override
			public void registerRequest (String url, RequestParams params, RequestCallBack<String> requestCallback) {
				// 判断网络状态
				boolean networkStatus = CheckNetwork.isNetworkConnected(getActivity());
				
				// When offline the callback is never invoked, so this branch re-binds the list and
				// stops the refresh spinner that the callback would otherwise stop.
				if (!networkStatus) {
					initSet(listCryptonym);
					pullToRefreshListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
				} else {
					// The base URL comes from the stored regUrl setting, falling back to the login
					// URL resource, and the path is appended to it.
					String regUrl =	Cfg.loadStr(getActivity(), "regUrl", getActivity().getResources().getString(R.string.text_login_url));
					client.send(HttpRequest.HttpMethod.POST, regUrl + url, params, requestCallback);
				}
		    }}
		
		/**从上一个页面得到详细内容，传给后者
		 * @param position
		 */
		public void initOnClickToDetail(int position,String fragmentStyle)
		{
			Bundle bundle = new Bundle();
			// Remembers the tapped row so onActivityResult, which receives no position, knows
			// which item to update.
			positionPraiseItem = position;
			bundle.putSerializable(SHOW_CONTENT,listCryptonym.get(position));
			bundle.putString("state", fragmentStyle);//点击的Item标识（实名动态、实名评论、实名点赞）
			// Request code 1 is the only code handled in onActivityResult.
			startActivityForResult(new Intent(getActivity(),SocialDetailsActivity.class).putExtras(bundle), 1);
		}
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) {
			switch (requestCode) {
			
			case 1:
				// The detail screen may return a like state and an updated item with comments;
				// either can be absent and is then skipped.
				String praiseStateResult = data.getStringExtra("praiseState");//详情页返回的点赞状态
				// like_num is parsed as an integer and moved by one toward the new state. For
				// example, "5" with returned state "1" becomes "6".
				//如果提交回来的点赞状态和之前传过去的状态值相同，则不改点赞数
				if(praiseStateResult != null && !praiseStateResult.equals(listCryptonym.get(positionPraiseItem).getIs_like())){
					listCryptonym.get(positionPraiseItem).setIs_like(praiseStateResult);//０为在详情页面改变为未赞态
					// Only "0" and "1" change like_num; any other differing state updates is_like
					// alone.
					if(praiseStateResult.equals("0"))
					{
						int praiseNum = Integer.parseInt( listCryptonym.get(positionPraiseItem).getLike_num())-1;
						listCryptonym.get(positionPraiseItem).setLike_num(praiseNum+"");
					}else if(praiseStateResult.equals("1")){
						int praiseNum = Integer.parseInt( listCryptonym.get(positionPraiseItem).getLike_num())+1;
						listCryptonym.get(positionPraiseItem).setLike_num(praiseNum+"");
					}
					adapter.notifyDataSetChanged();
				}
				
				SocialEnterBean realNameCommentsValues = (SocialEnterBean) data.getSerializableExtra("socialRealNameCommentsValues");
				if(realNameCommentsValues != null){
					// The returned item's comment list and comment count replace those of the row
					// at positionPraiseItem.
					listCryptonym.get(positionPraiseItem).setListSC(realNameCommentsValues.getListSC());
					listCryptonym.get(positionPraiseItem).setComment_num(realNameCommentsValues.getComment_num());
					adapter.notifyDataSetChanged();
				}
			}
		}
}
