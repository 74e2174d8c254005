/*
 * Checks notices from writing to reading: a manager writes one, picks its receivers in chooser
 * screens, and the same account then finds it in the notice list, the message center and the today
 * tab. It uses the Screens helpers for screens started for a result, dialog confirmation, popups
 * and row counts that skip header rows. Each test logs in with its own account, and the first test
 * confirms that the manager's list starts empty.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alvino.R;
import com.alvino.model.NoticeBean;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshExpandableListView;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

public class NoticeTest extends Screens {

    static ListView rows(Activity a) {
        // The manage and reading screens both use the daily_listview id, so one lookup serves
        // both.
        return ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView();
    }

    static NoticeBean notice(ListView l, int i) {
        // Index 0 is the first notice; the header rows are skipped.
        return (NoticeBean) l.getAdapter().getItem(i + l.getHeaderViewsCount());
    }

    /** 发布公告 from the manager's 新建, with the title, content and receivers the screen asks for. */
    private NoticeWriteActivity write(NoticeManageActivity manage, String title) {
        tap(manage, R.id.textTitleRight);
        NoticeWriteActivity write = follow(NoticeWriteActivity.class);
        // The title is a parameter so a test can pass "" to reach the validation dialogs. The
        // content is the same every time.
        type(write, R.id.et_notice_newtitle, title);
        type(write, R.id.et_notice_cont, "周五下午三点开年会");
        return write;
    }

    /** Picks the first of the company's departments (chooser 2) or roles (chooser 3) as receivers. */
    private void receivers(NoticeWriteActivity write, int chooser) {
        // The chooser's button id decides whether departments or roles are listed.
        tap(write, chooser);
        ChooseActivity choose = follow(ChooseActivity.class);
        click((ListView) choose.findViewById(R.id.lv_listview), 0);
        tap(choose, R.id.textTitleRight2);
        // The chooser's result is handed back by hand; the write screen only gets it through this
        // step.
        result(write, choose);
    }

    @Test
    public void noticeWrittenToADepartmentIsReadByItsPeople() throws Exception {
        MainTabActivity main = loginAs("13900000201", "赵六", "secret6");
        openApp(main, "16", "公告通知管理", "notice_manage");
        NoticeManageActivity manage = follow(NoticeManageActivity.class);
        waitFor("nothing published", () -> manage.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);
        NoticeWriteActivity write = write(manage, "");
        // Validation runs in order: title, then content, then receivers. Each failure shows a
        // dialog that must be confirmed before the next try.
        tap(write, R.id.textTitleRight);
        confirm(app.getString(R.string.notice_text_tittle_err));
        type(write, R.id.et_notice_newtitle, "年会通知");
        type(write, R.id.et_notice_cont, "");
        tap(write, R.id.textTitleRight);
        confirm(app.getString(R.string.notice_text_cont_err));
        type(write, R.id.et_notice_cont, "周五下午三点开年会");
        tap(write, R.id.textTitleRight);
        confirm(app.getString(R.string.notice_text_range_err));
        receivers(write, R.id.iv_notice_depart);
        // Picking the first department fills the field with the company name.
        assertEquals("测试公司", text(write, R.id.tv_notice_depart));
        tap(write, R.id.radio2); // 通知
        tap(write, R.id.radio5); // 不置顶
        tap(write, R.id.textTitleRight);
        waitToast("发送成功");
        ((PullToRefreshListView) manage.findViewById(R.id.daily_listview)).setRefreshing(true);
        waitFor("published", () -> count(rows(manage)) == 1);

        // 公告: unread, opened, then among the read ones
        openApp(main, "1", "公告通知", "notice");
        NoticeActivity notices = follow(NoticeActivity.class);
        ListView list = rows(notices);
        waitFor("unread", () -> count(list) == 1);
        assertEquals("通知", notice(list, 0).getType_name());
        click(list, 0);
        NoticeDetailActivity detail = follow(NoticeDetailActivity.class);
        assertEquals("年会通知", text(detail, R.id.notice_detail_title));
        assertEquals("赵六", text(detail, R.id.notice_detail_author));
        assertEquals("周五下午三点开年会", text(detail, R.id.notice_detail_message));
        // Opening the notice moves it out of the unread list at once, with no wait.
        assertEquals(0, count(list));
        tap(notices, R.id.rb_work_daily);
        // The read tab, reached through rb_work_daily, now holds the opened notice.
        waitFor("read", () -> count(list) == 1);
        // 分类 动态 holds none, 全部 holds it again
        tap(notices, R.id.textTitleRight);
        popup(R.id.pop_notice_item2).performClick();
        waitFor("none of 动态", () -> notices.findViewById(R.id.daily_empty_list).getVisibility() == View.VISIBLE);
        tap(notices, R.id.textTitleRight);
        popup(R.id.pop_notice_item6).performClick();
        waitFor("all", () -> list.getVisibility() == View.VISIBLE && count(list) == 1);
        // Pointing the host at port 1 makes the next refresh fail, so the upload error toast is
        // expected.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        ((PullToRefreshListView) notices.findViewById(R.id.daily_listview)).setRefreshing(true);
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void managerSavesADraftPublishesItPinsAndDeletes() throws Exception {
        MainTabActivity main = loginAs("13900000202", "钱七", "secret7");
        openApp(main, "16", "公告通知管理", "notice_manage");
        NoticeManageActivity manage = follow(NoticeManageActivity.class);
        NoticeWriteActivity write = write(manage, "草稿公告");
        // Leaving a filled-in form asks whether to save a draft. The left dialog button accepts.
        write.onBackPressed();
        confirm("是否保存为草稿？");
        waitToast("保存成功");
        // In the manager, rb_work_daily shows drafts and rb_self_daily shows published notices.
        tap(manage, R.id.rb_work_daily);
        ListView list = rows(manage);
        waitFor("draft", () -> count(list) == 1);
        click(list, 0);
        NoticeWriteActivity edit = follow(NoticeWriteActivity.class);
        assertEquals("草稿公告", text(edit, R.id.et_notice_newtitle));
        type(edit, R.id.et_notice_newtitle, "正式公告");
        // The first role is the one shown as 管理员.
        receivers(edit, R.id.iv_notice_actor);
        assertEquals("管理员", text(edit, R.id.tv_notice_actor));
        tap(edit, R.id.textTitleRight);
        waitToast("发送成功");
        tap(manage, R.id.rb_self_daily);
        waitFor("published", () -> count(list) == 1 && "正式公告".equals(notice(list, 0).getMtitle()));
        // The "don't pin" radio was never tapped, so the notice is published pinned with top "1".
        assertEquals("1", notice(list, 0).getTop());

        // getChildAt reads views laid out by the list rather than adapter items, so the test waits
        // for a data row to be drawn.
        waitFor("row", () -> list.getChildCount() > list.getHeaderViewsCount());
        // ll_email_sign toggles pinning, and the dialog asks whether to unpin.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_email_sign).performClick();
        confirm("确认要取消所选公告通知的置顶吗？");
        waitFor("unpinned", () -> count(list) == 1 && "0".equals(notice(list, 0).getTop()));
        waitFor("row", () -> list.getChildCount() > list.getHeaderViewsCount());
        // The row is looked up again after the reload that followed unpinning.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_email_del).performClick();
        confirm("是否删除该公告");
        waitToast("删除成功");
        waitFor("deleted", () -> count(list) == 0);
    }

    @Test
    public void messageCenterAndTodayWidgetBringTheNoticeToItsReceiver() throws Exception {
        MainTabActivity main = loginAs("13900000203", "孙八", "secret8");
        openApp(main, "16", "公告通知管理", "notice_manage");
        NoticeWriteActivity write = write(follow(NoticeManageActivity.class), "系统升级");
        tap(write, R.id.iv_notice_per);
        // The person picker is started for a result; it is opened here and its result handed back
        // afterwards.
        ChoosePeoActivity people = forResult(write, ChoosePeoActivity.class);
        type(people, R.id.et_search, "孙");
        ListView rows = people.findViewById(R.id.lv_listview);
        waitFor("people", () -> count(rows) == 1);
        click(rows, 0);
        tap(people, R.id.textTitleRight2);
        result(write, people);
        assertEquals("孙八", text(write, R.id.tv_notice_per));
        tap(write, R.id.textTitleRight);
        waitToast("发送成功");

        // 待办工作区: the notice, opened, then done
        tap(main, R.id.topview_message);
        MessageCenterActivity center = follow(MessageCenterActivity.class);
        ExpandableListView todo = ((PullToRefreshExpandableListView) center.findViewById(R.id.sv_fava_listview)).getRefreshableView();
        waitFor("to do", () -> todo.getExpandableListAdapter().getGroupCount() == 1 && todo.isGroupExpanded(0));
        // Converts child 0 of group 0 to a flat list position, so the first to-do item is clicked.
        todo.performItemClick(null, todo.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        NoticeDetailActivity detail = forResult(center, NoticeDetailActivity.class);
        assertEquals("系统升级", text(detail, R.id.notice_detail_title));
        result(center, detail);
        // Once the notice has been read, the to-do area shows its empty view.
        assertEquals(View.VISIBLE, center.findViewById(R.id.linear_nodata).getVisibility());
        AdapterView<?> fast = center.findViewById(R.id.gridview);
        waitFor("fast actions", () -> fast.getAdapter() != null && fast.getAdapter().getCount() == 5);

        // 今日: the notice widget lists it and opens it
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(0).performClick();
        LinearLayout widgets = main.findViewById(R.id.today_scrollview_layout);
        // The notice widget is the second of the four widgets.
        waitFor("notice widget", () -> widgets.getChildCount() == 4
                && count((ListView) widgets.getChildAt(1).findViewById(R.id.mlv_myWorks)) == 1);
        click((ListView) widgets.getChildAt(1).findViewById(R.id.mlv_myWorks), 0);
        assertEquals("系统升级", text(follow(NoticeDetailActivity.class), R.id.notice_detail_title));
    }
}
