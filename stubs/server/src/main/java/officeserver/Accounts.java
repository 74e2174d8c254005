// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.md5;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version check, registration (user, text-message code, company), login, quick login and
 * passwords. A user's "pass" is the MD5 of the password: login hands it out, quick login checks it.
 * No company has paid (this stand-in answers for billing too): each is on its trial of TRIAL_DAYS
 * from the day it was created; -Doffice.trial_days may shorten it, never lengthen it.
 */
class Accounts {

    static final int TRIAL_DAYS = 30;

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/version.php", Accounts::version);
        r.put("/app/reg/a/reg.php", Accounts::reg);
        r.put("/app/reg/p/agreement.php", x -> Mine.html(new String[]{"服务条款", "本服务由您所在的企业提供，您的资料仅用于企业内部办公。"}));
        r.put("/app/login/a/loginv1.php", Accounts::login);
        r.put("/app/login/a/quick_loginv1.php", Accounts::quickLogin);
        r.put("/app/user/findpass.php", Accounts::findPass);
        r.put("/app/user/a/update_pass.php", Accounts::updatePass);
        r.put("/file0/avatar0.png", x -> AppStore.png(0)); // 默认头像: where the app has the name, it shows a text avatar in its place
    }

    /** The released version is the checkout's versionName "X.Y.yyMMdd" (run from the project root). */
    static Object version(Req r) throws Exception {
        Path manifest = Path.of(System.getProperty("office.manifest", "src/main/AndroidManifest.xml"));
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("versionName=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) return null;
        String v = m.group(1);
        return obj("version", v.substring(0, Math.min(3, v.length())), "version_date", v.length() > 4 ? v.substring(4) : "");
    }

    /** A new, not yet activated user; an admin adding a colleague makes one too. */
    static JSONObject newUser(Req r, String phone, String name) {
        JSONObject u = obj("phone", phone, "name", name, "eid", "", "did", "", "pid", "", "is_admin", "0",
                "active", "0", "sex", "", "sign", "", "avatar", r.base() + "/file0/avatar0.png", "email", "", "birth", "", "tel_work", "",
                "sid", "", "sname", "", "d_other", "", "d_other_name", "", "p_other", "", "p_other_name", "",
                "last_time", "", "token", UUID.randomUUID().toString().replace("-", ""), "pwd", "",
                "love", new JSONArray(), "ctime", System.currentTimeMillis());
        return db.add("user", "uid", u);
    }

    static Object reg(Req r) {
        String phone = r.p("phone");
        JSONObject u = db.find("user", "uid", r.p("uid"));
        switch (r.p("flag")) {
            case "": // 注册: 1 已注册, 3 已被加入企业, 4 尚无企业
                if (phone.isEmpty() || r.p("name").isEmpty() || r.p("password").isEmpty()) return obj("state", "0");
                u = db.find("user", "phone", phone);
                if (u != null && !"0".equals(u.getString("active"))) return obj("state", "1");
                if (u == null) u = newUser(r, phone, r.p("name"));
                u.put("name", r.p("name"));
                u.put("pwd", md5(r.p("password")));
                return obj("state", u.getString("eid").isEmpty() ? "4" : "3", "uid", u.getString("uid"));
            case "3": // 发送验证码: by text message only; flag 1 checks the code the user typed
                if (u == null || !phone.equals(u.getString("phone"))) return obj("state", "0");
                db.sendCode("reg", phone);
                return obj("state", "1");
            case "1": // 校验验证码, 激活
                if (u == null || !db.checkCode("reg", u.getString("phone"), r.p("code"))) return obj("state", "0");
                u.put("active", "1");
                return obj("state", "ok");
            case "2": // 创建企业: 1 成功, 2 已有企业; chat_type xmpp or rongyun: this stand-in's setting (the
                      // param, else -Doffice.chat_type, else xmpp), not sent by the app
                if (u == null || !"1".equals(u.getString("active")) || r.p("ename").isEmpty()) return obj("state", "0");
                if (!u.getString("eid").isEmpty()) return obj("state", "2");
                JSONObject c = db.add("company", "eid", obj("ename", r.p("ename"), "type", r.p("type"),
                        "location", r.p("location"), "sid", r.p("sid"), "swison", "1", "ctime", Store.now(), "special", Home.defaultSpecial(),
                        "chat_type", r.p("chat_type").isEmpty() ? System.getProperty("office.chat_type", "xmpp") : r.p("chat_type")));
                String eid = c.getString("eid");
                u.put("eid", eid);
                u.put("did", db.add("dept", "did", obj("eid", eid, "dname", r.p("ename"), "parent", "0")).getString("did"));
                u.put("pid", db.add("role", "pid", obj("eid", eid, "pname", "管理员")).getString("pid"));
                u.put("is_admin", "1");
                return obj("state", "1");
        }
        return null;
    }

    /** ok, 2 wrong password, 3 no company yet, 4 no such (activated) user. */
    static Object login(Req r) {
        JSONObject u = db.find("user", "phone", r.p("phone"));
        if (u == null || !"1".equals(u.getString("active"))) return obj("state", "4");
        if (!md5(r.p("password")).equals(u.getString("pwd"))) return obj("state", "2");
        if (u.getString("eid").isEmpty()) return obj("state", "3", "uid", u.getString("uid"));
        return obj("state", "ok", "uid", u.getString("uid"), "eid", u.getString("eid"), "pass", u.getString("pwd"),
                "token", u.getString("token"), "host", r.base());
    }

    static Object quickLogin(Req r) {
        JSONObject u = db.find("user", "uid", r.p("uid"));
        if (u == null || !"1".equals(u.getString("active")) || u.getString("eid").isEmpty()
                || !r.p("pass").equals(u.getString("pwd"))) return obj("state", "0");
        u.put("last_time", Store.now());
        r.cookie("PHPSESSID", u.getString("token"));
        JSONObject c = db.find("company", "eid", u.getString("eid"));
        JSONObject other = obj("app_title", Mine.ui(c).getString("APP_TITLE"),
                "token", u.getString("token"), "softtype", "0", "chat_type", c.getString("chat_type"),
                "gim_path", r.hostName(), "end_time", trialEnd(c).toString(),
                "remaining", String.valueOf(Math.max(0, LocalDate.now().until(trialEnd(c), ChronoUnit.DAYS))));
        return obj("state", "1", "user_info", Home.pub(r, u), "app_info", Home.apps(r, u), "other_info", other);
    }

    /** The day the company's trial ends (it runs until the day before). */
    static LocalDate trialEnd(JSONObject company) {
        int days = Math.min(TRIAL_DAYS, Integer.getInteger("office.trial_days", TRIAL_DAYS));
        return LocalDate.parse(company.getString("ctime").substring(0, 10)).plusDays(days);
    }

    static boolean onTrial(String eid) {
        return LocalDate.now().isBefore(trialEnd(db.find("company", "eid", eid)));
    }

    /** 1 send code, 2 check it, 3 set the new password once the code was checked. */
    static Object findPass(Req r) {
        String phone = r.p("phone");
        JSONObject u = db.find("user", "phone", phone);
        if (u == null || !"1".equals(u.getString("active"))) return obj("state", "2");
        switch (r.p("flag")) {
            case "1":
                db.sendCode("findpass", phone);
                return obj("state", "1");
            case "2":
                if (!db.checkCode("findpass", phone, r.p("code"))) return obj("state", "2");
                db.codes.put("newpass" + phone, "1");
                return obj("state", "1");
            case "3":
                if (r.p("password").isEmpty() || db.codes.remove("newpass" + phone) == null) return obj("state", "2");
                u.put("pwd", md5(r.p("password")));
                return obj("state", "1");
        }
        return null;
    }

    static Object updatePass(Req r) {
        JSONObject u = r.me();
        if (r.p("newpass").isEmpty() || !md5(r.p("oldpass")).equals(u.getString("pwd"))) return obj("state", "0");
        u.put("pwd", md5(r.p("newpass")));
        return obj("state", "1");
    }
}
