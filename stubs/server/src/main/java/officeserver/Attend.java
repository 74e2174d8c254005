// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * 考勤: 签到类型 (attend_set, per company; sid "1" is each company's default type, made on first use),
 * 上下班签到 (attend: one per user, day and slot aflag 1..6), 外勤签到 (attend_out, with photos), the
 * statistics and the report page. Addresses are stored as the app sends them: "lng,lat,place".
 */
class Attend {

    /** A type's fields as AttendSettingDetailBean reads them (flag 4) and the settings screen sends them (flag 2). */
    static final List<String> KEYS = new ArrayList<>(Arrays.asList("title", "worktime_f", "worktime_b", "workafter_f",
            "workafter_b", "range", "location", "is_out", "datetime", "location_on", "wifi_on", "wifi_name", "wifi_addr"));
    static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static {
        for (int i = 1; i <= 6; i++) KEYS.addAll(Arrays.asList("swi_" + i, "commute_" + i, "atime" + i));
    }

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/attend/a/data.php", Attend::data);
        r.put("/app/attend_query/a/data.php", Attend::query);
        r.put("/app/attend_queryv1/p/index.php", Attend::report);
    }

    /** The company's types; a new company gets the default one: 上班 and 下班 at any time, anywhere. */
    static List<JSONObject> types(String eid) {
        List<JSONObject> l = db.where("attend_set", "eid", eid);
        if (l.isEmpty()) {
            JSONObject d = obj("sid", "1", "eid", eid);
            KEYS.forEach(k -> d.put(k, ""));
            d.putAll(obj("title", "默认考勤", "swi_1", "1", "commute_1", "1", "swi_2", "1", "commute_2", "2",
                    "datetime", "1,2,3,4,5", "is_out", "1", "range", "0", "wifi_on", "0", "location_on", "0"));
            db.list("attend_set").add(d);
            l = db.where("attend_set", "eid", eid);
        }
        return l;
    }

    static JSONObject type(String eid, String sid) {
        return types(eid).stream().filter(t -> t.getString("sid").equals(sid)).findFirst().orElse(null);
    }

    /** The user's type (UserBean sid), else the default one. */
    static JSONObject typeOf(JSONObject u) {
        JSONObject t = type(u.getString("eid"), u.getString("sid"));
        return t != null ? t : type(u.getString("eid"), "1");
    }

    static String date(Req r) {
        return !r.p("adate").isEmpty() ? r.p("adate") : !r.p("time").isEmpty() ? r.p("time") : today();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String clock() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    static List<JSONObject> mine(String table, JSONObject u, String date) {
        return db.where(table, "uid", u.getString("uid")).stream().filter(a -> a.getString("adate").startsWith(date))
                .collect(Collectors.toList());
    }

    /** AttendBean: the day's 上下班 records (AttendRecordBean) and 外勤 records (AttendOutBean). */
    static JSONObject day(JSONObject u, String date) {
        List<JSONObject> attend = mine("attend", u, date);
        attend.sort(Comparator.comparing(a -> a.getString("atime")));
        return obj("attend", attend, "waiqin", mine("attend_out", u, date));
    }

    static Object data(Req r) {
        JSONObject me = r.me(), t = typeOf(me);
        String eid = me.getString("eid"), date = date(r);
        switch (r.p("flag")) {
            case "8": { // AttendSettingBean; the app renames the first "switch" to "switchx"
                JSONObject s = obj("switch", new JSONObject(true), "time", new JSONObject(true), "work", new JSONObject(true));
                for (int i = 1; i <= 6; i++) {
                    s.getJSONObject("switch").put("swi_" + i, t.getString("swi_" + i));
                    s.getJSONObject("time").put("atime" + i, t.getString("atime" + i));
                    s.getJSONObject("work").put("commute_" + i, t.getString("commute_" + i));
                }
                for (String k : KEYS) if (!k.matches("(swi_|commute_|atime)\\d")) s.put(k, t.get(k));
                s.put("sid", t.getString("sid"));
                s.put("uid", me.getString("uid"));
                return s;
            }
            case "1": // 某天的签到记录
                return day(me, date);
            case "3": { // 签到: aflag 为第几个签到时间
                String aflag = r.p("aflag"), slot = t.getString("atime" + aflag), commute = t.getString("commute_" + aflag);
                if (!"1".equals(t.getString("swi_" + aflag))) return obj("state", "该签到时间未开启");
                if (mine("attend", me, date).stream().anyMatch(a -> a.getString("aflag").equals(aflag))) return obj("state", "repeat");
                String now = clock(), hm = now.substring(0, 5);
                String state = slot.isEmpty() ? "正常" : "1".equals(commute) ? (hm.compareTo(slot) > 0 ? "迟到" : "正常")
                        : (hm.compareTo(slot) < 0 ? "早退" : "正常");
                db.add("attend", "id", obj("uid", me.getString("uid"), "eid", eid, "adate", date, "aflag", aflag,
                        "atime", now, "atime_state", state, "address", r.p("address"), "commute", commute,
                        "remark", r.p("remark"), "device", r.p("device"), "phone_id", r.p("phone_id")));
                return obj("state", "ok", "info", day(me, date));
            }
            case "5": { // 外勤签到, 照片 file0...
                if (!"1".equals(t.getString("is_out"))) return obj("state", "您的考勤类型不允许外勤签到");
                JSONArray pic = new JSONArray();
                for (Store.Upload f : r.files.values())
                    pic.add(obj("file_id", String.valueOf(pic.size()), "file_name", f.name, "file_real_path", db.saveFile(r, f),
                            "file_size", f.data.length / 1024 + "KB", "file_mimetype", "image/jpeg", "is_image", "1"));
                db.add("attend_out", "id", obj("uid", me.getString("uid"), "eid", eid, "adate", date, "atime_out", clock(),
                        "remark_out", r.p("remark"), "address_out", r.p("address"), "pic", pic));
                return obj("state", "ok", "waiqin", mine("attend_out", me, date));
            }
            case "10": { // 某月签到过的日期
                String month = String.format("%s-%02d", r.p("year"), Integer.parseInt(r.p("month")));
                TreeSet<String> days = new TreeSet<>();
                mine("attend", me, month).forEach(a -> days.add(a.getString("adate")));
                JSONArray out = new JSONArray();
                days.forEach(d -> out.add(obj("date", d, "state", "1")));
                return out;
            }
            case "6": { // 签到类型列表
                JSONArray out = new JSONArray();
                types(eid).forEach(x -> out.add(obj("sid", x.getString("sid"), "title", x.getString("title"),
                        "location", x.getString("location"))));
                return out;
            }
            case "4": // 签到类型详情
                return type(eid, r.p("sid"));
            case "2": { // 保存签到类型, 无 sid 时新建
                if (r.p("title").trim().isEmpty()) return obj("state", "fail");
                JSONObject x = r.p("sid").isEmpty() ? null : type(eid, r.p("sid"));
                if (x == null) {
                    db.seq.putIfAbsent("attend_set", 1); // sid 1 is the default type
                    x = db.add("attend_set", "sid", obj("eid", eid));
                }
                for (String k : KEYS) x.put(k, r.p(k));
                return obj("state", "ok");
            }
            case "7": { // 删除签到类型 (默认的不能删), 其用户回到默认类型
                JSONObject x = type(eid, r.p("sid"));
                if (x == null || x.getString("sid").equals("1")) return obj("state", "fail");
                db.list("attend_set").remove(x);
                db.where("user", "sid", x.getString("sid")).stream().filter(u -> eid.equals(u.getString("eid")))
                        .forEach(u -> u.put("sid", ""));
                return obj("state", "ok");
            }
        }
        return null;
    }

    static String place(String address) {
        String[] a = address.split(",", 3);
        return a.length >= 3 ? a[2] : address;
    }

    static String week(String date) {
        try {
            return WEEK[new SimpleDateFormat("yyyy-MM-dd").parse(date).getDay()];
        } catch (Exception e) {
            return "";
        }
    }

    static JSONObject who(JSONObject u) {
        JSONObject d = db.find("dept", "did", u.getString("did"));
        return obj("name", u.getString("name"), "dept", d == null ? "" : d.getString("dname"), "avatar", u.getString("avatar"));
    }

    /** Attend_Statistic_DataBean / the mine grid: 项目, 数量, 颜色 (0 橙 1 蓝), 明细 (JSON text). */
    static JSONObject item(String name, int num, String state, JSONArray rows) {
        return obj("sname", name, "num", String.valueOf(num), "state", state, "remark", rows.toJSONString());
    }

    static Object query(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        if (r.p("flag").equals("5")) { // 公司某天: Attend_Statistic_CompanyBean
            String date = r.p("date");
            List<JSONObject> users = db.where("user", "eid", eid);
            JSONArray signed = new JSONArray(), absent = new JSONArray(), late = new JSONArray(), early = new JSONArray(),
                    out = new JSONArray(), rank = new JSONArray();
            for (JSONObject u : users) {
                List<JSONObject> a = mine("attend", u, date);
                a.sort(Comparator.comparing(x -> x.getString("atime")));
                if (a.isEmpty()) absent.add(who(u).fluentPut("str", "未签到"));
                else {
                    signed.add(who(u).fluentPut("str", a.get(0).getString("atime")).fluentPut("content", place(a.get(0).getString("address"))));
                    rank.add(obj("name", u.getString("name"), "avatar", u.getString("avatar"), "attend_time", a.get(0).getString("atime")));
                }
                for (JSONObject x : a) {
                    JSONArray to = x.getString("atime_state").equals("迟到") ? late : x.getString("atime_state").equals("早退") ? early : null;
                    if (to != null) to.add(who(u).fluentPut("str", x.getString("atime")).fluentPut("content", place(x.getString("address"))));
                }
                for (JSONObject x : mine("attend_out", u, date))
                    out.add(who(u).fluentPut("str", x.getString("atime_out")).fluentPut("content", place(x.getString("address_out"))));
            }
            rank.sort(Comparator.comparing(x -> ((JSONObject) x).getString("attend_time")));
            return obj("chuqinrenshu", String.valueOf(signed.size()), "user_all", String.valueOf(users.size()),
                    "data", Arrays.asList(item("已签到", signed.size(), "1", signed), item("未签到", absent.size(), "0", absent),
                            item("迟到", late.size(), "0", late), item("早退", early.size(), "0", early),
                            item("外勤", out.size(), "1", out)), "rank", rank);
        }
        if (r.p("flag").equals("6")) { // 我的某月: 类型, 各项统计 (data) 与按项列出的记录 (list)
            String month = String.format("%s-%02d", r.p("year"), Integer.parseInt(r.p("month")));
            JSONArray days = new JSONArray(), late = new JSONArray(), early = new JSONArray(), out = new JSONArray();
            List<JSONObject> a = mine("attend", me, month);
            a.sort(Comparator.comparing(x -> x.getString("adate") + x.getString("atime")));
            for (JSONObject x : a) {
                JSONObject row = obj("date", x.getString("adate"), "week", week(x.getString("adate")), "time", x.getString("atime"),
                        "str", place(x.getString("address")));
                if (days.stream().noneMatch(d -> ((JSONObject) d).getString("date").equals(x.getString("adate")))) days.add(row);
                if (x.getString("atime_state").equals("迟到")) late.add(row);
                if (x.getString("atime_state").equals("早退")) early.add(row);
            }
            for (JSONObject x : mine("attend_out", me, month))
                out.add(obj("date", x.getString("adate"), "week", week(x.getString("adate")), "time", x.getString("atime_out"),
                        "str", place(x.getString("address_out"))));
            List<JSONObject> data = Arrays.asList(item("出勤", days.size(), "1", days).fluentPut("type", "天"),
                    item("迟到", late.size(), "0", late).fluentPut("type", "次"), item("早退", early.size(), "0", early).fluentPut("type", "次"),
                    item("外勤", out.size(), "1", out).fluentPut("type", "次"));
            JSONArray list = new JSONArray();
            for (JSONObject d : data)
                if (!d.getString("num").equals("0")) list.add(obj("name", d.getString("sname"), "data", JSONArray.parse(d.getString("remark"))));
            return obj("attend_type", typeOf(me).getString("title"), "data", data, "list", list);
        }
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** 考勤报表: the company's records of this month (or ?month=yyyy-MM), one table row each. */
    static Object report(Req r) {
        JSONObject me = r.me();
        String month = r.p("month").isEmpty() ? today().substring(0, 7) : r.p("month");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>考勤报表</title></head><body><h3>")
                .append(esc(month)).append(" 考勤报表</h3><table border=\"1\"><tr><th>姓名</th><th>部门</th><th>日期</th>"
                        + "<th>时间</th><th>类型</th><th>状态</th><th>地点</th></tr>");
        for (JSONObject u : db.where("user", "eid", me.getString("eid"))) {
            JSONObject w = who(u);
            List<String[]> rows = new ArrayList<>();
            for (JSONObject x : mine("attend", u, month))
                rows.add(new String[]{x.getString("adate"), x.getString("atime"), "1".equals(x.getString("commute")) ? "上班" : "下班",
                        x.getString("atime_state"), place(x.getString("address"))});
            for (JSONObject x : mine("attend_out", u, month))
                rows.add(new String[]{x.getString("adate"), x.getString("atime_out"), "外勤", "", place(x.getString("address_out"))});
            rows.sort(Comparator.comparing(x -> x[0] + x[1]));
            for (String[] x : rows) {
                h.append("<tr><td>").append(esc(w.getString("name"))).append("</td><td>").append(esc(w.getString("dept")));
                for (String c : x) h.append("</td><td>").append(esc(c));
                h.append("</td></tr>");
            }
        }
        return h.append("</table></body></html>").toString();
    }
}
