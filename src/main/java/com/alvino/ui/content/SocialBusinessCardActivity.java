/*
 * Shows one person's card screen. The person comes from the launching Intent: either a ready
 * "cardItem" bean, or a "panelCardItem" comment whose uid, avatar and name are copied into a new
 * bean. onCreate runs initSet before initData because initData writes the name into a view and
 * then calls obtainData, which requests the rest of the profile with flag 16 and fills count,
 * email, company, job and avatar when the reply arrives. onClick reads the shared realNameBean to
 * open the person's posts, or to start a chat through the built-in chat screen or RongCloudEvent,
 * chosen by ChatConst.isUseIM.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;

/**
 * 个人详情信息
 *
 */
public class SocialBusinessCardActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView civ_socialBusinessHeadPic;
    private TextView tv_titleCenterValues;
    private TextView tv_card_chat;
    private TextView tv_card_name;
    private TextView tv_card_job;
    private TextView tv_card_company;
    private TextView tv_card_emailValues;
    private TextView tv_card_counts;

    private LinearLayout detail_layout;
    /**
     * Person shown on this card; created in initData and read later by onClick and by the request
     * callback.
     */
    private SocialEnterBean realNameBean;
    /**
     * Conversation type from the "conversationType" extra, 0 when the extra is absent; it is only
     * passed on to RongCloudEvent when a chat starts.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_businesscard);
        // initSet has to come first, because initData and the request callback write into the
        // views that initSet looks up.
        initSet();
        initData();

    }

    public void initSet() {
        tv_titleCenterValues = (TextView) findViewById(R.id.textTitleName);
        detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
        tv_titleCenterValues.setText("个人详情");
        tv_titleCenterValues.setVisibility(View.VISIBLE);

        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_job = (TextView) findViewById(R.id.tv_card_job);
        tv_card_company = (TextView) findViewById(R.id.tv_card_company);
        tv_card_emailValues = (TextView) findViewById(R.id.tv_card_emailValues);
        tv_card_counts = (TextView) findViewById(R.id.tv_card_counts);

        tv_card_chat = (TextView) findViewById(R.id.tv_card_chat);
        tv_card_chat.setOnClickListener(this);
        civ_socialBusinessHeadPic = (CircleImageView) findViewById(R.id.iv_titleCard);
        detail_layout.setOnClickListener(this);

    }

    public void initData() {
        Intent intent = getIntent();
        mType = getIntent().getIntExtra("conversationType", 0);
        realNameBean = new SocialEnterBean();
        // "cardItem" wins when both extras are present; when neither is present, the freshly
        // created bean is used as it is.
        if ((SocialEnterBean) intent.getSerializableExtra("cardItem") != null) {
            realNameBean = (SocialEnterBean) intent.getSerializableExtra("cardItem");
        } else if ((SocialComments) intent.getSerializableExtra("panelCardItem") != null) {
            // Only uid, avatar and name are copied from a comment; job, company and email are
            // filled in later from the obtainData reply.
            SocialComments SCBean = (SocialComments) intent.getSerializableExtra("panelCardItem");
            realNameBean.setUid(SCBean.getUid());
            realNameBean.setHeadPicture(SCBean.getAvatar());
            realNameBean.setName(SCBean.getName());
        }
        tv_card_name.setText(realNameBean.getName());
        obtainData(realNameBean.getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_layout:
                // Sends uid and name as "uidStr" and "name", and forwards this screen's own "flag"
                // extra unchanged, which SocialEnterpriseOthersActivity hands to its adapter.
                Intent intent = new Intent(SocialBusinessCardActivity.this, SocialEnterpriseOthersActivity.class);
                intent.putExtra("uidStr", realNameBean.getUid());
                intent.putExtra("name", realNameBean.getName());
                intent.putExtra("flag", getIntent().getStringExtra("flag"));
                startActivity(intent);
                break;
            case R.id.tv_card_chat:
                if (ChatConst.isUseIM) {
                    Intent chatIntent = new Intent(this, RecyclerViewChatActivity.class);
                    chatIntent.putExtra("userName", realNameBean.getUid());
                    chatIntent.putExtra("chatflag", 1);
                    // The ename is appended in brackets only when it is non-empty and differs from
                    // the locally saved "ename". For example, name X with ename Y and a saved
                    // value Z gives the title "X(Y)"; if the saved value equals Y, the title is
                    // just "X".
                    if (!TextUtils.isEmpty(realNameBean.getEname()) && !realNameBean.getEname().equals(Cfg.loadStr(mContext, "ename", ""))) {
                        chatIntent.putExtra("useRealName", realNameBean.getName() + "(" + realNameBean.getEname() + ")");
                    } else {
                        chatIntent.putExtra("useRealName", realNameBean.getName());
                    }
                    this.startActivity(chatIntent);
                } else {
                    // Same title rule as the built-in chat branch, but the chat opens through
                    // RongCloudEvent with the conversation type mType.
                    if (!TextUtils.isEmpty(realNameBean.getEname()) && !realNameBean.getEname().equals(Cfg.loadStr(mContext, "ename", ""))) {
                        RongCloudEvent.getInstance().starChatActivity(SocialBusinessCardActivity.this, mType, realNameBean.getUid(), realNameBean.getName() + "(" + realNameBean.getEname() + ")");
                    } else {
                        RongCloudEvent.getInstance().starChatActivity(SocialBusinessCardActivity.this, mType, realNameBean.getUid(), realNameBean.getName());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts flag 16 with the uid; both callbacks dismiss the dialog.
     */
    public void obtainData(String uid) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "16");
        params.put("uid", uid);
        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The reply is parsed as one JSON object. count and pname are shown as returned,
                // ename goes into the job view, and email passes through getEmail so a missing or
                // empty value shows placeholder text.
                JSONObject object = JSON.parseObject(responseObj.toString());
                tv_card_counts.setText(object.getString("count"));
                tv_card_emailValues.setText(getEmail(object.getString("email")));
                tv_card_company.setText(object.getString("pname"));
                tv_card_job.setText(object.getString("ename"));
                // The avatar URL comes from the reply's "picture" field, not from the headPicture
                // set in initData; the bean's name and uid are passed along to imageload_Circle.
                UtilsTool.imageload_Circle(SocialBusinessCardActivity.this, civ_socialBusinessHeadPic, object.getString("picture"), realNameBean.getName(), realNameBean.getUid());
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));
    }

    /**
     * Returns fixed placeholder text for null or empty input, and the address unchanged otherwise.
     */
    public String getEmail(String email) {
        if (email == null || email.equals("")) {
            return "暂无";
        } else {
            return email;
        }
    }

}
