/*
 * Exercises the contact and administration screens end to end under Robolectric against a test
 * HTTP server. The areas covered are the organisation tree, the address book with search and
 * export to the phone's contacts, departments, users and the member limit, invitations, the unit
 * record, roles and the local file centre. Accounts are set up by posting straight to the server's
 * registration and invite endpoints. start then walks the UI from the logo screen through login to
 * the main tabs, so each test begins from a real login. Several tests end by pointing the stored
 * host at a closed loopback port to check that a failed load shows the upload-error toast.
 */
package com.alvino.ui.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.activity.StartTest;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends Screens {

    /** A request to the stand-in as the logged-in app user. */
    private JSONObject as(String path, String... kv) throws IOException {
        // The caller's name and value pairs come first, and four slots are added for uid and
        // token, so the array keeps its even length of alternating names and values.
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 0, kv.length);
        all[kv.length] = "uid";
        // uid and token are read from what the app saved under uid and tokens, so the request
        // carries the session of whoever last logged in through the UI.
        all[kv.length + 1] = Cfg.loadStr(app, "uid", "");
        all[kv.length + 2] = "token";
        all[kv.length + 3] = Cfg.loadStr(app, "tokens", "");
        return post(path, all);
    }

    /**
     * A single registration endpoint serves every step, told apart by the flag parameter.
     */
    static final String REG = "/app/reg/a/reg.php";

    /** Registers a user with a new company whose chat runs on RongCloud (the stand-in's chat_type, set at registration). */
    public static void rongCompany(String phone, String name, String password) throws IOException {
        // The first post creates the user and returns its uid, which every later step needs.
        String uid = post(REG, "phone", phone, "name", name, "password", password).getString("uid");
        post(REG, "flag", "3", "uid", uid, "phone", phone);
        // The steps must run in this order: the code checked under flag 1 is fetched by smsCode
        // only after the flag 3 request has sent one to this phone.
        post(REG, "flag", "1", "uid", uid, "code", smsCode("reg", phone));
        post(REG, "flag", "2", "uid", uid, "ename", "测试公司", "chat_type", "rongyun");
    }

    /** From the app's start to the main tabs as an admin of a RongCloud company. */
    private MainTabActivity login(String phone, String name) throws IOException {
        rongCompany(phone, name, "secret1");
        return start(phone);
    }

    /** From the app's start to the main tabs, logged in with this phone. */
    private MainTabActivity start(String phone) throws IOException {
        ACache.get(app).clear(); // the app data of an earlier test in this process
        // The guide is marked as seen for the current version name, so the logo screen can move on
        // to login without showing it.
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        // mainTabs waits for the tab activity that the login opened and returns it.
        return mainTabs();
    }

    /** The communicate tab on one of its pages (0 chat, 1 organisation, 2 address book). */
    private static void commTab(MainTabActivity main, int page) {
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        ((ViewPager) main.findViewById(R.id.commun_vp)).setCurrentItem(page);
    }

    /** A list of the page shown, once it holds rows. */
    private static ListView rows(android.app.Activity a, int id) {
        // Both conditions are needed, because the list view exists only once the page is inflated
        // and its adapter is set only after the data has arrived.
        waitFor("list", () -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    @Test
    public void contactsTabShowsDepartmentsColleaguesAndTheirCards() throws Exception {
        rongCompany("13800002301", "刘一", "secret1");
        // A direct API login provides the uid and token that the invite request needs, before the
        // app itself logs in.
        JSONObject a = post("/app/login/a/loginv1.php", "phone", "13800002301", "password", "secret1");
        post("/app/user/a/invite.php", "fs", "[{\"name\":\"陈二\",\"phone\":\"13800002302\"}]", "uid", a.getString("uid"), "token", a.getString("token"));
        // start must come after the invite: the tabs load the organisation when they open, so a
        // colleague invited later would be missing from that first load.
        MainTabActivity main = start("13800002301"); // the tabs load at the start, with the colleague invited
        commTab(main, 1);
        ListView tree = rows(main, R.id.lv_frame_listView1);
        // Two people: the admin and the one invited colleague.
        assertEquals("共2人", text(main, R.id.add_new_num));
        assertEquals("测试公司", text(main, R.id.tv_frame_compName));
        // Row 1 of the tree opens the admin's own card, titled as one's own, and the right title
        // button on it leads to editing one's own profile.
        click(tree, 1);
        ContactInfoActivity me = follow(ContactInfoActivity.class);
        waitFor("my card", () -> "刘一".equals(text(me, R.id.tv_contact_info_name)));
        assertEquals("我的名片", text(me, R.id.textTitleName));
        tap(me, R.id.textTitleRight2);
        follow(MineChangeInfoActivity.class);

        commTab(main, 2);
        waitFor("address book", () -> main.findViewById(R.id.lv_contact_list) != null);
        // The address book wraps its ListView in a pull-to-refresh view, so rows, headers and
        // adapter are read from getRefreshableView.
        ListView book = ((PullToRefreshPinnedSectionListView) main.findViewById(R.id.lv_contact_list)).getRefreshableView();
        // The wait is for more than two adapter entries, not an exact count, before the rows are
        // inspected.
        waitFor("colleagues", () -> book.getAdapter() != null && book.getAdapter().getCount() > 2);
        waitFor("rows shown beside the index bar", () -> book.getChildCount() > book.getHeaderViewsCount());
        waitFor("a colleague's text avatar", () -> { // a local file: the JVM opens java.io
            for (int i = 0; i < book.getChildCount(); i++) {
                android.widget.ImageView avatar = book.getChildAt(i).findViewById(R.id.iv_contact_icon);
                // A visible avatar counts only if it has a drawable and is less than a quarter of
                // the list's width high, so an avatar stretched across the row would fail the
                // wait.
                if (avatar != null && avatar.isShown()) return avatar.getDrawable() != null && avatar.getHeight() < book.getWidth() / 4;
            }
            return false;
        });
        // The search hint counts the contacts, 2 here.
        assertEquals("搜索2位联系人", ((TextView) main.findViewById(R.id.et_search)).getHint().toString());
        // A pinyin query finds the colleague by the romanised name and leaves exactly one row.
        type(main, R.id.et_search, "chen");
        waitFor("found", () -> count(book) == 1);
        click(book, 0);
        ContactInfoActivity card = follow(ContactInfoActivity.class);
        waitFor("card", () -> "13800002302".equals(text(card, R.id.tv_contact_info_phone)));
        assertEquals("陈二的名片", text(card, R.id.textTitleName));
        // Fails if the card's content cannot scroll far enough for its last line to be laid out.
        assertTrue(card.findViewById(R.id.tv_contact_last_time).getHeight() > 0); // the card scrolls: its last line has room
        assertFalse(card.findViewById(R.id.iv_contact_info_sns).isShown());
        tap(card, R.id.textTitleRight2);
        confirm("是否添加至本地通讯录？");
        // Saving to the phone goes through a batch of ContentProviderOperations on the contacts
        // authority, and five are recorded for this single contact.
        waitFor("saved to the phone", () -> shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() == 5);
        // The long-click listener is called directly on the first row after the headers, which
        // opens the import prompt.
        book.getOnItemLongClickListener().onItemLongClick(book, null, book.getHeaderViewsCount(), 0);
        confirm("是否导入本地联系人？");
        // After the import the shadow reports three operations for the contacts authority.
        assertEquals(3, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());

        // Port 1 on the loopback refuses connections: opening a card then fails with the
        // upload-error toast, while the list already loaded keeps working.
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        click(book, 0);
        follow(ContactInfoActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
        type(main, R.id.et_search, "(");
        // An opening bracket is special in regular expressions, so this checks that the search
        // treats it as plain text, matches nothing and does not throw.
        waitFor("a bracket is searched as text", () -> count(book) == 0);
    }

    /** Picks row i of the department or role chooser the screen opened, and hands the choice back. */
    private void choose(android.app.Activity caller, int i) {
        // forResult picks up the chooser the caller started for a result, and result delivers the
        // chooser's answer back, so the caller's field updates as it would after a real pick.
        ChooseActivity choose = forResult(caller, ChooseActivity.class);
        click(choose.findViewById(R.id.lv_listview), i);
        result(caller, choose);
    }

    @Test
    public void departmentsAreAddedEditedAndDeletedWithTheirBranch() throws Exception {
        openApp(login("13800002311", "周三"), "13", "部门管理", "dept");
        DeptActivity depts = follow(DeptActivity.class);
        ListView list = rows(depts, R.id.lv_listview);
        // A new company starts with one department row.
        assertEquals(1, list.getAdapter().getCount());
        tap(depts, R.id.textTitleRight);
        DeptInfosActivity add = forResult(depts, DeptInfosActivity.class);
        assertEquals("新建部门", text(add, R.id.textTitleName));
        tap(add, R.id.textTitleRight);
        // An empty name is refused with a toast before anything is saved.
        waitToast("部门名称不能为空");
        type(add, R.id.tv_dept_name, "销售部");
        type(add, R.id.tv_dept_phone, "01088886666");
        tap(add, R.id.tv_dept_updept);
        choose(add, 0);
        // Row 0 of the chooser is the company itself, which becomes the new department's parent.
        assertEquals("测试公司", text(add, R.id.tv_dept_updept));
        tap(add, R.id.textTitleRight);
        waitToast("保存成功");
        result(depts, add);
        waitFor("new department", () -> list.getAdapter().getCount() == 2);
        waitFor("both departments shown", () -> list.getChildCount() == 2);
        assertEquals(0, depts.findViewById(R.id.lv_favadd_listview).getHeight()); // the unused list takes no room
        View row = list.getChildAt(1);
        assertEquals(row.findViewById(R.id.tv_dept_pname).getTop(), row.findViewById(R.id.id_dept_tv2).getTop()); // name and actions on one line
        tap(depts, R.id.textTitleRight);
        DeptInfosActivity same = forResult(depts, DeptInfosActivity.class);
        type(same, R.id.tv_dept_name, "销售部");
        tap(same, R.id.tv_dept_updept);
        choose(same, 0);
        tap(same, R.id.textTitleRight);
        // A second department with the same name under the same parent is refused.
        waitToast("同一级部门下该部门已存在");

        // getView builds a fresh row for position 1, so its first action, which opens the
        // department for editing, can be clicked whether or not the row is on screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.id_dept_tv1).performClick();
        DeptInfosActivity edit = forResult(depts, DeptInfosActivity.class);
        waitFor("department", () -> "销售部".equals(text(edit, R.id.tv_dept_name)));
        assertEquals("01088886666", text(edit, R.id.tv_dept_phone));
        assertEquals("测试公司", text(edit, R.id.tv_dept_updept));
        type(edit, R.id.tv_dept_name, "市场部");
        tap(edit, R.id.textTitleRight);
        waitToast("保存成功");
        result(depts, edit);
        waitFor("renamed", () -> list.getAdapter().getCount() == 2 && "市场部".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_dept_pname)));

        // The row's second action deletes the department after the confirm dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.id_dept_tv2).performClick();
        confirm("确认要删除该部门吗?这件同时删除所有下级部门并将部门下的用户转移到“未指定部门”分类下，是否删除?");
        waitToast("删除成功");
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        // Calling getJson directly reloads the list against the closed port, which must surface
        // the upload-error toast.
        depts.getJson();
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void colleaguesAreInvitedFromPhoneContactsOrByHand() throws Exception {
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phones.setResults(new Object[][]{{"黄六", "138 0000 2342"}});
        // The phone's contacts are faked as a cursor holding one person, whose number contains
        // spaces.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
        // A user of another company, whose phone is used later to show that someone already bound
        // elsewhere cannot be invited.
        register("13800002349", "别家", "secret9", "别的公司");
        MainTabActivity main = login("13800002341", "王七");
        commTab(main, 2);
        waitFor("address book", () -> main.findViewById(R.id.lv_contact_list) != null);
        PullToRefreshPinnedSectionListView pull = main.findViewById(R.id.lv_contact_list);
        ListView book = pull.getRefreshableView();
        // Before anyone is invited, the address book shows three rows, and the invite entry is row
        // 0.
        waitFor("invite row", () -> count(book) == 3);
        click(book, 0);
        // An item of the share dialog opens the invite screen that lists the phone's contacts.
        ShadowDialog.getLatestDialog().findViewById(R.id.mine_share_weixin).performClick();
        MineInviteActivity invite = follow(MineInviteActivity.class);
        ListView list = invite.findViewById(R.id.lv_contact_list);
        // The one phone contact gives two adapter entries, and its invite button sits in row 1.
        waitFor("phone contacts", () -> list.getAdapter().getCount() == 2);
        waitFor("rows shown beside the index bar", () -> list.getChildCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_contact_invite).performClick();
        confirm("确定邀请该联系人加入“测试公司”吗？");
        StartTest.dialog("邀请同事加入成功，恭喜你获得5个绿币");

        tap(invite, R.id.contact_add);
        MineInviteAddActivity add = follow(MineInviteAddActivity.class);
        // Each case breaks one rule, checked in order: an empty name, then an empty phone, then a
        // phone shorter than 11 digits (1380000 has 7).
        String[][] wrong = {{"", "", "请输入被邀请人姓名"}, {"何八", "", "请输入被邀请人手机号"}, {"何八", "1380000", "请输入11位正确的手机号"}};
        for (String[] w : wrong) {
            type(add, R.id.et_newname, w[0]);
            type(add, R.id.et_newphone, w[1]);
            tap(add, R.id.mine_contact_add);
            waitToast(w[2]);
        }
        // The name remains from the last case. This phone belongs to the other company's user, so
        // the server refuses with the already-bound dialog.
        type(add, R.id.et_newphone, "13800002349");
        tap(add, R.id.mine_contact_add);
        confirm("您确定邀请好友何八加入测试公司吗？");
        StartTest.dialog("邀请的用户已加入其它企业，无法完成邀请。可通知对方通过本APP-我的-更多设置中的解除企业绑定功能，解除其与之前的企业绑定后，才能再次邀请加入本企业。");
        type(add, R.id.et_newphone, "13800002343");
        tap(add, R.id.mine_contact_add);
        confirm("您确定邀请好友何八加入测试公司吗？");
        StartTest.dialog("邀请同事加入成功，恭喜你获得5个绿币");
        pull.setRefreshing(true);
        // The pull refresh reloads the book, which then has six rows once both invites are
        // counted.
        waitFor("invited colleagues", () -> count(book) == 6);
    }

    @Test
    public void neitherAddingNorInvitingGoesBeyondTheMemberLimit() throws Exception {
        MainTabActivity main = login("13800002371", "褚一");
        StringBuilder fs = new StringBuilder("[");
        // The loop appends colleagues 72 to 80, nine in all; a comma goes before each except the
        // first. For i = 72 the entry has phone 138000023 followed by 72, that is 13800002372.
        for (int i = 72; i <= 80; i++) fs.append(i == 72 ? "" : ",").append("{\"name\":\"同事").append(i).append("\",\"phone\":\"138000023").append(i).append("\"}");
        as("/app/user/a/invite.php", "fs", fs + "]"); // 10 members: the unpaid company's limit
        openApp(main, "12", "用户管理", "user");
        UserActivity users = follow(UserActivity.class);
        tap(users, R.id.textTitleRight2);
        UserInfosActivity add = forResult(users, UserInfosActivity.class);
        // The add form loads departments and roles behind a dialog, and filling in the form waits
        // until that dialog is gone.
        waitFor("departments and roles", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(add, R.id.info_name, "孙九");
        type(add, R.id.info_phone, "13800002381");
        tap(add, R.id.info_dname);
        choose(add, 0);
        tap(add, R.id.info_pname);
        choose(add, 0);
        type(add, R.id.info_number, "011");
        tap(add, R.id.buttonsave);
        // Adding an eleventh member from user management is refused with a dialog.
        StartTest.dialog("已达到企业人数上限");

        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        // The fourth-index tab, the personal page, is where inviting friends starts.
        tap(main, R.id.my_invitefriends);
        ShadowDialog.getLatestDialog().findViewById(R.id.mine_share_weixin).performClick();
        tap(follow(MineInviteActivity.class), R.id.contact_add);
        MineInviteAddActivity invite = follow(MineInviteAddActivity.class);
        type(invite, R.id.et_newname, "何八");
        type(invite, R.id.et_newphone, "13800002382");
        tap(invite, R.id.mine_contact_add);
        confirm("您确定邀请好友何八加入测试公司吗？");
        // Inviting also stops at the limit, with its own wording that suggests upgrading.
        StartTest.dialog("已经达到企业人数上限,请升级");
    }

    @Test
    public void unitDataIsSavedAndNamesTheCompany() throws Exception {
        openApp(login("13800002321", "吴四"), "17", "单位管理", "unit");
        UnitActivity unit = follow(UnitActivity.class);
        waitFor("unit", () -> "测试公司".equals(text(unit, R.id.et_unit_uname)));
        type(unit, R.id.et_unit_uname, "新测试公司");
        type(unit, R.id.et_unit_tel, "01066668888");
        tap(unit, R.id.textTitleRight);
        waitToast("保存成功");
        // Saving also stores the new company name in preferences under ename.
        assertEquals("新测试公司", Cfg.loadStr(app, "ename", ""));
        UnitActivity again = open(UnitActivity.class);
        // A newly opened unit screen reads the telephone back from the server.
        waitFor("saved unit", () -> "01066668888".equals(text(again, R.id.et_unit_tel)));
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        open(UnitActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void usersAreAddedDisabledAndActivatedAndTheInviteSwitchKept() throws Exception {
        register("13800002339", "别家", "secret9", "别的公司");
        openApp(login("13800002331", "郑五"), "12", "用户管理", "user");
        UserActivity users = follow(UserActivity.class);
        ListView list = rows(users, R.id.user_listView1);
        // Two rows besides the footers before any user is added.
        assertEquals(2, count(list) - list.getFooterViewsCount());
        tap(users, R.id.textTitleRight2);
        UserInfosActivity add = forResult(users, UserInfosActivity.class);
        // Each case breaks one rule, checked in order: an empty name, an empty phone, then no
        // department chosen.
        String[][] wrong = {{"", "", app.getString(R.string.err_msg4)}, {"孙九", "", "请输入11位电话号码"}, {"孙九", "13800002332", "请选择部门"}};
        for (String[] w : wrong) {
            type(add, R.id.info_name, w[0]);
            type(add, R.id.info_phone, w[1]);
            tap(add, R.id.buttonsave);
            waitToast(w[2]);
        }
        // The department and role choosers need the data loaded behind the dialog, so they are
        // opened only after it closes.
        waitFor("departments and roles", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(add, R.id.info_dname);
        choose(add, 0);
        tap(add, R.id.buttonsave);
        waitToast("请选择角色");
        tap(add, R.id.info_pname);
        choose(add, 0);
        tap(add, R.id.buttonsave);
        waitToast("请输入序列号");
        // The chooser for other departments is confirmed with its title button after a row is
        // clicked, rather than returning on the click itself.
        tap(add, R.id.info_edname);
        ChooseActivity others = forResult(add, ChooseActivity.class);
        click(others.findViewById(R.id.lv_listview), 0);
        tap(others, R.id.textTitleRight2);
        result(add, others);
        assertEquals("测试公司", text(add, R.id.info_edname));
        type(add, R.id.info_number, "007");
        type(add, R.id.info_phone, "13800002339");
        tap(add, R.id.buttonsave);
        // A phone already registered with the other company is rejected.
        StartTest.dialog("用户已加入其它企业，无法完成创建");
        type(add, R.id.info_phone, "13800002332");
        tap(add, R.id.buttonsave);
        waitToast("操作成功");
        result(users, add);
        waitFor("new user", () -> count(list) - list.getFooterViewsCount() == 3);

        // Row 2 is the user just added, and the role chosen as row 0 shows as the admin role.
        click(list, 2);
        UserInfosActivity edit = forResult(users, UserInfosActivity.class);
        waitFor("user", () -> "孙九".equals(text(edit, R.id.info_name)));
        assertEquals("007", text(edit, R.id.info_number));
        assertEquals("管理员", text(edit, R.id.info_pname));
        tap(edit, R.id.buttondisable);
        confirm("是否禁用该用户？");
        // Disabling makes the edit screen finish itself, and this is awaited before its result is
        // delivered.
        waitFor("disabled", edit::isFinishing);
        result(users, edit);
        waitFor("disabled", () -> count(list) - list.getFooterViewsCount() == 2);
        ((RadioButton) users.findViewById(R.id.rb_nuser)).setChecked(true);
        // The disabled filter lists only the one disabled user.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_treenode_tv2).performClick();
        confirm("是否激活该用户？");
        StartTest.dialog("激活成功");
        waitFor("no disabled user", () -> list.getAdapter().getCount() == 0);

        ((RadioButton) users.findViewById(R.id.rb_user)).setChecked(true);
        // The last adapter row of the user list carries the entry to the invite settings.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.add_new_app).performClick();
        UserInviteActivity invite = follow(UserInviteActivity.class);
        ToggleButton on = invite.findViewById(R.id.invite_ginfo);
        waitFor("switch", () -> on.isChecked());
        on.setChecked(false);
        tap(invite, R.id.textTitleRight);
        waitToast("设置成功");
        UserInviteActivity again = open(UserInviteActivity.class);
        // The switch that was turned off is read back from a fresh screen, so it has been stored
        // and not only shown.
        waitFor("switch off", () -> !((ToggleButton) again.findViewById(R.id.invite_ginfo)).isChecked());
    }

    @Test
    public void rolesAreAddedEditedShownWithTheirPeopleAndDeleted() throws Exception {
        openApp(login("13800002351", "冯十"), "14", "角色管理", "priv");
        RoleActivity roles = follow(RoleActivity.class);
        ListView list = rows(roles, R.id.listViewRole);
        // A new company's single role has one person in it.
        assertEquals("共1人", text(list.getAdapter().getView(0, null, list), R.id.xrole_count));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(roles); // covered, not stopped
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(roles);
        // The resume must not list the roles a second time, so the count stays 1.
        assertEquals(1, list.getAdapter().getCount());
        tap(roles, R.id.textTitleRight);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the save action in this dialog; with empty fields it toasts and
        // leaves the dialog open.
        add.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("请检查内容,不能为空!");
        assertTrue(add.isShowing());
        ((TextView) add.findViewById(R.id.et_name)).setText("销售");
        ((TextView) add.findViewById(R.id.et_number)).setText("R2");
        add.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("new role", () -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.xrole_operate).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog is filled with the role's current values.
        assertEquals("R2", text(edit.findViewById(android.R.id.content), R.id.et_number));
        ((TextView) edit.findViewById(R.id.et_name)).setText("市场");
        edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("renamed", () -> list.getAdapter().getCount() == 2 && "市场".equals(text(list.getAdapter().getView(1, null, list), R.id.xrole_name)));

        list.performItemClick(null, 0, 0);
        RoleDetailsActivity details = follow(RoleDetailsActivity.class);
        // The role detail screen receives its members' names as the roleData extra.
        assertEquals("冯十", details.getIntent().getStringExtra("roleData"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.rolelist_del).performClick();
        confirm("确认删除？");
        waitFor("deleted", () -> list.getAdapter().getCount() == 1);

        // the first load failed (server not reached): a role added after it is listed, and no failure shown
        String host = Cfg.loadStr(app, "host", "");
        // Port 9 on the loopback refuses connections, so the first load of this screen fails.
        Cfg.saveStr(app, "host", "http://127.0.0.1:9");
        RoleActivity offline = open(RoleActivity.class);
        waitToast(app.getString(R.string.err_msg_upload));
        // The real host is restored before the add, so only the first load fails.
        Cfg.saveStr(app, "host", host);
        tap(offline, R.id.textTitleRight);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_name)).setText("客服");
        ((TextView) again.findViewById(R.id.et_number)).setText("R3");
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ListView added = offline.findViewById(R.id.listViewRole);
        waitFor("added role", () -> added.getAdapter() != null && added.getAdapter().getCount() == 2);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.err_msg_upload)));
    }

    @Test
    public void fileCenterListsDownloadsAndDeletesOne() throws Exception {
        // A file placed in the download directory before login is what the file centre must list.
        File down = new File(FileUtil.getDownPath(), "合同.txt");
        Files.write(down.toPath(), "合同".getBytes(UTF_8));
        MainTabActivity main = login("13800002361", "杨一");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        tap(main, R.id.my_filecenter_ll);
        MineDirectoryActivity files = follow(MineDirectoryActivity.class);
        ListView list = files.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ll);
        ((ListView) items.getChildAt(0)).performItemClick(null, 1, 1);
        assertFalse(down.exists());
        assertTrue(files.findViewById(R.id.mEmptyView).isShown());
    }
}
