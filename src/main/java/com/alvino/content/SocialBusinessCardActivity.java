/*
 * Shows a business contact's card. The starting identity comes from the launching intent, either
 * as a full SocialEnterBean or as a SocialComments entry converted into one. Once the views are
 * bound, the rest of the card (job, company, email, mutual-friend count and avatar) is fetched
 * from the server with flag 16. onCreate must run initSet before initData, because initData writes
 * into the views and starts the request. realNameBean is shared by every later step: it supplies
 * the uid for the request, for the dynamics screen and for the chat target.
 */
package com.alvino.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.rongIM.RongCloudEvent;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.alvino.widget.view.CircleImageView;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 社交模块-企业动态-商业好友:个人名片
 * 
 */
public class SocialBusinessCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_titleCenterValues, tv_card_name, tv_card_job, tv_card_company,tv_card_emailValues,tv_card_counts,tv_card_chat;			// 个人名片信息
	private CircleImageView civ_socialBusinessHeadPic;
	private SocialEnterBean realNameBean;
	/**
	 * Decoded from the int extra conversationType, with 0 when the extra is absent; it is used
	 * only to ask RongCloudEvent whether this chat is already queued.
	 */
	private Conversation.ConversationType mConversationType;
	private LinearLayout detail_layout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_businesscard);
		initSet();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initSet() {
		tv_titleCenterValues = (TextView) findViewById(R.id.textTitleName);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		tv_titleCenterValues.setText("个人详情");
		tv_titleCenterValues.setVisibility(View.VISIBLE);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_job = (TextView) findViewById(R.id.tv_card_job);
		tv_card_company = (TextView) findViewById(R.id.tv_card_company);
		tv_card_emailValues = (TextView) findViewById(R.id.tv_card_emailValues);
		tv_card_counts = (TextView)findViewById(R.id.tv_card_counts);
		tv_card_chat = (TextView)findViewById(R.id.tv_card_chat);
		tv_card_chat.setOnClickListener(this);
		civ_socialBusinessHeadPic = (CircleImageView) findViewById(R.id.iv_titleCard);
		detail_layout.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Intent intent = getIntent();
		int type = getIntent().getIntExtra("conversationType", 0);
		mConversationType = Conversation.ConversationType.setValue(type);
		realNameBean = new SocialEnterBean();
		// cardItem takes priority over panelCardItem. panelCardItem supplies only uid, avatar and
		// name, so ename stays unset and chat titles opened from that path never get the job
		// suffix. With neither extra, the bean stays freshly constructed.
		if ((SocialEnterBean) intent.getSerializableExtra("cardItem") != null) {
			realNameBean = (SocialEnterBean) intent.getSerializableExtra("cardItem");
		} else if ((SocialComments) intent.getSerializableExtra("panelCardItem") != null) {
			SocialComments SCBean = (SocialComments) intent.getSerializableExtra("panelCardItem");
			realNameBean.setUid(SCBean.getUid());
			realNameBean.setHeadPicture(SCBean.getAvatar());
			realNameBean.setName(SCBean.getName());
		}
		// The name is shown at once, while the other fields wait for the server reply.
		tv_card_name.setText(realNameBean.getName());
		 obtainData(realNameBean.getUid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_layout: //个人动态
			Intent intent = new Intent(SocialBusinessCardActivity.this,SocialEnterpriseOthersActivity.class);
			intent.putExtra("uidStr", realNameBean.getUid());
			intent.putExtra("name",realNameBean.getName());
			// flag is copied unchanged from this screen's own intent and ends up with the dynamics
			// list adapter.
			intent.putExtra("flag", getIntent().getStringExtra("flag"));
			startActivity(intent);	
			break;
			
		case R.id.tv_card_chat: //开始聊天
			// ChatConst.isUseIM selects the in-app chat screen; otherwise the RongIM private chat
			// is used.
			if(ChatConst.isUseIM){
				Intent intent2 = new Intent(SocialBusinessCardActivity.this, RecyclerViewChatActivity.class);
				intent2.putExtra("userName", realNameBean.getUid());
				intent2.putExtra("chatflag",1);
				// The chat title gets the contact's ename in parentheses only when it is non-empty
				// and differs from the ename stored in Cfg. For example, name A with ename
				// Manager, while the stored ename is Engineer, gives A(Manager); a matching ename
				// gives just A.
				if(!TextUtils.isEmpty(realNameBean.getEname())&& !realNameBean.getEname().equals(Cfg.loadStr(mContext, "ename", ""))){
					intent2.putExtra("useRealName", realNameBean.getName()+"(" + realNameBean.getEname() + ")");
				}else{
					intent2.putExtra("useRealName", realNameBean.getName());
				}
				startActivity(intent2);
			}else{
				// If RongCloudEvent reports this conversation type and uid as already contained,
				// the card is simply closed instead of starting another chat.
				if(RongCloudEvent.getInstance().containsInQue(mConversationType, realNameBean.getUid())){
					AppManager.getAppManager().finishActivity(this);
				}else{
					if (!TextUtils.isEmpty(realNameBean.getEname())&& !realNameBean.getEname().equals(Cfg.loadStr(mContext, "ename", ""))) {
						RongIM.getInstance().startPrivateChat(this, realNameBean.getUid(),realNameBean.getName() + "(" + realNameBean.getEname() + ")");
					} else {
						RongIM.getInstance().startPrivateChat(this, realNameBean.getUid(),realNameBean.getName());
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户名片信息 flag=16
	 * 
	 * @param uid
	 */
	public void obtainData(String uid) {
		// Both callbacks dismiss this dialog, so it closes whichever way the request ends.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "16");
		params.put("uid", uid);

		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				
				DialogUtil.getInstance().dismissProgressDialog();
				// The reply is read as a single JSON object whose fields are looked up by key and
				// shown as-is; only email goes through getEmail.
				JSONObject object = JSON.parseObject(responseObj.toString());
				/**
				 * pname 公司名 email 邮箱 count 共同好友 ename 职称 picture 头像地址
				 */
				tv_card_counts.setText(object.getString("count"));
				tv_card_emailValues.setText(getEmail(object.getString("email")));
				tv_card_company.setText(object.getString("pname"));
				tv_card_job.setText(object.getString("ename"));
				// The avatar URL comes from the reply's picture field, while the name and uid
				// passed alongside come from realNameBean.
				UtilsTool.imageload_Circle(SocialBusinessCardActivity.this,civ_socialBusinessHeadPic,object.getString("picture"),realNameBean.getName(), realNameBean.getUid());
			
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
				DialogUtil.getInstance().dismissProgressDialog();
			}
		}));
	}

	/**
	 * 判断是否有邮箱
	 * 
	 * @param email
	 * @return
	 */
	public String getEmail(String email) {
		// null and empty both map to the placeholder text, so the email row is never blank.
		if(email == null || email.equals("") ){
			email = "暂无";
		}
		return email;
	}
}
