/*
 * Drives the company circle, opened from the fifth main tab, through posting, picture viewing,
 * comments, likes and replies, reporting, business cards and one's own post list. openSocial logs
 * in and opens the circle screen. release runs the whole publishing flow: it picks real-name or
 * anonymous in the chooser dialog, checks the empty-content toast and the 300-character cap,
 * optionally answers the album with files written to the cache, publishes, and hands the release
 * screen's result back to the circle. Results from the detail and reply screens are returned by
 * hand with receiveResult in the same way, so each child screen must be finishing before its
 * result is read. Real-name and anonymous posts are told apart by the list index passed to lists
 * and rowWith.
 */
package com.alvino.ui.content;

import static com.alvino.ui.content.AppStoreTest.confirm;
import static com.alvino.ui.content.AppStoreTest.lists;
import static com.alvino.ui.content.AppStoreTest.row;
import static com.alvino.ui.content.AppStoreTest.rowWith;
import static com.alvino.ui.content.AppStoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.model.SocialEnterBean;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.fragment.SocialCryptonymFragment;
import com.alvino.ui.fragment.SocialRealNameFragment;
import com.alvino.ui.tool.ImageActivity;
import com.gartelio.rongPic.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class SocialTest extends AppTest {

    /** 我的 tab, then 企业圈. */
    private SocialActivity openSocial(String phone) throws Exception {
        // Every circle test logs in with a distinct phone number, so posts from earlier tests
        // cannot be confused with new ones.
        MainTabActivity main = loginAs(phone, "张三", "secret1");
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(4).performClick();
        // The company-circle entry on the 我的 tab launches SocialActivity, which follow picks up.
        tap(main, R.id.rl_cont_comp);
        return follow(SocialActivity.class);
    }

    /** A post from the release screen, its pictures picked in the album; returns the screen's result to the circle. */
    private void release(SocialActivity social, int choice, String message, String... pictures) throws Exception {
        // The right title button opens a dialog, and the radio id in choice decides the kind of
        // post, or opens one's own posts.
        tap(social, R.id.textTitleRight2);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        SocialReleaseActivity rel = follow(SocialReleaseActivity.class);
        tap(rel, R.id.textTitleRight2);
        // An empty release is refused with a toast before the length check.
        waitToast("请填写内容~");
        // Builds 301 copies of one character by replacing the NULs of a fresh char array; one more
        // than the limit checked next.
        type(rel, R.id.newsay_input, new String(new char[301]).replace('\0', '字'));
        assertEquals(300, ((TextView) rel.findViewById(R.id.newsay_input)).length()); // the text is cut to its limit
        if (pictures.length > 0) {
            // Storage is marked mounted before the add cell at position 0 is tapped.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ((AdapterView<?>) rel.findViewById(R.id.newsay_gv)).performItemClick(null, 0, 0);
            ArrayList<String> paths = new ArrayList<>();
            for (String p : pictures) {
                File f = new File(app.getCacheDir(), p);
                Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                paths.add(f.getPath());
            }
            // Answers the album request with RESULT_OK, the sendOrigin flag and the written paths,
            // as the picture selector would.
            shadowOf(rel).receiveResult(new Intent(rel, PictureSelectorActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("sendOrigin", true).putStringArrayListExtra("android.intent.extra.RETURN_RESULT", paths));
        }
        // The real message is typed after the length check and any pictures, and it is the text
        // the tests later search for.
        type(rel, R.id.newsay_input, message);
        tap(rel, R.id.textTitleRight2);
        // The release screen's result is final only once it finishes, so it is read after this
        // wait.
        waitFor("posted", rel::isFinishing);
        shadowOf(social).receiveResult(new Intent(social, SocialReleaseActivity.class), shadowOf(rel).getResultCode(),
                shadowOf(rel).getResultIntent());
    }

    @Test
    public void realNameAndAnonymousCirclesPostWithPicturesAndComment() throws Exception {
        SocialActivity social = openSocial("13800000301");
        release(social, R.id.rb_realName, "找一家做包装的供应商", "a.png", "b.png");
        waitToast("发送成功! +1绿币");
        // The first list on the circle screen (index 0) is the real-name page.
        int at = rowWith(social, R.id.plv_realName, 0, R.id.tv_values, "找一家做包装的供应商");
        AdapterView<?> real = lists(social, R.id.plv_realName).get(0);
        View post = row(real, at);
        assertEquals("找一家做包装的供应商", text(post, R.id.tv_values));
        // The row shows the job field from the account that loginAs set up, not the post text.
        assertEquals("测试公司", text(post, R.id.tv_job));
        AdapterView<?> pics = (AdapterView<?>) post.findViewById(R.id.gv_socialPics);
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping the second picture opens the image viewer with every picture URL of the post
        // joined by commas, so two pictures give two parts.
        pics.performItemClick(null, 1, 0);
        assertEquals(2, follow(ImageActivity.class).getIntent().getStringExtra("picurl").split(",").length);

        // The comment button opens the reply box on the circle screen itself rather than a new
        // screen.
        post.findViewById(R.id.tv_comments).performClick();
        // Sending an empty reply shows the fill-in toast, as on the release screen.
        tap(social, R.id.tv_sendReview);
        waitToast("请填写内容~");
        type(social, R.id.et_replay, "我们可以做");
        tap(social, R.id.tv_sendReview);
        waitToast("回复成功");
        assertEquals("1", text(row(real, at), R.id.tv_comments));
        CharSequence comment = ((TextView) row(real, at).findViewById(R.id.tv_comment1)).getText();
        ((Spanned) comment).getSpans(0, 1, ClickableSpan.class)[0].onClick(null);
        follow(SocialBusinessCardActivity.class); // the commenter's name opens the card

        release(social, R.id.rb_cryptoym, "寻找合作伙伴");
        waitToast("发布成功");
        // Switching to the anonymous tab makes list index 1 the anonymous page.
        tap(social, R.id.tv_cryptonym);
        at = rowWith(social, R.id.plv_realName, 1, R.id.tv_values, "寻找合作伙伴");
        // Anonymous posts show a fixed anonymous name instead of the poster's.
        assertEquals("匿名用户", text(row(lists(social, R.id.plv_realName).get(1), at), R.id.tv_name));

        // the anonymous page's view made again (its fragment detached and attached): the posts still show
        for (Fragment page : social.getSupportFragmentManager().getFragments())
            if (page instanceof SocialCryptonymFragment) {
                // commitNow applies each transaction at once, so the page view is destroyed and
                // rebuilt before the lookup below.
                social.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                social.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            }
        rowWith(social, R.id.plv_realName, 1, R.id.tv_values, "寻找合作伙伴");
    }

    @Test
    public void detailLikesCommentsAndReplies() throws Exception {
        SocialActivity social = openSocial("13800000302");
        release(social, R.id.rb_realName, "招聘销售");
        int at = rowWith(social, R.id.plv_realName, 0, R.id.tv_values, "招聘销售");
        AdapterView<?> real = lists(social, R.id.plv_realName).get(0);
        row(real, at).performClick();
        SocialDetailsActivity detail = follow(SocialDetailsActivity.class);
        tap(detail, R.id.tv_detailPraise);
        // A like gives a toast, and the panel then lists the likers' names with their count.
        waitToast("点赞 +1");
        assertEquals("张三等1人", ((TextView) detail.findViewById(R.id.tv_detailPanel_praise)).getText().toString());

        tap(detail, R.id.tv_detailComments);
        SocialDetailsReplayActivity reply = follow(SocialDetailsReplayActivity.class);
        tap(reply, R.id.textTitleRight);
        waitToast("请填写内容~");
        type(reply, R.id.replay, "有意向");
        tap(reply, R.id.textTitleRight);
        waitFor("commented", reply::isFinishing);
        // Hands the reply screen's result to the detail screen, which then reloads its comment
        // list.
        shadowOf(detail).receiveResult(new Intent(detail, SocialDetailsReplayActivity.class), shadowOf(reply).getResultCode(),
                shadowOf(reply).getResultIntent());
        // Index 0 of this list is the post itself, so comment counts below subtract one.
        AdapterView<?> comments = lists(detail, R.id.lv_socialDetail, 1).get(0);
        waitFor("the comment laid out under the post", () -> comments.getLastVisiblePosition() >= 1); // no picture: no empty box
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_detailComments)).getText().toString());

        // Tapping a comment opens an inline reply box at the bottom of the detail screen.
        row(comments, 0).performClick();
        type(detail, R.id.et_replay_detail3, "请发简历");
        tap(detail, R.id.tv_sendReview_detail3);
        // One comment plus one reply makes two entries after the post row.
        waitFor("reply", () -> comments.getAdapter().getCount() - 1 == 2);
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_detailComments)).getText().toString());
        // A reply starts with the addressed user's name in its first message field.
        assertEquals("@张三:", text(row(comments, 1), R.id.tv_socialDetail_message0));
        // The post row counts as a child, so three children means the reply row is laid out.
        waitFor("删除 beside the own reply", () -> comments.getChildCount() == 3
                && comments.getChildAt(2).findViewById(R.id.tv_socialDelete_item).getWidth() > 0);
        row(comments, 1).findViewById(R.id.tv_socialDelete_item).performClick();
        // Deleting asks for confirmation first, and the count goes back to 1 only after it is
        // confirmed.
        confirm("是否确定删除该回复内容？");
        waitFor("reply deleted", () -> "1".equals(((TextView) detail.findViewById(R.id.tv_detailComments)).getText().toString()));
        assertEquals(1, comments.getAdapter().getCount() - 1);

        detail.onBackPressed();
        // Going back returns the detail screen's result, which updates the circle row to one like
        // and one comment.
        shadowOf(social).receiveResult(new Intent(social, SocialDetailsActivity.class), shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        assertEquals("1", text(row(real, at), R.id.tv_praise));
        assertEquals("1", text(row(real, at), R.id.tv_comments));
        SocialEnterBean back = new SocialEnterBean(); // liked and unliked again, a comment written
        back.setComment_num("2");
        back.setListSC(new ArrayList<>());
        for (Fragment f : social.getSupportFragmentManager().getFragments())
            if (f instanceof SocialRealNameFragment)
                f.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("praiseState", "1").putExtra("socialRealNameCommentsValues", back));
        assertEquals("1", text(row(real, at), R.id.tv_praise));
        // The row takes its comment count from the returned bean and its praise from praiseState.
        assertEquals("2", text(row(real, at), R.id.tv_comments));
    }

    @Test
    public void reportBusinessCardAndOthersPosts() throws Exception {
        SocialActivity social = openSocial("13800000303");
        release(social, R.id.rb_realName, "出售二手设备");
        int at = rowWith(social, R.id.plv_realName, 0, R.id.tv_values, "出售二手设备");
        AdapterView<?> real = lists(social, R.id.plv_realName).get(0);
        // The row's menu button opens a popup, and it is read back as the latest popup window.
        row(real, at).findViewById(R.id.iv_pd_menu).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // The delete entry is visible because the post belongs to the logged-in user.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.pop_social_delete).getVisibility());
        pop.findViewById(R.id.pop_social_tip_off).performClick();
        SocialReportActivity report = follow(SocialReportActivity.class);
        tap(report, R.id.textTitleRight2);
        // Submitting without a report type is refused; choosing one of the check boxes lets the
        // report go through.
        waitToast("请选择举报类型");
        tap(report, R.id.cb_report02);
        type(report, R.id.et_reportValues, "虚假信息");
        tap(report, R.id.textTitleRight2);
        waitToast("举报成功");

        // The avatar opens the poster's business card.
        row(real, at).findViewById(R.id.civ_headPic).performClick();
        SocialBusinessCardActivity card = follow(SocialBusinessCardActivity.class);
        // The card's post count is loaded after the card opens, so the test waits for it to become
        // "1".
        waitFor("card", () -> "1".equals(((TextView) card.findViewById(R.id.tv_card_counts)).getText().toString()));
        assertEquals("测试公司", ((TextView) card.findViewById(R.id.tv_card_job)).getText().toString());
        // A card with no email shows the placeholder text.
        assertEquals("暂无", ((TextView) card.findViewById(R.id.tv_card_emailValues)).getText().toString());
        tap(card, R.id.detail_layout);
        SocialEnterpriseOthersActivity others = follow(SocialEnterpriseOthersActivity.class);
        // The business card's detail area opens that user's own posts, which hold only the one
        // post.
        assertEquals("出售二手设备", text(row(lists(others, R.id.listview, 1).get(0), 0), R.id.tv_values));
    }

    @Test
    public void myPostsAndDeletingOnesOwn() throws Exception {
        SocialActivity social = openSocial("13800000304");
        release(social, R.id.rb_realName, "实名一条");
        release(social, R.id.rb_cryptoym, "匿名一条");
        tap(social, R.id.textTitleRight2);
        // The same chooser dialog that picks the kind of post also holds the my-posts choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_myDynamic).performClick();
        SocialMyDynamicActivity mine = follow(SocialMyDynamicActivity.class);
        // Both lists here are expected to hold one entry, with the real-name list at index 0 and
        // the anonymous list at index 1.
        AdapterView<?> real = lists(mine, R.id.plv_cryptonym, 1, 1).get(0);
        AdapterView<?> anonymous = lists(mine, R.id.plv_cryptonym, 1, 1).get(1);
        assertEquals("匿名一条", text(row(anonymous, 0), R.id.tv_values));
        row(real, 0).findViewById(R.id.tv_delete).performClick();
        confirm("是否确定删除这条动态？");
        waitToast("删除成功");
        // After deletion the real-name list is empty and the anonymous list still holds one post.
        lists(mine, R.id.plv_cryptonym, 0, 1);
        // Opening the screen again shows the same counts, so the deletion was stored on the server
        // and not only in the adapter.
        lists(open(SocialMyDynamicActivity.class), R.id.plv_cryptonym, 0, 1);
    }
}
