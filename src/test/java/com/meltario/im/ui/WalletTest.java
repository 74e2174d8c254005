/*
 * Drives the red-packet wallet screens end to end under Robolectric, by clicking and typing into
 * their views. The chat helper logs a new user in and opens a private chat or a discussion through
 * the communicate tab's "+" popup, and the tests start from that chat. From there they walk the
 * send, pay-type, password-reset, real-name, add-card and set-password screens. The first test
 * binds a card and sets a pay password by posting straight to the wallet API before any screen is
 * used. No payment attempt here succeeds, and two tests check that no red-packet message reaches
 * the chat.
 */
package com.meltario.im.ui;

import static com.alvino.ui.rongIM.RongChatTest.colleagues;
import static com.alvino.ui.rongIM.RongChatTest.find;
import static com.alvino.ui.rongIM.RongChatTest.freshChat;
import static com.alvino.ui.rongIM.RongChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.alvino.ui.rongIM.activity.ChatRoomActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

import com.meltario.im.provider.RongRedPacketMessage;
import com.meltario.im.util.Des2Util;
import com.meltario.im.util.GsonMapper;
import com.meltario.im.vo.PayResp;
import com.meltario.im.widget.EnWebView;
import com.meltario.im.widget.FloatingLabelTextView;
import com.meltario.im.widget.PswdErrorDialog;
import com.meltario.im.widget.VerificationCodeDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The red-packet wallet, through its payment service's stand-in: each payment ends unpaid, no red packet is sent. */
public class WalletTest extends AppTest {

    /** From the app's start to a chat opened from the communicate tab's "+" menu (1 a private chat, 0 a discussion). */
    private ChatRoomActivity chat(String phone, int popupItem) throws IOException {
        // The second number is the phone's first ten digits plus 9, so 13800002901 gives
        // 13800002909.
        colleagues(phone, "子", phone.substring(0, 10) + "9", "丑");
        freshChat(app);
        Cfg.saveStr(app, "guides", UtilsTool.getVersionName(app));
        open(LogoActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, phone);
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        MainTabActivity main = mainTabs();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
        // Later steps that pick people from the "+" popup run only once the "addressbook" cache
        // key is non-null.
        waitFor("address book", () -> ACache.get(app).getAsString("addressbook") != null);
        tap(main, R.id.commun_new);
        // A popupItem of 1 clicks the single-chat row and any other value the add-chat row; this
        // class passes only 1 or 0.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(popupItem == 1 ? R.id.pw_framework_single : R.id.pw_framework_addchat).performClick();
        // Position 1 of the people list is clicked with a null view, then the title's right button
        // confirms the choice and opens the chat.
        ChoosePeoActivity choose = follow(ChoosePeoActivity.class);
        ((ListView) choose.findViewById(R.id.lv_listview)).performItemClick(null, 1, 1);
        tap(choose, R.id.textTitleRight2);
        ChatRoomActivity chat = follow(ChatRoomActivity.class);
        // Clicking "+" before returning lets the tests find the 红包 and 钱包 entries by their text.
        text(chat, "+").performClick();
        return chat;
    }

    /** A send screen, once the progress dialog of its wallet token request is gone: a user can't tap before. */
    private static <T extends Activity> T loaded(T send) {
        // A null latest dialog also ends the wait, so a screen that shows no dialog does not stall
        // here.
        waitFor("wallet token", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return send;
    }

    private static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        // A hidden view reads as "", so an empty expectation passes whether the message view is
        // hidden or just blank.
        return v.isShown() ? v.getText().toString() : "";
    }

    /** A card number of 工商银行 (622202...) that passes the check digit; the holder's ID. */
    private static final String CARD = "6222020000111127", ID = "110101199001011234";

    /** The code the wallet's stand-in printed for this phone. */
    private static String smsCode(String phone) {
        // Reads the code through AppTest's two-argument smsCode, under the "wallet" key.
        return smsCode("wallet", phone);
    }

    /** The pay types the pay-type screen offers: their names, and the popup's rows. */
    private ViewGroup ways(PayTypeActivity pay) {
        // Tapping the pay-type row opens a popup; the ViewGroup with the same id inside it holds
        // one child per pay type.
        tap(pay, R.id.layout_paytype);
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_paytype);
    }

    private static String way(ViewGroup ways, int row) {
        // Each popup row shows its pay type's name in tv_bank_name.
        return ((TextView) ways.getChildAt(row).findViewById(R.id.tv_bank_name)).getText().toString();
    }

    @Test
    public void singleRedPacketIsPaidByCardWithThePayPasswordAndEndsUnpaid() throws Exception {
        ChatRoomActivity chat = chat("13800002901", 1);
        // the chat user's wallet: a bound card and the pay password 123456, as the add-card screens leave it
        String w = "/api/v1/server/YOUR_PARTNER_ID/";
        // The user token is looked up by the logged-in Rong user id, and every later wallet call
        // carries it.
        String token = post(w + "findUserToken.shtml", "custUid", RongIMClient.getInstance().getCurrentUserId()).getString("userToken");
        post(w + "certify.shtml", "userToken", token, "realName", "张三", "identityNo", ID);
        // The mobileToken from this answer must be passed with the SMS code to bindCardVailCode,
        // or the card is not bound.
        String mobileToken = post(w + "vailCardSendCode.shtml", "userToken", token, "realName", "张三", "identityNo", ID,
                "bankNo", "102", "bankCardNo", CARD, "mobileNo", "13800002901").getString("mobileToken");
        post(w + "bindCardVailCode.shtml", "userToken", token, "mobileToken", mobileToken, "bankcardno", CARD, "phoneCode", smsCode("13800002901"));
        // The password 123456 is sent DES-encrypted, under the parameter name aesTranPwd.
        post(w + "setTranPwd.shtml", "userToken", token, "aesTranPwd", Des2Util.encrypt("123456", "YOUR_DES_KEY"));

        text(chat, "红包").performClick();
        SendSingleEnvelopesActivity send = loaded(follow(SendSingleEnvelopesActivity.class));
        assertEquals("发红包", ((TextView) send.findViewById(R.id.tv_content)).getText().toString());
        // Each bad amount must show its message and keep btn_putin disabled: ".5" is malformed,
        // 300 is over the 200.0 cap, 0.001 is under 0.01.
        String[][] amounts = {{".5", "请输入正确金额"}, {"300", "单个红包金额不可超过200.0元"}, {"0.001", "单个红包金额不可低于0.01元"}};
        for (String[] a : amounts) {
            type(send, R.id.et_amount, a[0]);
            assertEquals(a[1], shown(send, R.id.pop_message));
            assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        }
        // 12.345 is accepted; the total line shows it rounded to two places, ￥12.35.
        type(send, R.id.et_amount, "12.345");
        assertEquals("", shown(send, R.id.pop_message));
        assertEquals("￥12.35", shown(send, R.id.tv_amount));
        type(send, R.id.et_message, "早日康复&万事如意");
        tap(send, R.id.btn_putin);
        PayTypeActivity pay = follow(PayTypeActivity.class);
        // Reads officeserver.Main's static db by reflection: its "tables" map holds JSON rows per
        // table name, and the tap on btn_putin must already have stored an envelope row with the
        // message as summary.
        Map<String, List<JSONObject>> tables = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(officeserver.Main.class, "db"), "tables");
        assertTrue(tables.get("envelope").stream().anyMatch(e -> "早日康复&万事如意".equals(e.getString("summary"))));
        assertEquals("请输入支付密码", shown(pay, R.id.tv_pay_title));
        // With a zero balance the balance row is disabled and the default pay type is 支付宝支付.
        assertEquals("支付宝支付", shown(pay, R.id.tv_paytype_name));   // no balance
        ViewGroup ways = ways(pay);
        assertEquals("零钱不足（ 余额 ￥ 0.0 ）", way(ways, 0));
        assertFalse(ways.getChildAt(0).findViewById(R.id.bank_layout).isEnabled());
        assertEquals("工商银行（尾号1127）", way(ways, 2));
        // Choosing the card row renames the pay type and hides btn_pay, since this pay type pays
        // through the password field.
        ways.getChildAt(2).findViewById(R.id.bank_layout).performClick();
        assertEquals("工商银行尾号1127", shown(pay, R.id.tv_paytype_name));
        assertFalse(pay.findViewById(R.id.btn_pay).isShown());

        // a wrong pay password: 忘记密码 resets it by a code to the card's phone
        type(pay, R.id.et_default, "654321");
        // Typing six digits submits without a button; the wrong password brings up PswdErrorDialog
        // and clears the field.
        waitFor("wrong password", () -> ShadowDialog.getLatestDialog() instanceof PswdErrorDialog);
        assertEquals("", shown(pay, R.id.et_default));
        // The error dialog's cancle button leads to the reset screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        RestPswdActivity reset = follow(RestPswdActivity.class);
        type(reset, R.id.et_username, "张三");
        type(reset, R.id.et_identity, ID);
        type(reset, R.id.et_userphone, "13800002901");
        tap(reset, R.id.tv_send_code);
        waitToast("验证码发送成功");
        type(reset, R.id.et_vcode, smsCode("13800002901"));
        // Seven digits keep btn_next disabled; six enable it.
        type(reset, R.id.et_password, "6543210");
        assertFalse(reset.findViewById(R.id.btn_next).isEnabled());
        type(reset, R.id.et_password, "654321");
        tap(reset, R.id.btn_next);
        waitToast("密码修改成功");
        assertTrue(reset.isFinishing());

        // The reset password is now accepted, yet the card charge fails, so the pay screen closes
        // with RESULT_CANCELED.
        type(pay, R.id.et_default, "654321");
        waitToast("银行卡扣款失败，支付未完成");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // 支付宝: the order goes to the Alipay SDK, which answers unpaid
        tap(send, R.id.btn_putin);
        PayTypeActivity alipay = follow(PayTypeActivity.class);
        assertEquals("支付宝支付", shown(alipay, R.id.tv_paytype_name));
        tap(alipay, R.id.btn_pay);
        waitToast("支付失败");
        // After the Alipay failure the send screen stays open for another try.
        assertFalse(send.isFinishing());
        assertEquals("E1", GsonMapper.getInstance().fromJson("{\"envelopeId\":\"E1\"}", PayResp.class).envelopeId); // a pay answer's envelope
        // No private conversation with the chat's target exists, so no red-packet message was
        // sent.
        assertNull(RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE,
                chat.getIntent().getData().getQueryParameter("targetId")));
    }

    @Test
    public void groupRedPacketChecksCountAndAmountSwitchesItsKindAndEndsUnpaid() throws Exception {
        // Argument 0 opens a discussion, which the send screen treats as a group.
        ChatRoomActivity chat = chat("13800002911", 0);
        text(chat, "红包").performClick();
        SendGroupEnvelopesActivity send = loaded(follow(SendGroupEnvelopesActivity.class));
        // A height above zero means the button was laid out inside the scrolling form.
        assertTrue(send.findViewById(R.id.btn_putin).getHeight() > 0); // the form scrolls: 塞钱进红包 has room
        assertEquals("本群共2人", shown(send, R.id.tv_group_member_num));
        assertEquals("总金额", shown(send, R.id.tv_peak_amount_icon));
        // Counts of 0 and 101 fall outside 1..100 and show messages; 3 clears the message.
        String[][] counts = {{"0", "至少需要设置1个红包"}, {"101", "一次最多可发100个红包"}, {"3", ""}};
        for (String[] c : counts) {
            type(send, R.id.et_peak_num, c[0]);
            assertEquals(c[1], shown(send, R.id.pop_message));
        }
        type(send, R.id.et_peak_amount, "300");
        assertEquals("红包总金额不可超过200.0元", shown(send, R.id.pop_message));
        assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        type(send, R.id.et_peak_amount, "10");
        // A total of 10 is shown with two decimals.
        assertEquals("￥10.00", shown(send, R.id.tv_amount_for_show));
        TextView kind = send.findViewById(R.id.tv_peak_type);
        ((Spanned) kind.getText()).getSpans(0, kind.length(), ClickableSpan.class)[0].onClick(kind);
        assertEquals("单个金额", shown(send, R.id.tv_peak_amount_icon));
        assertEquals("3.33", shown(send, R.id.et_peak_amount));
        assertEquals("￥9.99", shown(send, R.id.tv_amount_for_show));
        assertTrue(send.findViewById(R.id.btn_putin).isEnabled());
        tap(send, R.id.btn_putin);
        PayTypeActivity pay = follow(PayTypeActivity.class);
        // Without a password set the title reads 请支付 and btn_pay pays; the amount carried over is
        // the per-packet total, ￥9.99.
        assertEquals("请支付", shown(pay, R.id.tv_pay_title));
        assertEquals("￥9.99", shown(pay, R.id.tv_redenvelope_amount));
        tap(pay, R.id.btn_pay);
        waitToast("支付失败");
        // The discussion's messages must hold no RongRedPacketMessage after the failed payment.
        assertTrue(RongIMClient.getInstance().getConversation(Conversation.ConversationType.DISCUSSION,
                chat.getIntent().getData().getQueryParameter("targetId")).getMessages().stream()
                .noneMatch(m -> m.getContent() instanceof RongRedPacketMessage));
    }

    @Test
    public void walletAndEnvelopePagesAskBillingForATokenAndClose() throws Exception {
        ChatRoomActivity chat = chat("13800002921", 1);
        text(chat, "钱包").performClick();
        EnBrowserActivity wallet = follow(EnBrowserActivity.class);
        WebView page = ((EnWebView) wallet.findViewById(R.id.en_webview)).getWebView();
        // The wait ends once the page's WebView has loaded any URL.
        waitFor("wallet page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The wallet page's URL must carry a webToken query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://api.redpacket.example/h5/v1/redEnvelope/wallets/index.shtml?webToken="));
        assertTrue(wallet.findViewById(R.id.actionbar).isShown());
        // Back on the wallet page finishes the activity.
        wallet.onBackPressed();
        assertTrue(wallet.isFinishing());
    }

    /** Types into the field of a FloatingLabelTextView. */
    private static void typeIn(Activity a, int id, String text) {
        ((FloatingLabelTextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void aCardIsAddedFromThePayTypesWithRealNameAndCodeThenThePayPasswordIsSet() throws Exception {
        ChatRoomActivity chat = chat("13800002931", 1);
        text(chat, "红包").performClick();
        SendSingleEnvelopesActivity send = loaded(follow(SendSingleEnvelopesActivity.class));
        type(send, R.id.et_amount, "5");
        tap(send, R.id.btn_putin);
        PayTypeActivity pay = follow(PayTypeActivity.class);
        assertEquals("请支付", shown(pay, R.id.tv_pay_title));
        ViewGroup ways = ways(pay);
        // With no card bound the popup has three rows, and row 2 offers to add a card.
        assertEquals(3, ways.getChildCount());
        assertEquals("添加银行卡支付", way(ways, 2));
        ways.getChildAt(2).findViewById(R.id.bank_layout).performClick();
        // Paying with the add-card row closes the pay screen and opens real-name entry.
        tap(pay, R.id.btn_pay);

        RealNameActivity real = follow(RealNameActivity.class);
        assertTrue(pay.isFinishing());
        // An empty name is rejected first; then a 10-digit ID number is rejected.
        tap(real, R.id.btn_next);
        waitToast("请输入正确姓名");
        typeIn(real, R.id.ftv_realname, "张三");
        typeIn(real, R.id.ftv_identityno, "1101011990");
        tap(real, R.id.btn_next);
        waitToast("请输入正确身份证号");
        // Back opens a dialog; its cancle button keeps the real-name screen open.
        real.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertFalse(real.isFinishing());
        typeIn(real, R.id.ftv_identityno, ID);
        tap(real, R.id.btn_next);

        AddCardActivity card = follow(AddCardActivity.class);
        assertEquals("请用张三名下银行储蓄卡", shown(card, R.id.tv_tips));
        tap(card, R.id.tv_support_banks);
        BankCardListActivity banks = follow(BankCardListActivity.class);
        RecyclerView list = banks.findViewById(R.id.recyclerview);
        // The supported-bank list is loaded asynchronously and must reach five entries.
        waitFor("banks", () -> list.getAdapter().getItemCount() == 5);
        // An empty card number is rejected with the same toast as a bad one.
        tap(card, R.id.btn_next_step1);
        waitToast("请输入正确银行卡号");
        typeIn(card, R.id.ftv_cardno, "6222020000111128");   // its check digit is wrong
        tap(card, R.id.btn_next_step1);
        waitToast("请输入正确银行卡号");
        typeIn(card, R.id.ftv_cardno, CARD);
        tap(card, R.id.btn_next_step1);

        AddCardFirsstActivity first = follow(AddCardFirsstActivity.class);
        // The bank and last four digits are shown from the card number, with the name from the
        // real-name step.
        assertEquals("工商银行（1127）", shown(first, R.id.tv_bankname));
        assertEquals("张三", ((FloatingLabelTextView) first.findViewById(R.id.ftv_username)).getText().toString());
        typeIn(first, R.id.ftv_phone, "13800002931");
        tap(first, R.id.btn_next);
        waitToast("验证码发送成功");
        VerificationCodeDialog code = (VerificationCodeDialog) ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.cet_code)).setText("000000".equals(smsCode("13800002931")) ? "111111" : "000000");
        code.findViewById(R.id.confirm).performClick();
        waitToast("验证码错误");
        ((TextView) code.findViewById(R.id.cet_code)).setText(smsCode("13800002931"));
        code.findViewById(R.id.confirm).performClick();
        waitToast("银行卡绑定成功");
        // Binding sets RESULT_OK on the first add-card screen before password setup opens.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        SettingPswdActivity set = follow(SettingPswdActivity.class);
        // Five digits keep btn_next disabled; six enable it.
        type(set, R.id.et_default, "12345");
        assertFalse(set.findViewById(R.id.btn_next).isEnabled());
        type(set, R.id.et_default, "123456");
        tap(set, R.id.btn_next);
        waitToast("支付密码设置成功");
        assertTrue(set.isFinishing());

        // the card is listed among the pay types, and the password is asked for
        tap(send, R.id.btn_putin);
        PayTypeActivity again = follow(PayTypeActivity.class);
        assertEquals("请输入支付密码", shown(again, R.id.tv_pay_title));
        assertEquals("工商银行（尾号1127）", way(ways(again), 2));
    }
}
