/*
 * Payment response fields added to the common status fields, all kept as strings.
 */
package com.meltario.im.vo;

public class PayResp extends BaseResp
{
    public String envelopeId;
    public String leftMoney;    //统计总余额
    public String realName;     //用户姓名
    public String hasCompInfo;  //1:是有 0:没有
    /**红包限额*/
    public String limitMoney;
    public String paramStr;
}
