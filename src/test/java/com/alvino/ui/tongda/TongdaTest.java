/*
 * Robolectric tests drive the office module's workflow, mail and daily log screens, each with two
 * colleagues from XmppChatTest.colleagues. The first user acts, then the second logs in on the
 * same device to check what arrived. Lists are PullToRefreshListViews, read through their inner
 * ListView with header rows skipped. Where a web page's script would act, the test calls the
 * activity's JavaScript bridge methods itself or posts to the page's endpoint with the page's
 * query parameters. The people chooser is opened for a result, and its answer is handed back by
 * hand.
 */
package com.alvino.ui.tongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.activity.StartTest;
import com.alvino.ui.content.Screens;
import com.alvino.ui.tongda.fragment.Shenpi_ForFlowFragment;
import com.alvino.ui.tool.FileManagerActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.jalnelor.chatdemo.XmppChatTest;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/**
 * Helpers such as openApp, forResult, result, popup, request, click, count and text, and the app,
 * req and doc fields, are inherited.
 */
public class TongdaTest extends Screens {

    private MainTabActivity login(String phone) {
        // Saves the version under "guides" and sets "login" false before the logo screen opens;
        // unlike the chat tests, no static state is reset.
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        Cfg.saveBool(app, "login", false);
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        return mainTabs();
    }

    private static String get(String address) throws IOException {
        // Reads the whole body as UTF-8, so Chinese text in the page can be matched with contains.
        return new String(new URL(address).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static int rows(Activity a, int id) {
        ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // Gives 0 when either the inner list or the pull-to-refresh wrapper is hidden, so a screen
        // showing its empty state counts as having no rows.
        return l.getVisibility() != View.VISIBLE || a.findViewById(id).getVisibility() != View.VISIBLE ? 0 : count(l);
    }

    /** A list of the workflow screen (1 待办, 2 我发起的, 3 已转交), once loaded: its rows, or 0 when it shows it has none. */
    private ShenpiDetailActivity works(ShenpiActivity flows, int tab, int rows) {
        tap(flows, tab);
        ShenpiDetailActivity list = follow(ShenpiDetailActivity.class);
        // For 0 the empty view must be visible, not just a zero count, so a list that has not
        // loaded yet does not pass.
        waitFor("works", () -> rows == 0 ? list.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE
                : rows(list, R.id.daily_listview) == rows);
        return list;
    }

    /** What the run's page sends when its menu's action is chosen (its script, which the test's web view does not run). */
    private static JSONObject work(String page, String op, String to, String authcode, String opinion) throws IOException {
        // Posting q_id and P from the page URL with op, to, opinion and authcode replays the call
        // gotoWork makes; the JSON "msg" reports the outcome.
        Uri u = Uri.parse(page);
        return post("/general/gos/h5/flow/work.php", "q_id", u.getQueryParameter("q_id"), "P", u.getQueryParameter("P"),
                "op", op, "to", to, "content", opinion, "authcode", authcode);
    }

    @Test
    public void aFlowIsStartedTurnedOverAndApproved() throws Exception {
        // b is the second user's id, used as the turn-over target.
        String b = XmppChatTest.colleagues("13800003001", "钱一", "13800003002", "钱二");
        MainTabActivity main = login("13800003001");
        openApp(main, "30", "工作流", "tdoa/tdoa_workflow_phone");
        ShenpiActivity flows = follow(ShenpiActivity.class);
        Shenpi_ForFlowFragment kinds = (Shenpi_ForFlowFragment) flows.getSupportFragmentManager().findFragmentById(R.id.home_layout);
        waitFor("flows", () -> kinds.getListAdapter() != null);
        // The first group's grid must show its two flows before the second group is read.
        waitFor("行政审批's two flows shown", () -> ((GridView) kinds.getListView().getChildAt(0).findViewById(R.id.fav_list_gv)).getChildCount() == 2);
        // The view for group 1 is built from the adapter; its first flow opens the start screen.
        View group = kinds.getListAdapter().getView(1, null, kinds.getListView());
        assertEquals("财务审批", text(group, R.id.group_title));
        ((GridView) group.findViewById(R.id.fav_list_gv)).performItemClick(null, 0, 0);
        ShenpiNewActivity start = follow(ShenpiNewActivity.class);
        // The work name is prefilled with the flow name and an opening parenthesis.
        assertTrue(text(start, R.id.et1).startsWith("费用报销("));
        // A blank name is refused with a toast; a real name then starts the run.
        type(start, R.id.et1, " ");
        tap(start, R.id.textTitleRight2);
        waitToast("请输入工作名称");
        type(start, R.id.et1, "出差报销");
        tap(start, R.id.textTitleRight2);

        // 办理页: the page's script sets the title bar, its 操作 menu calls gotoWork, which sends the device's authcode
        WebForFlowActivity page = follow(WebForFlowActivity.class);
        // The run page's HTML, fetched from the web view's last URL, is checked for each bridge
        // call its script makes.
        String address = shadowOf((WebView) page.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        String html = get(address);
        for (String call : new String[]{"buildHead", "GetAuthCode", "submitOk", "showOriginalForm"}) {
            assertTrue(call, html.contains("Android." + call + "("));
            // Each call needs a public method annotated @JavascriptInterface, because WebView
            // exposes only annotated methods to page script.
            assertTrue(call, Arrays.stream(WebForFlowActivity.class.getMethods())
                    .anyMatch(m -> m.getName().equals(call) && m.isAnnotationPresent(JavascriptInterface.class)));
        }
        // The title-bar JSON is fed in by hand: c sets the centre title, and r sets a right button
        // whose event opens the edit_opts menu.
        page.buildHead("{\"c\":{\"title\":\"出差报销\"},\"r\":{\"title\":\"操作\",\"event\":\"showMenu(\\\"edit_opts\\\");\"}}");
        waitFor("menu", () -> page.findViewById(R.id.textTitleRight2).getVisibility() == View.VISIBLE);
        tap(page, R.id.textTitleRight2);
        // The menu's entry loads the gotoWork('turn') script URL into the web view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_file_preview).performClick();
        assertEquals("javascript:gotoWork('turn');", shadowOf((WebView) page.findViewById(R.id.activity_webview)).getLastLoadedUrl());
        // An authcode not issued by the device is refused; the one from GetAuthCode is accepted
        // next.
        assertEquals("授权码无效", work(address, "turn", b, "eA==", "").getString("msg"));
        JSONObject turned = work(address, "turn", b, page.GetAuthCode(), "请审批");
        // submitOk shows the server's message, which names the receiver, as a toast.
        page.submitOk(turned.getString("msg"));
        waitToast("已转交钱二");

        // For the starter, 待办 is empty while 我发起的 and 已转交 each hold the run; a search term absent
        // from its name empties 我发起的.
        works(flows, R.id.daiban, 0);
        ShenpiDetailActivity mine = works(flows, R.id.wofaqi, 1);
        type(mine, R.id.et_search, "差旅");
        waitFor("none found", () -> mine.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);
        works(flows, R.id.zhuanjiao, 1);

        // 审批: the approver's 待办, the original form, and the last step's turn ends it
        MainTabActivity other = login("13800003002");
        openApp(other, "30", "工作流", "tdoa/tdoa_workflow_phone");
        ShenpiActivity theirs = follow(ShenpiActivity.class);
        ShenpiDetailActivity todo = works(theirs, R.id.daiban, 1);
        click(list(todo, R.id.daily_listview), 0);
        WebForFlowActivity approve = follow(WebForFlowActivity.class);
        String there = shadowOf((WebView) approve.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        Uri u = Uri.parse(there);
        // P and q_id come from the approver's page URL; the form page opened with them shows the
        // starter's name with the opinion.
        approve.showOriginalForm(u.getQueryParameter("P"), u.getQueryParameter("q_id"), "2", "2", "2", "1");
        WorkFlowOriginalFormActivity form = follow(WorkFlowOriginalFormActivity.class);
        assertTrue(get(shadowOf((WebView) form.findViewById(R.id.activity_webview)).getLastLoadedUrl()).contains("申请 钱一: 请审批"));
        // Turning with no receiver at the last step ends the run.
        assertEquals("已办结", work(there, "turn", "", approve.GetAuthCode(), "同意").getString("msg"));
        works(theirs, R.id.daiban, 0);
        ShenpiDetailActivity done = works(theirs, R.id.zhuanjiao, 1);
        assertEquals("已办结", text(row(done, R.id.daily_listview, 0), R.id.shenpi_op_flag));
    }

    private static String token(String phone) throws IOException {
        // A fresh endpoint login supplies the token the data endpoints need.
        return post("/app/login/a/loginv1.php", "phone", phone, "password", "secret1").getString("token");
    }

    /** Chooses the colleague of this name on the screen the caller opened for a result, and hands it back. */
    private void choose(Activity caller, String name) {
        TongdaMainChoosePeoActivity who = forResult(caller, TongdaMainChoosePeoActivity.class);
        ListView people = who.findViewById(R.id.lv_listview);
        // Waits for both people to load before filtering, then picks the first row of the filtered
        // list.
        waitFor("people", () -> people.getAdapter().getCount() == 2);
        type(who, R.id.et_search, name);
        people.performItemClick(null, 0, 0);
        tap(who, R.id.textTitleRight2);
        result(caller, who);
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Row i of a pull-to-refresh list as its adapter draws it. */
    private static View row(Activity a, int id, int i) {
        ListView l = list(a, id);
        // The adapter's positions include header rows, so i is offset by the header count; row 0
        // is the first data row.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    @Test
    public void mailGoesToTheChosenReceiverWhoReadsItAndReplies() throws Exception {
        XmppChatTest.colleagues("13800003011", "孙一", "13800003012", "孙二");
        MainTabActivity main = login("13800003011");
        openApp(main, "31", "邮件", "tdoa/tdoa_mail");
        TongdaMailActivity box = follow(TongdaMailActivity.class);
        waitFor("empty inbox", () -> box.findViewById(R.id.tongdamail_empty_list).getVisibility() == View.VISIBLE);
        tap(box, R.id.textTitleRight);
        TongdaMailWriteActivity write = follow(TongdaMailWriteActivity.class);
        // Sending with no title, and later with no receiver, stops at a dialog each time.
        tap(write, R.id.textTitleRight);
        StartTest.dialog("标题不能为空");
        type(write, R.id.et_tongdamail_write_newtitle, "周报");
        type(write, R.id.et_tongdamail_write_cont, "请查收附件");
        tap(write, R.id.textTitleRight);
        StartTest.dialog("收件人不能为空");
        tap(write, R.id.iv_tongdamail_receive);
        choose(write, "孙二");
        assertEquals("孙二", text(write, R.id.tv_tongdamail_write_receive));
        tap(write, R.id.iv_tongdamail_write_file);
        popup(R.id.file_add).performClick();
        // The file manager is requested for a result, and the test answers it with RESULT_OK and a
        // "file" set holding doc's path.
        request(write, FileManagerActivity.class);
        shadowOf(write).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("file", new HashSet<>(Collections.singleton(doc.getPath()))));
        tap(write, R.id.textTitleRight);
        waitToast("发送成功");
        tap(box, R.id.rb_send_tongdamail);
        // The sent tab lists the mail with the receiver's name in its from field.
        waitFor("sent", () -> rows(box, R.id.tongdamail_listview) == 1);
        assertEquals("孙二", text(row(box, R.id.tongdamail_listview, 0), R.id.from_nameText));

        // 收件人: unread in the inbox, read once opened, with its text and attachment; the reply goes back to the sender
        MainTabActivity other = login("13800003012");
        openApp(other, "31", "邮件", "tdoa/tdoa_mail");
        TongdaMailActivity inbox = follow(TongdaMailActivity.class);
        waitFor("received", () -> rows(inbox, R.id.tongdamail_listview) == 1);
        View unread = row(inbox, R.id.tongdamail_listview, 0);
        // The receiver's row shows the unread flag and the attachment icon.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.read_flag_imageview).getVisibility());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.attachView).getVisibility());
        click(list(inbox, R.id.tongdamail_listview), 0);
        TongdaMailDetailActivity mail = follow(TongdaMailDetailActivity.class);
        assertEquals("周报", text(mail, R.id.tv_tongdamail_ntitle));
        assertEquals("孙一", text(mail, R.id.tv_tongdamail_fname));
        assertEquals(1, ((GridView) mail.findViewById(R.id.gv_tongdamail)).getAdapter().getCount());
        String page = shadowOf((WebView) mail.findViewById(R.id.tv_tongdamail_cont)).getLastLoadedUrl();
        // The content page returns the text only once the receiver's token is appended.
        assertTrue(get(page + "&token=" + token("13800003012")).contains("请查收附件"));
        // After the mail is opened, the data endpoint returns read_flag "1" for the first inbox
        // mail.
        assertEquals("1", post("/general/gos/h5/mail/a/data.php", "flag", "1", "num", "0", "token", token("13800003012"))
                .getJSONArray("email").getJSONObject(0).getString("read_flag"));
        tap(mail, R.id.textTitleRight);
        // The reply entry opens a write screen with "Re:" before the subject, and the receiver is
        // filled in with the sender once it loads.
        popup(R.id.ll_know_cfile).performClick();
        TongdaMailWriteActivity reply = follow(TongdaMailWriteActivity.class);
        assertEquals("Re:周报", text(reply, R.id.et_tongdamail_write_newtitle));
        waitFor("receiver", () -> "孙一".equals(text(reply, R.id.tv_tongdamail_write_receive)));
        type(reply, R.id.et_tongdamail_write_cont, "收到");
        tap(reply, R.id.textTitleRight);
        waitToast("发送成功");
        // The sender's newest inbox mail carries the reply title.
        assertEquals("Re:周报", post("/general/gos/h5/mail/a/data.php", "flag", "1", "num", "0", "token", token("13800003011"))
                .getJSONArray("email").getJSONObject(0).getString("mtitle"));
    }

    @Test
    public void aDailyIsWrittenSharedListedAndEdited() throws Exception {
        XmppChatTest.colleagues("13800003021", "周一", "13800003022", "周二");
        MainTabActivity main = login("13800003021");
        openApp(main, "32", "日志", "tdoa/tdoa_diary");
        TongdaDailyActivity daily = follow(TongdaDailyActivity.class);
        waitFor("none yet", () -> daily.findViewById(R.id.tongdamail_empty_list).getVisibility() == View.VISIBLE);
        tap(daily, R.id.textTitleRight);
        TongdaDailyWriteActivity write = follow(TongdaDailyWriteActivity.class);
        // An empty title is refused with a dialog before the title and text are filled in.
        tap(write, R.id.textTitleRight);
        StartTest.dialog("标题不能为空");
        type(write, R.id.et_tongdadaily_write_newtitle, "周一日志");
        type(write, R.id.et_tongdadaily_write_cont, "走访客户");
        tap(write, R.id.iv_tongdadaily_write_share);
        // The colleague is chosen to share the log with.
        choose(write, "周二");
        assertEquals("周二", text(write, R.id.tv_tongdadaily_write_share));
        tap(write, R.id.textTitleRight);
        waitToast("保存成功");
        ((PullToRefreshListView) daily.findViewById(R.id.tongdamail_listview)).setRefreshing(true);
        // A refresh is started by hand so that the saved log shows as one row.
        waitFor("listed", () -> rows(daily, R.id.tongdamail_listview) == 1);

        click(list(daily, R.id.tongdamail_listview), 0);
        TongdaMailDetailActivity detail = follow(TongdaMailDetailActivity.class);
        // The log opens in the mail detail activity, which shows 工作日志 in its receiver field.
        waitFor("detail", () -> "走访客户".equals(text(detail, R.id.tv_tongdamail_content)));
        assertEquals("工作日志", text(detail, R.id.tv_tongdamail_toname));
        tap(detail, R.id.textTitleRight);
        TongdaDailyWriteActivity edit = follow(TongdaDailyWriteActivity.class);
        assertEquals("周一日志", text(edit, R.id.et_tongdadaily_write_newtitle));
        type(edit, R.id.et_tongdadaily_write_cont, "走访两家客户");
        tap(edit, R.id.textTitleRight);
        waitToast("保存成功");
        ((PullToRefreshListView) daily.findViewById(R.id.tongdamail_listview)).setRefreshing(true);
        // After another refresh, the single row shows the edited text, so the edit replaced the
        // log instead of adding one.
        waitFor("changed", () -> rows(daily, R.id.tongdamail_listview) == 1 && "走访两家客户".equals(
                text(row(daily, R.id.tongdamail_listview, 0), R.id.contentText)));
        // 他人日志 of the colleague it is shared with
        assertEquals("周一日志", post("/general/gos/h5/daily/a/data.php", "flag", "1", "dtype", "1", "num", "0",
                "token", token("13800003022")).getJSONArray("daily").getJSONObject(0).getString("subject"));
    }
}
