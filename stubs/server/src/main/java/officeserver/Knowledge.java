// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 知识中心: folders ("ksort": sid, pid, sno, sname) and files ("kcontent": name, description, HTML
 * message, attachment ids), each of type 1 (知识库, the company's) or 2 (我的文档, the user's own).
 * A file is sent as KnowCdataBean reads it: its id as "sid", its attachments as JSON text in file_info.
 */
class Knowledge {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/knowledge_center/a/data.php", Knowledge::data);
        r.put("/app/knowledge_center/a/add.php", Knowledge::add);
        r.put("/app/knowledge_center/a/show_data.php", Knowledge::show);
        r.put("/app/knowledge_center/a/message.php", Knowledge::message);
    }

    /** The folders or files of one type under pid that this user sees, by number then age. */
    static List<JSONObject> in(String table, JSONObject me, String type, String pid) {
        return db.list(table).stream().filter(x -> x.getString("eid").equals(me.getString("eid"))
                        && x.getString("type").equals(type) && x.getString("pid").equals(pid)
                        && (type.equals("1") || x.getString("uid").equals(me.getString("uid"))))
                .sorted((a, b) -> a.getString("no").compareTo(b.getString("no"))).collect(Collectors.toList());
    }

    static JSONObject folder(JSONObject me, JSONObject s) {
        boolean manage = s.getString("type").equals("2") || me.getString("is_admin").equals("1");
        return obj("sid", s.getString("sid"), "sname", s.getString("sname"), "stime", s.getString("stime"),
                "has_down", "1", "has_manage", manage ? "1" : "0");
    }

    static JSONObject file(JSONObject c) {
        JSONArray files = Mail.files(c.getJSONArray("files"));
        JSONObject u = db.find("user", "uid", c.getString("uid"));
        return obj("sid", c.getString("cid"), "name", c.getString("name"), "uname", u == null ? "" : u.getString("name"),
                "stime", c.getString("stime"), "message", c.getString("message"), "file_desc", c.getString("file_desc"),
                "has_file", files.isEmpty() ? "0" : "1", "file_info", files.toJSONString());
    }

    /** flag loadlist: one folder (pid, ktype) as sdata and cdata; flag 1: both trees for choosing attachments. */
    static Object data(Req r) {
        JSONObject me = r.me();
        if (r.p("flag").equals("1")) {
            JSONArray out = tree(me, "1", "0");
            out.addAll(tree(me, "2", "0"));
            return out;
        }
        if (!r.p("flag").equals("loadlist")) return null;
        String type = r.p("ktype"), pid = r.p("pid");
        return obj("sdata", in("ksort", me, type, pid).stream().map(s -> folder(me, s)).collect(Collectors.toList()),
                "cdata", in("kcontent", me, type, pid).stream().map(Knowledge::file).collect(Collectors.toList()));
    }

    /** KnowBoxSdataBean: folders with child and content, files (no sname) with file_info; stype "public" or "personal". */
    static JSONArray tree(JSONObject me, String type, String pid) {
        JSONArray out = new JSONArray();
        for (JSONObject s : in("ksort", me, type, pid))
            out.add(obj("sid", s.getString("sid"), "sname", s.getString("sname"), "stype", stype(type),
                    "child", tree(me, type, s.getString("sid")), "content", contents(me, type, s.getString("sid"))));
        if (pid.equals("0")) out.addAll(contents(me, type, pid));
        return out;
    }

    static List<Object> contents(JSONObject me, String type, String pid) {
        return in("kcontent", me, type, pid).stream().map(c -> obj("stype", stype(type), "file_info",
                file(c).getString("file_info"))).collect(Collectors.toList());
    }

    static String stype(String type) {
        return type.equals("1") ? "public" : "personal";
    }

    /** flag 1 新建目录, flag 2 新建文件 (file0, file1 ... uploaded), flag 3 删除 (sid a folder with all in it, cid a file). */
    static Object add(Req r) throws Exception {
        JSONObject me = r.me();
        switch (r.p("flag")) {
            case "1":
                if (r.p("sname").isEmpty()) return obj("state", "0");
                db.add("ksort", "sid", obj("eid", me.getString("eid"), "uid", me.getString("uid"), "type", r.p("stype"),
                        "pid", r.p("pid"), "no", r.p("sno"), "sname", r.p("sname"), "stime", Store.now()));
                return obj("state", "ok");
            case "2":
                if (r.p("mtitle").isEmpty()) return obj("state", "文件名称不能为空");
                JSONArray files = new JSONArray();
                for (Store.Upload f : r.files.values()) files.add(Mail.attach(r, f).getString("file_id"));
                String message = r.p("message").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
                db.add("kcontent", "cid", obj("eid", me.getString("eid"), "uid", me.getString("uid"), "type", r.p("ctype"),
                        "pid", r.p("pid"), "no", r.p("cno"), "name", r.p("mtitle"), "file_desc", r.p("file_desc"),
                        "message", message, "stime", Store.now(), "files", files));
                return obj("state", "ok");
            case "3":
                if (!r.p("cid").isEmpty()) db.list("kcontent").remove(db.find("kcontent", "cid", r.p("cid")));
                else remove(r.p("sid"));
                return obj("state", "ok");
        }
        return null;
    }

    static void remove(String sid) {
        db.list("kcontent").removeIf(c -> c.getString("pid").equals(sid));
        for (JSONObject s : new ArrayList<>(db.where("ksort", "pid", sid))) remove(s.getString("sid"));
        db.list("ksort").removeIf(s -> s.getString("sid").equals(sid));
    }

    /** A file shared to the circle: state 1 with its cdata. */
    static Object show(Req r) {
        JSONObject me = r.me();
        JSONObject c = db.find("kcontent", "cid", r.p("cid"));
        if (c == null || !c.getString("eid").equals(me.getString("eid"))) return obj("state", "0", "message", "文件不存在或已删除");
        return obj("state", "1", "cdata", file(c));
    }

    /** A file as a page. */
    static Object message(Req r) {
        JSONObject me = r.me();
        JSONObject c = db.find("kcontent", "cid", r.p("cid"));
        if (c == null || !c.getString("eid").equals(me.getString("eid"))) return null;
        return "<html><body><h3>" + c.getString("name") + "</h3><p>" + c.getString("file_desc") + "</p>" + c.getString("message")
                + "</body></html>";
    }
}
