/*
 * Translates a module or page label, as shown in the app's Chinese interface, into a Umeng
 * analytics event ID and reports it through MobclickAgent.onEventValue with the caller's attribute
 * map and numeric value. Each of the five public methods is its own lookup table keyed by exact
 * label text. The caller picks the table according to the area the user opened, and the same label
 * can resolve to different event IDs depending on which method is used. The class holds no state,
 * so any instance will do and the methods can be called in any order or repeatedly. A label that
 * matches no case sends no event and raises no error.
 */
package com.alvino.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

//友盟统计事件
public class UmengTAccount {


    /**
     * Looks up name among the labels of the built-in modules, such as customer, purchasing, stock,
     * expense and office pages. On a match it sends exactly one event whose ID is fixed by that
     * case, passing context, map and num through unchanged as the Umeng context, the event
     * attributes and the numeric event value. There is no default branch, so an unknown or
     * misspelled label is dropped silently and nothing is reported. For example, name "销售目标" with
     * num 3 becomes onEventValue(context, "event_sale_goal", map, 3).
     */
    public void standardGapp(String name,
                             Map<String, String> map,
                             Context context, int num) {


        // A Java string switch matches by equals after hashing, so a label must match exactly,
        // including case and whitespace: "客户管理 " with a trailing space reports nothing. A null
        // name throws NullPointerException here before any case is tried, so callers must pass a
        // non-null label.
        switch (name) {
            case "潜在客户":
                // map and num are forwarded without being examined, and num becomes the numeric
                // value Umeng attaches to the event. Any validation of these two arguments is
                // therefore up to the caller.
                MobclickAgent.onEventValue(context, "event_pocustomer", map, num);
                break;
            case "销售线索":
                MobclickAgent.onEventValue(context, "event_leads", map, num);
                break;
            case "潜在客户跟进":
                MobclickAgent.onEventValue(context, "event_potential_customer", map, num);
                break;
            case "全部潜在客户":
                MobclickAgent.onEventValue(context, "event_all_customer", map, num);
                break;
            // toWebView also has this label but maps it to "event_customerManage". Keep the two
            // IDs distinct when editing either table, because the IDs are what separate the two
            // entry points in the statistics.
            case "客户管理":
                MobclickAgent.onEventValue(context, "event_customer_manage", map, num);
                break;
            case "客户反馈":
                MobclickAgent.onEventValue(context, "event_customer_feedback", map, num);
                break;
            case "客户投诉":
                MobclickAgent.onEventValue(context, "event_customer_complaint", map, num);
                break;
            case "全部客户管理":
                MobclickAgent.onEventValue(context, "event_all_customer_manage", map, num);
                break;
            case "会员管理":
                MobclickAgent.onEventValue(context, "event_memeber_manage", map, num);
                break;
            case "销售目标":
                MobclickAgent.onEventValue(context, "event_sale_goal", map, num);
                break;
            case "商务活动":
                MobclickAgent.onEventValue(context, "business_activity", map, num);
                break;
            case "竞争对手":
                MobclickAgent.onEventValue(context, "event_competitor", map, num);
                break;
            case "门店巡访":
                MobclickAgent.onEventValue(context, "event_store_check", map, num);
                break;
            case "客户移交":
                MobclickAgent.onEventValue(context, "event_customer_submit", map, num);
                break;


            // The purchasing labels start here. Blank lines only group the cases and do not affect
            // matching, because every case ends with break and none falls through.
            case "采购订单":
                MobclickAgent.onEventValue(context, "event_purchase_order", map, num);
                break;
            case "供应商管理":
                MobclickAgent.onEventValue(context, "event_supplier_manage", map, num);
                break;
            case "采购付款":
                MobclickAgent.onEventValue(context, "event_purchase_pay", map, num);
                break;
            case "采购入库":
                MobclickAgent.onEventValue(context, "event_purchase_lib", map, num);
                break;
            case "采购发票":
                MobclickAgent.onEventValue(context, "event_purchase_invoice", map, num);
                break;
            case "采购退货":
                MobclickAgent.onEventValue(context, "event_purchase_return", map, num);
                break;

            // Stock, expense, asset, meeting and leave labels follow. Each case sends one event
            // and then breaks. A new case needs both the call and its break, or execution would
            // fall through and the next case's event would fire as well.
            case "仓库管理":
                MobclickAgent.onEventValue(context, "event_warehouse_manage", map, num);
                break;
            case "货位管理":
                MobclickAgent.onEventValue(context, "event_location_manage", map, num);
                break;
            case "品牌管理":
                MobclickAgent.onEventValue(context, "event_goods_manage", map, num);
                break;
            case "产品管理":
                MobclickAgent.onEventValue(context, "event_product_manage", map, num);
                break;
            case "库存管理":
                MobclickAgent.onEventValue(context, "event_stock_manage", map, num);
                break;
            case "库存调整":
                MobclickAgent.onEventValue(context, "event_stock_set", map, num);
                break;
            case "货位调整":
                MobclickAgent.onEventValue(context, "event_location_set", map, num);
                break;
            case "支出随时记":
                MobclickAgent.onEventValue(context, "event_zcssj", map, num);
                break;
            case "费用报销查询":
                MobclickAgent.onEventValue(context, "event_money_submit", map, num);
                break;
            case "出差报销查询":
                MobclickAgent.onEventValue(context, "event_travel_reimbursement_check", map, num);
                break;
            case "日常采购查询":
                MobclickAgent.onEventValue(context, "event_dailybuy_check", map, num);
                break;
            case "固定资产管理":
                MobclickAgent.onEventValue(context, "event_gudingzichang_manage", map, num);
                break;
            case "会议室管理":
                MobclickAgent.onEventValue(context, "event_mettingRome_manage", map, num);
                break;
            // toWebView maps this same label to "event_web_metting_check". The event recorded
            // depends on which method the caller uses, not on the label alone.
            case "会议查询":
                MobclickAgent.onEventValue(context, "event_metting_check", map, num);
                break;
            case "物品管理":
                MobclickAgent.onEventValue(context, "event_goods_guanli", map, num);
                break;
            case "物品领用":
                MobclickAgent.onEventValue(context, "event_goods_lingyong", map, num);
                break;
            case "出差查询":
                MobclickAgent.onEventValue(context, "event_travel_check", map, num);
                break;
            case "加班查询":
                MobclickAgent.onEventValue(context, "event_delay_check", map, num);
                break;
            case "请假查询":
                MobclickAgent.onEventValue(context, "event_qingjia_check", map, num);
                break;
            // The match needs the trailing digit. "数据5" sends "event_data", while "数据" or "数据4"
            // reports nothing.
            case "数据5":
                MobclickAgent.onEventValue(context, "event_data", map, num);
                break;


        }
    }


    /**
     * Uses the same lookup pattern as standardGapp, but for apply and approve screens; most of its
     * labels end in 申请 or 审批. A label that also appears in another method, such as "会议申请",
     * produces this table's ID only when this method is called. Unknown labels send nothing, and a
     * null label throws NullPointerException at the switch, as in the other methods.
     */
    public void toAppplyFor(String name,
                            Map<String, String> map,
                            Context context,
                            int num) {


        //申请
        switch (name) {
            // Once a case matches, break exits the switch, so reordering these distinct labels
            // does not change results. A duplicate label inside one switch would be a compile
            // error rather than a silent shadowing.
            case "出差申请":
                MobclickAgent.onEventValue(context, "event_business_application", map, num);
                break;
            case "市场活动":
                MobclickAgent.onEventValue(context, "event_sales_activity", map, num);
                break;
            // Matching compares whole strings, not prefixes. "市场活动审批" therefore reaches this case,
            // and "市场活动" reaches only the one above.
            case "市场活动审批":
                MobclickAgent.onEventValue(context, "event_sales_activity_approval", map, num);
                break;
            case "费用报销申请":
                MobclickAgent.onEventValue(context, "event_fybx_apply", map, num);
                break;
            case "费用报销审批":
                MobclickAgent.onEventValue(context, "event_fybxsp", map, num);
                break;
            case "出差报销申请":
                MobclickAgent.onEventValue(context, "event_travel_reimbursement", map, num);
                break;
            case "出差报销审批":
                MobclickAgent.onEventValue(context, "event_travel_reimbursement_apply", map, num);
                break;
            case "通用申请":
                MobclickAgent.onEventValue(context, "event_alluse_apply", map, num);
                break;
            case "通用审批":
                MobclickAgent.onEventValue(context, "event_alluse_approve", map, num);
                break;
            case "合同申请":
                MobclickAgent.onEventValue(context, "event_contract_apply", map, num);
                break;
            case "合同审批":
                MobclickAgent.onEventValue(context, "event_contract_approve", map, num);
                break;
            case "日常采购申请":
                MobclickAgent.onEventValue(context, "event_dailybuy_apply", map, num);
                break;
            case "日常采购审批":
                MobclickAgent.onEventValue(context, "event_dailybuy_approve", map, num);
                break;
            // This table yields "event_metting_apply" for this label, and toWebView yields
            // "event_web_metting_apply" for the same text.
            case "会议申请":
                MobclickAgent.onEventValue(context, "event_metting_apply", map, num);
                break;
            case "会议审批":
                MobclickAgent.onEventValue(context, "event_metting_shenpi", map, num);
                break;
            // The label text from the caller must include the trailing "1" on both borrow labels.
            // "借款申请" without it matches no case here.
            case "借款申请1":
                MobclickAgent.onEventValue(context, "event_borrow_apply", map, num);
                break;
            case "借款审批1":
                MobclickAgent.onEventValue(context, "event_borrow_approval", map, num);
                break;
            case "出差审批":
                MobclickAgent.onEventValue(context, "event_attends_approval", map, num);
                break;
            case "加班申请":
                MobclickAgent.onEventValue(context, "event_delay_apply", map, num);
                break;
            case "加班审批":
                MobclickAgent.onEventValue(context, "event_delay_approval", map, num);
                break;
            case "请假申请":
                MobclickAgent.onEventValue(context, "event_qingjia_apply", map, num);
                break;
            case "请假审批":
                MobclickAgent.onEventValue(context, "event_qingjia_approval", map, num);
                break;
            case "外出登记申请":
                MobclickAgent.onEventValue(context, "event_out_approval", map, num);
                break;
            case "外出登记审批":
                MobclickAgent.onEventValue(context, "event_out_apply", map, num);
                break;


        }
    }


    /**
     * The largest table, keyed by labels of web-based pages: reports, platform administration,
     * mail, notices, files, workflow, office supplies, meetings, personnel, projects and official
     * documents. It uses the same single exact-match lookup as the other methods, sending one
     * event on a hit and nothing on a miss. Several labels here repeat labels from standardGapp or
     * toAppplyFor but resolve to their own IDs, most of them prefixed "event_web_". The same page
     * name is therefore counted separately depending on which method records it.
     */
    public void toWebView(String name,
                          Map<String, String> map,
                          Context context,
                          int num) {

        // Labels that contain ASCII, such as "APP管理", "CRM报表中心" and "GAPP应用管理", must match letter
        // case exactly, so "app管理" sends nothing.
        switch (name) {
            case "日程管理":
                MobclickAgent.onEventValue(context, "event_dayManage", map, num);
                break;
            case "APP管理":
                MobclickAgent.onEventValue(context, "event_appManager", map, num);
                break;
            case "系统信息":
                MobclickAgent.onEventValue(context, "event_winmsd", map, num);
                break;
            case "工商查询":
                MobclickAgent.onEventValue(context, "event_business_query", map, num);
                break;
            case "CRM报表中心":
                MobclickAgent.onEventValue(context, "event_CRM_table", map, num);
                break;
            case "客户跟进提醒":
                MobclickAgent.onEventValue(context, "event_customer_warn", map, num);
                break;
            case "会员生日提醒":
                MobclickAgent.onEventValue(context, "event_member_warn", map, num);
                break;
            case "会员级别分析":
                MobclickAgent.onEventValue(context, "event_member_analyse", map, num);
                break;
            case "会员信息查询":
                MobclickAgent.onEventValue(context, "event_member_querymessage", map, num);
                break;
            case "供应商分析":
                MobclickAgent.onEventValue(context, "event_supplier_analyse", map, num);
                break;
            case "采购月度报表":
                MobclickAgent.onEventValue(context, "event_purchase_monthTable", map, num);
                break;
            case "采购退货分析":
                MobclickAgent.onEventValue(context, "event_purchaseReturn_analyse", map, num);
                break;
            case "库龄数量分析":
                MobclickAgent.onEventValue(context, "event_kl_analyse", map, num);
                break;
            case "库存价值分析":
                MobclickAgent.onEventValue(context, "event_kcjz_analyse", map, num);
                break;
            case "库存报告":
                MobclickAgent.onEventValue(context, "event_kcbg_analyse", map, num);
                break;
            case "不流动库存":
                MobclickAgent.onEventValue(context, "event_bld_analyse", map, num);
                break;
            case "销售月度报表":
                MobclickAgent.onEventValue(context, "event_sale_monthTable", map, num);
                break;
            case "销售退货分析":
                MobclickAgent.onEventValue(context, "event_th_analyse", map, num);
                break;
            case "销售换货分析":
                MobclickAgent.onEventValue(context, "event_hh_analyse", map, num);
                break;
            case "销售收入分析":
                MobclickAgent.onEventValue(context, "event_sale_in_analyse", map, num);
                break;
            case "邮件统计":
                MobclickAgent.onEventValue(context, "event_email_total", map, num);
                break;
            case "考勤统计":
                MobclickAgent.onEventValue(context, "event_attend_total", map, num);
                break;
            case "人事档案管理":
                MobclickAgent.onEventValue(context, "event_people_manage", map, num);
                break;
            case "月度签单分析":
                MobclickAgent.onEventValue(context, "event_month_sign", map, num);
                break;
            // The "&" is part of the key, so a label written with spaces around it would not match
            // this case.
            case "MBO&KPI管理系统":
                MobclickAgent.onEventValue(context, "event_MBO", map, num);
                break;
            case "资金费用管控平台":
                MobclickAgent.onEventValue(context, "event_money_manage", map, num);
                break;
            case "会员统计分析":
                MobclickAgent.onEventValue(context, "event_member_fenxi", map, num);
                break;
            case "会员查询":
                MobclickAgent.onEventValue(context, "event_member_check", map, num);
                break;
            case "企业统计分析":
                MobclickAgent.onEventValue(context, "event_company_fenxi", map, num);
                break;
            case "登录日志查询":
                MobclickAgent.onEventValue(context, "event_log_check", map, num);
                break;
            case "企业查询":
                MobclickAgent.onEventValue(context, "event_company_check", map, num);
                break;
            case "VIP审核":
                MobclickAgent.onEventValue(context, "event_vip_check", map, num);
                break;
            case "经销伙伴管理":
                MobclickAgent.onEventValue(context, "event_teammanage", map, num);
                break;
            case "订单管理":
                MobclickAgent.onEventValue(context, "event_ordermanage", map, num);
                break;
            case "APP发布审核":
                MobclickAgent.onEventValue(context, "event_APP_check", map, num);
                break;
            case "小卓通知":
                MobclickAgent.onEventValue(context, "event_xiaozhuo", map, num);
                break;
            case "短信群发":
                MobclickAgent.onEventValue(context, "event_sms_qunfa", map, num);
                break;
            case "GAPP数据表管理":
                MobclickAgent.onEventValue(context, "event_gapp_table", map, num);
                break;
            case "GAPP应用管理":
                MobclickAgent.onEventValue(context, "event_gapp_app", map, num);
                break;
            case "代码管理":
                MobclickAgent.onEventValue(context, "event_app_code", map, num);
                break;
            case "自动编码管理":
                MobclickAgent.onEventValue(context, "event_app_auto", map, num);
                break;
            case "应用商店发布":
                MobclickAgent.onEventValue(context, "event_app_publish", map, num);
                break;
            case "客户跟踪":
                MobclickAgent.onEventValue(context, "event_customer_genzong", map, num);
                break;
            // standardGapp maps this same label to "event_customer_manage", and this method sends
            // "event_customerManage" instead.
            case "客户管理":
                MobclickAgent.onEventValue(context, "event_customerManage", map, num);
                break;
            case "经销商信息":
                MobclickAgent.onEventValue(context, "event_customerMessage", map, num);
                break;
            case "客户跟踪管理":
                MobclickAgent.onEventValue(context, "event_customer_genzong_manage", map, num);
                break;
            case "通达OA设置":
                MobclickAgent.onEventValue(context, "event_web_OA", map, num);
                break;
            case "邮件":
                MobclickAgent.onEventValue(context, "event_web_email", map, num);
                break;
            case "公告通知":
                MobclickAgent.onEventValue(context, "event_web_notice", map, num);
                break;
            case "公告通知管理":
                MobclickAgent.onEventValue(context, "event_web_notice_manage", map, num);
                break;
            case "新闻":
                MobclickAgent.onEventValue(context, "event_web_news", map, num);
                break;
            case "新闻管理":
                MobclickAgent.onEventValue(context, "event_web_news_manage", map, num);
                break;
            case "日程安排":
                MobclickAgent.onEventValue(context, "event_web_schdule", map, num);
                break;
            case "工作日志":
                MobclickAgent.onEventValue(context, "event_web_work", map, num);
                break;
            case "个人文件夹":
                MobclickAgent.onEventValue(context, "event_web_file", map, num);
                break;
            case "公共文件柜":
                MobclickAgent.onEventValue(context, "event_web_files", map, num);
                break;
            case "管理中心门户":
                MobclickAgent.onEventValue(context, "event_web_manageDoor", map, num);
                break;
            case "新建工作":
                MobclickAgent.onEventValue(context, "event_web_new_work", map, num);
                break;
            case "我的工作":
                MobclickAgent.onEventValue(context, "event_web_myWork", map, num);
                break;
            case "工作查询":
                MobclickAgent.onEventValue(context, "event_web_work_check", map, num);
                break;
            case "工作监控":
                MobclickAgent.onEventValue(context, "event_web_work_look", map, num);
                break;
            case "应用中心":
                MobclickAgent.onEventValue(context, "event_web_center", map, num);
                break;
            case "办公用品申领":
                MobclickAgent.onEventValue(context, "event_web_goods_apply", map, num);
                break;
            case "办公用品审批":
                MobclickAgent.onEventValue(context, "event_web_goods_appro", map, num);
                break;
            case "办公用品发放":
                MobclickAgent.onEventValue(context, "event_web_goods_fafang", map, num);
                break;
            case "办公用品报表":
                MobclickAgent.onEventValue(context, "event_web_goods_table", map, num);
                break;
            case "办公用品信息管理":
                MobclickAgent.onEventValue(context, "event_web_goodsMessage", map, num);
                break;
            case "办公用品库管理":
                MobclickAgent.onEventValue(context, "event_web_goodslib", map, num);
                break;
            case "办公用品库存管理":
                MobclickAgent.onEventValue(context, "event_web_goodslib_manage", map, num);
                break;
            // The meeting labels in this block use "event_web_" IDs. toAppplyFor uses different
            // IDs for "会议申请", and standardGapp uses different IDs for "会议查询", so any change to
            // meeting events should be checked against all three tables.
            case "会议申请":
                MobclickAgent.onEventValue(context, "event_web_metting_apply", map, num);
                break;
            case "会议查询":
                MobclickAgent.onEventValue(context, "event_web_metting_check", map, num);
                break;
            case "会议管理":
                MobclickAgent.onEventValue(context, "event_web_metting_manage", map, num);
                break;
            case "会议室设置":
                MobclickAgent.onEventValue(context, "event_web_mettingRoom_set", map, num);
                break;
            case "管理员设置":
                MobclickAgent.onEventValue(context, "event_web_guanliyuan", map, num);
                break;
            case "会议纪要":
                MobclickAgent.onEventValue(context, "event_web_metting_jiyao", map, num);
                break;
            case "会议室设备管理":
                MobclickAgent.onEventValue(context, "event_web_mettingRoom_manage", map, num);
                break;
            case "人事档案":
                MobclickAgent.onEventValue(context, "event_web_people", map, num);
                break;
            case "档案查询":
                MobclickAgent.onEventValue(context, "event_web_dangan_check", map, num);
                break;
            case "合同管理":
                MobclickAgent.onEventValue(context, "event_web_contact_manage", map, num);
                break;
            case "离职管理":
                MobclickAgent.onEventValue(context, "event_web_lizhi_manage", map, num);
                break;
            case "人事分析":
                MobclickAgent.onEventValue(context, "event_web_renshi_fenxi", map, num);
                break;
            case "我的项目":
                MobclickAgent.onEventValue(context, "event_web_myProject", map, num);
                break;
            case "我的任务":
                MobclickAgent.onEventValue(context, "event_web_myTask", map, num);
                break;
            case "项目查询":
                MobclickAgent.onEventValue(context, "event_web_project_check", map, num);
                break;
            case "项目审批":
                MobclickAgent.onEventValue(context, "event_web_project_approval", map, num);
                break;
            case "项目文档":
                MobclickAgent.onEventValue(context, "event_web_project_files", map, num);
                break;
            case "项目问题":
                MobclickAgent.onEventValue(context, "event_web_project_pro", map, num);
                break;
            // The document drafting, review, sealing, distribution and reading labels close the
            // table. Each of them, like every case above, reports one fixed ID and then breaks.
            case "发文拟稿":
                MobclickAgent.onEventValue(context, "event_web_fawennigao", map, num);
                break;
            case "发文核稿":
                MobclickAgent.onEventValue(context, "event_web_fawenhegao", map, num);
                break;
            case "盖红盖章":
                MobclickAgent.onEventValue(context, "event_web_gaihong", map, num);
                break;
            case "发文列表":
                MobclickAgent.onEventValue(context, "event_web_fawen_list", map, num);
                break;
            case "领导批阅":
                MobclickAgent.onEventValue(context, "event_web_leader_read", map, num);
                break;
            case "收文分发":
                MobclickAgent.onEventValue(context, "event_web_shouwen", map, num);
                break;
            case "收文阅读":
                MobclickAgent.onEventValue(context, "event_web_shouwen_read", map, num);
                break;


        }
    }

    public void toDoor(String name,
                       Map<String, String> map,
                       Context context,
                       int num) {

        // There is no default case, so a portal label without the suffix, or any unlisted portal,
        // records nothing here. A null name throws NullPointerException at this switch.
        switch (name) {
            case "CRM门户":
                MobclickAgent.onEventValue(context, "event_crm", map, num);
                break;
            case "采购门户":
                MobclickAgent.onEventValue(context, "event_purchase_portal", map, num);
                break;
            case "库存门户":
                MobclickAgent.onEventValue(context, "event_kucun_portal", map, num);
                break;
            case "销售门户":
                MobclickAgent.onEventValue(context, "event_xiaoshou_portal", map, num);
                break;
            case "财务门户":
                MobclickAgent.onEventValue(context, "event_caiwu_portal", map, num);
                break;
            case "行政办公门户":
                MobclickAgent.onEventValue(context, "event_work_portal", map, num);
                break;
            case "人力资源门户":
                MobclickAgent.onEventValue(context, "event_renli_portal", map, num);
                break;
            case "决策中心门户":
                MobclickAgent.onEventValue(context, "event_juece_portal", map, num);
                break;
            case "行业应用门户":
                MobclickAgent.onEventValue(context, "event_hangye_portal", map, num);
                break;
            case "个人应用门户":
                MobclickAgent.onEventValue(context, "event_geren_portal", map, num);
                break;
            case "开发平台门户":
                MobclickAgent.onEventValue(context, "event_devPlatform_portal", map, num);
                break;
            case "后台管理门户":
                MobclickAgent.onEventValue(context, "event_houtai_manage", map, num);
                break;
            case "经销伙伴平台门户":
                MobclickAgent.onEventValue(context, "event_jingxiaopinttai", map, num);
                break;
            case "通达OA门户":
                MobclickAgent.onEventValue(context, "event_tongdaOA", map, num);
                break;
            case "应用商店门户":
                MobclickAgent.onEventValue(context, "event_appStore_portal", map, num);
                break;


        }
    }

    public void toDoor2(String name, Map<String, String> map, Context context, int num) {
        // Matching is exact here as well: "CRM门户" passed to this method matches nothing, and a
        // null name throws NullPointerException before any case is checked.
        switch (name) {
            case "CRM":
                MobclickAgent.onEventValue(context, "event_crm", map, num);
                break;
            case "采购":
                MobclickAgent.onEventValue(context, "event_purchase_portal", map, num);
                break;
            case "库存":
                MobclickAgent.onEventValue(context, "event_kucun_portal", map, num);
                break;
            case "销售":
                MobclickAgent.onEventValue(context, "event_xiaoshou_portal", map, num);
                break;
            case "财务":
                MobclickAgent.onEventValue(context, "event_caiwu_portal", map, num);
                break;
            case "行政办公":
                MobclickAgent.onEventValue(context, "event_work_portal", map, num);
                break;
            case "人力资源":
                MobclickAgent.onEventValue(context, "event_renli_portal", map, num);
                break;
            case "决策中心":
                MobclickAgent.onEventValue(context, "event_juece_portal", map, num);
                break;
            case "行业应用":
                MobclickAgent.onEventValue(context, "event_hangye_portal", map, num);
                break;
            case "个人应用":
                MobclickAgent.onEventValue(context, "event_geren_portal", map, num);
                break;
            case "开发平台":
                MobclickAgent.onEventValue(context, "event_devPlatform_portal", map, num);
                break;
            case "后台管理":
                MobclickAgent.onEventValue(context, "event_houtai_manage", map, num);
                break;
            case "经销伙伴平台":
                MobclickAgent.onEventValue(context, "event_jingxiaopinttai", map, num);
                break;
            case "通达OA":
                MobclickAgent.onEventValue(context, "event_tongdaOA", map, num);
                break;
            case "应用商店":
                MobclickAgent.onEventValue(context, "event_appStore_portal", map, num);
                break;

        }

    }
}
