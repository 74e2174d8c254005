/*
 * Tests the task module against the local server: creating a task from a message-center shortcut
 * with its checks, the today tab's task widget and its three state lists, and the detail screen.
 * The detail checks cover editing progress, chat messages and files, deleting, subtasks, linking a
 * form record and quitting, followed by the fast-action grid and behaviour when the server is
 * stopped. login stores the user's uid, which api appends with the token to seed server data
 * through the same requests the app sends. todayTasks enables the task widget the same way before
 * opening the tab. Screens started for a result are opened by hand from the captured intent, and
 * their answers are given back with receiveResult.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.ui.widget.view.TaskWidget;
import com.alvino.utils.Cfg;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaskTest extends AppTest {

    /**
     * uid of the logged-in user; set by login and read by api, newTask and the user JSON in the
     * tests, so login must come first.
     */
    private String uid;

    private MainTabActivity login(String phone) throws Exception {
        MainTabActivity main = loginAs(phone, "张三", "secret1");
        uid = Cfg.loadStr(app, "uid", "");
        return main;
    }

    /** A request as the app sends it, as the logged-in user. */
    private void api(String path, String... kv) throws Exception {
        // copyOf pads the array with four nulls, which the next step fills; with two key-value
        // entries, all has six, and slots 2 to 5 receive the uid and token pairs.
        String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
        System.arraycopy(new String[]{"uid", uid, "token", Cfg.loadStr(app, "tokens", "")}, 0, all, kv.length, 4);
        post(path, all);
    }

    /**
     * flag "1" creates a task with one required level and one label; only the name, takers
     * (comma-separated uids) and end time vary.
     */
    private void newTask(String name, String takers, String end) throws Exception {
        api("/app/task/a/data.php", "flag", "1", "tname", name, "tdesc", "说明", "begin_time", "2020-01-01 09:00",
                "end_time", end, "completion", "0", "level", "1", "manager", uid, "taker", takers, "label", "周报", "ptid", "0");
    }

    /** The today tab with the task widget (chosen in the widget settings), its "more": today's tasks. */
    private TodayTaskActivity todayTasks(MainTabActivity main) throws Exception {
        // Stores the widget choice on the server before the today tab is opened, so the tab's load
        // includes the task widget.
        api("/app/widget/a/widget_set/data.php", "flag", "2", "type", "1", "wid", "6");
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(0).performClick();
        TaskWidget[] w = new TaskWidget[1];
        // The lambda stores what it finds into the array, so the widget found in the last poll is
        // used after the wait.
        waitFor("task widget", () -> (w[0] = find(main.findViewById(R.id.today_scrollview_layout))) != null);
        w[0].tvMore.performClick();
        return follow(TodayTaskActivity.class);
    }

    /**
     * Depth-first search of the view tree that returns the first TaskWidget met, or null if there
     * is none.
     */
    private static TaskWidget find(View v) {
        if (v instanceof TaskWidget) return (TaskWidget) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TaskWidget w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** Page i's list (0 未完成, 1 已完成, 2 全部) and its task names once loaded. */
    private static ListView page(TodayTaskActivity a, int i) {
        // Goes through the pager's adapter to reach page i's fragment; that fragment's view must
        // already exist, or getView returns null.
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.sche_vp)).getAdapter()).getItem(i);
        View v = f.getView().findViewById(R.id.lv_listview);
        // The list may be a plain ListView or a pull-to-refresh wrapper, in which case its inner
        // ListView is returned.
        return v instanceof ListView ? (ListView) v : ((com.gartelio.pulltorefresh.PullToRefreshListView) v).getRefreshableView();
    }

    private static String names(ListView l) {
        StringBuilder s = new StringBuilder();
        // A missing adapter yields an empty string; items that are not TaskBean are skipped, and
        // each name is followed by ';', e.g. "写周报;".
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            if (l.getAdapter().getItem(i) instanceof com.alvino.model.TaskBean)
                s.append(((com.alvino.model.TaskBean) l.getAdapter().getItem(i)).getTname()).append(';');
        return s.toString();
    }

    private static void pick(Activity a, int button, String users) {
        tap(a, button);
        // Takes the intent the button started for a result, so the answer reaches that request;
        // the user extra is the JSON list of chosen users.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("user", users));
    }

    private static void confirm() {
        // Waits for a dialog to show, then clicks its left button, which these screens use for
        // confirming.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    @Test
    public void newTaskFromShortcutsShowsInListsByState() throws Exception {
        MainTabActivity main = login("13800000021");
        tap(main, R.id.topview_message);
        MessageCenterActivity mc = follow(MessageCenterActivity.class);
        GridView grid = (GridView) mc.findViewById(R.id.gridview);
        // The shortcut grid loads five entries, and position 4 is the one that opens task editing.
        waitFor("shortcuts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 4, 0);
        MyTaskEditActivity edit = follow(MyTaskEditActivity.class);
        tap(edit, R.id.textTitleRight);
        // The checks come in order: empty subject, then missing manager, then begin time after end
        // time.
        assertEquals("主题不能为空", toast());
        type(edit, R.id.tv_task_theme, "写周报");
        tap(edit, R.id.textTitleRight);
        assertEquals("负责人不能为空", toast());
        // A one-element JSON array naming the current user, used as both manager and taker.
        String me = "[{\"uid\":\"" + uid + "\",\"name\":\"张三\",\"avatar\":\"\"}]";
        pick(edit, R.id.mytask_edit_change_manager, me);
        pick(edit, R.id.mytask_edit_add_taker, me);
        type(edit, R.id.begin_time, "2030-01-05 09:00");
        // An end time before the begin time must be refused on save.
        type(edit, R.id.end_time, "2030-01-01 18:00");
        tap(edit, R.id.textTitleRight);
        assertEquals("开始时间不能大于结束时间", toast());
        type(edit, R.id.begin_time, "2030-01-01 09:00");
        tap(edit, R.id.textTitleRight);
        waitToast("编辑成功");
        newTask("已完成的任务", uid, "2020-01-02 09:00");
        // flag "2" edits the task just created, and its completion of 100 moves it to the finished
        // list.
        api("/app/task/a/data.php", "flag", "2", "tid", "2", "tname", "已完成的任务", "tdesc", "", "begin_time", "2020-01-01 09:00",
                "end_time", "2020-01-02 09:00", "completion", "100", "level", "0", "manager", uid, "taker", uid, "label", "");

        TodayTaskActivity today = todayTasks(main);
        // Page 0 holds unfinished tasks, page 1 finished ones, and page 2 all of them in this
        // order.
        waitFor("lists", () -> names(page(today, 0)).equals("写周报;") && names(page(today, 1)).equals("已完成的任务;")
                && names(page(today, 2)).equals("写周报;已完成的任务;"));
    }

    @Test
    public void detailChangesProgressTalksAndDeletes() throws Exception {
        MainTabActivity main = login("13800000022");
        newTask("季度总结", uid, "2030-01-02 09:00");
        TodayTaskActivity today = todayTasks(main);
        ListView all = page(today, 2);
        waitFor("all", () -> names(all).equals("季度总结;"));
        all.performItemClick(null, 1, 0);
        MyTaskDetailActivity detail = follow(MyTaskDetailActivity.class);
        TextView theme = (TextView) detail.findViewById(R.id.mytask_topic);
        waitFor("detail", () -> theme.getText().toString().equals("任务主题：季度总结"));

        tap(detail, R.id.textTitleRight2);
        // Edit opens for a result; the captured intent is opened with open, and the same intent is
        // used later to return the result.
        Intent editing = shadowOf(detail).getNextStartedActivityForResult().intent;
        MyTaskEditActivity edit = open(MyTaskEditActivity.class, editing);
        ((SeekBar) edit.findViewById(R.id.mytask_progress_seekBar)).setProgress(100);
        tap(edit, R.id.textTitleRight);
        waitToast("编辑成功");
        // The detail screen reloads on RESULT_OK with no data and then shows the 100% progress and
        // the task's urgency.
        shadowOf(detail).receiveResult(editing, Activity.RESULT_OK, null);
        waitFor("progress", () -> ((TextView) detail.findViewById(R.id.tv_myTask_progress)).getText().toString().equals("100%")
                && ((TextView) detail.findViewById(R.id.mytask_emergency_text)).getText().toString().equals("紧急"));

        ListView talk = (ListView) detail.findViewById(R.id.mytask_comm);
        type(detail, R.id.et_commInput, "已交初稿");
        tap(detail, R.id.btn_send);
        waitFor("message", () -> talk.getAdapter() != null && talk.getAdapter().getCount() == 1);
        // A real temporary file with UTF-8 content is handed to the screen as the picked
        // attachment.
        File f = File.createTempFile("plan", ".txt");
        Files.write(f.toPath(), "初稿".getBytes("UTF-8"));
        tap(detail, R.id.mytask_attachment_file);
        HashSet<String> picked = new HashSet<>();
        picked.add(f.getPath());
        // The picked file comes back as a HashSet of paths under the file extra.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("file", picked));
        waitFor("file", () -> talk.getAdapter().getCount() == 2
                && "2".equals(((com.alvino.model.TogetherBean) talk.getAdapter().getItem(1)).getType()));
        // A long press on the first chat entry asks to delete it, and the confirmation removes it.
        talk.getOnItemLongClickListener().onItemLongClick(talk, null, 0, 0);
        confirm();
        waitFor("deleted message", () -> talk.getAdapter().getCount() == 1);

        // The right title button deletes the whole task after confirmation.
        tap(detail, R.id.textTitleRight);
        confirm();
        waitToast("删除成功!");
        open(MyTaskDetailActivity.class, new Intent().putExtra("tid", "1"));
        // Opening the deleted task again gives a dialog saying it no longer exists, instead of a
        // detail view.
        waitFor("gone", () -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.view_dialog_title)).getText().toString().equals("该任务不存在或已被删除"));
    }

    @Test
    public void subtasksFormRecordsAndQuitting() throws Exception {
        // A second user in another company, whose uid becomes a second taker.
        String other = register("13800000024", "李四", "secret2", "另一公司");
        MainTabActivity main = login("13800000023");
        newTask("上线", uid + "," + other, "2030-01-02 09:00");
        TodayTaskActivity today = todayTasks(main);
        ListView doing = page(today, 0);
        waitFor("doing", () -> names(doing).equals("上线;"));
        doing.performItemClick(null, 0, 0);
        MyTaskDetailActivity detail = follow(MyTaskDetailActivity.class);
        waitFor("detail", () -> ((TextView) detail.findViewById(R.id.mytask_topic)).getText().toString().equals("任务主题：上线"));

        tap(detail, R.id.iv_subTask);
        Intent adding = shadowOf(detail).getNextStartedActivityForResult().intent;
        MyTaskEditActivity edit = open(MyTaskEditActivity.class, adding);
        String me = "[{\"uid\":\"" + uid + "\",\"name\":\"张三\",\"avatar\":\"\"}]";
        type(edit, R.id.tv_task_theme, "测试");
        pick(edit, R.id.mytask_edit_change_manager, me);
        pick(edit, R.id.mytask_edit_add_taker, me);
        type(edit, R.id.begin_time, "2020-01-01 09:00");
        type(edit, R.id.end_time, "2030-01-01 09:00");
        tap(edit, R.id.textTitleRight);
        waitToast("编辑成功");
        // Returning RESULT_OK from the edit screen makes the detail reload, and one subtask then
        // shows.
        shadowOf(detail).receiveResult(adding, Activity.RESULT_OK, null);
        ListView subs = (ListView) detail.findViewById(R.id.mlv_subTask);
        waitFor("subtask", () -> subs.getAdapter() != null && subs.getAdapter().getCount() == 1);
        subs.performItemClick(null, 0, 0);
        MySubTaskActivity sub = follow(MySubTaskActivity.class);
        waitFor("subtask detail", () -> ((TextView) sub.findViewById(R.id.mytask_topic)).getText().toString().equals("任务主题：测试"));

        tap(detail, R.id.mytask_attachment_conn);
        Intent choosing = shadowOf(detail).getNextStartedActivityForResult().intent;
        MyTaskGappActivity forms = open(MyTaskGappActivity.class, choosing);
        ListView right = (ListView) forms.findViewById(R.id.mytask_pinner_gapp_right);
        // The form picker lists four forms; position 1 opens the client list to choose a record.
        waitFor("forms", () -> right.getAdapter() != null && right.getAdapter().getCount() == 4);
        right.performItemClick(null, 1, 0);
        Intent records = shadowOf(forms).getNextStartedActivityForResult().intent;
        assertEquals(ClientListActivity.class.getName(), records.getComponent().getClassName());
        // The client list's answer gives a record id, and the picker's own result carries it on to
        // the detail screen.
        shadowOf(forms).receiveResult(records, Activity.RESULT_OK, new Intent().putExtra("did", "7"));
        Intent back = shadowOf(forms).getResultIntent();
        shadowOf(detail).receiveResult(choosing, Activity.RESULT_OK, back);
        ListView talk = (ListView) detail.findViewById(R.id.mytask_comm);
        // Linking the record adds a chat entry that carries the form's name.
        waitFor("record", () -> talk.getAdapter() != null && talk.getAdapter().getCount() == 1
                && "潜在客户".equals(((com.alvino.model.TogetherBean) talk.getAdapter().getItem(0)).getGapp_name()));

        AdapterView<?> takers = (AdapterView<?>) detail.findViewById(R.id.mytask_takers_gv);
        // A long press on the first taker, who is the current user, asks to quit the task;
        // confirming closes the detail screen.
        takers.getOnItemLongClickListener().onItemLongClick(takers, null, 0, 0);
        confirm();
        waitFor("quit", detail::isFinishing);
    }

    @Test
    public void fastActionsOpenTheirScreens() throws Exception {
        login("13800000025");
        MessageCenterFastActivity fast = open(MessageCenterFastActivity.class);
        GridView grid = (GridView) fast.findViewById(R.id.gridview);
        waitFor("fast actions", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // Position 3 opens the daily-report screen with flag "2", and position 2 opens a new
        // schedule.
        grid.performItemClick(null, 3, 0);
        assertEquals("2", follow(DailyNewActivity.class).getIntent().getStringExtra("flag"));
        grid.performItemClick(null, 2, 0);
        follow(ScheduleNewActivity.class);
        // Stopping the local server makes the screen's load fail with the upload error toast; the
        // finally block restarts it on port 8080 so later tests can reach it.
        officeserver.Main.stop();
        try {
            open(MessageCenterFastActivity.class);
            waitToast(app.getString(R.string.err_msg_upload));
        } finally {
            officeserver.Main.start(8080);
        }
    }
}
