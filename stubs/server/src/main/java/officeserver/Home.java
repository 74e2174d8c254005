// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * What the main tabs load first: the app list (app.php, also the login's app_info), the most-used
 * apps sync and the today widgets.
 */
class Home {

    /** 门户: tid, 名称 */
    static final String[][] PORTALS = {{"1001", "办公"}, {"1008", "销售"}, {"1012", "管理"}, {"1013", "应用商店"}};
    /** 功能模块: aid, 名称, path_url (BaseActivity.IntentApp), 门户 tid, "admin" = only for admins[, code_type] */
    static final String[][] APPS = {
            {"1", "公告通知", "notice", "1001", ""}, {"2", "邮件", "mail", "1001", ""},
            {"3", "日程安排", "calendar", "1001", ""}, {"4", "便签", "note", "1001", ""},
            {"5", "日志", "daily", "1001", ""}, {"6", "工作报告", "work_briefing", "1001", ""},
            {"7", "知识中心", "knowledge_center", "1001", ""}, {"8", "考勤", "attend", "1001", ""},
            {"9", "内部通讯录", "add_book", "1001", ""}, {"10", "名片扫描", "card_scan", "1001", ""},
            {"11", "足迹", "foot", "1001", ""},
            {"12", "用户管理", "user", "1012", "admin"}, {"13", "部门管理", "dept", "1012", "admin"},
            {"14", "角色管理", "priv", "1012", "admin"}, {"15", "界面设置", "ui_set", "1012", "admin"},
            {"16", "公告通知管理", "notice_manage", "1012", "admin"}, {"17", "单位管理", "unit", "1012", "admin"},
            {"18", "CRM工作台", "crm_sales_workbench", "1008", ""}, {"19", "公海", "gonghai", "1008", ""},
            {"20", "客户地图", "customer_map", "1008", ""}, {"21", "客户回访分析", "custom_analysis", "1008", ""},
            {"22", "老板视角", "boss", "1008", ""},
            // gapp 表单 (code_type 3, path_url = gapp_id), and the CRM pages the workbench opens
            {"23", "潜在客户", Crm.CLIENT.gid, "1008", "", "3"}, {"24", "跟进记录", Crm.FOLLOW.gid, "1008", "", "3"},
            {"25", "请假申请", Crm.LEAVE.gid, "1008", "", "3"}, {"26", "潜在客户地图", "pocustomer_map", "1008", ""},
            {"27", "客户查重", "customer_rechecking", "1008", ""}, {"10000040", "代理商信息", "agent_plat/agent_info", "1008", ""},
            {"10000039", "代理商客户管理", "agent_plat/customer_manage", "1008", ""},
            {"10000038", "代理商客户跟踪", "agent_plat/customer_track", "1008", ""},
            {"28", "手机工作流", "tdoa/tdoa_workflow_phone", "1012", ""}, {"29", "通达邮件", "tdoa/tdoa_mail", "1012", ""},
            {"30", "通达日志", "tdoa/tdoa_diary", "1012", ""}};
    /** Kept by the server, never sent. */
    static final List<String> PRIVATE = Arrays.asList("pwd", "token", "love", "ctime", "fav", "nav");

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/home/a/app.php", x -> apps(x, x.me()));
        r.put("/app/home/a/data.php", Home::modules);
        r.put("/app/home/a/set.php", Home::navSet);
        r.put("/app/home/a/nav_app.php", Home::portalApps);
        r.put("/app/home/a/nav_appv1.php", Home::portalApps);
        r.put("/app/hr_info/p/index.php", Home::hrInfo);
        r.put("/app/widget/a/widget_set/data.php", Home::widgetSet);
        r.put("/data/2.5/weather", Home::openWeather);
        for (String icon : new String[]{"01d", "03d", "10d"}) // the weather kinds' icons (sky)
            r.put("/img/w/" + icon + ".png", x -> AppStore.png(Integer.parseInt(icon.substring(0, 2))));
        r.put("/app/syn_data/a/data.php", Home::synData);
        r.put("/app/widget/a/data.php", Home::widgets);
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

    static JSONObject app(Req r, String[] a) {
        return obj("aid", a[0], "aname", a[1], "code_type", a.length > 5 ? a[5] : "1", "path_url", a[2], "tid", a[3], "tname", portal(a[3])[1],
                "img", AppStore.pic(r, a[0]), "type", "1");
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
    static JSONArray pick(Req r, JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            String[] a = Arrays.stream(APPS).filter(x -> x[0].equals(id)).findFirst().orElse(null);
            String[] p = portal(String.valueOf(id));
            if (a != null) out.add(app(r, a));
            else if (p != null) out.add(obj("aid", p[0], "aname", p[1] + "门户", "code_type", "1", "path_url", "FIRST_APP",
                    "tid", p[0], "tname", p[1], "img", AppStore.pic(r, p[0]), "type", "2"));
        }
        return out;
    }

    /** A portal's apps that this user may open. */
    static List<String[]> visible(JSONObject u, String tid) {
        boolean admin = "1".equals(u.getString("is_admin"));
        return Arrays.stream(APPS).filter(a -> a[3].equals(tid) && (admin || a[4].isEmpty())).collect(Collectors.toList());
    }

    /**
     * AppBean: nav (the portals the user keeps, all until set; meau_num = apps in it), favor2 (the
     * user's favourite apps by portal, all until chosen), changyong, special_app (JSON text).
     */
    static JSONObject apps(Req r, JSONObject u) {
        JSONArray nav = new JSONArray(), favor2 = new JSONArray(), keep = u.getJSONArray("nav"), fav = u.getJSONArray("fav");
        for (String[] p : PORTALS) {
            List<String[]> list = visible(u, p[0]);
            if (keep == null || keep.contains(p[0]))
                nav.add(obj("tid", p[0], "tname", p[1], "img", AppStore.pic(r, p[0]), "meau_num", String.valueOf(list.size())));
            JSONArray mine = new JSONArray();
            list.stream().filter(a -> fav == null || fav.contains(a[0])).forEach(a -> mine.add(app(r, a)));
            if (!mine.isEmpty()) favor2.add(obj("tid", p[0], "tname", p[1], "img", AppStore.pic(r, p[0]), "app", mine));
        }
        JSONObject c = db.find("company", "eid", u.getString("eid"));
        return obj("nav", nav, "favor2", favor2, "changyong", pick(r, u.getJSONArray("love")),
                "special_app", pick(r, c.getJSONArray("special")).toJSONString());
    }

    static List<String> ids(String s) {
        return Arrays.stream(s.split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    /**
     * 应用选择 (data.php): flag 2 every app by portal, is_love = a favourite of the user; flag 3 the
     * same, is_love = in the company's choice; flag 1 keeps aid_str as the favourites, flag 4 (admins)
     * as the choice, in its order; both answer the AppBean.
     */
    static Object modules(Req r) {
        JSONObject u = r.me(), c = db.find("company", "eid", u.getString("eid"));
        switch (r.p("flag")) {
            case "1":
                u.put("fav", new JSONArray(new ArrayList<>(ids(r.p("aid_str")))));
                break;
            case "4":
                if (!"1".equals(u.getString("is_admin"))) return obj("state", "0", "msg", "只有管理员可以设置精选应用");
                c.put("special", new JSONArray(new ArrayList<>(ids(r.p("aid_str")))));
                break;
            case "2":
            case "3":
                JSONArray chosen = r.p("flag").equals("2") ? u.getJSONArray("fav") : c.getJSONArray("special"), module = new JSONArray();
                for (String[] p : PORTALS) {
                    JSONArray list = new JSONArray();
                    for (String[] a : visible(u, p[0]))
                        list.add(app(r, a).fluentPut("is_love", chosen == null || chosen.contains(a[0]) ? "1" : "0"));
                    if (!list.isEmpty()) module.add(obj("tid", p[0], "tname", p[1], "img", AppStore.pic(r, p[0]), "no", p[0], "child", "", "app", list));
                }
                return obj("module", module);
            default:
                return null;
        }
        return apps(r, u).fluentPut("state", "1").fluentPut("msg", "提交成功");
    }

    /** 导航设置 (set.php): without tid_arr the portals (NavigationBean); with it, the ones the user keeps. */
    static Object navSet(Req r) {
        JSONObject u = r.me();
        if (!r.params.containsKey("tid_arr")) {
            JSONArray out = new JSONArray();
            for (String[] p : PORTALS) out.add(obj("tid", p[0], "tname", p[1]));
            return out;
        }
        u.put("nav", new JSONArray(new ArrayList<>(ids(r.p("tid_arr")))));
        return apps(r, u).fluentPut("state", "1");
    }

    /** 门户 (FavorBeanList): with no page of its own (mo_url) the app shows its apps as a grid. */
    static Object portalApps(Req r) {
        JSONObject u = r.me();
        String[] p = portal(r.p("tid"));
        if (p == null) return null;
        JSONArray list = new JSONArray();
        visible(u, p[0]).forEach(a -> list.add(app(r, a)));
        return obj("tid", p[0], "tname", p[1], "img", AppStore.pic(r, p[0]), "mo_url", "", "banner_list", "", "app", list);
    }

    /** 人事档案管理: the company's people as a page. */
    static Object hrInfo(Req r) {
        JSONObject me = r.me();
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>人事档案管理</title></head><body>"
                + "<table border=\"1\"><tr><th>姓名</th><th>部门</th><th>角色</th><th>手机</th><th>入职</th></tr>");
        for (JSONObject u : db.where("user", "eid", me.getString("eid"))) {
            JSONObject o = pub(r, u);
            h.append("<tr><td>").append(esc(o.getString("name"))).append("</td><td>").append(esc(o.getString("dname")))
                    .append("</td><td>").append(esc(o.getString("pname"))).append("</td><td>").append(esc(o.getString("phone")))
                    .append("</td><td>").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.getLongValue("ctime"))))
                    .append("</td></tr>");
        }
        return h.append("</table></body></html>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** love_str: the most-used apps' ids, comma separated. */
    static Object synData(Req r) {
        JSONObject u = r.me();
        JSONArray love = new JSONArray();
        for (String id : r.p("love_str").split(",")) if (!id.isEmpty()) love.add(id);
        u.put("love", love);
        return obj("state", "1");
    }

    /** 控件: id, data (the kind the app draws), 名称, the pages offering it ("1" 今日, else a portal's tid). */
    static final String[][] WIDGETS = {
            {"1", "weather", "天气", "1"}, {"2", "notice", "公告通知", "1,1001"}, {"3", "mail", "最新邮件", "1,1001"},
            {"4", "todo", "待办流程", "1"}, {"5", "today_work", "今日安排", "1"}, {"6", "task", "我的任务", "1"},
            {"7", "gs_item", "考勤统计", "1,1001"}, {"8", "xz_item", "办公应用", "1,1001"}, {"9", "jczx_item", "全部应用", "1"},
            {"10", "xtgl_item", "系统管理", "1012"}, {"11", "xtgl_newinfo", "最新人员", "1,1012"},
            {"12", "jczx_new", "公司动态", "1"}, {"13", "ht_item", "合同到期", "1"}, {"14", "qj_item", "请假", "1"},
            {"15", "cg_new", "最新采购", "1"}, {"16", "xsh_pay", "销售回款", "1"}, {"17", "crm_custom", "客户跟进", "1"},
            {"18", "crm_month", "本月销售", "1"}, {"19", "crm_report", "报告总结", "1"}, {"20", "crm_potential", "潜在客户", "1"},
            {"21", "crm_subordinate", "我的下属", "1"}, {"22", "crm_returnedmoney", "待回款", "1"}};
    /** A page's widgets until the user sets them. */
    static final Map<String, String> FIRST_WIDGETS = Map.of("1", "1,2,8", "1001", "8,2", "1012", "10,11");

    /** The user's widgets of a page (type) and its background (1-8). */
    static JSONObject widgetPrefs(JSONObject u, String type) {
        JSONObject s = db.where("widget_set", "uid", u.getString("uid")).stream()
                .filter(x -> type.equals(x.getString("type"))).findFirst().orElse(null);
        return s != null ? s : db.add("widget_set", "id", obj("uid", u.getString("uid"), "type", type,
                "wids", FIRST_WIDGETS.getOrDefault(type, ""), "bg", "5"));
    }

    static List<String[]> offered(String type) {
        return Arrays.stream(WIDGETS).filter(w -> Arrays.asList(w[3].split(",")).contains(type)).collect(Collectors.toList());
    }

    static List<String[]> used(JSONObject prefs) {
        List<String[]> out = new ArrayList<>();
        for (String id : ids(prefs.getString("wids")))
            offered(prefs.getString("type")).stream().filter(w -> w[0].equals(id)).findFirst().ifPresent(out::add);
        return out;
    }

    /** Widget设置: flag 1 the page's widgets in use and the others, flag 2 keeps wid (in order) and wbg. */
    static Object widgetSet(Req r) {
        JSONObject s = widgetPrefs(r.me(), r.p("type"));
        if (r.p("flag").equals("2")) {
            s.put("wids", r.p("wid"));
            if (r.p("wbg").matches("[1-8]")) s.put("bg", r.p("wbg"));
            return obj("state", "ok");
        }
        JSONArray use = new JSONArray(), nouse = new JSONArray();
        List<String[]> mine = used(s);
        mine.forEach(w -> use.add(obj("id", w[0], "name", w[2], "img", AppStore.pic(r, w[0]))));
        offered(s.getString("type")).stream().filter(w -> !mine.contains(w)).forEach(w -> nouse.add(obj("id", w[0], "name", w[2], "img", AppStore.pic(r, w[0]))));
        return obj("widget_use", use, "widget_nouse", nouse);
    }

    /** 今日页和办公门户的控件 (flag 1, type = the page): each {data, name, img, data_info}; the first also bg and count. */
    static Object widgets(Req r) throws Exception {
        JSONObject u = r.me(), s = widgetPrefs(u, r.p("type"));
        JSONArray out = new JSONArray();
        for (String[] w : used(s)) out.add(obj("data", w[1], "name", w[2], "img", "", "data_info", widgetData(r, u, w[1])));
        if (!out.isEmpty()) out.getJSONObject(0).fluentPut("bg", s.getString("bg")).put("count", String.valueOf(out.size()));
        return out;
    }

    /** Another module's answer to this request with these parameters (as its own screen asks it). */
    static Object as(Req r, Main.Handler h, String... kv) throws Exception {
        Map<String, String> saved = new LinkedHashMap<>(r.params);
        for (int i = 0; i < kv.length; i += 2) r.params.put(kv[i], kv[i + 1]);
        try {
            return h.handle(r);
        } finally {
            r.params.clear();
            r.params.putAll(saved);
        }
    }

    /**
     * A widget's data_info as its view reads it, from the modules' records; what no module here
     * keeps (contracts, purchases, sales, the CRM figures without a form) shows empty.
     */
    static Object widgetData(Req r, JSONObject u, String kind) throws Exception {
        String uid = u.getString("uid"), today = Attend.today();
        switch (kind) {
            case "weather":
                return weather(r, r.p("city"), 35);
            case "notice":
                return Notices.latest(u, 5);
            case "mail":
                JSONArray mails = new JSONArray();
                List<JSONObject> inbox = db.where("mailbox", "uid", uid).stream()
                        .filter(b -> b.getString("mtype").equals("rmail")).collect(Collectors.toList());
                for (int i = inbox.size() - 1; i >= 0 && mails.size() < 5; i--) mails.add(Mail.bean(inbox.get(i)));
                return mails;
            case "todo":
                return new JSONArray(db.where("todo", "uid", uid).stream().filter(x -> "gapp".equals(x.getString("type")))
                        .collect(Collectors.toList()));
            case "xz_item":
            case "xtgl_item":
            case "jczx_item":
                JSONArray grid = new JSONArray();
                for (String[] p : PORTALS)
                    if (kind.equals("jczx_item") || p[0].equals(kind.equals("xz_item") ? "1001" : "1012"))
                        visible(u, p[0]).forEach(a -> grid.add(app(r, a)));
                return grid;
            case "xtgl_newinfo":
                JSONArray people = new JSONArray();
                List<JSONObject> staff = db.where("user", "eid", u.getString("eid"));
                for (int i = staff.size() - 1; i >= 0 && people.size() < 5; i--) {
                    JSONObject o = pub(r, staff.get(i));
                    people.add(obj("uid", o.getString("uid"), "uname", o.getString("name"), "dname", o.getString("dname"),
                            "avatar", o.getString("avatar"), "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(staff.get(i).getLongValue("ctime")))));
                }
                return people;
            case "gs_item": // 考勤统计: the company's day
                return as(r, Attend::query, "flag", "5", "date", today);
            case "crm_potential": // 我的客户
                return as(r, Crm::workbench, "flag", "10", "page", "0", "time_flag", "", "type_flag", "", "more_flag", "", "keywords", "");
            case "qj_item": // 请假: the newest leave applications
                JSONArray leaves = new JSONArray();
                List<JSONObject> forms = Crm.records(u.getString("eid"), Crm.LEAVE.gid);
                for (int i = forms.size() - 1; i >= 0 && leaves.size() < 5; i--) {
                    JSONObject x = forms.get(i), who = Tasks.user(x.getString("uid"));
                    leaves.add(obj("gid", Crm.LEAVE.gid, "did", x.getString("did"), "uid", who.getString("uid"), "from_name", who.getString("name"),
                            "avatar", who.getString("avatar"), "day", Crm.val(x, Crm.L_DAYS), "times", x.getString("ctime"), "has_file", "0"));
                }
                return leaves;
            case "task": // 我的任务: unfinished tasks the user takes part in
                JSONArray tasks = new JSONArray();
                db.where("task", "eid", u.getString("eid")).stream().filter(x -> Tasks.involved(x, uid) && x.getIntValue("completion") < 100)
                        .forEach(x -> tasks.add(Tasks.bean(x, false)));
                return tasks;
            case "today_work": // 今日安排: today's events, before and after noon (PlanBean, app 10000004 = 日程)
                JSONArray am = new JSONArray(), pm = new JSONArray();
                for (JSONObject e : Schedule.mine(u)) {
                    String begin = e.getString("begin_time");
                    if (!begin.startsWith(today)) continue;
                    (begin.substring(11).compareTo("12") < 0 ? am : pm).add(obj("id", e.getString("did"), "app_id", "10000004",
                            "name", e.getString("message"), "img", "", "little_img", "", "type", "", "time", begin.substring(11, 16),
                            "data", obj("type", e.getString("dtype"), "begin_time", begin, "end_time", e.getString("end_time")).toJSONString()));
                }
                return am.isEmpty() && pm.isEmpty() ? "" : obj("am", am, "pm", pm);
            case "xsh_pay":
                return "";
            case "cg_new":
                return obj("gapp_id", "", "data", new JSONArray());
            case "crm_month":
                return ((JSONObject) as(r, Crm::portal, "getuid", uid)).get("index");
            case "crm_report":
                return ((JSONObject) as(r, Crm::portal, "getuid", uid)).get("report");
            case "crm_subordinate": // 我的下属 with this month's target (MyBranchBean)
                JSONArray branch = new JSONArray();
                for (JSONObject x : Crm.subordinates(u)) branch.add(obj("uid", x.getString("uid"), "name", x.getString("name"), "target",
                        Crm.total(Crm.targets(u.getString("eid"), x.getString("uid"), today.substring(0, 7))), "forecast", "0", "deal", "0", "returns", "0"));
                return obj("sum", String.valueOf(branch.size()), "data", branch);
            default:
                return new JSONArray();
        }
    }

    /**
     * The weather service's work (a stand-in: no outside service is reached): from latitude and
     * the day of the year, the temperature in °C and the sky {description, OpenWeatherMap icon}.
     */
    static Object[] sky(double lat, double lon) {
        int day = java.time.LocalDate.now().getDayOfYear();
        double t = 27 - 0.45 * Math.abs(lat) + (6 + 0.2 * Math.abs(lat)) * Math.cos(2 * Math.PI * (day - 196) / 365.0) * Math.signum(lat + 1e-9);
        String[][] kinds = {{"晴", "01d"}, {"多云", "03d"}, {"小雨", "10d"}};
        String[] k = kinds[Math.floorMod(day + (int) Math.round(lat + lon), 3)];
        return new Object[]{Math.round(t), k[0], k[1]};
    }

    /** 天气 of a city (WeatherBean); Beijing's weihao: the plate end numbers kept off the road today. */
    static JSONObject weather(Req r, String city, double lat) {
        Object[] w = sky(lat, 0);
        long t = (Long) w[0];
        int dow = java.time.LocalDate.now().getDayOfWeek().getValue();
        return obj("city", city, "weather", w[1], "temperature", (t - 5) + "~" + (t + 4) + "℃", "cur_temperature", String.valueOf(t),
                "img", r.base() + "/img/w/" + w[2] + ".png", "weihao", dow > 5 ? "不限行" : dow + "," + (dow + 5) % 10);
    }

    /** OpenWeatherMap's current weather (the code's weather URL; a setting points it here): by lat and lon. */
    static Object openWeather(Req r) {
        double lat = Double.parseDouble(r.p("lat")), lon = Double.parseDouble(r.p("lon"));
        Object[] w = sky(lat, lon);
        JSONArray sky = new JSONArray();
        sky.add(obj("description", w[1], "icon", w[2]));
        return obj("name", String.format("%.2f,%.2f", lat, lon), "main", obj("temp", (Long) w[0] + 273.15), "weather", sky);
    }
}
