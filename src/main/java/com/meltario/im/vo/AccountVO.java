package com.meltario.im.vo;

public class AccountVO extends BaseResp
{
    public String id;            //id
    /**
     * Flags such as isCloud and isValiMobile are strings, so compare them as text.
     */
    public String isCloud;       //是否是云账户
    public String partnerId;     //商户id
    public String subPartnerId;  //代理商id
    public String userId;        //用户id
    public String bankName;
    public String bankCardNo;    //银行卡号
    public String cardHolder;    //持卡人姓名
    public String identityNo;    //证件号码
    public String mobileNo;      //手机号码
    public String bankCardNoDesc;    //银行卡号
    public String bankNo;        //银行商
    public String isValiMobile;  //是否需要验证手机
    public String createTime;    //创建时间
    public String mobileToken;   //验证手机的token
}
