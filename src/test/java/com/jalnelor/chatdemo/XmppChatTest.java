/*
 * Tests the chat module by running the app against a real XMPP server on the local port 5222 as
 * well as the HTTP server reached through Screens. Class setup starts that server only when
 * nothing listens there yet, and teardown stops only a server this class started. Each test
 * registers colleagues over HTTP and logs the first into the app's screens. Smack connections play
 * the other users' apps, sending and reading the JSON bodies the app exchanges. After each test
 * the static connection and cache singletons are reset so that the next test's app starts from
 * nothing.
 */
package com.jalnelor.chatdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.model.Item;
import com.alvino.tool.audioview.AudioRecordImp;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.LogoActivity;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.ChoosePeoActivity;
import com.alvino.ui.content.Screens;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.gartelio.rongPic.PictureSelectorActivity;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.service.MsfService;
import com.jalnelor.chatdemo.ui.activity.ChatSettingActivity;
import com.jalnelor.chatdemo.ui.activity.DownloadActivity;
import com.jalnelor.chatdemo.ui.activity.FileManagerActivity;
import com.jalnelor.chatdemo.ui.activity.ForwardActivity;
import com.jalnelor.chatdemo.ui.activity.GroupChooseActivity;
import com.jalnelor.chatdemo.ui.activity.HistorySearchActivity;
import com.jalnelor.chatdemo.ui.activity.ImageAndFileActivity;
import com.jalnelor.chatdemo.ui.activity.ImageViewActivity;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;
import com.jalnelor.chatdemo.ui.adapter.ImageAndFileImageAdapter;
import com.jalnelor.chatdemo.ui.widget.audioview.AudioRecordButton;
import com.jalnelor.chatdemo.ui.widget.pulltorefresh.base.PullToRefreshView;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class XmppChatTest extends Screens {
    /**
     * Working directory of a server started by this class; it stays null when one was already
     * listening, so stopXmpp leaves that server alone.
     */
    private static File xmpp;

    @BeforeClass
    public static void startXmpp() throws Exception {
        // A successful connect means a server is already up and setup returns; the socket is
        // closed by try-with-resources either way.
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            return;
        } catch (IOException e) {
            xmpp = Files.createTempDirectory("xmpp").toFile();
        }
        // The script gets the temporary directory and must exit with 0; inheritIO shows its output
        // in the test log.
        Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh", xmpp.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @AfterClass
    public static void stopXmpp() throws Exception {
        // Runs in the temporary directory, so $PWD is that directory: it kills the process whose
        // id is in the pid file, then deletes the directory.
        if (xmpp != null) new ProcessBuilder("bash", "-c", "kill $(cat prosody.pid); rm -rf \"$PWD\"").directory(xmpp).start().waitFor();
    }

    /** The connection and the cache outlive the test's app (statics), as they would not outlive the app's process. */
    @After
    public void disconnect() {
        XmppConnectionManager.getInstance().disConection();
        // With the field cleared, the next ACache.get builds a new cache, so no address book
        // carries over between tests.
        ReflectionHelpers.setStaticField(ACache.class, "mInstance", null);
    }

    /** A company of the first user (chat over XMPP) with the second invited and registered in it; the second's uid. */
    public static String colleagues(String phone, String name, String phone2, String name2) throws IOException {
        // The first user registers the company and logs in over HTTP to get the uid and token
        // needed to invite the second by name and phone.
        register(phone, name, "secret1", "聊天公司");
        JSONObject a = post("/app/login/a/loginv1.php", "phone", phone, "password", "secret1");
        post("/app/user/a/invite.php", "fs", "[{\"name\":\"" + name2 + "\",\"phone\":\"" + phone2 + "\"}]",
                "uid", a.getString("uid"), "token", a.getString("token"));
        String uid = post("/app/reg/a/reg.php", "phone", phone2, "name", name2, "password", "secret1").getString("uid");
        // The flag 3 call, then flag 1 with the SMS code read for this phone, completes the second
        // user's registration.
        post("/app/reg/a/reg.php", "flag", "3", "uid", uid, "phone", phone2);
        post("/app/reg/a/reg.php", "flag", "1", "uid", uid, "code", smsCode("reg", phone2));
        return uid;
    }

    /** The chat list of the communicate tab, once the chat service has logged in. */
    private MainTabActivity chats(String phone) throws IOException {
        MainTabActivity main = login(phone);
        // The main screen only requests the service; Robolectric does not start it, so the test
        // builds and creates it from the captured intent.
        Robolectric.buildService(MsfService.class, service()).create();
        // The banner in relativeLayout1 goes away once the chat service has logged in.
        waitFor("xmpp login", () -> main.findViewById(R.id.relativeLayout1).getVisibility() == View.GONE);
        return main;
    }

    /** The communicate tab of the main screen, its address book in. */
    private MainTabActivity login(String phone) throws IOException {
        // Saving the current version name under "guides" lets the logo screen lead straight to
        // LoginActivity, which the next line follows.
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        MainTabActivity main = mainTabs();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        // Choosing the tab at index 3 makes the app load the address book into ACache, and later
        // screens need it.
        waitFor("address book", () -> ACache.get(app).getAsString("addressbook") != null);
        return main;
    }

    /** The chat service the chat list starts, to be created as the system would. */
    private Intent service() {
        Intent[] service = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because each poll
        // consumes the next started service.
        waitFor("chat service", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        return service[0];
    }

    /** Another user's app: its own XMPP connection, logged in (the account registered when missing). */
    static XMPPConnection peer(String uid) throws XMPPException {
        // The service name "gim" is the domain of every address in these tests (uid@gim); TLS is
        // turned off.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "gim");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        try {
            // Registration throws when the account already exists; the error is ignored, so peer
            // can be called again for the same uid and still logs in.
            new AccountManager(c).createAccount(uid, "123456");
        } catch (XMPPException e) {
            // 已注册
        }
        c.login(uid, "123456");
        return c;
    }

    /** The messages this connection gets (their bodies are the app's Session JSON). */
    static PacketCollector inbox(XMPPConnection c) {
        // The collector only sees messages received after it exists, so it must be created before
        // the app sends anything.
        return c.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    /** The data of the next message this connection gets. */
    static String next(PacketCollector in) {
        Message[] m = new Message[1];
        waitFor("message", () -> (m[0] = (Message) in.pollResult()) != null);
        // The body is JSON, and only its "data" field is returned; for attachments that field is
        // itself JSON that callers parse again.
        return JSON.parseObject(m[0].getBody()).getString("data");
    }

    /** The chat module's path on the stand-in, as the app posts to it; the answer (object or array). */
    @SuppressWarnings("unchecked")
    static <T> T im(String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are form-encoded with keys at even indexes and values URL-encoded:
            // ("flag","8","of_from","5@gim") gives "flag=8&of_from=5%40gim". An odd count overruns
            // the array.
            for (int i = 0; i < kv.length; i += 2)
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/app/im/a/data.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // JSON.parse returns an object or an array; the cast to T is unchecked, so asking for
            // the wrong kind fails with ClassCastException at the call site.
            return (T) JSON.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Unchecked, so im can be called inside waitFor lambdas.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A file the stand-in serves. */
    static byte[] fetch(String file) throws IOException {
        return new URL(file).openStream().readAllBytes();
    }

    /** A text message as the other user's app sends it. */
    static void say(XMPPConnection c, String to, String text) {
        // Addressed to uid@gim as a chat message; send_time uses the app's own TimeUtil format, so
        // the app reads it like one of its own messages.
        Message m = new Message(to + "@gim", Message.Type.chat);
        m.setBody(new JSONObject().fluentPut("type", "text").fluentPut("data", text)
                .fluentPut("send_time", TimeUtil.getMyStringTime(System.currentTimeMillis())).toJSONString());
        c.sendPacket(m);
    }

    @SuppressWarnings("unchecked")
    static List<ChatMessageBean> shown(RecyclerViewChatActivity chat) {
        // The chat screen's private list of shown messages, read by reflection.
        return (List<ChatMessageBean>) ReflectionHelpers.getField(chat, "tblist");
    }

    /** Starts a chat from the communicate tab's "+" (single or group) with the colleague of this name. */
    private RecyclerViewChatActivity start(MainTabActivity main, int entry, String name) {
        // The "+" popup entry decides between a single and a group chat; both go through the
        // people chooser.
        tap(main, R.id.commun_new);
        popup(entry).performClick();
        ChoosePeoActivity choose = follow(ChoosePeoActivity.class);
        pick(choose, name);
        return follow(RecyclerViewChatActivity.class);
    }

    private static void pick(ChoosePeoActivity choose, String name) {
        type(choose, R.id.et_search, name);
        ListView people = choose.findViewById(R.id.lv_listview);
        // The search has to narrow the list to exactly one person, because row 0 is clicked next.
        waitFor("found", () -> people.getAdapter().getCount() == 1);
        people.performItemClick(null, 0, 0);
        // Confirms the choice, which starts the chat screen that start follows.
        tap(choose, R.id.textTitleRight2);
    }

    /** Picks entry i of the app's list dialog (MyDialogTool). */
    private static void choose(int i) {
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ll)).getChildAt(0)).performItemClick(null, i, i);
    }

    @Test
    public void twoAccountsExchangeMessagesThatAreListedSearchedAndSet() throws Exception {
        String b = colleagues("13800002801", "甲", "13800002802", "乙");
        XMPPConnection other = peer(b);
        PacketCollector in = inbox(other);
        MainTabActivity main = chats("13800002801");
        RecyclerViewChatActivity chat = start(main, R.id.pw_framework_single, "乙");
        assertEquals("乙", text(chat, R.id.textTitleName));
        tap(chat, R.id.chat_send); // 空的不发
        type(chat, R.id.chat_edit, "你好😀");
        tap(chat, R.id.chat_send);
        // The emoji has to come through unchanged in the body's data.
        assertEquals("你好😀", next(in));
        // ChatConst.uid is the uid the app logged in with, so the reply goes to the app.
        say(other, ChatConst.uid, "收到");
        // The shown list has to grow to exactly the sent message followed by the reply.
        waitFor("reply", () -> shown(chat).size() == 2 && "收到".equals(shown(chat).get(1).getUserContent()));

        // 会话列表: the conversation with its last message
        ListView list = main.findViewById(R.id.commun_vp).findViewById(R.id.sns_listview);
        // One row per conversation, showing its latest message.
        waitFor("listed", () -> list.getAdapter().getCount() == 1
                && "收到".equals(((ChatMessageBean) list.getAdapter().getItem(0)).getUserContent()));
        // a sender outside the address book: the message is kept and listed too
        XMPPConnection stranger = peer("90001");
        say(stranger, ChatConst.uid, "陌生人来信");
        waitFor("stranger listed", () -> list.getAdapter().getCount() == 2);
        stranger.disconnect();

        // 设置: 免打扰 is kept by the server; 查找聊天记录 opens the records at the one found
        tap(chat, R.id.textTitleRight);
        ChatSettingActivity set = forResult(chat, ChatSettingActivity.class);
        // A touch-up on the split button is what toggles do-not-disturb.
        set.findViewById(R.id.splitbutton3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Flag 17 asks the server for this pair's setting with msg_type 0; the test waits until
        // msg_free reads "1".
        waitFor("do not disturb", () -> "1".equals(((JSONObject) im("flag", "17", "of_from", ChatConst.uid + "@gim", "of_to", b + "@gim", "msg_type", "0"))
                .getString("msg_free")));
        tap(set, R.id.tv_history_search);
        HistorySearchActivity search = forResult(set, HistorySearchActivity.class);
        type(search, R.id.et_search, "你好");
        ListView found = search.findViewById(R.id.lv_listview);
        // Only one sent message contains the searched text.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        RecyclerViewChatActivity records = follow(RecyclerViewChatActivity.class);
        // Records opened from a search hide the input bar, and the found message sits second to
        // last, just before the reply.
        assertEquals(View.GONE, records.findViewById(R.id.bottom_container_ll).getVisibility());
        assertEquals("你好😀", shown(records).get(shown(records).size() - 2).getUserContent());
        other.disconnect();
    }

    @Test
    public void groupChatIsCreatedWithItsMembers() throws Exception {
        String b = colleagues("13800002811", "丙", "13800002812", "丁");
        XMPPConnection other = peer(b);
        MultiUserChat[] room = new MultiUserChat[1];
        // When invited, the peer joins the room under its uid as nickname; the array hands the
        // room to the test thread.
        MultiUserChat.addInvitationListener(other, (conn, jid, inviter, reason, password, message) -> {
            room[0] = new MultiUserChat(other, jid);
            try {
                room[0].join(b);
            } catch (XMPPException e) {
                throw new AssertionError(e);
            }
        });
        MainTabActivity main = chats("13800002811");
        RecyclerViewChatActivity chat = start(main, R.id.pw_framework_addchat, "丁");
        // The title lists the members joined by 、 with their count in brackets.
        waitFor("members", () -> "丙、丁(2)".equals(text(chat, R.id.textTitleName)));
        waitFor("joined", () -> room[0] != null && room[0].isJoined());
        type(chat, R.id.chat_edit, "大家好");
        tap(chat, R.id.chat_send);
        Message m;
        // Messages without a body or with other text are skipped; nextMessage returns null after
        // 10 seconds, which fails the test.
        do {
            m = room[0].nextMessage(10000);
            assertNotNull(m);
        } while (m.getBody() == null || !m.getBody().contains("大家好"));
        // A bare JSON body without send_time must still be shown.
        room[0].sendMessage("{\"type\":\"text\",\"data\":\"好的\"}");
        waitFor("reply", () -> shown(chat).stream().anyMatch(x -> "好的".equals(x.getUserContent())));
        assertEquals(1, shown(chat).stream().filter(x -> "大家好".equals(x.getUserContent())).count()); // not again as the room's echo
        // Flag 8 lists the rooms of b's address; the first must be the one this chat opened, named
        // in its userName extra.
        JSONArray rooms = im("flag", "8", "of_from", b + "@gim");
        assertEquals(chat.getIntent().getStringExtra("userName"), rooms.getJSONObject(0).getString("ROOM_OF"));

        // @: the members to remind, the chosen one goes into the text
        type(chat, R.id.chat_edit, "@");
        GroupChooseActivity remind = forResult(chat, GroupChooseActivity.class);
        ListView members = remind.findViewById(R.id.lv_contact_list);
        waitFor("members shown beside the index bar", () -> members.getChildCount() > 0);
        // Only rows that hold a userBean are members; the one named 丁 is clicked.
        for (int i = 0; i < members.getAdapter().getCount(); i++)
            if (((Item) members.getAdapter().getItem(i)).userBean != null && "丁".equals(((Item) members.getAdapter().getItem(i)).userBean.getName()))
                members.performItemClick(null, i, i);
        result(chat, remind);
        // The chosen member goes into the text as "@" plus the name and a space.
        assertEquals("@丁 ", text(chat, R.id.chat_edit));

        // 设置: the members, and a new name for the room and on the server
        tap(chat, R.id.textTitleRight);
        ChatSettingActivity set = forResult(chat, ChatSettingActivity.class);
        assertEquals("2人", text(set, R.id.de_chatroom_num));
        tap(set, R.id.ll_gridview);
        assertEquals("群成员(2)", text(forResult(set, GroupChooseActivity.class), R.id.textTitleName));
        tap(set, R.id.de_set_chatroom_name);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("项目组");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new name has to reach both the server's room record and the XMPP room subject.
        waitFor("renamed", () -> "项目组".equals(((JSONArray) im("flag", "8", "of_from", b + "@gim")).getJSONObject(0).getString("RNAME")));
        assertEquals("项目组", room[0].getSubject());

        // 转发 to the group; with the chat server lost, the screen says so
        String sent = shown(chat).stream().filter(x -> "大家好".equals(x.getUserContent())).findFirst().get().getUuid();
        // The first pass forwards normally and must close the screen; the second drops the app's
        // connection first and must show the network-error toast.
        for (boolean lost : new boolean[]{false, true}) {
            ForwardActivity forward = open(ForwardActivity.class, new Intent(app, ForwardActivity.class).putExtra("uuid", sent));
            ListView convs = forward.findViewById(R.id.lv_listview);
            // Starting at 1, the loop stops at the first conversation whose userName contains "@",
            // which is the group's.
            int g = 1;
            while (!((ChatMessageBean) convs.getAdapter().getItem(g)).getUserName().contains("@")) g++;
            if (lost) XmppConnectionManager.getInstance().getConnection().disconnect();
            convs.performItemClick(null, g, g);
            // Entry 0 of the list dialog confirms sending.
            choose(0);
            if (lost) waitToast(app.getString(R.string.net_error1));
            else waitFor("forwarded", forward::isFinishing);
        }
        other.disconnect();
    }

    @Test
    public void offlineMessagesArriveAtLogin() throws Exception {
        String b = colleagues("13800002821", "戊", "13800002822", "己");
        // The first user's uid, needed to address it before its app has logged in.
        String a = post("/app/login/a/loginv1.php", "phone", "13800002821", "password", "secret1").getString("uid");
        // Logging in once creates the first user's XMPP account, so the server can keep messages
        // for it while it is away.
        peer(a).disconnect();
        XMPPConnection other = peer(b);
        // Flag 1 stores a text message on the server dated one day (86400000 ms) back, as if sent
        // last week from another device.
        im("flag", "1", "uuid", "old-1", "msg_type", "0", "from_uid", b, "to_uid", a, "of_from", b + "@gim", "of_to", a + "@gim",
                "type", "text", "content", "上周的通知", "stime", TimeUtil.getMyStringTime(System.currentTimeMillis() - 86400000L));
        // Sent while the first user is offline, so only the server holds it until the app logs in.
        say(other, a, "在吗");
        other.disconnect();
        MainTabActivity main = chats("13800002821");
        ChatDbManager db = new ChatDbManager();
        // The count has to be exactly 1: the offline message is stored once, not again.
        waitFor("offline message", () -> db.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserContent.eq("在吗")).count() == 1);
        // 会话列表 on a new phone: the server's last message of the conversation, then the newer one
        ListView list = main.findViewById(R.id.commun_vp).findViewById(R.id.sns_listview);
        // The list shows the newer live message, while the older one from the server is stored
        // too.
        waitFor("listed", () -> list.getAdapter().getCount() == 1
                && "在吗".equals(((ChatMessageBean) list.getAdapter().getItem(0)).getUserContent()));
        assertEquals(1, db.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserContent.eq("上周的通知")).count());
    }

    @Test
    public void picturesVoiceAndFilesAreUploadedSentListedAndForwarded() throws Exception {
        String b = colleagues("13800002831", "庚", "13800002832", "辛");
        JSONObject a = post("/app/login/a/loginv1.php", "phone", "13800002831", "password", "secret1");
        // 壬 is invited and registered without the SMS steps; 壬 gets a chat account only when
        // peer(c) runs at the end.
        post("/app/user/a/invite.php", "fs", "[{\"name\":\"壬\",\"phone\":\"13800002833\"}]", "uid", a.getString("uid"), "token", a.getString("token"));
        String c = post("/app/reg/a/reg.php", "phone", "13800002833", "name", "壬", "password", "secret1").getString("uid");
        XMPPConnection other = peer(b);
        PacketCollector in = inbox(other);
        RecyclerViewChatActivity chat = start(chats("13800002831"), R.id.pw_framework_single, "辛");
        new File(ChatConst.PATH).mkdirs(); // (the folder is made once per process: tests each have a new SD card)

        File pic = new File(doc.getParent(), "photo.png");
        // A few bytes are enough: the upload is later compared byte for byte with what the server
        // serves.
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        tap(chat, R.id.chat_gallery);
        // The picker is not run; its result, a list of paths under the returned extra, is
        // delivered straight to the chat screen.
        request(chat, PictureSelectorActivity.class);
        shadowOf(chat).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("android.intent.extra.RETURN_RESULT", new ArrayList<>(Collections.singletonList(pic.getPath()))));
        // The picture message's data holds the file_url the upload produced.
        JSONObject img = JSON.parseObject(next(in));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(img.getString("file_url")));

        tap(chat, R.id.chat_file);
        FileManagerActivity files = forResult(chat, FileManagerActivity.class);
        ListView sd = files.getListView();
        // Selects the row whose path is the base's document file, then confirms and passes the
        // result back.
        for (int i = 0; i < sd.getAdapter().getCount(); i++)
            if (doc.getPath().equals(sd.getAdapter().getItem(i))) sd.performItemClick(null, i, i);
        tap(files, R.id.textTitleRight2);
        result(chat, files);
        JSONObject file = JSON.parseObject(next(in));
        assertEquals("周报.txt", file.getString("file_name"));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), fetch(file.getString("file_url")));

        AudioRecordButton voice = chat.findViewById(R.id.chat_voice_btn);
        // Pressing starts the recorder; the test then writes the bytes at the recorder's own
        // output path, read by reflection.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Files.write(new File(((AudioRecordImp) ReflectionHelpers.callInstanceMethod(voice, "getAudioRecord")).getPath()).toPath(), "amr".getBytes());
        // Advances the main looper by three seconds so the press lasts that long before the
        // release sends the voice message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertArrayEquals("amr".getBytes(), fetch(JSON.parseObject(next(in)).getString("file_url")));
        // All three messages (picture, file, voice) have to reach send state 1.
        waitFor("sent", () -> shown(chat).size() == 3 && shown(chat).stream().allMatch(x -> x.getSendState() == 1));

        // 图片和文件: the chat settings list them; a file downloads, a picture opens
        tap(chat, R.id.textTitleRight);
        ChatSettingActivity set = forResult(chat, ChatSettingActivity.class);
        tap(set, R.id.tv_img_and_file);
        ImageAndFileActivity both = follow(ImageAndFileActivity.class);
        ListView list = both.findViewById(R.id.file_listview);
        waitFor("files", () -> list.getAdapter().getCount() == 1);
        // The row view is built directly from the adapter to read the title it shows.
        assertEquals("周报.txt", text(list.getAdapter().getView(0, null, list), R.id.img_file_title)); // the row names the file
        list.performItemClick(null, 0, 0);
        follow(DownloadActivity.class);
        File got = new File(ChatConst.PATH + "CaChe", "周报.txt");
        // The download is complete when the cached copy has the source document's length.
        waitFor("downloaded", () -> got.exists() && got.length() == doc.length());
        tap(both, R.id.rb_work_daily);
        // The work-daily button switches the same list to the picture adapter, which holds the one
        // picture.
        waitFor("pictures", () -> list.getAdapter() instanceof ImageAndFileImageAdapter && list.getAdapter().getCount() == 1);

        // 转发: the picture to a colleague who has no chat account yet
        RecyclerView rows = ((PullToRefreshView) chat.findViewById(R.id.chat_pull_list)).returnMylist();
        // Row 0's view holder is created and bound directly so that the picture bubble can be
        // long-pressed.
        RecyclerView.ViewHolder h = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(h, 0);
        h.itemView.findViewById(R.id.chat_item_bubble).performLongClick();
        // Entry 2 of the message menu opens the forward screen.
        choose(2);
        ForwardActivity forward = follow(ForwardActivity.class);
        ListView convs = forward.findViewById(R.id.lv_listview);
        // Searching by the uid of an existing conversation puts that conversation at row 0, and
        // clicking it must open a new dialog.
        type(forward, R.id.et_search, ((ChatMessageBean) convs.getAdapter().getItem(1)).getUserId());
        Dialog menu = ShadowDialog.getLatestDialog();
        convs.performItemClick(null, 0, 0); // the first match is a conversation, not the new chat
        assertTrue(ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        type(forward, R.id.et_search, "");
        // With the search cleared, row 0 starts a new chat through the people chooser.
        convs.performItemClick(null, 0, 0);
        ChoosePeoActivity choose = forResult(forward, ChoosePeoActivity.class);
        pick(choose, "壬");
        // The chooser's result is delivered by hand to the forward screen, which then forwards.
        shadowOf(forward).receiveResult(req.intent, 0, shadowOf(choose).getResultIntent());
        h.itemView.findViewById(R.id.chat_item_bubble).performClick();
        // Tapping the picture opens the viewer on page 1 of 1.
        assertEquals("1/1", text(follow(ImageViewActivity.class), R.id.chat_image_page));
        XMPPConnection third = peer(c);
        PacketCollector in3 = inbox(third);
        // 壬's new connection receives the forwarded picture with the same file_url, so the file is
        // not uploaded again.
        assertEquals(img.getString("file_url"), JSON.parseObject(next(in3)).getString("file_url"));
        other.disconnect();
        third.disconnect();
    }

    @Test
    public void anUnreachableChatServerShowsTheBannerAndATapReconnects() throws Exception {
        colleagues("13800002841", "癸", "13800002842", "子");
        MainTabActivity main = login("13800002841");
        // The service reads this static host when it connects.
        ChatConst.XMPP_HOSTOUT = "127.0.0.2"; // the login answer's gim_path: no server there
        MsfService service = Robolectric.buildService(MsfService.class, service()).create().get();
        // After failing to connect, the service stops itself, and the banner stays visible.
        waitFor("failed", () -> shadowOf(service).isStoppedBySelf());
        View banner = main.findViewById(R.id.relativeLayout1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ChatConst.XMPP_HOSTOUT = "127.0.0.1";
        // With the host restored, tapping the banner shows the connecting text, and the banner
        // hides once the connection is back.
        banner.performClick();
        assertEquals(app.getString(R.string.connectting), text(main, R.id.tv_comment));
        waitFor("reconnected", () -> banner.getVisibility() == View.GONE);
    }
}
