// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 足迹: points (foot) a user's phone uploads with create/update time in Unix seconds; the dwell time of
 * a point grows while the user stays within 50 m (flag 5). The location interval is kept per company.
 */
class Foot {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/foot/a/data.php", Foot::data);
    }

    static String at(String seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** LocationBean: 驻留时间 in minutes */
    static JSONObject bean(JSONObject p) {
        JSONObject u = db.find("user", "uid", p.getString("uid"));
        long stay = (Long.parseLong(p.getString("update_time")) - Long.parseLong(p.getString("create_time"))) / 60;
        return obj("id", p.getString("id"), "uid", p.getString("uid"), "name", u.getString("name"), "avatar", u.getString("avatar"),
                "lat", p.getString("lat"), "lng", p.getString("lng"), "location", p.getString("location"),
                "time", at(p.getString("create_time"), "HH:mm:ss"), "residence_time", String.valueOf(stay));
    }

    static List<JSONObject> points(String uid, String day) {
        return db.where("foot", "uid", uid).stream().filter(p -> p.getString("day").equals(day))
                .sorted(Comparator.comparing(p -> Long.parseLong(p.getString("create_time")))).collect(Collectors.toList());
    }

    static Object data(Req r) {
        if (r.p("flag").equals("3")) { // 某人某天的足迹: uid is the person looked at, the token the caller
            JSONObject me = db.find("user", "token", r.p("token")), u = db.find("user", "uid", r.p("uid"));
            if (r.p("token").isEmpty() || me == null || u == null || !me.getString("eid").equals(u.getString("eid"))) throw new Req.Denied();
            JSONArray out = new JSONArray();
            points(u.getString("uid"), r.p("day")).forEach(p -> out.add(bean(p)));
            return out;
        }
        JSONObject me = r.me(), c = db.find("company", "eid", me.getString("eid"));
        boolean admin = "1".equals(me.getString("is_admin"));
        switch (r.p("flag")) {
            case "1": { // 新足迹点
                if (r.p("lng").isEmpty() || r.p("lat").isEmpty() || !r.p("create_time").matches("\\d+")) return obj("state", "0");
                JSONObject p = db.add("foot", "id", obj("uid", me.getString("uid"), "eid", me.getString("eid"),
                        "lng", r.p("lng"), "lat", r.p("lat"), "location", r.p("location"), "create_time", r.p("create_time"),
                        "update_time", r.p("create_time"), "day", at(r.p("create_time"), "yyyy-MM-dd")));
                return obj("state", "1", "id", p.getString("id"));
            }
            case "5": { // 仍在原地: 延长驻留时间
                JSONObject p = db.find("foot", "id", r.p("id"));
                if (p == null || !p.getString("uid").equals(me.getString("uid")) || !r.p("update_time").matches("\\d+")) return obj("state", "0");
                p.put("update_time", r.p("update_time"));
                return obj("state", "1", "residence_time", bean(p).getString("residence_time"));
            }
            case "6": // 定位间隔 (分钟)
                return obj("time", c.getString("foot_time") == null ? "5" : c.getString("foot_time"));
            case "7":
                if (!admin || !r.p("time").matches("\\d+")) return obj("state", "0");
                c.put("foot_time", r.p("time"));
                return obj("state", "1");
            case "8": // 查询范围: 全体 / 部门, 管理员可选
                return obj("all", admin ? "1" : "0", "part", admin ? "1" : "0");
            case "2": { // 足迹列表 (TraceBean: 某人某天), app 1 个人 2 部门 3 全体, 每页 10 条
                List<JSONObject> users = db.where("user", "eid", me.getString("eid")).stream()
                        .filter(u -> r.p("app").equals("3") || (r.p("app").equals("2") ? u.getString("did").equals(me.getString("did"))
                                : u.getString("uid").equals(me.getString("uid"))))
                        .filter(u -> u.getString("name").contains(r.p("keywords"))).collect(Collectors.toList());
                List<JSONObject> all = db.list("foot").stream().map(p -> {
                    JSONObject u = users.stream().filter(x -> x.getString("uid").equals(p.getString("uid"))).findFirst().orElse(null);
                    JSONObject d = u == null ? null : db.find("dept", "did", u.getString("did"));
                    return u == null ? null : obj("uid", u.getString("uid"), "name", u.getString("name"),
                            "dname", d == null ? "" : d.getString("dname"), "time", p.getString("day"));
                }).filter(x -> x != null).distinct()
                        .sorted(Comparator.comparing((JSONObject x) -> x.getString("time")).reversed()).collect(Collectors.toList());
                int from = Math.min(all.size(), r.p("type").equals("getmore") ? Integer.parseInt(r.p("curid")) : 0);
                return new JSONArray(all.subList(from, Math.min(from + 10, all.size())).stream().map(x -> (Object) x)
                        .collect(Collectors.toList()));
            }
            case "9": { // 同事们某天最后的位置
                JSONArray out = new JSONArray();
                for (JSONObject u : db.where("user", "eid", me.getString("eid"))) {
                    List<JSONObject> p = points(u.getString("uid"), r.p("date"));
                    if (!p.isEmpty()) out.add(bean(p.get(p.size() - 1)));
                }
                return out;
            }
        }
        return null;
    }
}
