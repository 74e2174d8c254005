/*
 * Exercises the schedule module: creating an event with its validation, finding it on its calendar
 * day and in the week list, editing, searching and deleting it, and the error toast when the
 * server is down. The schedule is reopened from its workbench entry after each change so it
 * reloads from the server. rows reads both the day list and the week list as ";"-joined text.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.model.ScheMegBean;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.fragment.ScheduleCalendarFragment;
import com.alvino.ui.fragment.ScheduleListFragment;
import com.alvino.utils.Cfg;

import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;

public class ScheduleTest extends AppTest {

    /**
     * Today as yyyy-MM-dd, computed once and used both to type times and to match week-list
     * headings.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** The schedule as its workbench entry opens it. */
    private ScheduleActivity schedule(MainTabActivity main) {
        FavorBean app = new FavorBean();
        app.setAid("3");
        app.setAname("日程安排");
        app.setTid("1001");
        app.setCode_type("1");
        app.setPath_url("calendar");
        main.IntentApp(app, "", "", 0);
        return follow(ScheduleActivity.class);
    }

    private static Object page(ScheduleActivity a, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.sche_vp)).getAdapter()).getItem(i);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rows(ListView l) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            Object o = l.getAdapter().getItem(i);
            // The day list holds event beans, while the week list holds Items wrapping an event.
            // An Item without one is a day heading, written as its title.
            ScheMegBean m = o instanceof ScheMegBean ? (ScheMegBean) o : ((ScheduleListFragment.Item) o).message;
            // A null title is appended as "null"; the week-list check relies on this for the day
            // after today.
            s.append(m == null ? ((ScheduleListFragment.Item) o).title : m.getMessage()).append(';');
        }
        return s.toString();
    }

    @Test
    public void newEventMarksItsDayAndChanges() throws Exception {
        MainTabActivity main = loginAs("13800000031", "张三", "secret1");
        ScheduleActivity sche = schedule(main);
        tap(sche, R.id.sche_add);
        ScheduleNewActivity add = follow(ScheduleNewActivity.class);
        // Validation order: empty time first, then a start after the end, then empty content.
        tap(add, R.id.textTitleRight);
        assertEquals("时间不能为空！", toast());
        type(add, R.id.tv_sche_begin_time, TODAY + " 10:00");
        type(add, R.id.tv_sche_endtime, TODAY + " 09:00");
        tap(add, R.id.textTitleRight);
        assertEquals("开始时间不能大于结束时间", toast());
        type(add, R.id.tv_sche_endtime, TODAY + " 11:00");
        tap(add, R.id.textTitleRight);
        assertEquals("当前内容为空，请输入内容", toast());
        type(add, R.id.et_sche_message, "项目例会");
        // The later check expects this radio to store the type 个人.
        tap(add, R.id.rg_sche_radio1);
        tap(add, R.id.textTitleRight);
        waitFor("saved", add::isFinishing);

        sche = schedule(main);
        ScheduleCalendarFragment cal = (ScheduleCalendarFragment) page(sche, 0);
        // The calendar title pads the month to two digits, e.g. "2024年03月".
        assertEquals(LocalDate.now().getYear() + "年" + String.format("%02d", LocalDate.now().getMonthValue()) + "月",
                text(sche, R.id.sche_calendarCenter));
        ListView day = (ListView) sche.findViewById(R.id.sche_list);
        waitFor("the day's events", () -> rows(day).equals("项目例会;"));
        // 40 days ahead has no events, so the day list empties. The 40L keeps the product in long:
        // 40 × 86400000 = 3,456,000,000, which exceeds int's 2,147,483,647.
        cal.OnItemClick(null, null, new Date(System.currentTimeMillis() + 40L * 86400000));
        assertEquals("", rows(day));
        cal.OnItemClick(null, null, new Date());
        // The day list has no header rows, so position 0 is the first event.
        day.performItemClick(null, 0, 0);
        ScheduleNewActivity view = follow(ScheduleNewActivity.class);
        assertEquals("日程详情", text(view, R.id.textTitleName));
        assertEquals("项目例会", text(view, R.id.et_sche_message));
        // The first tap switches the detail screen to editing; the second tap saves.
        tap(view, R.id.textTitleRight);
        type(view, R.id.et_sche_message, "项目例会改到下午");
        tap(view, R.id.textTitleRight);
        waitFor("changed", view::isFinishing);

        ScheduleActivity again = schedule(main);
        ListView list = (ListView) ((ScheduleListFragment) page(again, 1)).getView().findViewById(R.id.lv_listview);
        waitFor("week list", () -> rows(list).startsWith(TODAY + ";项目例会改到下午;" + LocalDate.now().plusDays(1) + ";null;"));
        assertEquals("个人", ((ScheduleListFragment.Item) list.getAdapter().getItem(1)).message.getDtype());
    }

    @Test
    public void searchFindsAndDeletes() throws Exception {
        MainTabActivity main = loginAs("13800000032", "张三", "secret1");
        // Two events are posted straight to the server for today, so the search starts with both.
        for (String m : new String[]{"周会", "拜访客户"})
            post("/app/calendar/add.php", "uid", Cfg.loadStr(app, "uid", ""), "token", Cfg.loadStr(app, "tokens", ""),
                    "flag", "app", "did", "", "dtype", "1", "message", m, "begin_time", TODAY + " 09:00", "end_time", TODAY + " 10:00");
        ScheduleActivity sche = schedule(main);
        tap(sche, R.id.sche_search);
        ScheduleSearchActivity search = follow(ScheduleSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_listview);
        waitFor("all", () -> rows(found).equals("周会;拜访客户;"));
        requestsAnswered(); // onCreate's and onResume's, either of which would show all again
        type(search, R.id.et_search, "客户");
        waitFor("found", () -> rows(found).equals("拜访客户;"));
        type(search, R.id.et_search, "出差");
        // With no match, the no-data view shows and the list is hidden.
        waitFor("none", () -> search.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE
                && found.getVisibility() == View.GONE);
        type(search, R.id.et_search, "客户");
        waitFor("found again", () -> found.getVisibility() == View.VISIBLE && rows(found).equals("拜访客户;"));
        found.performItemClick(null, 0, 0);
        ScheduleNewActivity view = follow(ScheduleNewActivity.class);
        tap(view, R.id.tv_del);
        waitToast("删除成功");
        type(search, R.id.et_search, "");
        waitFor("deleted", () -> rows(found).equals("周会;"));

        // With the server stopped, saving a valid event must fail with the upload error toast. The
        // finally block restarts the server for later tests.
        officeserver.Main.stop();
        try {
            tap(sche, R.id.sche_add);
            ScheduleNewActivity add = follow(ScheduleNewActivity.class);
            type(add, R.id.tv_sche_begin_time, TODAY + " 09:00");
            type(add, R.id.tv_sche_endtime, TODAY + " 10:00");
            type(add, R.id.et_sche_message, "离线");
            tap(add, R.id.textTitleRight);
            waitToast(app.getString(R.string.err_msg_upload));
        } finally {
            officeserver.Main.start(8080);
        }
    }
}
