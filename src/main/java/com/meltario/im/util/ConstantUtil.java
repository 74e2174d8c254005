/*
 * Shared constants: payment-type and envelope-type codes, service endpoint URLs, and the string
 * keys used for Intent extras and response fields. Most URLs are built by joining the base URL,
 * the partner path and a page name, so changing the base or the partner path moves all of them.
 * The H5 page URLs are written out in full and do not follow such a change.
 */
package com.meltario.im.util;

public class ConstantUtil {
    /**
     * Payment-type codes run from 0 to 4; a new code needs a value not already used.
     */
    public static final int PAY_TYPE_change  = 0;//余额支付
    public static final int PAY_TYPE_oldCard  = 1;//老卡支付
    public static final int PAY_TYPE_alipay  = 2;//支付宝支付
    public static final int PAY_TYPE_WeChat  = 3;//微信支付
    public static final int PAY_TYPE_newCard  = 4;//新卡支付

    /**
     * These two fields are static but not final and start as null, so they hold a value only after
     * some code assigns it.
     */
    public static String BASE_BAR_COLOR;
    public static String WALLET_BAR_COLOR;

    /**
     * Envelope-type codes; SendSingleEnvelopesActivity passes ENVELOPES_TYPE_single (2) to
     * jumpPayTypeActivity.
     */
    public static final int ENVELOPES_TYPE_normal = 0;
    public static final int ENVELOPES_TYPE_pin = 1;
    public static final int ENVELOPES_TYPE_single = 2;


    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    //钱包URL
    public static final String H5_WALLET = "https://api.hongbao.example/h5/v1/redEnvelope/wallets/index.shtml";
    //拆红包URL
    public static final String H5_OPEN_ENVELOPE = "https://api.hongbao.example/h5/v1/redEnvelope/index.shtml";
    //红包收支明细
    public static final String JRMF_OPEN_ENVELOPE_DETAIL = "https://api.hongbao.example/h5/v1/redEnvelope/briberyMoneyDetail.shtml";
    //交易明细
    public static final String JRMF_TRADE_HISTORY = "https://api.hongbao.example/h5/v1/redEnvelope/wallets/tradeHistory.shtml";
    //协议
    public static final String H5_PROTOCOL_URL = "https://api.hongbao.example/static/protocol/agreement.html";

    //服务器 url
    public static final String JRMF_BASE_URL = "https://api.hongbao.example/";
    //发红包合作方url
    public static final String JRMF_PARTNER_URL = "api/v1/server/partner/";

    //获取token
    public static final String JRMF_GET_TOKEN = JRMF_BASE_URL + JRMF_PARTNER_URL + "findUserToken.shtml";
    public static final String JRMF_GET_RONGCLOUD_TOKEN_BY_YLCY = JRMF_BASE_URL + JRMF_PARTNER_URL + "findThirdUserToken.shtml" ;
    //发送单人红包
    public static final String JRMF_SEND_SINGLE_ENVELOPES = JRMF_BASE_URL + JRMF_PARTNER_URL + "single.shtml";
    //发送群组红包
    public static final String JRMF_SEND_GROUP_ENVELOPES = JRMF_BASE_URL + JRMF_PARTNER_URL + "group.shtml";
    //发送验证码
    public static final String JRMF_SEND_CODE = JRMF_BASE_URL + JRMF_PARTNER_URL + "vailCardSendCode.shtml";
    //绑定银行卡
    public static final String JRMF_BIND_CARD = JRMF_BASE_URL + JRMF_PARTNER_URL + "bindCardVailCode.shtml";
    //发送支付密码验证码
    public static final String JRMF_SET_PSWD_CODE = JRMF_BASE_URL + JRMF_PARTNER_URL + "resetTranPwdSendCode.shtml";
    //提交重置支付密码
    public static final String JRMF_SET_PSWD_SUBMIT = JRMF_BASE_URL + JRMF_PARTNER_URL + "resetTranPwd.shtml";
    //设置支付密码
    public static final String JRMF_SETTING_PSWD = JRMF_BASE_URL + JRMF_PARTNER_URL + "setTranPwd.shtml";
    //红包支付
    public static final String JRMF_PAY = JRMF_BASE_URL + JRMF_PARTNER_URL + "pay.shtml";
    //更新用户信息
    public static final String JRMF_UPDATE_USER_INFO = JRMF_BASE_URL + JRMF_PARTNER_URL + "updateUserInfo.shtml";
    //实名认证身份证
    public static final String JRMF_REALNAME_IDENTIFYNO = JRMF_BASE_URL + JRMF_PARTNER_URL + "certify.shtml";
    //获取绑定银行卡List
    public static final String JRMF_BANK_LIST = JRMF_BASE_URL + JRMF_PARTNER_URL + "banklist.shtml";
    //获取web token
    public static final String JRMF_GET_WEB_TOKEN = JRMF_BASE_URL + JRMF_PARTNER_URL + "getWebToken.shtml";
    //校验银行卡信息
    public static final String JRMF_VAIL_BANK_INFO = JRMF_BASE_URL + JRMF_PARTNER_URL + "vailBankInfo.shtml";

    /**
     * String keys for Intent extras; the sender and the receiver of an Intent must use the same
     * key.
     */
    public static final String ENVELOPES_TYPE = "envelopestype";
    /**
     * SendSingleEnvelopesActivity reads the recipient id from the Intent extra under this key.
     */
    public static final String R_TargetId = "TargetId";

    /**
     * Keys for user, amount, count, envelope id and group number values, each stored under its own
     * short string.
     */
    public static final String UID = "user_id";
    public static final String UNAME = "user_name";
    public static final String UICON = "user_icon";
    public static final String AMOUNT = "amount";
    public static final String NUMBER = "number";
    public static final String EN_ID = "en_id";
    public static final String GNUM = "group_num";

    /**
     * Key for a flag telling whether the wallet is involved; it is a plain string like the keys
     * above.
     */
    public static final String IS_WALLET = "isWallet";
    /**
     * Its text is the same as the name of the isVailPwd field that SendSingleEnvelopesActivity
     * reads from SendSingleEnvelopesVO.
     */
    public static final String isVailPwd = "isVailPwd";
}
