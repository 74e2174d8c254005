/*
 * Bank card submission response with an authentication flag, card details and the holder's real
 * name.
 */
package com.meltario.im.vo;

public class SubmitCardnoResp extends BaseResp
{
    public String isAuthentication; //是否已认证,当且仅当认证传true
    public String bankCardNo;
    public String bankName;
    public String identityNo;
    public String bankNo;  //银行商标
    public String realName; //用户姓名
}
