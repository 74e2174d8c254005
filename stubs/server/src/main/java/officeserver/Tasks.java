// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Tasks (/app/task/a/data.php, by flag) and the task center (/app/task_center/a/datav1.php): the
 * to-do groups of the message center, read from the "todo" table that other modules fill
 * (uid, type mail/notice/gapp/tdoa and the MessageBean fields), and its fast actions.
 */
class Tasks {

    /** 快捷操作: aid (MessageCenterFastActivity picks the screen by it; any other aid is a new task), 名称 */
    static final String[][] FAST = {{"10000001", "写邮件"}, {"10000003", "发公告"}, {"10000004", "新建日程"},
            {"10000007", "写日志"}, {"10000002", "新建任务"}};
    static final String[] TODO = {"mail_data", "notice_data", "gapp_data", "tdoa_data"};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/task/a/data.php", Tasks::task);
        r.put("/app/task_center/a/datav1.php", Tasks::center);
    }

    static Object center(Req r) {
        JSONObject me = r.me();
        List<JSONObject> todo = db.where("todo", "uid", me.getString("uid"));
        switch (r.p("flag")) {
            case "": // 待办工作区, by group
                JSONObject data = new JSONObject(true), img = new JSONObject(true);
                for (String t : TODO) {
                    String type = t.replace("_data", "");
                    data.put(t, new JSONArray(todo.stream().filter(x -> type.equals(x.getString("type")))
                            .collect(Collectors.toList())));
                    img.put(t, "");
                }
                return obj("data", data, "img_data", img);
            case "1": // 快捷操作区, and the count the me tab shows
                JSONArray fast = new JSONArray();
                for (String[] f : FAST) fast.add(obj("aid", f[0], "aname", f[1], "img", "", "app", ""));
                return obj("title", todo.isEmpty() ? "暂无待办" : "您有" + todo.size() + "项待办", "todoarray", fast);
            case "2": // 通达事务已读
                db.list("todo").removeIf(x -> x.getString("uid").equals(me.getString("uid"))
                        && r.p("data_id").equals(x.getString("data_id")));
                return obj("state", "ok");
            case "3": // 一类全部已办
                String type = r.p("type").replace("_data", "");
                db.list("todo").removeIf(x -> x.getString("uid").equals(me.getString("uid")) && type.equals(x.getString("type")));
                return obj("state", "ok");
        }
        return null;
    }

    static Object task(Req r) {
        JSONObject me = r.me();
        String uid = me.getString("uid");
        JSONObject t = db.find("task", "tid", r.p("tid"));
        if (t != null && !t.getString("eid").equals(me.getString("eid"))) t = null;
        switch (r.p("flag")) {
            case "0": // 列表: aflag 0 未完成, 1 已完成 (数组); 2 全部, 从 offset 起 10 条
                List<JSONObject> mine = db.where("task", "eid", me.getString("eid")).stream()
                        .filter(x -> involved(x, uid) && x.getString("tname").contains(r.p("keyword")))
                        .filter(x -> r.p("aflag").equals("2") || r.p("aflag").equals("1") == (x.getIntValue("completion") == 100))
                        .collect(Collectors.toList());
                JSONArray out = new JSONArray();
                if (!r.p("aflag").equals("2")) {
                    mine.forEach(x -> out.add(bean(x, false)));
                    return out;
                }
                int from = Math.min(mine.size(), Integer.parseInt(r.p("offset").isEmpty() ? "0" : r.p("offset")));
                mine.subList(from, Math.min(from + 10, mine.size())).forEach(x -> out.add(bean(x, false)));
                return obj("active", "ok", "array", out);
            case "1": // 新建
            case "2": // 编辑
                if (r.p("flag").equals("1")) {
                    t = db.add("task", "tid", obj("eid", me.getString("eid"), "creater", uid, "ptid", r.p("ptid")));
                } else if (t == null) {
                    return obj("state", "该任务不存在");
                }
                for (String k : Arrays.asList("tname", "tdesc", "begin_time", "end_time", "manager", "taker", "label"))
                    t.put(k, r.p(k));
                t.put("completion", Integer.parseInt(r.p("completion")));
                t.put("level", Integer.parseInt(r.p("level")));
                return obj("state", "ok");
            case "3": // 详情
                if (t == null) return obj("state", "该任务不存在或已被删除");
                return bean(t, true);
            case "4": // 交流: 0 文字, 1 图片, 2 文件, 3 语音 (附件 file0...), 4 应用数据
                if (t == null) return obj("state", "该任务不存在或已被删除");
                JSONObject m = obj("tid", t.getString("tid"), "uid", uid, "type", r.p("type"), "data", r.p("message"),
                        "app_id", "", "mdid", "", "gapp_name", "", "gapp_pic", "");
                if (r.p("type").matches("[123]")) {
                    if (r.files.isEmpty()) return obj("state", "没有附件");
                    JSONArray files = new JSONArray();
                    r.files.values().forEach(f -> files.add(file(r, f)));
                    m.put("data", files.toJSONString());
                } else if (r.p("type").equals("4")) {
                    m.put("app_id", r.p("gappid"));
                    m.put("mdid", r.p("did"));
                    gapps().stream().filter(f -> f.gid.equals(r.p("gappid"))).forEach(f -> m.put("gapp_name", f.name));
                }
                m.put("time", Store.now());
                db.add("task_msg", "id", m);
                return obj("state", "ok");
            case "5": // 可关联的表单应用, 分组
                JSONArray apps = new JSONArray();
                gapps().forEach(f -> apps.add(obj("id", f.gid, "name", f.name, "pic", "", "gappid", f.gid)));
                return obj("1", obj("tid", "1", "tname", "数据表单", "app", apps));
            case "8": // 退出任务
                if (t == null) return obj("state", "该任务不存在");
                t.put("taker", Arrays.stream(t.getString("taker").split(",")).filter(x -> !x.equals(uid))
                        .collect(Collectors.joining(",")));
                return obj("state", "ok");
            case "9": // 删除自己的交流信息
                db.list("task_msg").removeIf(x -> x.getString("id").equals(r.p("id")) && x.getString("uid").equals(uid));
                return obj("state", "ok");
            case "10": // 删除任务及其子任务
                if (t == null) return obj("state", "no");
                String tid = t.getString("tid");
                db.list("task").removeIf(x -> x.getString("tid").equals(tid) || x.getString("ptid").equals(tid));
                db.list("task_msg").removeIf(x -> x.getString("tid").equals(tid));
                return obj("state", "OK");
        }
        return null;
    }

    static boolean involved(JSONObject t, String uid) {
        return uid.equals(t.getString("creater")) || uid.equals(t.getString("manager"))
                || Arrays.asList(t.getString("taker").split(",")).contains(uid);
    }

    /** The data forms (not flow forms) a record can be linked from: the form engine's (Crm). */
    static List<Crm.Form> gapps() {
        return Arrays.stream(Crm.FORMS).filter(f -> !f.gid.isEmpty() && f.flow.equals("0")).collect(Collectors.toList());
    }

    /** An upload kept and described as FileBean reads it. */
    static JSONObject file(Req r, Store.Upload f) {
        String mime = URLConnection.guessContentTypeFromName(f.name);
        return obj("file_id", String.valueOf(db.seq.merge("file_id", 1, Integer::sum)), "file_name", f.name,
                "file_real_path", db.saveFile(r, f), "file_size", f.data.length / 1024 + "KB",
                "file_mimetype", mime == null ? "" : mime, "file_md5", Store.md5(new String(f.data)),
                "is_image", mime != null && mime.startsWith("image/") ? "1" : "0");
    }

    static JSONObject user(String uid) {
        JSONObject u = db.find("user", "uid", uid);
        return obj("uid", uid, "name", u == null ? "" : u.getString("name"), "avatar", u == null ? "" : u.getString("avatar"));
    }

    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** TaskBean (lists) or MyTaskDetailBean (detail: subtasks and the conversation too); times in seconds. */
    static JSONObject bean(JSONObject t, boolean detail) {
        JSONObject manager = user(t.getString("manager")), creater = user(t.getString("creater"));
        long begin = seconds(t.getString("begin_time")), end = seconds(t.getString("end_time")),
                now = System.currentTimeMillis() / 1000;
        JSONArray takers = new JSONArray();
        for (String id : t.getString("taker").split(",")) if (!id.isEmpty()) takers.add(user(id));
        JSONObject o = obj("tid", t.getString("tid"), "tname", t.getString("tname"), "tdesc", t.getString("tdesc"),
                "creater", t.getString("creater"), "creater_name", creater.getString("name"), "creater_avatar", creater.getString("avatar"),
                "manager", t.getString("manager"), "manager_name", manager.getString("name"), "manager_avatar", manager.getString("avatar"),
                "avatar", manager.getString("avatar"), "taker", t.getString("taker"), "taker_info", takers,
                "begin_time", String.valueOf(begin), "begin_time_show", t.getString("begin_time"),
                "end_time", String.valueOf(end), "end_time_show", t.getString("end_time"), "now_time", String.valueOf(now),
                "time_has", now > end ? "已超期" : "剩余" + ((end - now) / 86400 + 1) + "天",
                "time_do", "", "completion", t.getIntValue("completion"), "level", t.getIntValue("level"), "label", t.getString("label"));
        if (detail) {
            JSONArray child = new JSONArray(), together = new JSONArray();
            db.where("task", "ptid", t.getString("tid")).forEach(c -> child.add(bean(c, false)));
            for (JSONObject m : db.where("task_msg", "tid", t.getString("tid"))) {
                JSONObject x = (JSONObject) m.clone();
                x.put("avatar", user(m.getString("uid")).getString("avatar"));
                together.add(x);
            }
            o.put("child", child);
            o.put("together", together);
        }
        return o;
    }
}
