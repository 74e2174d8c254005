// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 商业圈 (qwechatv1.php, the older qwechat.php the same): the real-name (is_nick 1) and anonymous
 * (is_nick 0) circles shared by all companies, posts with pictures, likes, comments and replies to
 * comments, reports, blacklist, business cards and a user's posts. Requests may carry another user's
 * uid (card, posts, blacklist): the caller is the user the token names.
 */
class Social {

    /** 每页条数 */
    static final int PAGE = 8;

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/qwechat/a/qwechatv1.php", Social::handle);
        r.put("/app/qwechat/a/qwechat.php", Social::handle);
    }

    static JSONObject caller(Req r) {
        JSONObject u = r.p("token").isEmpty() ? null : db.find("user", "token", r.p("token"));
        if (u == null) throw new Req.Denied();
        return u;
    }

    /** message1: the text with non-ASCII characters as \\uXXXX, as the screens decode it. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    static JSONObject user(String uid) {
        JSONObject u = db.find("user", "uid", uid);
        return u == null ? obj("uid", uid, "name", "", "avatar", "", "eid", "", "pid", "", "email", "") : u;
    }

    static String named(String table, String key, String id, String field) {
        JSONObject o = db.find(table, key, id);
        return o == null ? "" : o.getString(field);
    }

    static JSONObject person(String uid) {
        JSONObject u = user(uid);
        return obj("uid", uid, "name", u.getString("name"), "avatar", u.getString("avatar"));
    }

    /** A comment with its replies (flag 5), or as a post lists it. */
    static JSONObject comment(JSONObject c) {
        JSONObject o = person(c.getString("uid"));
        o.putAll(obj("qwid", c.getString("qwid"), "cid", c.getString("cid"), "message", c.getString("message"),
                "message1", escape(c.getString("message")), "time", c.getString("time")));
        JSONArray replies = new JSONArray();
        for (JSONObject rp : db.where("qw_reply", "cid", c.getString("cid"))) {
            JSONObject x = person(rp.getString("uid")), t = user(rp.getString("tid"));
            x.putAll(obj("qwid", rp.getString("qwid"), "rid", rp.getString("rid"), "cid", rp.getString("cid"),
                    "tid", rp.getString("tid"), "tname", t.getString("name"), "tavatar", t.getString("avatar"),
                    "message", rp.getString("message"), "message1", escape(rp.getString("message")), "time", rp.getString("time")));
            replies.add(x);
        }
        o.put("reply", replies);
        return o;
    }

    /** A post as the lists parse it; anonymous posts carry no name, company or picture of the poster. */
    static JSONObject post(JSONObject p, String viewer) {
        JSONObject u = user(p.getString("uid"));
        boolean nick = "1".equals(p.getString("is_nick"));
        JSONArray pics = new JSONArray(), comments = new JSONArray(), likes = new JSONArray();
        for (Object url : p.getJSONArray("pics")) pics.add(obj("file_real_path", url));
        db.where("qw_comment", "qwid", p.getString("qwid")).forEach(c -> comments.add(comment(c)));
        for (Object uid : p.getJSONArray("likes")) likes.add(person((String) uid));
        return obj("qwid", p.getString("qwid"), "uid", p.getString("uid"), "avatar", nick ? u.getString("avatar") : "",
                "name", nick ? u.getString("name") : "匿名用户", "message", p.getString("message"),
                "message1", escape(p.getString("message")), "time", p.getString("time"),
                "comment_num", String.valueOf(comments.size() + db.where("qw_reply", "qwid", p.getString("qwid")).size()), "is_like", p.getJSONArray("likes").contains(viewer) ? "1" : "0",
                "like_num", String.valueOf(likes.size()),
                "pname", nick ? named("role", "pid", u.getString("pid"), "pname") : "",
                "ename", nick ? named("company", "eid", u.getString("eid"), "ename") : "", "vip", "1",
                "pic", pics, "comment", comments, "like", likes);
    }

    /** Newest first, one page from curid. */
    static JSONArray page(Req r, List<JSONObject> posts, String viewer) {
        List<JSONObject> list = new ArrayList<>(posts);
        Collections.reverse(list);
        int from = Math.min(list.size(), r.p("type").equals("getmore") ? Integer.parseInt(r.p("curid")) : 0);
        JSONArray out = new JSONArray();
        list.subList(from, Math.min(from + PAGE, list.size())).forEach(p -> out.add(post(p, viewer)));
        return out;
    }

    static Object handle(Req r) {
        JSONObject me = caller(r);
        String uid = me.getString("uid");
        JSONObject p = db.find("qw", "qwid", r.p("qwid"));
        switch (r.p("flag")) {
            case "1": { // 圈子列表; 实名圈第一页带通知和管理员
                JSONArray list = page(r, db.where("qw", "is_nick", r.p("is_nick")), uid);
                if (!r.p("is_nick").equals("1") || r.p("type").equals("getmore")) return list;
                return obj("data", list, "content", obj("url", "", "title", "", "time", "0"), "manager", new JSONArray());
            }
            case "2": { // 点赞 / 取消
                if (p == null) return obj("state", "0");
                JSONArray likes = p.getJSONArray("likes");
                if (!likes.remove(uid)) likes.add(uid);
                return obj("state", "ok");
            }
            case "3": { // 发布
                if (db.find("qw_black", "uid", uid) != null) return obj("state", "1");
                if (r.p("message").trim().isEmpty()) return obj("state", "0");
                JSONArray pics = new JSONArray();
                r.files.values().forEach(f -> pics.add(db.saveFile(r, f)));
                db.add("qw", "qwid", obj("uid", uid, "eid", me.getString("eid"), "is_nick", r.p("is_nick").equals("0") ? "0" : "1",
                        "message", r.p("message"), "time", Store.now().substring(0, 16), "pics", pics, "likes", new JSONArray()));
                return obj("state", "ok", "num", "1");
            }
            case "4": // 评论
                if (p == null || r.p("message").isEmpty()) return obj("state", "0");
                db.add("qw_comment", "cid", obj("qwid", p.getString("qwid"), "uid", uid, "message", r.p("message"),
                        "time", Store.now().substring(0, 16)));
                return obj("state", "ok");
            case "5": { // 评论及回复
                JSONArray out = new JSONArray();
                db.where("qw_comment", "qwid", r.p("qwid")).forEach(c -> out.add(comment(c)));
                return out;
            }
            case "6": { // 回复评论
                JSONObject c = db.find("qw_comment", "cid", r.p("cid"));
                if (c == null || r.p("message").isEmpty()) return obj("state", "0");
                db.add("qw_reply", "rid", obj("qwid", c.getString("qwid"), "cid", c.getString("cid"), "uid", uid,
                        "tid", r.p("tid").isEmpty() ? c.getString("uid") : r.p("tid"), "message", r.p("message"),
                        "time", Store.now().substring(0, 16)));
                return obj("state", "ok");
            }
            case "7": // 删除自己的动态
                if (p == null || !uid.equals(p.getString("uid"))) return obj("state", "0");
                db.list("qw").remove(p);
                db.list("qw_comment").removeIf(c -> c.getString("qwid").equals(p.getString("qwid")));
                db.list("qw_reply").removeIf(c -> c.getString("qwid").equals(p.getString("qwid")));
                return obj("state", "ok");
            case "8": { // 删除自己的评论 (及其回复)
                JSONObject c = db.find("qw_comment", "cid", r.p("cid"));
                if (c == null || !uid.equals(c.getString("uid"))) return obj("state", "0");
                db.list("qw_comment").remove(c);
                db.list("qw_reply").removeIf(x -> x.getString("cid").equals(c.getString("cid")));
                return obj("state", "ok");
            }
            case "9": { // 删除自己的回复
                JSONObject x = db.find("qw_reply", "rid", r.p("rid"));
                if (x == null || !uid.equals(x.getString("uid"))) return obj("state", "0");
                db.list("qw_reply").remove(x);
                return obj("state", "ok");
            }
            case "10": { // 点赞的人
                JSONArray out = new JSONArray();
                if (p != null) for (Object id : p.getJSONArray("likes")) out.add(person((String) id));
                return out;
            }
            case "11": // 某人 (uid) 的动态
                return page(r, db.where("qw", "uid", r.p("uid")).stream()
                        .filter(x -> x.getString("is_nick").equals(r.p("is_nick").equals("0") ? "0" : "1")).collect(Collectors.toList()), uid);
            case "12": // 举报
                if (p == null || r.p("type").isEmpty()) return obj("state", "0");
                db.add("qw_report", "id", obj("qwid", p.getString("qwid"), "uid", uid, "type", r.p("type"),
                        "remark", r.p("remark"), "time", Store.now()));
                return obj("state", "ok");
            case "15": { // 可联系的客服: 本企业管理员
                JSONArray out = new JSONArray();
                db.where("user", "eid", me.getString("eid")).stream().filter(u -> "1".equals(u.getString("is_admin"))
                        && !u.getString("uid").equals(uid)).forEach(u -> out.add(Home.pub(r, u)));
                return out;
            }
            case "16": { // 名片 (uid and uname: the chat's user info, RongUserInfoEngine)
                JSONObject u = user(r.p("uid"));
                return obj("uid", r.p("uid"), "uname", u.getString("name"), "count", String.valueOf(db.where("qw", "uid", r.p("uid")).stream()
                                .filter(x -> "1".equals(x.getString("is_nick"))).count()),
                        "email", u.getString("email"), "pname", named("role", "pid", u.getString("pid"), "pname"),
                        "ename", named("company", "eid", u.getString("eid"), "ename"), "picture", u.getString("avatar"));
            }
            case "19": // 加入黑名单 (管理员)
                if (!"1".equals(me.getString("is_admin")) || db.find("user", "uid", r.p("uid")) == null) return obj("state", "0");
                if (db.find("qw_black", "uid", r.p("uid")) != null) return obj("state", "2");
                db.add("qw_black", "id", obj("uid", r.p("uid"), "by", uid));
                return obj("state", "1");
        }
        return null;
    }
}
