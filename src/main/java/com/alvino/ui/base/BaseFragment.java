/*
 * Shared base fragment that gives subclasses toasts, permission-result forwarding, HTTP helpers,
 * WeChat sharing and a usage counter. The POST helpers read a host and uid from Cfg preferences,
 * put the host in front of the given path, and pass everything to RequestPost, which adds uid,
 * token and app version before calling XutilsTool.Post. ShareWeiXin opens a dialog whose WeChat
 * choice calls getCode; getCode posts to the registration host, and on success sendWinXin builds
 * and sends the WeChat request. setLoginFrequency counts calls in preferences, and on every tenth
 * count it posts ids taken from the local favorites table.
 */
package com.alvino.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.FavorBean;
import com.alvino.ui.content.MineInviteActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.List;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示Toast
     *
     * @param text 显示文本
     */
    public void ShowToast(String text) {
        // Null or empty text is dropped. The isAdded check also drops toasts that arrive after the
        // fragment has detached, when getContext would return null.
        if (!TextUtils.isEmpty(text) && isAdded())
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用GsbPermissionGen 统一处理Fragment的权限回调
     *
     * @param requestCode  requstcode
     * @param permissions  Manifest.permission
     * @param grantResults PackageManager PERMISSION_GRANTED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes every permission result to PermissionGen, so that PermissionGen's annotated
        // success or failure methods on this fragment or its subclasses get called.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 发送Get请求
     *
     * @param url             地址前缀
     * @param requestListener 回调
     */
    public void RequestGet(String url, final RequestListener requestListener) {
        // No host is added here, so url must already be the full address.
        RequestDate RequestDate = new RequestDate(requestListener);
        XutilsTool.Get(url, RequestDate);
    }

    /**
     * 注册模块的post请求
     */
    public void RequestPost_Reg(String url, RequestParams params, RequestDate requestDate) {
        // The uid comes from the stored "uid" preference and is an empty string if none was saved.
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        RequestPost_Reg(url, uid, params, requestDate);
    }

    /**
     * 注册模块的post请求
     */
    public void RequestPost_Reg(String url, String uid, RequestParams params, RequestDate requestDate) {
        // The host is the "regUrl" preference, or the text_login_url string resource if that is
        // missing. The path is joined directly, so host H and path "/app/reg/m/getcode.php" give
        // "H/app/reg/m/getcode.php".
        String host = Cfg.loadStr(getContext(), "regUrl", getString(R.string.text_login_url));
        RequestPost(host + url, uid, params, requestDate);
    }

    /**
     * 发送Post请求
     *
     * @param url             地址前缀
     * @param params          参数
     * @param requestListener 回调
     */
    public void RequestPost_Host(String url, RequestParams params, RequestListener requestListener) {
        RequestDate requestDate = new RequestDate(requestListener);
        RequestPost_Host(url, params, requestDate);
    }

    /**
     * 发送Post请求
     *
     * @param url         地址信息
     * @param params      参数
     * @param requestDate 回调
     */
    public void RequestPost_Host(String url, RequestParams params, RequestDate requestDate) {
        // Both values default to an empty string, so with no saved host the request goes to the
        // bare path.
        String host = Cfg.loadStr(getContext(), "host", "");
        String uid = Cfg.loadStr(getContext(), "uid", "");
        RequestPost(host + url, uid, params, requestDate);
    }


    public void RequestPost(String url, String uid, RequestParams params, RequestDate requestDate) {
        // Writes uid, the token (kept under the preference key "tokens") and the version name into
        // the caller's params object before posting.
        params.put("uid", uid);
        params.put("token", Cfg.loadStr(getContext(), "tokens", ""));
        params.put("android_version", UtilsTool.getVersionName(getContext()));
        XutilsTool.Post(url, params, requestDate);
    }

    /**
     * 上传文件
     *
     * @param url             地址前缀
     * @param params          参数
     * @param requestListener 回调
     */
    public void RequestPost_UpLoadFile(String url, RequestParams params, RequestListener requestListener) {
        // Adds the same three common fields as RequestPost, written out inline, but sends them
        // through XutilsTool.UpLoadFile to the "host" preference address.
        String host = Cfg.loadStr(getContext(), "host", "");
        params.put("uid", Cfg.loadStr(getContext(), "uid", ""));
        params.put("token", Cfg.loadStr(getContext(), "tokens", ""));
        params.put("android_version", UtilsTool.getVersionName(getContext()));
        XutilsTool.UpLoadFile(host + url, params, new RequestDate(requestListener));
    }

    @SuppressLint("InflateParams")
    public void ShareWeiXin() {
        // Reuses the dialog_shareweixin layout and sets new icons and labels: the first button
        // opens the contacts invite and the second shares to WeChat.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
        // setContentView is called after show because AlertDialog builds its own content while
        // being shown, and that would replace a view set earlier.
        mDialog.show();
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);

        //通讯录
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contacts invite screen, then closes the chooser.
                startActivity(new Intent(getActivity(), MineInviteActivity.class));
                mDialog.dismiss();
            }
        });

        //微信
        weixinf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser closes at once, while getCode shows its own progress dialog for the
                // network call.
                getCode();
                mDialog.dismiss();
            }
        });

    }

    public void getCode() {
        // Both callbacks below dismiss this progress dialog, so it is closed whether the request
        // succeeds or fails.
        DialogUtil.getInstance().showProgressDialog(getContext(), getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getActivity(), "eid", ""));
        params.put("uid", Cfg.loadStr(getActivity(), "uid", ""));
        params.put("uname", Cfg.loadStr(getActivity(), "name", ""));
        params.put("ename", Cfg.loadStr(getActivity(), "ename", ""));
        RequestPost_Reg("/app/reg/m/getcode.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // An empty response means no invite is available. Otherwise the body is parsed as
                // JSON with the keys title, url and describe and is sent to a WeChat chat session
                // (isSession true).
                if (TextUtils.isEmpty(responseObj.toString())) {
                    ShowToast("暂时无法邀请用户");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                sendWinXin(true, jsonObject.getString("title"), jsonObject.getString("url"), jsonObject.getString("describe"));
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // getString throws once the fragment is detached, so the check must come before
                // building the message.
                if (isAdded()) ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    public void sendWinXin(boolean isSession, String title, String url, String describe) {
        // The app logo is decoded as the share thumbnail. An empty describe is replaced by the
        // url, so the message always has a description.
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        sendWinXin(isSession, title, url, TextUtils.isEmpty(describe) ? url : describe, ImageTools.bmpToByteArray(thumbBmp, true));
    }

    /**
     * 发送微信邀请
     */
    public void sendWinXin(boolean isSession, String title, String url, String describe, byte[] bytes) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // A chat session shows title as the heading, while the timeline uses describe as the
        // heading.
        msg.title = isSession ? title : describe;
        msg.description = describe;
        msg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request a different transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The chosen scene is stored on the shared application object before sendReq runs, so it
        // is already set when the request goes out.
        MyApplication.getInstance().scene = req.scene;
        MyApplication.getInstance().api.sendReq(req);
    }

    //统计调用次数
    public void setLoginFrequency() {
        // The first call, with no value stored, saves 0. Later calls add one. Because 0 % 10 == 0,
        // the first call syncs, counts 1 to 9 return early, and 10, 20 and so on sync again.
        if (Cfg.loadInt(getContext(), "frequency", -1) != -1) {
            int frequency = Cfg.loadInt(getContext(), "frequency", -1);
            Cfg.saveInt(getContext(), "frequency", frequency + 1);
        } else {
            Cfg.saveInt(getContext(), "frequency", 0);
        }
        //统计10次则将数据同步给后台
        if (Cfg.loadInt(getContext(), "frequency", 0) % 10 != 0)
            return;
        List<FavorBean> listc = ChangyongSQLiteOpenHelper.getHelper(getContext()).findAll();
        // Nothing is sent when the favorites table is empty. This also means love_str is non-empty
        // at the trim below.
        if (listc == null || listc.size() == 0) return;
        StringBuffer love_str = new StringBuffer();
        for (FavorBean f : listc) {
            // Entries whose path_url is "FIRST_APP" or shorter than 5 characters contribute their
            // tid, and all others contribute their aid. A null path_url would throw here.
            if (f.getPath_url().equals("FIRST_APP") || f.getPath_url().length() < 5) {
                love_str.append(f.getTid()).append(",");
            } else {
                love_str.append(f.getAid()).append(",");
            }
        }
        RequestParams params = new RequestParams();
        // Drops the trailing comma, so tids and aids 3, 7 and 9 produce "3,7,9".
        params.put("love_str", love_str.substring(0, love_str.length() - 1));
        RequestPost_Host("/app/syn_data/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The sync result is only logged and does not change the counter or the table.
                LogUtil.e("Syn_onSuccess", responseObj.toString());
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtil.e("Syn_onFailure", reasonObj.toString());
            }
        }));
    }

}
