// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 日程: a user's events (begin and end "yyyy-MM-dd HH:mm", dtype 1 工作 / 0 个人, an optional link to
 * a form record), by month for the calendar, by day for the week list, by keyword for the search.
 */
class Schedule {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/calendar/a/data.php", Schedule::data);
        r.put("/app/calendar/add.php", Schedule::add);
        r.put("/app/calendar/a/get_connect.php", Schedule::connect);
    }

    static List<JSONObject> mine(JSONObject me) {
        return db.where("calendar", "uid", me.getString("uid"));
    }

    /** ScheMegBean: begin_date/end_date the whole time, begin_time/end_time the hour. */
    static JSONObject bean(JSONObject e) {
        return obj("did", e.getString("did"), "dtype", e.getString("dtype").equals("0") ? "个人" : "工作",
                "message", e.getString("message"), "begin_date", e.getString("begin_time"),
                "begin_time", e.getString("begin_time").substring(11), "end_date", e.getString("end_time"),
                "end_time", e.getString("end_time").substring(11));
    }

    /** A day with the events that run over it. */
    static JSONObject day(List<JSONObject> events, LocalDate d) {
        String s = d.toString();
        JSONArray list = new JSONArray();
        events.stream().filter(e -> e.getString("begin_time").substring(0, 10).compareTo(s) <= 0
                && e.getString("end_time").substring(0, 10).compareTo(s) >= 0).forEach(e -> list.add(bean(e)));
        return obj("cal_date", s, "cal_message", list);
    }

    /** flag 1: the month of date, day by day; loadlist refresh: the seven days from today; loadlist get: search. */
    static Object data(Req r) {
        List<JSONObject> events = mine(r.me());
        JSONArray out = new JSONArray();
        if (r.p("flag").equals("1")) {
            LocalDate first = LocalDate.parse(r.p("date")).withDayOfMonth(1);
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) out.add(day(events, d));
            return out;
        }
        if (!r.p("flag").equals("loadlist")) return null;
        if (r.p("ctype").equals("refresh")) {
            for (int i = 0; i < 7; i++) out.add(day(events, LocalDate.now().plusDays(i)));
            return out;
        }
        events.stream().filter(e -> e.getString("message").contains(r.p("keyword"))).forEach(e -> out.add(bean(e)));
        return obj("state", out.isEmpty() ? "none" : "ok", "data", out);
    }

    /** flag app: new (no did) or changed event; do=del: delete it. */
    static Object add(Req r) {
        JSONObject me = r.me();
        JSONObject e = db.find("calendar", "did", r.p("did"));
        if (e != null && !e.getString("uid").equals(me.getString("uid"))) e = null;
        if (r.p("do").equals("del")) {
            return obj("state", e != null && db.list("calendar").remove(e) ? "ok" : "no");
        }
        if (!r.p("flag").equals("app")) return null;
        if (e == null) e = db.add("calendar", "did", obj("uid", me.getString("uid"), "eid", me.getString("eid")));
        for (String k : Arrays.asList("dtype", "message", "gapp_id", "col_id", "col_value", "value_id")) e.put(k, r.p(k));
        e.put("begin_time", r.p("begin_time").substring(0, 16));
        e.put("end_time", r.p("end_time").substring(0, 16));
        return obj("state", "ok");
    }

    /** The form record an event was made from (404 when it has none). */
    static Object connect(Req r) {
        JSONObject e = db.find("calendar", "did", r.p("did"));
        r.me();
        if (e == null || e.getString("gapp_id").isEmpty()) return null;
        String name = Arrays.stream(Crm.FORMS).filter(f -> f.gid.equals(e.getString("gapp_id"))).map(f -> f.name)
                .collect(Collectors.joining());
        return obj("app_name", name, "pic", "", "gapp_id", e.getString("gapp_id"), "col_id", e.getString("col_id"),
                "col_value", e.getString("col_value"), "value_id", e.getString("value_id"));
    }
}
