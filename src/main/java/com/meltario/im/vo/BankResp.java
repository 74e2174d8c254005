/*
 * Describes a bank-list response: the base response fields plus a list of banks. Each bank is a
 * set of public fields holding its name, number, logo, payment type and per-channel day, month and
 * order limits.
 */
package com.meltario.im.vo;

import java.util.List;

/**
 * <p>描述：银行列表<br></p>
 */
public class BankResp extends BaseResp
{
    public List<BankVo> bankList;

    public class BankVo
    {
        public int id;
        public String bankname;
        /**
         * Same meaning as bankname under different casing; the list screen shows it only when
         * bankname is empty.
         */
        public String bankName;
        public String bankno;
        public String bankpic;
        public String logo_url;
        public String paytype;
        public String payType;
        public String chinapayDaylimit;
        public String chinapayMonthlimit;
        public String chinapayOrderlimit;
        public String liandongDaylimit;
        public String liandongMonthlimit;
        public String liandongOrderlimit;
        public String lianlianDaylimit;
        public String lianlianMonthlimit;
        public String lianlianOrderlimit;
        public String maxInvestLimit;
        public String maxInvestLimitDesc;
        public String todayMaxInvestLimit;
        public String todayMaxInvestLimitDesc;
    }
}
