// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 便签 (a user's notes), 工作日志 (daily reports: 0 工作 / 1 个人, shared with colleagues, with
 * attachments) and 工作报告 (the month's figures counted from the stored records of each module).
 */
class Notes {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/note/a/data.php", Notes::note);
        r.put("/app/daily/a/data.php", Notes::daily);
        r.put("/app/work_briefing/a/data.php", Notes::briefing);
    }

    /** Newest first, ten from curid. */
    static JSONArray page(List<JSONObject> l, String curid) {
        List<JSONObject> rev = new ArrayList<>(l);
        Collections.reverse(rev);
        int from = Math.min(rev.size(), curid.isEmpty() ? 0 : Integer.parseInt(curid));
        return new JSONArray(new ArrayList<Object>(rev.subList(from, Math.min(from + 10, rev.size()))));
    }

    /** flag 1 list (keyword), 2 new, 3 change, 4 delete. */
    static Object note(Req r) {
        JSONObject me = r.me();
        JSONObject n = db.find("note", "nid", r.p("nid"));
        if (n != null && !n.getString("uid").equals(me.getString("uid"))) n = null;
        switch (r.p("flag")) {
            case "1":
                return page(db.where("note", "uid", me.getString("uid")).stream()
                        .filter(x -> x.getString("message").contains(r.p("keyword"))).collect(Collectors.toList()), r.p("curid"));
            case "2":
                n = db.add("note", "nid", obj("uid", me.getString("uid"), "eid", me.getString("eid")));
            case "3":
                if (n == null) return obj("state", "no");
                n.put("message", r.p("message"));
                n.put("color", r.p("color"));
                n.put("time", Store.now());
                return obj("state", "ok");
            case "4":
                return obj("state", n != null && db.list("note").remove(n) ? "ok" : "no");
        }
        return null;
    }

    /** Shared with uid: its own, company work logs, and those shared with it. */
    static boolean visible(JSONObject d, JSONObject me) {
        return d.getString("uid").equals(me.getString("uid")) || d.getString("eid").equals(me.getString("eid"))
                && (d.getString("dtype").equals("0") || Arrays.asList(d.getString("uid_str").split(",")).contains(me.getString("uid")));
    }

    /** flag 1 list (gtype 0 mine, 1 the company's), 2 new, 4 change, 3 delete, 5 the last share list. */
    static Object daily(Req r) {
        JSONObject me = r.me();
        String uid = me.getString("uid");
        JSONObject d = db.find("daily", "did", r.p("did"));
        if (d != null && !d.getString("uid").equals(uid)) d = null;
        List<JSONObject> mine = db.where("daily", "uid", uid);
        switch (r.p("flag")) {
            case "1":
                List<JSONObject> l = db.list("daily").stream()
                        .filter(x -> r.p("gtype").equals("1") ? visible(x, me) : x.getString("uid").equals(uid))
                        .filter(x -> x.getString("mtitle").contains(r.p("keyword")) || x.getString("message").contains(r.p("keyword")))
                        .collect(Collectors.toList());
                JSONArray out = new JSONArray();
                for (Object o : page(l, r.p("curid"))) {
                    JSONObject x = (JSONObject) ((JSONObject) o).clone();
                    x.put("name", Tasks.user(x.getString("uid")).getString("name"));
                    out.add(x);
                }
                return obj("state", "ok", "data", out);
            case "2":
                d = db.add("daily", "did", obj("uid", uid, "eid", me.getString("eid"), "file_info", new JSONArray()));
            case "4":
                if (d == null) return obj("state", "no");
                d.put("mtitle", r.p("mtitle"));
                d.put("message", r.p("message"));
                d.put("dtype", r.p("dtype"));
                d.put("time", r.p("date"));
                d.put("uid_str", r.p("uid_str").equals("null") ? "" : r.p("uid_str"));
                JSONArray files = new JSONArray();
                if (r.p("flag").equals("4")) {
                    List<String> keep = Arrays.asList(r.p("send_file_id").split(","));
                    d.getJSONArray("file_info").stream().filter(f -> keep.contains(((JSONObject) f).getString("file_id"))).forEach(files::add);
                }
                r.files.values().forEach(f -> files.add(Tasks.file(r, f)));
                String[] ids = r.p("file_id_know").split(","), names = r.p("file_name_know").split("\\|");
                for (int i = 0; i < ids.length; i++)
                    if (!ids[i].isEmpty()) files.add(obj("file_id", ids[i], "file_name", names[i], "file_real_path", "", "file_size", ""));
                d.put("file_info", files);
                return obj("state", "ok");
            case "3":
                return obj("state", d != null && db.list("daily").remove(d) ? "ok" : "no");
            case "5":
                String last = mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("uid_str");
                String who = Arrays.stream(last.split(",")).filter(x -> !x.isEmpty())
                        .map(x -> Tasks.user(x).getString("name")).collect(Collectors.joining(","));
                return new JSONArray(Arrays.asList(obj("u_name", who.isEmpty() ? "0" : who), obj("u_id", last)));
        }
        return null;
    }

    static JSONObject item(String name, long num, String type, String url, String quanx) {
        return obj("name", name, "num", String.valueOf(num), "type", type, "url", url, "quanx", quanx);
    }

    /**
     * name_where me / all (the company), name_time "yyyy-M": CRM (0-8), OA (9-14), 考勤 (15-19) and
     * 审批 (20-21) figures, in the order the screen groups them.
     */
    static Object briefing(Req r) {
        JSONObject me = r.me();
        boolean all = r.p("name_where").equals("all");
        String[] ym = r.p("name_time").split("-");
        String month = ym[0] + "-" + String.format("%02d", Integer.parseInt(ym[1]));
        Predicate<JSONObject> scope = x -> all ? me.getString("eid").equals(x.getString("eid"))
                : me.getString("uid").equals(x.getString(x.containsKey("creater") ? "creater" : "uid"));
        BiFunction<String, String, List<JSONObject>> rows = (table, time) -> db.list(table).stream()
                .filter(scope).filter(x -> String.valueOf(x.getString(time)).startsWith(month)).collect(Collectors.toList());
        List<JSONObject> gapp = rows.apply("gapp", "ctime"), tasks = rows.apply("task", "begin_time"),
                attend = rows.apply("attend", "adate");
        List<JSONObject> clients = gapp.stream().filter(x -> Crm.CLIENT.gid.equals(x.getString("gid"))).collect(Collectors.toList()),
                follows = gapp.stream().filter(x -> Crm.FOLLOW.gid.equals(x.getString("gid"))).collect(Collectors.toList()),
                leaves = gapp.stream().filter(x -> Crm.LEAVE.gid.equals(x.getString("gid"))).collect(Collectors.toList());
        JSONArray out = new JSONArray();
        out.add(item("新增客户数", clients.size(), "2", Crm.CLIENT.gid, "1"));
        String[] status = {"初步沟通客户数", "意向沟通客户数", "方案/报价客户数", "月度签单数", "停滞客户数"};
        for (int i = 0; i < status.length; i++) {
            String s = Crm.STATUS[i];
            out.add(item(status[i], clients.stream().filter(x -> s.equals(x.getJSONObject("vals").getString(Crm.C_STATUS))).count(),
                    "2", Crm.CLIENT.gid, "1"));
        }
        out.add(item("跟进记录数", follows.size(), "2", Crm.FOLLOW.gid, "1"));
        out.add(item("跟进客户数", follows.stream().map(x -> x.getJSONObject("vals").getString(Crm.F_CNAME)).distinct().count(),
                "2", Crm.FOLLOW.gid, "1"));
        out.add(item("客户总数", db.list("gapp").stream().filter(scope).filter(x -> Crm.CLIENT.gid.equals(x.getString("gid"))).count(),
                "2", Crm.CLIENT.gid, "1"));
        out.add(item("日程数", rows.apply("calendar", "begin_time").size(), "3", "", "1"));
        out.add(item("工作日志数", rows.apply("daily", "time").size(), "3", "", "1"));
        out.add(item("便签数", rows.apply("note", "time").size(), "3", "", "0"));
        out.add(item("任务数", tasks.size(), "3", "", "0"));
        out.add(item("完成任务数", tasks.stream().filter(x -> x.getIntValue("completion") == 100).count(), "3", "", "0"));
        out.add(item("超期任务数", tasks.stream().filter(x -> x.getIntValue("completion") < 100
                && Tasks.seconds(x.getString("end_time")) < System.currentTimeMillis() / 1000).count(), "3", "", "0"));
        out.add(item("签到天数", attend.stream().map(x -> x.getString("uid") + x.getString("adate").substring(0, 10)).distinct().count(), "3", "", "0"));
        out.add(item("上班签到次数", attend.stream().filter(x -> x.getIntValue("aflag") % 2 == 1).count(), "3", "", "0"));
        out.add(item("下班签到次数", attend.stream().filter(x -> x.getIntValue("aflag") % 2 == 0).count(), "3", "", "0"));
        out.add(item("外勤次数", rows.apply("attend_out", "adate").size(), "3", "", "0"));
        out.add(item("签到人数", attend.stream().map(x -> x.getString("uid")).distinct().count(), "3", "", "0"));
        out.add(item("请假申请数", leaves.size(), "2", Crm.LEAVE.gid, "1"));
        out.add(item("待审批数", leaves.stream().filter(x -> "0".equals(x.getString("fstate"))).count(), "2", Crm.LEAVE.gid, "1"));
        return out;
    }
}
