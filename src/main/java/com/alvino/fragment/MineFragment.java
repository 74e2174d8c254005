/*
 * Builds the profile tab. The layout is inflated once and reused whenever the fragment's view is
 * recreated, and it is detached from any earlier parent first. onStart refreshes the avatar, name,
 * signature, gender icon and download count from stored preferences and cache, then binds one
 * shared click listener. onResume hides or shows the invite and company rows using a stored flag
 * or a server switch. Clicks are routed by view id to other activities or to a share dialog. That
 * dialog's share path fetches share data, downloads an image and passes its bytes to sendWinXin.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseFragment;
import com.alvino.MyApplication;
import com.alvino.R;
import com.alvino.alipay.AwardMoneyPlayActivity;
import com.alvino.content.ContactInfoActivity;
import com.alvino.content.MineChangeInfoActivity;
import com.alvino.content.MineDirectoryActivity;
import com.alvino.content.MineInviteActivity;
import com.alvino.content.MoreSettingActivity;
import com.alvino.content.SocialActivity;
import com.alvino.content.TraceActivity;
import com.alvino.content.WebActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.UserBean;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.UtilsTool;
import com.alvino.widget.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Every view field is looked up in initView against the cached root view, so init, onResume and
 * the click listener depend on onCreateView having run initView first.
 */
public class MineFragment extends BaseFragment {

    private LinearLayout mMoreSeting, my_alipay, mMyInfo;
    private CircleImageView icon;
    private TextView mSign, username, click, title, mFileCenter, tv_request;
    private RelativeLayout complist, comp, top;
    private LinearLayout mInviteFriends, mWeiXin, mZhiNan, mFileCenter_ll, myAlipay, myTrace;
    private View view, my_invitefriends_line;
    public PopupWindow mPopupWindow;
    private ImageView mineDetails, sex;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflation, the view lookups and the title request happen only on the first call.
        // Later calls reuse the same tree, so the title request is not repeated when the
        // fragment's view is recreated.
        if (view == null) {
            // A null root means the tree is not attached here; the framework attaches the returned
            // view. The lint warning about this is suppressed above.
            view = inflater.inflate(R.layout.fragment_tab_mine, null);
            initView();
            //获取信息提示
            getMessageCount();
        }
        // A reused view may still be attached to the container from an earlier creation. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // This analytics event is logged on every call, including calls that reuse the cached
        // view.
        MobclickAgent.onEvent(getActivity(), "event_preference");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // "softtype" defaults to true. When it is stored as false, the invite, WeChat and company
        // rows and their dividers are hidden and no request is sent. The else branch only sets the
        // invite row, through an asynchronous request, so rows hidden here are not restored by it.
        if (!Cfg.loadBool(getActivity(), "softtype", true)) {
            my_invitefriends_line.setVisibility(View.GONE);
            mInviteFriends.setVisibility(View.GONE);
            mWeiXin.setVisibility(View.GONE);
            comp.setVisibility(View.GONE);
            complist.setVisibility(View.GONE);
            // These divider views have no fields, so they are looked up again on each resume.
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
        // Runs on every start, so the profile text, avatar, file count and listeners show the
        // values stored at that moment.
        init();
    }

    /**
     * Must run after view is inflated; it fills every view field that the other methods use.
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
        // When this resource boolean is true, the guide row is hidden for good, because nothing
        // later makes it visible.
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

        // The avatar source is the stored "avatar" value, or an empty string when none is stored.
        UtilsTool.imageload_Circle(getActivity(), icon, Cfg.loadStr(getActivity(), "avatar", ""));
        username.setText(Cfg.loadStr(getActivity(), "name", ""));
        // A missing or empty signature shows a fixed placeholder text; otherwise the stored
        // signature is shown. The preference is read twice.
        if (TextUtils.isEmpty(Cfg.loadStr(getActivity(), "sign", ""))) {
            mSign.setText("这个人很懒，什么都没留下");
        } else {
            mSign.setText(Cfg.loadStr(getActivity(), "sign", ""));
        }

        //用户性别
        UserBean userBean = (UserBean) ACache.get(getActivity()).getAsObject("userBean");
        // Only a sex value of exactly "1" picks the boy icon. Any other value, a null sex, or no
        // cached "userBean" falls through to the girl icon.
        if (userBean != null && "1".equals(userBean.getSex())) {
            sex.setBackgroundResource(R.drawable.mine_sex_boy);
        } else {
            sex.setBackgroundResource(R.drawable.mine_sex_girl);
        }

        // listFiles returns null when the download path is missing or is not a directory, and then
        // the count text is left unchanged. It counts all entries, so a folder with 3 files and 1
        // subfolder shows a count of 4.
        File file = new File(FileUtil.getDownPath());
        if (file.listFiles() != null)
            mFileCenter.setText("共" + file.listFiles().length + "个文件");
        // Listeners are bound again on every start; setOnClickListener replaces the previous
        // listener, so no duplicates build up.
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
        // Only a stored "award_version" of exactly "3" hides the pay entry. Any other value,
        // including the empty default, shows it again, so the row follows the stored value on
        // every start.
        if (Cfg.loadStr(getActivity(), "award_version", "").equals("3")) {
            my_alipay.setVisibility(View.GONE);
        } else {
            my_alipay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener serves every clickable row and dispatches by view id; the header row and the
     * arrow share a case.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_mycont_rl:
                case R.id.iv_cont_go:
                    // Opens the contact-info screen with the stored "uid" and "name" as extras.
                    Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                    intent.putExtra("uid", Cfg.loadStr(getActivity(), "uid", ""));
                    intent.putExtra("name", Cfg.loadStr(getActivity(), "name", ""));
                    startActivity(intent);
                    break;
                case R.id.rl_cont_comp:
                    startActivity(new Intent(getActivity(), SocialActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_companyCircle");
                    break;
                case R.id.rl_cont_complist:
                    // Reuses the intent variable declared in the first case, because all switch
                    // cases share one scope; it can only be assigned here, not declared again.
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("share", true);
                    intent.putExtra("title", getString(R.string.more_xiaozhuo));
                    // The page URL is the stored "host" value followed by a path from string
                    // resources.
                    intent.putExtra("url", Cfg.loadStr(getActivity(), "host", null) + getString(R.string.more_xiaozhuo_url));
                    startActivity(intent);
                    break;
                case R.id.my_selfinfo:
                    startActivity(new Intent(getActivity(), MineChangeInfoActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_myinfo");
                    break;
                case R.id.tv_my_trace:
                    startActivity(new Intent(getActivity(), TraceActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_foot");
                    break;
                case R.id.my_filecenter_ll:
                    startActivity(new Intent(getActivity(), MineDirectoryActivity.class));
                    MobclickAgent.onEvent(getActivity(), "event_mobileFileCenter");
                    break;
                case R.id.my_invitefriends:
                    MobclickAgent.onEvent(getActivity(), "event_invitefriends");
                    // true puts the share dialog in invite mode, which changes both icons and
                    // their actions.
                    ShareWeiXin(true);
                    break;
                case R.id.my_weixin:
                    MobclickAgent.onEvent(getActivity(), "event_weixin");
                    // Both WeChat checks must pass before the share dialog opens; otherwise only a
                    // toast is shown.
                    if (MyApplication.getInstance().api.isWXAppInstalled() && MyApplication.getInstance().api.isWXAppSupportAPI()) {
                        ShareWeiXin(false);
                    } else {
                        ShowToast("未安装微信");
                    }
                    break;
                case R.id.my_zhinan:
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("title", getString(R.string.more_zhinan))
                            .putExtra("url", Cfg.loadStr(getActivity(), "host", null) + getString(R.string.more_help_center)));
                    break;
                case R.id.my_alipay:
                    startActivity(new Intent(getActivity(), AwardMoneyPlayActivity.class));
                    break;
                case R.id.my_moresetting:
                    Intent intent3 = new Intent(getActivity(), MoreSettingActivity.class);
                    startActivity(intent3);
                    MobclickAgent.onEvent(getActivity(), "event_moreSetting");
                    break;
                default:
                    break;
            }
        }
    };

    //获取信息提示
    public void getMessageCount() {
        // Posts pid, did and flag "1". A non-empty response is parsed as JSON and its "title"
        // value is put in the title view. An empty response or a failure leaves the title as it
        // was. Called only from the first onCreateView.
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

    //微信和邀请好友
    @SuppressLint("InflateParams")
    public void ShareWeiXin(final Boolean flag) {

        // With flag true, both icons and labels are changed: the first icon opens the invite
        // activity, and the second calls getCode after its own WeChat check. With flag false, the
        // layout's own icons are kept, and they call getShared(true) and getShared(false).
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shareweixin, null);
        final ImageView weixin = (ImageView) dialogView.findViewById(R.id.mine_share_weixin);
        final ImageView weixinf = (ImageView) dialogView.findViewById(R.id.mine_share_weixinf);
        final TextView weixin_tv = (TextView) dialogView.findViewById(R.id.mine_share_weixin_tv);
        final TextView weixinf_tv = (TextView) dialogView.findViewById(R.id.mine_share_weixinf_tv);
        if (flag) {
            weixin.setBackgroundResource(R.drawable.mine_ic_invite);
            weixinf.setBackgroundResource(R.drawable.mine_wxshare);
            weixin_tv.setText("通讯录");
            weixinf_tv.setText("微信");
        }
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        // The content view is set after show(), because AlertDialog builds its window content when
        // it is first shown and would replace content set earlier.
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (flag) {
                    startActivity(new Intent(getActivity(), MineInviteActivity.class));
                } else {
                    getShared(true);
                }
                // The dialog closes whichever branch ran.
                mDialog.dismiss();
            }
        });
        weixinf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (flag) {
                    if (MyApplication.getInstance().api.isWXAppInstalled() && MyApplication.getInstance().api.isWXAppSupportAPI())
                        getCode();
                    else
                        ShowToast("未安装微信");
                } else {
                    getShared(false);
                }
                // Also closes after the toast, so the user must reopen the dialog to try again.
                mDialog.dismiss();
            }
        });
    }

    /**
     * Shows a progress dialog and posts eid, uid and flag "0". Each ending (empty response,
     * download success, download failure, request failure) dismisses the progress dialog. flag is
     * passed through to sendWinXin unchanged.
     */
    private void getShared(final Boolean flag) {
        DialogUtil.getInstance().showProgressDialog(getContext(), getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getActivity(), "eid", ""));
        params.put("uid", Cfg.loadStr(getActivity(), "uid", ""));
        params.put("flag", "0");
        RequestPost_Reg("/app/share_weixin/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // An empty response only closes the progress dialog and shows no message.
                if (TextUtils.isEmpty(responseObj.toString())) {
                    DialogUtil.getInstance().dismissProgressDialog();
                } else {
                    // The parsed object is final so the download callback can read "title", "url"
                    // and "desc" from the same response.
                    final JSONObject object = JSON.parseObject(responseObj.toString());
                    // The image at the response's "img" URL is saved to a fixed "icon.png" under
                    // the cache path, so every share uses the same target file.
                    XutilsTool.DownLoadFile(object.getString("img"), FileUtil.getCachePath() + "/icon.png", new RequestDate(new RequestFileListener() {
                        @Override
                        public void progress(long total, long current) {

                        }

                        @Override
                        public void onSuccess(Object responseObj) {
                            DialogUtil.getInstance().dismissProgressDialog();
                            // The downloaded File is read back as bytes and passed with the text
                            // fields; this callback's responseObj is the File, not the JSON.
                            sendWinXin(flag, object.getString("title"), object.getString("url"), object.getString("desc"), ImageTools
                                    .getBytesformSDCard((File) responseObj));
                        }

                        // A failed image download only closes the progress dialog and shows no
                        // toast, unlike a failed data request.
                        @Override
                        public void onFailure(Object reasonObj) {
                            DialogUtil.getInstance().dismissProgressDialog();
                        }
                    }));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The toast uses the err_msg_upload string resource.
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * Posts flag "2" and reads "swison". Only a value of exactly "1" shows the invite row and its
     * divider. An empty response, a missing key or any other value hides them, and a failed
     * request leaves them as they were. onResume calls it each time while "softtype" is true.
     */
    public void GetInviteSetting() {
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        RequestPost_Host("/app/invite_on/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // An empty response is mapped to null instead of being parsed, which sends it down
                // the hiding branch.
                String swison = TextUtils.isEmpty(responseObj.toString()) ? null : JSON.parseObject(responseObj.toString()).getString("swison");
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
