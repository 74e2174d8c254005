/*
 * Drives the app store screens end to end: a logged-in user opens the store the way the workbench
 * opens its portal entry, then tests browse categories, free and paid lists, details, installed
 * apps, VIP services and the trial reminder. Lists are found by walking the view tree and
 * unwrapping pull-to-refresh wrappers, and rows are built from each adapter with header rows
 * skipped, so positions in the tests count data rows only. Pages the app loads into a WebView are
 * fetched over HTTP to check their text.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.alipay.ToadyAlipayDialogActivity;
import com.alvino.model.FavorBean;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.alipay.AwardMoneyPlayActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.Cfg;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.gartelio.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppStoreTest extends AppTest {

    /** The workbench's store portal entry, opened as the app opens it. */
    private AppStoreActivity openStore(String phone) throws IOException {
        // The bean is filled like a workbench entry so IntentApp starts AppStoreActivity, which
        // follow then returns.
        MainTabActivity main = loginAs(phone, "张三", "secret1");
        FavorBean portal = new FavorBean();
        portal.setAid("1013");
        portal.setTid("1013");
        portal.setAname("应用商店门户");
        portal.setCode_type("1");
        portal.setPath_url("FIRST_APP");
        main.IntentApp(portal, "type1", "门户", 1);
        return follow(AppStoreActivity.class);
    }

    /** The lists with this id in the screen (the pager's pages in order), once each has rows. */
    static List<AdapterView<?>> lists(Activity a, int id, int... counts) {
        // out is shared with the lambda and refilled on every poll, so it holds the tree as the
        // last, successful poll saw it.
        List<AdapterView<?>> out = new ArrayList<>();
        waitFor("lists", () -> {
            out.clear();
            collect(a.getWindow().getDecorView(), id, out);
            // Fewer lists than counts means the pages are not built yet; each counts[i] is the
            // exact number of data rows, headers excluded, e.g. counts 1, 1 waits for two lists
            // with one row each, and lists beyond counts.length are returned unchecked.
            if (out.size() < counts.length) return false;
            for (int i = 0; i < counts.length; i++) {
                Adapter ad = out.get(i).getAdapter();
                if (ad == null || ad.getCount() - heads(out.get(i)) != counts[i]) return false;
            }
            return true;
        });
        return out;
    }

    /** Waits until the index-th list with this id has a row whose view textId reads text; returns the row's position. */
    static int rowWith(Activity a, int id, int index, int textId, String text) {
        // A one-element array lets the lambda hand the found position back.
        int[] at = {-1};
        waitFor("row " + text, () -> {
            List<AdapterView<?>> out = new ArrayList<>();
            collect(a.getWindow().getDecorView(), id, out);
            AdapterView<?> l = out.size() > index ? out.get(index) : null;
            // Only data rows are scanned; if several rows match, the last one's position is kept,
            // and -1 keeps the wait going.
            for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount() - heads(l); i++)
                if (text.equals(text(row(l, i), textId))) at[0] = i;
            return at[0] >= 0;
        });
        return at[0];
    }

    private static void collect(View v, int id, List<AdapterView<?>> out) {
        // On a PullToRefreshBase the wrapper carries the id while the list is inside it, so the id
        // is tested on v and the inner view t is what gets added; for a plain list t is v itself.
        View t = v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
        if (v.getId() == id && t instanceof AdapterView) out.add((AdapterView<?>) t);
        // Recursion continues from v, not the inner list, so lists are collected in tree order,
        // which the callers treat as page order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int heads(AdapterView<?> list) {
        // Only ListView has header rows; grids and other adapter views start at zero.
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    static View row(AdapterView<?> list, int pos) {
        // Builds a new row view from the adapter rather than reading an on-screen child, so rows
        // can be read before layout.
        return list.getAdapter().getView(pos + heads(list), null, list);
    }

    static void click(AdapterView<?> list, int pos) {
        // Passes no view and id 0; the header count is added so pos 0 is the first data row, e.g.
        // with one header the adapter gets position 1.
        list.performItemClick(null, pos + heads(list), 0);
    }

    /** The app's one-button dialog (MyDialogTool) with this text. */
    static void waitDialog(String text) {
        // Unlike StartTest.dialog this does not require the dialog to be showing, so a dialog that
        // is the latest but already closed still matches.
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title)).getText().toString()));
    }

    /** Confirms the app's two-button dialog (MyDialogTool) with this text. */
    static void confirm(String text) {
        waitDialog(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    static String get(String page) throws IOException {
        // A plain GET; the whole body is read and decoded as UTF-8, and an error status makes
        // getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void categoriesFreeAndPaidAppsInstallAndDetailWithPicturesAndComments() throws Exception {
        AppStoreActivity store = openStore("13800000201");
        // The category grid must show three entries; the first is the category whose title is
        // checked next.
        AdapterView<?> grid = lists(store, R.id.appStoreGridView, 3).get(0);
        click(grid, 0);
        AppStoreListActivity list = follow(AppStoreListActivity.class);
        assertEquals("办公协同", ((TextView) list.findViewById(R.id.textTitleName)).getText().toString());
        // The category's pager has two pages, free first and paid second, one app each.
        List<AdapterView<?>> pages = lists(list, R.id.free_list, 1, 1);
        AdapterView<?> free = pages.get(0), paid = pages.get(1);
        assertEquals("会议室预约", text(row(free, 0), R.id.category_name));
        assertEquals("合同管理", text(row(paid, 0), R.id.category_name));
        // On the paid row the get button only shows a dialog; on the free row it installs, and the
        // row's button text changes.
        row(paid, 0).findViewById(R.id.category_get).performClick();
        waitDialog("付费应用需先购买，本环境不能支付");
        row(free, 0).findViewById(R.id.category_get).performClick();
        waitDialog("安装成功");
        assertEquals("已安装", text(row(free, 0), R.id.category_get));

        click(free, 0);
        AppStoreDetailActivity detail = follow(AppStoreDetailActivity.class);
        assertEquals("已安装", ((TextView) detail.findViewById(R.id.tv_category_get)).getText().toString());
        // The horizontal scroller's first child holds the pictures; three are expected, and
        // tapping the second sends position 1 to ImageActivity.
        ViewGroup pics = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.horizon_listview)).getChildAt(0);
        waitFor("pictures", () -> pics.getChildCount() == 3);
        pics.getChildAt(1).findViewById(R.id.particulars_img).performClick();
        assertEquals(1, follow(ImageActivity.class).getIntent().getIntExtra("position", 0));
        assertEquals("预约会议室，查看会议室占用情况", ((TextView) detail.findViewById(R.id.tv_category_content_show)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_category_zuozhe).getHeight() > 0); // the 详情 page scrolls: the author has room
        // The comment list must have two data rows.
        lists(detail, R.id.fg_comment_listview, 2);
        assertEquals("2", ((TextView) detail.findViewById(R.id.fg_comment_fenshu)).getText().toString());

        // 请求失败
        Cfg.saveStr(app, "regUrl", "http://127.0.0.1:1");
        // With regUrl changed so the store's request fails, reopening the store shows
        // err_msg_upload.
        open(AppStoreActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void installedPersonalAndCompanyAppsUninstall() throws Exception {
        AppStoreActivity store = openStore("13800000202");
        store.findViewById(R.id.liner_recommend).performClick();
        AppStoreListActivity recommend = follow(AppStoreListActivity.class);
        // Both recommend pages need six rows; the first row of the first page is a free app
        // installed here and uninstalled at the end.
        AdapterView<?> top = lists(recommend, R.id.free_list, 6, 6).get(0);
        assertEquals("免费", text(row(top, 0), R.id.category_type));
        row(top, 0).findViewById(R.id.category_get).performClick();
        waitDialog("安装成功");

        store.findViewById(R.id.liner_installed).performClick();
        AppStoreListActivity installed = follow(AppStoreListActivity.class);
        // The installed screen has two pages: the first lists the app just installed with an
        // uninstall button, the second lists the company entry that opens AppStoreCompActivity.
        List<AdapterView<?>> pages = lists(installed, R.id.free_list, 1, 1);
        assertEquals("会议室预约", text(row(pages.get(0), 0), R.id.category_name));
        assertEquals("卸载", text(row(pages.get(0), 0), R.id.category_get));
        assertEquals("办公协同", text(row(pages.get(1), 0), R.id.category_name));
        click(pages.get(1), 0);
        AppStoreCompActivity comp = follow(AppStoreCompActivity.class);
        AdapterView<?> apps = lists(comp, R.id.free_list, 1).get(0);
        click(apps, 0);
        AppStoreDetailActivity detail = follow(AppStoreDetailActivity.class);
        // The same button toggles uninstall and install, each confirmed by a toast; three taps
        // leave the app uninstalled.
        tap(detail, R.id.tv_category_get);
        waitToast("卸载成功");
        assertEquals("安装", ((TextView) detail.findViewById(R.id.tv_category_get)).getText().toString());
        tap(detail, R.id.tv_category_get);
        waitToast("安装成功");
        tap(detail, R.id.tv_category_get);
        waitToast("卸载成功");

        store.findViewById(R.id.liner_recommend).performClick();
        // The recommend list is reopened and its first row offers install again, showing the
        // uninstall reached the list.
        top = lists(follow(AppStoreListActivity.class), R.id.free_list, 6, 6).get(0);
        assertEquals("安装", text(row(top, 0), R.id.category_get));
    }

    @Test
    public void vipServicesOrderStaysUnpaid() throws Exception {
        AppStoreActivity store = openStore("13800000203");
        store.findViewById(R.id.liner_vip).performClick();
        AppStoreListActivity vip = follow(AppStoreListActivity.class);
        // The VIP pager's pages hold two and one rows; the second page's single row opens
        // AppStoreVipActivity.
        List<AdapterView<?>> pages = lists(vip, R.id.free_list, 2, 1);
        assertEquals("短信包", text(row(pages.get(0), 0), R.id.category_name));
        assertEquals("购买", text(row(pages.get(0), 0), R.id.category_get));
        click(pages.get(1), 0);
        AppStoreVipActivity detail = follow(AppStoreVipActivity.class);
        assertEquals("999元/年", ((TextView) detail.findViewById(R.id.vip_pices)).getText().toString());
        assertTrue(detail.findViewById(R.id.vip_pices).getHeight() > 0);
        tap(detail, R.id.vip_get);
        WebActivity web = follow(WebActivity.class);
        // The cart URL is taken from the WebView's last load and fetched directly; it must carry
        // id=3 and a token, and adding act=order returns the order, still unpaid.
        String cart = shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        assertTrue(cart, cart.contains("/app/app_store/p/cart_vip.php?id=3&token="));
        assertTrue(get(cart).contains("VIP企业版"));
        assertTrue(get(cart + "&act=order").contains("未支付"));

        // The store's title button opens the orders page in a WebActivity, which must list the
        // same unpaid VIP order.
        tap(store, R.id.textTitleRight);
        web = follow(WebActivity.class);
        String orders = get(shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl());
        assertTrue(orders, orders.contains("VIP企业版") && orders.contains("未支付"));
    }

    @Test
    public void trialReminderShowsTheDaysLeftAtEachLoginAndItsRewardIsNotPaid() throws Exception {
        loginAs("13800000204", "张三", "secret1"); // the reminder, closed with 我知道了
        // The trial ends 30 days after today in ISO form, matching the remaining and end_time
        // values the login stored.
        String end = LocalDate.now().plusDays(30).toString();
        assertEquals("30", Cfg.loadStr(app, "remaining", ""));
        assertEquals(end, Cfg.loadStr(app, "end_time", ""));
        // The second start goes through MainTabActivity and then the reminder, which follow picks
        // up in that order.
        open(LogoActivity.class); // the next start logs in again
        follow(MainTabActivity.class);
        ToadyAlipayDialogActivity reminder = follow(ToadyAlipayDialogActivity.class);
        ViewGroup rows = (ViewGroup) reminder.findViewById(R.id.content_dialog);
        assertEquals("全功能体验时间还有30天!", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(end, ((TextView) rows.getChildAt(1)).getText().toString());
        // Back does not close the reminder; only its third row finishes it and opens
        // AwardMoneyPlayActivity.
        reminder.onBackPressed();
        assertFalse(reminder.isFinishing());
        rows.getChildAt(2).performClick();
        assertTrue(reminder.isFinishing());
        AwardMoneyPlayActivity pay = follow(AwardMoneyPlayActivity.class);
        // The account values arrive after the screen opens, so they are waited for.
        waitFor("account", () -> "0".equals(((TextView) pay.findViewById(R.id.play_integral)).getText().toString()));
        assertEquals("暂无", ((TextView) pay.findViewById(R.id.play_time1)).getText().toString());
        AdapterView<?> money = (AdapterView<?>) pay.findViewById(R.id.select_money);
        assertTrue(money.getHeight() > 0 && pay.findViewById(R.id.play_btn).getHeight() > 0); // the amounts and 打赏 have room
        // Picks the second amount; paying then ends with a cancellation toast, so nothing is paid.
        click(money, 1);
        tap(pay, R.id.play_btn);
        waitToast("取消支付");
    }
}
