/*
 * Drives the app's tool screens end to end under Robolectric, using the Screens base's helpers to
 * log in, tap, follow started screens and wait for toasts and dialogs against the app's HTTP
 * server. The QR test draws the user's card, decodes the drawn bitmap with ZXing, and feeds that
 * text and three other scanned texts to the capture screen to check where each kind of result
 * leads. The other tests pick files up to the nine-item limit, download attachments with progress
 * and a renamed second copy, save a viewed picture, and record and play video with a shadowed
 * camera. Each test first logs in with its own phone number.
 */
package com.alvino.ui.tool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.model.UserBean;
import com.alvino.tool.zxing.EncodingHandler;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.EmailWriteActivity;
import com.alvino.ui.content.Screens;
import com.alvino.ui.gapp.QRCaptureActivity;
import com.alvino.ui.gapp.QRDetailActivity;
import com.alvino.ui.gapp.QRShowActivity;
import com.alvino.utils.Cfg;
import com.gartelio.utils.FileUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

public class ToolsTest extends Screens {

    /** What a scanner reads from the picture. */
    private static Result decode(Bitmap b) throws Exception {
        // The pixels are read row by row with a stride equal to the width, so the 40x30 case would
        // fill 1200 ints. HybridBinarizer turns their luminance into black and white for the
        // reader, and decode throws when it finds no code, which fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
    }

    /** The scan screen as the today tab opens it; under the host its camera gives no frame. */
    private QRCaptureActivity capture(MainTabActivity main) {
        tap(main, R.id.app_shot);
        return follow(QRCaptureActivity.class);
    }

    /**
     * The result carries only text and the QR format, with no raw bytes or points, so handleDecode
     * can be exercised without a camera frame.
     */
    private static Result code(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void showsMyCardAsQrCodeAndHandlesScannedCodes() throws Exception {
        MainTabActivity main = loginAs("13800000041", "周八", "secret1");
        String uid = Cfg.loadStr(app, "uid", "");
        // The uid saved at login goes into the bean, so the card encodes the logged-in user;
        // fastjson accepts the single-quoted JSON.
        UserBean me = JSON.parseObject("{'uid':'" + uid + "','name':'周八','sign':'加油','dname':'测试公司','pname':'管理员',"
                + "'birth':'','phone':'13800000041','email':'','tel_work':'','nname':''}", UserBean.class);
        // Flag 10 together with the contactData extra is what this screen is opened with to show a
        // card; the title is built from the bean's name.
        QRShowActivity show = open(QRShowActivity.class, new Intent(app, QRShowActivity.class).putExtra("flag", 10)
                .putExtra("contactData", me));
        assertEquals("周八的二维码名片", text(show, R.id.textTitleName));
        View screen = show.findViewById(android.R.id.content);
        // Waits for layout to place the name text below the code and still inside the content
        // view, so the whole card fits on one screen.
        waitFor("the card's words under its code on screen", () -> show.findViewById(R.id.tv_gapp_look_qr_name).getBottom() > 0
                && show.findViewById(R.id.tv_gapp_look_qr_name).getBottom() <= screen.getHeight());
        // Decoding the bitmap actually drawn proves the image is a readable code, and its text has
        // to start with the uid followed by the card marker.
        Result card = decode(((BitmapDrawable) ((ImageView) show.findViewById(R.id.look_qr_iv)).getDrawable()).getBitmap());
        assertTrue(card.getText().startsWith(uid + "|ExampleCorp_PersonBusinessCard"));

        QRCaptureActivity capture = capture(main);
        // A card scan must start the contact screen with the uid and name taken from the card, and
        // close the scanner.
        capture.handleDecode(card);
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(uid, contact.getStringExtra("uid"));
        assertEquals("周八", contact.getStringExtra("name"));
        assertTrue(capture.isFinishing());

        // A web address is not opened directly: a dialog ending with the address asks first, and
        // only confirming it starts ACTION_VIEW with that address.
        capture(main).handleDecode(code("http://127.0.0.1:8080/app/help/p/index.php?id=1"));
        assertTrue(dialog().endsWith("http://127.0.0.1:8080/app/help/p/index.php?id=1"));
        confirm(dialog());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:8080/app/help/p/index.php?id=1", web.getDataString());
        // Plain text is shown in a result dialog, and confirming it leaves the text as a toast.
        capture(main).handleDecode(code("会议室 302"));
        confirm("扫描结果\n会议室 302");
        waitToast("会议室 302");
        // Pipe-separated text with three fields opens the detail form: here "7" goes out as did
        // and "12" as gapp_id.
        capture(main).handleDecode(code("7|12|ExampleCorp"));
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(QRDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("7", form.getStringExtra("did"));
        assertEquals("12", form.getStringExtra("gapp_id"));
    }

    @Test
    public void picksFilesFromFoldersUpToTheLimit() throws Exception {
        MainTabActivity main = loginAs("13800000042", "吴九", "secret1");
        // Ten one-byte files, one more than the picker allows.
        File folder = new File(Environment.getExternalStorageDirectory(), "资料");
        folder.mkdirs();
        for (int i = 0; i < 10; i++) Files.write(new File(folder, "表" + i + ".txt").toPath(), new byte[]{1});
        EmailWriteActivity w = open(EmailWriteActivity.class, new Intent(app, EmailWriteActivity.class)
                .putExtra("chooseintent", 2).putExtra("user_id", Cfg.loadStr(app, "uid", "")).putExtra("user_name", "吴九"));
        // The attach button opens a popup whose file entry starts the file manager for a result.
        tap(w, R.id.btn_email_addfile);
        popup(R.id.file_add).performClick();
        FileManagerActivity fm = forResult(w, FileManagerActivity.class);
        ListView files = fm.getListView();
        // Opening the folder row moves the path label to it; row 1 of the new listing then holds
        // the parent path, which is the way back up.
        click(files, row(files, folder.getPath()));
        assertEquals(folder.getPath(), text(fm, R.id.mPath));
        assertEquals(folder.getParent(), files.getAdapter().getItem(1));
        // All ten are clicked, so the tenth is refused with the limit toast and the counter stays
        // at 9/9.
        for (int i = 0; i < 10; i++) click(files, row(files, new File(folder, "表" + i + ".txt").getPath()));
        waitToast("最多只能选9项");
        assertEquals("完成(9/9)", text(fm, R.id.textTitleRight2));
        // Going up to the parent keeps the choices, since finishing there still returns nine
        // attachments.
        click(files, 1);
        assertEquals(folder.getParent(), text(fm, R.id.mPath));
        tap(fm, R.id.textTitleRight2);
        result(w, fm);
        assertEquals("9个附件", text(w, R.id.attachTxt));
    }

    /**
     * Linear search for the row whose adapter item equals the path string; there is no bound, so
     * the path has to be listed.
     */
    private static int row(ListView l, String path) {
        int at = 0;
        while (!path.equals(l.getAdapter().getItem(at))) at++;
        return at;
    }

    @Test
    public void downloadsWithProgressAndViewsAndSavesPictures() throws Exception {
        MainTabActivity main = loginAs("13800000043", "郑十", "secret1");
        // The uid and token saved at login sign the direct server calls below.
        String uid = Cfg.loadStr(app, "uid", ""), token = Cfg.loadStr(app, "tokens", "");
        // A blank 40x30 bitmap compressed to PNG gives real image bytes for upload and for the
        // checksum compared at the end.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        upload("/app/knowledge_center/a/add.php", "合影.png", png.toByteArray(), "uid", uid, "token", token,
                "flag", "2", "ctype", "2", "pid", "0", "mtitle", "相册");
        upload("/app/knowledge_center/a/add.php", "周报.txt", Files.readAllBytes(doc.toPath()), "uid", uid, "token", token,
                "flag", "2", "ctype", "2", "pid", "0", "mtitle", "周报");
        // Item 0 of the listing is the picture and item 1 the text file, so both lookups rely on
        // the listing keeping upload order; file_info is itself a JSON string of FileBean entries.
        List<FileBean> kept = JSON.parseArray(post("/app/knowledge_center/a/data.php", "uid", uid, "token", token,
                "flag", "loadlist", "ktype", "2", "pid", "0").getJSONArray("cdata").getJSONObject(0).getString("file_info"), FileBean.class);
        List<FileBean> report = JSON.parseArray(post("/app/knowledge_center/a/data.php", "uid", uid, "token", token,
                "flag", "loadlist", "ktype", "2", "pid", "0").getJSONArray("cdata").getJSONObject(1).getString("file_info"), FileBean.class);
        FileBean photo = kept.get(0), txt = report.get(0);

        // A first download ends with the bar at its maximum, the 100% label, a toast and a view
        // intent for the file in the download folder.
        main.attachshow(txt, "down");
        DownloadActivity down = follow(DownloadActivity.class);
        waitFor("download", down::isFinishing);
        ProgressBar bar = (ProgressBar) down.findViewById(R.id.down_pb);
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("已下载100%", text(down, R.id.tv));
        waitToast("文件已下载");
        assertEquals(new File(FileUtil.getDownPath(), "周报.txt").getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        // The file already exists, so the app asks before downloading again, and the second copy
        // is saved under a "-1" name rather than over the first.
        main.attachshow(txt, "down");
        confirm("该文件已下载，是否重新下载？");
        down = follow(DownloadActivity.class);
        waitFor("second download", down::isFinishing);
        assertEquals("本周完成邮件模块", new String(Files.readAllBytes(new File(FileUtil.getDownPath(), "周报-1.txt").toPath()), UTF_8));
        // A real path for a file the server does not have must end in the address-error toast.
        txt.setFile_real_path(url + "/files/999/none.txt");
        txt.setFile_name("none.txt");
        main.attachshow(txt, "down");
        down = follow(DownloadActivity.class);
        waitToast("下载地址错误");

        // Two files are passed with index 1, yet the pager holds one page: only the picture is
        // paged, not the text file.
        main.ShowPic(java.util.Arrays.asList(report.get(0), photo), 1);
        ImageActivity viewer = follow(ImageActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gestureimage_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // Long-pressing the picture offers saving; the saved file's MD5 must equal the one the
        // server reported.
        pager.getChildAt(0).findViewById(R.id.gestureimageview).performLongClick();
        popup(R.id.pop_file_download).performClick();
        File saved = new File(FileUtil.getDownPath(), "合影.png");
        waitToast("图片已保存到\"" + saved.getPath() + "\"");
        assertEquals(photo.getFile_md5(), com.alvino.utils.MD5Util.fileMD5(saved.getPath()));
    }

    @Test
    public void recordsAVideoAndPlaysOne() throws Exception {
        // With no camera registered yet, the first record tap can only fail with the camera or
        // audio toast.
        loginAs("13800000044", "冯一", "secret1");
        VideoRecorderActivity rec = open(VideoRecorderActivity.class);
        tap(rec, R.id.video_record);
        waitToast("无法打开相机或录音");
        // Registers camera 0 and a low-quality camcorder profile so the recorder can be set up
        // under the shadows.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(0, 1, 2, 3, 4, 5, 6, 7, 176, 144, 8, 9));
        SurfaceHolder holder = ((SurfaceView) rec.findViewById(R.id.video_preview)).getHolder();
        // Calls surfaceCreated on every callback the preview registered, as the system does when
        // the surface appears; recording is tried only after that.
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) rec.findViewById(R.id.video_preview)).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(holder);
        // The first tap starts recording and relabels the button; the second stops and returns
        // RESULT_OK with the .mp4 path.
        tap(rec, R.id.video_record);
        assertEquals("完成", text(rec, R.id.video_record));
        tap(rec, R.id.video_record);
        Intent video = shadowOf(rec).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertTrue(video.getStringExtra("path").endsWith(".mp4"));

        String path = url + "/files/1/a.mp4";
        // The player must hand the path extra to its VideoView unchanged.
        VideoPlayActivity play = open(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("path", path));
        assertEquals(path, shadowOf((VideoView) play.findViewById(R.id.video_view)).getVideoPath());
    }
}
