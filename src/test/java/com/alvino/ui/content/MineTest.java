/*
 * UI tests for the me tab and settings cover showing and editing the profile with validation and
 * an avatar that is picked and cropped, help guides and feedback, about, site link and cache
 * clearing, leaving the company, and interface settings that retitle the app. These tests extend
 * AppTest directly, so they define their own text and tapShown and take confirm and dialog from
 * StartTest. Failures are forced by pointing regUrl or host at an unreachable local port, and the
 * real url is put back before the retry.
 */
package com.alvino.ui.content;

import static com.alvino.ui.activity.StartTest.confirm;
import static com.alvino.ui.activity.StartTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row that must be on screen (not hidden by the app's switches). */
    static void tapShown(Activity a, int id) {
        // isShown fails when the view or any parent is hidden, so an entry turned off by a switch
        // fails the test instead of being tapped unseen.
        assertTrue(a.findViewById(id).isShown());
        tap(a, id);
    }

    /** Logs in and shows the me tab. */
    private MainTabActivity mine(String phone) throws IOException {
        MainTabActivity main = loginAs(phone, "周九", "secret9");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        return main;
    }

    private MoreSettingActivity settings(String phone) throws IOException {
        tap(mine(phone), R.id.my_moresetting);
        return follow(MoreSettingActivity.class);
    }

    /** Hands the activity's last request for a result the answer another app would give. */
    private static Intent answer(Activity a, Intent data) {
        // getNextStartedActivityForResult takes the request off the queue, so each call answers
        // the next pending one in order.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked.intent;
    }

    @Test
    public void meTabSharesAndEditsProfileWithAvatar() throws Exception {
        MainTabActivity main = mine("13800000301");
        assertEquals("周九", text(main, R.id.tv_cont_name));
        // The default signature for a user who never set one.
        assertEquals("这个人很懒，什么都没留下", text(main, R.id.tv_cont_sign));
        waitFor("更多设置 laid out", () -> main.findViewById(R.id.my_moresetting).getHeight() > 0); // the tab scrolls: its last row has room
        ImageView avatar = main.findViewById(R.id.iv_cont_avatar);
        waitFor("the default avatar", () -> avatar.getDrawable() != null); // served by the stand-in for a new user
        waitFor("todo title", () -> "暂无待办".equals(text(main, R.id.tv_cont_xiaozhuo)));
        tap(main, R.id.my_weixin);
        // With no WeChat app installed, the share entry shows this toast.
        waitToast("未安装微信");

        tap(main, R.id.my_selfinfo);
        MineChangeInfoActivity info = follow(MineChangeInfoActivity.class);
        assertEquals("13800000301", text(info, R.id.tv_ginfo_phone));
        assertTrue(info.findViewById(R.id.tv_ginfo_phone).getHeight() > 0);
        // Each row holds name, email, work phone and the expected toast: an empty name fails
        // first, then an email such as "zj@" with no domain, then a too-short phone with a valid
        // email.
        String[][] wrong = {{"", "", "", app.getString(R.string.err_msg4)}, {"周久", "zj@", "", "输入电子邮件格式有误"},
                {"周久", "zj@example.com", "010-1", "输入电话号码格式有误"}};
        for (String[] w : wrong) {
            type(info, R.id.et_ginfo_uname, w[0]);
            type(info, R.id.et_ginfo_email, w[1]);
            type(info, R.id.et_ginfo_tel_work, w[2]);
            tap(info, R.id.textTitleRight);
            waitToast(w[3]);
        }
        type(info, R.id.et_ginfo_tel_work, "01012345678");
        type(info, R.id.et_ginfo_sign, "认真工作");
        // 头像: 从相册选一张, 裁剪工具写出结果
        tap(info, R.id.iv_ginfo_icon);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ll);
        ((ListView) items.getChildAt(0)).performItemClick(null, 1, 1);
        File picked = new File(FileUtil.getPicturePath(), "picked.png");
        // Writes a file that starts with the PNG signature and returns its path in a RETURN_RESULT
        // list, the shape of the picker's answer.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        answer(info, new Intent().putStringArrayListExtra("android.intent.extra.RETURN_RESULT",
                new ArrayList<>(Arrays.asList(picked.getPath()))));
        // The pick starts a crop request; its EXTRA_OUTPUT uri names where the crop is expected,
        // so bytes are written there before answering with null data.
        Intent crop = shadowOf(info).peekNextStartedActivityForResult().intent;
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
        answer(info, null);
        tap(info, R.id.textTitleRight);
        waitFor("saved", info::isFinishing);
        assertEquals("周久", Cfg.loadStr(app, "name", ""));
        assertEquals("认真工作", Cfg.loadStr(app, "sign", ""));
        // Saving uploads the avatar, and the stored avatar url points under the server's /files/
        // path.
        assertTrue(Cfg.loadStr(app, "avatar", "").startsWith(url + "/files/"));
    }

    @Test
    public void helpGuidesListPagesAndFeedback() throws Exception {
        tapShown(mine("13800000302"), R.id.my_zhinan);
        MineHelperActivity help = follow(MineHelperActivity.class);
        ListView rows = help.findViewById(R.id.helper_list);
        // The adapter is null until the guides arrive.
        waitFor("guides", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.performItemClick(null, 0, 0);
        MineHelperListActivity list = follow(MineHelperListActivity.class);
        ListView pages = list.findViewById(R.id.lv_listview);
        assertEquals("快速入门", text(list, R.id.textTitleName));
        assertEquals(3, pages.getAdapter().getCount());
        pages.performItemClick(null, 1, 1);
        assertEquals(url + "/app/help/p/index.php?id=1", follow(WebActivity.class).getIntent().getStringExtra("url"));
        // The second guide opens a web page directly instead of a page list.
        rows.performItemClick(null, 1, 1);
        assertEquals(url + "/app/help_center/p/index.php", follow(WebActivity.class).getIntent().getStringExtra("url"));

        rows.performItemClick(null, 2, 2);
        MineHelperFeedBackActivity feedback = follow(MineHelperFeedBackActivity.class);
        tap(feedback, R.id.textTitleRight);
        waitToast("请输入反馈意见");
        type(feedback, R.id.et_mine_guide, "希望增加夜间模式");
        // The unreachable port makes the send fail; the typed text stays, so the next tap
        // succeeds.
        Cfg.saveStr(app, "regUrl", "http://127.0.0.1:1");
        tap(feedback, R.id.textTitleRight);
        waitToast(app.getString(R.string.err_msg_upload));
        Cfg.saveStr(app, "regUrl", url);
        tap(feedback, R.id.textTitleRight);
        waitToast("发送成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsShowAboutAndSiteAndClearTheCache() throws Exception {
        File cached = new File(FileUtil.getCachePath(), "old.bin");
        // A 4096-byte file makes the cache size nonzero before settings open.
        Files.write(cached.toPath(), new byte[4096]);
        MoreSettingActivity settings = settings("13800000303");
        waitFor("cache size", () -> text(settings, R.id.moreseting_cleancache_tv).equals(FileUtil.getCacheSize()));
        tapShown(settings, R.id.moreseting_abountwe_tv);
        MoreAboutWeActivity about = follow(MoreAboutWeActivity.class);
        assertEquals("版本:  V" + UtilsTool.getVersionName(app), text(about, R.id.aboutwe_version));

        tapShown(settings, R.id.moreseting_webcomp);
        ViewGroup content = follow(MoreCompWebActivity.class).findViewById(android.R.id.content);
        TextView pc = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        ((Spanned) pc.getText()).getSpans(0, pc.length(), ClickableSpan.class)[0].onClick(pc);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.text_login_url), web.getDataString());

        tap(settings, R.id.moreseting_cleancache_ll);
        confirm("是否确定清除缓存?");
        // Clearing happens after the confirm, asynchronously, so the test waits for the file to
        // go.
        waitFor("cache cleared", () -> !cached.exists());
    }

    @Test
    public void leavesTheCompanyAndLogsInWithoutOne() throws Exception {
        MoreSettingActivity settings = settings("13800000304");
        // Two confirms unbind the account and return to login; logging in again then fails with
        // err_uncomp.
        tap(settings, R.id.moreseting_remove);
        confirm("您确定要解除企业绑定吗?解除绑定后企业将不能在使用,若要恢复企业,请联系我们");
        confirm("您真的确定要解除企业绑定吗?");
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, "13800000304");
        type(login, R.id.et_Login_PassWord, "secret9");
        tap(login, R.id.btn_Login_Submit);
        dialog(app.getString(R.string.err_uncomp));
    }

    @Test
    public void interfaceSettingsLoadSaveAndTitleTheApp() throws Exception {
        MainTabActivity main = loginAs("13800000305", "吴十", "secret0");
        // Builds a FavorBean like a favourite entry and starts it through IntentApp, without going
        // through the app grid.
        FavorBean entry = new FavorBean();
        entry.setAid("15");
        entry.setTid("1012");
        entry.setAname("界面设置");
        entry.setCode_type("1");
        entry.setPath_url("ui_set");
        main.IntentApp(entry, "type1", "界面设置", 1);
        UISettingActivity set = follow(UISettingActivity.class);
        // The title field first shows the company name.
        waitFor("settings", () -> "测试公司".equals(text(set, R.id.et_phoneTitle)));
        tap(set, R.id.textTitleRight2);
        waitToast("未做修改！");
        type(set, R.id.et_phoneTitle, "移动办公");
        type(set, R.id.et_topic, "本周目标");
        tap(set, R.id.textTitleRight2);
        waitToast("修改成功！");
        // A new screen shows the saved topic, so the change persisted beyond the first screen.
        UISettingActivity again = open(UISettingActivity.class);
        waitFor("saved settings", () -> "本周目标".equals(text(again, R.id.et_topic)));
        // Starting again from LogoActivity through mainTabs reloads the saved title into
        // app_title.
        open(LogoActivity.class);
        mainTabs();
        assertEquals("移动办公", Cfg.loadStr(app, "app_title", ""));

        // An unreachable host makes the settings load fail with the upload error toast.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        open(UISettingActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
    }
}
