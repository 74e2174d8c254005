/*
 * Server response for one person sending a red envelope: the balance, password and payment-option
 * flags, and the user's bank card list, with flags kept as strings.
 */
package com.meltario.im.vo;

import java.util.List;

/**
 * 个人发红包，获取红包信息
 */
public class SendSingleEnvelopesVO extends BaseResp
{
    public String balance;                  //余额
    public String isVailPwd;                //是否需要校验支付密码 1：需要 0：不需要
    public String envelopeId;               //红包编号
    public List<AccountVO> myBankcards;     //用户银行卡列表
    public String bSetPwd;                  //是否已设置密码  1：已设置 0：未设置
    public String isSupportAliPay;
    public String isSupportWeChat;
    public String isSupportMulCard;

    /**
     * Lists the fields for logging; the card list prints each AccountVO with its default toString.
     */
    @Override
    public String toString() {
        return "SendSingleEnvelopesVO【】 [balance=" + balance + ", isVailPwd=" + isVailPwd + ", envelopeId=" + envelopeId + ", myBankcards="
                + myBankcards + ", bSetPwd=" + bSetPwd + ", isSupportAliPay=" + isSupportAliPay + ", isSupportWeChat=" + isSupportWeChat
                + ", isSupportMulCard=" + isSupportMulCard + "]";
    }
}
