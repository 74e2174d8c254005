package com.alvino.ui.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.ui.activity.MainTabActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps shared by the mail, knowledge base and tools tests: screens started for a result, dialogs, popups, a file on the SD card. */
public abstract class Screens extends AppTest {
    protected IntentForResult req;
    protected File doc;

    @Before
    public void sdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        doc = new File(Environment.getExternalStorageDirectory(), "周报.txt");
        Files.write(doc.toPath(), "本周完成邮件模块".getBytes(UTF_8));
    }

    /** A request with one file part (file0), as the app uploads files (multipart); the answer as JSON. */
    protected static JSONObject upload(String path, String file, byte[] data, String... kv) throws IOException {
        String b = "----upload";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < kv.length; i += 2)
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(UTF_8));
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file0\"; filename=\"" + file + "\"\r\n\r\n").getBytes(UTF_8));
        out.write(data);
        out.write(("\r\n--" + b + "--\r\n").getBytes(UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(out.toByteArray());
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** Opens a module as its workbench entry does. */
    protected static void openApp(MainTabActivity main, String aid, String name, String path) {
        FavorBean app = new FavorBean();
        app.setAid(aid);
        app.setAname(name);
        app.setTid("1001");
        app.setCode_type("1");
        app.setPath_url(path);
        main.IntentApp(app, "", "", 0);
    }

    /** Waits until the caller starts this screen for a result. */
    protected void request(Activity caller, Class<?> cls) {
        waitFor(cls.getSimpleName(), () -> (req = shadowOf(caller).getNextStartedActivityForResult()) != null
                && req.intent.getComponent().getClassName().equals(cls.getName()));
    }

    /** The screen the caller started for a result, opened as the system would. */
    protected <T extends Activity> T forResult(Activity caller, Class<T> cls) {
        request(caller, cls);
        return open(cls, req.intent);
    }

    /** Hands the finished screen's result back to its caller. */
    protected void result(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    protected static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title)).getText().toString();
    }

    protected static void confirm(String title) {
        assertEquals(title, dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
    }

    protected View popup(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows of a list, its header rows left out. */
    protected static int count(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    /** Taps row i of a list (its header rows not counted). */
    protected static void click(AdapterView<?> l, int i) {
        int at = i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
        l.performItemClick(null, at, l.getAdapter().getItemId(at));
    }
}
