/*
 * Drives the business-card scanner through a full round trip in Robolectric. A logged-in user
 * opens the scanner from the main tabs, and a fake camera is registered so that the capture intent
 * resolves. takePicture answers each capture by writing a PNG to the requested output URI and
 * returning RESULT_OK. The test first points the recognition URL at a closed port to check the
 * upload-error toast, then at the test server. It then fills the blank form, saves it, reopens and
 * edits the card, and finally deletes it, checking the list after each step.
 */
package com.alvino.ui.content;

import static com.alvino.ui.content.AppStoreTest.lists;
import static com.alvino.ui.content.AppStoreTest.row;
import static com.alvino.ui.content.AppStoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.utils.Cfg;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class CamCardTest extends AppTest {

    /** Taps the camera, and the camera app writes a card picture where it was asked to. */
    private void takePicture(CamCardActivity cards) throws Exception {
        tap(cards, R.id.textTitleRight2);
        // The title button starts the capture, but other activities may already be queued as
        // started, so intents are taken one by one until the ACTION_IMAGE_CAPTURE one turns up.
        Intent capture = shadowOf(app).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()))
            capture = shadowOf(app).getNextStartedActivity();
        // The scanner chooses where the photo must go through EXTRA_OUTPUT, as a real camera app
        // would be told.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // A real 200 by 120 PNG is written so that whatever the scanner reads back from that
            // path is a decodable image.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The result carries no data intent, so the picture reaches the scanner only through the
        // file written above.
        shadowOf(cards).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void scanFillSaveEditAndDeleteACard() throws Exception {
        MainTabActivity main = loginAs("13800000501", "张三", "secret1");
        // External storage is reported mounted for the rest of the test, before the scanner is
        // opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Without an activity that resolves ACTION_IMAGE_CAPTURE, the package manager would report
        // no camera; this fake entry makes the capture intent resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        FavorBean entry = new FavorBean();
        entry.setAid("10");
        entry.setAname("名片扫描");
        entry.setCode_type("1");
        entry.setPath_url("card_scan");
        entry.setTid("1001");
        // The entry's path_url of card_scan is what makes IntentApp start the scanner, which
        // follow then picks up.
        main.IntentApp(entry, "type1", "名片扫描", 1);
        CamCardActivity cards = follow(CamCardActivity.class);

        // 读名片的服务没有应答
        Cfg.saveStr(app, "camcard_url", "http://127.0.0.1:1/hanvon/bcard/query");
        // Port 1 on the loopback refuses connections, so the picture's upload fails and only the
        // generic error toast appears.
        takePicture(cards);
        waitToast(app.getString(R.string.err_msg_upload));

        // With the query path on the test server, the next capture is recognised and the info form
        // opens.
        Cfg.saveStr(app, "camcard_url", url + "/hanvon/bcard/query");
        takePicture(cards);
        CamCardInfoActivity info = follow(CamCardInfoActivity.class);
        View qq = info.findViewById(R.id.et_camcard_qq);
        waitFor("the last field laid out", () -> qq.getHeight() > 0); // the form scrolls
        // Recognition of the blank image must leave the name field empty.
        assertEquals("", ((TextView) info.findViewById(R.id.et_camcard_name)).getText().toString());
        type(info, R.id.et_camcard_name, "王五");
        type(info, R.id.et_camcard_company, "远航贸易");
        type(info, R.id.et_camcard_phone, "010-88886666");
        tap(info, R.id.textTitleRight);
        // Saving goes through a popup menu, and its first item is the save that the toast
        // confirms.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_camcard_item1).performClick();
        waitToast("保存成功");

        // A newly opened list loads the cards again, so the saved card is read back rather than
        // kept from the earlier screen.
        cards = open(CamCardActivity.class);
        AdapterView<?> list = lists(cards, R.id.lv_listview, 1).get(0);
        assertEquals("王五", text(row(list, 0), R.id.tv_camcrad_name));
        list.performItemClick(null, 0, 0);
        info = follow(CamCardInfoActivity.class);
        assertEquals("010-88886666", ((TextView) info.findViewById(R.id.et_camcard_phone)).getText().toString());
        // The first tap on the title button puts the form into editing and the second submits it,
        // so the company change has to come between them.
        tap(info, R.id.textTitleRight);
        type(info, R.id.et_camcard_company, "远航贸易有限公司");
        tap(info, R.id.textTitleRight);
        waitToast("修改成功");

        cards = open(CamCardActivity.class);
        list = lists(cards, R.id.lv_listview, 1).get(0);
        assertEquals("远航贸易有限公司", text(row(list, 0), R.id.tv_camcrad_company));
        row(list, 0).findViewById(R.id.ll_del).performClick();
        lists(cards, R.id.lv_listview, 0);
        // With no cards left, a fresh scanner hides the list view entirely (GONE) instead of
        // showing it empty.
        CamCardActivity again = open(CamCardActivity.class);
        waitFor("no cards", () -> again.findViewById(R.id.lv_listview).getVisibility() == android.view.View.GONE);
    }
}
