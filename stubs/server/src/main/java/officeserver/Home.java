package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the main tabs load first: the app list (app.php, also the login's app_info), the most-used
 * apps sync, the address book, the department tree, the invite switch, the today widgets and the
 * circle's posts.
 */
class Home {

    /** 门户: tid, 名称 */
    static final String[][] PORTALS = {{"1001", "办公"}, {"1012", "管理"}, {"1013", "应用商店"}};
    /** 功能模块: aid, 名称, path_url (BaseActivity.IntentApp), 门户 tid, "admin" = only for admins */
    static final String[][] APPS = {
            {"1", "公告通知", "notice", "1001", ""}, {"2", "邮件", "mail", "1001", ""},
            {"3", "日程安排", "calendar", "1001", ""}, {"4", "便签", "note", "1001", ""},
            {"5", "日志", "daily", "1001", ""}, {"6", "工作报告", "work_briefing", "1001", ""},
            {"7", "知识中心", "knowledge_center", "1001", ""}, {"8", "考勤", "attend", "1001", ""},
            {"9", "内部通讯录", "add_book", "1001", ""}, {"10", "名片扫描", "card_scan", "1001", ""},
            {"11", "足迹", "foot", "1001", ""},
            {"12", "用户管理", "user", "1012", "admin"}, {"13", "部门管理", "dept", "1012", "admin"},
            {"14", "角色管理", "priv", "1012", "admin"}, {"15", "界面设置", "ui_set", "1012", "admin"},
            {"16", "公告通知管理", "notice_manage", "1012", "admin"}, {"17", "单位管理", "unit", "1012", "admin"}};
    /** Kept by the server, never sent. */
    static final List<String> PRIVATE = Arrays.asList("pwd", "token", "love", "ctime");

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/home/a/app.php", x -> apps(x.me()));
        r.put("/app/syn_data/a/data.php", Home::synData);
        r.put("/app/user/a/data.php", Home::users);
        r.put("/app/dept/a/data.php", x -> tree(x.me().getString("eid"), "0"));
        r.put("/app/invite_on/a/data.php", Home::invite);
        r.put("/app/widget/a/data.php", Home::widgets);
        r.put("/app/wechatv1/a/wechat.php", Home::circle);
    }

    /** A user as UserBean reads it. */
    static JSONObject pub(Req r, JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        PRIVATE.forEach(o::remove);
        JSONObject c = db.find("company", "eid", u.getString("eid")), d = db.find("dept", "did", u.getString("did")),
                p = db.find("role", "pid", u.getString("pid"));
        o.put("ename", c == null ? "" : c.getString("ename"));
        o.put("dname", d == null ? "" : d.getString("dname"));
        o.put("pname", p == null ? "" : p.getString("pname"));
        o.put("td_url", r.base());
        o.put("td_oaid", u.getString("uid"));
        o.put("server_word", "已使用 " + ((System.currentTimeMillis() - u.getLongValue("ctime")) / 86400000L + 1) + " 天");
        return o;
    }

    static JSONObject app(String[] a) {
        return obj("aid", a[0], "aname", a[1], "code_type", "1", "path_url", a[2], "tid", a[3], "tname", portal(a[3])[1],
                "img", "", "type", "1");
    }

    static String[] portal(String tid) {
        return Arrays.stream(PORTALS).filter(p -> p[0].equals(tid)).findFirst().orElse(null);
    }

    /** The office portal's apps: a new company's choice (special_app). */
    static JSONArray defaultSpecial() {
        JSONArray a = new JSONArray();
        Arrays.stream(APPS).filter(x -> x[3].equals("1001")).forEach(x -> a.add(x[0]));
        return a;
    }

    /** Apps by aid; a portal's tid gives its portal entry (as AppHub_FavFragment.addProtal builds it). */
    static JSONArray pick(JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            String[] a = Arrays.stream(APPS).filter(x -> x[0].equals(id)).findFirst().orElse(null);
            String[] p = portal(String.valueOf(id));
            if (a != null) out.add(app(a));
            else if (p != null) out.add(obj("aid", p[0], "aname", p[1] + "门户", "code_type", "1", "path_url", "FIRST_APP",
                    "tid", p[0], "tname", p[1], "img", "", "type", "2"));
        }
        return out;
    }

    /** AppBean: nav (portals, meau_num = apps in it), favor2 (apps by portal), changyong, special_app (JSON text). */
    static JSONObject apps(JSONObject u) {
        boolean admin = "1".equals(u.getString("is_admin"));
        JSONArray nav = new JSONArray(), favor2 = new JSONArray();
        for (String[] p : PORTALS) {
            JSONArray list = new JSONArray();
            for (String[] a : APPS) if (a[3].equals(p[0]) && (admin || a[4].isEmpty())) list.add(app(a));
            nav.add(obj("tid", p[0], "tname", p[1], "img", "", "meau_num", String.valueOf(list.size())));
            if (!list.isEmpty()) favor2.add(obj("tid", p[0], "tname", p[1], "img", "", "app", list));
        }
        JSONObject c = db.find("company", "eid", u.getString("eid"));
        return obj("nav", nav, "favor2", favor2, "changyong", pick(u.getJSONArray("love")),
                "special_app", pick(c.getJSONArray("special")).toJSONString());
    }

    /** love_str: the most-used apps' ids, comma separated. */
    static Object synData(Req r) {
        JSONObject u = r.me();
        JSONArray love = new JSONArray();
        for (String id : r.p("love_str").split(",")) if (!id.isEmpty()) love.add(id);
        u.put("love", love);
        return obj("state", "1");
    }

    /** flag 1: the company's users, as UserBean. */
    static Object users(Req r) {
        JSONObject me = r.me();
        if (!r.p("flag").equals("1")) return null;
        JSONArray out = new JSONArray();
        db.where("user", "eid", me.getString("eid")).forEach(u -> out.add(pub(r, u)));
        return out;
    }

    /** Departments under parent, each with its users and child departments. */
    static JSONArray tree(String eid, String parent) {
        JSONArray out = new JSONArray();
        for (JSONObject d : db.where("dept", "eid", eid)) {
            if (!parent.equals(d.getString("parent"))) continue;
            JSONArray users = new JSONArray();
            db.where("user", "did", d.getString("did")).forEach(u -> users.add(obj("uid", u.getString("uid"),
                    "name", u.getString("name"), "avatar", u.getString("avatar"), "active", u.getString("active"))));
            out.add(obj("did", d.getString("did"), "dname", d.getString("dname"), "user", users,
                    "child", tree(eid, d.getString("did"))));
        }
        return out;
    }

    /** 邀请同事开关: flag 1 sets it, flag 2 reads it. */
    static Object invite(Req r) {
        JSONObject c = db.find("company", "eid", r.me().getString("eid"));
        if (r.p("flag").equals("1")) {
            c.put("swison", r.p("swison"));
            return obj("state", "OK");
        }
        return obj("swison", c.getString("swison"));
    }

    /** 今天页的控件 (each {"data": kind, ...}): none are configured yet. */
    static Object widgets(Req r) {
        r.me();
        return new JSONArray();
    }

    /** 团队圈: flag 1 lists the company's posts ten at a time from curid, flag 12 the default topic. */
    static Object circle(Req r) {
        JSONObject me = r.me();
        if (r.p("flag").equals("12")) return obj("deafult_topic", "");
        if (!r.p("flag").equals("1")) return null;
        List<JSONObject> posts = db.where("sns", "eid", me.getString("eid"));
        int from = Math.min(posts.size(), r.p("type").equals("getmore") ? Integer.parseInt(r.p("curid")) : 0);
        return new JSONArray(new ArrayList<Object>(posts.subList(from, Math.min(from + 10, posts.size()))));
    }
}
