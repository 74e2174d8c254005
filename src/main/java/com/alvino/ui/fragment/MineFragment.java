/*
 * Builds the "mine" tab: a profile header, a menu of rows that each open another screen, and two
 * share dialogs. The root view is inflated once and reused; initView binds the widgets, and
 * getMessageCount then fetches the header title from the server. Each onStart reloads the profile
 * from Cfg and ACache, rebinds one shared click listener and asks for storage permission. Each
 * onResume hides or shows rows based on saved and server settings. Permission codes 100 and 200
 * route, through PermissionGen or onActivityResult, to the file count and the share dialog.
 */
package com.alvino.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.alipay.AwardMoneyPlayActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.MineChangeInfoActivity;
import com.alvino.ui.content.MineHelperActivity;
import com.alvino.ui.content.MineDirectoryActivity;
import com.alvino.ui.content.MineInviteActivity;
import com.alvino.ui.content.MoreSettingActivity;
import com.alvino.ui.content.SocialActivity;
import com.alvino.ui.content.TraceActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment {
    /**
     * Cached root view, kept across onCreateView calls so the widgets and their state survive when
     * the fragment's view is rebuilt.
     */
    private View view;
    private LinearLayout mMoreSeting;
    private CircleImageView icon;
    private TextView username, mSign, mFileCenter, title;
    private LinearLayout mInviteFriends, myTrace;
    private View my_invitefriends_line;
    private LinearLayout mWeiXin, mMyInfo;
    private LinearLayout mZhiNan;
    private RelativeLayout comp, complist;
    private LinearLayout mFileCenter_ll;
    private ImageView mineDetails;
    private RelativeLayout top;
    private ImageView sex;
    /**
     * Public but only assigned in initView; nothing in this class writes text to it.
     */
    public TextView tv_request;
    private LinearLayout my_alipay;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, widget binding and the title request run only the first time; later calls
        // reuse the cached view, so getMessageCount is not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab_mine, null);
            initView();
            getMessageCount();
        }

        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to; returning it while still attached would make the framework throw when
        // it adds the view again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        MobclickAgent.onEvent(getActivity(), "event_preference");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default is true, so an unset "softtype" keeps the full menu. Only an explicit false
        // hides the invite, share and company rows with their divider lines, and skips the server
        // call that would otherwise decide the invite row.
        if (Cfg.loadBool(getActivity(), "softtype", true) == false) {
            my_invitefriends_line.setVisibility(View.GONE);
            mInviteFriends.setVisibility(View.GONE);
            mWeiXin.setVisibility(View.GONE);
            comp.setVisibility(View.GONE);
            complist.setVisibility(View.GONE);
            view.findViewById(R.id.my_weixin_line).setVisibility(View.GONE);
            view.findViewById(R.id.my_zhinan_line).setVisibility(View.GONE);
            view.findViewById(R.id.ll_comp).setVisibility(View.GONE);
            view.findViewById(R.id.view_qiyequan).setVisibility(View.GONE);
        } else {
            GetInviteSetting();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on every start, not only once, so profile changes made in other screens show
        // up when the user comes back. The permission request for code 100 ends in
        // GetPrivateFolder through the @PermissionSuccess handler once storage access is granted.
        init();
        PermissionGen.needPermission(MineFragment.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Must run after the view is inflated and before init, which uses these fields. The guide row
     * is hidden here once, when the boolean resource more_zhinan_state is true.
     */
    void initView() {
        mMoreSeting = (LinearLayout) view.findViewById(R.id.my_moresetting);
        mMyInfo = (LinearLayout) view.findViewById(R.id.my_selfinfo);
        icon = (CircleImageView) view.findViewById(R.id.iv_cont_avatar);
        username = (TextView) view.findViewById(R.id.tv_cont_name);
        mSign = (TextView) view.findViewById(R.id.tv_cont_sign);
        comp = (RelativeLayout) view.findViewById(R.id.rl_cont_comp);
        complist = (RelativeLayout) view.findViewById(R.id.rl_cont_complist);
        mInviteFriends = (LinearLayout) view.findViewById(R.id.my_invitefriends);
        my_invitefriends_line = view.findViewById(R.id.my_invitefriends_line);
        mWeiXin = (LinearLayout) view.findViewById(R.id.my_weixin);
        mZhiNan = (LinearLayout) view.findViewById(R.id.my_zhinan);
        if (getResources().getBoolean(R.bool.more_zhinan_state)) {
            mZhiNan.setVisibility(View.GONE);
        }

        mFileCenter_ll = (LinearLayout) view.findViewById(R.id.my_filecenter_ll);
        mFileCenter = (TextView) view.findViewById(R.id.my_filecenter_num);
        title = (TextView) view.findViewById(R.id.tv_cont_xiaozhuo);
        myTrace = (LinearLayout) view.findViewById(R.id.tv_my_trace);
        mineDetails = (ImageView) view.findViewById(R.id.iv_cont_go);
        top = (RelativeLayout) view.findViewById(R.id.app_mycont_rl);
        sex = (ImageView) view.findViewById(R.id.iv_mine_sex);
        tv_request = (TextView) view.findViewById(R.id.tv_request);
        my_alipay = (LinearLayout) view.findViewById(R.id.my_alipay);
    }

    private void init() {
        // Each field falls back to an empty string when nothing is saved; an empty sign is
        // replaced by the fixed placeholder text below.
        UtilsTool.imageload_Circle(getActivity(), icon, Cfg.loadStr(getActivity(), "avatar", ""));
        username.setText(Cfg.loadStr(getActivity(), "name", ""));
        if (TextUtils.isEmpty(Cfg.loadStr(getActivity(), "sign", ""))) {
            mSign.setText("这个人很懒，什么都没留下");
        } else {
            mSign.setText(Cfg.loadStr(getActivity(), "sign", ""));
        }
        UserBean userBean = (UserBean) ACache.get(getActivity()).getAsObject("userBean");
        // Only a cached UserBean whose sex is exactly "1" gets the boy icon; a missing bean or any
        // other value, including null, gets the girl icon.
        if (userBean != null && "1".equals(userBean.getSex())) {
            sex.setBackgroundResource(R.drawable.mine_sex_boy);
        } else {
            sex.setBackgroundResource(R.drawable.mine_sex_girl);
        }

        // All rows share clickListener, which tells them apart by view id. Setting the listeners
        // again on each start only replaces the same listener.
        mMoreSeting.setOnClickListener(clickListener);
        mMyInfo.setOnClickListener(clickListener);
        mInviteFriends.setOnClickListener(clickListener);
        mWeiXin.setOnClickListener(clickListener);
        mZhiNan.setOnClickListener(clickListener);
        mFileCenter_ll.setOnClickListener(clickListener);
        comp.setOnClickListener(clickListener);
        complist.setOnClickListener(clickListener);
        mineDetails.setOnClickListener(clickListener);
        top.setOnClickListener(clickListener);
        myTrace.setOnClickListener(clickListener);
        my_alipay.setOnClickListener(clickListener);
        // Only the exact value "3" hides the reward row and its divider. Any other value,
        // including the empty default, shows both again, since init runs on every start.
        if (Cfg.loadStr(getActivity(), "award_version", "").equals("3")) {//隐藏奖励积分
            view.findViewById(R.id.my_alipay_line).setVisibility(View.GONE);
            my_alipay.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.my_alipay_line).setVisibility(View.VISIBLE);
            my_alipay.setVisibility(View.VISIBLE);
        }
    }

    //统计下载目录中的文件数
    @PermissionSuccess(requestCode = 100)
    private void GetPrivateFolder() {
        // listFiles returns null when the download path does not exist or is not a directory; the
        // label then keeps its previous text. Subdirectories count as entries too: a folder with
        // two files and one subfolder shows "共3个文件".
        if (FileUtil.getFile(FileUtil.getDownPath()).listFiles() != null) {
            mFileCenter.setText("共" + FileUtil.getFile(FileUtil.getDownPath()).listFiles().length + "个文件");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // These codes match the ones passed to PermissionGen. 100 refreshes the file count, and
        // 200 opens the share dialog. The action runs only on API 23 or higher when
        // WRITE_EXTERNAL_STORAGE is granted. Otherwise, including below API 23, only the hint toast
        // appears.
        if (requestCode == 100 || requestCode == 200) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 100) {
                    GetPrivateFolder();
                } else {
                    ShareWeiXin();
                }
            } else {//弹出提示框权限开启
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
    }

    /**
     * A field initialised when the fragment is constructed, so it exists before init attaches it
     * to the rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_moresetting://更多设置
                    startActivity(new Intent(getActivity(), MoreSettingActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_moreSetting");
                    break;
                case R.id.my_selfinfo://个人信息

                    startActivity(new Intent(getActivity(), MineChangeInfoActivity.class));//修改信息
                    MobclickAgent.onEvent(getActivity(), "event_myinfo");

                    break;
                case R.id.rl_cont_comp://企业圈
                    startActivity(new Intent(getActivity(), SocialActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_companyCircle");
                    break;
                case R.id.rl_cont_complist:
                    Intent intent4 = new Intent(getActivity(), WebActivity.class);
                    intent4.putExtra("share", true);
                    intent4.putExtra("title", getString(R.string.more_xiaozhuo));
                    // The page URL joins the saved "host" value with a path taken from string
                    // resources, and the "share" flag is passed on to WebActivity.
                    intent4.putExtra("url", Cfg.loadStr(getActivity(), "host", null) + getString(R.string.more_xiaozhuo_url));
                    startActivity(intent4);
                    break;
                // Both the arrow and the whole header block fall through to the same case, opening
                // the contact page for the user's own uid and name.
                case R.id.iv_cont_go://进入个人信息
                case R.id.app_mycont_rl:
                    Intent intent1 = new Intent(getActivity(), ContactInfoActivity.class);
                    intent1.putExtra("uid", Cfg.loadStr(getActivity(), "uid", ""));
                    intent1.putExtra("name", Cfg.loadStr(getActivity(), "name", ""));
                    startActivity(intent1);
                    break;
                case R.id.my_invitefriends://邀请好友
                    MobclickAgent.onEvent(getActivity(), "event_invitefriends");
                    InviteFriends();
                    break;
                case R.id.my_weixin://分享到微信
                    MobclickAgent.onEvent(getActivity(), "event_weixin");
                    // The WX API object must report both that the app is installed and that its
                    // API is supported. Only then is storage permission requested with code 200,
                    // whose success handler is ShareWeiXin.
                    if (MyApplication.getInstance().api.isWXAppInstalled() && MyApplication.getInstance().api.isWXAppSupportAPI()) {
                        PermissionGen.needPermission(MineFragment.this, 200, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        ShowToast("未安装微信");
                    }
                    break;
                case R.id.my_filecenter_ll://文件中心
                    startActivity(new Intent(getActivity(), MineDirectoryActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_mobileFileCenter");
                    break;
                case R.id.tv_my_trace://我的足迹
                    startActivity(new Intent(getActivity(), TraceActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_foot");
                    break;
                case R.id.my_zhinan://使用指南
                    startActivity(new Intent(getActivity(), MineHelperActivity.class));
                    break;
                case R.id.my_alipay:   //奖励回馈
                    startActivity(new Intent(getActivity(), AwardMoneyPlayActivity.class));
                    break;
            }

        }
    };


    /**
     * Sends the saved pid and did with flag "1" and puts the response's "title" field in the
     * header. An empty response or a failure leaves the layout's own title text in place.
     */
    private void getMessageCount() {
        RequestParams params = new RequestParams();
        params.put("pid", Cfg.loadStr(getActivity(), "pid", ""));
        params.put("did", Cfg.loadStr(getActivity(), "did", ""));
        params.put("flag", "1");
        RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (!TextUtils.isEmpty(responseObj.toString())) {
                    JSONObject object = JSON.parseObject(responseObj.toString());
                    title.setText(object.getString("title"));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }

    //邀请好友-----通讯录 微信
    private void InviteFriends() {
        // Reuses the share dialog layout and relabels its two icons as contacts and WeChat, so the
        // same two-slot layout serves a different pair of actions.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shareweixin, null);
        ImageView weixin = (ImageView) dialogView.findViewById(R.id.mine_share_weixin);
        ImageView weixinf = (ImageView) dialogView.findViewById(R.id.mine_share_weixinf);
        TextView weixin_tv = (TextView) dialogView.findViewById(R.id.mine_share_weixin_tv);
        TextView weixinf_tv = (TextView) dialogView.findViewById(R.id.mine_share_weixinf_tv);
        weixin.setBackgroundResource(R.drawable.mine_ic_invite);
        weixinf.setBackgroundResource(R.drawable.mine_wxshare);
        weixin_tv.setText("通讯录");
        weixinf_tv.setText("微信");
        final AlertDialog mDialog = builder.create();
        // setContentView is called after show(), so the custom layout replaces the content
        // AlertDialog sets up when it is first shown; calling it earlier would have it
        // overwritten.
        mDialog.show();
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MineInviteActivity.class));
                mDialog.dismiss();
            }
        });
        weixinf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The installed-and-supported check is repeated here because this dialog is
                // reached from the invite row, which does not check the WX API first. The dialog
                // closes after either tap, even when only the toast is shown.
                if (MyApplication.getInstance().api.isWXAppInstalled()
                        && MyApplication.getInstance().api.isWXAppSupportAPI()) {
                    getCode();
                } else {
                    ShowToast("未安装微信");
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Runs either from PermissionGen on success for code 200 or from onActivityResult. The layout
     * keeps its default icons and labels, and each icon passes a different flag to getShared.
     */
    @Override
    @PermissionSuccess(requestCode = 200)
    @SuppressLint("InflateParams")
    public void ShareWeiXin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shareweixin, null);
        ImageView weixin = (ImageView) dialogView.findViewById(R.id.mine_share_weixin);
        ImageView weixinf = (ImageView) dialogView.findViewById(R.id.mine_share_weixinf);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShared(true);
                mDialog.dismiss();
            }
        });
        weixinf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShared(false);
                mDialog.dismiss();
            }
        });
    }

    //分享到微信
    private void getShared(final Boolean mBoolean) {
        // The progress dialog opened here is closed on every exit: an empty response, a download
        // success or failure, and a request failure. Only the request failure also shows a toast.
        DialogUtil.getInstance().showProgressDialog(getContext(), getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getActivity(), "eid", ""));
        params.put("uid", Cfg.loadStr(getActivity(), "uid", ""));
        params.put("flag", "0");
        // Posts the saved eid and uid with flag "0". A non-empty reply is parsed as JSON whose
        // "img", "title", "url" and "desc" fields feed the download and the share.
        RequestPost_Reg("/app/share_weixin/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (TextUtils.isEmpty(responseObj.toString())) {
                    DialogUtil.getInstance().dismissProgressDialog();
                } else {
                    final JSONObject object = JSON.parseObject(responseObj.toString());
                    // The image always goes to the same icon.png in the cache path, so each share
                    // overwrites the file from the last one.
                    XutilsTool.DownLoadFile(object.getString("img"), FileUtil.getCachePath() + "/icon.png", new RequestDate(new RequestFileListener() {
                        @Override
                        public void progress(long total, long current) {
                        }

                        @Override
                        public void onSuccess(Object file) {
                            DialogUtil.getInstance().dismissProgressDialog();
                            // The progress dialog is closed before sending, and mBoolean, passed
                            // through unchanged from the dialog tap, goes to sendWinXin with the
                            // image bytes read back from the downloaded file.
                            sendWinXin(mBoolean, object.getString("title"), object.getString("url"), object.getString("desc"), ImageTools.getBytesformSDCard(file.toString()));
                        }

                        @Override
                        public void onFailure(Object error) {
                            DialogUtil.getInstance().dismissProgressDialog();
                        }
                    }));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    //获取邀请按钮的设置
    public void GetInviteSetting() {
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        RequestPost_Host("/app/invite_on/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject inviteObject = JSON.parseObject(responseObj.toString());
                // A response that parses to null gives a null switch value, which ends in the hide
                // branch below.
                String swison = inviteObject == null ? null : inviteObject.getString("swison");
                // Only the exact string "1" shows the invite row and its divider. Any other value,
                // a missing key or a null object hides both, while a request failure leaves their
                // visibility unchanged.
                if (!TextUtils.isEmpty(swison) && swison.equals("1")) {
                    my_invitefriends_line.setVisibility(View.VISIBLE);
                    mInviteFriends.setVisibility(View.VISIBLE);
                } else {
                    my_invitefriends_line.setVisibility(View.GONE);
                    mInviteFriends.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }

}
