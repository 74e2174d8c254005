// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Home.esc;
import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 通达OA, reached through td_url. The app sends its token (or the PHPSESSID cookie, the token)
 * and no uid; the OA user id (td_oaid) is the office user's uid. Mail ("td_mail": TongdaMailBean
 * fields, receivers to_id / copy_id, FileBean list file_info; "td_mailbox": read_id, email_id, uid,
 * read_flag per receiver), daily reports ("td_daily") and work flows: the flows one can start
 * (FLOWS) and their runs ("td_run": step prcs_id, handler uid, the users who turned it over, the
 * opinions). A run's page calls the app (window.Android): its title bar, its menu's actions, which
 * carry the device's XXTEA authcode, and its original form.
 */
class Tongda {

    /** 流程: flow_id, 名称, 分类, the steps' names */
    static final String[][] FLOWS = {
            {"1", "请假申请", "行政审批", "申请,部门审批,总经理审批"},
            {"2", "费用报销", "财务审批", "申请,财务审核"},
            {"3", "用车申请", "行政审批", "申请,行政审批"}};
    /** The key the app encrypts its authcode with (WebForFlowActivity.GetAuthCode). */
    static final String AUTH_KEY = "XXTEA_KEY_PLACEHOLDER";

    static void routes(Map<String, Main.Handler> r) {
        r.put("/general/gos/h5/mail/a/data.php", Tongda::mail);
        r.put("/general/gos/h5/mail/a/email.php", Tongda::email);
        r.put("/general/gos/h5/daily/a/data.php", Tongda::daily);
        r.put("/general/gos/h5/flow/new_list_1.php", Tongda::flows);
        r.put("/general/gos/h5/flow/new_1.php", Tongda::newRun);
        r.put("/general/gos/h5/flow/index_1.php", x -> runs(x, (run, me) -> run.getString("handler").equals(me) && !done(run)));
        r.put("/general/gos/h5/flow/thisme.php", x -> runs(x, (run, me) -> run.getString("begin_uid").equals(me)));
        r.put("/general/gos/h5/flow/transfer.php", x -> runs(x, (run, me) -> run.getJSONArray("turned").contains(me)));
        r.put("/general/gos/h5/flow/handle.php", Tongda::handle);
        r.put("/general/gos/h5/flow/work.php", Tongda::work);
        r.put("/mobile/work_flow/original_form.php", Tongda::originalForm);
    }

    /** The user of the token, sent as a parameter (P in a flow page's address) or as the PHPSESSID cookie. */
    static JSONObject me(Req r) {
        String token = r.p("token").isEmpty() ? r.p("P") : r.p("token");
        String cookie = String.valueOf(r.ex.getRequestHeaders().getFirst("Cookie"));
        for (String c : cookie.split(";\\s*"))
            if (token.isEmpty() && c.startsWith("PHPSESSID=")) token = c.substring(10);
        JSONObject u = db.find("user", "token", token);
        if (u == null || token.isEmpty()) throw new Req.Denied();
        return u;
    }

    static String name(String uid) {
        JSONObject u = db.find("user", "uid", uid);
        return u == null ? "" : u.getString("name");
    }

    static String names(List<String> ids) {
        return ids.stream().map(Tongda::name).collect(Collectors.joining(","));
    }

    /** Uploads file0, file1 ... as FileBean attachments. */
    static JSONArray uploads(Req r) throws Exception {
        JSONArray files = new JSONArray();
        for (Store.Upload f : r.files.values()) files.add(Mail.attach(r, f));
        return files;
    }

    /** Ten from offset num, newest first. */
    static List<JSONObject> page(List<JSONObject> l, String num) {
        List<JSONObject> rev = new ArrayList<>(l);
        Collections.reverse(rev);
        int from = Math.min(rev.size(), num.isEmpty() ? 0 : Integer.parseInt(num));
        return rev.subList(from, Math.min(from + 10, rev.size()));
    }

    /** 邮件: flag 1 收件箱, 3 已发送, 2 一封 (marks it read), 4 通讯录, 5 发送, 7 一封 (message center). */
    static Object mail(Req r) throws Exception {
        JSONObject me = me(r);
        String uid = me.getString("uid");
        JSONObject m = db.find("td_mail", "email_id", r.p("email_id"));
        switch (r.p("flag")) {
            case "1":
            case "3":
                List<JSONObject> box = r.p("flag").equals("1")
                        ? db.where("td_mailbox", "uid", uid).stream().map(b -> bean(db.find("td_mail", "email_id", b.getString("email_id")), b))
                        .collect(Collectors.toList())
                        : db.where("td_mail", "from_uid", uid).stream().map(x -> bean(x, null)).collect(Collectors.toList());
                List<JSONObject> p = page(box, r.p("num"));
                return p.isEmpty() ? obj("state", "no") : obj("state", "ok", "email", p);
            case "2":
                JSONObject b = db.find("td_mailbox", "read_id", r.p("read_id"));
                boolean mine = m != null && (uid.equals(m.getString("from_uid")) || b != null && b.getString("uid").equals(uid));
                if (!mine) return obj("state", "no");
                if (b != null && b.getString("uid").equals(uid)) b.put("read_flag", "1");
                return obj("state", "ok", "email", bean(m, b).fluentPut("file_info", m.getJSONArray("file_info")));
            case "4":
                JSONArray users = new JSONArray();
                for (JSONObject u : db.where("user", "eid", me.getString("eid"))) {
                    JSONObject d = db.find("dept", "did", u.getString("did")), role = db.find("role", "pid", u.getString("pid"));
                    users.add(obj("user_id", u.getString("uid"), "user_name", u.getString("name"),
                            "user_priv_name", role == null ? "" : role.getString("pname"), "dept_name", d == null ? "" : d.getString("dname")));
                }
                return obj("state", "ok", "email", users);
            case "5":
                List<String> to = Home.ids(r.p("to_name")), copy = Home.ids(r.p("copy_name"));
                if (to.isEmpty() || r.p("title").isEmpty()) return obj("state", "收件人和标题不能为空");
                JSONArray files = uploads(r);
                if (r.p("etype").equals("2") && m != null) files.addAll(0, m.getJSONArray("file_info"));
                JSONObject mail = db.add("td_mail", "email_id", obj("from_uid", uid, "from_name", me.getString("name"),
                        "to_id", String.join(",", to), "to_name", names(to), "copy_id", String.join(",", copy), "copy_name", names(copy),
                        "mtitle", r.p("title"), "content", r.p("content"), "time", Store.now(), "file_info", files,
                        "att_name", files.stream().map(f -> ((JSONObject) f).getString("file_name")).collect(Collectors.joining(","))));
                for (String id : new java.util.LinkedHashSet<>(concat(to, copy)))
                    db.add("td_mailbox", "read_id", obj("email_id", mail.getString("email_id"), "uid", id, "read_flag", "0"));
                return obj("state", "ok");
            case "7":
                if (m == null || !Home.ids(m.getString("to_id")).contains(uid)) return obj("state", "NO");
                return obj("state", "OK", "email", m);
        }
        return null;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    /** TongdaMailBean: a mail, read_id and read_flag of the user's copy (a sent mail counts as read). */
    static JSONObject bean(JSONObject m, JSONObject box) {
        return obj("email_id", m.getString("email_id"), "from_name", m.getString("from_name"), "to_name", m.getString("to_name"),
                "copy_name", m.getString("copy_name"), "mtitle", m.getString("mtitle"), "content", m.getString("content"),
                "time", m.getString("time"), "att_name", m.getString("att_name"),
                "read_id", box == null ? "" : box.getString("read_id"), "read_flag", box == null ? "1" : box.getString("read_flag"));
    }

    /** A mail's text as a page (the mail screens show it in a web view). */
    static Object email(Req r) {
        JSONObject uid = me(r), m = db.find("td_mail", "email_id", r.p("email_id"));
        if (m == null || !(m.getString("from_uid").equals(uid.getString("uid"))
                || concat(Home.ids(m.getString("to_id")), Home.ids(m.getString("copy_id"))).contains(uid.getString("uid")))) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(m.getString("mtitle")) + "</title></head><body><p>"
                + esc(m.getString("content")).replace("\n", "<br>") + "</p></body></html>";
    }

    /** 日志: flag 1 list (dtype 1 他人共享给我的, 2 我的; num offset), 2 new, 3 one, 4 change (its owner; no uid_str keeps the shares). */
    static Object daily(Req r) throws Exception {
        JSONObject me = me(r);
        String uid = me.getString("uid");
        JSONObject d = db.find("td_daily", "dia_id", r.p("dia_id"));
        switch (r.p("flag")) {
            case "1":
                List<JSONObject> l = db.list("td_daily").stream().filter(x -> r.p("dtype").equals("2") ? x.getString("uid").equals(uid)
                        : Home.ids(x.getString("uid_str")).contains(uid)).collect(Collectors.toList());
                List<JSONObject> p = page(l, r.p("num"));
                if (p.isEmpty()) return obj("state", "no");
                return obj("state", "ok", "daily", p.stream().map(x -> obj("dia_id", x.getString("dia_id"), "subject", x.getString("subject"),
                        "content", x.getString("content"), "type", x.getString("type"))).collect(Collectors.toList()));
            case "2":
                d = db.add("td_daily", "dia_id", obj("uid", uid, "file_info", new JSONArray()));
            case "4":
                if (d == null || !d.getString("uid").equals(uid)) return obj("state", "没有这篇日志");
                if (r.p("mtitle").isEmpty()) return obj("state", "标题不能为空");
                d.put("subject", r.p("mtitle"));
                d.put("content", r.p("message"));
                d.put("type", r.p("dtype").equals("2") ? "2" : "1");
                d.put("time", r.p("date").isEmpty() ? Store.now() : r.p("date"));
                if (r.p("flag").equals("2") || !r.p("uid_str").isEmpty()) d.put("uid_str", r.p("uid_str")); // 编辑页不带原来的共享人
                d.getJSONArray("file_info").addAll(uploads(r));
                return obj("state", "ok");
            case "3":
                if (d == null || !(d.getString("uid").equals(uid) || Home.ids(d.getString("uid_str")).contains(uid))) return obj("state", "no");
                return obj("state", "ok", "diary", obj("time", d.getString("time"), "type_num", d.getString("type"),
                        "type", d.getString("type").equals("1") ? "工作日志" : "个人日志", "subject", d.getString("subject"),
                        "name", name(d.getString("uid")), "content", d.getString("content"), "file_info", d.getJSONArray("file_info")));
        }
        return null;
    }

    static String[] flow(String id) {
        for (String[] f : FLOWS) if (f[0].equals(id)) return f;
        return null;
    }

    static String[] steps(JSONObject run) {
        return flow(run.getString("flow_id"))[3].split(",");
    }

    static boolean done(JSONObject run) {
        return run.getIntValue("prcs_id") > steps(run).length;
    }

    /** 新建工作: the flows by category (ShenpiListBean), each started through its url. */
    static Object flows(Req r) {
        me(r);
        Map<String, JSONArray> byTitle = new java.util.LinkedHashMap<>();
        for (String[] f : FLOWS)
            byTitle.computeIfAbsent(f[2], k -> new JSONArray()).add(obj("flow_id", f[0], "flow_name", f[1],
                    "url", r.base() + "/general/gos/h5/flow/new_1.php"));
        JSONArray job = new JSONArray();
        byTitle.forEach((t, apps) -> job.add(obj("title", t, "app", apps)));
        return obj("state", "ok", "workjob", job);
    }

    /** Starts a run (RUN_NAME comes URL-encoded once more by the app): its first step is the starter's. */
    static Object newRun(Req r) throws Exception {
        JSONObject me = me(r);
        String name = URLDecoder.decode(r.p("RUN_NAME"), StandardCharsets.UTF_8).trim();
        String[] f = flow(r.p("FLOW_ID"));
        if (f == null) return obj("status", "false", "detail_url", "没有这个流程");
        if (name.isEmpty()) return obj("status", "false", "detail_url", "请输入工作名称");
        JSONObject run = db.add("td_run", "run_id", obj("flow_id", f[0], "run_name", name, "begin_uid", me.getString("uid"),
                "handler", me.getString("uid"), "prcs_id", 1, "turned", new JSONArray(), "opinions", new JSONArray()));
        return obj("status", "OK", "detail_url", "/general/gos/h5/flow/handle.php?q_id=" + run.getString("run_id") + "&P=" + me.getString("token"));
    }

    interface Which {
        boolean test(JSONObject run, String me);
    }

    /** 待办 / 我发起的 / 已转交: state 1 none at all, 2 no more, else data (ShenpiDetailBean); flag 1 searches run names. */
    static Object runs(Req r, Which which) {
        String me = me(r).getString("uid"), token = r.p("token");
        List<JSONObject> l = db.list("td_run").stream().filter(x -> which.test(x, me)
                && (!r.p("flag").equals("1") || x.getString("run_name").contains(r.p("keyword")))).collect(Collectors.toList());
        List<JSONObject> p = page(l, r.p("BEGPAGE_SIZE"));
        if (p.isEmpty()) return obj("state", l.isEmpty() ? "1" : "2");
        JSONArray data = new JSONArray();
        for (JSONObject x : p) {
            String[] steps = steps(x);
            int prcs = x.getIntValue("prcs_id");
            data.add(obj("q_id", x.getString("run_id"), "q_run_id", x.getString("run_id"), "q_flow_id", x.getString("flow_id"),
                    "q_prcs_id", String.valueOf(prcs), "q_flow_prcs", String.valueOf(prcs), "q_op_flag", "1",
                    "flow_name", flow(x.getString("flow_id"))[1], "run_name", x.getString("run_name"),
                    "PRCS_NAME", done(x) ? "结束" : steps[prcs - 1], "OP_FLAG_DESC", done(x) ? "已办结" : "办理中: " + name(x.getString("handler")),
                    "url", r.base() + "/general/gos/h5/flow/handle.php?q_id=" + x.getString("run_id") + "&P=" + token));
        }
        return obj("state", "0", "data", data);
    }

    /**
     * A run's page: its step, the opinions so far, an opinion and the next step's handler. Its
     * script sets the app's title bar (操作 opens the app's menu, which calls gotoWork) and sends
     * the action with the device's authcode to work.php; 原始表单 opens the original form.
     */
    static Object handle(Req r) {
        JSONObject me = me(r), run = db.find("td_run", "run_id", r.p("q_id"));
        if (run == null) return null;
        String[] steps = steps(run);
        int prcs = run.getIntValue("prcs_id");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(run.getString("run_name")))
                .append("</title><script>\nfunction head(){Android.buildHead(JSON.stringify({c:{title:")
                .append(JSON.toJSONString(run.getString("run_name"))).append("},r:{title:'操作',event:'showMenu(\"edit_opts\");'}}));}\n")
                .append("function gotoWork(op){var f=document.forms[0];f.op.value=op;f.authcode.value=Android.GetAuthCode();")
                .append("var x=new XMLHttpRequest();x.open('POST','work.php');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){var a=JSON.parse(x.responseText);if(a.state=='ok')Android.submitOk(a.msg);else Android.showTips(a.msg);};")
                .append("x.send(new URLSearchParams(new FormData(f)).toString());}\n")
                .append("function original(){Android.showOriginalForm('").append(me.getString("token")).append("','").append(run.getString("run_id"))
                .append("','").append(run.getString("flow_id")).append("','").append(prcs).append("','").append(prcs).append("','1');}\n")
                .append("</script></head><body onload=\"head()\"><h3>").append(esc(flow(run.getString("flow_id"))[1])).append("</h3><p>步骤: ")
                .append(done(run) ? "结束" : esc(steps[prcs - 1])).append("</p>");
        for (Object o : run.getJSONArray("opinions")) h.append("<p>").append(esc(String.valueOf(o))).append("</p>");
        h.append("<form><input type=\"hidden\" name=\"q_id\" value=\"").append(run.getString("run_id"))
                .append("\"><input type=\"hidden\" name=\"P\" value=\"").append(me.getString("token"))
                .append("\"><input type=\"hidden\" name=\"op\"><input type=\"hidden\" name=\"authcode\">")
                .append("<textarea name=\"content\"></textarea><select name=\"to\">");
        for (JSONObject u : db.where("user", "eid", me.getString("eid")))
            h.append("<option value=\"").append(u.getString("uid")).append("\">").append(esc(u.getString("name"))).append("</option>");
        return h.append("</select></form><a href=\"javascript:original()\">原始表单</a></body></html>").toString();
    }

    /** The device description the app encrypts (XXTEA, then Base64), or null when it does not decrypt to one. */
    static JSONObject device(String authcode) {
        try {
            byte[] data = XXTEA.decrypt(Base64.getMimeDecoder().decode(authcode), AUTH_KEY.getBytes(StandardCharsets.UTF_8));
            JSONObject d = data == null ? null : JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            return d != null && d.containsKey("deviceId") && d.containsKey("model") ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The menu's actions on a run the user handles, from the app only (a valid authcode): turn
     * (转交: to the next step's handler "to"; after the last step the run ends, 批准), save (保存
     * the opinion), intrust (委托: the same step to "to"), cancel (删除, its starter at the first step).
     */
    static Object work(Req r) {
        JSONObject me = me(r), run = db.find("td_run", "run_id", r.p("q_id"));
        if (device(r.p("authcode")) == null) return obj("state", "no", "msg", "授权码无效");
        String uid = me.getString("uid");
        if (run == null || done(run) || !run.getString("handler").equals(uid)) return obj("state", "no", "msg", "不是你待办的工作");
        if (!r.p("content").isEmpty())
            run.getJSONArray("opinions").add(steps(run)[run.getIntValue("prcs_id") - 1] + " " + me.getString("name") + ": " + r.p("content"));
        switch (r.p("op")) {
            case "save":
                return obj("state", "ok", "msg", "已保存");
            case "turn":
            case "intrust":
                boolean turn = r.p("op").equals("turn");
                if (!run.getJSONArray("turned").contains(uid)) run.getJSONArray("turned").add(uid);
                if (turn) run.put("prcs_id", run.getIntValue("prcs_id") + 1);
                if (done(run)) return obj("state", "ok", "msg", "已办结");
                if (db.find("user", "uid", r.p("to")) == null) return obj("state", "no", "msg", "请选择办理人");
                run.put("handler", r.p("to"));
                return obj("state", "ok", "msg", (turn ? "已转交" : "已委托") + name(r.p("to")));
            case "cancel":
                if (!run.getString("begin_uid").equals(uid) || run.getIntValue("prcs_id") != 1) return obj("state", "no", "msg", "只能删除自己未转交的工作");
                db.list("td_run").remove(run);
                return obj("state", "ok", "msg", "已删除");
        }
        return null;
    }

    /** 原始表单: the run as filled in, step by step. */
    static Object originalForm(Req r) {
        me(r);
        JSONObject run = db.find("td_run", "run_id", r.p("RUN_ID"));
        if (run == null || !r.p("FLOW_ID").equals(run.getString("flow_id"))) return null;
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>原始表单</title></head><body><h3>")
                .append(esc(run.getString("run_name"))).append("</h3><p>发起人: ").append(esc(name(run.getString("begin_uid")))).append("</p>");
        for (Object o : run.getJSONArray("opinions")) h.append("<p>").append(esc(String.valueOf(o))).append("</p>");
        return h.append("</body></html>").toString();
    }

    /** XXTEA (Corrected Block TEA) as com.alvino.utils.XXTEA: the length in the last word, the key's first 16 bytes. */
    static class XXTEA {
        static final int DELTA = 0x9E3779B9;

        static byte[] decrypt(byte[] data, byte[] key) {
            if (data.length == 0) return data;
            byte[] k = new byte[16];
            System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
            return bytes(decrypt(ints(data, false), ints(k, false)), true);
        }

        static int mx(int sum, int y, int z, int p, int e, int[] k) {
            return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }

        static int[] decrypt(int[] v, int[] k) {
            int n = v.length - 1;
            if (n < 1) return v;
            int p, q = 6 + 52 / (n + 1), z, y = v[0], sum = q * DELTA, e;
            while (sum != 0) {
                e = sum >>> 2 & 3;
                for (p = n; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                z = v[n];
                y = v[0] -= mx(sum, y, z, p, e, k);
                sum -= DELTA;
            }
            return v;
        }

        static int[] ints(byte[] data, boolean withLength) {
            int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
            int[] out = new int[withLength ? n + 1 : n];
            if (withLength) out[n] = data.length;
            for (int i = 0; i < data.length; i++) out[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
            return out;
        }

        static byte[] bytes(int[] data, boolean withLength) {
            int n = data.length << 2;
            if (withLength) {
                int m = data[data.length - 1];
                if (m > n - 4 || m < 0) return null;
                n = m;
            }
            byte[] out = new byte[n];
            for (int i = 0; i < n; i++) out[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
            return out;
        }
    }
}
