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
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.vo.SubmitCardnoResp;
import com.meltario.im.widget.FloatingLabelTextView;
import com.meltario.im.widget.VerificationCodeDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The red-packet wallet: its payments go to billing servers that never answer here, so each ends unpaid. */
public class WalletTest extends AppTest {

    /** From the app's start to a chat opened from the communicate tab's "+" menu (1 a private chat, 0 a discussion). */
    private ChatRoomActivity chat(String phone, int popupItem) throws IOException {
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
        waitFor("address book", () -> ACache.get(app).getAsString("addressbook") != null);
        tap(main, R.id.commun_new);
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(popupItem == 1 ? R.id.pw_framework_single : R.id.pw_framework_addchat).performClick();
        ChoosePeoActivity choose = follow(ChoosePeoActivity.class);
        ((ListView) choose.findViewById(R.id.lv_listview)).performItemClick(null, 1, 1);
        tap(choose, R.id.textTitleRight2);
        ChatRoomActivity chat = follow(ChatRoomActivity.class);
        text(chat, "+").performClick();
        return chat;
    }

    private static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.isShown() ? v.getText().toString() : "";
    }

    @Test
    public void singleRedPacketChecksItsAmountAndEndsUnpaid() throws Exception {
        ChatRoomActivity chat = chat("13800002901", 1);
        text(chat, "红包").performClick();
        SendSingleEnvelopesActivity send = follow(SendSingleEnvelopesActivity.class);
        waitToast("服务器信息拉取失败");
        assertEquals("发红包", ((TextView) send.findViewById(R.id.tv_content)).getText().toString());
        String[][] amounts = {{".5", "请输入正确金额"}, {"300", "单个红包金额不可超过200.0元"}, {"0.001", "单个红包金额不可低于0.01元"}};
        for (String[] a : amounts) {
            type(send, R.id.et_amount, a[0]);
            assertEquals(a[1], shown(send, R.id.pop_message));
            assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        }
        type(send, R.id.et_amount, "12.345");
        assertEquals("", shown(send, R.id.pop_message));
        assertEquals("￥12.35", shown(send, R.id.tv_amount));
        tap(send, R.id.btn_putin);
        waitToast("连接服务器失败");
        assertFalse(send.isFinishing());
        assertNull(RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE,
                chat.getIntent().getData().getQueryParameter("targetId")));
    }

    @Test
    public void groupRedPacketChecksCountAndAmountSwitchesItsKindAndEndsUnpaid() throws Exception {
        ChatRoomActivity chat = chat("13800002911", 0);
        text(chat, "红包").performClick();
        SendGroupEnvelopesActivity send = follow(SendGroupEnvelopesActivity.class);
        waitToast("服务器信息拉取失败");
        assertEquals("本群共2人", shown(send, R.id.tv_group_member_num));
        assertEquals("总金额", shown(send, R.id.tv_peak_amount_icon));
        String[][] counts = {{"0", "至少需要设置1个红包"}, {"101", "一次最多可发100个红包"}, {"3", ""}};
        for (String[] c : counts) {
            type(send, R.id.et_peak_num, c[0]);
            assertEquals(c[1], shown(send, R.id.pop_message));
        }
        type(send, R.id.et_peak_amount, "300");
        assertEquals("红包总金额不可超过200.0元", shown(send, R.id.pop_message));
        assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        type(send, R.id.et_peak_amount, "10");
        assertEquals("￥10.00", shown(send, R.id.tv_amount_for_show));
        TextView kind = send.findViewById(R.id.tv_peak_type);
        ((Spanned) kind.getText()).getSpans(0, kind.length(), ClickableSpan.class)[0].onClick(kind);
        assertEquals("单个金额", shown(send, R.id.tv_peak_amount_icon));
        assertEquals("3.33", shown(send, R.id.et_peak_amount));
        assertEquals("￥9.99", shown(send, R.id.tv_amount_for_show));
        assertTrue(send.findViewById(R.id.btn_putin).isEnabled());
        tap(send, R.id.btn_putin);
        waitToast("连接服务器失败");
    }

    @Test
    public void walletAndEnvelopePagesAskBillingForATokenAndClose() throws Exception {
        ChatRoomActivity chat = chat("13800002921", 1);
        text(chat, "钱包").performClick();
        EnBrowserActivity wallet = follow(EnBrowserActivity.class);
        waitToast("服务器信息拉取失败");
        assertTrue(wallet.findViewById(R.id.actionbar).isShown());
        wallet.onBackPressed();
        assertTrue(wallet.isFinishing());
    }

    /** Types into the field of a FloatingLabelTextView. */
    private static void typeIn(Activity a, int id, String text) {
        ((FloatingLabelTextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the screen's request to billing is over (its progress dialog closed). */
    private static void answered() {
        waitFor("billing", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payTypeOffersItsWaysAndEveryPaymentStaysUnpaid() throws Exception {
        // What billing answers for a made red packet (nothing answers here, so only a test can hand it over)
        SendSingleEnvelopesVO made = new SendSingleEnvelopesVO();
        made.envelopeId = "1";
        made.balance = "5.00";
        made.isSupportAliPay = "1";
        PayTypeActivity pay = open(PayTypeActivity.class, new Intent().putExtra("temp", made)
                .putExtra("envelopestype", 2).putExtra("amount", "12.35"));
        assertEquals("请支付", shown(pay, R.id.tv_pay_title));
        assertEquals("￥12.35", shown(pay, R.id.tv_redenvelope_amount));
        assertEquals("支付宝支付", shown(pay, R.id.tv_paytype_name));
        tap(pay, R.id.layout_paytype);
        ViewGroup ways = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_paytype);
        assertEquals(3, ways.getChildCount());
        assertFalse(ways.getChildAt(0).findViewById(R.id.bank_layout).isEnabled());
        ways.getChildAt(2).findViewById(R.id.bank_layout).performClick();
        assertEquals("添加银行卡支付", shown(pay, R.id.tv_paytype_name));
        tap(pay, R.id.btn_pay);
        answered();
        assertFalse(pay.isFinishing());

        PayTypeActivity pin = open(PayTypeActivity.class, new Intent().putExtra("temp", made)
                .putExtra("envelopestype", 2).putExtra("amount", "3").putExtra("isVailPwd", true));
        assertEquals("请输入支付密码", shown(pin, R.id.tv_pay_title));
        assertEquals("零钱（余额 ￥ 5.0）", shown(pin, R.id.tv_paytype_name));
        assertFalse(pin.findViewById(R.id.btn_pay).isShown());
        type(pin, R.id.et_default, "123456");
        answered();
        assertFalse(pin.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
    }

    @Test
    public void realNameAndBankCardsCheckTheirInputAndStopAtBilling() throws Exception {
        RealNameActivity real = open(RealNameActivity.class);
        assertEquals("实名认证", ((TextView) real.findViewById(R.id.tv_content)).getText().toString());
        tap(real, R.id.btn_next);
        waitToast("请输入正确姓名");
        typeIn(real, R.id.ftv_realname, "张三");
        typeIn(real, R.id.ftv_identityno, "1101011990");
        tap(real, R.id.btn_next);
        waitToast("请输入正确身份证号");
        typeIn(real, R.id.ftv_identityno, "110101199001011234");
        tap(real, R.id.btn_next);
        answered();
        real.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertFalse(real.isFinishing());
        real.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(real.isFinishing());

        AddCardActivity card = open(AddCardActivity.class, new Intent().putExtra("realname", "张三"));
        assertEquals("请用张三名下银行储蓄卡", shown(card, R.id.tv_tips));
        tap(card, R.id.btn_next_step1);
        waitToast("请输入正确银行卡号");
        tap(card, R.id.tv_support_banks);
        BankCardListActivity banks = follow(BankCardListActivity.class);
        assertEquals("支持银行", ((TextView) banks.findViewById(R.id.tv_content)).getText().toString());
        waitToast("连接服务器失败");

        SubmitCardnoResp found = new SubmitCardnoResp();
        found.bankName = "示例银行";
        found.bankCardNo = "6222000011112222";
        found.realName = "张三";
        found.identityNo = "110101199001011234";
        AddCardFirsstActivity first = open(AddCardFirsstActivity.class, new Intent().putExtra("resultObj", found));
        assertEquals("示例银行（2222）", shown(first, R.id.tv_bankname));
        tap(first, R.id.btn_next);
        waitToast("请输入手机号");
        tap(first, R.id.tv_protocol);
        EnBrowserActivity protocol = follow(EnBrowserActivity.class);
        assertEquals("红包平台用户协议", ((TextView) protocol.findViewById(R.id.tv_content)).getText().toString());
        AddCardSecondActivity second = open(AddCardSecondActivity.class, new Intent().putExtra("resultObj", found));
        assertEquals("示例银行(2222)", shown(second, R.id.tv_cardname));
        typeIn(second, R.id.ftv_phone, "13800002931");
        tap(second, R.id.btn_next_step2);
        answered();
        assertFalse(ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog);
    }

    @Test
    public void paymentPasswordIsSetOrResetOnlyWithSixDigits() throws Exception {
        SettingPswdActivity set = open(SettingPswdActivity.class);
        type(set, R.id.et_default, "12345");
        assertFalse(set.findViewById(R.id.btn_next).isEnabled());
        type(set, R.id.et_default, "123456");
        tap(set, R.id.btn_next);
        answered();
        assertFalse(set.isFinishing());

        RestPswdActivity reset = open(RestPswdActivity.class);
        type(reset, R.id.et_password, "1234567");
        assertFalse(reset.findViewById(R.id.btn_next).isEnabled());
        type(reset, R.id.et_password, "123456");
        tap(reset, R.id.tv_send_code);
        answered();
        assertEquals("获取验证码", shown(reset, R.id.tv_send_code));
        tap(reset, R.id.btn_next);
        answered();
        assertFalse(reset.isFinishing());
    }
}
