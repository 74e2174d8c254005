/*
 * Robolectric tests drive the app's chat screens end to end, as two colleagues of one company who
 * take turns on the same emulated device. colleagues() sets both accounts up through the app's
 * HTTP endpoints, and login() resets the chat kit's static state before it opens the logo and
 * login screens. The finder helpers read results back by walking view trees. from() injects a
 * message as another user by swapping the client's current user id for one send. The tests cover a
 * private chat with unread counts and logout, a discussion group's lifecycle with a red packet in
 * it, and naming a sender from another company.
 */
package com.alvino.ui.rongIM;

import static com.alvino.ui.activity.StartTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.ChoosePeoActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.ContactTest;
import com.alvino.ui.content.MoreSettingActivity;
import com.alvino.ui.rongIM.activity.ChatRoomActivity;
import com.alvino.ui.rongIM.activity.ChatSettingActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.meltario.im.provider.RongRedPacketMessage;
import com.meltario.im.ui.EnBrowserActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Helpers such as post, smsCode, open, follow, tap, type, waitFor, waitToast, register and
 * mainTabs, and the app field, are inherited.
 */
public class RongChatTest extends AppTest {

    /** A RongCloud company of the first user, the second invited and registered in it. */
    public static String colleagues(String phone, String name, String phone2, String name2) throws IOException {
        // The company is set up with the "secret1" password, and the login below uses the same
        // one, so the two must match.
        ContactTest.rongCompany(phone, name, "secret1");
        // Logging in through the endpoint yields the uid and token that authorise the invite call.
        JSONObject a = post("/app/login/a/loginv1.php", "phone", phone, "password", "secret1");
        // The invite list is a one-entry JSON array, built by concatenation, that names the second
        // user by name and phone.
        post("/app/user/a/invite.php", "fs", "[{\"name\":\"" + name2 + "\",\"phone\":\"" + phone2 + "\"}]",
                "uid", a.getString("uid"), "token", a.getString("token"));
        // Registration takes three posts in this order: the first creates the account and returns
        // its uid, which the two flag calls then reuse.
        String uid = post("/app/reg/a/reg.php", "phone", phone2, "name", name2, "password", "secret1").getString("uid");
        post("/app/reg/a/reg.php", "flag", "3", "uid", uid, "phone", phone2);
        // Flag 1 submits the code smsCode returns for this phone and the "reg" purpose; it runs
        // after the flag 3 call for the same phone.
        post("/app/reg/a/reg.php", "flag", "1", "uid", uid, "code", smsCode("reg", phone2));
        // Tests pass this uid to from() to make the second user the author of injected messages.
        return uid;
    }

    /**
     * Robolectric makes a new app for each test but keeps static state: the app data, the chat
     * kit and the app's RongCloud singletons start again as in a new process.
     */
    public static void freshChat(Application app) {
        // Clearing the cache drops the cached address book, so commTab's wait for the
        // "addressbook" key waits for this run's data instead of passing on a stale value.
        ACache.get(app).clear();
        // With the singleton fields nulled, the app's RongCloud wrappers are rebuilt against this
        // test's Application on their next use.
        ReflectionHelpers.setStaticField(RongCloudEvent.class, "mRongCloudInstance", null);
        ReflectionHelpers.setStaticField(RongUserInfoEngine.class, "instance", null);
        // Both inits run after the fields are nulled, so they start from the reset state.
        RongIM.init(app);
        RongCloudEvent.init(app);
    }

    private MainTabActivity login(LoginActivity login, String phone) {
        // Fills the form on a login screen that is already open; it is also used straight after
        // logout, where no state is reset.
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        return mainTabs();
    }

    private MainTabActivity login(String phone) {
        // This is a cold start: the chat statics are reset, then the current version name is saved
        // under "guides" before the logo screen opens, and follow() picks up the LoginActivity it
        // leads to.
        freshChat(app);
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        return login(follow(LoginActivity.class), phone);
    }

    /** The communicate tab on a page (0 chat, 1 organisation, 2 address book), once the address book is in. */
    private void commTab(MainTabActivity main, int page) {
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        ((ViewPager) main.findViewById(R.id.commun_vp)).setCurrentItem(page);
        // The fourth radio child opens the communicate tab. The wait holds until the address book
        // is cached again after freshChat cleared it.
        waitFor("address book", () -> ACache.get(app).getAsString("addressbook") != null);
    }

    /** The first view under root that matches, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> match) {
        // The search is pre-order and depth-first: the root is tested before its children, and
        // children go in index order. The cast is unchecked, so a wrong T only fails where the
        // caller uses the result.
        if (match.test(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Returns as soon as a subtree yields a match; null means scanning moves on to the
                // next sibling.
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return (T) v;
            }
        return null;
    }

    /** Waits for a view showing this text. */
    public static View text(Activity a, String text) {
        // A match needs exact text equality and isShown(), which is false if the view or any
        // ancestor is hidden. Buttons and EditTexts match too, because they are TextView
        // subclasses.
        Predicate<View> shown = x -> x instanceof TextView && x.isShown() && ((TextView) x).getText().toString().equals(text);
        waitFor(text, () -> find(a.getWindow().getDecorView(), shown) != null);
        // The search is repeated to return the view, since waitFor only takes a condition.
        return find(a.getWindow().getDecorView(), shown);
    }

    /** Row titles of the conversation list, joined. */
    static String conversations(MainTabActivity main) {
        // The ConversationListAdapter tells the conversation list apart from other ListViews in
        // the pager.
        ListView list = find(main.findViewById(R.id.commun_vp), v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof ConversationListAdapter);
        StringBuilder s = new StringBuilder();
        // A missing list ends the loop at once and yields "". Each row's first child is its title,
        // which includes any unread count, so one unread message from 甲 gives "甲  (1);".
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
            s.append(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0)).getText()).append(';');
        return s.toString();
    }

    private static void send(Activity chat, String text) {
        ((EditText) find(chat.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        // The send control is found by its label rather than by an id.
        text(chat, "发送").performClick();
    }

    /** A message the other user's app sends (this process is the stand-in's cloud for both). */
    private static void from(String uid, Conversation.ConversationType type, String target, MessageContent content) {
        // The current id is saved, the send runs as uid with no callback, and then the id is
        // restored, so the logged-in user is unchanged for the rest of the test.
        RongIMClient client = RongIMClient.getInstance();
        String me = client.getCurrentUserId();
        client.setCurrentUserId(uid);
        client.sendMessage(type, target, content, null);
        client.setCurrentUserId(me);
    }

    @Test
    public void privateChatFromACardReachesTheColleagueWithItsUnreadCountAndLogoutDisconnects() throws Exception {
        colleagues("13800002701", "甲", "13800002702", "乙");
        MainTabActivity main = login("13800002701");
        // Page 1 is the organisation tree.
        commTab(main, 1);
        ListView tree = main.findViewById(R.id.lv_frame_listView1);
        waitFor("organisation", () -> tree.getAdapter() != null);
        // Row 3 of the tree is expected to be the second user, which the card's name wait
        // confirms.
        tree.performItemClick(null, 3, 3);
        ContactInfoActivity card = follow(ContactInfoActivity.class);
        waitFor("card", () -> "乙".equals(((TextView) card.findViewById(R.id.tv_contact_info_name)).getText().toString()));
        // The card's mtv_sns action opens a private chat titled with the colleague's name.
        tap(card, R.id.mtv_sns);
        ChatRoomActivity chat = follow(ChatRoomActivity.class);
        assertEquals("乙", ((TextView) chat.findViewById(R.id.textTitleName)).getText().toString());
        send(chat, "明天开会");
        text(chat, "明天开会");
        commTab(main, 0);
        // After the send, the chat page lists exactly one conversation, titled with the
        // colleague's name and no unread count.
        waitFor("listed", () -> conversations(main).equals("乙;"));

        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        // Logout goes through the more-settings screen and a confirmation dialog with this exact
        // text.
        tap(main, R.id.my_moresetting);
        tap(follow(MoreSettingActivity.class), R.id.moreseting_logout);
        confirm("你真的要走了吗？工作愉快");
        LoginActivity login = follow(LoginActivity.class);
        // The disconnect must show under the "RongStatus" log tag.
        assertTrue(ShadowLog.getLogsForTag("RongStatus").stream().anyMatch(l -> l.msg.equals("断开连接")));

        // The second user logs in on the same login screen without freshChat, so the chat kit
        // instance carries over.
        MainTabActivity other = login(login, "13800002702");
        commTab(other, 0);
        waitFor("unread", () -> conversations(other).equals("甲  (1);"));
        ListView list = find(other.findViewById(R.id.commun_vp), v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof ConversationListAdapter);
        // Opening the row reads the conversation, and the count then disappears from the title.
        list.performItemClick(null, 0, 0);
        ChatRoomActivity read = follow(ChatRoomActivity.class);
        text(read, "明天开会");
        waitFor("read", () -> conversations(other).equals("甲;"));
        // A push-arrival broadcast for a conversation that is already read must leave no
        // notification posted.
        app.sendBroadcast(new Intent("io.rong.push.MESSAGE_ARRIVED"));
        waitFor("push handled", () -> true);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void discussionIsStartedRenamedTrimmedAndQuitWithRedPacketsInIt() throws Exception {
        // The second user's uid is kept so the red packet can be sent as them.
        String other = colleagues("13800002711", "丙", "13800002712", "丁");
        MainTabActivity main = login("13800002711");
        commTab(main, 0);
        tap(main, R.id.commun_new);
        // The "new" button opens a popup window whose add-chat entry leads to the people chooser.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pw_framework_addchat).performClick();
        ChoosePeoActivity choose = follow(ChoosePeoActivity.class);
        type(choose, R.id.et_search, "丁");
        ListView people = choose.findViewById(R.id.lv_listview);
        // The search narrows the chooser to one row, which is picked and confirmed to start the
        // discussion.
        waitFor("found", () -> people.getAdapter().getCount() == 1);
        people.performItemClick(null, 0, 0);
        tap(choose, R.id.textTitleRight2);
        ChatRoomActivity chat = follow(ChatRoomActivity.class);
        // The discussion id is the targetId query parameter of the chat intent's data.
        String id = chat.getIntent().getData().getQueryParameter("targetId");
        tap(chat, R.id.textTitleRight2);
        ChatSettingActivity set = follow(ChatSettingActivity.class);
        TextView name = set.findViewById(R.id.de_chatroom_name);
        // The settings page names the new discussion after its other member until it is renamed.
        waitFor("discussion", () -> "丁".equals(name.getText().toString()));
        GridView grid = set.findViewById(R.id.discu_gridview);
        // The grid has four cells before trimming and three after one member is removed.
        assertEquals(4, grid.getAdapter().getCount());
        tap(set, R.id.de_set_chatroom_name);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), v -> v instanceof EditText)).setText("项目组");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("讨论组名称修改成功");
        assertEquals("项目组", name.getText().toString());
        // Cell 3's avatar starts the chooser for a result; Robolectric does not launch it, so the
        // test opens that intent itself.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_avatar).performClick();
        ChoosePeoActivity trim = open(ChoosePeoActivity.class, shadowOf(set).getNextStartedActivityForResult().intent);
        ListView members = trim.findViewById(R.id.lv_listview);
        assertEquals(1, members.getAdapter().getCount());
        members.performItemClick(null, 0, 0);
        tap(trim, R.id.textTitleRight2);
        // Hands the chooser's result code and intent back to the settings screen by hand.
        shadowOf(set).receiveResult(trim.getIntent(), shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());

        // 红包: a packet from the other member shows in the chat and opens its page; the plugins are on the "+" bar
        String me = RongIMClient.getInstance().getCurrentUserId();
        // The packet, with id "88", is sent into the discussion as the second user.
        from(other, Conversation.ConversationType.DISCUSSION, id, RongRedPacketMessage.obtain("88", "恭喜发财", "大吉大利", "[恭喜发财]"));
        // The clickable area is an ancestor of this label, so the loop after it climbs until a
        // view has a click listener.
        View packet = text(chat, "领取红包");
        while (!packet.hasOnClickListeners()) packet = (View) packet.getParent();
        packet.performClick();
        // The packet page is started for a result and carries the packet id and the viewer's own
        // user id.
        Intent page = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EnBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("88", page.getStringExtra("en_id"));
        assertEquals(me, page.getStringExtra("user_id"));
        text(chat, "+").performClick();
        text(chat, "钱包");
        text(chat, "红包");

        // Deleting and quitting finishes both the settings and chat screens and empties the
        // conversation list.
        tap(set, R.id.de_fr_delete);
        waitToast("删除成功");
        assertTrue(set.isFinishing() && chat.isFinishing());
        assertEquals("", conversations(main));
    }

    @Test
    public void aMessageFromAnotherCompanyIsNamedByTheOfficeServer() throws Exception {
        // The stranger belongs to a different company, so the address book of this user's company
        // does not hold them.
        String stranger = register("13800002729", "戊", "secret9", "别的公司");
        ContactTest.rongCompany("13800002721", "己", "secret1");
        MainTabActivity main = login("13800002721");
        commTab(main, 0);
        from(stranger, Conversation.ConversationType.PRIVATE, RongIMClient.getInstance().getCurrentUserId(), new TextMessage("合作愉快"));
        // The title shows the stranger's name, their company in parentheses, then the unread
        // count.
        waitFor("named", () -> conversations(main).equals("戊(别的公司)  (1);"));
    }
}
