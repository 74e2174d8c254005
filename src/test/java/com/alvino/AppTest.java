package com.alvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import com.alvino.alipay.ToadyAlipayDialogActivity;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.database.CryptonymSQLiteOpenHelper;
import com.alvino.database.RealNameSQLiteOpenHelper;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.ContactsHelper;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Runs the app under Robolectric against the office server stand-in, started where the app's
 * settings point (text_login_url, text_download_version: this machine's port 8080), and its proxy
 * for the outside hosts on port 8443, which the JVM's proxy settings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static String url;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        officeserver.Main.start(8080);
        officeserver.Proxy.start(8443);
        url = "http://127.0.0.1:8080";
    }

    @AfterClass
    public static void stopServer() throws IOException {
        officeserver.Main.stop();
        officeserver.Proxy.stop();
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Robolectric keeps the app's classes from one test (and test class) to the next. The requests
     * still under way are answered within the test that sent them (not in the next one), then what
     * a new process starts without is reset: caches and databases kept on an earlier test's files
     * and context, the activity stack, the progress dialog, the phone contacts with their loading flag.
     */
    @After
    public void resetSingletons() throws Exception {
        requestsAnswered();
        // the chat list's refresh timer would post into a later test (a process's end stops it)
        for (Activity a : new ArrayList<>(ReflectionHelpers.<List<Activity>>getStaticField(AppManager.class, "activityStack")))
            if (a instanceof FragmentActivity) stopTimers(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        for (Class<?> c : new Class<?>[]{ACache.class, DialogUtil.class, ContactsHelper.class, AppManager.class,
                ChangyongSQLiteOpenHelper.class, CryptonymSQLiteOpenHelper.class, RealNameSQLiteOpenHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                if (f.get(null) instanceof Collection) ((Collection<?>) f.get(null)).clear();
                else f.set(null, null);
            }
        }
    }

    private static void stopTimers(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ListFragment) ((Timer) ReflectionHelpers.getField(f, "timer")).cancel();
            if (f.isAdded()) stopTimers(f.getChildFragmentManager().getFragments());
        }
    }

    /** Waits (the clock standing) until the requests under way are answered. */
    protected static void requestsAnswered() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (String name : new String[]{"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
            Field e = HttpTask.class.getDeclaredField(name);
            e.setAccessible(true);
            ThreadPoolExecutor pool = ((PriorityExecutor) e.get(null)).getThreadPoolExecutor();
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (its clock moving on) until the condition holds; HTTP answers come from other
     * threads. A condition that can't be read yet (its view or dialog not there yet) is not met yet.
     */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RuntimeException notYet = null;
            try {
                if (done.getAsBoolean()) return;
            } catch (RuntimeException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what, notYet);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().windowFocusChanged(true).get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Waits until the app starts an activity of this class, then opens it as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName()))
                i = shadowOf(app).getNextStartedActivity();
            next[0] = i;
            return i != null;
        });
        return open(cls, next[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text, shown since the last one waited for. */
    protected static void waitToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** A request to the stand-in as the app sends it (form body); the answer as JSON. */
    protected static JSONObject post(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * From the app's start: registers an account with a company, then splash, login with it and
     * the main tabs (the first-run guide already seen) with the trial reminder closed. Returns the main screen.
     */
    protected MainTabActivity loginAs(String phone, String name, String password) throws IOException {
        signIn(phone, name, password);
        return mainTabs();
    }

    /** As loginAs up to the tap on login; its answer then starts the main screen (not opened here). */
    protected void signIn(String phone, String name, String password) throws IOException {
        register(phone, name, password, "测试公司");
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, password);
        tap(login, R.id.btn_Login_Submit);
    }

    /** The main tabs a login opened, and over them the trial reminder, closed with 我知道了. */
    protected MainTabActivity mainTabs() {
        MainTabActivity main = follow(MainTabActivity.class);
        ToadyAlipayDialogActivity reminder = follow(ToadyAlipayDialogActivity.class);
        TextView iknow = (TextView) ((ViewGroup) reminder.findViewById(R.id.content_dialog)).getChildAt(3);
        assertEquals("我知道了", iknow.getText().toString());
        iknow.performClick();
        assertTrue(reminder.isFinishing());
        return main;
    }

    /** The code the stand-in texted to this phone for purpose (reg, findpass, wallet). */
    protected static String smsCode(String purpose, String phone) {
        Map<String, String> codes = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(officeserver.Main.class, "db"), "codes");
        return codes.get(purpose + phone);
    }

    /** Registers an activated user with a company on the stand-in, as RegMsg/RegComp do; returns its uid. */
    protected static String register(String phone, String name, String password, String company) throws IOException {
        String uid = post("/app/reg/a/reg.php", "phone", phone, "name", name, "password", password).getString("uid");
        post("/app/reg/a/reg.php", "flag", "3", "uid", uid, "phone", phone);
        post("/app/reg/a/reg.php", "flag", "1", "uid", uid, "code", smsCode("reg", phone));
        post("/app/reg/a/reg.php", "flag", "2", "uid", uid, "ename", company, "type", "0", "location", "北京");
        return uid;
    }
}
