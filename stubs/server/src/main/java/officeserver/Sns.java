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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 团队 (wechat.php): the company's posts with pictures, #topics#, likes, comments and replies to
 * them, ten at a time. A post's "connect_app" (a linked app record as JSON text, "[]" for none) is
 * kept as given; "pics", "likes" and "topics" hold picture URLs, liking uids and topic ids.
 */
class Sns {

    static final int PAGE = 10;
    static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/wechatv1/a/wechat.php", Sns::handle);
    }

    static JSONArray arr(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    static JSONObject topic(JSONObject t) {
        return obj("topic_id", t.getString("topic_id"), "topic_name", t.getString("topic_name"),
                "topic_name_str", "#" + t.getString("topic_name") + "#");
    }

    /** A post as SNSBean reads it. */
    static JSONObject post(JSONObject p, String viewer) {
        JSONObject u = Social.user(p.getString("uid"));
        JSONArray pics = new JSONArray(), topics = new JSONArray();
        for (Object url : arr(p, "pics")) {
            String s = (String) url;
            pics.add(obj("file_id", "", "file_name", s.substring(s.lastIndexOf('/') + 1), "file_real_path", s,
                    "file_size", "", "file_mimetype", "image/png", "is_image", "1"));
        }
        for (Object id : arr(p, "topics")) topics.add(topic(db.find("sns_topic", "topic_id", id)));
        String wid = p.getString("wid");
        return obj("wid", wid, "uid", p.getString("uid"), "name", u.getString("name"), "avatar", u.getString("avatar"),
                "message", p.getString("message"), "message1", Social.escape(p.getString("message")), "time", p.getString("time"),
                "like_num", String.valueOf(arr(p, "likes").size()), "is_like", arr(p, "likes").contains(viewer) ? "1" : "0",
                "comment_num", String.valueOf(db.where("sns_comment", "wid", wid).size()),
                "connect_app", p.getString("connect_app") == null ? "[]" : p.getString("connect_app"), "pic", pics, "topic", topics);
    }

    static JSONObject person(String uid) {
        return Social.person(uid);
    }

    static <T> List<T> page(Req r, List<T> list) {
        int from = Math.min(list.size(), r.p("type").equals("getmore") ? Integer.parseInt(r.p("curid")) : 0);
        return list.subList(from, Math.min(from + PAGE, list.size()));
    }

    static Object handle(Req r) {
        JSONObject me = r.me();
        String uid = me.getString("uid"), eid = me.getString("eid");
        JSONObject p = db.find("sns", "wid", r.p("wid"));
        JSONArray out = new JSONArray();
        switch (r.p("flag")) {
            case "1": { // 动态 (某话题的), newest first
                List<JSONObject> posts = db.where("sns", "eid", eid).stream()
                        .filter(x -> r.p("topic_id").isEmpty() || arr(x, "topics").contains(r.p("topic_id"))).collect(Collectors.toList());
                Collections.reverse(posts);
                page(r, posts).forEach(x -> out.add(post(x, uid)));
                return out;
            }
            case "2": { // 赞 / 取消赞
                if (p == null) return obj("state", "0");
                if (!arr(p, "likes").remove(uid)) arr(p, "likes").add(uid);
                return obj("state", "ok");
            }
            case "3": { // 发表 (图片 file0.., 话题 #名称#)
                if (r.p("message").trim().isEmpty() && r.files.isEmpty()) return obj("state", "0");
                JSONArray pics = new JSONArray(), topics = new JSONArray();
                r.files.values().forEach(f -> pics.add(db.saveFile(r, f)));
                Matcher m = TOPIC.matcher(r.p("message"));
                while (m.find()) {
                    String name = m.group(1).trim();
                    JSONObject t = db.where("sns_topic", "eid", eid).stream().filter(x -> x.getString("topic_name").equals(name))
                            .findFirst().orElseGet(() -> db.add("sns_topic", "topic_id", obj("eid", eid, "topic_name", name)));
                    if (!topics.contains(t.getString("topic_id"))) topics.add(t.getString("topic_id"));
                }
                db.add("sns", "wid", obj("eid", eid, "uid", uid, "message", r.p("message"), "time", Store.now(),
                        "pics", pics, "likes", new JSONArray(), "topics", topics, "connect_app", "[]"));
                return obj("state", "ok");
            }
            case "4": // 评论
            case "6": // 回复 (cid 的评论, tid 被回复的人)
                if (p == null || r.p("message").isEmpty()) return obj("state", "0");
                if (r.p("flag").equals("4")) {
                    db.add("sns_comment", "cid", obj("wid", p.getString("wid"), "uid", uid, "message", r.p("message"), "time", Store.now()));
                } else {
                    if (db.find("sns_comment", "cid", r.p("cid")) == null) return obj("state", "0");
                    db.add("sns_reply", "rid", obj("wid", p.getString("wid"), "cid", r.p("cid"), "uid", uid, "tid", r.p("tid"),
                            "message", r.p("message"), "time", Store.now()));
                }
                return obj("state", "ok");
            case "5": { // 评论及其回复
                for (JSONObject c : page(r, db.where("sns_comment", "wid", r.p("wid")))) {
                    JSONObject o = person(c.getString("uid"));
                    JSONArray replies = new JSONArray();
                    for (JSONObject x : db.where("sns_reply", "cid", c.getString("cid"))) {
                        JSONObject rp = person(x.getString("uid"));
                        rp.putAll(obj("rid", x.getString("rid"), "cid", x.getString("cid"), "wid", x.getString("wid"), "nname", "",
                                "tname", Social.user(x.getString("tid")).getString("name"), "message", x.getString("message"),
                                "message1", Social.escape(x.getString("message")), "time", x.getString("time")));
                        replies.add(rp);
                    }
                    o.putAll(obj("cid", c.getString("cid"), "wid", c.getString("wid"), "nname", "", "message", c.getString("message"),
                            "message1", Social.escape(c.getString("message")), "time", c.getString("time"), "reply", replies));
                    out.add(o);
                }
                return out;
            }
            case "7": // 删除动态: 本人或管理员
                if (p == null || !(uid.equals(p.getString("uid")) || "1".equals(me.getString("is_admin")))) return obj("state", "0");
                db.list("sns").remove(p);
                db.list("sns_comment").removeIf(c -> c.getString("wid").equals(p.getString("wid")));
                db.list("sns_reply").removeIf(c -> c.getString("wid").equals(p.getString("wid")));
                return obj("state", "ok");
            case "8": { // 删除自己的评论
                JSONObject c = db.find("sns_comment", "cid", r.p("cid"));
                if (c == null || !uid.equals(c.getString("uid"))) return obj("state", "0");
                db.list("sns_comment").remove(c);
                db.list("sns_reply").removeIf(x -> x.getString("cid").equals(c.getString("cid")));
                return obj("state", "ok");
            }
            case "9": { // 删除自己的回复
                JSONObject x = db.find("sns_reply", "rid", r.p("rid"));
                if (x == null || !uid.equals(x.getString("uid"))) return obj("state", "0");
                db.list("sns_reply").remove(x);
                return obj("state", "ok");
            }
            case "10": // 点赞的人
                if (p != null) for (Object id : arr(p, "likes")) out.add(person((String) id));
                return out;
            case "11": { // 话题, 新建的在前
                List<JSONObject> topics = new ArrayList<>(db.where("sns_topic", "eid", eid));
                Collections.reverse(topics);
                topics.forEach(t -> out.add(topic(t)));
                return out;
            }
            case "12": // 默认话题 (界面设置)
                return obj("deafult_topic", Mine.ui(db.find("company", "eid", eid)).getString("WECHAT_TOPIC"));
        }
        return null;
    }
}
