/*
 * Walks the workbench and today tabs under Robolectric as a logged-in user. It lists and opens the
 * company's apps and portals, picks and orders favourites, keeps the chosen navigation portals,
 * and picks today widgets. Results of child screens are handed back by hand with receiveResult on
 * the caller's shadow. The static helpers read an AdapterView's adapter directly, so counts and
 * items reflect adapter data rather than drawn rows, and a count is -1 before any adapter is set.
 * Failure paths point the saved host in Cfg at an unreachable local port and put the old host back
 * afterwards, so later requests reach the server again.
 */
package com.alvino.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.model.AddFavBean;
import com.alvino.model.AppBean;
import com.alvino.model.FavorBean;
import com.alvino.model.NavBean;
import com.alvino.model.NavigationBean;
import com.alvino.model.WidgetDataBean;
import com.alvino.model.WidgetOfficeBean;
import com.alvino.tool.draglistview.DragSortListView;
import com.alvino.tool.view.DragListView;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.AppHubAddFavActivity;
import com.alvino.ui.content.AppHubAddFavEditActivity;
import com.alvino.ui.content.AppHubNavActivity;
import com.alvino.ui.content.AppHubNavOfficeActivity;
import com.alvino.ui.content.AppHubNavOfficeMoreActivity;
import com.alvino.ui.content.ChoiceAddActivity;
import com.alvino.ui.content.EmailDetailsActivity;
import com.alvino.ui.content.MoreNavigationActivity;
import com.alvino.ui.content.MoreSettingActivity;
import com.alvino.ui.content.NoticeActivity;
import com.alvino.ui.content.RetrieveActivity;
import com.alvino.ui.content.ScheduleActivity;
import com.alvino.ui.content.UserActivity;
import com.alvino.ui.content.WidgetSetActivity;
import com.alvino.ui.gapp.CRMSaleActivity;
import com.alvino.ui.widget.view.AppHubFavFragmentWidget;
import com.alvino.ui.widget.view.CrmCustomWidget;
import com.alvino.ui.widget.view.CrmReturnMoneyWidget;
import com.alvino.ui.widget.view.EmailWidget;
import com.alvino.ui.widget.view.GridWidget;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

public class WorkbenchTest extends AppTest {

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int count(View list) {
        AdapterView<?> a = (AdapterView<?>) list;
        // -1 tells "no adapter yet" apart from an empty adapter, so a wait for a count of 0 cannot
        // pass before the list is filled.
        return a.getAdapter() == null ? -1 : a.getAdapter().getCount();
    }

    static Object item(View list, int position) {
        // Returns the adapter's row object, not a drawn view; callers cast it to the bean type
        // that adapter holds.
        return ((AdapterView<?>) list).getAdapter().getItem(position);
    }

    /**
     * Fires the item click listener with a null view and the position reused as the id, so a
     * listener gets no clicked view to read.
     */
    static void pick(View list, int position) {
        ((AdapterView<?>) list).performItemClick(null, position, position);
    }

    /** The view once the screen has laid it out (pages of a pager come with the first layout). */
    static View find(Activity a, int id) {
        // Polls until the id resolves, then looks it up once more to return it.
        waitFor("view " + id, () -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    /** Back on a screen from one opened over it. */
    static void returnTo(Activity a) {
        // Calls onPause and then onResume through the instrumentation, as a return from an opened
        // screen would, so whatever the screen reloads on resume runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        waitFor("resumed", () -> true);
    }

    /** The number of apps in the nth portal, as the login's app list gives it. */
    int apps(int portal) {
        // Reads the AppBean the login cached under appBean and parses the portal's meau_num
        // string. It throws if nothing is cached or the string is not a number.
        return Integer.parseInt(((AppBean) ACache.get(app).getAsObject("appBean")).getNav().get(portal).getMeau_num());
    }

    static String name(Object app) {
        return ((FavorBean) app).getAname();
    }

    /** Logs in and shows the workbench tab. */
    private MainTabActivity workbench(String phone) throws Exception {
        // Child 1 of the main tab group is the workbench tab.
        MainTabActivity main = loginAs(phone, "王五", "secret5");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
        return main;
    }

    @Test
    public void workbenchListsTheCompanysAppsAndOpensThem() throws Exception {
        signIn("13900000101", "王五", "secret5");
        // Waiting for the login's write first keeps the removal below from racing it.
        waitFor("apps cached by the login", () -> ACache.get(app).getAsObject("appBean") != null);
        ACache.get(app).remove("appBean"); // nothing cached at the main screen's start: the tab asks the server for the apps
        MainTabActivity main = mainTabs();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
        View choice = find(main, R.id.choice_gridview);
        // Eleven choice apps, so position 10 below is the last of them.
        waitFor("choice", () -> count(choice) == 11);
        assertEquals("公告通知", ((FavorBean) item(choice, 0)).getAname());
        android.widget.ImageView icon = ((GridView) choice).getChildAt(0).findViewById(R.id.app_item_iv2);
        waitFor("the app's icon", () -> icon.getDrawable() != null && icon.getHeight() > 0); // the stand-in serves a picture per app
        waitFor("every app laid out, 名片扫描 last", () -> ((GridView) choice).getLastVisiblePosition() == 10); // icons keep their size
        pick(choice, 0);
        follow(NoticeActivity.class);

        View portals = main.findViewById(R.id.app_gridview);
        // Four portals: position 0 opens the office portal and position 1 the sales portal.
        assertEquals(4, count(portals));
        pick(portals, 0);
        AppHubNavOfficeActivity office = follow(AppHubNavOfficeActivity.class);
        assertEquals("办公门户", text(office.findViewById(R.id.textTitleName)));
        LinearLayout widgets = office.findViewById(R.id.today_scrollview_layout);
        // Three widgets at first. After the mail widget is added there are four, with it at index
        // 2.
        waitFor("office widgets", () -> widgets.getChildCount() == 3);
        View grid = widgets.getChildAt(0).findViewById(R.id.gridView);
        assertEquals(11, count(grid));
        pick(grid, 2);
        follow(ScheduleActivity.class);
        // its Widget设置: 最新邮件 added; a mail opened there comes back read
        post("/app/mail/a/add.php", "uid", Cfg.loadStr(app, "uid", ""), "token", Cfg.loadStr(app, "tokens", ""),
                "tid_str", Cfg.loadStr(app, "uid", ""), "mtitle", "周报", "message", "本周完成", "sflag", "1");
        // The ring view opens the widget settings. The mail posted just before, addressed to the
        // user's own uid, gives the mail widget an unread first item, read_flag "0".
        office.findViewById(R.id.ringView).performClick();
        WidgetSetActivity set = follow(WidgetSetActivity.class);
        ListView others = set.findViewById(R.id.listview);
        waitFor("widgets", () -> count(others) == 2);
        // Row 0 is built straight from the adapter and its add image clicked, without the list
        // having drawn it.
        others.getAdapter().getView(0, null, others).findViewById(R.id.imgeview).performClick();
        tap(set, R.id.textTitleRight);
        waitToast("提交成功");
        // The settings screen's result code and intent reach the office screen through its shadow,
        // with the settings screen's own intent as the request.
        shadowOf(office).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor("mail widget", () -> widgets.getChildCount() == 4 && widgets.getChildAt(2) instanceof EmailWidget);
        EmailWidget mail = (EmailWidget) widgets.getChildAt(2);
        assertEquals("0", mail.emailBean.get(0).getRead_flag());
        pick(mail.findViewById(R.id.mlv_myWorks), 0);
        EmailDetailsActivity read = follow(EmailDetailsActivity.class);
        waitFor("mail read", () -> "周报".equals(text(read.findViewById(R.id.title_text))));
        read.onBackPressed();
        // After back, the detail screen's result marks the widget's first mail as read_flag "1".
        shadowOf(office).receiveResult(read.getIntent(), shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
        assertEquals("1", mail.emailBean.get(0).getRead_flag());

        pick(portals, 1);
        AppHubNavActivity sales = follow(AppHubNavActivity.class);
        LinearLayout nav = sales.findViewById(R.id.ll_nav_layout);
        // The nav layout's last child is the sales portal's grid, and its count must match the
        // meau_num cached for portal 1.
        waitFor("sales apps", () -> nav.getChildCount() > 0 && count(nav.getChildAt(nav.getChildCount() - 1)) == apps(1));
        pick(nav.getChildAt(nav.getChildCount() - 1), 0);
        follow(CRMSaleActivity.class);

        // 搜索应用 by pinyin
        tap(main, R.id.search_text);
        RetrieveActivity search = follow(RetrieveActivity.class);
        View found = search.findViewById(R.id.lv_retrieve);
        // Typing inside the poll enters the pinyin again on each pass until the search shows one
        // result.
        waitFor("found", () -> {
            type(search, R.id.et_search, "richeng");
            return count(found) == 1;
        });
        assertEquals("共1个搜索结果", text(search.findViewById(R.id.tv_retrieve_result)));
        pick(found, 0);
        follow(ScheduleActivity.class);
    }

    @Test
    public void favouritesAreChosenEditedAndCountedAndTheChoiceIsSorted() throws Exception {
        MainTabActivity main = workbench("13900000102");
        LinearLayout groups = (LinearLayout) find(main, R.id.layout);
        assertEquals(5, groups.getChildCount()); // 最常用应用, 办公, 销售, 管理, then the add button
        View choice = find(main, R.id.choice_gridview);
        // 最常用应用: what is opened counts
        pick(choice, 2);
        // Choice item 2 opens the schedule. That opening is recorded in the most-used table, whose
        // first row and the first group's first app then name it.
        follow(ScheduleActivity.class);
        assertEquals("日程安排", ChangyongSQLiteOpenHelper.getHelper(app).findAll().get(0).getAname());
        assertEquals("日程安排", name(item(groups.getChildAt(0).findViewById(R.id.fav_list_gv), 0)));

        // 添加常用应用: 便签 off
        groups.getChildAt(4).findViewById(R.id.add_new_app).performClick();
        AppHubAddFavActivity add = follow(AppHubAddFavActivity.class);
        ListView list = add.findViewById(R.id.lv_listview);
        waitFor("portals", () -> count(list) == 4);
        // Picking portal 1 expands it in place: the list grows from 4 rows to 12, and 便签 is row 4.
        pick(list, 1);
        assertEquals(12, count(list));
        assertEquals("便签", ((AddFavBean) item(list, 4)).getAname());
        // A second pick on row 4 switches that app off.
        pick(list, 4);
        String host = Cfg.loadStr(app, "host", "");
        // The unreachable host makes this submit fail with the upload error. The saved host is
        // restored before the second submit.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        tap(add, R.id.textTitleRight2);
        waitToast(app.getString(R.string.err_msg_upload));
        Cfg.saveStr(app, "host", host);
        tap(add, R.id.textTitleRight2);
        waitToast("提交成功");
        returnTo(main);
        AppHubFavFragmentWidget office = (AppHubFavFragmentWidget) groups.getChildAt(1);
        assertEquals(11, office.favorBeanList.getApp().size()); // 办公门户 and ten apps
        assertEquals("日程安排", name(office.favorBeanList.getApp().get(3)));
        assertEquals("日志", name(office.favorBeanList.getApp().get(4)));

        // 已选中的应用: 公告通知 off as well
        groups.getChildAt(4).findViewById(R.id.add_new_app).performClick();
        AppHubAddFavActivity again = follow(AppHubAddFavActivity.class);
        waitFor("portals", () -> count(again.findViewById(R.id.lv_listview)) == 4);
        // The header of the already chosen apps opens their edit screen.
        again.findViewById(R.id.app_LinearLayout).performClick();
        AppHubAddFavEditActivity edit = follow(AppHubAddFavEditActivity.class);
        ListView chosen = edit.findViewById(R.id.lv_listview);
        assertEquals("公告通知", ((AddFavBean) item(chosen, 1)).getAname());
        // Row 1 is 公告通知. Switching it off moves 邮件 to index 1 of the office group.
        pick(chosen, 1);
        tap(edit, R.id.textTitleRight2);
        // Saving the edit closes both the edit screen and the add screen beneath it.
        waitFor("both closed", () -> edit.isFinishing() && again.isFinishing());
        returnTo(main);
        assertEquals("邮件", name(((AppHubFavFragmentWidget) groups.getChildAt(1)).favorBeanList.getApp().get(1)));

        // 精选应用 (admins): 销售门户 added, then moved to third place
        ((View) choice.getParent()).findViewById(R.id.add_new_app).performClick();
        // The add button next to the choice grid, found through the grid's parent, opens the
        // picker for choice apps, which shows five portals.
        AppHubAddFavActivity pickChoice = follow(AppHubAddFavActivity.class);
        ListView choices = pickChoice.findViewById(R.id.lv_listview);
        waitFor("choice portals", () -> count(choices) == 5);
        pick(choices, 1);
        assertEquals("销售门户", ((AddFavBean) item(choices, 1)).getAname());
        pick(choices, 1);
        tap(pickChoice, R.id.textTitleRight2);
        ChoiceAddActivity order = follow(ChoiceAddActivity.class);
        DragListView drag = order.findViewById(R.id.draglistview);
        waitFor("laid out", () -> drag.getChildCount() > 3);
        // Each touch point is at the list's middle column, 2 pixels below the top of row 0 and of
        // row 2, so the drag starts in row 0 and ends in row 2.
        int x = drag.getWidth() / 2, from = drag.getChildAt(0).getTop() + 2, to = drag.getChildAt(2).getTop() + 2;
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        // The long-click listener is called by hand after the down event; the move and up then
        // carry row 0 to row 2.
        drag.getOnItemLongClickListener().onItemLongClick(drag, drag.getChildAt(0), 0, 0);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, to, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0));
        assertEquals("销售门户", ((AddFavBean) item(drag, 2)).getAname());
        tap(order, R.id.textTitleRight);
        waitFor("sent", order::isFinishing);
        returnTo(main);
        // Twelve choice apps now, with the sales portal at position 2. Opening it starts the sales
        // portal with tid "1008".
        assertEquals(12, count(choice));
        assertEquals("销售门户", name(item(choice, 2)));
        pick(choice, 2);
        assertEquals("1008", follow(AppHubNavActivity.class).getIntent().getStringExtra("tid"));
    }

    @Test
    public void navigationSettingsKeepTheChosenPortals() throws Exception {
        MainTabActivity main = workbench("13900000104");
        View portals = find(main, R.id.app_gridview);
        assertEquals(4, count(portals));
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        // Child 4 of the tab group holds the more-settings entry.
        tap(main, R.id.my_moresetting);
        MoreSettingActivity more = follow(MoreSettingActivity.class);
        String host = Cfg.loadStr(app, "host", "");
        // The navigation screen still opens, but its load fails with the upload error until the
        // host is restored.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        tap(more, R.id.morseting_navigation);
        follow(MoreNavigationActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
        Cfg.saveStr(app, "host", host);

        tap(more, R.id.morseting_navigation);
        MoreNavigationActivity nav = follow(MoreNavigationActivity.class);
        View list = nav.findViewById(R.id.lv_listview);
        waitFor("portals", () -> count(list) == 4);
        // Portal 1 starts selected, and one pick clears it.
        assertEquals(true, ((NavigationBean) item(list, 1)).getSelectflag());
        pick(list, 1); // 销售 off
        tap(nav, R.id.textTitleRight);
        waitToast("保存成功");
        returnTo(main);
        // Three portals remain, the former third now at index 1, and Cfg keeps the chosen ids
        // joined by commas.
        assertEquals(3, count(portals));
        assertEquals("管理", ((NavBean) item(portals, 1)).getTname());
        assertEquals("1001,1012,1013", Cfg.loadStr(app, "navbean", ""));
    }

    @Test
    public void todayWidgetsAreChosenInTheirSettingsAndShowTheirData() throws Exception {
        // This fix becomes the last-known GPS location before the login, and the weather URL
        // points at the test server's path. The city line is then expected to begin with these
        // coordinates.
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        paris.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
        Cfg.saveStr(app, "weather_url", url + "/data/2.5/weather?appid=test");
        MainTabActivity main = loginAs("13900000105", "王五", "secret5");
        LinearLayout widgets = (LinearLayout) find(main, R.id.today_scrollview_layout);
        waitFor("widgets", () -> widgets.getChildCount() == 4); // 天气, 公告通知, 办公应用, then the settings
        TextView city = widgets.getChildAt(0).findViewById(R.id.tv_cityT);
        waitFor("weather", () -> text(city).startsWith("48.85,2.35"));
        GridView apps = widgets.getChildAt(2).findViewById(R.id.gridView);
        assertEquals(11, count(apps));
        waitFor("four columns across the screen, as the workbench's", () -> apps.getNumColumns() == 4 && apps.getWidth() == widgets.getWidth());

        // Widget设置: 全部应用 added and moved first, 公告通知 removed, the third background
        widgets.getChildAt(3).findViewById(R.id.ringView).performClick();
        WidgetSetActivity set = follow(WidgetSetActivity.class);
        DragSortListView use = set.findViewById(R.id.draglistview);
        ListView others = set.findViewById(R.id.listview);
        // 18 widgets can be added, and 全部应用 is row 5.
        waitFor("widget lists", () -> count(others) == 18);
        assertEquals("全部应用", ((WidgetDataBean) item(others, 5)).getName());
        others.getAdapter().getView(5, null, others).findViewById(R.id.imgeview).performClick();
        // Four used rows once the widget is added.
        waitFor("laid out", () -> use.getChildCount() == 4);
        // A down and up at the centre of row 1's remove control, in list coordinates, drops the
        // used list to three rows.
        touch(use, use.getChildAt(1).findViewById(R.id.click_remove), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        waitFor("removed", () -> use.getChildCount() == 3);
        View handle = use.getChildAt(2).findViewById(R.id.drag_handle);
        // Dragging row 2's handle onto row 0's handle moves the new widget first, as getFollowList
        // confirms.
        touch(use, handle, MotionEvent.ACTION_DOWN);
        touch(use, use.getChildAt(0).findViewById(R.id.drag_handle), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals("全部应用", set.getFollowList().get(0).getName());
        GridView backgrounds = set.findViewById(R.id.gridview);
        // Background index 2 is the third, so the saved bg_count is "3", one more than the index.
        backgrounds.getAdapter().getView(2, null, backgrounds).findViewById(R.id.bg_image).performClick();
        tap(set, R.id.textTitleRight);
        waitToast("提交成功");
        shadowOf(main).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor("new widgets", () -> widgets.getChildCount() == 4 && widgets.getChildAt(0) instanceof GridWidget);
        assertEquals("3", Cfg.loadStr(app, "bg_count", ""));

        // 全部应用: sixteen shown, 更多 opens all of them
        GridWidget all = (GridWidget) widgets.getChildAt(0);
        // The widget shows 16 apps, while the more screen lists the three portals' app counts
        // added together.
        assertEquals(16, count(all.findViewById(R.id.gridView)));
        all.findViewById(R.id.more).performClick();
        AppHubNavOfficeMoreActivity allApps = follow(AppHubNavOfficeMoreActivity.class);
        View grid = allApps.findViewById(R.id.nav_gridView);
        assertEquals(apps(0) + apps(1) + apps(2), count(grid));
        // Searches the grid position by position for the user-management app and opens it.
        int at = 0;
        while (!"用户管理".equals(((WidgetOfficeBean) item(grid, at)).getAname())) at++;
        pick(grid, at);
        follow(UserActivity.class);

        // every other widget as well: each draws from its data
        widgets.getChildAt(widgets.getChildCount() - 1).findViewById(R.id.ringView).performClick();
        WidgetSetActivity again = follow(WidgetSetActivity.class);
        ListView rest = again.findViewById(R.id.listview);
        // Each add takes row 0 out of the unused list, so adding row 0 repeatedly empties it and
        // all 18 widgets join the used ones.
        waitFor("widget lists", () -> count(rest) == 18);
        while (count(rest) > 0) rest.getAdapter().getView(0, null, rest).findViewById(R.id.imgeview).performClick();
        tap(again, R.id.textTitleRight);
        waitFor("saved", again::isFinishing);
        shadowOf(main).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // 22 children: 3 widgets plus 18 added make 21, plus the settings row.
        waitFor("all widgets", () -> widgets.getChildCount() == 22);
        // the CRM widgets of a company without clients: their arrows open nothing
        for (int i = 0; i < widgets.getChildCount(); i++)
            if (widgets.getChildAt(i) instanceof CrmCustomWidget || widgets.getChildAt(i) instanceof CrmReturnMoneyWidget)
                widgets.getChildAt(i).findViewById(R.id.more).performClick();
        // The more arrows of the CRM widgets start no activity, so the started-activity queue is
        // empty.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a failed load offers 重新加载
        String host = Cfg.loadStr(app, "host", "");
        // Child 0 of the tab group shows the today widgets. With the host unreachable their load
        // fails and the no-data view appears.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(0).performClick();
        View nodata = main.findViewById(R.id.nodata);
        waitFor("no data", () -> nodata.getVisibility() == View.VISIBLE);
        Cfg.saveStr(app, "host", host);
        // With the host restored, clicking the no-data view reloads: the view hides and the 22
        // widgets come back.
        nodata.performClick();
        waitFor("reloaded", () -> nodata.getVisibility() == View.GONE && widgets.getChildCount() == 22);
    }

    /** A touch on the view as the list sees it: each action in turn at the view's middle. */
    static void touch(ListView list, View target, int... actions) {
        // The rectangle starts in the target's own coordinates and is offset into the list's, so
        // its centre is where the list routes a touch to the target. Every event uses down time
        // and event time 0.
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, r);
        for (int action : actions)
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
    }
}
