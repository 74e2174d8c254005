/*
 * Drives the team feed tab of the main screen under Robolectric, covering posting with a topic and
 * pictures, likes, comments and replies on the list and on the detail screen, topic pages, and the
 * footprint map. Each test first calls openSns, which logs in, switches tabs, clears the
 * first-visit hints and refreshes the list, and then stores the main screen in the shared field.
 * Screens opened from the feed are picked up with follow, and their results are carried back by
 * hand through result. The helpers send and tapTopic act on inputs and highlighted text, and
 * reload forces a fresh list load whenever a test needs the server's current state.
 */
package com.alvino.ui.content;

import static com.alvino.ui.content.AppStoreTest.heads;
import static com.alvino.ui.content.AppStoreTest.lists;
import static com.alvino.ui.content.AppStoreTest.row;
import static com.alvino.ui.content.AppStoreTest.rowWith;
import static com.alvino.ui.content.AppStoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.tool.ninegridview.NineGridView;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.rongPic.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class SnsTest extends AppTest {

    /**
     * Main tab screen set by openSns; every test and helper that reads the feed list through it
     * needs openSns to have run first.
     */
    private MainTabActivity main;

    /**
     * The 团队 tab, its two first-visit hints acknowledged, then its list pulled down and loaded
     * (so no older load can answer later and undo a like made on the list).
     */
    private void openSns(String phone) throws Exception {
        main = loginAs(phone, "张三", "secret1");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
        // The two hints are expected in this order, and each one must be on screen before its
        // button is clicked, because the click always goes to the latest popup window.
        for (String hint : new String[]{"在这里快速发表动态吧", "点击相机发表动态"}) {
            waitFor(hint, () -> {
                PopupWindow p = shadowOf(app).getLatestPopupWindow();
                return p != null && p.isShowing() && hint.equals(text(p.getContentView(), R.id.pw_framework_single));
            });
            // Clicking the popup's acknowledge button closes that hint, so the next hint can
            // become the latest popup.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pw_framework_addchat).performClick();
        }
        reload();
    }

    /** Pulls the list down and waits for its answer. */
    private void reload() {
        // The pull-to-refresh wrapper around the feed list; its inner refreshable view is the
        // AdapterView whose adapter is watched below.
        PullToRefreshBase<?> p = (PullToRefreshBase<?>) main.findViewById(R.id.sns_listview);
        // One-element array so the anonymous observer can set the flag that the wait lambda reads;
        // a plain local would have to be effectively final.
        boolean[] loaded = {false};
        ((AdapterView<?>) p.getRefreshableView()).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        // Starting the refresh only after the observer is registered means the adapter's change
        // notification cannot be missed.
        p.setRefreshing(true);
        waitFor("the list", () -> loaded[0]);
    }

    /** Delivers a finished screen's result to the one that started it. */
    static void result(Activity to, Activity from) {
        // The result code and intent are only final once the child screen is finishing, so they
        // are read after this wait.
        waitFor("finished", from::isFinishing);
        // The request intent carries the same component as the one the starter launched, which
        // lets Robolectric match it to the pending request and its request code.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Fires the send editor action rather than clicking a button, so the screen's editor-action
     * handling for IME_ACTION_SEND does the submitting.
     */
    static void send(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Taps the #topic# link in a highlighted text. */
    static void tapTopic(TextView t) {
        // Assumes the view holds Spanned text; plain text would make this cast fail.
        Spanned s = (Spanned) t.getText();
        // Only the first clickable span is tapped; a text with no span throws
        // ArrayIndexOutOfBoundsException.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(t);
    }

    @Test
    public void newPostWithTopicAndPictures() throws Exception {
        openSns("13800000401");
        tap(main, R.id.textTitleRight2);
        SNSNewSayActivity say = follow(SNSNewSayActivity.class);
        // Publishing with an empty input must be refused with a toast before anything is sent.
        tap(say, R.id.textTitleRight);
        waitToast("说点什么吧！");
        tap(say, R.id.iv_topic);
        TopicListActivity topics = follow(TopicListActivity.class);
        // Sending a search term from the topic list ends that screen with the term as the chosen
        // topic.
        send(topics, R.id.et_search, "周报");
        result(say, topics);
        // The topic is inserted wrapped in # marks with a trailing space, so text appended later
        // follows it directly.
        assertEquals("#周报# ", ((TextView) say.findViewById(R.id.newsay_input)).getText().toString());

        // Storage is marked mounted before the grid's first cell is tapped to add pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((AdapterView<?>) say.findViewById(R.id.newsay_gv)).performItemClick(null, 0, 0);
        ArrayList<String> paths = new ArrayList<>();
        // Each file starts with the four PNG signature bytes, so the screen is given real image
        // files in the cache directory.
        for (String p : new String[]{"a.png", "b.png"}) {
            File f = new File(app.getCacheDir(), p);
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            paths.add(f.getPath());
        }
        // Stands in for the album screen's answer: RESULT_OK with the picked paths under the
        // standard return-result key and the sendOrigin flag.
        shadowOf(say).receiveResult(new Intent(say, PictureSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("sendOrigin", true).putStringArrayListExtra("android.intent.extra.RETURN_RESULT", paths));
        ((EditText) say.findViewById(R.id.newsay_input)).append("本周完成三件事");
        tap(say, R.id.textTitleRight);
        waitToast("发表成功");
        result(main, say);

        // Finds the new post by its full text, which is the topic followed by the appended
        // sentence.
        int at = rowWith(main, R.id.sns_listview, 0, R.id.high_sns_item_content, "#周报# 本周完成三件事");
        View post = row(lists(main, R.id.sns_listview).get(0), at);
        // Two picked pictures must give the nine-grid exactly two child views.
        assertEquals(2, ((NineGridView) post.findViewById(R.id.sns_item_gridView)).getChildCount());
    }

    @Test
    public void likesCommentsRepliesAndDetail() throws Exception {
        openSns("13800000402");
        // Posting from the quick input at the bottom of the feed does not open the new-post
        // screen.
        send(main, R.id.editText1, "今天拜访了三位客户");
        waitToast("发表成功!");
        AdapterView<?> list = lists(main, R.id.sns_listview).get(0);
        int at = rowWith(main, R.id.sns_listview, 0, R.id.sns_item_content, "今天拜访了三位客户");
        // The row index is offset by the list's header count, because visible positions count
        // headers while rowWith does not.
        waitFor("the post laid out under the header", () -> list.getLastVisiblePosition() >= at + heads(list)); // the header's avatar keeps its size
        row(list, at).findViewById(R.id.sns_item_praise).performClick();
        // After one like the praise label shows the count "1" instead of its label text.
        assertEquals("1", text(row(list, at), R.id.sns_item_praise));

        row(list, at).findViewById(R.id.sns_item_comment).performClick();
        SNSWriteCommentActivity write = follow(SNSWriteCommentActivity.class);
        // An empty comment is refused with a toast and keeps the write screen open.
        tap(write, R.id.textTitleRight);
        waitToast("说点什么吧");
        type(write, R.id.sns_write_comment, "辛苦了");
        tap(write, R.id.textTitleRight);
        result(main, write);
        // The comment count on the row becomes "1" once the write screen's result reaches the
        // feed.
        assertEquals("1", text(row(list, at), R.id.sns_item_comment));

        row(list, at).performClick();
        SNSDetailsActivity detail = follow(SNSDetailsActivity.class);
        // Clicking the row opens the detail screen, whose list is expected to hold a single entry.
        AdapterView<?> comments = lists(detail, R.id.sns_details_lv, 1).get(0);
        assertEquals("赞  1", ((TextView) detail.findViewById(R.id.sns_details_praise)).getText().toString());
        // The current adapter is kept so the wait below can tell when the detail screen swaps in a
        // new one for the likes view.
        android.widget.Adapter commentsAdapter = comments.getAdapter();
        tap(detail, R.id.sns_details_praise);
        // Both a new adapter and one entry are required, because the old adapter could already
        // report one item.
        waitFor("likes", () -> comments.getAdapter() != commentsAdapter && comments.getAdapter().getCount() == 1);
        assertEquals("张三", text(row(comments, 0), R.id.sns_likes_item_name));
        // Switches the detail list back from likes to comments before a comment is tapped.
        tap(detail, R.id.sns_details_comment);

        // Tapping a comment opens the write screen in reply mode, and the saved reply is prefixed
        // with the addressed user.
        row(comments, 0).performClick();
        SNSWriteCommentActivity reply = follow(SNSWriteCommentActivity.class);
        type(reply, R.id.sns_write_comment, "谢谢");
        tap(reply, R.id.textTitleRight);
        waitFor("replied", reply::isFinishing);
        ((PullToRefreshBase<?>) detail.findViewById(R.id.sns_details_sv)).setRefreshing(true);
        lists(detail, R.id.sns_details_lv, 2);
        assertEquals("回复@张三:谢谢", text(row(comments, 1), R.id.sns_details_item_content));
        // The delete control only works once it is laid out with a width, so the test waits for
        // that before clicking it.
        waitFor("删除 beside the own comment", () -> comments.getChildCount() == 2
                && comments.getChildAt(1).findViewById(R.id.sns_details_item_del).getWidth() > 0);
        row(comments, 1).findViewById(R.id.sns_details_item_del).performClick();
        lists(detail, R.id.sns_details_lv, 1);

        tap(detail, R.id.sns_details_praise_iv);
        // Unliking in the detail screen drops the label to a count of 0, with a single space.
        assertEquals("赞 0", ((TextView) detail.findViewById(R.id.sns_details_praise)).getText().toString());
        detail.onBackPressed();
        result(main, detail);
        // With no likes, the feed row's praise label falls back to its plain text.
        assertEquals("赞", text(row(list, at), R.id.sns_item_praise));
        // the unlike's answer is not awaited by the screen: reload until the server has it
        waitFor("reloaded", () -> {
            reload();
            return "赞".equals(text(row(list, rowWith(main, R.id.sns_listview, 0, R.id.sns_item_content,
                    "今天拜访了三位客户")), R.id.sns_item_praise));
        });
    }

    @Test
    public void topicsAndATopicsPosts() throws Exception {
        openSns("13800000403");
        send(main, R.id.editText1, "#周会# 第一周");
        waitToast("发表成功!");
        // Two posts are made under one topic so the topic page can be checked for more than one
        // entry.
        rowWith(main, R.id.sns_listview, 0, R.id.high_sns_item_content, "#周会# 第一周"); // its reload is in before the next post
        send(main, R.id.editText1, "#周会# 第二周");
        int at = rowWith(main, R.id.sns_listview, 0, R.id.high_sns_item_content, "#周会# 第二周");
        // The topic link in the second post's highlighted text opens that topic's own page.
        tapTopic((TextView) row(lists(main, R.id.sns_listview).get(0), at).findViewById(R.id.high_sns_item_content));
        TopicActivity topic = follow(TopicActivity.class);
        assertEquals("#周会#", ((TextView) topic.findViewById(R.id.textTitleName)).getText().toString());
        // The topic page lists both posts; a third post sent from it must raise the count to
        // three.
        lists(topic, R.id.sns_listview, 2);
        send(topic, R.id.et_search, "#周会# 第三周");
        waitToast("发表成功!");
        rowWith(topic, R.id.sns_listview, 0, R.id.high_sns_item_content, "#周会# 第三周");
        lists(topic, R.id.sns_listview, 3);

        tap(main, R.id.textTitleRight2);
        tap(follow(SNSNewSayActivity.class), R.id.iv_topic);
        TopicListActivity topics = follow(TopicListActivity.class);
        // Choosing the first existing topic returns it in the same "#name# " form as a typed one.
        lists(topics, R.id.lv_list, 1).get(0).performItemClick(null, 0, 0);
        assertEquals("#周会# ", shadowOf(topics).getResultIntent().getStringExtra("topic_name"));

        // 请求失败
        Cfg.saveStr(app, "host", "http://127.0.0.1:1");
        send(main, R.id.editText1, "#周会# 第四周");
        waitToast(app.getString(R.string.err_msg_upload));
    }

    @Test
    public void footprintMap() throws Exception {
        openSns("13800000404");
        // Unix time in seconds for the footprint's create_time.
        long now = System.currentTimeMillis() / 1000;
        // Seeds a footprint straight on the server with the stored uid and token, so the map has
        // data for today.
        post("/app/foot/a/data.php", "flag", "1", "create_time", "" + now, "lng", "116.4", "lat", "39.9",
                "location", "北京", "uid", Cfg.loadStr(app, "uid", ""), "token", Cfg.loadStr(app, "tokens", ""));
        tap(main, R.id.imageTitleBack);
        SNSMapsActivity map = follow(SNSMapsActivity.class);
        String today = text(map.getWindow().getDecorView(), R.id.statistic_comp_calendar_title);
        tap(map, R.id.statistic_comp_left);
        // The left arrow moves the calendar title one day back, as computed by the screen's own
        // datePlus.
        assertEquals(map.datePlus(DateUtils.stringToDate(today, "yyyy-MM-dd"), -1),
                text(map.getWindow().getDecorView(), R.id.statistic_comp_calendar_title));
        assertEquals(View.VISIBLE, map.findViewById(R.id.statistic_comp_calendar_text).getVisibility());
        tap(map, R.id.statistic_comp_calendar_text);
        // Once the day has changed, the calendar text control is visible, and tapping it returns
        // the title to today.
        assertEquals(today, text(map.getWindow().getDecorView(), R.id.statistic_comp_calendar_title));
    }
}
