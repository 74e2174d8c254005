/*
 * UI tests for the mail module drive EmailActivity, EmailWriteActivity, EmailDetailsActivity and
 * their pickers the way a user would, each test on a freshly logged-in account. The small helpers
 * read the mail list: list unwraps the pull-to-refresh view, count treats a hidden list as empty,
 * and row asks the adapter to draw one row with the header offset. Mail is made by sending it to
 * the same account through send, so it then lands in that account's own inbox. After each send the
 * tests refresh the list or switch folders through the menu popup, and they wait on adapter or
 * visibility changes because server answers arrive asynchronously.
 */
package com.alvino.ui.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.tool.DownloadActivity;
import com.alvino.ui.tool.FileManagerActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class EmailTest extends Screens {

    /**
     * Starts the mail entry of the main tab from its id, label and path, then returns the
     * EmailActivity that entry started.
     */
    private EmailActivity openMail(MainTabActivity main) {
        openApp(main, "2", "邮件", "mail");
        return follow(EmailActivity.class);
    }

    /**
     * Reads the first chip of a recipient row, the text of the row's first child; an empty row
     * makes getChildAt return null, so this throws.
     */
    private static String chip(Activity a, int row) {
        return ((TextView) ((ViewGroup) a.findViewById(row)).getChildAt(0)).getText().toString();
    }

    /**
     * The adapter of this ListView counts header rows too, which is why row adds
     * getHeaderViewsCount.
     */
    private static ListView list(EmailActivity box) {
        return ((PullToRefreshListView) box.findViewById(R.id.pullListView)).getRefreshableView();
    }

    /** Pulls the list down and waits for its answer (each non-empty list gets a new adapter). */
    private static void refresh(EmailActivity box) {
        // Kept so the wait below can spot the replacement by identity; an empty answer brings no
        // new adapter, so calling this when the result is empty makes the wait time out.
        Object before = list(box).getAdapter();
        ((PullToRefreshListView) box.findViewById(R.id.pullListView)).setRefreshing(true);
        waitFor("the list", () -> list(box).getAdapter() != before);
    }

    private static int count(EmailActivity box) {
        // When the list is hidden (the no-data view shows instead) this returns 0 without touching
        // the adapter; otherwise it uses the inherited count of the ListView.
        return box.findViewById(R.id.pullListView).getVisibility() != View.VISIBLE ? 0 : count(list(box));
    }

    /** A row of the mail list as the adapter draws it. */
    private static View row(EmailActivity box, int i) {
        ListView l = list(box);
        // getView with a null convertView inflates a fresh row that is detached from the screen;
        // with one header, i = 0 draws adapter position 1.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static String subject(EmailActivity box, int i) {
        return ((TextView) row(box, i).findViewById(R.id.subjectText)).getText().toString();
    }

    /** Writes to this contact as the contact card does, with the picked file attached. */
    private void send(String uid, String name, String subject) {
        // chooseintent 2 plus user_id and user_name opens the writer with that person already set
        // as receiver.
        EmailWriteActivity w = open(EmailWriteActivity.class, new Intent(app, EmailWriteActivity.class)
                .putExtra("chooseintent", 2).putExtra("user_id", uid).putExtra("user_name", name));
        tap(w, R.id.btn_email_addfile);
        popup(R.id.file_add).performClick();
        request(w, FileManagerActivity.class);
        // Answers the file manager request with a HashSet of paths under "file", the shape the
        // writer reads; doc is the shared file whose content the later download checks.
        shadowOf(w).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("file",
                new HashSet<>(Collections.singleton(doc.getPath()))));
        type(w, R.id.editSubject, subject);
        type(w, R.id.editContent, "请查收附件");
        tap(w, R.id.textTitleRight);
        // Blocking on the success toast ensures the mail exists on the server before the caller
        // refreshes.
        waitToast("发送成功");
    }

    /**
     * Composes a mail to oneself as receiver and copy, with an attachment, saves it as a draft
     * with the back key, reopens the draft and sends it, then finds it unread in the inbox.
     */
    @Test
    public void writesToReceiverAndCopyWithAttachmentSavesDraftThenSendsIt() throws Exception {
        EmailActivity box = openMail(loginAs("13800000021", "张三", "secret1"));
        // A new account starts with no mail, so the no-data view must show before composing.
        waitFor("empty inbox", () -> box.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        tap(box, R.id.tv_email_edit);
        EmailWriteActivity w = follow(EmailWriteActivity.class);
        tap(w, R.id.textTitleRight);
        assertTrue(w.findViewById(R.id.editSubject).getHeight() > 0); // the form scrolls: the subject has room
        assertEquals("请至少选择一个收件人", dialog());
        // The same pick runs for the receiver row and then the copy row: searching by the surname
        // leaves exactly one person, who is checked and confirmed, and result hands the picker's
        // answer back to the writer.
        for (int id : new int[]{R.id.btn_email_addreceive, R.id.btn_email_addcopy}) {
            tap(w, id);
            ChoosePeoActivity c = forResult(w, ChoosePeoActivity.class);
            type(c, R.id.et_search, "张");
            ListView people = (ListView) c.findViewById(R.id.lv_listview);
            waitFor("people", () -> people.getAdapter().getCount() == 1);
            click(people, 0);
            tap(c, R.id.textTitleRight2);
            result(w, c);
        }
        assertEquals("张三", chip(w, R.id.linearLayout1));
        assertEquals("张三", chip(w, R.id.linearLayout4));
        tap(w, R.id.btn_email_addfile);
        popup(R.id.file_add).performClick();
        FileManagerActivity fm = forResult(w, FileManagerActivity.class);
        ListView files = fm.getListView();
        int at = 0;
        while (!doc.getPath().equals(files.getAdapter().getItem(at))) at++;
        click(files, at);
        tap(fm, R.id.textTitleRight2);
        result(w, fm);
        assertEquals("1个附件", text(w, R.id.attachTxt));
        android.widget.GridView attached = w.findViewById(R.id.linearLayout7);
        // Passes only when the grid holds one child whose bottom fits inside the grid's height, so
        // the attachment row is not clipped.
        waitFor("the attachment's whole row", () -> attached.getChildCount() == 1 && attached.getChildAt(0).getBottom() <= attached.getHeight());
        type(w, R.id.editSubject, "周报");
        // Leaving with unsaved input asks to save a draft, and the empty body raises a second
        // confirm before the save.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("是否保存为草稿？");
        confirm("邮件没有正文，是否继续？");
        waitToast("保存成功");

        // This menu entry shows the saved draft, the only mail this account has at this point.
        tap(box, R.id.tv_email_menu);
        popup(R.id.ll_pop_layout4).performClick();
        waitFor("the draft", () -> count(box) == 1);
        click(list(box), 0);
        EmailWriteActivity draft = follow(EmailWriteActivity.class);
        assertEquals("周报", text(draft, R.id.editSubject));
        assertEquals("张三", chip(draft, R.id.linearLayout1));
        assertEquals("张三", chip(draft, R.id.linearLayout4));
        assertEquals("1个附件", text(draft, R.id.attachTxt));
        // Sending the reopened draft warns about the empty body again.
        tap(draft, R.id.textTitleRight);
        confirm("邮件没有正文，是否继续？");
        waitToast("发送成功");

        // After the send the draft list is empty, while ll_pop_layout1 shows the mail received,
        // since the sender wrote to their own account.
        tap(box, R.id.tv_email_menu);
        popup(R.id.ll_pop_layout4).performClick();
        waitFor("no draft left", () -> box.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        tap(box, R.id.tv_email_menu);
        popup(R.id.ll_pop_layout1).performClick();
        waitFor("the mail received", () -> count(box) == 1);
        View mail = row(box, 0);
        assertEquals("周报", text(mail, R.id.subjectText));
        assertEquals(View.VISIBLE, mail.findViewById(R.id.attachView).getVisibility());
        assertEquals(View.VISIBLE, mail.findViewById(R.id.read_flag_imageview).getVisibility());
    }

    /**
     * Covers a failed first load, reading the older of two unread mails, opening and forwarding
     * its attachment, marking all as read, and deleting a mail.
     */
    @Test
    public void readsUnreadMailOpensItsAttachmentAndDeletesIt() throws Exception {
        MainTabActivity main = loginAs("13800000022", "李四", "secret1");
        // The real token is saved so it can be restored after an invalid one forces the first load
        // to fail.
        String token = Cfg.loadStr(app, "tokens", "");
        Cfg.saveStr(app, "tokens", "expired");
        EmailActivity box = openMail(main);
        waitToast("网络连接失败，请检查网络");
        Cfg.saveStr(app, "tokens", token);
        // Two mails to oneself; the later one, 报价, is listed first.
        send(Cfg.loadStr(app, "uid", ""), "李四", "合同");
        send(Cfg.loadStr(app, "uid", ""), "李四", "报价");
        // Needed because the box loaded (and failed) before these mails existed.
        refresh(box);
        waitFor("two unread", () -> count(box) == 2);
        assertEquals("报价", subject(box, 0));
        assertEquals(View.VISIBLE, row(box, 1).findViewById(R.id.read_flag_imageview).getVisibility());

        click(list(box), 1);
        EmailDetailsActivity d = forResult(box, EmailDetailsActivity.class);
        waitFor("the mail", () -> "合同".equals(text(d, R.id.title_text)));
        assertEquals("李四", text(d, R.id.senderText));
        WebView body = d.findViewById(R.id.webView1); // the session cookie goes to the company server alone
        // Calls the page's WebViewClient directly for one resource under the server url and one on
        // another host, so the cookie checks below reflect what the client did for each.
        shadowOf(body).getWebViewClient().onLoadResource(body, url + "/logo.png");
        shadowOf(body).getWebViewClient().onLoadResource(body, "http://pictures.example/a.png");
        assertNotNull(CookieManager.getInstance().getCookie(url + "/logo.png"));
        assertNull(CookieManager.getInstance().getCookie("http://pictures.example/a.png"));
        AdapterView<?> attachments = (AdapterView<?>) d.findViewById(R.id.gv_email_files);
        assertEquals(1, attachments.getAdapter().getCount());
        click(attachments, 0);
        popup(R.id.pop_file_preview).performClick();
        DownloadActivity down = follow(DownloadActivity.class);
        // The preview downloads into the cache directory under the attachment's name, then opens
        // it with an ACTION_VIEW intent checked below.
        File cached = new File(FileUtil.getCachePath(), "周报.txt");
        waitFor("download", down::isFinishing);
        assertEquals("本周完成邮件模块", new String(Files.readAllBytes(cached.toPath()), UTF_8));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(cached.getPath(), view.getData().getPath());
        click(attachments, 0);
        popup(R.id.pop_file_forward).performClick();
        assertEquals("1个附件", text(follow(EmailWriteActivity.class), R.id.attachTxt));
        // Going back returns a result to the box, after which the row just read has lost its
        // unread mark.
        d.onBackPressed();
        result(box, d);
        assertEquals(View.INVISIBLE, row(box, 1).findViewById(R.id.read_flag_imageview).getVisibility());

        // The title button opens a popup whose content view is clicked to mark every mail as read.
        tap(box, R.id.textTitleRight2);
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        waitFor("all read", () -> row(box, 0).findViewById(R.id.read_flag_imageview).getVisibility() == View.INVISIBLE);
        // Deletes the newest row; the refresh then confirms the server also dropped it, and
        // ll_pop_layout5 shows it in the deleted box.
        row(box, 0).findViewById(R.id.ll_email_del).performClick();
        waitFor("deleted", () -> count(box) == 1);
        refresh(box);
        waitFor("still deleted", () -> count(box) == 1 && "合同".equals(subject(box, 0)));
        assertEquals(View.INVISIBLE, row(box, 0).findViewById(R.id.read_flag_imageview).getVisibility());
        tap(box, R.id.tv_email_menu);
        popup(R.id.ll_pop_layout5).performClick();
        waitFor("in the deleted box", () -> count(box) == 1 && "报价".equals(subject(box, 0)));
    }

    /**
     * Checks the subject prefixes and recipients of reply, reply-all and forward, then reads the
     * results in the inbox and sent box.
     */
    @Test
    public void repliesRepliesAllAndForwardsWithTheAttachment() throws Exception {
        MainTabActivity main = loginAs("13800000023", "王五", "secret1");
        String uid = Cfg.loadStr(app, "uid", "");
        send(uid, "王五", "方案");
        EmailActivity box = openMail(main);
        waitFor("the mail", () -> count(box) == 1);
        click(list(box), 0);
        EmailDetailsActivity d = forResult(box, EmailDetailsActivity.class);
        waitFor("the mail", () -> "方案".equals(text(d, R.id.title_text)));
        // Deleting the cached copy makes forwarding the attachment fetch it again, which the
        // exists check below proves.
        new File(FileUtil.getCachePath(), "周报.txt").delete();
        click((AdapterView<?>) d.findViewById(R.id.gv_email_files), 0);
        popup(R.id.pop_file_forward).performClick();
        assertEquals("1个附件", text(follow(EmailWriteActivity.class), R.id.attachTxt));
        assertTrue(new File(FileUtil.getCachePath(), "周报.txt").exists());

        tap(d, R.id.btn_email_reply);
        EmailWriteActivity re = follow(EmailWriteActivity.class);
        assertEquals("Re:方案", text(re, R.id.editSubject));
        assertEquals("王五", chip(re, R.id.linearLayout1));
        type(re, R.id.editContent, "收到");
        tap(re, R.id.textTitleRight);
        waitToast("发送成功");

        // Each action starts a new writer from the same open details screen d.
        tap(d, R.id.btn_email_replyAll);
        EmailWriteActivity all = follow(EmailWriteActivity.class);
        assertEquals("ReAll:方案", text(all, R.id.editSubject));
        assertEquals("王五", chip(all, R.id.linearLayout1));

        tap(d, R.id.btn_email_forward);
        EmailWriteActivity fw = follow(EmailWriteActivity.class);
        assertEquals("Fw:方案", text(fw, R.id.editSubject));
        // A forward carries the original attachments in original_gridview.
        assertEquals(1, ((AdapterView<?>) fw.findViewById(R.id.original_gridview)).getAdapter().getCount());
        tap(fw, R.id.btn_email_addreceive);
        request(fw, ChoosePeoActivity.class);
        // Skips the picker by answering with a JSON array of people, each with uid and name.
        shadowOf(fw).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putExtra("user", "[{\"uid\":\"" + uid + "\",\"name\":\"王五\"}]"));
        type(fw, R.id.editContent, "请看");
        tap(fw, R.id.textTitleRight);
        waitToast("发送成功");

        refresh(box);
        // Three mails now: the original, the reply and the forward, newest first.
        waitFor("reply and forward", () -> count(box) == 3);
        assertEquals("Fw:方案", subject(box, 0));
        assertEquals(View.VISIBLE, row(box, 0).findViewById(R.id.attachView).getVisibility());
        assertEquals("Re:方案", subject(box, 1));
        // The reply has no attachment, but its content includes the original body sent by send.
        assertEquals(View.GONE, row(box, 1).findViewById(R.id.attachView).getVisibility());
        assertTrue(text(row(box, 1), R.id.contentText).contains("请查收附件"));

        tap(box, R.id.tv_email_menu);
        popup(R.id.ll_pop_layout2).performClick();
        // Sender and receiver are the same account, so the sent box holds the same three mails.
        waitFor("the sent box", () -> count(box) == 3 && "Fw:方案".equals(subject(box, 0)));
        assertEquals("王五", text(row(box, 0), R.id.from_nameText));
        click(list(box), 0);
        EmailDetailsActivity sent = forResult(box, EmailDetailsActivity.class);
        // Read before the mail loads: in the sent box the reply button's label is grey.
        assertEquals(Color.GRAY, ((TextView) ((ViewGroup) sent.findViewById(R.id.btn_email_reply)).getChildAt(1)).getCurrentTextColor());
        waitFor("the forwarded mail", () -> "Fw:方案".equals(text(sent, R.id.title_text)));
        assertEquals("王五", text(sent, R.id.recipient_text));
    }
}
