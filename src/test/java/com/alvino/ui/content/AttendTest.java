/*
 * Exercises the attendance screens: signing at fixed slots, outside visits with remarks and
 * photos, the settings for times, places, range and WiFi, and the statistics. The device position
 * is set through Robolectric's LocationManager shadow before a screen needs a fix, and the camera,
 * WiFi scans and alert dialogs are driven through their shadows as well. Server data some steps
 * need is posted straight to the attendance endpoint with the uid and token the login left in Cfg.
 * Each test logs in with its own phone number.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.gapp.GpsActivity;
import com.alvino.utils.Cfg;

import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

/** The fix's address comes from the map web service's stand-in (stubs/server places.csv). */
public class AttendTest extends Screens {

    /**
     * Sets the GPS provider's last known location, stamped with the current time; each call
     * replaces the previous point, so a test can move the device between checks.
     */
    private void at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * openApp starts the attendance entry from the main tabs; each call gives a new
     * AttendActivity.
     */
    private AttendActivity openAttend(MainTabActivity main) {
        openApp(main, "8", "考勤", "attend");
        return follow(AttendActivity.class);
    }

    /**
     * Counts the sign buttons in the fixed grid, e.g. 2 for a 上班 and 下班 pair.
     */
    private static int slots(AttendActivity a) {
        return ((ViewGroup) a.findViewById(R.id.attend_sign_fixgrid)).getChildCount();
    }

    /**
     * Clicks the i-th sign button and returns the sign-in screen it opens.
     */
    private AttendSignInActivity slot(AttendActivity a, int i) {
        ((ViewGroup) a.findViewById(R.id.attend_sign_fixgrid)).getChildAt(i).performClick();
        return follow(AttendSignInActivity.class);
    }

    /**
     * The list is looked up by id on every call, so a reloaded adapter is seen.
     */
    private static int rows(Activity a, int id) {
        return count((ListView) a.findViewById(id));
    }

    @Test
    public void signInAndOutWithTheLocation() throws Exception {
        MainTabActivity main = loginAs("13800000011", "李四", "secret1");
        // The fix is set before the screen opens so the sign-in screen finds it at once.
        at(39.9, 116.4);
        AttendActivity attend = openAttend(main);
        waitFor("上班 and 下班", () -> slots(attend) == 2);
        View time = ((ViewGroup) attend.findViewById(R.id.attend_sign_fixgrid)).getChildAt(0).findViewById(R.id.tv_attend_time);
        waitFor("the sign button's time shown", () -> time.getHeight() > 0); // inside the coloured background, beside the icon
        assertTrue(attend.findViewById(R.id.attend_out).getHeight() > 0); // 外勤 shows its placeholder

        // The tip switching to the can-sign text shows the fix and range check have finished.
        AttendSignInActivity in = slot(attend, 0);
        waitFor("fix", () -> text(in, R.id.attend_out_tip).equals("您当前位置可以签到"));
        // the nearest place's address (正阳门, 181 m away)
        assertEquals("东城区前门大街", text(in, R.id.attend_out_location));
        tap(in, R.id.out_sign);
        waitToast("签到成功!");
        waitFor("signed in", () -> rows(in, R.id.out_sign_lv) == 1);
        // A second tap on the same slot is refused, and the list keeps its one row.
        tap(in, R.id.out_sign);
        waitToast("您已经签到了，请不要重复签到");

        // 下班 with a remark
        AttendSignInActivity out = slot(attend, 1);
        waitFor("fix", () -> text(out, R.id.attend_out_tip).equals("您当前位置可以签到"));
        // bt_takephoto opens the remark screen; saving there signs the 下班 slot, and result hands
        // the remark screen's result back, after which both of today's signs are listed.
        tap(out, R.id.bt_takephoto);
        AttendRemarkActivity remark = follow(AttendRemarkActivity.class);
        type(remark, R.id.newsay_input, "外出开会晚归");
        tap(remark, R.id.textTitleRight);
        waitToast("签到成功");
        result(out, remark);
        assertEquals(2, rows(out, R.id.out_sign_lv));

        // 我的签到
        tap(attend, R.id.textTitleRight);
        AttendRecordActivity record = follow(AttendRecordActivity.class);
        waitFor("records", () -> rows(record, R.id.mysignin_lv) == 2);
        // The header shows the current month in yyyy年MM月 form from the device clock, as formatted
        // here.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(record, R.id.mysignin_calendarCenter));

        // a slot three hours away is not open yet; a failed request shows the refresh link
        String later = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 3 * 3600_000L));
        // Creates the 早班 type with one slot set three hours ahead of now, using the stored uid and
        // token, so tapping that slot is refused as too early.
        post("/app/attend/a/data.php", "flag", "2", "sid", "1", "title", "早班", "swi_1", "1", "commute_1", "1",
                "atime1", later, "datetime", "1,2,3,4,5", "is_out", "1", "uid", Cfg.loadStr(app, "uid", ""),
                "token", Cfg.loadStr(app, "tokens", ""));
        AttendActivity early = openAttend(main);
        waitFor("早班", () -> slots(early) == 1 && text(early, R.id.attend_type).endsWith("早班"));
        ((ViewGroup) early.findViewById(R.id.attend_sign_fixgrid)).getChildAt(0).performClick();
        waitToast("未到签到时间");
        // An expired token makes the next load fail with err_msg_upload; the real token is
        // restored before the refresh tap so the reload finds the one slot.
        String token = Cfg.loadStr(app, "tokens", "");
        Cfg.saveStr(app, "tokens", "expired");
        AttendActivity failed = openAttend(main);
        waitToast(app.getString(R.string.err_msg_upload));
        Cfg.saveStr(app, "tokens", token);
        tap(failed, R.id.attend_refresh);
        waitFor("reloaded", () -> slots(failed) == 1);
    }

    @Test
    public void outsideAttendanceWithRemarkAndPhoto() throws Exception {
        MainTabActivity main = loginAs("13800000012", "王五", "secret1");
        AttendActivity attend = openAttend(main);
        waitFor("slots", () -> slots(attend) == 2);
        // With no location set yet in this test, out-of-office signing is refused with the
        // location toast.
        tap(attend, R.id.attend_out);
        AttendOutActivity out = follow(AttendOutActivity.class);
        tap(out, R.id.out_sign);
        waitToast(app.getString(R.string.location));

        at(31.23, 121.47);
        // Once the point is set, the screen shows the address found for it and signing succeeds.
        waitFor("fix", () -> text(out, R.id.attend_out_location).equals("黄浦区人民大道"));
        tap(out, R.id.out_sign);
        waitToast("签到成功!");
        waitFor("signed out there", () -> rows(out, R.id.out_sign_lv) == 1);

        // remark and a photo from the camera
        tap(out, R.id.bt_takephoto);
        AttendRemarkActivity remark = follow(AttendRemarkActivity.class);
        // Registers an activity for ACTION_IMAGE_CAPTURE so the app finds a camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        GridView grid = remark.findViewById(R.id.newsay_gv);
        // Position 0 of the photo grid starts the capture; the test writes a small JPEG to the
        // file named by EXTRA_OUTPUT before returning RESULT_OK, since the app reads the photo
        // from there.
        grid.performItemClick(null, 0, 0);
        Intent shot = shadowOf(remark).getNextStartedActivityForResult().intent;
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(remark).receiveResult(shot, Activity.RESULT_OK, null);
        // The grid grows from one item to two once the photo has been read.
        waitFor("photo", () -> grid.getAdapter().getCount() == 2);
        type(remark, R.id.newsay_input, "拜访客户");
        tap(remark, R.id.textTitleRight);
        waitToast("签到成功");
        result(out, remark);
        assertEquals(2, rows(out, R.id.out_sign_lv));

        // its details, and the day's list when the screen opens again
        click((ListView) out.findViewById(R.id.out_sign_lv), 1);
        // Row 1 is the remark entry added second; its details show the remark, the address and one
        // image.
        AttendOutDetailsActivity details = follow(AttendOutDetailsActivity.class);
        assertEquals("拜访客户", text(details, R.id.remark_details));
        assertEquals("黄浦区人民大道", text(details, R.id.address));
        assertEquals(1, ((GridView) details.findViewById(R.id.attendout_img_gridView)).getAdapter().getCount());
        // Reopening from the attend screen lists both of today's entries again.
        tap(attend, R.id.attend_out);
        AttendOutActivity again = follow(AttendOutActivity.class);
        waitFor("today's list", () -> rows(again, R.id.out_sign_lv) == 2);
    }

    /**
     * Presses the latest AlertDialog's positive button, then idles the main looper so its
     * callbacks run before the next check.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the type list and waits for exactly this many types, so every caller also checks the
     * count.
     */
    private AttendSettingsActivity settings(AttendActivity attend, int types) {
        tap(attend, R.id.textTitleRight2);
        AttendSettingsActivity s = follow(AttendSettingsActivity.class);
        waitFor(types + " types", () -> rows(s, R.id.lv_listview) == types);
        return s;
    }

    @Test
    public void settingsOfTimesPlacesAndWifi() throws Exception {
        MainTabActivity main = loginAs("13800000013", "赵六", "secret1");
        AttendActivity attend = openAttend(main);
        waitFor("slots", () -> slots(attend) == 2);

        // the default type gets a place with a 500 m range
        AttendSettingsActivity list = settings(attend, 1);
        click((ListView) list.findViewById(R.id.lv_listview), 0);
        AttendSettingsDetailActivity edit = follow(AttendSettingsDetailActivity.class);
        waitFor("type", () -> text(edit, R.id.group_name).equals("默认考勤"));
        assertTrue(edit.findViewById(R.id.group_name).getHeight() > 0 && edit.findViewById(R.id.check_out_radio_btn6).getHeight() > 0);
        // isAttend_distance turns range checking on; saving without a place or range is refused.
        tap(edit, R.id.isAttend_distance);
        tap(edit, R.id.textTitleRight);
        waitToast("您当前未选择地点或范围");
        // the place: the places near the device (within 200 m), a keyword search in its city, one picked
        at(39.9, 116.4);
        // The place picker opens for a result; only one place lies near the device at this point.
        tap(edit, R.id.change_location);
        GpsActivity gps = forResult(edit, GpsActivity.class);
        ListView places = gps.findViewById(R.id.gps_lv);
        waitFor("nearby", () -> count(places) == 1 && text(places.getAdapter().getView(0, null, places), R.id.gps_item_title).equals("正阳门"));
        // Waits for layout as well, so the row is on screen, not only built by the adapter.
        waitFor("the place's row shown", () -> places.getHeight() > 0 && places.getChildCount() == 1);
        TextView search = gps.findViewById(R.id.gps_et);
        // A two-character keyword is refused with a toast; three characters search and return two
        // places, the first of which is picked.
        search.setText("天安");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitToast("请输入大于两个字符，进行搜索");
        search.setText("天安门");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("found", () -> count(places) == 2);
        click(places, 0);
        tap(gps, R.id.textTitleRight);
        result(edit, gps);
        assertEquals("天安门", text(edit, R.id.change_location));
        tap(edit, R.id.distance);
        ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_distance_picker)).setValue(9);
        // Picker value 9 is shown as 500m once the dialog is confirmed.
        ok();
        assertEquals("500m", text(edit, R.id.distance));
        tap(edit, R.id.textTitleRight);
        waitToast("保存成功！");

        // a new type with a time, Saturday too, and the company WiFi
        AttendSettingsActivity list2 = settings(attend, 1);
        assertEquals("天安门", text(list2, R.id.location));
        tap(list2, R.id.textTitleRight2);
        AttendSettingsDetailActivity add = follow(AttendSettingsDetailActivity.class);
        tap(add, R.id.textTitleRight);
        waitToast("类型名称不能为空");
        type(add, R.id.group_name, "WiFi组");
        // switch1 enables the first time slot; confirming the time dialog unchanged gives the
        // current clock time.
        tap(add, R.id.switch1);
        tap(add, R.id.time1);
        ok();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(add, R.id.time1));
        tap(add, R.id.iswork);
        AttendWorkActivity week = follow(AttendWorkActivity.class);
        // Row 5 of the weekdays adds 星期六 to the five days already set; back returns the choice
        // through result.
        click((ListView) week.findViewById(R.id.lv_listview), 5);
        week.onBackPressed();
        result(add, week);
        assertEquals("星期一,星期二,星期三,星期四,星期五,星期六", text(add, R.id.iswork));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two scan results are offered, and row 0, office, is the one picked as the assertion
        // shows.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("office", "aa:bb:cc:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("guest", "aa:bb:cc:00:00:02", "", -60, 2412)));
        tap(add, R.id.isWifiAttendOut);
        tap(add, R.id.tv_wifiValues);
        AttendSettingsWIFIActivity pickWifi = follow(AttendSettingsWIFIActivity.class);
        click((ListView) pickWifi.findViewById(R.id.lv_listview), 0);
        tap(pickWifi, R.id.textTitleRight2);
        result(add, pickWifi);
        assertEquals("office", text(add, R.id.tv_wifiValues));
        tap(add, R.id.textTitleRight);
        waitToast("保存成功！");

        // both types are listed; the new one is deleted again
        AttendSettingsActivity list3 = settings(attend, 2);
        ListView types = list3.findViewById(R.id.lv_listview);
        // Row 1 is the type just added; its delete view is clicked on a freshly built row, and the
        // list drops back to one type.
        types.getAdapter().getView(1, null, types).findViewById(R.id.ll_settings_del).performClick();
        waitFor("deleted", () -> rows(list3, R.id.lv_listview) == 1);
        // Reopening settings confirms a single type remains.
        settings(attend, 1);

        // signing in checks the range around the place
        at(39.9, 116.4);
        // A cancelled result from the settings screen is delivered so the attend screen reloads
        // its slots.
        shadowOf(attend).receiveResult(new Intent(attend, AttendSettingsActivity.class), Activity.RESULT_CANCELED, null);
        waitFor("reloaded", () -> slots(attend) == 2);
        AttendSignInActivity in = slot(attend, 0);
        // The default type now has 天安门 with a 500m range; the first point is outside it and the
        // second point is inside.
        waitFor("out of range", () -> text(in, R.id.attend_out_tip).equals("您不在签到范围内"));
        at(39.9085, 116.3975);
        waitFor("in range", () -> text(in, R.id.attend_out_tip).equals("您当前位置可以签到"));
    }

    @Test
    public void statisticsOfCompanyAndMine() throws Exception {
        MainTabActivity main = loginAs("13800000014", "钱七", "secret1");
        // uid and token are read once and sent with both posts below.
        String uid = Cfg.loadStr(app, "uid", ""), token = Cfg.loadStr(app, "tokens", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // a day's 上班 and an outside visit, as the sign-in screens send them
        post("/app/attend/a/data.php", "flag", "3", "aflag", "1", "time", today, "address", "116.4,39.9,东城区正义路", "uid", uid, "token", token);
        // Like the line above, the address value lists longitude, latitude and then a place text,
        // matching the order at takes them in reverse.
        post("/app/attend/a/data.php", "flag", "5", "adate", today, "address", "121.47,31.23,南京东路", "remark", "", "uid", uid, "token", token);
        AttendActivity attend = openAttend(main);
        tap(attend, R.id.attend_statistic);
        AttendStatisticActivity stat = follow(AttendStatisticActivity.class);

        // 公司: 1 of 1 signed in today; the grid opens each item's people
        waitFor("company", () -> text(stat, R.id.statistic_comp_num).equals("1/1"));
        // One of one people signed today; grid item 0 lists them, item 1 has none and shows a
        // toast.
        GridView comp = stat.findViewById(R.id.statistic_comp_gv);
        comp.performItemClick(null, 0, 0);
        AttendStatisticDetailsActivity signed = follow(AttendStatisticDetailsActivity.class);
        assertEquals("已签到", text(signed, R.id.textTitleName));
        assertEquals(1, rows(signed, R.id.lv_listview));
        comp.performItemClick(null, 1, 1);
        waitToast("没有人员");
        // The left arrow moves to the previous day, where nobody signed.
        tap(stat, R.id.statistic_comp_left);
        waitFor("yesterday", () -> text(stat, R.id.statistic_comp_num).equals("0/1"));

        // 我的: this month's days and outside visits
        tap(stat, R.id.attend_statistic_mine);
        waitFor("mine", () -> text(stat, R.id.statistic_mine_type).equals("考勤类型:默认考勤"));
        GridView mine = stat.findViewById(R.id.statistic_mine_gv);
        // My view has four summary items and four list rows; item 3 opens the outside visits, one
        // today.
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals(4, ((ListView) stat.findViewById(R.id.statistic_mine_list)).getAdapter().getCount());
        mine.performItemClick(null, 3, 3);
        AttendStatisticDetailsActivity visits = follow(AttendStatisticDetailsActivity.class);
        assertEquals("外勤", text(visits, R.id.textTitleName));
        assertEquals(1, rows(visits, R.id.lv_listview));

        // 考勤报表 page
        tap(stat, R.id.textTitleRight2);
        WebActivity web = follow(WebActivity.class);
        String page = shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl();
        // url is the base address; the report link carries token, uid and eid as query parameters
        // in this order.
        assertEquals(url + "/app/attend_queryv1/p/index.php?token=" + token + "&uid=" + uid + "&eid=" + Cfg.loadStr(app, "eid", ""), page);
        String html = new String(new URL(page).openStream().readAllBytes(), "UTF-8");
        // The page must show the user's row with the company and today's date, and the outside
        // visit.
        assertEquals(true, html.contains("<td>钱七</td><td>测试公司</td><td>" + today) && html.contains("外勤"));
    }
}
