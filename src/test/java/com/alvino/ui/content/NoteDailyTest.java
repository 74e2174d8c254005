/*
 * Drives the note, daily-report and work-briefing modules through their screens against a local
 * server, with a new account logged in for each test. Each test opens a module as its workbench
 * entry would, acts through taps and typing, and reads the list back through rows as one
 * ";"-joined string, so a single comparison checks both content and order. Some state is posted
 * straight to the server with the session's uid and token, and the screens must then show it. The
 * last test stops the server to check the failure toast and restarts it in a finally block.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.DailyBean;
import com.alvino.model.FavorBean;
import com.alvino.model.NoteBean;
import com.alvino.model.WorkReport;
import com.alvino.tool.view.TimeSelectView;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashSet;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;

public class NoteDailyTest extends AppTest {

    /** A module as its workbench entry opens it. */
    private static void openApp(MainTabActivity main, String name, String path) {
        // Only the name and path change between modules; aid, tid and code_type are fixed. The
        // tests then follow the activity that matches the path.
        FavorBean app = new FavorBean();
        app.setAid("4");
        app.setAname(name);
        app.setTid("1001");
        app.setCode_type("1");
        app.setPath_url(path);
        main.IntentApp(app, "", "", 0);
    }

    private static ListView list(Activity a, int id) {
        // The pull-to-refresh widget wraps a plain ListView, and that inner view's adapter also
        // counts header and footer rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list's rows (header rows left out) as text. */
    private static String rows(ListView l) {
        StringBuilder s = new StringBuilder();
        // The index starts after the header rows and stops before the footer rows. The
        // null-adapter check is part of the loop condition, so a list that has not loaded yet
        // yields "" instead of throwing. Example: with one header, one note and no footer the
        // count is 2, so only i = 1 is read.
        for (int i = l.getHeaderViewsCount(); l.getAdapter() != null && i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            Object o = l.getAdapter().getItem(i);
            // A note prints its message and a daily report its title. Anything else is cast to
            // WorkReport: a kind header prints as "[kind]" and a figure as "name=num", e.g.
            // "[OA];日程数=1;". An item of any other type would fail the cast.
            s.append(o instanceof NoteBean ? ((NoteBean) o).getMessage() : o instanceof DailyBean ? ((DailyBean) o).getMtitle()
                    : ((WorkReport) o).getKind() != null ? "[" + ((WorkReport) o).getKind() + "]"
                    : ((WorkReport) o).getName() + "=" + ((WorkReport) o).getNum()).append(';');
        }
        return s.toString();
    }

    /** Row i of the list as the adapter draws it. */
    private static View row(ListView l, int i) {
        // Passing null as convertView inflates a new row view for data index i, shifted past the
        // header rows. Clicks on its buttons then go through the adapter's own row wiring.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private void api(String path, String... kv) throws Exception {
        // The caller's key/value pairs come first and the four session values are appended after
        // them. Example: api(p, "flag", "2") posts flag=2, uid=<saved uid>, token=<saved "tokens"
        // value>.
        String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
        System.arraycopy(new String[]{"uid", Cfg.loadStr(app, "uid", ""), "token", Cfg.loadStr(app, "tokens", "")}, 0, all, kv.length, 4);
        post(path, all);
    }

    @Test
    public void notesAreWrittenFoundChangedAndDeleted() throws Exception {
        MainTabActivity main = loginAs("13800000041", "张三", "secret1");
        openApp(main, "便签", "note");
        NoteActivity notes = follow(NoteActivity.class);
        tap(notes, R.id.textTitleRight);
        NoteNewActivity empty = follow(NoteNewActivity.class);
        // Backing out of an empty note only finishes the screen. No save toast is awaited here.
        empty.onBackPressed();
        assertEquals(true, empty.isFinishing());
        tap(notes, R.id.textTitleRight);
        NoteNewActivity write = follow(NoteNewActivity.class);
        type(write, R.id.newnote_edit, "买牛奶");
        // Backing out with text saves the note, as the toast confirms.
        write.onBackPressed();
        waitToast("保存成功");
        ListView l = list(notes, R.id.pullListView);
        // The refresh callback is called directly to reload the list from the server.
        notes.onPullDownToRefresh(null);
        waitFor("note", () -> rows(l).equals("买牛奶;"));

        // This is adapter position 1, not 0, because positions include the header row that rows
        // skips.
        l.performItemClick(null, 1, 0);
        NoteNewActivity edit = follow(NoteNewActivity.class);
        assertEquals("买牛奶", ((TextView) edit.findViewById(R.id.newnote_edit)).getText().toString());
        tap(edit, R.id.textTitleRight);
        // The third colour swatch in the popup. The later check expects it stored as colour "2".
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.color_iv3).performClick();
        type(edit, R.id.newnote_edit, "买牛奶和面包");
        tap(edit, R.id.imageTitleBack);
        // The title bar's back button saves the edit and finishes the screen.
        waitFor("saved", edit::isFinishing);
        // A second note is added on the server, bypassing the UI. The expected order lists it
        // above the edited note.
        api("/app/note/a/data.php", "flag", "2", "message", "交电费", "color", "1");
        notes.onPullDownToRefresh(null);
        waitFor("notes", () -> rows(l).equals("交电费;买牛奶和面包;"));
        // Adapter position 2 is the second data row after the header, which is the edited note.
        assertEquals("2", ((NoteBean) l.getAdapter().getItem(2)).getColor());
        type(notes, R.id.et_search, "面包");
        waitFor("found", () -> rows(l).equals("买牛奶和面包;"));

        // row(l, 0) is the only row left by the search, so the delete acts on the found note.
        row(l, 0).findViewById(R.id.note_delete).performClick();
        waitToast("删除成功");
        waitFor("note deleted", () -> rows(l).isEmpty());
        // Clearing the search must bring back the unfiltered list, now without the deleted note.
        type(notes, R.id.et_search, "");
        waitFor("left", () -> rows(l).equals("交电费;"));
    }

    @Test
    public void dailyReportsAreWrittenSharedShownChangedAndDeleted() throws Exception {
        // The registered user's id is needed for the share result that the picker hands back
        // below.
        String colleague = register("13800000043", "李四", "secret2", "测试公司二");
        MainTabActivity main = loginAs("13800000042", "张三", "secret1");
        openApp(main, "日志", "daily");
        DailyActivity daily = follow(DailyActivity.class);
        tap(daily, R.id.textTitleRight);
        DailyNewActivity write = follow(DailyNewActivity.class);
        TextView share = (TextView) write.findViewById(R.id.new_daily_share);
        // The screen is only used once the share field shows its default text, which means its
        // initial loading has finished.
        waitFor("defaults", () -> share.getText().toString().equals("选择要分享给的人(可不选)"));
        tap(write, R.id.textTitleRight);
        // An empty title and a whitespace-only title are rejected with different toasts, so both
        // cases are checked in turn.
        assertEquals("亲~您还没有写标题哦", toast());
        type(write, R.id.new_daily_title, "  ");
        tap(write, R.id.textTitleRight);
        assertEquals("请检查内容是否含有非法字符！", toast());
        type(write, R.id.new_daily_title, "周一日志");
        type(write, R.id.new_daily_message, "完成接口联调");
        tap(write, R.id.new_daily_share);
        // Simulates the person picker finishing: its "user" extra is a JSON array of uid/name
        // objects, and the share field shows the names.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("user", "[{\"uid\":\"" + colleague + "\",\"name\":\"李四\"}]"));
        assertEquals("李四", share.getText().toString());
        // Opens the attachment popup. file_add then starts a file picker, whose result carries a
        // HashSet of paths under "file".
        write.addimage(null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.file_add).performClick();
        File f = File.createTempFile("daily", ".txt");
        Files.write(f.toPath(), "附件".getBytes("UTF-8"));
        HashSet<String> picked = new HashSet<>();
        picked.add(f.getPath());
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("file", picked));
        tap(write, R.id.textTitleRight);
        waitToast("保存成功");
        // Delivers an OK result to the list screen, the same way the write screen's return would,
        // so the list reloads.
        shadowOf(daily).receiveResult(new Intent(daily, DailyNewActivity.class), Activity.RESULT_OK, null);
        ListView l = list(daily, R.id.daily_listview);
        waitFor("report", () -> rows(l).equals("周一日志;"));

        l.performItemClick(null, 1, 0);
        DailyDetailActivity detail = follow(DailyDetailActivity.class);
        // No type radio was tapped, so the report is saved as a work report. The later edit
        // switches it to personal.
        assertEquals("工作日志", ((TextView) detail.findViewById(R.id.daily_detail_type)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.daily_detail_author)).getText().toString());
        // The grid holds the single attached file.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_daily)).getAdapter().getCount());
        tap(detail, R.id.textTitleRight2);
        DailyNewActivity edit = follow(DailyNewActivity.class);
        waitFor("edit", () -> ((TextView) edit.findViewById(R.id.new_daily_title)).getText().toString().equals("周一日志"));
        assertEquals("李四", ((TextView) edit.findViewById(R.id.new_daily_share)).getText().toString());
        type(edit, R.id.new_daily_title, "周一工作日志");
        tap(edit, R.id.rb_newdaily_self);
        tap(edit, R.id.textTitleRight);
        waitToast("保存成功");
        // Pausing and resuming the detail screen runs its resume path, which must reload the
        // edited report.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail); // back on the detail
        assertEquals("周一工作日志", ((TextView) detail.findViewById(R.id.daily_detail_title)).getText().toString());
        assertEquals("个人日志", ((TextView) detail.findViewById(R.id.daily_detail_type)).getText().toString());
        // The current adapter is kept so the wait below can tell a rebuilt list from the old one.
        Object shown = l.getAdapter();
        // A cancelled result must still make the list reload, which the wait proves by requiring a
        // new adapter.
        shadowOf(daily).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null); // back on the list
        waitFor("reloaded", () -> l.getAdapter() != shown && rows(l).equals("周一工作日志;"));
        tap(daily, R.id.rb_work_daily);
        // The company tab lists the report but hides its delete button.
        waitFor("company", () -> rows(l).equals("周一工作日志;") && row(l, 0).findViewById(R.id.daily_delete).getVisibility() == View.GONE);
        tap(daily, R.id.rb_self_daily);
        // Both tabs show the same title. Waiting for pending answers first ensures the checks
        // below read the self tab, which they then confirm through type "1" and one attachment.
        requestsAnswered(); // the company list shows the same report
        waitFor("changed", () -> rows(l).equals("周一工作日志;") && ((DailyBean) l.getAdapter().getItem(1)).getDtype().equals("1")
                && ((DailyBean) l.getAdapter().getItem(1)).getFile_info().size() == 1);

        row(l, 0).findViewById(R.id.daily_delete).performClick();
        waitToast("删除成功");
        waitFor("deleted", () -> rows(l).isEmpty());
    }

    @Test
    public void workBriefingCountsTheMonth() throws Exception {
        MainTabActivity main = loginAs("13800000044", "张三", "secret1");
        // Gives today's date at 09:00, e.g. "2024-05-06 09:00", so all three entries fall in the
        // current month.
        String now = LocalDate.now() + " 09:00";
        // One calendar entry, one daily report and one note are created, and no task; the expected
        // figures below are 1, 1, 1 and 0.
        api("/app/calendar/add.php", "flag", "app", "dtype", "1", "message", "例会", "begin_time", now, "end_time", now);
        api("/app/daily/a/data.php", "flag", "2", "mtitle", "日志", "message", "", "dtype", "0", "date", now);
        api("/app/note/a/data.php", "flag", "2", "message", "便签", "color", "0");
        openApp(main, "工作报告", "work_briefing");
        WorkReportActivity report = follow(WorkReportActivity.class);
        ListView l = list(report, R.id.plistview);
        waitFor("figures", () -> rows(l).contains("[OA];日程数=1;工作日志数=1;便签数=1;任务数=0;"));
        // Counts the kind headers: splitting on "[" gives one part more than there are brackets.
        // For example, "a[b[c" splits into 3 parts, which means 2 headers.
        assertEquals(4, rows(l).split("\\[").length - 1);

        row(l, 0).findViewById(R.id.wr_rl).performClick(); // a kind's header opens nothing
        assertNull(shadowOf(report).getNextStartedActivity());
        // Row 10 is the row whose click opens the schedule screen.
        ViewGroup first = (ViewGroup) row(l, 10);
        first.findViewById(R.id.wr_rl).performClick();
        follow(ScheduleActivity.class);

        tap(report, R.id.textTitleRight);
        TimeSelectView picker = (TimeSelectView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.time_select);
        NumberPicker year = picker.getYearPicker();
        // setValue fires no value-change listener, so the idle scroll state is reported to let the
        // picker act on the new year.
        year.setValue(LocalDate.now().getYear() - 1);
        picker.onScrollStateChange(year, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        // The title shows the year and the month picker's raw value with no padding, e.g.
        // "2023-7".
        String last = (LocalDate.now().getYear() - 1) + "-" + picker.getMonthPicker().getValue();
        assertEquals(last, ((TextView) report.findViewById(R.id.textTitle_next)).getText().toString());
        waitFor("last year", () -> rows(l).contains("日程数=0;工作日志数=0;便签数=0;"));
        tap(report, R.id.textTitleRight);
        // Cancelling the picker returns the report to the current month, so the figures go back to
        // 1.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cancle).performClick();
        waitFor("this month again", () -> rows(l).contains("日程数=1;工作日志数=1;便签数=1;"));

        // With the server stopped, the company request fails and the upload error toast must
        // appear.
        officeserver.Main.stop();
        try {
            tap(report, R.id.wr_company);
            waitToast(app.getString(R.string.err_msg_upload));
        } finally {
            // Restarting in finally keeps the server up for later tests, even if the wait above
            // fails.
            officeserver.Main.start(8080);
        }
    }
}
