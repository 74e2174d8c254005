/*
 * Lets the user move an approval request to its next step, send it back, or end it, with an
 * opinion text, voice and video attachments and SMS reminder flags. GetData reads the intent
 * extras and the cached address book, then posts a flow query; only its success callback builds
 * the views, listeners and lists, then fills the step radios through initApproval or
 * initFlowInner. Choosing a radio updates the shared fields radiobutton_id, split and next_cid,
 * and initPeoList filters deptUserList from split. The title-bar button then sends everything
 * through requestData. initVoic must run before initApproval, because initPeoList calls
 * notifyDataSetChanged on the adapter that initVoic creates.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ApplyForBean;
import com.alvino.model.UserBean;
import com.alvino.model.VoiceBean;
import com.alvino.tool.audioview.AudioRecordButton;
import com.alvino.tool.audioview.AudioRecorder;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.tool.view.FNRadioGroup;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.ApprovalAdapter;
import com.alvino.ui.adapter.ApprovalVoiceAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tool.VideoPlayActivity;
import com.alvino.ui.tool.VideoRecorderActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/** 审批 **/

public class ApprovalActivity extends BaseActivity implements View.OnClickListener {
	/******************
	 * 控件 
	 */
	private TextView mTitle;				// 标题栏
	private TextView mOK;					// 标题栏右侧文字
	private FNRadioGroup rg;			// 下一步步骤选择
	private TextView agree, unagree;
	private EditText mEditText;
	private LinearLayout approval_next_ll;	//下一步
	private MyListView mListView;			//下一步 - 可选择人员
	private View  approval_cb_banli_line;	//下一步 - checkbox上面的线
	private CheckBox mNext;					//下一步 - 是否办理
	
	private CheckBox mFirst, mAll;			// 提醒
	
	private LinearLayout approval_ll;		// 会审 + 语音
	
	private Button movieButton;				// 摄视按钮
	private MyListView mVoicelv;				// 语音列表
	
	private AudioRecorder mr;				// 语音录入
	private AudioRecordButton mAudioRecordButton;
	private ArrayList<VoiceBean> mList ;	// 语音数据
	private ApprovalVoiceAdapter voiceAdapter;	// 语音适配器
	
	private View animView;					// 语音播放 - 动画
	
	/*****************
	 * 数据变量
	 */
	private String[] split;					// 存放下一步数据，以 | 切割
	private ApplyForBean applyForBean;		// 申请单 —— 传输过来的数据
	private ApprovalAdapter mApprovalAdapter;		// 可选人员列表适配器
	/**
	 * Starts at 0. In the inner flow, radio ids are array indexes, so index 0 shares this default.
	 */
	private int radiobutton_id;				// 选中 radioview id
	
	private List<UserBean> userBeans;		// 所有的通讯录人员
	/**
	 * Filled only by initPeoList and shown by mApprovalAdapter. Each row's select flag decides who
	 * requestData sends to.
	 */
	private List<UserBean> deptUserList = new ArrayList<UserBean>();	// 名单列表，根据下一部人员过滤出来
	
	/**
	 * Set only when an inner-flow step radio is chosen, and sent as next_cid only when ISFlowInner
	 * is true.
	 */
	private String next_cid;				// 选中 流程的 cid (节点id)
	private Boolean ISFlowInner = false ;	// 是否是非固定流程，一条申请单工作流有多个步骤

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_appoval);
		GetData() ; 						// 初始化数据
	}
	
	/**
	 * 初始化数据，获取流程具体信息
	 */
	private  void GetData(){
		// applyForBean supplies fgid, sid, step and mdid to requestData later, so a missing "data"
		// extra would fail only at submit time.
		applyForBean = (ApplyForBean)getIntent().getSerializableExtra("data"); // 上层bean数据
		ISFlowInner = getIntent().getBooleanExtra("isflowinner", false) ;      // 是否是多工作单流程
		// The address book is read from ACache under "addressbook". initPeoList loops over this
		// list, so it needs a cached value.
		userBeans = JSON.parseArray(ACache.get(getApplicationContext()).getAsString("addressbook"), UserBean.class);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Inner flow sends flag 21 with the step context extras. The fixed flow sends flag 13 with
		// only gapp_id.
		if(ISFlowInner){
			params.put("flag", "21");
			params.put("gid", getIntent().getStringExtra("gapp_id") );				// gapp_id
			params.put("did",  getIntent().getStringExtra("did")) ;			// 申请人部门id
			params.put("step", getIntent().getStringExtra("step"));
			params.put("cid",  getIntent().getStringExtra("cid"));
			params.put("zstep", getIntent().getStringExtra("zstep"));            //工作单据序号
		}else{
			params.put("flag", "13");
			params.put("gapp_id",  getIntent().getStringExtra("gapp_id"));
		}

		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject object =JSON.parseObject(responseObj.toString()) ;
				// Views are bound only after the data arrives. On failure none of them are bound,
				// and only the scroll area is hidden.
				initView();
				setListener();
				initVoic();
				if(ISFlowInner)
					initFlowInner(object);
				else
					initApproval(object);
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				findViewById(R.id.approval_scroll).setVisibility(View.GONE);
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	
	private void initView(){
		mOK =  (TextView) findViewById(R.id.textTitleRight2) ; 
		mTitle = (TextView) findViewById(R.id.textTitleName) ;
		mTitle.setText("转交下一步");
		
		rg = (FNRadioGroup) findViewById(R.id.approval_rg) ;	//下一步步骤radio
		approval_ll = (LinearLayout) findViewById(R.id.approval_ll); //会审 + 语音
		mEditText = (EditText) findViewById(R.id.approval_countersign_idea); //会审
		agree = (TextView) findViewById(R.id.approval_agree);
		unagree = (TextView) findViewById(R.id.approval_unagree);
		
		mAudioRecordButton = (AudioRecordButton) findViewById(R.id.approval_record_btn) ; 	// 录音按钮
		movieButton = (Button) findViewById(R.id.approval_movie_btn) ;						// 摄像按钮
		mVoicelv = (MyListView) findViewById(R.id.approval_lv1) ; 		// 语音列表
		
		approval_next_ll = (LinearLayout) findViewById(R.id.approval_next_ll) ; // 下一布选人
		mListView = (MyListView) findViewById(R.id.approval_lv) ; 			// 下一步选人
		approval_cb_banli_line = findViewById(R.id.approval_cb_banli_line) ;
		mNext = (CheckBox) findViewById(R.id.approval_cb_banli) ; 	// 选人checkbox
		mFirst = (CheckBox) findViewById(R.id.approval_cb_shenqing) ;
		mAll = (CheckBox) findViewById(R.id.approval_cb_all) ; 		// 提醒checkbox
		
		mr = new AudioRecorder();
		mAudioRecordButton.setAudioRecord(mr);
		mAudioRecordButton.getParent().requestDisallowInterceptTouchEvent(true);//解决ScrollView和RecordAudioButton冲突问题
	}
	
	private void setListener(){
		mOK.setOnClickListener(this);
		agree.setOnClickListener(this);
		unagree.setOnClickListener(this);
		movieButton.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {  
			//选择下一步步骤
	        @Override
	        public void onCheckedChanged(FNRadioGroup group, int checkedId) {  
	           // Back and end hide the people list. End also hides the handle checkbox, which
	           // makes requestData send 0 as the first sms digit.
	           radiobutton_id = checkedId;
	           if(checkedId == R.id.approval_next_back){
	        	   approval_next_ll.setVisibility(View.GONE);
	        	   approval_cb_banli_line.setVisibility(View.VISIBLE);
	        	   mNext.setVisibility(View.VISIBLE);
	        	   mOK.setText("确认");
	        	   
	           }else if(checkedId == R.id.approval_end){
	        	   approval_next_ll.setVisibility(View.GONE);
	        	   approval_cb_banli_line.setVisibility(View.GONE);
	        	   mNext.setVisibility(View.GONE);
	        	   mOK.setText("结束此流程");
	        	   
	           }else{
	        	   approval_next_ll.setVisibility(View.VISIBLE);
	        	   approval_cb_banli_line.setVisibility(View.VISIBLE);
	        	   mNext.setVisibility(View.VISIBLE);
	        	   mOK.setText("转交");
	        	     // Only the inner flow rebuilds split and the people list per step. In the
	        	     // fixed flow split is parsed once in initApproval.
	        	     if(ISFlowInner){
	                        split = FlowInner_array.getJSONObject(checkedId).getString("FLOW_NEXT_1").split("\\|");
	                        next_cid = FlowInner_array.getJSONObject(checkedId).getString("CID");
	                        initPeoList();
	        	     }
	           }
	        }  
	    });
		mAudioRecordButton.setRecordListener(new AudioRecordButton.RecordListener() {
			@Override
			public void recordEnd() {
				String path = mr.getPath();
				VoiceBean bean = new VoiceBean();
				bean.setPath(path);
				// The recorder's duration is rounded and wrapped. For example, 4.6 seconds is
				// stored as "(5”)".
				bean.setTime("(" + Math.round(mAudioRecordButton.getRecodeTime()) + "”)");
				mList.add(bean);
				voiceAdapter.notifyDataSetChanged();
			}
		});
		
		mVoicelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Resets the previously animated icon, so only one row shows the playing
				// animation.
				if (animView != null) {
					animView.setBackgroundResource(R.drawable.ad0);
					animView = null;
				}
				// Only the part of the path before any "|" is checked for ".mp4". Videos open in
				// VideoPlayActivity, and anything else is played as audio.
				if (mList.get(position).getPath().split("\\|")[0].contains(".mp4")) {
					Intent intent = new Intent(ApprovalActivity.this, VideoPlayActivity.class);
					intent.putExtra("path", mList.get(position).getPath());
					startActivity(intent);
				} else {
					animView = view.findViewById(R.id.voice_iv);
					animView.setBackgroundResource(R.drawable.animation_play_anim);
					AnimationDrawable anim = (AnimationDrawable) animView.getBackground();
					anim.start();
					MediaManager.playSound(mList.get(position).getPath(),
							new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// animView may already have been reset or replaced by a later click,
							// so it is checked for null before being reset.
							if (animView != null)
								animView.setBackgroundResource(R.drawable.ad0);
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * The radio button's id is set to the same value as its tag. For inner-flow steps that value
	 * is the array index, so onCheckedChanged can use checkedId directly as an index into
	 * FlowInner_array. An empty BitmapDrawable replaces the default radio circle, and cb_selector
	 * is drawn on the left instead.
	 */
	private RadioButton CreateRadio(String msg , int tag){
		RadioButton radioButton = new RadioButton(this);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		radioButton.setLayoutParams(params);
		radioButton.setPadding(0,DensityUtil.dip2px(10), DensityUtil.dip2px(20), DensityUtil.dip2px(10));
		radioButton.setText(msg);
		radioButton.setTextSize(12);
		radioButton.setButtonDrawable(new BitmapDrawable());
		Drawable drawable = getResources().getDrawable(R.drawable.cb_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		radioButton.setCompoundDrawables(drawable, null, null, null);
		radioButton.setCompoundDrawablePadding(DensityUtil.dip2px(5));
		radioButton.setSingleLine(true);
		radioButton.setTag(tag);
		radioButton.setId(tag);
		return radioButton ;
	}
	
	private void initApproval(JSONObject object){
		// These keys are read with getString and compared with equals, so each must be present in
		// the response.
		String FLOW_NEXT_APP =  object.getString("FLOW_NEXT_APP");
		String FLOW_STOP =  object.getString("FLOW_STOP") ;			// 按钮是否显示结束
		String FLOW_BACK =  object.getString("FLOW_BACK") ;			// 按钮是否显示回退
		String FLOW_IS_NEW =  object.getString("IS_NEW") ;
		split =  FLOW_NEXT_APP.split("\\|") ;
		
		RadioButton rb_next_steps = null ;
		// When split[0] is empty, no forward radio is added and the title button later refuses to
		// forward. split[0] must also contain a comma, because the name is read at index 1.
		if(!TextUtils.isEmpty(split[0])){      //split[0]下一部步骤 自定义
			rb_next_steps=CreateRadio(split[0].split(",")[1] , R.id.approval_next_step);
			rg.addView(rb_next_steps);
		}
		if(FLOW_BACK.equals("1")){
			rg.addView(CreateRadio("回退" , R.id.approval_next_back));
		}
		// Without an end option the title label becomes 确认. Checking the forward radio afterwards
		// may replace it through the change listener.
		if(FLOW_STOP.equals("1")){
			rg.addView(CreateRadio("结束" , R.id.approval_end));
		}else{
			mOK.setText("确认");
		}
		if(rb_next_steps != null)
			rb_next_steps.setChecked(true);
		// The opinion and voice area stays hidden when IS_NEW is "1".
		if(!FLOW_IS_NEW.equals("1"))
			approval_ll.setVisibility(View.VISIBLE);
	    // The list is built here for the fixed flow. The change listener does this only for the
	    // inner flow.
	    initPeoList();
		if(split != null){
			 // The reminder defaults read indexes 4 to 6 directly, so FLOW_NEXT_APP needs at least
			 // seven pipe fields.
			 if(split[4].equals("1")){
				 mNext.setChecked(true);
			 }
			 if(split[5].equals("1")){
				 mFirst.setChecked(true);
			 }
			 if(split[6].equals("1")){
				 mAll.setChecked(true);
			 }
		 }
	}
	
	/**
	 * Holds the FLOW_INTERIOR steps. The radio listener reads FLOW_NEXT_1 and CID from the entry
	 * at the checked index.
	 */
	private JSONArray FlowInner_array ; 
	private void initFlowInner(JSONObject object ){
		String STEP_S = object.getString("STEP_S");
		String STEP = object.getString("STEP");
		String CSNO = "" ;
		// A missing CSNO stays "", so the opinion and voice area is shown.
		if(object.containsKey("CSNO")){
			 CSNO =  object.getString("CSNO");
		}
		RadioButton rb_next_steps = null ;
		FlowInner_array = object.getJSONArray("FLOW_INTERIOR");
		for(int i=0;i<FlowInner_array.size();i++){
			JSONObject jsonObject=FlowInner_array.getJSONObject(i) ; 
			if(i == 0){
				// Every step radio gets its array index as its id. Only the first is kept so it
				// can be checked at the end.
				rb_next_steps=CreateRadio(jsonObject.getString("S_NAME") , i);
				rg.addView(rb_next_steps);
			}else{
				rg.addView(CreateRadio(jsonObject.getString("S_NAME") , i));
			}
		}
		
		// STEP_S "1" adds back and "2" adds end. An empty STEP_S with STEP "2" adds both. Any
		// other value adds neither and sets the label to 确认.
		if(STEP_S.equals("1")){
			rg.addView(CreateRadio("回退" , R.id.approval_next_back));
		}
		else if(STEP_S.equals("2")){
			rg.addView(CreateRadio("结束" , R.id.approval_end));
		}else if(STEP_S.equals("")&&STEP.equals("2")){
			rg.addView(CreateRadio("回退" , R.id.approval_next_back));
			rg.addView(CreateRadio("结束" , R.id.approval_end));
		}else{
			mOK.setText("确认");
		}
		// Checking the first step radio happens after FlowInner_array is assigned. This matters if
		// the group's change listener fires here, because that listener indexes the array and
		// builds the people list.
		if(rb_next_steps != null)
			rb_next_steps.setChecked(true);
		if(!CSNO.equals("1"))
			approval_ll.setVisibility(View.VISIBLE);

		// The inner flow always starts with the handle checkbox checked and ignores split's flags.
		mNext.setChecked(true);
	}
	
	/** 初始化下一布选人 **/
	private void initPeoList(){
		deptUserList.clear();
		// A fixed uid list keeps address-book order. A uid listed twice adds that user twice.
		if(split.length > 2 && !TextUtils.isEmpty(split[2])){      //人员选择固定
			String[] ids = split[2].split(",") ;
			for(int i=0;i<userBeans.size();i++){
				for(int j=0;j<ids.length;j++){
					if(userBeans.get(i).getUid().equals(ids[j])){
						deptUserList.add(userBeans.get(i));
					}
				}
			}
		}else{                                                      //不选人根据部门
			// Without a fixed list, people are taken from the user's own department id saved in
			// Cfg under "did".
			String department = Cfg.loadStr(getApplicationContext(), "did", "");
			for(int i=0;i<userBeans.size();i++){
				if(userBeans.get(i).getDid().equals(department)){
					deptUserList.add(userBeans.get(i));
				}
			}
		}
		// A single candidate is preselected, so the user can forward without tapping the list.
		if(deptUserList.size()==1){
			deptUserList.get(0).setSelectflag(true);
		}
		mApprovalAdapter.notifyDataSetChanged();
	}
	
	private void initVoic(){
		mList = new ArrayList<VoiceBean>();
		voiceAdapter = new ApprovalVoiceAdapter(mList, this);
		mVoicelv.setAdapter(voiceAdapter);
		mApprovalAdapter = new ApprovalAdapter(this,deptUserList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				UserBean bean = (UserBean) parent.getAdapter().getItem(position);
				// Clears every flag before toggling the tapped row, so at most one person is
				// selected. Tapping the selected row clears it.
				for(UserBean b : deptUserList){
					b.setSelectflag(false);
				}
				bean.setSelectflag(!bean.getSelectflag());
				mApprovalAdapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(mApprovalAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approval_movie_btn:
			startActivityForResult(new Intent(ApprovalActivity.this,
					VideoRecorderActivity.class),0);
			break;
		case R.id.approval_agree:
			mEditText.setText("同意");
			break;
		case R.id.approval_unagree:
			mEditText.setText("不同意");
			break;
		case R.id.textTitleRight2:
			// End and back are checked before split, so they need neither a next step nor a
			// selected person.
			if(radiobutton_id == R.id.approval_end){   // 结束流程、并不转交下一步
				requestData("2" , "");
				return;
			}
			if(radiobutton_id == R.id.approval_next_back ){ // 回退到上一步
				requestData("3" , "");
				return;
			}
			// Blocks forwarding when no next step was defined, that is, when split[0] is empty.
			if(split != null && TextUtils.isEmpty(split[0])){ // 没有下一步步骤，不能转交
				Toast.makeText(ApprovalActivity.this, "请选择下一步步骤", Toast.LENGTH_SHORT).show();
				return;
			}
	   	    boolean isSelect = false ; 
			// Submits for the first selected person only. The list allows at most one.
			for(UserBean bean : deptUserList){
				if(bean.getSelectflag()){
					isSelect = true ; 
					requestData("1" , bean.getUid());
					break;
				}
			}
			if(isSelect == false)
			  Toast.makeText(ApprovalActivity.this, "请选择下一步人员", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	

	@Override
	public void back(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller without submitting anything.
		setResult(RESULT_OK);
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * The flag is "1" to forward to uid, "2" to end and "3" to send back. Only "1" fills next_app
	 * and its name from split[0].
	 */
	private void requestData(String flag ,String uid){
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("fgid", applyForBean.getFgid());
		params.put("sid", applyForBean.getSid());
		params.put("step",applyForBean.getStep());
		params.put("mdid", applyForBean.getId());
		params.put("curgid", getIntent().getStringExtra("gapp_id"));    // 当前gappid
		
		if(ISFlowInner){
			params.put("cid", getIntent().getStringExtra("cid"));   // 当前流程节点id
			params.put("next_cid", next_cid);  						// 下一节点id
		}
		
		if(flag.equals("1")){
			params.put("next_app_user", uid);
			params.put("next_app", split[0].split(",")[0]);
			params.put("next_app_name", split[0].split(",")[1]);
		}else{
			params.put("next_app", "");
			params.put("next_app_user", "");
			params.put("next_app_name", "");
		}
		StringBuilder sb = new StringBuilder();
		// Each attachment is sent as file0, file1 and so on. Durations are joined with commas and
		// only the closing quote is stripped. For example, "(5”)" and "(12”)" become "(5),(12)".
		for(int i=0;i<mList.size();i++){
			params.put("file"+i, FileUtil.getFile(mList.get(i).getPath()));
			if(i == mList.size()-1){
				sb.append(mList.get(i).getTime().replace("”",""));
			}else{
				sb.append(mList.get(i).getTime().replace("”","")+",");
			}
		}
		// aud_time is sent only when there are attachments.
		if(sb.length() > 0)
		params.put("aud_time", sb.toString());				//录音时间
		
		sb = new StringBuilder();
		// Produces three digits such as "1,0,1". The first digit counts only while mNext is
		// visible, so it is 0 when ending the flow.
		sb.append(mNext.isChecked() && mNext.getVisibility() == View.VISIBLE ? "1," : "0,");
		sb.append(mFirst.isChecked() ? "1," : "0,");
		sb.append(mAll.isChecked() ? "1" : "0");
		params.put("sms", sb.toString());

		if(!TextUtils.isEmpty(mEditText.getText().toString())){
			params.put("view", mEditText.getText().toString().trim());  //内容
		}

		RequestPost_UpLoadFile("/gapp/gapp_auto/a/turnv1.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// On success the result code is 1, and both ApplyForCreateActivity and this screen
				// are finished.
				setResult(1);
				AppManager.getAppManager().finishActivity(ApplyForCreateActivity.class) ;
				AppManager.getAppManager().finishActivity(ApprovalActivity.this) ;
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback from MediaManager follows the screen lifecycle: it pauses here, resumes in
		// onResume and is released in onDestroy.
		MediaManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the video recorder started from the camera button.
		if(requestCode == 0 && resultCode == RESULT_OK){
			String path=data.getStringExtra("path");
			String time=data.getStringExtra("time");
			VoiceBean bean = new VoiceBean();
			bean.setPath(path);
			bean.setTime(time);
			// This overwrites the raw time set just above, so only the wrapped form "(time”)" is
			// kept, matching the voice entries.
			bean.setTime("(" + time + "”)");
			mList.add(bean);
			voiceAdapter.notifyDataSetChanged();
		}
	}
}
