// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 邮件: a "mail" record per message (sender, receivers tid_str, copies cid_str, HTML message, its
 * attachment ids) and a "mailbox" record per user and box (rmail 收件箱, smail 已发送, omail 草稿箱,
 * dmail 已删除) with read_flag and sign_flag; signmail lists the signed mails of the inbox.
 * Attachments are "attach" records as FileBean reads them; the knowledge base keeps its files there too.
 */
class Mail {

    static final int PAGE = 10;

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/mail/a/data.php", Mail::data);
        r.put("/app/mail/a/add.php", Mail::add);
        r.put("/app/mail/a/message.php", Mail::message);
    }

    /** Keeps an upload as an attachment (FileBean): file_mimetype is the extension, as the app opens it. */
    static JSONObject attach(Req r, Store.Upload f) throws Exception {
        String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1).toLowerCase() : "";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(f.data)));
        return db.add("attach", "file_id", obj("file_name", f.name, "file_real_path", db.saveFile(r, f),
                "file_size", String.valueOf(f.data.length), "file_mimetype", ext, "file_md5", md5,
                "is_image", Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(ext) ? "1" : "0"));
    }

    /** The attachments named by ids (a JSONArray or a comma-separated list). */
    static JSONArray files(Iterable<?> ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject f = db.find("attach", "file_id", id);
            if (f != null) out.add(f);
        }
        return out;
    }

    static List<String> split(String s) {
        return Arrays.stream(s.split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static String names(String ids) {
        return split(ids).stream().map(id -> {
            JSONObject u = db.find("user", "uid", id);
            return u == null ? "" : u.getString("name");
        }).collect(Collectors.joining(","));
    }

    /** A mail as EmailBean reads it, seen from one of its boxes. */
    static JSONObject bean(JSONObject box) {
        JSONObject m = db.find("mail", "mid", box.getString("mid"));
        JSONObject from = db.find("user", "uid", m.getString("from_uid"));
        String stime = m.getString("stime");
        return obj("mid", m.getString("mid"), "avatar", from.getString("avatar"), "read_flag", box.getString("read_flag"),
                "sign_flag", box.getString("sign_flag"), "mtitle", m.getString("mtitle"), "stime", stime,
                "stime2", stime.substring(5, 16), "from_uid", from.getString("uid"), "from_name", from.getString("name"),
                "has_file", m.getJSONArray("files").isEmpty() ? "0" : "1",
                "message", m.getString("message").replaceAll("<br/>", " ").replaceAll("<[^>]*>", ""),
                "tid_str", m.getString("tid_str"), "tname_str", names(m.getString("tid_str")),
                "cid_str", m.getString("cid_str"), "cname_str", names(m.getString("cid_str")));
    }

    static JSONObject box(JSONObject me, String mtype, String mid) {
        return db.list("mailbox").stream().filter(b -> b.getString("uid").equals(me.getString("uid"))
                && b.getString("mtype").equals(mtype) && b.getString("mid").equals(mid)).findFirst().orElse(null);
    }

    /** 列表 (flag loadlist / getmore from curid, ftype query by keyword), 阅读, 标记, 删除, 全部已读. */
    static Object data(Req r) {
        JSONObject me = r.me();
        String sod = r.p("sod"), mtype = r.p("mtype");
        if (sod.equals("read_all")) {
            db.where("mailbox", "uid", me.getString("uid")).forEach(b -> b.put("read_flag", "1"));
            return obj("state", "ok");
        }
        if (r.p("flag").equals("loadlist") || r.p("flag").equals("getmore")) {
            String key = r.p("ftype").equals("query") ? r.p("keyword") : "";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : db.where("mailbox", "uid", me.getString("uid"))) {
                boolean in = mtype.equals("signmail") ? b.getString("mtype").equals("rmail") && b.getString("sign_flag").equals("1")
                        : b.getString("mtype").equals(mtype);
                JSONObject e = in ? bean(b) : null;
                if (e != null && (e.getString("mtitle") + e.getString("message") + e.getString("from_name")
                        + e.getString("tname_str")).contains(key)) rows.add(0, e);
            }
            int from = r.p("flag").equals("getmore") ? Integer.parseInt(r.p("curid")) : 0;
            if (from >= rows.size() && from > 0) return obj("state", "0");
            return obj("state", "ok", "data", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + PAGE, rows.size())))));
        }
        JSONObject b = box(me, mtype.equals("signmail") ? "rmail" : mtype, r.p("mid"));
        if (b == null) return obj("state", "0");
        switch (sod) {
            case "read":
                b.put("read_flag", "1");
                JSONObject m = db.find("mail", "mid", b.getString("mid"));
                JSONObject e = bean(b);
                JSONArray files = files(m.getJSONArray("files"));
                e.putAll(obj("state", "ok", "message", m.getString("message"), "fid", e.getString("from_uid"),
                        "fname", e.getString("from_name"), "file_info", files));
                return e;
            case "sign":
                b.put("sign_flag", r.p("do").equals("add") ? "1" : "0");
                return obj("state", "ok");
            case "delete": // 其他箱子移到已删除, 已删除里彻底删除
                if (b.getString("mtype").equals("dmail")) db.list("mailbox").remove(b);
                else b.put("mtype", "dmail");
                return obj("state", "ok");
        }
        return null;
    }

    /**
     * 发送 (sflag 1) 或存草稿 (sflag 0). Attachments: the uploaded file parts, file_id_know (files
     * already kept), a draft's kept send_file_id (dtype edit, bid = the draft), a forwarded mail's own
     * (dtype fw). A reply or forward quotes the original under the new text.
     */
    static Object add(Req r) throws Exception {
        JSONObject me = r.me();
        String tid = r.p("tid_str"), cid = r.p("cid_str"), sflag = r.p("sflag");
        if (sflag.equals("1") && split(tid).isEmpty()) return obj("state", "请至少选择一个收件人");
        Set<Object> ids = new LinkedHashSet<>(split(r.p("file_id_know")));
        JSONObject orig = r.p("mid").isEmpty() ? null : db.find("mail", "mid", r.p("mid"));
        if (!r.p("bid").isEmpty()) {
            JSONObject draft = box(me, "omail", r.p("bid"));
            if (draft == null) return obj("state", "草稿不存在");
            db.list("mailbox").remove(draft);
            ids.addAll(split(r.p("send_file_id")));
            orig = null;
        }
        if (orig != null && r.p("dtype").equals("fw")) ids.addAll(orig.getJSONArray("files"));
        for (Store.Upload f : r.files.values()) ids.add(attach(r, f).getString("file_id"));
        String message = r.p("message").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
        if (orig != null) message += "<br/><br/>------------------ 原始邮件 ------------------<br/>" + orig.getString("message");
        JSONObject m = db.add("mail", "mid", obj("eid", me.getString("eid"), "from_uid", me.getString("uid"), "tid_str", tid,
                "cid_str", cid, "mtitle", r.p("mtitle"), "message", message, "stime", Store.now(), "files", new JSONArray(new ArrayList<>(ids))));
        String mid = m.getString("mid");
        db.list("mailbox").add(obj("mid", mid, "uid", me.getString("uid"), "mtype", sflag.equals("1") ? "smail" : "omail",
                "read_flag", "1", "sign_flag", "0"));
        if (sflag.equals("1"))
            for (String uid : new LinkedHashSet<>(split(tid + "," + cid)))
                db.list("mailbox").add(obj("mid", mid, "uid", uid, "mtype", "rmail", "read_flag", "0", "sign_flag", "0"));
        return obj("state", "ok");
    }

    /** 原邮件 (dtype re / fw) as a page under the reply or forward being written. */
    static Object message(Req r) {
        JSONObject me = r.me();
        JSONObject m = db.find("mail", "mid", r.p("mid"));
        if (m == null || db.list("mailbox").stream().noneMatch(b -> b.getString("mid").equals(m.getString("mid"))
                && b.getString("uid").equals(me.getString("uid")))) return null;
        JSONObject from = db.find("user", "uid", m.getString("from_uid"));
        return "<html><body><p>发件人: " + from.getString("name") + "<br/>时间: " + m.getString("stime") + "<br/>收件人: "
                + names(m.getString("tid_str")) + "<br/>主题: " + m.getString("mtitle") + "</p>" + m.getString("message") + "</body></html>";
    }
}
