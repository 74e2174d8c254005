package com.alvino.app;

import android.content.res.Resources;

import org.xutils.http.cookie.DbCookieStore;

import java.net.CookieStore;

/**
 * 网络地址信息静态变量
 */
public class Info {
    // =========================================GAPP自动化=================================
    /**
     * 自动化提交
     */
    public static final String GAPPNewUrl = "/gapp/gapp_auto/a/submitv3.php";
    /**
     * 自动化首页
     */
    public static final String GAPPUrl = "/gapp/gapp_auto/a/datav3.php";
    /**
     * 自动化步骤
     */
    public static final String GAPPStepUrl = "/gapp/gapp_auto/a/turnv1.php";
    /**
     * CRM指示牌
     */
    public static final String CRMUrl = "/gapp/gapp_auto/a/crmPortal.php";
    /**
     * 个人业务排行榜
     */
    public static final String Boss = "/app/boss/a/datav1.php";
    /**
     * CRM客户地图
     */
    public static final String ClientMap = "/gapp/gapp_auto/a/map.php";
    /**
     * CRM客户地图权限
     */
    public static final String ClientMapPriv = "/gapp/gapp_auto/a/getCrmPriv.php";
    /**
     * CRM指示牌 -- 我的 ,分支机构 搜索
     */
    public static final String USER_SEARCH = "/gapp/gapp_auto/a/csearch.php";
    /**
     * CRM分支机构附近客户
     */
    public static final String MyBranchNearUrl = "/gapp/gapp_auto/a/crm_target.php";
    // =========================================共享文件=================================
    /**
     * 共享文件列表
     */
    public static final String GongHaiUrl = "/app/gonghai/a/data.php";
    //=============================消息提醒=================================================
    /**
     * 消息提醒 - 新增
     */
    public static final String Not_addUrl = "/app/notice_manage/a/add.php";
    /**
     * 消息提醒
     */
    public static final String Not_MsgUrl = "/app/notice_manage/a/data.php";
    /**
     * 消息提醒 - 详情
     */
    public static final String Not_MsgWeb = "/app/notice_manage/a/message.php?";

    //=============================邮件=================================================
    /**
     * 邮件
     */
    public static final String EmailUrl = "/app/mail/a/data.php";
    /**
     * 邮件详情
     */
    public static final String EmailDetail = "/app/mail/a/message.php?";
    /**
     * 写邮件
     */
    public static final String EmailAdd = "/app/mail/a/add.php?";

    //=============================登录账号=================================================
    /**
     * 登录账号
     */
    public static final String LoginUrl = "/app/login/a/loginv1.php";
    /**
     * 修改密码
     */
    public static final String ChangePSUrl = "/app/user/a/update_pass.php";

    /**
     * 修改信息
     */
    public static final String InfoUrl = "/app/user/a/update_info.php?";
    /**
     * 寻找密码
     */
    public static final String findpassUrl = "/app/user/findpass.php";

    //========================================================界面设置=============================================================
    /**
     * 界面设置
     */

    public static final String UISETTING = "/app/ui_set/a/data.php";

    //========================================================主页=============================================================
    /**
     * 主页
     */
    public static final String AppUrl = "/app/home/a/app.php?";
    /**
     * 主页数据
     */
    public static final String FavAddUrl = "/app/home/a/data.php";
    //========================================================导航=============================================================
    /**
     * 导航
     */
    public static final String NavUrl = "/app/home/a/nav_appv1.php";

    /**
     * 登录 和 快速登录  写log
     */
    public static final String QuickLogUrl = "/app/login/a/write_log.php";
    /**
     * 快速登录
     */
    public static final String QuickUrl = "/app/login/a/quick_loginv1.php";


    //微信

    /**
     * 微信
     */
    public static final String SNSUrl_v1 = "/app/wechatv1/a/wechat.php";

    /**
     * 新帮助中心
     */
    public static final String HelperUrl_v2 = "/app/help/guide_v2/a/datav1.php";

    /**
     * 帮助中心
     */
    public static final String HelperUrl_v1 = "/app/help/guide_v1/a/data.php";

    /**
     * 指导意见
     */
    public static final String GuideFeedBack = "/app/feedback/a/data.php";

    /**
     * 删除
     */
    public static final String Remove = "/app/user/a/remove.php";

    /**
     * 用户信息
     */
    public static final String userUrl = "/app/user/a/data.php";
    /**
     * 用户信息
     */
    public static final String userMegUrl = "/app/user/a/user_manage.php";

    /**
     * 部门
     */
    public static final String deptUrl = "/app/dept/a/data.php";
    /**
     * 部门
     */
    public static final String deptEditUrl = "/app/dept/a/edit.php";

    /**
     * 设置
     */
    public static final String NavigationUrl = "/app/home/a/set.php";

    /**
     * 单位
     */
    public static final String UnitUrl = "/app/unit/a/data.php";

    /**
     * 通讯录
     */
    public static final String ContactInfo = "/app/add_book/a/getuserdata.php";

    /**
     * 角色
     */
    public static final String ROLE_URL = "/app/priv/a/data.php";

    /**
     * SNS 进入
     */
    public static final String SOCIAL_ENTER = "/app/qwechat/a/qwechatv1.php?";

    /**
     * 任务中心
     */
    public static final String MSSTRING = "/app/task_center/a/datav1.php";

    /**
     * 聊天
     */
    public static final String ChatSUrl = "/app/user/a/chat.php";

    /**
     * 邀请
     */
    public static final String InviteUrl = "/app/user/a/invite.php";
    /**
     * 邮件
     */
    public static final String TD_MailUrl = "/general/gos/h5/mail/a/data.php";
    /**
     * 日报
     */
    public static final String TD_DailyUrl = "/general/gos/h5/daily/a/data.php";
    /**
     * 小部件设置
     */
    public static final String TodayWidget = "/app/widget/a/widget_set/data.php";
    /**
     * 应用市场
     */
    public static final String AppStoreUrl = "/app/app_store/a/get_pic.php";
    /**
     * 应用市场下载
     */
    public static final String AppStoreinstallUrl = "/app/app_store/a/data_info.php";
    /**
     * 同步数据
     */
    public static final String Syn_Data = "/app/syn_data/a/data.php";
    /**
     * 小部件
     */
    public static final String Widget = "/app/widget/a/data.php";
    /**
     * 足迹
     */
    public static final String TraceUrl = "/app/foot/a/data.php";
    /**
     * 任务中心(今日任务)
     */
    public static final String TodayTaskUrl = "/app/task/a/data.php";
    /**
     * 日报
     */
    public static final String DailyUrl = "/app/daily/a/data.php";
    /**
     * 日程
     */
    public static final String ScheduleUrl = "/app/calendar/a/data.php";
    /**
     * 新增日程
     */
    public static final String ScheduleAdd = "/app/calendar/add.php";
    /**
     * 日程图片
     */
    public static final String GetPictureUrl = "/app/calendar/a/get_pic.php";
    /**
     * 新增日程(关联)
     */
    public static final String ScheduleGapp = "/app/calendar/a/get_connect.php";
    /**
     * 名片扫描
     */
    public static final String CamCardUrl = "/app/card_scan/data.php";
    /**
     * 注册
     */
    public static final String CheckUrl = "/app/reg/a/reg.php?";
    /**
     * 通知公告
     */
    public static final String NoticeUrl = "/app/notice/a/data.php";
    /**
     * 通知公告(详情)
     */
    public static final String NoticeWeb = "/app/notice/a/message.php?";
    /**
     * 获取权限
     */
    public static final String MyBranchInfoUrl = "/app/get_priv/a/data.php";
    //========================= 支付 ==================================================
    /**
     * 获取支付宝参数
     */
    public static final String Alipay = "/app/app_store/a/Alipay.php";
    /**
     * 支付宝回调通知
     */
    public static final String AlipayCallBack = "/app/app_store/a/appstore.php";
    /**
     * 微信分享
     */
    public static final String Share_WeiXin = "/app/share_weixin/data.php";
    /**
     * CRM销售管理
     */
    public static final String Crm_Sales_WorkBench = "/app/crm_sales_workbench/a/data.php";
    /**
     * 自定义分析
     */
    public static final String analysis = "/app/crm_custom_analysis/a/data.php";
    /**
     * 查勤
     */
    public static final String Attend_QueryUrl = "/app/attend_query/a/data.php";
    /**
     * 考勤
     */
    public static final String AttendUrl = "/app/attend/a/data.php";
    /**
     * 工作简报
     */
    public static final String WORK_REPORT = "/app/work_briefing/a/data.php?";
    /**
     * 记事本
     */
    public static final String LookNote = "/app/note/a/data.php";
    /**
     * 邀请开户
     */
    public static final String Invite = "/app/invite_on/a/data.php";
    /**
     * 知识库
     */
    public static final String KnowLedge_Center = "/app/knowledge_center/a/data.php";
    /**
     * 发布知识
     */
    public static final String KnowLedge_Create = "/app/knowledge_center/a/add.php";
    /**
     * 下载资料
     */
    public static final String KnowLedge_GetFile = "/app/knowledge_center/a/message.php?";
    /**
     * 浏览记录
     */
    public static final String KnowLedge_ShowData = "/app/knowledge_center/a/show_data.php";

    /**
     * 旧版（xUtils 2）请求共用的 Cookie，即 xUtils 保存登录 Cookie 的存储
     */
    public static CookieStore cookieStore = DbCookieStore.INSTANCE;
    /**
     * 屏幕宽度（像素）
     */
    public static int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
}
