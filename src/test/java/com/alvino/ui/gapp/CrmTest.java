/*
 * Drives the app's CRM and generic-form screens end to end under Robolectric, talking to a server
 * through the inherited post helper. Each test logs in as a user of its own with loginAs and seeds
 * records directly with call, add, addClient or addFollow. It then opens a workbench entry with
 * openApp or list, picks up each started screen with follow, and checks rows, toasts, dialogs and
 * form fields. Form helpers find a row in the ll_gapp container by the text of its first child and
 * take the input from its second child. A finished child screen's result reaches its parent only
 * when deliver hands it over, which must happen before the parent reads it.
 */
package com.alvino.ui.gapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.model.FlowChartBean;
import com.alvino.model.Item;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.ApplyForMoreVoiceAdapter;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.activity.StartTest;
import com.alvino.ui.content.AppStoreListActivity;
import com.alvino.ui.content.BossEyesActivity;
import com.alvino.ui.content.CustomerVisitAnalysisActivity;
import com.alvino.ui.content.Customer_RecheckActivity;
import com.alvino.ui.content.LiberumActivity;
import com.alvino.ui.content.LiberumSetTiemActivity;
import com.alvino.ui.content.LiberumtDetailActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.tool.VideoPlayActivity;
import com.alvino.ui.tool.VideoRecorderActivity;
import com.alvino.ui.widget.view.CrmSubordinateWidget;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The CRM and the generic forms: clients, workbench, public sea, map, QR, analysis, apply and approve. */
public class CrmTest extends AppTest {

    /**
     * Form ids passed as gid or gapp_id: client records, their follow-up records, and the leave
     * application that goes through approval.
     */
    static final String CLIENT = "101014435185193603017236", FOLLOW = "101014435186391478803921",
            LEAVE = "101014453085051083747447";

    /** What a workbench entry passes to IntentApp. */
    static void openApp(MainTabActivity main, String codeType, String path, String aid) {
        // Only code_type, path_url and aid differ between callers: code_type "3" with a form id
        // opens that form's record list, and "1" with a module path opens a built-in module.
        FavorBean b = new FavorBean();
        b.setAid(aid);
        b.setAname("");
        b.setTid("1008");
        b.setCode_type(codeType);
        b.setPath_url(path);
        // The trailing empty strings and 0 are the same for every entry; the screen this starts is
        // picked up afterwards with follow.
        main.IntentApp(b, "", "", 0);
    }

    /** A form's record list (gapp, code_type 3) once it shows n rows. */
    <T extends Activity> T list(MainTabActivity main, String gid, Class<T> cls, int n) {
        // Form lists are opened with aid "0"; only the gid tells the forms apart.
        openApp(main, "3", gid, "0");
        // Returns the screen IntentApp started, typed as cls.
        T list = follow(cls);
        // the first page answered (its progress dialog gone), so a later answer can't replace another tab's rows
        waitFor(n + " rows", () -> !ShadowDialog.getLatestDialog().isShowing() && rows(list, R.id.client_manage_plistview) == n);
        // Returned only after the count matched n, so a caller can tap rows at once; a wrong n
        // leaves waitFor waiting.
        return list;
    }

    /**
     * A child counts as a field row only if it is a ViewGroup with at least two children and its
     * first child's text equals the label; with duplicate labels the first match wins.
     */
    static ViewGroup row(Activity a, String label) {
        // Needs the generic form container, so it works only on screens that build their fields
        // into ll_gapp.
        ViewGroup form = a.findViewById(R.id.ll_gapp);
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
                    && label.equals(text(((ViewGroup) row).getChildAt(0))))
                return (ViewGroup) row;
        }
        // Reached when no row matched, for example before the form's rows have been added.
        throw new AssertionError("no field " + label);
    }

    /** The input next to the column label. */
    static View field(Activity a, String label) {
        // Child 1 is the input; some rows carry more children, such as the duplicate-check button
        // at child 2.
        return row(a, label).getChildAt(1);
    }

    /**
     * Casts to EditText, so picker fields, which are other views, are clicked through field
     * instead of set.
     */
    static void set(Activity a, String label, String value) {
        ((EditText) field(a, label)).setText(value);
    }

    /**
     * Throws ClassCastException for a view that is not a TextView; EditText and Button pass
     * because they extend it.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void formShows(Activity a, String label, String value) {
        // The child-count check comes first, so field is not searched before the form has any
        // rows; an expected value of "" waits for an empty, freshly built field.
        waitFor(label, () -> ((ViewGroup) a.findViewById(R.id.ll_gapp)).getChildCount() > 0 && value.equals(text(field(a, label))));
    }

    static void confirmDialog() {
        // Clicks the left button of whichever dialog opened last, so it must be called right after
        // the tap that shows the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    /** Lets answers still on their way arrive (some screens send a request twice). */
    static void settle() {
        // The deadline is fixed once, so the wait always lasts one second of wall time whatever
        // happens meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    static int rows(Activity a, int list) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter and the
        // header and footer views.
        ListView l = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // Headers and footers are not records: a count of 3 with one header and one footer gives 1
        // row.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Taps row n of a pull-to-refresh list (its header is position 0). */
    static void pickRow(Activity a, int list, int n) {
        ((PullToRefreshListView) a.findViewById(list)).getRefreshableView().performItemClick(null, n + 1, 0);
    }

    /** Hands the finished screen's result to the one that started it, as the system does. */
    static void deliver(Activity to, Activity from) {
        // The child's launch intent serves as the request intent, and its result code and data
        // come from its shadow, as recorded when it called setResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A request to the stand-in as the logged-in user. */
    JSONObject call(String path, String... kv) throws Exception {
        // Four slots are kept at the front for the login pair, and kv is copied in after them.
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 4, kv.length);
        // Example: call(p, "flag", "3") sends uid, the stored uid, token, the stored token, flag,
        // 3 as alternating keys and values.
        all[0] = "uid";
        // Reads what login stored; before a login both values fall back to "".
        all[1] = Cfg.loadStr(app, "uid", "");
        all[2] = "token";
        all[3] = Cfg.loadStr(app, "tokens", "");
        return post(path, all);
    }

    /** A record stored as the create screens send it; returns its did. */
    String add(String gid, String main) throws Exception {
        // Sent with op "add" like the create screens; the answer's "did" identifies the new record
        // in later edit or detail requests.
        return call("/gapp/gapp_auto/a/submitv3.php", "op", "add", "gid", gid, "main", main).getString("did");
    }

    String addClient(String name, String status) throws Exception {
        // The name and status go into their two columns; the values are put into the JSON text
        // unescaped, so callers pass plain words without quotes or backslashes.
        return add(CLIENT, "{\"COL101214435179202816504905\":\"" + name + "\",\"COL101214435183710392125590\":\"" + status
                + "\",\"automatic_id\":\"COL101214435178860515999050\"}");
    }

    /** A follow-up: 客户编号, 客户名称, 跟进方式, 跟进时间, 跟进内容. */
    void addFollow(String num, String name, String way, String date, String text) throws Exception {
        // The client number may be "", as the visit analysis test passes it; values are put into
        // the JSON text unescaped, like addClient's.
        add(FOLLOW, "{\"COL101214435186412094217751\":\"" + num + "\",\"COL101214435186412094217752\":\"" + name
                + "\",\"COL101214435186412094217753\":\"" + way + "\",\"COL101214435186412094217754\":\"" + date
                + "\",\"COL101214435186412094217755\":\"" + text + "\",\"automatic_id\":\"COL101214435186412094217756\"}");
    }

    /**
     * Creates a client with a required-field check, finds it by search, edits its phone, deletes
     * it, and sees the record refused afterwards.
     */
    @Test
    public void clientCreateSearchEditDelete() throws Exception {
        MainTabActivity main = loginAs("13900000001", "李四", "secret1");
        // A new user starts with an empty client list.
        ClientListActivity list = list(main, CLIENT, ClientListActivity.class, 0);
        // The add button is shown only once the list has loaded.
        waitFor("add button", () -> list.findViewById(R.id.client_manage_add).getVisibility() == View.VISIBLE);
        tap(list, R.id.client_manage_add);
        ClientCreateActivity create = follow(ClientCreateActivity.class);
        formShows(create, "潜在客户名称", "");
        // Saving with the name empty is refused with a toast instead of submitting.
        tap(create, R.id.textTitleRight);
        waitToast("请填写潜在客户名称");
        set(create, "潜在客户名称", "北方机械");
        set(create, "主要联系人", "王五");
        tap(create, R.id.textTitleRight);
        waitToast("新建成功");
        // A successful create finishes the screen.
        assertTrue(create.isFinishing());

        // A fresh list screen is opened from the main screen, so it loads the new record instead
        // of reusing the first list.
        ClientListActivity list2 = list(main, CLIENT, ClientListActivity.class, 1);
        EditText search = list2.findViewById(R.id.client_manage_serch);
        search.setText("南方");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no match", () -> rows(list2, R.id.client_manage_plistview) == 0);
        // Lets every answer to the missed search arrive before the next search, so a late empty
        // answer cannot replace its hit.
        settle();
        search.setText("北方");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("match", () -> rows(list2, R.id.client_manage_plistview) == 1);
        pickRow(list2, R.id.client_manage_plistview, 0);
        ClientDetailActivity detail = follow(ClientDetailActivity.class);
        formShows(detail, "潜在客户名称", "北方机械");
        // The first tap puts the detail into editing so a field can be set; the second tap at the
        // next step saves.
        tap(detail, R.id.textTitleRight2);
        set(detail, "联系电话", "13511112222");
        tap(detail, R.id.textTitleRight2);
        waitToast("编辑成功");
        // The row is still in the list after the edit, so it can be opened again to see the stored
        // value.
        pickRow(list2, R.id.client_manage_plistview, 0);
        ClientDetailActivity again = follow(ClientDetailActivity.class);
        // The stored eleven digits are shown grouped 3-4-4.
        formShows(again, "联系电话", "135 1111 2222");
        // On the detail this title button deletes, after a confirmation dialog.
        tap(again, R.id.textTitleRight);
        confirmDialog();
        waitToast("删除成功");
        // The list was not reloaded, so the deleted record's row can still be tapped.
        pickRow(list2, R.id.client_manage_plistview, 0);
        follow(ClientDetailActivity.class);
        // Opening a deleted record shows a dialog with this title instead of the form.
        waitFor("deleted", () -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title)).equals("您没权限查看或数据已被删除"));
    }

    /** Taps the left button of the dialog with this message, which reads button. */
    static void dialogButton(String message, String button) {
        // StartTest.dialog finds the dialog showing this message.
        View left = StartTest.dialog(message).findViewById(R.id.view_dialog_left);
        // The button label is checked before the click, so a dialog offering another action fails
        // here.
        assertEquals(button, text(left));
        left.performClick();
    }

    /**
     * Once the trial has ended, each form allows one new record per day, and a second attempt
     * sends the user to the store.
     */
    @Test
    public void afterTheTrialOneNewRecordOfAFormADay() throws Exception {
        // Makes the server treat the trial as over at once; cleared in finally so later tests get
        // the default trial.
        System.setProperty("office.trial_days", "0"); // the stand-in's trial, shortened to end at once
        try {
            MainTabActivity main = loginAs("13900000041", "韩二", "secret41");
            // Login stores the trial days left, which are 0 here.
            assertEquals("0", Cfg.loadStr(app, "remaining", ""));
            ClientListActivity list = list(main, CLIENT, ClientListActivity.class, 0);
            waitFor("add button", () -> list.findViewById(R.id.client_manage_add).getVisibility() == View.VISIBLE);
            tap(list, R.id.client_manage_add);
            ClientCreateActivity create = follow(ClientCreateActivity.class);
            // The first create of the day only warns, and its left button lets the user go on.
            dialogButton("试用版/月付版/年付版过期后，每天只能新建一条数据", "继续新建");
            formShows(create, "潜在客户名称", "");
            set(create, "潜在客户名称", "西山茶业");
            tap(create, R.id.textTitleRight);
            waitToast("新建成功");
            tap(list, R.id.client_manage_add);
            ClientCreateActivity second = follow(ClientCreateActivity.class);
            // The second create of the same form is refused and its button leads to buying.
            dialogButton("试用版/月付版/年付版过期后，每天只能新建一条数据，您已经新建了一条，不能继续新建", "立即购买");
            // The store screen is opened with the int extra "name" set to 3.
            assertEquals(3, follow(AppStoreListActivity.class).getIntent().getIntExtra("name", 0));
            // The refused create screen closes itself.
            assertTrue(second.isFinishing());

            // The limit counts per form, so the leave form still allows its first record today.
            ApplyForActivity leave = list(main, LEAVE, ApplyForActivity.class, 0); // another form: today's one is still free
            waitFor("add button", () -> leave.findViewById(R.id.client_manage_add).getVisibility() == View.VISIBLE);
            tap(leave, R.id.client_manage_add);
            follow(ApplyForCreateActivity.class);
            // Only the shorter warning appears here, not the refusal.
            StartTest.dialog("试用版/月付版/年付版过期后，每天只能新建一条数据");
        } finally {
            // Runs even when an assertion fails, so the shortened trial cannot leak into other
            // tests.
            System.clearProperty("office.trial_days");
        }
    }

    /**
     * Filters the client list by a chosen column and condition, then runs the name duplicate check
     * with one hit and with none.
     */
    @Test
    public void duplicateCheckAndConditionQuery() throws Exception {
        MainTabActivity main = loginAs("13900000002", "赵六", "secret2");
        addClient("北方机械", "初步沟通");
        addClient("南方电气", "意向沟通");
        // Both seeded clients must be listed before filtering.
        ClientListActivity list = list(main, CLIENT, ClientListActivity.class, 2);
        // The list's title button opens the picker for filter columns.
        tap(list, R.id.textTitleRight);
        ClientCondSelectActivity pick = follow(ClientCondSelectActivity.class);
        ListView cols = pick.findViewById(R.id.lv_listview);
        waitFor("columns", () -> cols.getAdapter() != null);
        // Confirming with no column picked shows a dialog instead of going on.
        tap(pick, R.id.textTitleRight);
        assertEquals("请选择筛选条件", text(ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title)));
        // Position 0 is the name column because the client number column is not offered.
        cols.performItemClick(null, 0, 0); // 潜在客户名称 (客户编号 is left out)
        tap(pick, R.id.textTitleRight);
        ClientCondActivity cond = follow(ClientCondActivity.class);
        ViewGroup condRow = (ViewGroup) ((ViewGroup) cond.findViewById(R.id.ll_gapp)).getChildAt(0);
        // Each chosen column gets a row with an operator spinner and a value field.
        Spinner sp = condRow.findViewById(R.id.sp_select_spinner); // 包括, as the system reports a pick
        // Passes position and id 4 with the view built for it, the way a real selection reports to
        // the listener.
        sp.getOnItemSelectedListener().onItemSelected(sp, sp.getAdapter().getView(4, null, sp), 4, 4);
        ((EditText) condRow.findViewById(R.id.et_select_et1)).setText("南方");
        // The query opens a new list screen with the filtered rows.
        tap(cond, R.id.textTitleRight);
        ClientListActivity found = follow(ClientListActivity.class);
        // Only one of the two seeded names contains the value entered.
        assertEquals(1, rows(found, R.id.client_manage_plistview));

        // The create form is opened from the filtered list; its duplicate check still searches all
        // clients.
        tap(found, R.id.client_manage_add);
        ClientCreateActivity create = follow(ClientCreateActivity.class);
        formShows(create, "潜在客户名称", "");
        set(create, "潜在客户名称", "机械");
        // The row's third child is its duplicate-check button, which checks the value typed so
        // far.
        row(create, "潜在客户名称").getChildAt(2).performClick(); // 查重
        ListView same = follow(ClientCheckHaveActivity.class).findViewById(R.id.lv_listview);
        // The value is found inside one existing name, so the check matches on a part of the name.
        waitFor("duplicate", () -> same.getAdapter() != null && same.getAdapter().getCount() == 1);
        set(create, "潜在客户名称", "东方");
        row(create, "潜在客户名称").getChildAt(2).performClick();
        // A value that matches nothing opens the check screen again.
        ClientCheckHaveActivity none = follow(ClientCheckHaveActivity.class);
        // With no match the no-data view is shown and the list is hidden.
        waitFor("no duplicate", () -> none.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE
                && none.findViewById(R.id.lv_listview).getVisibility() == View.GONE);
    }

    /**
     * Adds a contact row in the client's sub-table while creating the client, then finds it on the
     * detail and deletes it.
     */
    @Test
    public void slaveTableRowsWithTheRecord() throws Exception {
        MainTabActivity main = loginAs("13900000010", "褚五", "secret10");
        ClientListActivity list = list(main, CLIENT, ClientListActivity.class, 0);
        waitFor("add button", () -> list.findViewById(R.id.client_manage_add).getVisibility() == View.VISIBLE);
        tap(list, R.id.client_manage_add);
        ClientCreateActivity create = follow(ClientCreateActivity.class);
        // The sub-table entry becomes visible once the form has been built.
        waitFor("form", () -> create.findViewById(R.id.gapp_slavetable_num).getVisibility() == View.VISIBLE);
        set(create, "潜在客户名称", "江南纺织");
        tap(create, R.id.gapp_slavetable_num);
        // The tap on the sub-table entry asks for confirmation first.
        confirmDialog();
        GappSlaveTable rows = follow(GappSlaveTable.class);
        // The title button adds a row.
        tap(rows, R.id.textTitleRight);
        GappNewRow row = follow(GappNewRow.class);
        set(row, "姓名", "许六");
        // The row's save is the second title button; its result only reaches the row list through
        // deliver.
        tap(row, R.id.textTitleRight2);
        deliver(rows, row);
        // Confirming the row list returns the rows to the form, again through deliver.
        tap(rows, R.id.textTitleRight2);
        deliver(create, rows);
        tap(create, R.id.textTitleRight);
        waitToast("新建成功");

        pickRow(list(main, CLIENT, ClientListActivity.class, 1), R.id.client_manage_plistview, 0);
        ClientDetailActivity detail = follow(ClientDetailActivity.class);
        // The entry's label carries the count of stored rows.
        waitFor("one contact", () -> "联系人 (1)".equals(text(detail.findViewById(R.id.gapp_slavetable_num))));
        tap(detail, R.id.gapp_slavetable_num);
        ViewGroup cards = follow(GappSlaveTableDetail.class).findViewById(R.id.ll_gapp);
        waitFor("the row", () -> cards.getChildCount() == 1);
        // Each stored row is a card with its own delete area, confirmed by a dialog.
        cards.getChildAt(0).findViewById(R.id.deleteLayout).performClick();
        confirmDialog();
        waitFor("deleted", () -> cards.getChildCount() == 0);
    }

    /**
     * Creates a follow-up from a client's detail, filling a user picker and a choice picker, and
     * reads them back from the stored record.
     */
    @Test
    public void followUpFromTheClientWithPickers() throws Exception {
        MainTabActivity main = loginAs("13900000011", "卫七", "secret11");
        addClient("塞北乳业", "意向沟通");
        pickRow(list(main, CLIENT, ClientListActivity.class, 1), R.id.client_manage_plistview, 0);
        ClientDetailActivity client = follow(ClientDetailActivity.class);
        // The button for linked forms exists only once the detail has loaded them.
        waitFor("linked apps", () -> client.findViewById(R.id.item_pop_gapp_add) != null);
        client.findViewById(R.id.item_pop_gapp_add).performClick(); // a new 跟进记录 for this client
        ClientCreateActivity create = follow(ClientCreateActivity.class);
        // The new follow-up comes with the client's name filled in.
        formShows(create, "客户名称", "塞北乳业");
        field(create, "协同人").performClick();
        GappSelectActivity people = follow(GappSelectActivity.class);
        ListView users = people.findViewById(R.id.lv_listview);
        // Only one user is offered, the one logged in, since the company has no other member.
        waitFor("users", () -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        users.performItemClick(null, 0, 0);
        tap(people, R.id.textTitleRight);
        // The picked user is written into the form only when the picker's result is delivered.
        deliver(create, people);
        field(create, "跟进目的").performClick();
        GappQueryActivity goals = follow(GappQueryActivity.class);
        ((ListView) goals.findViewById(R.id.lv_listview)).performItemClick(null, 1, 0);
        // The choice at position 1 is confirmed with the title button and delivered at the next
        // step.
        tap(goals, R.id.textTitleRight);
        deliver(create, goals);
        set(create, "跟进内容", "了解冷链需求");
        tap(create, R.id.textTitleRight);
        waitToast("新建成功");

        // The follow-up form's own list now holds the one new record.
        pickRow(list(main, FOLLOW, ClientListActivity.class, 1), R.id.client_manage_plistview, 0);
        ClientDetailActivity record = follow(ClientDetailActivity.class);
        // The collaborator field shows the logged-in user's name, the one picked above.
        formShows(record, "协同人", "卫七");
        assertEquals("需求调研", text(field(record, "跟进目的")));
    }

    /**
     * Lists the user's clients in the sales workbench, filters them by status, adds a contact and
     * a record on a client, and searches with no hit.
     */
    @Test
    public void salesWorkbenchContactsAndRecords() throws Exception {
        MainTabActivity main = loginAs("13900000003", "钱七", "secret3");
        addClient("北方机械", "初步沟通");
        addClient("南方电气", "意向沟通");
        // Workbench modules are opened with code_type "1" and their path and aid.
        openApp(main, "1", "crm_sales_workbench", "18");
        CRMSaleActivity sale = follow(CRMSaleActivity.class);
        // Both seeded clients are the user's own clients.
        waitFor("my clients", () -> rows(sale, R.id.crm_sale_listview) == 2);
        // Lets the first load's answers all arrive before filtering, so they cannot replace the
        // filtered rows.
        settle();
        // Opens the status choices, a list in which position 2 is the status of the second seeded
        // client.
        tap(sale, R.id.crm_sale_rv2);
        ((ListView) sale.findViewById(R.id.crm_sale_mylistview)).performItemClick(null, 2, 0); // 意向沟通
        // Only one seeded client has that status.
        waitFor("filtered", () -> rows(sale, R.id.crm_sale_listview) == 1);
        assertEquals("意向沟通", text(sale.findViewById(R.id.crm_sale_tv2)));
        pickRow(sale, R.id.crm_sale_listview, 0);
        CRMSaleDetailActivity detail = follow(CRMSaleDetailActivity.class);
        // The company label holds the name with a leading space.
        assertEquals(" 南方电气", text(detail.findViewById(R.id.crm_sale_detail_tv_company)));
        // Waits for the detail fragment's data and the edit flag, both filled by the detail
        // request.
        waitFor("detail form", () -> detail.mClientDetailFragment.detail != null && detail.IS_EDIT != null);

        // Switches to the contacts part, whose add button opens the contact form.
        tap(detail, R.id.crm_sale_detail_rv3);
        tap(detail, R.id.client_manage_add);
        GappNewRowDetail contact = follow(GappNewRowDetail.class);
        // Saving without a name is refused with a toast.
        tap(contact, R.id.textTitleRight2);
        waitToast("请填写姓名");
        set(contact, "姓名", "孙八");
        set(contact, "职位", "采购经理");
        tap(contact, R.id.textTitleRight2);
        waitToast("新建成功");
        // The contact list is refreshed only after the form's result is delivered.
        deliver(detail, contact);
        waitFor("one contact", () -> rows(detail, R.id.client_contact_list) == 1);
        // Lets the contact list's answers all arrive before switching parts.
        settle();

        // The records part starts empty and says so in a toast.
        tap(detail, R.id.crm_sale_detail_rv2);
        waitToast("暂无数据");
        type(detail, R.id.et_commInput, "电话沟通了报价");
        tap(detail, R.id.btn_send);
        // Sending a comment adds one row to the record list.
        waitFor("one record", () -> rows(detail, R.id.client_record_scrollview) == 1);
        // The records label is built from a string resource with the count, here "1".
        assertEquals(detail.getString(R.string.sale_recoid, "1"), text(detail.mtv2));

        // A keyword matching no client ends in the no-data toast.
        type(sale, R.id.editText1, "东方");
        ((EditText) sale.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitToast("暂无数据");
    }

    /**
     * Checks the public sea: its day limit setting, a single first-page load, taking a client
     * over, and search results that late answers cannot change.
     */
    @Test
    public void publicSeaTakeOver() throws Exception {
        MainTabActivity main = loginAs("13900000005", "吴十", "secret5");
        // The seeded client gets a follow-up below, which needs the client's number.
        String did = addClient("西部矿业", "客户停滞");
        // Reads the value of the first field of the stored record, the client number, from the
        // record's edit data.
        String num = call("/gapp/gapp_auto/a/datav3.php", "flag", "1", "op", "edit", "gapp_id", CLIENT, "did", did)
                .getJSONObject("main").getJSONArray("item").getJSONObject(0).getString("COL_VALUE");
        // The last follow-up is years old: more than the default 30 days, so the client is in the
        // sea, yet fewer than 10000 days, so it leaves the sea under that limit.
        addFollow(num, "西部矿业", "电话", "2020-01-01", "最后一次电话");
        openApp(main, "1", "gonghai", "19");
        LiberumActivity sea = follow(LiberumActivity.class);
        waitFor("one in the sea", () -> rows(sea, R.id.pullListView) == 1);

        tap(sea, R.id.textTitleRight);
        LiberumSetTiemActivity days = follow(LiberumSetTiemActivity.class);
        // The limit screen starts with the default of 30 days.
        waitFor("days", () -> "30".equals(text(days.findViewById(R.id.et_timedate))));
        type(days, R.id.et_timedate, "0");
        tap(days, R.id.textTitleRight);
        // A limit of 0 is refused before saving.
        waitToast("不能输入0");
        type(days, R.id.et_timedate, "10000");
        tap(days, R.id.textTitleRight);
        waitToast("保存成功！");
        // The saved limit reaches the sea screen through the delivered result, which reloads it.
        deliver(sea, days);
        waitFor("sea empty", () -> sea.findViewById(R.id.tv_text).getVisibility() == View.VISIBLE);
        // The page counter is reset to 0, so the next pull-up asks for the first page again.
        assertEquals(0, (int) ReflectionHelpers.getField(sea, "num")); // a pull-up asks from the start again
        assertEquals("10000", call("/app/gonghai/a/data.php", "flag", "3").getString("day"));
        // Restores the 30-day limit through the server directly, so the client is back in the sea.
        call("/app/gonghai/a/data.php", "flag", "2", "day", "30");

        openApp(main, "1", "gonghai", "19");
        LiberumActivity sea2 = follow(LiberumActivity.class);
        waitFor("back in the sea", () -> rows(sea2, R.id.pullListView) == 1);
        // A second sea screen is opened with iflag 5 to check how it loads its first page.
        LiberumActivity five = open(LiberumActivity.class, new Intent(app, LiberumActivity.class).putExtra("iflag", 5));
        requestsAnswered();
        // A page asked for twice would show two rows for the one client.
        assertEquals(1, rows(five, R.id.pullListView)); // the first page asked for once
        pickRow(sea2, R.id.pullListView, 0);
        LiberumtDetailActivity detail = follow(LiberumtDetailActivity.class);
        // The detail lists the client's one follow-up.
        waitFor("follow-ups", () -> ((ListView) detail.findViewById(R.id.lv_detail)).getAdapter().getCount() == 1);
        tap(detail, R.id.textTitleRight2);
        confirmDialog();
        // Taking over, once confirmed, opens the create form filled from the sea record.
        ClientCreateActivity take = follow(ClientCreateActivity.class);
        formShows(take, "潜在客户名称", "西部矿业");
        tap(take, R.id.textTitleRight);
        waitToast("新建成功");
        // After saving, the sea screen comes up again.
        LiberumActivity after = follow(LiberumActivity.class);
        waitFor("left the sea", () -> after.findViewById(R.id.tv_text).getVisibility() == View.VISIBLE);
        // Reads the user's own client list from the server.
        JSONObject mine = call("/gapp/gapp_auto/a/datav3.php", "flag", "2", "gapp_id", CLIENT);
        assertEquals(1, mine.getJSONArray("data").size());
        // The user's own list holds one record, and not the seeded one, so taking over stored a
        // new record.
        assertNotEquals(did, mine.getJSONArray("data").getJSONObject(0).getString("DID"));

        // a search: an earlier text's answer and a pull-up add nothing to the current hits
        for (String name : new String[]{"东部矿业", "南部矿业"}) {
            // Two more idle clients, each with a follow-up dated long ago, so all three are in the
            // sea.
            String n = call("/gapp/gapp_auto/a/datav3.php", "flag", "1", "op", "edit", "gapp_id", CLIENT, "did", addClient(name, "客户停滞"))
                    .getJSONObject("main").getJSONArray("item").getJSONObject(0).getString("COL_VALUE");
            addFollow(n, name, "电话", "2020-01-01", "最后一次电话");
        }
        // "部" matches all three names and "东部" only one, so the first answer arriving late would
        // bring back three rows.
        type(after, R.id.et_search, "部");
        type(after, R.id.et_search, "东部");
        requestsAnswered();
        assertEquals(1, rows(after, R.id.pullListView));
        ((PullToRefreshBase.OnRefreshListener2<?>) ReflectionHelpers.getField(after, "listener2")).onPullUpToRefresh(null);
        requestsAnswered();
        assertEquals(1, rows(after, R.id.pullListView));
    }

    /**
     * Files a leave request, hands it on, approves it with a recorded clip, ends the flow, and
     * plays the clip from the flow history.
     */
    @Test
    public void applyThenApproveAndEnd() throws Exception {
        MainTabActivity main = loginAs("13900000004", "周九", "secret4");
        // the main screen's tabs load at its start: the 沟通 tab caches the address book the approval picks from
        waitFor("address book", () -> ACache.get(app).getAsString("addressbook") != null);
        ApplyForActivity list = list(main, LEAVE, ApplyForActivity.class, 0);
        waitFor("add button", () -> list.findViewById(R.id.client_manage_add).getVisibility() == View.VISIBLE);
        tap(list, R.id.client_manage_add);
        ApplyForCreateActivity apply = follow(ApplyForCreateActivity.class);
        // An empty days field shows that the form has been built.
        formShows(apply, "请假天数", "");
        tap(apply, R.id.textTitleRight2);
        // Submitting without a leave type names that field in a toast.
        waitToast("请填写请假类型");
        ((ViewGroup) field(apply, "请假类型")).getChildAt(1).performClick(); // 病假
        set(apply, "请假天数", "2");
        set(apply, "请假事由", "发烧");
        // Submitting opens the approval step instead of finishing at once.
        tap(apply, R.id.textTitleRight2);
        ApprovalActivity turn = follow(ApprovalActivity.class);
        // The title button reads 转交 once the next step has loaded.
        waitFor("next step", () -> "转交".equals(text(turn.findViewById(R.id.textTitleRight2))));
        assertEquals(View.GONE, turn.findViewById(R.id.approval_ll).getVisibility()); // 申请: no opinion, voice or video
        // No person needs picking: the only colleague in the department is already chosen.
        tap(turn, R.id.textTitleRight2); // the department's one colleague is chosen already
        waitFor("handed on", turn::isFinishing);

        // The user sees the request, which is now waiting on the next step.
        pickRow(list(main, LEAVE, ApplyForActivity.class, 1), R.id.client_manage_plistview, 0);
        ApplyForCreateActivity handle = follow(ApplyForCreateActivity.class);
        formShows(handle, "请假事由", "发烧");
        // Opening the request and tapping the title button leads to the approver's step.
        tap(handle, R.id.textTitleRight2);
        ApprovalActivity end = follow(ApprovalActivity.class);
        // The end choice exists only after the steps have loaded.
        waitFor("steps", () -> end.findViewById(R.id.approval_end) != null);
        assertEquals(View.VISIBLE, end.findViewById(R.id.approval_ll).getVisibility()); // the approver's step: 录像
        tap(end, R.id.approval_movie_btn);
        // The clip button starts the recorder, whose result is given by hand below.
        Intent record = shadowOf(end).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), record.getComponent().getClassName());
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // A small file gives the result a path that exists.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        // The recorder's OK result carries the clip path and a "time" of "3".
        shadowOf(end).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", clip.getPath()).putExtra("time", "3"));
        // The last step has no next step to hand on to, so a step must be chosen first.
        tap(end, R.id.textTitleRight2); // the last step has no next step to hand on to
        waitToast("请选择下一步步骤");
        end.findViewById(R.id.approval_end).performClick();
        // Choosing the end relabels the title button.
        assertEquals("结束此流程", text(end.findViewById(R.id.textTitleRight2)));
        tap(end, R.id.textTitleRight2);
        // Ending the flow finishes the approval screen.
        waitFor("ended", end::isFinishing);

        ApplyForActivity over = list(main, LEAVE, ApplyForActivity.class, 0);
        // Switches the list to ended requests.
        tap(over, R.id.rb_over);
        waitFor("one ended", () -> rows(over, R.id.client_manage_plistview) == 1);
        pickRow(over, R.id.client_manage_plistview, 0);
        ApplyForCreateActivity done = follow(ApplyForCreateActivity.class);
        // An ended request offers its flow history on the title button.
        assertEquals("流程详情", text(done.findViewById(R.id.textTitleRight2)));
        tap(done, R.id.textTitleRight2);
        ApplyForMoreActivity more = follow(ApplyForMoreActivity.class);
        // The history list is the first page of the pager.
        ListView steps = (ListView) ((ViewGroup) more.findViewById(R.id.applyfor_vp)).getChildAt(0);
        // Two steps give three rows because the second step's clip takes a row of its own.
        waitFor("history", () -> steps.getAdapter().getCount() == 3); // two steps, the second's clip in a row of its own
        steps.performItemClick(null, 2, 2);
        // Copies only the clip row, at index 2, out of the adapter's step data.
        ArrayList<FlowChartBean> clipFirst = new ArrayList<>(ReflectionHelpers.<List<FlowChartBean>>getField(steps.getAdapter(), "chartBeans").subList(2, 3));
        // Binds that row first in a new adapter, so it is checked with no rows bound before it.
        new ApplyForMoreVoiceAdapter(more, clipFirst, new ArrayList<UserBean>()).getView(0, null, steps); // a clip row bound first
        Intent play = shadowOf(more).getNextStartedActivity();
        // The last started activity must be the video player.
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets a server URL under /files/, so the clip was uploaded with the step.
        assertTrue(play.getStringExtra("path"), play.getStringExtra("path").startsWith(url + "/files/"));
    }

    /**
     * Searches clients by a keyword of at least two characters, and counts today's visit in the
     * visit analysis.
     */
    @Test
    public void customerRecheckAndVisitAnalysis() throws Exception {
        MainTabActivity main = loginAs("13900000006", "郑一", "secret6");
        addClient("东海航运", "签订成交");
        addClient("东海渔业", "初步沟通");
        openApp(main, "1", "customer_rechecking", "27");
        Customer_RecheckActivity recheck = follow(Customer_RecheckActivity.class);
        type(recheck, R.id.custom_auto_complete_tv, "东");
        tap(recheck, R.id.custom_auto_complete_confirm_btn);
        // A single character is refused with a toast.
        waitToast("最少输入两位关键字~");
        type(recheck, R.id.custom_auto_complete_tv, "东海");
        tap(recheck, R.id.custom_auto_complete_confirm_btn);
        // Both seeded names contain the two-character keyword.
        waitFor("two found", () -> "共2个相关客户".equals(text(recheck.findViewById(R.id.tv_searchNum))));

        // Dated today in yyyy-MM-dd, so the analysis counts this visit.
        addFollow("", "东海航运", "拜访", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "上门演示");
        openApp(main, "1", "custom_analysis", "21");
        CustomerVisitAnalysisActivity visits = follow(CustomerVisitAnalysisActivity.class);
        // One visit, made by the one client.
        waitFor("one visit", () -> "1".equals(text(visits.findViewById(R.id.count))));
        assertEquals("东海航运", text(visits.findViewById(R.id.tv_kind)));
        // Tapping the row opens that follow-up record.
        tap(visits, R.id.rlayout1);
        formShows(follow(ClientDetailActivity.class), "跟进内容", "上门演示");
    }

    /**
     * Shows a new client in the boss's feed and totals, and loads the agent customer page on the
     * web.
     */
    @Test
    public void bossEyesAndAgentPages() throws Exception {
        MainTabActivity main = loginAs("13900000007", "王二", "secret7");
        addClient("中原粮油", "初步沟通");
        openApp(main, "1", "boss", "22");
        BossEyesActivity boss = follow(BossEyesActivity.class);
        ListView feed = boss.findViewById(R.id.boss_eye_listview);
        // The feed holds one entry, for the seeded client.
        waitFor("feed", () -> feed.getAdapter().getCount() == 1);
        // The totals read 0 of 1.
        assertEquals("0/1", text(boss.findViewById(R.id.statistic_comp_num)));
        assertTrue(boss.findViewById(R.id.et_search).onCheckIsTextEditor()); // a keyword can be typed

        openApp(main, "1", "agent_plat/customer_manage", "10000039");
        // This path is not a native screen, so it opens in the web screen.
        WebActivity web = follow(WebActivity.class);
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        // The page address ends with the module path and the company id stored at login.
        assertTrue(page, page.endsWith("/app/agent_plat/customer_manage/p/index.php?eid=" + Cfg.loadStr(app, "eid", "")));
        // Fetches the same page over HTTP and finds the seeded client in it.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("中原粮油"));
    }

    /**
     * Lists a client near the device's last known position in the client map.
     */
    @Test
    public void clientMapNearby() throws Exception {
        MainTabActivity main = loginAs("13900000008", "冯三", "secret8");
        // The location column holds "longitude,latitude|address".
        add(CLIENT, "{\"COL101214435179202816504905\":\"王府井百货\",\"COL101214435184702259917203\":\"116.4100,39.9150|北京王府井\"}");
        // About 0.006° north and 0.0125° east of the client, roughly 1.3 km at this latitude.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        // The map reads the position from the location service's last known fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openApp(main, "1", "pocustomer_map", "26");
        ListView near = follow(ClientMapActivity.class).findViewById(R.id.client_map_lv);
        // The one client with a location is listed as nearby.
        waitFor("nearby client", () -> near.getAdapter().getCount() == 1);
    }

    /**
     * Shows a client's QR code, then decodes a code with the client's ids and opens the record.
     */
    @Test
    public void qrCodeShowAndScan() throws Exception {
        MainTabActivity main = loginAs("13900000009", "陈四", "secret9");
        String did = addClient("华东物流", "初步沟通");
        pickRow(list(main, CLIENT, ClientListActivity.class, 1), R.id.client_manage_plistview, 0);
        ClientDetailActivity detail = follow(ClientDetailActivity.class);
        // The QR entry exists only after the form has been built.
        waitFor("form", () -> detail.findViewById(R.id.qr_et) != null);
        tap(detail, R.id.qr_et);
        // The QR screen has drawn an image.
        assertTrue(((android.widget.ImageView) follow(QRShowActivity.class).findViewById(R.id.look_qr_iv)).getDrawable() != null);

        // The decoded text has three fields joined by "|": the record's did, the form id, then a
        // name.
        open(QRCaptureActivity.class).handleDecode(new com.google.zxing.Result(did + "|" + CLIENT + "|ExampleCorp", null, null, null));
        // The decoded ids are enough to open the record's detail.
        formShows(follow(QRDetailActivity.class), "潜在客户名称", "华东物流");
    }

    /**
     * Adds a subordinate through an invite and registration, then sets this month's sales target
     * for them from the today widget and reads it back.
     */
    @Test
    public void subordinateTargetIsSetFromTheTodayWidget() throws Exception {
        MainTabActivity main = loginAs("13900000031", "卫六", "secret31");
        String uid = Cfg.loadStr(app, "uid", ""), token = Cfg.loadStr(app, "tokens", "");
        // The invited phone then registers and confirms with its SMS code, so it joins the
        // company.
        post("/app/user/a/invite.php", "fs", "[{\"name\":\"蒋七\",\"phone\":\"13900000032\"}]", "uid", uid, "token", token);
        String other = post("/app/reg/a/reg.php", "phone", "13900000032", "name", "蒋七", "password", "secret32").getString("uid");
        post("/app/reg/a/reg.php", "flag", "3", "uid", other, "phone", "13900000032");
        post("/app/reg/a/reg.php", "flag", "1", "uid", other, "code", smsCode("reg", "13900000032"));
        URL users = new URL(url + "/app/user/a/data.php?flag=1&uid=" + uid + "&token=" + token);
        // The start's own fetch must finish first, or it could overwrite the newer list written
        // next.
        waitFor("the address book of the start", () -> ACache.get(app).getAsString("addressbook") != null); // then the newer one
        // Caches a fresh address book that includes the new member.
        ACache.get(app).put("addressbook", new String(users.openStream().readAllBytes(), "UTF-8"));
        // Adds the widget to the today tab through the widget settings request.
        post("/app/widget/a/widget_set/data.php", "flag", "2", "type", "1", "wid", "21", "uid", uid, "token", token);
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(0).performClick();
        LinearLayout widgets = main.findViewById(R.id.today_scrollview_layout);
        waitFor("我的下属", () -> widgets.getChildAt(0) instanceof CrmSubordinateWidget);
        // The widget counts one subordinate.
        assertEquals("1", text(widgets.getChildAt(0).findViewById(R.id.crm_item6_sum)));
        widgets.getChildAt(0).findViewById(R.id.more).performClick();
        MyBranchActivity pick = follow(MyBranchActivity.class);
        // Two entries: an index header, then the subordinate.
        waitFor("subordinate", () -> ((ListView) pick.findViewById(R.id.lv_contact_list)).getCount() == 2); // 首字母, then 蒋七
        ListView people = pick.findViewById(R.id.lv_contact_list);
        // Clicks position 0 when that Item's type is 0, otherwise position 1.
        people.performItemClick(null, ((Item) people.getItemAtPosition(0)).type == 0 ? 0 : 1, 0);
        MyBranchInfoActivity info = follow(MyBranchInfoActivity.class);
        assertEquals("蒋七", text(info.findViewById(R.id.tv_MyBranchName)));
        // No target has been set for the subordinate yet.
        waitFor("no target yet", () -> "0".equals(text(info.findViewById(R.id.crm_item7_zong_num))));
        android.widget.AdapterView<?> report = info.findViewById(R.id.crm_item2_gv);
        // The report loads through a request of its own, so it is waited for separately.
        waitFor("the report", () -> report.getAdapter().getCount() > 0); // a request of its own
        assertEquals("新增潜在客户", text(report.getAdapter().getView(0, null, report).findViewById(R.id.crm_item2_gv_name)));

        tap(info, R.id.crm_item7_update);
        MyBranchDealActivity year = follow(MyBranchDealActivity.class);
        ListView months = year.findViewById(R.id.lv_list);
        // Twelve months, each a header row followed by an editable row, give 24 entries.
        waitFor("twelve months", () -> months.getCount() == 24);
        // MONTH counts from 0, so in March (2) the header is at 4 and the editable row at 5.
        View header = months.getAdapter().getView(2 * Calendar.getInstance().get(Calendar.MONTH), null, months);
        // A header row has a save button whose parent is gone, so it offers no field.
        assertEquals(View.GONE, ((View) header.findViewById(R.id.tv_save).getParent()).getVisibility()); // a header row: no field, no save
        View row = months.getAdapter().getView(2 * Calendar.getInstance().get(Calendar.MONTH) + 1, null, months); // this month's
        EditText sum = row.findViewById(R.id.et_sum);
        // A touch-up reaches the field first, as a real tap would, before the text is set.
        sum.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        sum.setText("50000");
        row.findViewById(R.id.tv_save).performClick();
        waitToast("修改成功");
        // Pausing and resuming makes the info screen load the target again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        // 50000 is shown in units of ten thousand: 50000 / 10000 gives 5 with the 万元 unit, for the
        // year and for the month.
        waitFor("the year's and the month's target", () -> "5".equals(text(info.findViewById(R.id.crm_item7_zong_num)))
                && "5".equals(text(info.findViewById(R.id.crm_item_left_mbm))) && "万元".equals(text(info.findViewById(R.id.crm_item_left_mbunit))));
    }
}
