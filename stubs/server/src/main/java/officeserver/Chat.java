// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 聊天 (the chat module, com.jalnelor.chatdemo): the server's copy of the messages sent over XMPP,
 * the group rooms and each user's settings of a conversation. Its posts carry no uid or token: the
 * user is the one of_from ("uid@gim"), set_uid or my_uid names. Tables: "im_msg" (uuid, msg_type
 * 0 one-to-one / 1 group, from_uid, to_uid, of_from, of_to, type, content, file, time in seconds
 * with six decimals), "im_room" (ROOM_OF, RNAME, RINVITE, owner, members) and "im_list" (list_id,
 * uid, of_to, msg_free).
 */
class Chat {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/im/a/data.php", Chat::data);
    }

    static String uid(String jid) {
        return jid.split("@")[0];
    }

    static double time(JSONObject m) {
        return Double.parseDouble(m.getString("time"));
    }

    static Object data(Req r) {
        JSONObject room = db.find("im_room", "ROOM_OF", r.p("room_id"));
        switch (r.p("flag")) {
            case "1": // 文字、位置、群通知
            case "3": // 图片、语音、文件 (file), 撤回
                return save(r);
            case "4": // 会话列表: 每个会话最新的一条
                return latest(uid(r.p("of_from")));
            case "5": // 更早的记录, 新的在前, 每次十条
                double before = Double.parseDouble(r.p("last_time"));
                return new JSONArray(conversation(uid(r.p("of_from")), r.p("msg_type").equals("1") ? r.p("of_to") : uid(r.p("of_to")))
                        .stream().filter(m -> time(m) < before).limit(10).map(m -> row(uid(r.p("of_from")), m)).collect(Collectors.toList()));
            case "6": // 撤回的消息
                db.list("im_msg").removeIf(m -> m.getString("uuid").equals(r.p("deleteuuid")));
                return obj("status", "ok");
            case "7": // 建群: 建群人在成员中
                JSONArray members = new JSONArray();
                members.addAll(Home.ids(r.p("member_uid")));
                db.list("im_room").removeIf(x -> x.getString("ROOM_OF").equals(r.p("room_of")));
                db.add("im_room", "rid", obj("ROOM_OF", r.p("room_of"), "RNAME", r.p("name"), "RINVITE", "0",
                        "owner", r.p("set_uid"), "members", members));
                return obj("status", "ok");
            case "8": // 自己所在的群
                String me = uid(r.p("of_from"));
                return new JSONArray(db.list("im_room").stream().filter(x -> x.getJSONArray("members").contains(me))
                        .map(x -> obj("ROOM_OF", x.getString("ROOM_OF"), "RNAME", x.getString("RNAME"), "RINVITE", x.getString("RINVITE")))
                        .collect(Collectors.toList()));
            case "10": // 群改名
                if (room == null) return obj("status", "no");
                room.put("RNAME", r.p("room_name"));
                return obj("status", "ok");
            case "11": // opt 1 移出成员, opt 2 解散
                if (room == null) return obj("status", "no");
                if (r.p("opt").equals("2")) db.list("im_room").remove(room);
                else room.getJSONArray("members").removeAll(Home.ids(r.p("delete_uid")));
                return obj("status", "ok");
            case "12": // 成员可邀请
                if (room == null) return obj("status", "no");
                room.put("RINVITE", r.p("check"));
                return obj("status", "ok");
            case "13": // 邀请: 只收公司里的用户
                if (room == null) return obj("status", "no");
                for (String id : r.p("invite_uid").split("[,、]"))
                    if (db.find("user", "uid", id) != null && !room.getJSONArray("members").contains(id)) room.getJSONArray("members").add(id);
                return obj("status", "ok");
            case "14": // 会话里的图片和文件
                String other = r.p("other_id");
                return new JSONArray(conversation(r.p("my_uid"), other).stream()
                        .filter(m -> m.getString("type").equals("img") || m.getString("type").equals("file"))
                        .map(m -> obj("type", m.getString("type"), "of_from", m.getString("of_from"), "content", m.getString("content"),
                                "time", m.getString("time"), "file", m.get("file")))
                        .collect(Collectors.toList()));
            case "16": // 免打扰
                JSONObject l = db.find("im_list", "list_id", r.p("list_id"));
                if (l == null) return obj("status", "no");
                l.put("msg_free", r.p("type"));
                return obj("status", "ok");
            case "17": // 会话设置 (没有时建立)
                JSONObject s = setting(uid(r.p("of_from")), r.p("of_to"));
                return obj("list_id", s.getString("list_id"), "of_to", s.getString("of_to"), "msg_free", s.getString("msg_free"));
        }
        return null;
    }

    /** Keeps a message; an uploaded file is kept and described as the app's SessionDataBean reads it (a file message's content is its name). */
    static Object save(Req r) {
        JSONObject file = new JSONObject(true);
        Store.Upload f = r.files.get("file");
        if (f != null) {
            String url = db.saveFile(r, f);
            file.put("file_url", url);
            file.put("file_name", f.name);
            file.put("file_size", String.valueOf(f.data.length));
            file.put("file_type", f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1) : "");
            if (r.p("type").equals("img")) file.put("thumbnail_url", url);
            if (r.p("type").equals("voice")) file.put("voice_time", r.p("voice_time"));
        }
        db.add("im_msg", "mid", obj("uuid", r.p("uuid"), "msg_type", r.p("msg_type"), "from_uid", r.p("from_uid"),
                "to_uid", r.p("to_uid"), "of_from", r.p("of_from"), "of_to", r.p("of_to"), "type", r.p("type"),
                "content", f != null && r.p("type").equals("file") ? f.name : r.p("content"), "file", f == null ? "" : file, "time", r.p("stime")));
        return obj("status", "ok").fluentPutAll(file);
    }

    /** The messages of one conversation as this user sees it (a peer's uid or a room's JID), newest first. */
    static List<JSONObject> conversation(String me, String other) {
        return db.list("im_msg").stream().filter(m -> other.contains("@")
                ? m.getString("of_to").equals(other)
                : m.getString("msg_type").equals("0") && (m.getString("from_uid").equals(me) && uid(m.getString("of_to")).equals(other)
                || m.getString("from_uid").equals(other) && uid(m.getString("of_to")).equals(me)))
                .sorted(Comparator.comparingDouble(Chat::time).reversed()).collect(Collectors.toList());
    }

    /** The newest message of each of the user's conversations: one-to-one ones and those of the rooms the user is in. */
    static JSONArray latest(String me) {
        Map<String, JSONObject> last = new LinkedHashMap<>();
        db.list("im_msg").stream().sorted(Comparator.comparingDouble(Chat::time).reversed()).forEach(m -> {
            String key;
            if (m.getString("msg_type").equals("1")) {
                JSONObject room = db.find("im_room", "ROOM_OF", m.getString("of_to"));
                if (room == null || !room.getJSONArray("members").contains(me)) return;
                key = m.getString("of_to");
            } else if (m.getString("from_uid").equals(me)) {
                key = m.getString("of_to");
            } else if (uid(m.getString("of_to")).equals(me)) {
                key = m.getString("of_from");
            } else {
                return;
            }
            last.putIfAbsent(key, row(me, m));
        });
        return new JSONArray(new java.util.ArrayList<>(last.values()));
    }

    /** A message as the app's list parsing reads it, with the user's setting of its conversation. */
    static JSONObject row(String me, JSONObject m) {
        String other = m.getString("msg_type").equals("1") || m.getString("from_uid").equals(me) ? m.getString("of_to") : m.getString("of_from");
        JSONObject s = find(me, other), o = new JSONObject(true);
        o.putAll(m);
        o.put("list_id", s == null ? "" : s.getString("list_id"));
        o.put("msg_free", s == null ? "0" : s.getString("msg_free"));
        return o;
    }

    static JSONObject find(String me, String other) {
        return db.list("im_list").stream().filter(x -> x.getString("uid").equals(me) && x.getString("of_to").equals(other))
                .findFirst().orElse(null);
    }

    static JSONObject setting(String me, String other) {
        JSONObject s = find(me, other);
        return s != null ? s : db.add("im_list", "list_id", obj("uid", me, "of_to", other, "msg_free", "0"));
    }
}
