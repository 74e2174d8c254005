/*
 * Drives the footprint screens under Robolectric against the server at the inherited url. One test
 * records a day's track three ways: by the toggle, by a hand-marked point, and through the
 * location service that takes over once the screen is destroyed, counting the day's points on the
 * server after each step. One queries footprints in each scope and opens a day, and one checks the
 * location picker and viewer. Helpers set the GPS last-known fix the app reads, take the intent a
 * workbench entry starts, and confirm the latest dialog. Each test logs in first, so the uid and
 * token saved in Cfg can sign the direct requests.
 */
package com.alvino.ui.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.alvino.R;
import com.alvino.service.LocationService;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.gapp.GpsActivity;
import com.alvino.ui.gapp.GpsLookActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TraceTest extends Screens {

    /**
     * Sets the shadow LocationManager's last-known GPS fix, stamped with the current time. Later
     * reads of the last-known GPS location get this point until the next call.
     */
    private void at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The intent a workbench entry with this path starts. */
    private Intent entry(MainTabActivity main, String path) {
        // Opens the workbench app with this path, then takes the intent the shadow application
        // recorded as started next. Callers build the activity from it themselves.
        openApp(main, "11", "足迹", path);
        return shadowOf(app).getNextStartedActivity();
    }

    private String today() {
        // Uses the same yyyy-MM-dd form as the day parameter of the points query, in the default
        // locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The day's points of the logged-in user, as the 足迹 screen loads them. */
    private int points(String day) {
        // Reads the day's points straight from the server with flag 3, signed with the uid and
        // tokens that Cfg holds from the login. The size of the returned JSON array is the count,
        // so an empty array counts as zero.
        try (java.io.InputStream in = new URL(url + "/app/foot/a/data.php?flag=3&day=" + day + "&uid="
                + Cfg.loadStr(app, "uid", "") + "&token=" + Cfg.loadStr(app, "tokens", "")).openStream()) {
            return JSON.parseArray(new String(in.readAllBytes(), "UTF-8")).size();
        } catch (java.io.IOException e) {
            // An I/O failure fails the test instead of counting as no points.
            throw new AssertionError(e);
        }
    }

    private static void ok() {
        // A dialog must be showing. Idling the main looper after the click runs the handlers and
        // posted work before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordTheDaysTrackWithTheLocationService() throws Exception {
        MainTabActivity main = loginAs("13800000021", "孙八", "secret1");
        at(39.9, 116.4);
        // setup runs create, start and resume, so the screen's first requests go out here.
        ActivityController<TraceActivity> c = Robolectric.buildActivity(TraceActivity.class, entry(main, "foot")).setup();
        TraceActivity trace = c.get();
        waitToast("开启定位,留下足迹");
        requestsAnswered(); // the interval read: its answer would start the location again
        tap(trace, R.id.mytrace_tog);
        // Turning the toggle on must store exactly one point, at the fix set above.
        waitFor("first point", () -> points(today()) == 1);

        // 每 1 分钟定位 (admin): saved for the company
        tap(trace, R.id.mytrace_set);
        // Item 0 of the interval dialog is the choice later read back as "1" from the flag 6
        // settings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ok();
        waitToast("设置成功");
        assertEquals("1", post("/app/foot/a/data.php", "flag", "6", "uid", Cfg.loadStr(app, "uid", ""),
                "token", Cfg.loadStr(app, "tokens", "")).getString("time"));

        // a point marked by hand
        at(39.91, 116.41);
        // The fix moved first, so the hand-marked point is a new position and the count goes from
        // 1 to 2.
        tap(trace, R.id.mytrace_hand);
        waitToast("踩了一脚!");
        assertEquals(2, points(today()));

        // leaving the screen hands tracking to the location service, which keeps adding points
        c.pause().stop().destroy();
        // The shadow queues started services in order. Entries without a time extra are skipped
        // until the handoff intent appears.
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.hasExtra("time")) service = shadowOf(app).getNextStartedService(); // not the today tab's start
        assertEquals(1, service.getIntExtra("time", 0));
        at(39.92, 116.42);
        // The service is run by hand from the handed-over intent: create, then one start command
        // with flags 0 and start id 1. It must store a third point at the moved fix.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        waitFor("service point", () -> points(today()) == 3);
    }

    /**
     * The pull-to-refresh view wraps the ListView that holds the adapter rows.
     */
    private static ListView list(TraceQueryActivity q) {
        return ((PullToRefreshListView) q.findViewById(R.id.query_traceinfo_plistview)).getRefreshableView();
    }

    private static int rows(TraceQueryActivity q) {
        return count(list(q));
    }

    @Test
    public void queryFootprintsAndTheirDetail() throws Exception {
        MainTabActivity main = loginAs("13800000022", "周九", "secret1");
        // Seconds since the epoch, as create_time and update_time take them. One point is posted
        // at now and one 86400 seconds earlier, so two separate days exist.
        long now = System.currentTimeMillis() / 1000;
        for (long t : new long[]{now, now - 86400})
            post("/app/foot/a/data.php", "flag", "1", "create_time", "" + t, "update_time", "" + t, "lng", "116.4", "lat", "39.9",
                    "location", "正义路", "uid", Cfg.loadStr(app, "uid", ""), "token", Cfg.loadStr(app, "tokens", ""));
        TraceActivity trace = open(TraceActivity.class, entry(main, "foot"));
        tap(trace, R.id.mytrace_query);
        TraceQueryActivity q = follow(TraceQueryActivity.class);
        // One row for each day.
        waitFor("my two days", () -> rows(q) == 2);

        // an admin may pick the scope: everyone
        waitFor("scope picker", () -> text(q, R.id.textTitleRight2).equals("选择类型"));
        tap(q, R.id.textTitleRight2);
        // Picks the all-footprints scope from the popup, and the title changes to match.
        popup(R.id.pw_all_foot).performClick();
        assertEquals("全部足迹查询", text(q, R.id.textTitleName));
        waitFor("everyone's", () -> rows(q) == 2);
        type(q, R.id.query_traceinfo_search, "没有这个人");
        waitFor("no match", () -> rows(q) == 0);
        type(q, R.id.query_traceinfo_search, "周九");
        waitFor("match", () -> rows(q) == 2);
        // Called directly with a null view. A pull-up after the two rows gets the no-more-data
        // toast.
        q.onPullUpToRefresh(null);
        waitToast("亲~没有更多数据了!");

        // a day's footprints
        click(list(q), 1);
        TraceActivity day = follow(TraceActivity.class);
        assertEquals("周九的足迹", text(day, R.id.mytrace_foot));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date((now - 86400) * 1000)), text(day, R.id.mytrace_time));

        // the department's, as its workbench entry opens it; a failed request
        TraceQueryActivity dept = open(TraceQueryActivity.class, entry(main, "foot_dept"));
        waitFor("department's", () -> rows(dept) == 2);
        // With the saved token replaced, the next load fails and the screen shows the upload error
        // string.
        Cfg.saveStr(app, "tokens", "expired");
        open(TraceActivity.class, entry(main, "foot"));
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void gpsPickAndLookAskAMapsSearch() throws Exception {
        loginAs("13800000023", "吴十", "secret1");
        // a form's location field: the places around its saved point, from the map web service's stand-in
        ActivityController<GpsActivity> pick = Robolectric.buildActivity(GpsActivity.class, new Intent().putExtra("state", 1)
                .putExtra("col_id", "11|0|c1|地点|1").putExtra("LanLon", "116.397,39.909")).setup();
        // The LanLon extra gives longitude before latitude. setup has already sent the search for
        // nearby places.
        GpsActivity gps = pick.get();
        waitFor("places around", () -> count((ListView) gps.findViewById(R.id.gps_lv)) == 1);
        tap(gps, R.id.textTitleRight);
        // The result joins the chosen place's longitude and latitude with a comma and adds its
        // name after a bar.
        assertEquals("116.397477,39.908692|天安门", shadowOf(gps).getResultIntent().getStringExtra("data"));
        pick.pause().stop().destroy();

        // the saved point on the map: once the map web service names it, the map zooms in on it (no 没有搜索到相关数据)
        ActivityController<GpsLookActivity> look = Robolectric.buildActivity(GpsLookActivity.class,
                new Intent().putExtra("LanLon", "116.397,39.909")).setup();
        assertEquals("查看位置", text(look.get(), R.id.textTitleName));
        AMap map = ((MapView) look.get().findViewById(R.id.lookgps_map)).getMap();
        // Zoom 15 on the AMap camera shows that the search answer was applied to the map.
        waitFor("the place shown", () -> map.getCameraPosition().zoom == 15);
        // No toast at all may have appeared, which rules out the not-found message.
        assertEquals(null, toast());
        look.pause().stop().destroy();
    }
}
