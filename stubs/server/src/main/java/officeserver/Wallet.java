// Red-packet wallet payment service stand-in (billing; stubs/server, the README names it): it never pays, so no red packet is sent.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.md5;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 红包钱包的支付服务 (com.meltario.im.util.ReqApi, http://api.redpacket.example, reached through the
 * proxy): a wallet account ("wallet") per chat user (custUid) with one token and no balance; real-name
 * certification; bank cards checked and bound with a text-message code; the pay password; red-packet
 * orders ("envelope", amounts in fen). A billing service: pay.shtml answers every pay type unpaid.
 */
class Wallet {

    static final String PATH = "/api/v1/server/YOUR_PARTNER_ID/";
    /** The key ReqApi encrypts the pay password with (Des2Util: DES/ECB/PKCS5, the key's first 8 bytes, Base64). */
    static final String DES_KEY = "YOUR_DES_KEY";
    /** 支持的银行: bankno (the module's icon names), name, the first digits of its cards */
    static final String[][] BANKS = {
            {"102", "工商银行", "622202"}, {"103", "农业银行", "622848"}, {"104", "中国银行", "621661"},
            {"105", "建设银行", "621700"}, {"308", "招商银行", "622588"}};
    static final String ID_NO = "\\d{15}|\\d{17}[\\dXx]";

    /** A refused request: answered with status 0, its respstat and respmsg. */
    static class Refused extends RuntimeException {
        final String stat;

        Refused(String stat, String msg) {
            super(msg);
            this.stat = stat;
        }
    }

    static void routes(Map<String, Main.Handler> r) {
        String[] names = {"findUserToken", "getWebToken", "banklist", "certify", "vailBankInfo", "vailCardSendCode",
                "bindCardVailCode", "setTranPwd", "resetTranPwdSendCode", "resetTranPwd", "single", "group", "pay"};
        Main.Handler[] work = {Wallet::token, Wallet::token, Wallet::banks, Wallet::certify, Wallet::cardInfo,
                Wallet::cardCode, Wallet::bindCard, Wallet::setPwd, Wallet::resetCode, Wallet::resetPwd,
                Wallet::order, Wallet::order, Wallet::pay};
        for (int i = 0; i < names.length; i++) {
            Main.Handler h = work[i];
            r.put(PATH + names[i] + ".shtml", x -> {
                try {
                    return h.handle(x);
                } catch (Refused e) {
                    return obj("status", 0, "respstat", e.stat, "respmsg", e.getMessage());
                }
            });
        }
    }

    static JSONObject ok(Object... kv) {
        JSONObject o = obj("status", 1, "respstat", "0000", "respmsg", "成功");
        o.putAll(obj(kv));
        return o;
    }

    static void check(boolean ok, String msg) {
        if (!ok) throw new Refused("R0001", msg);
    }

    /** The account of the userToken. */
    static JSONObject me(Req r) {
        JSONObject a = db.find("wallet", "token", r.p("userToken"));
        check(a != null && !r.p("userToken").isEmpty(), "登录已失效");
        return a;
    }

    /** The user token (the web pages take the same one); opens the account on first use. */
    static Object token(Req r) {
        check(!r.p("custUid").isEmpty(), "缺少用户标识");
        JSONObject a = db.find("wallet", "custUid", r.p("custUid"));
        if (a == null)
            a = db.add("wallet", "accountId", obj("custUid", r.p("custUid"), "token", UUID.randomUUID().toString().replace("-", ""),
                    "realName", "", "identityNo", "", "pwd", "", "cards", new JSONArray()));
        if (!r.p("nickName").isEmpty()) a.put("nickName", r.p("nickName"));
        return ok("userToken", a.getString("token"), "webToken", a.getString("token"), "maxLimitMoney", "200");
    }

    static Object banks(Req r) {
        JSONArray list = new JSONArray();
        for (String[] b : BANKS)
            list.add(obj("id", Integer.parseInt(b[0]), "bankno", b[0], "bankname", b[1], "logo_url", "",
                    "maxInvestLimitDesc", "单笔限额5万元", "todayMaxInvestLimitDesc", "单日限额5万元"));
        return ok("bankList", list);
    }

    static String[] bank(String cardNo) {
        for (String[] b : BANKS) if (cardNo.startsWith(b[2])) return b;
        return null;
    }

    static Object certify(Req r) {
        JSONObject a = me(r);
        check(!r.p("realName").isEmpty() && r.p("identityNo").matches(ID_NO), "请输入正确姓名和身份证号");
        a.put("realName", r.p("realName"));
        a.put("identityNo", r.p("identityNo"));
        return ok();
    }

    /** 卡号校验 (Luhn) and its bank; isAuthentication "1" once a bound card has confirmed the holder. */
    static Object cardInfo(Req r) {
        JSONObject a = me(r);
        String no = r.p("bankCardNo");
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = (no.charAt(no.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        check(no.matches("\\d{16,19}") && sum % 10 == 0, "请输入正确银行卡号");
        check(a.getJSONArray("cards").stream().noneMatch(c -> no.equals(((JSONObject) c).getString("bankCardNo"))), "该银行卡已绑定");
        String[] bank = bank(no);
        check(bank != null, "暂不支持该银行的卡");
        return ok("isAuthentication", a.getJSONArray("cards").isEmpty() ? "0" : "1", "bankCardNo", no, "bankName", bank[1],
                "bankNo", bank[0], "realName", a.getString("realName"), "identityNo", a.getString("identityNo"));
    }

    /** 绑卡验证码: the card waits under the mobileToken until its code comes back. */
    static Object cardCode(Req r) {
        JSONObject a = me(r);
        check(!r.p("realName").isEmpty() && r.p("identityNo").matches(ID_NO), "请输入正确姓名和身份证号");
        check(r.p("mobileNo").matches("1\\d{10}"), "请输入正确手机号");
        check(bank(r.p("bankCardNo")) != null, "请输入正确银行卡号");
        String token = UUID.randomUUID().toString().replace("-", "");
        a.put("pending", obj("mobileToken", token, "cardHolder", r.p("realName"), "identityNo", r.p("identityNo"),
                "bankCardNo", r.p("bankCardNo"), "mobileNo", r.p("mobileNo")));
        db.sendCode("wallet", r.p("mobileNo"));
        return ok("mobileToken", token);
    }

    /** The code last sent to the phone; a wrong one leaves it in force. */
    static boolean code(String phone, String code) {
        if (code.isEmpty() || !code.equals(db.codes.get("wallet" + phone))) return false;
        db.codes.remove("wallet" + phone);
        return true;
    }

    static Object bindCard(Req r) {
        JSONObject a = me(r), p = a.getJSONObject("pending");
        check(p != null && p.getString("mobileToken").equals(r.p("mobileToken")) && p.getString("bankCardNo").equals(r.p("bankcardno")), "请重新获取验证码");
        check(code(p.getString("mobileNo"), r.p("phoneCode")), "验证码错误");
        a.remove("pending");
        String no = p.getString("bankCardNo");
        a.getJSONArray("cards").add(obj("id", String.valueOf(db.seq.merge("card", 1, Integer::sum)), "bankCardNo", no,
                "bankCardNoDesc", "尾号" + no.substring(no.length() - 4), "bankName", bank(no)[1], "bankNo", bank(no)[0],
                "cardHolder", p.getString("cardHolder"), "identityNo", p.getString("identityNo"), "mobileNo", p.getString("mobileNo"),
                "createTime", Store.now()));
        if (a.getString("realName").isEmpty()) {
            a.put("realName", p.getString("cardHolder"));
            a.put("identityNo", p.getString("identityNo"));
        }
        return ok();
    }

    /** The pay password sent (aesTranPwd): six digits. */
    static String password(Req r) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        String p;
        try { // the module posts the Base64 text unencoded, so its "+" arrives as a space
            p = new String(c.doFinal(Base64.getDecoder().decode(r.p("aesTranPwd").replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            p = "";
        }
        check(p.matches("\\d{6}"), "支付密码须为6位数字");
        return p;
    }

    static Object setPwd(Req r) throws Exception {
        JSONObject a = me(r);
        a.put("pwd", md5(password(r)));
        return ok();
    }

    /** 重置支付密码验证码: to a bound card's phone, for the certified name and ID. */
    static Object resetCode(Req r) {
        JSONObject a = me(r);
        check(!a.getString("realName").isEmpty() && a.getString("realName").equals(r.p("realName"))
                && a.getString("identityNo").equalsIgnoreCase(r.p("identityNo")), "姓名或身份证号与实名信息不符");
        check(a.getJSONArray("cards").stream().anyMatch(c -> r.p("mobileNo").equals(((JSONObject) c).getString("mobileNo"))),
                "请输入银行预留手机号");
        a.put("resetToken", UUID.randomUUID().toString().replace("-", ""));
        db.sendCode("wallet", r.p("mobileNo"));
        return ok("mobileToken", a.getString("resetToken"));
    }

    static Object resetPwd(Req r) throws Exception {
        JSONObject a = me(r);
        check(r.p("mobileToken").equals(a.getString("resetToken")), "请先获取验证码");
        String p = password(r);
        check(code(r.p("mobiletelno"), r.p("phoneCode")), "验证码错误");
        a.remove("resetToken");
        a.put("pwd", md5(p));
        return ok();
    }

    /** single.shtml and group.shtml: an unpaid order for the amount sent (普通群红包, type 0: money each). */
    static Object order(Req r) {
        JSONObject a = me(r);
        check(r.p("money").matches("\\d{1,9}") && r.p("number").matches("\\d{0,4}"), "红包金额不正确");
        int money = Integer.parseInt(r.p("money")), n = r.p("number").isEmpty() ? 1 : Integer.parseInt(r.p("number"));
        int total = "0".equals(r.p("redEnvelopeType")) ? money * n : money;
        check(n >= 1 && money >= 1 && total >= n && total <= 20000, "红包金额不正确");
        JSONObject e = db.add("envelope", "envelopeId", obj("accountId", a.getString("accountId"), "amount", total, "number", n,
                "summary", r.p("summary"), "to", r.p("groupId").isEmpty() ? r.p("receiveUserid") : r.p("groupId"), "paid", "0"));
        String pwd = a.getString("pwd").isEmpty() ? "0" : "1";
        return ok("envelopeId", e.getString("envelopeId"), "balance", "0.00", "isVailPwd", pwd, "bSetPwd", pwd,
                "isSupportAliPay", "1", "isSupportWeChat", "0", "isSupportMulCard", "1", "myBankcards", a.getJSONArray("cards"));
    }

    /**
     * Never pays. 添加银行卡 (4) pays nothing either: it says whether the real name is on file; 支付宝 (2)
     * hands the order to the Alipay SDK, which answers unpaid; 零钱 (0) and a bound card (1) check the
     * pay password once one is set, then fail.
     */
    static Object pay(Req r) throws Exception {
        JSONObject a = me(r), e = db.find("envelope", "envelopeId", r.p("envelopeId"));
        check(e != null && e.getString("accountId").equals(a.getString("accountId")), "红包不存在");
        String type = r.p("paytype");
        if ("4".equals(type))
            return ok("hasCompInfo", a.getString("realName").isEmpty() ? "0" : "1", "realName", a.getString("realName"));
        if ("2".equals(type))
            return ok("paramStr", "out_trade_no=\"" + e.getString("envelopeId") + "\"&subject=\"红包\"&total_fee=\""
                    + java.math.BigDecimal.valueOf(e.getIntValue("amount"), 2) + "\"");
        check("0".equals(type) || "1".equals(type), "暂不支持该支付方式");
        if (!a.getString("pwd").isEmpty() && !md5(password(r)).equals(a.getString("pwd")))
            throw new Refused("R0012", "支付密码错误");
        throw new Refused("R0001", "0".equals(type) ? "零钱余额不足" : "银行卡扣款失败，支付未完成");
    }
}
