package com.meltario.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltario.im.ui.EnBrowserActivity;
import com.meltario.im.ui.SendGroupEnvelopesActivity;
import com.meltario.im.ui.SendSingleEnvelopesActivity;
import com.meltario.im.ui.bean.EnvelopeBean;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.util.ReqApi;

/**
 * The extra keys written here are what the launched activities receive, so renaming a key here
 * changes their input.
 */
public class JrmfInterface {
    /**
     * 客户的unionID
     */
    public static final String CONFIGER_PARTNER_ID = "YOUR_PARTNER_ID";// 必须修改
    /**
     * 融云平台名称
     */
    public static final String JRMF_PARTNER_NAME = "示例平台";// 必须修改

    // region 对外开放API

    /**
     * 打开交易记录界面
     *
     * @param mContext
     * @param custUid  用户序列号 （上送参数）
     */
    public static void openTradeHistory(Context mContext, String custUid) {
        // This boolean extra is the only thing that sets this launch apart from the other
        // EnBrowserActivity launches in this class.
        Intent intent = new Intent(mContext, EnBrowserActivity.class);
        intent.putExtra("isTradeHistory", true);
        intent.putExtra("user_id", custUid);
        mContext.startActivity(intent);
    }

    /**
     * 红包详情界面
     *
     * @param mContext     调用该方法Activity
     * @param custUid      用户序列号 （上送参数）
     * @param envelopesID  红包信息ID（上送参数）
     */
    public static void openEnvelopeDetailById(Context mContext, String custUid, String envelopesID) {
        Intent intent = new Intent(mContext, EnBrowserActivity.class);
        intent.putExtra("isEnvelopeDetail", true);
        intent.putExtra("user_id", custUid);
        intent.putExtra("envelopesID", envelopesID);
        mContext.startActivity(intent);
    }

    /**
     * 单个发红包
     *
     * @param mContext    发红包Activity
     * @param targetId    接收红包用户ID（上送参数）
     * @param userid      用户ID（上送参数）
     * @param username    用户昵称（上送参数）
     * @param usericon    用户头像（上送参数）
     * @param requestCode 返回信息（返回信息）
     */
    public static void startSingleEnvelopeForResult(Context mContext, String targetId,
                                                    String userid, String username, String usericon, int requestCode) {
        Intent intentSingle = new Intent(mContext, SendSingleEnvelopesActivity.class);
        exeStartSendForResult(mContext, intentSingle, targetId, userid, username, usericon, requestCode);
    }

    /**
     * 群发红包
     *
     * @param mContext    发红包Activity
     * @param targetId    接收红包用户ID（上送参数）
     * @param userid      用户ID（上送参数）
     * @param username    用户昵称（上送参数）
     * @param usericon    用户头像（上送参数）
     * @param requestCode 返回信息（返回信息）
     */
    public static void startGroupEnvelopeForResult(Context mContext, String targetId,
                                                   String userid, String username, String usericon, int requestCode) {
        Intent intentGroup = new Intent(mContext, SendGroupEnvelopesActivity.class);
        exeStartSendForResult(mContext, intentGroup, targetId, userid, username, usericon, requestCode);
    }

    /**
     * 领取红包
     *
     * @param mContext     领取红包Activity （返回信息）
     * @param userid       用户ID（上送参数）
     * @param username     用户昵称 （上送参数）
     * @param usericon     用户头像 （上送参数）
     * @param envelopeId   红包信息（上送参数）
     * @param requestCode  返回信息（返回信息）
     */
    public static void startOpenEnvelope(Context mContext, String userid, String username,
                                         String usericon, String envelopeId, int requestCode) {
        Intent intent = new Intent(mContext, EnBrowserActivity.class);
        intent.putExtra("user_id", userid);
        // Name and icon are added only when non-empty, so the receiver sees no extra at all rather
        // than null or "".
        if (username != null && username.length() > 0) {
            intent.putExtra("user_name", username);
        }
        if (usericon != null && usericon.length() > 0) {
            intent.putExtra("user_icon", usericon);
        }
        // mContext must be an Activity here, because the cast on the next line throws
        // ClassCastException for any other Context.
        intent.putExtra("en_id", envelopeId);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }
    /**
     *  查看红包详情
     * @param mContext 领取红包Activity
     * @param userid 用户ID（上送参数）
     * @param username 用户昵称（上送参数）
     * @param usericon 用户头像（上送参数）
     * @param envelopeId 红包信息（上送参数）
     * @param requestCode 未使用
     */
    public static void startOpenEnvelopes(Context mContext, String userid, String username,
                                         String usericon, String envelopeId, int requestCode) {
        Intent intent = new Intent(mContext, EnBrowserActivity.class);
        intent.putExtra("user_id", userid);
        if (username != null && username.length() > 0) {
            intent.putExtra("user_name", username);
        }
        if (usericon != null && usericon.length() > 0) {
            intent.putExtra("user_icon", usericon);
        }
        intent.putExtra("en_id", envelopeId);
        // Uses plain startActivity, so unlike startOpenEnvelope no result comes back to the
        // caller.
        mContext.startActivity(intent);
    }
    /**
     * 钱包首页
     *
     * @param mContext
     * @param userid   用户ID（上送参数）
     * @param username 用户名称（上送参数）
     * @param usericon 用户头像（上送参数）
     */
    public static void startWallet(Context mContext, String userid, String username, String usericon) {
        Intent intent = new Intent(mContext, EnBrowserActivity.class);
        intent.putExtra("user_id", userid);
        if (username != null && username.length() > 0) {
            intent.putExtra("user_name", username);
        }
        if (usericon != null && usericon.length() > 0) {
            intent.putExtra("user_icon", usericon);
        }
        // This flag sets the wallet launch apart from the other EnBrowserActivity launches.
        intent.putExtra("isWallet", true);
        intent.putExtra("url",
                "");
        mContext.startActivity(intent);

    }

    /**
     * 更新用户信息
     * @param custUid   用户id（上送参数）
     * @param nickName  用户名称（上送参数）
     * @param avatar    用户头像（上送参数）
     * @return 用户状态信息（返回信息）
     */
    public static String updateUserInfo(String custUid, String nickName, String avatar) {
        return ReqApi.updateUserInfo(custUid, nickName, avatar);
    }
    // endregion

    // region 公共方法

    /**
     * 基类Activity更改颜色值
     *
     * @param resCorlor  颜色值
     */
    public static void setBaseActionBarColor(String resCorlor) {
        // Writes a static field, so the colour holds for the whole process and is lost when the
        // process restarts.
        ConstantUtil.BASE_BAR_COLOR = resCorlor;
    }

    /**
     * 钱包首页更改颜色值
     *
     * @param resCorlor 颜色值
     */
    public static void setWalletActionBarColor(String resCorlor) {
        ConstantUtil.WALLET_BAR_COLOR = resCorlor;
    }

    // endregion

    // region 内部私有方法

    private static void exeStartSendForResult(Context mContext, Intent intentSingle,
                                              String targetId, String userid, String username, String usericon, int requestCode) {
        // "TargetId" is the same key RongRedPacketPlugin puts. Both launch paths therefore feed
        // the send activities alike. The Activity cast below requires mContext to be an Activity.
        intentSingle.putExtra("TargetId", targetId);
        intentSingle.putExtra("user_id", userid);
        if (username != null && username.length() > 0) {
            intentSingle.putExtra("user_name", username);
        }
        if (usericon != null && usericon.length() > 0) {
            intentSingle.putExtra("user_icon", usericon);
        }
        ((Activity) mContext).startActivityForResult(intentSingle, requestCode);
    }

    /**
     * 红包信息Bean
     */
    public static EnvelopeBean getEnvelopeInfo(Intent data) {
        // A null result, for example after a cancelled screen, gives null, so callers must check
        // before use.
        if (data == null) {
            return null;
        }
        EnvelopeBean bean = new EnvelopeBean();
        // getStringExtra returns null for a missing key, so absent extras leave the bean fields
        // null.
        bean.setEnvelopesID(data.getStringExtra("envelopesID"));
        bean.setEnvelopeMessage(data.getStringExtra("envelopeMessage"));
        bean.setEnvelopeName(data.getStringExtra("envelopeName"));
        return bean;
    }

    // endregion
}
