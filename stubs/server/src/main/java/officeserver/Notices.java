// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 公告通知: a "notice" record per notice (author fid, receivers by department did_str, role pid_str
 * and user uid_str, type_id, top, sflag 1 published / 0 draft, attachment ids in "attach" as the
 * mail keeps them, the uids that read it). Publishing puts a "todo" record (type notice) for each
 * receiver into the message center; reading it takes that away. Saving it again makes it unread.
 */
class Notices {

    static final int PAGE = 10;
    /** type_id 0-4 as NoticeWriteActivity numbers them. */
    static final String[] TYPES = {"公告", "决定", "通知", "其他", "动态"};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/notice/a/data.php", x -> list(x, false));
        r.put("/app/notice_manage/a/data.php", x -> list(x, true));
        r.put("/app/notice_manage/a/add.php", Notices::add);
        r.put("/app/notice/a/message.php", Notices::page);
        r.put("/app/notice_manage/a/message.php", Notices::page);
    }

    static List<JSONObject> receivers(JSONObject n) {
        List<String> uids = Home.ids(n.getString("uid_str")), dids = Home.ids(n.getString("did_str")),
                pids = Home.ids(n.getString("pid_str"));
        return db.where("user", "eid", n.getString("eid")).stream().filter(u -> uids.contains(u.getString("uid"))
                || dids.contains(u.getString("did")) || pids.contains(u.getString("pid"))).collect(Collectors.toList());
    }

    /** A published notice reaches its author and its receivers. */
    static boolean sees(JSONObject n, JSONObject u) {
        return n.getString("eid").equals(u.getString("eid")) && "1".equals(n.getString("sflag"))
                && (n.getString("fid").equals(u.getString("uid")) || receivers(n).contains(u));
    }

    static String names(String table, String key, String name, String ids) {
        return Home.ids(ids).stream().map(id -> db.find(table, key, id)).filter(x -> x != null)
                .map(x -> x.getString(name)).collect(Collectors.joining(","));
    }

    /** NoticeBean; the detail adds file_info (FileBean). */
    static JSONObject bean(JSONObject n, JSONObject me, boolean detail) {
        JSONObject from = db.find("user", "uid", n.getString("fid"));
        JSONArray files = Mail.files(n.getJSONArray("files"));
        String stime = n.getString("stime");
        JSONObject o = obj("nid", n.getString("nid"), "mtitle", n.getString("mtitle"), "message", n.getString("message"),
                "message1", n.getString("message").replaceAll("<[^>]*>", ""), "top", n.getString("top"), "stime", stime,
                "stime2", stime.substring(5, 16), "fid", n.getString("fid"), "fname", from.getString("name"),
                "avatar", from.getString("avatar"), "has_file", files.isEmpty() ? "0" : "1",
                "type_name", TYPES[Integer.parseInt(n.getString("type_id"))],
                "t_did", n.getString("did_str"), "t_dname", names("dept", "did", "dname", n.getString("did_str")),
                "t_pid", n.getString("pid_str"), "t_pname", names("role", "pid", "pname", n.getString("pid_str")),
                "t_uid", n.getString("uid_str"), "t_uname", names("user", "uid", "name", n.getString("uid_str")),
                "read", n.getJSONArray("read").contains(me.getString("uid")) ? "1" : "0");
        if (detail) o.put("file_info", files);
        return o;
    }

    /** Newest first, pinned ones before the rest. */
    static final Comparator<JSONObject> ORDER = Comparator.<JSONObject, String>comparing(n -> n.getString("top"))
            .thenComparing(n -> n.getIntValue("nid")).reversed();

    /** The newest notices the user sees (the today widget). */
    static JSONArray latest(JSONObject u, int count) {
        JSONArray out = new JSONArray();
        db.list("notice").stream().filter(n -> sees(n, u)).sorted(Comparator.comparing((JSONObject n) -> n.getIntValue("nid")).reversed())
                .limit(count).forEach(n -> out.add(bean(n, u, false)));
        return out;
    }

    /**
     * ntype get: one notice (read from now on); ntype refresh: the list, ten from curid (flag
     * loadlist / getmore), by isread, code_type and keyword, or for the manager (notice_manage) by
     * sflag, drafts being one's own. Without ntype the manager's flag 1 deletes, flag 3 turns the pin.
     */
    static Object list(Req r, boolean manage) {
        JSONObject me = r.me();
        String uid = me.getString("uid");
        JSONObject n = db.find("notice", "nid", r.p("nid"));
        boolean mine = n != null && n.getString("eid").equals(me.getString("eid"))
                && (n.getString("fid").equals(uid) || "1".equals(me.getString("is_admin")));
        if (r.p("ntype").equals("get")) {
            if (n == null || !(sees(n, me) || manage && mine)) return obj("state", "no");
            if (!n.getJSONArray("read").contains(uid)) n.getJSONArray("read").add(uid);
            db.list("todo").removeIf(t -> uid.equals(t.getString("uid")) && "notice".equals(t.getString("type"))
                    && n.getString("nid").equals(t.getString("did")));
            return obj("state", "ok", "data", bean(n, me, true));
        }
        if (r.p("ntype").equals("refresh")) {
            List<JSONObject> all = db.list("notice").stream().filter(x -> manage
                    ? x.getString("eid").equals(me.getString("eid")) && x.getString("sflag").equals(r.p("sflag"))
                    && (x.getString("sflag").equals("1") || x.getString("fid").equals(uid))
                    : sees(x, me) && x.getJSONArray("read").contains(uid) == r.p("isread").equals("1")
                    && (r.p("code_type").equals("all") || r.p("code_type").isEmpty() || x.getString("type_id").equals(r.p("code_type"))))
                    .filter(x -> x.getString("mtitle").contains(r.p("keyword"))).sorted(ORDER).collect(Collectors.toList());
            int from = Math.min(all.size(), r.p("curid").isEmpty() ? 0 : Integer.parseInt(r.p("curid")));
            JSONArray page = new JSONArray();
            all.subList(from, Math.min(from + PAGE, all.size())).forEach(x -> page.add(bean(x, me, false)));
            if (page.isEmpty()) return obj("state", r.p("flag").equals("getmore") ? "nodata" : "no");
            return obj("state", "ok", "data", page);
        }
        if (!mine) return obj("state", "no");
        if (r.p("flag").equals("1")) {
            db.list("notice").remove(n);
            db.list("todo").removeIf(t -> "notice".equals(t.getString("type")) && n.getString("nid").equals(t.getString("did")));
        } else if (r.p("flag").equals("3")) {
            n.put("top", "1".equals(r.p("top")) ? "0" : "1");
        } else {
            return null;
        }
        return obj("state", "ok");
    }

    /** 发布 (sflag 1) or 存草稿 (0) a new notice (flag 1) or an edited one (flag 2, nid), with its uploads file0.. */
    static Object add(Req r) throws Exception {
        JSONObject me = r.me();
        JSONObject n;
        Set<Object> files = new LinkedHashSet<>();
        if (r.p("flag").equals("2")) {
            n = db.find("notice", "nid", r.p("nid"));
            if (n == null || !n.getString("fid").equals(me.getString("uid"))) return obj("state", "该公告不存在");
            files.addAll(Home.ids(r.p("send_file_id")));
        } else {
            n = db.add("notice", "nid", obj("eid", me.getString("eid"), "fid", me.getString("uid")));
        }
        for (Store.Upload f : r.files.values()) files.add(Mail.attach(r, f).getString("file_id"));
        files.addAll(Home.ids(r.p("file_id_know")));
        for (String k : new String[]{"mtitle", "message", "type_id", "top", "sflag", "did_str", "pid_str", "uid_str"})
            n.put(k, r.p(k));
        n.put("files", new JSONArray(new ArrayList<>(files)));
        n.put("stime", Store.now());
        n.put("read", new JSONArray());
        db.list("todo").removeIf(t -> "notice".equals(t.getString("type")) && n.getString("nid").equals(t.getString("did")));
        if (n.getString("sflag").equals("1")) {
            for (JSONObject u : receivers(n))
                db.list("todo").add(obj("uid", u.getString("uid"), "type", "notice", "did", n.getString("nid"),
                        "mtitle", n.getString("mtitle"), "from_name", me.getString("name"), "avatar", me.getString("avatar"),
                        "stime", n.getString("stime"), "has_file", files.isEmpty() ? "0" : "1"));
        }
        return obj("state", "ok");
    }

    /** A notice as a page. */
    static Object page(Req r) {
        JSONObject me = r.me(), n = db.find("notice", "nid", r.p("nid"));
        if (n == null || !sees(n, me) && !n.getString("fid").equals(me.getString("uid"))) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + Home.esc(n.getString("mtitle")) + "</title></head><body><h3>"
                + Home.esc(n.getString("mtitle")) + "</h3><div>" + n.getString("message") + "</div></body></html>";
    }
}
