/*
 * Hosts the two business-circle pages in a pager under two title tabs, and owns the screen-wide
 * parts that the pages drive through callbacks. getNotice, from the real-name fragment's notice
 * interface, fills the notice bar and the admin uid list. A one-shot timer later posts to the
 * main-thread handler to reveal the bar's close icon. Per-item menus come in through showPop,
 * whose delete, report and blacklist buttons follow the caller's flags; each action posts to the
 * server with its own flag value. The add dialog starts the release screen for either page, and
 * onActivityResult refreshes the matching page on return.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.CallBackAdminPermissionBL;
import com.alvino.inferface.SocialInterfaceAdminPermission;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem;
import com.alvino.model.UserBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.SocialCryptonymFragment;
import com.alvino.ui.fragment.SocialRealNameFragment;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 商业圈界面 **/
@SuppressLint("NewApi")
public class SocialActivity extends BaseActivity implements View.OnClickListener,SocialInterfaceAdminPermission,SocialRealNameFragment.NoticeMessage{
	
	private TextView tv_realNames,tv_cryptonym;//实名圈 匿名圈 
	private Fragment realNameFragment,cryptonymFragment;
	private ViewPager viewPager;
	/**
	 * Pages in pager order: index 0 is the real-name page and index 1 the anonymous page. This
	 * matches listTextView, so one index selects both a page and its tab.
	 */
	private List<Fragment> listFragment;
	private List<TextView> listTextView;
	private ImageView  iv_cancelNT;
	private TextView textTitleName,tv_titleRightAdd,
							  tv_noticeTitleValues;
	private RelativeLayout relat_noticeTitle;
	/**
	 * Admin uids parsed in getNotice; null until a notice with non-empty admin JSON arrives, which
	 * adminPermission treats as an unknown identity.
	 */
	private String[] admins;
	private List<UserBean> userBeans;
	private String noticeTitle,noticeURL;
	private Timer timer;
	/**
	 * Delay in milliseconds before the notice close icon appears; getNotice overwrites it from a
	 * time given in seconds.
	 */
	private int TIME=20000;//默认20秒
	/**
	 * Set by each showPop call and used later by deleteSocialValues, so a delete removes its row
	 * through the callback of the most recently opened menu.
	 */
	private SocialInterfaceCallBackDeleteItem cbDeleteItem;//删除的接口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);
		setInit();
		// The pager reads its two pages from listFragment, so setInit must run before the adapter
		// is set.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				
				return listFragment.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				
				return listFragment.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swiping keeps the tab highlight in step with the page shown.
				initTitle(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
	}
	//初始化  点击了那个界面
	public void initTitle(int i){
		viewPager.setCurrentItem(i);
		// Every tab is first reset to black text with no background, then only tab i gets the
		// highlight colour and background. For example, initTitle(1) clears the real-name tab and
		// highlights the anonymous tab. The equals checks limit the background change to the two
		// known tabs.
		for(int j=0;j<listTextView.size();j++){
			listTextView.get(j).setTextColor(getResources().getColor(R.color.textcolor_black));
			if(listTextView.get(j).equals(tv_realNames)){
				listTextView.get(j).setBackgroundDrawable(null);
			}else if(listTextView.get(j).equals(tv_cryptonym)){
				listTextView.get(j).setBackgroundDrawable(null);
			}
		}
		listTextView.get(i).setTextColor(getResources().getColor(R.color.textcolor3));
		if(listTextView.get(i).equals(tv_realNames)){
			listTextView.get(i).setBackgroundResource(R.drawable.social_title);
		}else if(listTextView.get(i).equals(tv_cryptonym)){
			listTextView.get(i).setBackgroundResource(R.drawable.social_title);
		}
	}
	public void setInit(){
		viewPager = (ViewPager) findViewById(R.id.vp_social);
		//用户实名
		  realNameFragment = new SocialRealNameFragment();
		//用户匿名
		   cryptonymFragment = new SocialCryptonymFragment();
		listFragment = new ArrayList<Fragment>();
		listFragment.add(realNameFragment);
		listFragment.add(cryptonymFragment);
		tv_cryptonym = (TextView) findViewById(R.id.tv_cryptonym);
		tv_realNames = (TextView) findViewById(R.id.tv_realNames);
		// Tab 0 starts highlighted and tab 1 plain, matching the pager's initial page 0.
		tv_realNames.setText("找生意");//实名圈
		tv_realNames.setTextSize(18.0f);
		tv_realNames.setTextColor(getResources().getColor(R.color.textcolor3));
		tv_realNames.setBackgroundDrawable(getResources().getDrawable(R.drawable.social_title));
		tv_realNames.setVisibility(View.VISIBLE);
		tv_cryptonym.setText("寻合作");//匿名圈
		tv_cryptonym.setTextSize(18.0f);
		tv_cryptonym.setTextColor(getResources().getColor(R.color.textcolor_black));
		tv_cryptonym.setBackgroundDrawable(null);
		tv_cryptonym.setVisibility(View.VISIBLE);
		tv_realNames.setOnClickListener(this);
		tv_cryptonym.setOnClickListener(this);
		listTextView = new ArrayList<TextView>();
		listTextView.add(tv_realNames);
		listTextView.add(tv_cryptonym);
		tv_titleRightAdd = (TextView) findViewById(R.id.textTitleRight2);
		tv_titleRightAdd.setBackgroundResource(R.drawable.ic_title_add);
		tv_titleRightAdd.setOnClickListener(this);
		tv_titleRightAdd.setVisibility(View.VISIBLE);
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleName.setText("商业圈");
		relat_noticeTitle = (RelativeLayout) findViewById(R.id.relat_noticeTitle);
		iv_cancelNT = (ImageView) findViewById(R.id.iv_cancelNT);
		iv_cancelNT.setOnClickListener(this);
		tv_noticeTitleValues = (TextView) findViewById(R.id.tv_noticeTitleValues);
		tv_noticeTitleValues.setOnClickListener(this);
	}
	@SuppressLint("HandlerLeak")
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.arg1){
			case 1010:
				iv_cancelNT.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	public void noticeTask(){
		// Cancelling any earlier timer leaves at most one pending reveal when notices arrive
		// repeatedly. The new task runs once after TIME ms, e.g. 20000 ms with the default.
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message =Message.obtain();
				message.arg1 = 1010;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, TIME);
	}
	@Override
	protected void onDestroy() {
		// Stopping the timer and clearing queued messages keeps a late reveal from touching the
		// views of a destroyed activity.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.textTitleRight2://添加
			showAlertDialog(SocialActivity.this);
			break;
		case R.id.iv_cancelNT://点击了X号取消
			relat_noticeTitle.setVisibility(View.GONE);
			break;
		case R.id.tv_noticeTitleValues://点击了跳转网站
			// The notice opens only when a URL was received; otherwise the tap does nothing and
			// the bar stays visible.
			if(!TextUtils.isEmpty(noticeURL)){
				Intent mIntent = new Intent(SocialActivity.this,WebActivity.class);
				startActivity(mIntent.putExtra("url", noticeURL).putExtra("title", "企业圈通知"));
				relat_noticeTitle.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_realNames://实名圈
			initTitle(0);
			break;
		case R.id.tv_cryptonym://匿名圈
			initTitle(1);
			break;
		}
	}
	 //点击添加时显示的选择对话框
  public void showAlertDialog(Context mContext){
		   // The dialog is shown first and its window's content is then replaced with the custom
		   // layout, so every button is looked up through that window.
		   final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			 dialog.show();  
			  Window dWindow = dialog.getWindow();
			  dWindow.setContentView(R.layout.dialog_customsocial);
			  final RadioButton ib_realName = (RadioButton) dWindow.findViewById(R.id.rb_realName);
			  final RadioButton ib_cryptonym = (RadioButton) dWindow.findViewById(R.id.rb_cryptoym);
			  RadioButton rb_myDynamic = (RadioButton) dWindow.findViewById(R.id.rb_myDynamic);
			  RadioButton rb_contactCompany = (RadioButton) dWindow.findViewById(R.id.rb_contactCompany);
			  ImageView iv_social_closePop = (ImageView) dWindow.findViewById(R.id.iv_social_closePop);
			  iv_social_closePop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			  ib_realName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(SocialActivity.this,SocialReleaseActivity.class);
					// is_nick 1 with request code 120 marks a real-name post; onActivityResult
					// uses the code to refresh the matching page.
					mIntent.putExtra("is_nick", "1").putExtra("title", ib_realName.getText().toString());
					startActivityForResult(mIntent, 120);
					dialog.dismiss();
				  }
			  });
			  ib_cryptonym.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SocialActivity.this,SocialReleaseActivity.class);
						// is_nick 0 with request code 130 marks an anonymous post.
						intent.putExtra("is_nick", "0");
						intent.putExtra("title", ib_cryptonym.getText().toString());
						startActivityForResult(intent, 130);
						dialog.dismiss();
				  }
			  });
			  rb_myDynamic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SocialActivity.this,SocialMyDynamicActivity.class));//我的动态
					dialog.dismiss();
				}
			});
			  rb_contactCompany.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//客服联系企业 
					obtainUserContactCompany();
					dialog.dismiss();
				}
			});
			  
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode){
		case 120://发布完成返回刷新数据表述实名圈
			((SocialRealNameFragment)realNameFragment).refreshData();
			if(resultCode == RESULT_OK){
				if(intent.getStringExtra("LB_num")!=null){
					Toast toast1 = Toast.makeText(SocialActivity.this, "发送成功! +"+intent.getStringExtra("LB_num")+"绿币", Toast.LENGTH_SHORT);
					toast1.setGravity(Gravity.CENTER, 0, 0);
					toast1.show();
				}
			}
			break;
		case 130://发布完成返回刷新数据表述匿名圈
			((SocialCryptonymFragment)cryptonymFragment).refreshData();
			if(resultCode == RESULT_OK){
				ShowToast("发布成功");
			}
			break;
		}
	}
	/** 判断我是不是管理员 继承的接口 传入了一个接口 **/
	@Override
	public void adminPermission(CallBackAdminPermissionBL cb) {
		// The blacklist flag handed to the callback is false in both branches. Only the admin
		// array differs: it is null when no admin list is known, and a prompt to refresh is shown
		// alongside.
		boolean addBlackListAdmin = false;
		if (admins == null||admins.length==0) {
			cb.boolCBAP(null, addBlackListAdmin);
			ShowToast("无法获取您的身份，请重新刷新页面~");
		}else{
			cb.boolCBAP(admins, addBlackListAdmin);
		}
	}
	/**根据我的身份进行权限选择  点击实名圈 匿名圈条目时弹出的pop */
	public void showPop(final String qwid, int position, boolean bl_deleteAdmin,boolean bl_addBlackListAdmin,SocialInterfaceCallBackDeleteItem cb,final BaseAdapter adapter,final String uid){
		// Kept in a field because the delete request completes after this method returns.
		cbDeleteItem = cb;
		View view = View.inflate(SocialActivity.this, R.layout.pop_socialaddblacklist, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, 
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);// 取得焦点
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);// 点击外部弹出窗口销毁			
		mPopupWindow.setOnDismissListener(new popOnDismissListener());
		// Dims the activity window to half opacity. Closing the popup by any path goes through the
		// dismiss listener, which restores full opacity.
		backgroundAlpha(0.5f);// 设置背景灰色
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//设置背景透明
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);
		View view1 = view.findViewById(R.id.line1);//首面
		View view2 = view.findViewById(R.id.line2);//中面
		Button pop_social_delete = (Button)view.findViewById(R.id.pop_social_delete);
		Button pop_social_tip_off =  (Button)view.findViewById(R.id.pop_social_tip_off);//举报
		final Button pop_social_blacklist = (Button)view.findViewById(R.id.pop_social_blacklist);
		Button pop_social_cancel = (Button)view.findViewById(R.id.pop_social_cancel);
		//删除方法只有管理员才显示
		if(!bl_deleteAdmin){
			pop_social_delete.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}else{
			view1.setVisibility(View.VISIBLE);
			pop_social_delete.setVisibility(View.VISIBLE);
			pop_social_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					backgroundAlpha(1f);// 设置背景还原
					deleteSocialValues(qwid,position,adapter);//删除用户发布的动态 当前的位置
				}
			});
		}
		pop_social_tip_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);// 设置背景还原
				Intent intent = new Intent(SocialActivity.this,SocialReportActivity.class);
				// The report carries the signed-in user's stored uid, not the poster's uid
				// parameter, together with the post id.
				intent.putExtra("uid", Cfg.loadStr(SocialActivity.this, "uid", ""));
				intent.putExtra("qwid", qwid);
				startActivity(intent);
			}
			
		});
		// The blacklist action targets the poster's uid argument; the button and divider line2
		// show only when the blacklist flag is set.
		if(!bl_addBlackListAdmin){//拥有这个权限才显示加入黑名单
			pop_social_blacklist.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}else{
			view2.setVisibility(View.VISIBLE);
			pop_social_blacklist.setVisibility(View.VISIBLE);
			pop_social_blacklist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//提交给服务器 把此人加入黑名单
					postHttpAddBlackList(uid);
					// No explicit alpha reset here; the dismiss listener restores it.
					mPopupWindow.dismiss();
				}
			});
		}
		pop_social_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);// 设置背景还原
			}
		});
		
	}
	/** 显示获得的公告栏值并定时显示关闭按钮  adminJson为管理员列表 **/
	@Override
	public void getNotice(String url,String title,String time,String adminJson) {
		noticeTitle = title;
		noticeURL = url;
		// A null or empty title leaves the bar hidden and starts no timer.
		if(noticeTitle!=null&&!noticeTitle.equals("")){
			tv_noticeTitleValues.setText(noticeTitle);
			relat_noticeTitle.setVisibility(View.VISIBLE);
		    // time is in seconds: "15" gives TIME 15000 ms before the close icon appears. A
		    // non-numeric value makes Integer.valueOf throw.
		    TIME = (Integer.valueOf(time))*1000;
			noticeTask();
		}
		String admin = "";
		JSONArray array = JSON.parseArray(adminJson);
		// Builds a comma-joined uid string: uids 5 and 8 give "5,8,", and split drops the trailing
		// empty piece, yielding ["5","8"]. A null parsed array leaves the string empty.
		for (int i = 0; array != null && i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			admin+=(object.getString("uid")+",");
		}
		// With empty admin JSON, the previous admins array is kept.
		if(!TextUtils.isEmpty(adminJson)){//传入管理员的值
			admins = admin.split(",");
		}
	}
	/** 监听popupwindow消失的时候改变背景 **/
	class popOnDismissListener implements PopupWindow.OnDismissListener {
		
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/** 改变窗体的透明度 **/
	@Override
	public void backgroundAlpha(float bgAlpha) {
		// Reaches the window through the real-name fragment's activity, so that fragment must be
		// attached; 0.5 dims and 1 restores.
		WindowManager.LayoutParams lp = realNameFragment.getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		realNameFragment.getActivity().getWindow().setAttributes(lp);
	}
	/** 管理员删除动态 **/
	public void deleteSocialValues(final String qwid,final int position,final BaseAdapter adapter){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Flag 7 asks the shared endpoint to delete post qwid on behalf of the stored user uid.
		params.put("flag", "7");
		params.put("uid", Cfg.loadStr(this, "uid", ""));
		params.put("qwid", qwid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?",params,new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {	
				// The row is removed without inspecting the response body; any success callback
				// counts as a deletion.
				DialogUtil.getInstance().dismissProgressDialog();
				//调用接口回调回去 让界面删除对应的条目
				cbDeleteItem.remove(position);
				adapter.notifyDataSetChanged();
				ShowToast("删除成功");
			}
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		}));
	}
	/** 获取用户可以联系的企业 **/
	public void obtainUserContactCompany(){
		RequestParams params = new RequestParams();
		// Flag 15 returns the staff users the current user may contact, parsed directly as a JSON
		// array.
		params.put("flag","15");
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?",params,new RequestDate(new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				userBeans = JSON.parseArray(responseObj.toString(),UserBean.class);
				// A null or empty list shows a retry prompt instead of opening the picker; request
				// 9 and social 101 are passed to the picker as extras.
				if(userBeans!=null&&userBeans.size()!=0){
					Intent mIntent = new Intent(SocialActivity.this,ChoosePeoActivity.class);
					mIntent.putExtra("request", 9).putExtra("social", 101)
					.putExtra("userBeanPeo", (Serializable)userBeans);
					startActivity(mIntent);
				}else{
					ShowToast("无法正确获取客服人员，请重新进入~");
				}
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
			}
			}));
	}
	/**添加用户到黑名单**/
	public void postHttpAddBlackList(final String uid){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Flag 19 submits the target uid, which is also passed as a separate argument to the
		// request helper.
		params.put("flag","19");
		params.put("uid", uid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?",uid,params,new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				  String state = JSON.parseObject(responseObj.toString()).getString("state");
				  // State 0 means failure, 1 means added, and 2 means already blacklisted; any
				  // other value gets a generic retry message.
				  if(state .equals("0")){
				  	ShowToast("加入黑名单失败~");
				  }else if(state .equals("1")){
				  	ShowToast("成功添加到黑名单~");
				  }else if(state .equals("2")){
				  	ShowToast("该用户已被添加过黑名单~"); 
				  }else{
				  	ShowToast("无法获取服务器响应，请重新尝试~");
				  }
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		}));
	}
}
