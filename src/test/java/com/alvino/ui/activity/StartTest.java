/*
 * Walks the start-up, login, registration, password and logout screens end to end. Each test
 * either opens LogoActivity or logs in through the inherited helpers, then follows each screen the
 * app starts next and checks toasts, dialogs and the values Cfg keeps. dialog and confirm match
 * the app's custom dialog by its title text, so the same steps serve any message. login fills and
 * submits the form on a LoginActivity the test already holds, which lets later steps reuse a login
 * screen left under other screens. Each test uses its own phone number.
 */
package com.alvino.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.RegTipActivity;
import com.alvino.ui.content.MoreChangePWActivity;
import com.alvino.ui.content.MoreSettingActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /** Waits for the app's dialog (MyDialogTool) with this message and returns it. */
    public static Dialog dialog(String message) {
        // Polls until the newest dialog is showing and its title view reads exactly this message;
        // a dialog lacking that title view never matches, so other dialogs are passed over.
        waitFor("dialog " + message, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_title)).getText().toString()));
        // Reads the latest dialog again instead of keeping one from the lambda; the wait ended on
        // it, so it is the dialog that matched.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's left (confirm) button. */
    public static void confirm(String message) {
        // Because dialog waits first, confirm may be called before the dialog appears; the click
        // goes to the matched dialog.
        dialog(message).findViewById(R.id.view_dialog_left).performClick();
    }

    /**
     * Empty strings are typed as given, which the first test relies on to get the empty-name
     * toast; the same activity is returned so the caller keeps using it.
     */
    private LoginActivity login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, password);
        tap(login, R.id.btn_Login_Submit);
        return login;
    }

    @Test
    public void firstStartGoesThroughGuideAddressAndLoginToMainTabs() throws Exception {
        // register returns the new account's uid, compared later with the uid the app saves at
        // login.
        String uid = register("13800000001", "张三", "secret1", "测试公司");
        open(LogoActivity.class);
        GuideActivity guide = follow(GuideActivity.class);
        tap(guide, R.id.guide_start);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.btn_login_address);
        SetAddressActivity address = follow(SetAddressActivity.class);
        // rbtn2 picks a custom address, typed without a scheme; leaving with back saves it, and
        // the stored regUrl gains the http scheme as the assertion shows.
        tap(address, R.id.rbtn2);
        type(address, R.id.address_edit2, "localhost:8080");
        address.onBackPressed();
        assertEquals("http://localhost:8080", Cfg.loadStr(app, "regUrl", ""));

        // Three failures on one screen, in this order: empty fields give a toast, a wrong password
        // and an unknown number each give a dialog.
        login(login, "", "");
        waitToast(app.getString(R.string.login_input_username));
        login(login, "13800000001", "wrong1");
        dialog(app.getString(R.string.err_passerr));
        login(login, "13900000009", "secret1");
        dialog(app.getString(R.string.err_unuser));

        // A good login saves the uid and copies the address chosen above into host.
        login(login, "13800000001", "secret1");
        MainTabActivity main = mainTabs();
        assertEquals(uid, Cfg.loadStr(app, "uid", ""));
        assertEquals("http://localhost:8080", Cfg.loadStr(app, "host", ""));
        RadioGroup tabs = main.findViewById(R.id.main_tab_group);
        // The test expects one fragment per tab button, tagged "tab" plus the button index, e.g.
        // tab4 for the fifth button, so adding a button needs a fragment with the matching tag.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tab" + i));
        }
        // The name on the me tab is waited for rather than asserted at once, since it is filled
        // after the tab is shown.
        waitFor("me tab", () -> "张三".equals(((TextView) main.findViewById(R.id.tv_cont_name)).getText().toString()));
    }

    @Test
    public void relaunchLogsInQuicklyToMainTabs() throws Exception {
        loginAs("13800000002", "李四", "secret2");
        // Clearing the saved name before the relaunch shows the quick login fetches it again
        // instead of reusing the stored copy.
        Cfg.saveStr(app, "name", "");
        open(LogoActivity.class);
        mainTabs();
        assertEquals("李四", Cfg.loadStr(app, "name", ""));
    }

    @Test
    public void registersAccountThenCompanyThroughTheScreens() throws Exception {
        // Saving the current version name under guides makes LogoActivity skip GuideActivity and
        // go straight to LoginActivity.
        Cfg.saveStr(app, "guides", com.alvino.utils.UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.btn_Login_Registered);
        RegMsgActivity reg = follow(RegMsgActivity.class);
        // Sending with no mobile gives err_msg1; then the code is requested, sent with no code,
        // with a wrong code, and finally with the real one.
        tap(reg, R.id.tv_register_send);
        waitToast(app.getString(R.string.err_msg1));
        type(reg, R.id.et_register_Mobile, "13800000003");
        type(reg, R.id.et_register_UserName, "王五");
        type(reg, R.id.et_register_Password, "secret3");
        tap(reg, R.id.btn_verify_restart);
        waitToast("验证码发送成功");
        tap(reg, R.id.tv_register_send);
        waitToast(app.getString(R.string.err_msg10));
        type(reg, R.id.et_verify_captcha, "x");
        tap(reg, R.id.tv_register_send);
        confirm("验证失败,请重试"); // the stand-in checks the typed code
        // smsCode reads the code issued for this purpose and number, so only this attempt passes.
        type(reg, R.id.et_verify_captcha, smsCode("reg", "13800000003"));
        tap(reg, R.id.tv_register_send);
        // Registration ends on RegCompActivity; the test then uses the LoginActivity still held
        // from before, while no company exists yet.
        follow(RegCompActivity.class);

        // 未建企业就登录: 提示创建企业 -> 提示页 -> 创建企业
        login(login, "13800000003", "secret3");
        confirm(app.getString(R.string.err_uncomp));
        RegTipActivity tip = follow(RegTipActivity.class);
        assertEquals(app.getString(R.string.text_createcomp), ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        tap(tip, R.id.btn_tip);
        RegCompActivity comp = follow(RegCompActivity.class);
        tap(comp, R.id.tv_Found_send);
        waitToast(app.getString(R.string.err_msg_enternull));
        type(comp, R.id.et_Found_Company, "新公司");
        tap(comp, R.id.tv_Found_send);
        Dialog done = dialog("恭喜你，创建企业成功");
        assertTrue(done.findViewById(R.id.view_dialog_title).getHeight() > 0 && done.findViewById(R.id.view_dialog_left).getHeight() > 0
                && done.findViewById(R.id.view_dialog_right).getHeight() > 0); // the message and both buttons have room
        // Confirming returns to LoginActivity; after the next login the company name comes back
        // and is stored under ename.
        done.findViewById(R.id.view_dialog_left).performClick();
        login(follow(LoginActivity.class), "13800000003", "secret3");
        mainTabs();
        assertEquals("新公司", Cfg.loadStr(app, "ename", ""));
    }

    @Test
    public void findsAndResetsPassword() throws Exception {
        register("13800000004", "赵六", "secret4", "测试公司");
        // Skips the guide as in the registration test.
        Cfg.saveStr(app, "guides", com.alvino.utils.UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.btn_login_findpass);
        FindPassActivity find = follow(FindPassActivity.class);
        // An empty number, an unknown one and then the registered one are sent in turn, covering
        // the three outcomes of the send button.
        tap(find, R.id.btn_find_restart);
        waitToast(app.getString(R.string.err_msg1));
        type(find, R.id.et_find_modile, "13900000009");
        tap(find, R.id.btn_find_restart);
        dialog(app.getString(R.string.err_unuser));
        type(find, R.id.et_find_modile, "13800000004");
        tap(find, R.id.btn_find_restart);
        waitToast("验证码发送成功");
        type(find, R.id.et_find_captcha, "x");
        // textTitleRight2 submits the code; a wrong one gives err_msg11 before the real code opens
        // FindNewpassActivity.
        tap(find, R.id.textTitleRight2);
        waitToast(app.getString(R.string.err_msg11));
        type(find, R.id.et_find_captcha, smsCode("findpass", "13800000004"));
        tap(find, R.id.textTitleRight2);
        FindNewpassActivity pass = follow(FindNewpassActivity.class);
        // new4 is rejected with err_msg6, then newpass4 with a different confirmation with
        // err_msg8; only the matching pair is saved.
        type(pass, R.id.et_find_newpass, "new4");
        tap(pass, R.id.textTitleRight2);
        waitToast(app.getString(R.string.err_msg6));
        type(pass, R.id.et_find_newpass, "newpass4");
        type(pass, R.id.et_find_confirm, "newpass5");
        tap(pass, R.id.textTitleRight2);
        waitToast(app.getString(R.string.err_msg8));
        type(pass, R.id.et_find_confirm, "newpass4");
        tap(pass, R.id.textTitleRight2);
        waitToast("修改密码成功");
        // The old password now fails with the wrong-password dialog and only the new one reaches
        // the main tabs.
        login(login, "13800000004", "secret4");
        dialog(app.getString(R.string.err_passerr));
        login(login, "13800000004", "newpass4");
        mainTabs();
    }

    /**
     * Index 4 is the fifth tab button, the one holding the my_moresetting entry.
     */
    private MoreSettingActivity settings(MainTabActivity main) {
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        tap(main, R.id.my_moresetting);
        return follow(MoreSettingActivity.class);
    }

    @Test
    public void changesPasswordFromSettings() throws Exception {
        MoreSettingActivity settings = settings(loginAs("13800000005", "钱七", "secret5"));
        tap(settings, R.id.moreseting_password_change);
        MoreChangePWActivity change = follow(MoreChangePWActivity.class);
        // Each row holds the old, new and confirm passwords and the toast expected, run in order
        // on one screen; only the last row changes the password, so it must stay last, e.g. the
        // third row has the right old password but a four-character new one.
        String[][] wrong = {{"", "", "", "密码不能为空"}, {"secretX", "newpass5", "newpass5", "原密码不一致"},
                {"secret5", "new5", "new5", "密码长度不能小于6"}, {"secret5", "newpass5", "newpass6", "新密码和确认密码不一致"},
                {"secret5", "newpass5", "newpass5", "修改成功"}};
        for (String[] w : wrong) {
            type(change, R.id.changepassword_old_pw, w[0]);
            type(change, R.id.changepassword_new_pw, w[1]);
            type(change, R.id.changepassword_confirm_pw, w[2]);
            tap(change, R.id.changepassword_submit);
            waitToast(w[3]);
        }
        // A successful change returns to LoginActivity, where only the new password is tried.
        login(follow(LoginActivity.class), "13800000005", "newpass5");
        mainTabs();
    }

    @Test
    public void logsOutToLoginAndRelaunchAsksAgain() throws Exception {
        MoreSettingActivity settings = settings(loginAs("13800000006", "孙八", "secret6"));
        tap(settings, R.id.moreseting_logout);
        confirm("你真的要走了吗？工作愉快");
        follow(LoginActivity.class);
        // The default passed is true, so this passes only if logout wrote false under login.
        assertFalse(Cfg.loadBool(app, "login", true));
        // The cached userBean is gone as well.
        assertEquals(null, ACache.get(app).getAsObject("userBean"));
        // With login cleared, a fresh start lands on LoginActivity instead of the main tabs.
        open(LogoActivity.class);
        follow(LoginActivity.class);
    }
}
