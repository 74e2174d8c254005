/*
 * UI tests for the knowledge center cover creating folders and files from the create menus, moving
 * into and out of folders, downloading an attachment, switching between the public base and
 * personal tabs, attaching a knowledge file to a mail, and deleting. Data is either made through
 * the screens or seeded directly with post and upload calls to the knowledge endpoints. list
 * chooses the list view by activity type, and name draws a row with the header offset. A folder
 * reloads on a delay after a creation, so reloaded advances the main looper clock and then waits
 * for a new adapter.
 */
package com.alvino.ui.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvino.R;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.tool.DownloadActivity;
import com.alvino.ui.tool.FileManagerActivity;
import com.alvino.utils.Cfg;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class KnowTest extends Screens {

    private KnowActivity openKnow(MainTabActivity main) {
        openApp(main, "7", "知识中心", "knowledge_center");
        return follow(KnowActivity.class);
    }

    private static ListView list(Activity a) {
        // KnowDocuActivity shows pullListView; other activities show gv_konwledge, which may be a
        // plain ListView or a pull-to-refresh wrapper, hence the instanceof check.
        View l = a.findViewById(a instanceof KnowDocuActivity ? R.id.pullListView : R.id.gv_konwledge);
        return l instanceof ListView ? (ListView) l : ((PullToRefreshListView) l).getRefreshableView();
    }

    /** The name shown on row i. */
    private static String name(Activity a, int i) {
        ListView l = list(a);
        // Adds the header count because adapter positions include header rows.
        return text(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l), R.id.tv_know_name);
    }

    /** New folder from the list's create menu. */
    private void folder(Activity in, int menu, String name) {
        // menu is the button that opens the create popup: textTitleRight2 on the top list,
        // textTitleRight inside a folder.
        tap(in, menu);
        popup(R.id.ll_konw_cfolder).performClick();
        KnowCreateDocuActivity cd = forResult(in, KnowCreateDocuActivity.class);
        // The first save with an empty name must raise the validation dialog; only then are the
        // name and order number filled in.
        tap(cd, R.id.textTitleRight);
        assertEquals("文件夹名称不能为空", dialog());
        type(cd, R.id.et_know_cfolder_name, name);
        type(cd, R.id.et_know_cfolder_num, "1");
        tap(cd, R.id.textTitleRight);
        waitFor("folder created", cd::isFinishing);
        result(in, cd);
    }

    /** A folder reloads half a second after something was created in it: waits for that answer. */
    private static void reloaded(KnowDocuActivity docu) {
        Object before = list(docu).getAdapter();
        // Moves the paused main looper 500 ms forward so the delayed reload fires; a reload that
        // keeps the same adapter makes the wait time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("reloaded", () -> list(docu).getAdapter() != before);
    }

    /**
     * Makes a folder, a file with an attachment and a subfolder inside it, moves in and back out,
     * then opens the file and downloads its attachment.
     */
    @Test
    public void createsFolderAndFileWithAttachmentThenBrowsesAndDownloadsIt() throws Exception {
        KnowActivity know = openKnow(loginAs("13800000031", "赵六", "secret1"));
        folder(know, R.id.textTitleRight2, "制度");
        waitFor("the folder", () -> count(list(know)) == 1);
        assertEquals("制度", name(know, 0));
        click(list(know), 0);
        KnowDocuActivity docu = follow(KnowDocuActivity.class);
        assertEquals("制度", text(docu, R.id.textTitleName));

        tap(docu, R.id.textTitleRight);
        popup(R.id.ll_know_cfile).performClick();
        KnowCreateFileActivity cf = forResult(docu, KnowCreateFileActivity.class);
        tap(cf, R.id.textTitleRight);
        assertEquals("文件名称不能为空", dialog());
        tap(cf, R.id.btn_know_addfile);
        popup(R.id.file_add).performClick();
        request(cf, FileManagerActivity.class);
        shadowOf(cf).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putExtra("file", new HashSet<>(Collections.singleton(doc.getPath()))));
        assertEquals("1个附件", text(cf, R.id.attachTxt));
        type(cf, R.id.et_know_cfile_name, "考勤制度");
        type(cf, R.id.et_know_cfile_num, "1");
        type(cf, R.id.et_know_cfile_decribe, "2024版");
        type(cf, R.id.et_know_cfile_cent, "九点上班");
        tap(cf, R.id.textTitleRight);
        waitToast("创建成功");
        result(docu, cf);
        // Waiting for this reload before creating the subfolder keeps the second reloaded call
        // from mistaking this answer for its own.
        reloaded(docu);
        folder(docu, R.id.textTitleRight, "附件");
        reloaded(docu);
        // The subfolder is listed first and the file second.
        waitFor("folder and file", () -> count(list(docu)) == 2 && "考勤制度".equals(name(docu, 1)));
        assertEquals("附件", name(docu, 0));
        click(list(docu), 0);
        // Entering the subfolder changes the title in the same activity and leaves an empty list.
        waitFor("the subfolder", () -> "附件".equals(text(docu, R.id.textTitleName)) && count(list(docu)) == 0);
        ListView in = list(docu);
        // Draws adapter position 1 and clicks its rl_know_top2 view, which goes back to the parent
        // folder in place, as the title check shows.
        in.getAdapter().getView(1, null, in).findViewById(R.id.rl_know_top2).performClick();
        assertEquals("制度", text(docu, R.id.textTitleName));
        assertEquals("考勤制度", name(docu, 1));

        click(list(docu), 1);
        KnowFileActivity file = follow(KnowFileActivity.class);
        // Here recipient_text shows the file name, copy_text its description and title_text its
        // creator.
        assertEquals("考勤制度", text(file, R.id.recipient_text));
        assertEquals("2024版", text(file, R.id.copy_text));
        assertEquals("赵六", text(file, R.id.title_text));
        AdapterView<?> attachments = (AdapterView<?>) file.findViewById(R.id.gv_email_files);
        click(attachments, 0);
        // Download saves into the download directory, then shows a toast and opens the saved file
        // with the next started activity.
        popup(R.id.pop_file_download).performClick();
        DownloadActivity down = follow(DownloadActivity.class);
        waitFor("download", down::isFinishing);
        waitToast(app.getString(R.string.file_down));
        File saved = new File(FileUtil.getDownPath(), "周报.txt");
        assertEquals("本周完成邮件模块", new String(Files.readAllBytes(saved.toPath()), UTF_8));
        assertEquals(saved.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    /**
     * Seeds a public folder, a file uploaded into it and a personal folder straight through the
     * server, then checks both tabs, attaches the file to a mail and deletes both.
     */
    @Test
    public void listsBothTabsChoosesAFileForAMailAndDeletes() throws Exception {
        MainTabActivity main = loginAs("13800000032", "孙七", "secret1");
        String uid = Cfg.loadStr(app, "uid", ""), token = Cfg.loadStr(app, "tokens", "");
        post("/app/knowledge_center/a/add.php", "uid", uid, "token", token, "flag", "1", "stype", "1",
                "pid", "0", "sno", "1", "sname", "制度");
        // Reads back the new folder's sid so the upload below can use it as pid.
        String sid = post("/app/knowledge_center/a/data.php", "uid", uid, "token", token, "flag", "loadlist", "ktype", "1",
                "pid", "0").getJSONArray("sdata").getJSONObject(0).getString("sid");
        upload("/app/knowledge_center/a/add.php", "规章.txt", "按时上班".getBytes(UTF_8),
                "uid", uid, "token", token, "flag", "2", "ctype", "1", "pid", sid, "mtitle", "考勤制度", "cno", "1");
        post("/app/knowledge_center/a/add.php", "uid", uid, "token", token, "flag", "1", "stype", "2",
                "pid", "0", "sno", "1", "sname", "我的");
        // An invalid token makes the first load fail with a toast; the real one is restored before
        // the tabs reload.
        Cfg.saveStr(app, "tokens", "expired");
        KnowActivity know = openKnow(main);
        waitToast("网络连接失败，请检查网络");
        Cfg.saveStr(app, "tokens", token);
        tap(know, R.id.bt_konwledge_mydocument);
        waitFor("my documents", () -> count(list(know)) == 1 && "我的".equals(name(know, 0)));
        tap(know, R.id.bt_konwledge_konwledgebase);
        waitFor("the knowledge base", () -> count(list(know)) == 1 && "制度".equals(name(know, 0)));

        EmailWriteActivity w = open(EmailWriteActivity.class, new Intent(app, EmailWriteActivity.class)
                .putExtra("chooseintent", 2).putExtra("user_id", uid).putExtra("user_name", "孙七"));
        tap(w, R.id.btn_email_addfile);
        popup(R.id.know_file).performClick();
        KnowChooseFileActivity choose = forResult(w, KnowChooseFileActivity.class);
        ListView tree = list(choose);
        // The first click opens the folder in the same list, which then holds its one file; the
        // second click checks that file, and the title button counts the choice as 1 of 9.
        waitFor("the public tree", () -> count(tree) == 1);
        click(tree, 0);
        assertEquals(1, count(tree));
        click(tree, 0);
        assertEquals("完成(1/9)", text(choose, R.id.textTitleRight2));
        tap(choose, R.id.textTitleRight2);
        result(w, choose);
        assertEquals("1个附件", text(w, R.id.attachTxt));
        type(w, R.id.editSubject, "制度");
        type(w, R.id.editContent, "见附件");
        tap(w, R.id.textTitleRight);
        waitToast("发送成功");
        // Checks on the server side: lists the inbox, reads the first mail, and expects the
        // attachment to carry the uploaded knowledge file's name.
        JSONObject inbox = post("/app/mail/a/data.php", "uid", uid, "token", token, "flag", "loadlist", "mtype", "rmail");
        String mid = inbox.getJSONArray("data").getJSONObject(0).getString("mid");
        JSONObject mail = post("/app/mail/a/data.php", "uid", uid, "token", token, "mtype", "rmail", "mid", mid, "sod", "read");
        assertEquals("规章.txt", mail.getJSONArray("file_info").getJSONObject(0).getString("file_name"));

        click(list(know), 0);
        KnowDocuActivity docu = follow(KnowDocuActivity.class);
        waitFor("the file", () -> count(list(docu)) == 1);
        ListView l = list(docu);
        // Presses the delete button on the first row past the headers.
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.ll_know_del).performClick();
        waitToast("删除成功");
        waitFor("file deleted", () -> count(list(docu)) == 0);
        // Deletes the now empty folder from the top list.
        list(know).getAdapter().getView(0, null, list(know)).findViewById(R.id.ll_know_del).performClick();
        waitFor("folder deleted", () -> count(list(know)) == 0);
    }
}
