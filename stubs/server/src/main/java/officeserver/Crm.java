// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The generic form engine (gapp) and the CRM built on it: each form's definition (columns typed as
 * Utils_CustomView renders them, slave tables, links to other forms, flow steps) and its records
 * per company, created, listed, searched, changed and deleted; the approval flow; the sales
 * workbench, the public sea, the client map, duplicate search, boss eyes, visit analysis and the
 * agent pages.
 */
class Crm {

    /** A form: gapp id, name, FLOW_STYLE, main table id, columns, slave tables, links. */
    static class Form {
        final String gid, name, flow, tab;
        final String[][] cols;
        final Form[] slaves;
        final String[][] links;

        Form(String gid, String name, String flow, String tab, String[][] cols, Form[] slaves, String[][] links) {
            this.gid = gid;
            this.name = name;
            this.flow = flow;
            this.tab = tab;
            this.cols = cols;
            this.slaves = slaves;
            this.links = links;
        }
    }

    /*
     * A column: COL_ID, COL_NAME, COL_TYPE, COL_KTYPE, COL_STR (choices) or COL_STYLE, flags:
     * m must, t shown in lists, n the list's name, c duplicate check, r read-only.
     * COL_TYPE 05xx are system values the server fills: 0501 number, 0502 user, 0503 time; 1001 is
     * the record's QR code (did|gapp_id), never stored; 0901 keeps a uid and is served as uid|name.
     */
    static final String C_NUM = "COL101214435178860515999050", C_NAME = "COL101214435179202816504905",
            C_PERSON = "COL101214435182472572826645", C_PHONE = "COL101214435182873705324559",
            C_ADDR = "COL101214435183041931518392", C_FROM = "COL101214435183234945593584",
            C_LEVEL = "COL101214435183386627031103", C_TRADE = "COL101214435183565702347479",
            C_STATUS = "COL101214435183710392125590", C_URL = "COL101214435184031236991809",
            C_NOTE = "COL101214449742180751177948", C_MGR = "COL101214435184280188715487",
            C_TIME = "COL101214435184525902996414", C_LOC = "COL101214435184702259917203",
            C_QR = "COL101214435184702259917204";
    static final String K_NAME = "COL101214435190417236690011", K_PHONE = "COL101214435190417236690012",
            K_POS = "COL101214435190417236690013";
    static final String F_NUM = "COL101214435186412094217751", F_CNAME = "COL101214435186412094217752",
            F_WAY = "COL101214435186412094217753", F_DATE = "COL101214435186412094217754",
            F_TEXT = "COL101214435186412094217755", F_USER = "COL101214435186412094217756",
            F_GOAL = "COL101214435186412094217757", F_MATE = "COL101214435186412094217758";
    static final String L_TYPE = "COL101214453085061083747448", L_DAYS = "COL101214453085061083747449",
            L_REASON = "COL101214453085061083747450", L_USER = "COL101214453085061083747451";
    static final String[] STATUS = {"初步沟通", "意向沟通", "方案/报价", "签订成交", "客户停滞"};
    static final String[] SOURCES = {"电话营销", "网络推广", "客户介绍", "展会"};
    static final String[] LEVELS = {"A级", "B级", "C级"};
    static final String[] TRADES = {"IT", "制造", "金融", "零售", "其他"};

    static final Form FOLLOW = new Form("101014435186391478803921", "跟进记录", "0", "101114435186391478803921",
            new String[][]{{F_NUM, "客户编号", "0101", "01", "", ""}, {F_CNAME, "客户名称", "0101", "01", "", "n"},
                    {F_WAY, "跟进方式", "0101", "04", "电话|拜访|微信|邮件", "t"},
                    {F_DATE, "跟进时间", "0301", "03", "030104", "t"}, {F_GOAL, "跟进目的", "0401", "01", "初次拜访|需求调研|方案报价|签约|售后", ""},
                    {F_TEXT, "跟进内容", "0102", "02", "", "mt"}, {F_MATE, "协同人", "0901", "07", "", ""},
                    {F_USER, "跟进人", "0502", "01", "", "r"}}, new Form[0], new String[0][]);
    static final Form CONTACT = new Form("", "联系人", "0", "101114435185193603017237",
            new String[][]{{K_NAME, "姓名", "0101", "01", "", "mn"}, {K_PHONE, "电话", "0104", "01", "", "t"},
                    {K_POS, "职位", "0101", "01", "", "t"}}, new Form[0], new String[0][]);
    /** 潜在客户: the client form; the sales workbench, public sea and map read it. */
    static final Form CLIENT = new Form("101014435185193603017236", "潜在客户", "0", "101114435185193603017236",
            new String[][]{{C_NUM, "客户编号", "0501", "01", "", "r"}, {C_NAME, "潜在客户名称", "0101", "01", "", "mnc"},
                    {C_PERSON, "主要联系人", "0101", "01", "", "t"}, {C_PHONE, "联系电话", "0104", "01", "", "t"},
                    {C_STATUS, "客户状态", "0101", "04", String.join("|", STATUS), "t"},
                    {C_LEVEL, "客户级别", "0101", "04", String.join("|", LEVELS), "t"},
                    {C_FROM, "客户来源", "0101", "04", String.join("|", SOURCES), ""},
                    {C_TRADE, "所属行业", "0101", "04", String.join("|", TRADES), ""},
                    {C_ADDR, "地址", "0101", "01", "", ""}, {C_LOC, "定位", "1101", "11", "", ""},
                    {C_URL, "公司网址", "0101", "01", "", ""}, {C_NOTE, "备注", "0102", "02", "", ""},
                    {C_MGR, "客户经理", "0502", "01", "", "r"}, {C_TIME, "创建时间", "0503", "01", "", "r"},
                    {C_QR, "客户二维码", "1001", "10", "", ""}},
            new Form[]{CONTACT},
            new String[][]{{"1", FOLLOW.gid, FOLLOW.name, FOLLOW.tab, F_NUM.substring(3),
                    C_NUM.substring(3) + "," + C_NAME.substring(3)}});
    /** 请假申请: a flow form (apply, then approve). */
    static final Form LEAVE = new Form("101014453085051083747447", "请假申请", "1", "101114453085051083747447",
            new String[][]{{L_USER, "申请人", "0502", "01", "", "rn"}, {L_TYPE, "请假类型", "0101", "05", "事假|病假|年假", "mt"},
                    {L_DAYS, "请假天数", "0202", "01", "020201", "mt"}, {L_REASON, "请假事由", "0102", "02", "", "mt"}},
            new Form[0], new String[0][]);
    static final String T_USER = "COL101214442692203486290134", T_MONTH = "COL101214442692203486290135",
            T_SUM = "COL101214442692203486290136";
    /** 销售目标: a person's target of a month (the record's uid is the person's); the branch screens set it. */
    static final Form TARGET = new Form("101014442692193486290133", "销售目标", "0", "101114442692193486290133",
            new String[][]{{T_USER, "负责人", "0101", "01", "", "nr"}, {T_MONTH, "月份", "0101", "01", "", "tr"},
                    {T_SUM, "目标金额", "0202", "01", "020201", "mt"}}, new Form[0], new String[0][]);
    static final Form[] FORMS = {CLIENT, FOLLOW, LEAVE, TARGET};
    /** 流程步骤: 1 申请 (the applicant), 2 审批 (a colleague of the same department). */
    static final String[] STEPS = {"申请", "审批"};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/gapp/gapp_auto/a/datav3.php", Crm::data);
        r.put("/gapp/gapp_auto/a/submitv3.php", Crm::submit);
        r.put("/gapp/gapp_auto/a/turnv1.php", Crm::turn);
        r.put("/app/crm_sales_workbench/a/data.php", Crm::workbench);
        r.put("/app/gonghai/a/data.php", Crm::sea);
        r.put("/gapp/gapp_auto/a/getCrmPriv.php", x -> x.me() == null ? null : obj("is_cumtom", "1", "is_pcumtom", "1"));
        r.put("/gapp/gapp_auto/a/map.php", Crm::map);
        r.put("/gapp/gapp_auto/a/csearch.php", Crm::csearch);
        r.put("/app/crm_custom_analysis/a/data.php", Crm::visits);
        r.put("/app/boss/a/datav1.php", Crm::boss);
        r.put("/app/get_priv/a/data.php", Crm::branch);
        r.put("/gapp/gapp_auto/a/crm_target.php", Crm::target);
        r.put("/gapp/gapp_auto/a/crmPortal.php", Crm::portal);
        for (String page : new String[]{"agent_info", "customer_manage", "customer_track"})
            r.put("/app/agent_plat/" + page + "/p/index.php", Crm::agent);
    }

    // ---------------------------------------------------------------- forms and records

    static Form form(String gid) {
        return Arrays.stream(FORMS).filter(f -> f.gid.equals(gid)).findFirst().orElse(null);
    }

    static Form slave(Form f, String tab) {
        return Arrays.stream(f.slaves).filter(s -> s.tab.equals(tab)).findFirst().orElse(null);
    }

    static boolean flag(String[] col, char c) {
        return col[5].indexOf(c) >= 0;
    }

    static String now() {
        return Store.now();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String uname(String uid) {
        JSONObject u = db.find("user", "uid", uid);
        return u == null ? "" : u.getString("name");
    }

    /** 2 while the company's trial runs (none has paid); after it 0, or 1 once a record of the form was created today. */
    static String timeOut(String eid, String gid) {
        if (Accounts.onTrial(eid)) return "2";
        return records(eid, gid).stream().anyMatch(x -> x.getString("ctime").startsWith(today())) ? "1" : "0";
    }

    /** A company's records of a form, newest first. */
    static List<JSONObject> records(String eid, String gid) {
        List<JSONObject> l = db.list("gapp").stream().filter(x -> eid.equals(x.getString("eid"))
                && gid.equals(x.getString("gid"))).collect(Collectors.toList());
        l.sort(Comparator.comparing((JSONObject x) -> x.getIntValue("did")).reversed());
        return l;
    }

    static JSONObject record(String eid, String did) {
        JSONObject x = db.find("gapp", "did", did);
        return x != null && eid.equals(x.getString("eid")) ? x : null;
    }

    static String val(JSONObject rec, String col) {
        String v = rec.getJSONObject("vals").getString(col);
        return v == null ? "" : v;
    }

    /** A column as NewItemBean, with its value. */
    static JSONObject item(String[] c, String value) {
        boolean number = c[2].startsWith("02") || c[2].startsWith("03");
        return obj("COL_ID", c[0], "COL_NAME", c[1], "COL_VALUE", value, "COL_TYPE", c[2], "COL_KTYPE", c[3],
                "COL_STYLE", number ? c[4] : "", "COL_STR", number ? "" : c[4], "COL_DTYPE", "", "COL_FONT", "01",
                "COL_COLOR", "01", "IS_MUST", flag(c, 'm') ? "1" : "0", "IS_KEY", "0", "IS_HIDDEN", "0",
                "IS_READONLY", flag(c, 'r') ? "1" : "0", "IS_LIST", flag(c, 't') || flag(c, 'n') ? "1" : "0",
                "DEFAULT_VAL", "", "INPUT_TIPS", "", "DATA_FROM", "", "COL_FROM", "", "IS_WRITE", "1",
                "IS_CHECKHAVE", flag(c, 'c') ? "1" : "0");
    }

    static JSONArray items(Form f, JSONObject vals) {
        JSONArray a = new JSONArray();
        for (String[] c : f.cols) {
            String v = vals == null || vals.getString(c[0]) == null ? "" : vals.getString(c[0]);
            a.add(item(c, c[2].equals("0901") && !v.isEmpty() ? v + "|" + uname(v) : v));
        }
        return a;
    }

    /** Values of a new record: the typed ones, and the system columns filled in. */
    static JSONObject fill(Form f, JSONObject me, JSONObject in, boolean add) {
        JSONObject vals = new JSONObject(true);
        for (String[] c : f.cols) {
            String v = c[2].equals("1001") ? null : in.getString(c[0]);
            if (add && c[2].equals("0501"))
                v = "KH" + String.format("%05d", db.seq.merge("number" + f.gid, 1, Integer::sum));
            else if (add && c[2].equals("0502")) v = me.getString("name");
            else if (add && c[2].equals("0503")) v = now();
            if (v != null) vals.put(c[0], v);
        }
        return vals;
    }

    /** A record as a list row (ClientManageDataBean): the name column first, then the listed ones. */
    static JSONObject row(Form f, JSONObject rec, String uid) {
        JSONArray item = new JSONArray();
        for (String[] c : f.cols) if (flag(c, 'n')) item.add(obj("colid", c[0], "colname", c[1], "colvalue", val(rec, c[0]), "is_title", "1"));
        for (String[] c : f.cols)
            if (flag(c, 't')) item.add(obj("colid", c[0], "colname", c[1], "colvalue", val(rec, c[0]), "is_title", "1"));
        String state = "";
        if (f.flow.equals("1")) state = "1".equals(rec.getString("fstate")) ? "已结束"
                : uid.equals(rec.getString("handler")) ? "办理中" : "已转交";
        return obj("DID", rec.getString("did"), "GAPP_ID", f.gid, "TAB_ID", f.tab, "CREATE_TIME", rec.getString("ctime"),
                "CREATE_UTIME", rec.getString("uid"), "ITEM", item, "MANAGE_STATE", state, "STATE", rec.getString("fstate"),
                "UNCLEAR", "", "STEP", rec.getString("step"), "ZSTEP", rec.getString("step"), "CID", "");
    }

    /** The app's settings and rights (flag 13 and priv_info) for a user on the flow's step (1 申请: IS_NEW "1"). */
    static JSONObject priv(Form f, int step) {
        return obj("GAPP_NAME", f.name, "FLOW_STYLE", f.flow, "IS_NEW", step == 1 ? "1" : "0", "IS_EDIT", "1", "IS_DELETE", "1",
                "IS_QUERY", "1", "NEW_TITLE", f.name, "COL_NOT_VIEW_EDIT", "", "COL_NOT_VIEW_READ", "",
                "COL_QUERY", "", "IS_LIST_ALL", "1",
                "FLOW_NEXT_APP", (step < STEPS.length ? (step + 1) + "," + STEPS[step] : "") + "||||1|0|0",
                "FLOW_STOP", "1", "FLOW_BACK", "1");
    }

    /** One page (ten rows from curid) as ClientManageBean. */
    static JSONObject page(Form f, List<JSONObject> recs, Req r, String uid) {
        int from = r.p("curid").isEmpty() ? 0 : Math.min(recs.size(), Integer.parseInt(r.p("curid")));
        JSONArray data = new JSONArray();
        for (JSONObject x : recs.subList(from, Math.min(recs.size(), from + 10))) data.add(row(f, x, uid));
        return obj("GNAME", f.name, "priv_info", priv(f, 1), "data", data);
    }

    /** Does the record's column meet the condition (1 greater, 2 equal, 3 less, 4 between, 5 contains)? */
    static boolean meets(String v, String cond, String value) {
        switch (cond) {
            case "1":
                return cmp(v, value) > 0;
            case "2":
                return v.equals(value);
            case "3":
                return cmp(v, value) < 0;
            case "4":
                String[] b = value.split(",");
                return cmp(v, b[0]) >= 0 && (b.length < 2 || cmp(v, b[1]) <= 0);
            default:
                return v.contains(value);
        }
    }

    static int cmp(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    // ---------------------------------------------------------------- datav3.php

    static Object data(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid"), uid = me.getString("uid");
        Form f = form(r.p("gapp_id").isEmpty() ? r.p("gid") : r.p("gapp_id"));
        switch (r.p("flag")) {
            case "13": // 用户所在的步骤: 他最近办理中的一条记录的 step, 没有则 1 (申请)
                return f == null ? null : priv(f, records(eid, f.gid).stream().filter(x -> "0".equals(x.getString("fstate"))
                        && uid.equals(x.getString("handler"))).max(Comparator.comparing((JSONObject x) -> x.getString("mtime")))
                        .map(x -> Math.min(STEPS.length, x.getIntValue("step"))).orElse(1));
            case "1": { // 表单定义; op edit: 带上记录的值
                if (f == null) return null;
                JSONObject rec = null;
                if (r.p("op").equals("edit")) {
                    rec = record(eid, r.p("did"));
                    if (rec == null) return new JSONObject();
                }
                JSONObject vals = rec != null ? rec.getJSONObject("vals") : new JSONObject();
                if (rec == null) for (String[] c : f.cols) {
                    if (c[2].equals("0502")) vals.put(c[0], me.getString("name"));
                    if (c[2].equals("0503")) vals.put(c[0], now());
                }
                JSONArray detail = new JSONArray();
                for (Form s : f.slaves)
                    detail.add(obj("did", rec == null ? "" : rec.getString("did"), "gapp_id", f.gid, "tab_id", s.tab,
                            "tab_name", s.name, "label", s.name, "count", "", "item", items(s, null)));
                JSONArray links = new JSONArray();
                for (String[] l : f.links)
                    links.add(obj("CNO", l[0], "CONNECT_APP", l[1], "CONNECT_APP_NAME", l[2], "CONNECT_TABLE", l[3],
                            "CONNECT_COLUMN", l[4], "COL_FROM", l[5], "IS_NEW", "1", "count", ""));
                String step = rec == null ? "" : rec.getString("step");
                return obj("flow_n", JSON.toJSONString(obj("flow_style", f.flow, "cid", "", "zstep", step)),
                        "main", obj("did", rec == null ? "" : rec.getString("did"), "tab_id", f.tab, "gapp_name", f.name,
                                "time_out", timeOut(eid, f.gid), "item", items(f, vals), "connect_array", links),
                        "detail", detail);
            }
            case "2":
            case "8": { // 列表; 流程应用: state 0 进行中, 1 已结束
                if (f == null) return null;
                return page(f, visible(f, eid, uid, r.p("state")), r, uid);
            }
            case "4":
            case "10": { // 关键字查询 (where: 查的列)
                if (f == null) return null;
                List<String> cols = Arrays.asList(r.p("where").split(","));
                return page(f, visible(f, eid, uid, r.p("state")).stream().filter(x -> cols.stream()
                        .anyMatch(c -> val(x, c).contains(r.p("keyword")))).collect(Collectors.toList()), r, uid);
            }
            case "5": { // 高级查询: where = [{col_id, condition, value}], 全部满足
                if (f == null) return null;
                JSONArray where = JSON.parseArray(r.p("where"));
                Predicate<JSONObject> ok = x -> where.stream().map(o -> (JSONObject) o).allMatch(w ->
                        meets(val(x, w.getString("col_id")), w.getString("condition"), w.getString("value").split("\\|")[0]));
                List<JSONObject> l = records(eid, f.gid).stream().filter(ok).collect(Collectors.toList());
                return page(f, l, r, uid);
            }
            case "3": { // 删除
                JSONObject rec = record(eid, r.p("did"));
                if (rec == null) return obj("state", "0");
                db.list("gapp").remove(rec);
                db.list("gapp_row").removeIf(x -> rec.getString("did").equals(x.getString("mdid")));
                db.list("gapp_flow").removeIf(x -> rec.getString("did").equals(x.getString("mdid")));
                return obj("state", "ok");
            }
            case "6": { // 从表数据
                JSONObject rec = record(eid, r.p("did"));
                Form s = rec == null ? null : slave(form(rec.getString("gid")), r.p("tableid"));
                JSONArray out = new JSONArray();
                if (s != null) for (JSONObject x : rows(rec.getString("did"), s.tab))
                    out.add(obj("did", x.getString("did"), "gapp_id", rec.getString("gid"), "tab_id", s.tab,
                            "tab_name", s.name, "label", s.name, "count", "", "item", items(s, x.getJSONObject("vals"))));
                return out;
            }
            case "7":
                return slaveRow(r, eid);
            case "12": { // 从表条数
                JSONObject out = new JSONObject();
                for (String t : r.p("tableid").split(","))
                    out.put(t, obj("count", String.valueOf(rows(r.p("did"), t).size())));
                return out;
            }
            case "14": { // 关联条数: app,column,value|...
                JSONArray out = new JSONArray();
                for (String d : r.p("data").split("\\|")) {
                    String[] p = (d + ",,").split(",", -1);
                    long n = records(eid, p[0]).stream().filter(x -> !p[2].isEmpty() && val(x, "COL" + p[1]).equals(p[2])).count();
                    out.add(obj("data_gid", p[0], "data_num", String.valueOf(n)));
                }
                return out;
            }
            case "9": { // 流程记录
                JSONArray out = new JSONArray();
                db.where("gapp_flow", "mdid", r.p("mdid")).forEach(out::add);
                return out;
            }
            case "11": { // 流程图
                JSONArray out = new JSONArray();
                for (int i = 0; i < STEPS.length; i++) {
                    JSONObject d = db.find("dept", "did", me.getString("did"));
                    out.add(obj("gname", STEPS[i], "person", i == 0 ? "" : d == null ? "" : d.getString("dname")));
                }
                return out;
            }
            case "22": { // 查重
                JSONArray out = new JSONArray();
                if (f != null) for (JSONObject x : records(eid, f.gid))
                    if (!r.p("value").isEmpty() && val(x, r.p("col_id")).contains(r.p("value")))
                        out.add(obj("custom_name", val(x, r.p("col_id")), "create_uid", uname(x.getString("uid")),
                                "create_time", x.getString("ctime")));
                return out;
            }
        }
        return null;
    }

    /** The rows a user sees: all of the company's; of a flow app, those he applied for or handles (state 0) or took part in and ended (1). */
    static List<JSONObject> visible(Form f, String eid, String uid, String state) {
        List<JSONObject> l = records(eid, f.gid);
        if (!f.flow.equals("1")) return l;
        return l.stream().filter(x -> (state.equals("1") == "1".equals(x.getString("fstate")))
                && db.where("gapp_flow", "mdid", x.getString("did")).stream().anyMatch(h -> uid.equals(h.getString("uid"))))
                .collect(Collectors.toList());
    }

    static List<JSONObject> rows(String mdid, String tab) {
        return db.list("gapp_row").stream().filter(x -> mdid.equals(x.getString("mdid")) && tab.equals(x.getString("tab")))
                .collect(Collectors.toList());
    }

    /** 从表的一行: op add (mdid, data), update (did, data), delete (did). */
    static Object slaveRow(Req r, String eid) {
        if (r.p("op").equals("add")) {
            JSONObject rec = record(eid, r.p("mdid"));
            if (rec == null) return obj("state", "0");
            addRow(rec, r.p("tableid"), JSON.parseObject(r.p("data")));
            return obj("state", "ok");
        }
        JSONObject row = db.find("gapp_row", "did", r.p("did"));
        if (row == null || !eid.equals(row.getString("eid"))) return obj("state", "0");
        if (r.p("op").equals("delete")) db.list("gapp_row").remove(row);
        else row.getJSONObject("vals").putAll(JSON.parseObject(r.p("data")));
        return obj("state", "ok");
    }

    static JSONObject addRow(JSONObject rec, String tab, JSONObject vals) {
        vals.remove("automatic_id");
        return db.add("gapp_row", "did", obj("eid", rec.getString("eid"), "gid", rec.getString("gid"), "tab", tab,
                "mdid", rec.getString("did"), "ctime", now(), "vals", vals));
    }

    // ---------------------------------------------------------------- submitv3.php, turnv1.php

    /** 新建 (op add) 或编辑 (op edit, main.did) 一条记录, 连同从表 list {tab: [{item: {...}}]}. */
    static Object submit(Req r) {
        JSONObject me = r.me();
        Form f = form(r.p("gid"));
        JSONObject main = JSON.parseObject(r.p("main"));
        if (f == null || main == null) return obj("state", "0");
        JSONObject rec;
        if (r.p("op").equals("add")) {
            rec = db.add("gapp", "did", obj("eid", me.getString("eid"), "gid", f.gid, "uid", me.getString("uid"),
                    "ctime", now(), "mtime", now(), "vals", fill(f, me, main, true)));
            if (f.flow.equals("1")) {
                rec.put("step", "1");
                rec.put("handler", me.getString("uid"));
                rec.put("fstate", "0");
                flowStep(rec, "1", me.getString("uid"));
            }
        } else {
            rec = record(me.getString("eid"), main.getString("did"));
            if (rec == null) return obj("state", "0");
            rec.getJSONObject("vals").putAll(fill(f, me, main, false));
            rec.put("mtime", now());
        }
        if (!r.p("list").isEmpty()) {
            JSONObject list = JSON.parseObject(r.p("list"));
            for (String tab : list.keySet())
                for (Object row : list.getJSONArray(tab)) addRow(rec, tab, ((JSONObject) row).getJSONObject("item"));
        }
        return obj("state", "ok", "did", rec.getString("did"), "id", rec.getString("did"), "fgid", f.gid,
                "sid", f.tab, "step", rec.getString("step"), "msg", "");
    }

    static JSONObject flowStep(JSONObject rec, String step, String uid) {
        int i = Math.min(STEPS.length, Integer.parseInt(step)) - 1;
        return db.add("gapp_flow", "fid", obj("mdid", rec.getString("did"), "step", step, "did", rec.getString("did"),
                "uid", uid, "cur_app", STEPS[Math.max(0, i)], "cur_app_user", uid + "|" + uname(uid), "state", "0",
                "view", "", "utime", "", "begintime", now(), "endtime", "", "handle_time", "", "audio", "",
                "next_app", "", "next_app_user", ""));
    }

    /** 转交: flag 1 转交下一步 (next_app_user), 2 结束, 3 回退; view 意见, file0.. 语音 (aud_time). */
    static Object turn(Req r) {
        JSONObject me = r.me();
        JSONObject rec = record(me.getString("eid"), r.p("mdid"));
        String flag = r.p("flag");
        if (rec == null || !"0".equals(rec.getString("fstate"))
                || flag.equals("1") && db.find("user", "uid", r.p("next_app_user")) == null) return obj("state", "0");
        List<JSONObject> steps = db.where("gapp_flow", "mdid", rec.getString("did"));
        JSONObject cur = steps.get(steps.size() - 1);
        List<String> audio = new ArrayList<>();
        r.files.values().forEach(u -> audio.add(db.saveFile(r, u)));
        cur.put("state", flag.equals("1") ? "1" : flag.equals("3") ? "3" : "4");
        cur.put("view", r.p("view"));
        cur.put("uid", me.getString("uid"));
        cur.put("cur_app_user", me.getString("uid") + "|" + me.getString("name"));
        cur.put("utime", me.getString("uid") + "|" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date()));
        cur.put("endtime", now());
        if (!audio.isEmpty())
            cur.put("audio", String.join(",", audio) + "|" + r.p("aud_time").replaceAll("[()]", ""));
        if (flag.equals("1")) {
            cur.put("next_app", r.p("next_app_name"));
            cur.put("next_app_user", r.p("next_app_user"));
            int next = Integer.parseInt(rec.getString("step")) + 1;
            rec.put("step", String.valueOf(next));
            rec.put("handler", r.p("next_app_user"));
            flowStep(rec, String.valueOf(next), r.p("next_app_user"));
        } else if (flag.equals("3")) {
            JSONObject prev = steps.size() > 1 ? steps.get(steps.size() - 2) : cur;
            rec.put("step", prev.getString("step"));
            rec.put("handler", prev.getString("uid"));
            flowStep(rec, prev.getString("step"), prev.getString("uid"));
        } else {
            rec.put("fstate", "1");
        }
        return obj("state", "ok");
    }

    // ---------------------------------------------------------------- the client form's uses

    /** The client's follow-up records (跟进记录 whose 客户编号 is the client's), newest first. */
    static List<JSONObject> follows(JSONObject client) {
        String num = val(client, C_NUM);
        return records(client.getString("eid"), FOLLOW.gid).stream().filter(x -> !num.isEmpty() && val(x, F_NUM).equals(num))
                .collect(Collectors.toList());
    }

    /** 最后跟进: the latest 跟进时间 of its records, else the day it was created (yyyy-MM-dd). */
    static String lastFollow(JSONObject client) {
        return follows(client).stream().map(x -> val(x, F_DATE)).filter(d -> !d.isEmpty()).max(String::compareTo)
                .orElse(client.getString("ctime").substring(0, 10));
    }

    static <T> List<T> from(List<T> l, String offset, int size) {
        int from = offset.matches("\\d+") ? Math.min(l.size(), Integer.parseInt(offset)) : 0;
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static JSONArray options(String prefix, String[] names) {
        JSONArray a = prefix.isEmpty() ? JSON.parseArray("[{\"id\":\"\",\"name\":\"全部\"}]") : new JSONArray();
        for (int i = 0; i < names.length; i++) a.add(obj("id", prefix + (i + 1), "name", names[i]));
        return a;
    }

    /** 销售工作台: flag 3 筛选项, 2/10 我的客户, 4 客户概况, 5 跟进记录, 6 联系人, 7 联系人详情, 8/9 写跟进. */
    static Object workbench(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        switch (r.p("flag")) {
            case "3":
                return obj("time", JSON.parseArray("[{\"id\":\"\",\"name\":\"全部\"},{\"id\":\"1\",\"name\":\"今天\"},"
                                + "{\"id\":\"7\",\"name\":\"最近7天\"},{\"id\":\"30\",\"name\":\"最近30天\"}]"),
                        "type", options("", STATUS),
                        "more", obj("from", options("from", SOURCES), "level", options("level", LEVELS), "trade", options("trade", TRADES)));
            case "2":
            case "10": {
                List<String> more = Arrays.asList(r.p("more_flag").split(","));
                String since = r.p("time_flag").isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(System.currentTimeMillis() - (Integer.parseInt(r.p("time_flag")) - 1) * 86400000L));
                List<JSONObject> l = records(eid, CLIENT.gid).stream().filter(x -> me.getString("uid").equals(x.getString("uid"))
                        && (r.p("keywords").isEmpty() || (val(x, C_NAME) + val(x, C_PERSON) + val(x, C_PHONE)).contains(r.p("keywords")))
                        && (r.p("type_flag").isEmpty() || val(x, C_STATUS).equals(STATUS[Integer.parseInt(r.p("type_flag")) - 1]))
                        && lastFollow(x).compareTo(since) >= 0
                        && chosen(more, "from", SOURCES, val(x, C_FROM)) && chosen(more, "level", LEVELS, val(x, C_LEVEL))
                        && chosen(more, "trade", TRADES, val(x, C_TRADE))).collect(Collectors.toList());
                JSONArray content = new JSONArray();
                for (JSONObject x : from(l, r.p("page"), 10))
                    content.add(obj("id", x.getString("did"), "name", val(x, C_NAME), "person", val(x, C_PERSON),
                            "phone", val(x, C_PHONE), "level", val(x, C_LEVEL), "priv", "", "time", x.getString("ctime")));
                return obj("gapp_id", CLIENT.gid, "content", content);
            }
            case "4": {
                JSONObject x = record(eid, r.p("did"));
                if (x == null) return null;
                return obj("company_name", val(x, C_NAME), "last_time", lastFollow(x), "main_person", val(x, C_PERSON),
                        "status", val(x, C_STATUS), "follow_num", String.valueOf(follows(x).size()),
                        "contacts_num", String.valueOf(rows(x.getString("did"), CONTACT.tab).size()));
            }
            case "5": {
                JSONObject x = record(eid, r.p("did"));
                JSONArray out = new JSONArray();
                if (x != null) for (JSONObject f : from(follows(x), r.p("page"), 10)) {
                    JSONObject u = db.find("user", "uid", f.getString("uid"));
                    out.add(obj("id", f.getString("did"), "gapp_id", FOLLOW.gid, "table_id", FOLLOW.tab,
                            "avatar", u == null ? "" : u.getString("avatar"), "uname", val(f, F_USER), "time", f.getString("ctime"),
                            "msg", val(f, F_TEXT), "images", f.getOrDefault("images", new JSONArray()),
                            "words", f.getOrDefault("words", new JSONArray())));
                }
                return out;
            }
            case "6": {
                JSONArray out = new JSONArray();
                for (JSONObject k : from(rows(r.p("did"), CONTACT.tab), r.p("page"), 10))
                    if (eid.equals(k.getString("eid")))
                        out.add(obj("id", k.getString("did"), "name", k.getJSONObject("vals").getString(K_NAME),
                                "phone", k.getJSONObject("vals").getString(K_PHONE), "priv", k.getJSONObject("vals").getString(K_POS),
                                "time", k.getString("ctime")));
                return out;
            }
            case "7": {
                JSONObject k = db.find("gapp_row", "did", r.p("did"));
                if (k == null || !eid.equals(k.getString("eid"))) return null;
                return obj("did", k.getString("did"), "gapp_id", k.getString("gid"), "tab_id", CONTACT.tab,
                        "tab_name", CONTACT.name, "label", CONTACT.name, "item", items(CONTACT, k.getJSONObject("vals")));
            }
            case "8":
            case "9": {
                JSONObject x = record(eid, r.p("did"));
                if (x == null) return obj("status", "0");
                JSONObject f = db.add("gapp", "did", obj("eid", eid, "gid", FOLLOW.gid, "uid", me.getString("uid"),
                        "ctime", now(), "mtime", now(), "vals", obj(F_NUM, val(x, C_NUM), F_CNAME, val(x, C_NAME),
                                F_WAY, "", F_DATE, today(), F_TEXT, r.p("msg"), F_USER, me.getString("name"))));
                JSONArray images = new JSONArray(), words = new JSONArray();
                r.files.forEach((k, u) -> (r.p("type").equals("1") ? images : words).add(obj("file_id", k,
                        "file_name", u.name, "file_real_path", db.saveFile(r, u), "file_size", String.valueOf(u.data.length),
                        "file_mimetype", "", "file_md5", Store.md5(new String(u.data)), "is_image", r.p("type").equals("1") ? "1" : "0")));
                f.put("images", images);
                f.put("words", words);
                return obj("status", "ok");
            }
        }
        return null;
    }

    /** No choice in a category lets all pass; else the value must be one chosen. */
    static boolean chosen(List<String> more, String prefix, String[] names, String value) {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < names.length; i++) if (more.contains(prefix + (i + 1))) picked.add(names[i]);
        return picked.isEmpty() || picked.contains(value);
    }

    /** 公海: the company's clients not followed up for more than its day limit. */
    static List<JSONObject> seaClients(String eid) {
        JSONObject c = db.find("company", "eid", eid);
        int days = Integer.parseInt(c.getString("sea_day") == null ? "30" : c.getString("sea_day"));
        String limit = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
        return records(eid, CLIENT.gid).stream().filter(x -> lastFollow(x).compareTo(limit) < 0).collect(Collectors.toList());
    }

    static JSONObject seaBean(JSONObject x) {
        return obj("id", x.getString("did"), "uid", x.getString("uid"), "customer", val(x, C_NAME),
                "customer_name", val(x, C_PERSON), "customer_num", val(x, C_NUM), "customer_phone", val(x, C_PHONE));
    }

    /** 公海: flag 5 列表 (number 起), 6 搜索 (content), 1 详情 (customer_num), 3/2 天数, 4 转存后移出. */
    static Object sea(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        JSONArray out = new JSONArray();
        switch (r.p("flag")) {
            case "5":
                from(seaClients(eid), r.p("number"), 10).forEach(x -> out.add(seaBean(x)));
                return out;
            case "6":
                seaClients(eid).stream().filter(x -> (val(x, C_NAME) + val(x, C_PERSON) + val(x, C_NUM) + val(x, C_PHONE))
                        .contains(r.p("content"))).forEach(x -> out.add(seaBean(x)));
                return out;
            case "1": {
                JSONObject x = seaClients(eid).stream().filter(c -> val(c, C_NUM).equals(r.p("customer_num"))).findFirst().orElse(null);
                if (x == null) return null;
                JSONObject o = seaBean(x);
                // err: 名称, 联系人, 电话, 地址, 来源, 级别, 行业, 状态, 备注, 网址 (ClientCreateActivity takes them over)
                o.put("err", JSON.toJSONString(Arrays.asList(val(x, C_NAME), val(x, C_PERSON), val(x, C_PHONE), val(x, C_ADDR),
                        val(x, C_FROM), val(x, C_LEVEL), val(x, C_TRADE), val(x, C_STATUS), val(x, C_NOTE), val(x, C_URL))));
                for (JSONObject f : follows(x))
                    out.add(obj("customer_nums", val(f, F_NUM), "customer_details", val(f, F_TEXT), "people", val(f, F_USER),
                            "customer_methods", val(f, F_WAY), "time", val(f, F_DATE)));
                o.put("arr", out);
                return o;
            }
            case "3": {
                JSONObject c = db.find("company", "eid", eid);
                return obj("day", c.getString("sea_day") == null ? "30" : c.getString("sea_day"));
            }
            case "2":
                if (!r.p("day").matches("\\d+")) return obj("state", "0");
                db.find("company", "eid", eid).put("sea_day", r.p("day"));
                return obj("state", "1");
            case "4": {
                JSONObject x = record(eid, r.p("id"));
                if (x == null || !CLIENT.gid.equals(x.getString("gid"))) return obj("state", "0");
                db.list("gapp").remove(x);
                db.list("gapp_row").removeIf(k -> x.getString("did").equals(k.getString("mdid")));
                return obj("state", "1");
            }
        }
        return null;
    }

    /** 客户地图: type 1 潜在客户, 2 正式客户 (签订成交); location "lon,lat". */
    static Object map(Req r) {
        JSONObject me = r.me();
        JSONArray data = new JSONArray();
        for (JSONObject x : records(me.getString("eid"), CLIENT.gid))
            if (val(x, C_STATUS).equals(STATUS[3]) == r.p("type").equals("2"))
                data.add(obj("did", x.getString("did"), "name", val(x, C_NAME), "location", val(x, C_LOC).split("\\|")[0], "range", 0));
        return obj("gappid", CLIENT.gid, "gappname", CLIENT.name, "data", data);
    }

    /** 客户查重: the company's clients whose name, contact or phone hold the keywords; custom = 签订成交. */
    static Object csearch(Req r) {
        JSONObject me = r.me();
        JSONArray custom = new JSONArray(), potential = new JSONArray();
        for (JSONObject x : records(me.getString("eid"), CLIENT.gid)) {
            if (!(val(x, C_NAME) + "|" + val(x, C_PERSON) + "|" + val(x, C_PHONE)).contains(r.p("keywords"))) continue;
            boolean signed = val(x, C_STATUS).equals(STATUS[3]);
            (signed ? custom : potential).add(obj("name", val(x, C_NAME), signed ? "follower" : "creater", val(x, C_MGR),
                    "title", signed ? "客户名称" : "潜在客户名称", "ctime", x.getString("ctime")));
        }
        return obj("custom", custom, "potential", potential);
    }

    /** 客户拜访分析: 跟进方式 拜访 的跟进记录 in the period (time), of one person (oid) or all; type = page of the details. */
    static Object visits(Req r) {
        JSONObject me = r.me();
        Date d = new Date();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar c = java.util.Calendar.getInstance();
        String from, to = day.format(d);
        switch (r.p("time")) {
            case "yesterday":
                c.add(java.util.Calendar.DATE, -1);
                from = to = day.format(c.getTime());
                break;
            case "this_week":
                c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
                from = day.format(c.getTime());
                break;
            case "this_month":
                from = to.substring(0, 8) + "01";
                break;
            case "last_month":
                c.add(java.util.Calendar.MONTH, -1);
                from = day.format(c.getTime()).substring(0, 8) + "01";
                to = from.substring(0, 8) + "31";
                break;
            case "this_year":
                from = to.substring(0, 5) + "01-01";
                break;
            case "last_year":
                c.add(java.util.Calendar.YEAR, -1);
                from = day.format(c.getTime()).substring(0, 5) + "01-01";
                to = from.substring(0, 5) + "12-31";
                break;
            default:
                from = to;
        }
        String a = from, b = to;
        List<JSONObject> l = records(me.getString("eid"), FOLLOW.gid).stream().filter(x -> val(x, F_WAY).equals("拜访")
                && val(x, F_DATE).compareTo(a) >= 0 && val(x, F_DATE).compareTo(b) <= 0
                && (r.p("oid").isEmpty() || r.p("oid").equals(x.getString("uid")))
                && (val(x, F_CNAME) + val(x, F_USER)).contains(r.p("keywords"))).collect(Collectors.toList());
        Map<String, Long> by = l.stream().collect(Collectors.groupingBy(x -> val(x, F_USER), java.util.LinkedHashMap::new, Collectors.counting()));
        JSONArray stats = new JSONArray(), detail = new JSONArray();
        by.forEach((k, v) -> stats.add(obj("name", k, "num", String.valueOf(v))));
        int pageNo = r.p("type").matches("\\d+") ? Integer.parseInt(r.p("type")) : 0;
        for (JSONObject x : from(l, String.valueOf(pageNo * 10), 10)) {
            JSONObject client = records(me.getString("eid"), CLIENT.gid).stream().filter(k -> val(k, C_NUM).equals(val(x, F_NUM)))
                    .findFirst().orElse(null);
            detail.add(obj("gid", FOLLOW.gid, "did", x.getString("did"), "name", val(x, F_USER), "company_name", val(x, F_CNAME),
                    "address", client == null ? "" : val(client, C_ADDR), "time", val(x, F_DATE)));
        }
        return obj("num_info", obj("zong_num", String.valueOf(l.size()),
                        "renjun_num", by.isEmpty() ? "0" : String.valueOf(l.size() / by.size())),
                "tongji_info", stats, "detail_info", detail);
    }

    /** 老板之眼: today's attendance of the company (as 考勤 counts it) and the newest records of every form, ten from curnum. */
    static Object boss(Req r) throws Exception {
        JSONObject me = r.me();
        Object attend = Home.as(r, Attend::query, "flag", "5", "date", today());
        List<JSONObject> feed = db.list("gapp").stream().filter(x -> me.getString("eid").equals(x.getString("eid")))
                .sorted(Comparator.comparing((JSONObject x) -> x.getIntValue("did")).reversed()).collect(Collectors.toList());
        JSONArray out = new JSONArray();
        for (JSONObject x : feed) {
            Form f = form(x.getString("gid"));
            JSONObject u = db.find("user", "uid", x.getString("uid"));
            String name = Arrays.stream(f.cols).filter(c -> flag(c, 'n')).map(c -> val(x, c[0])).findFirst().orElse("");
            if (u != null && (u.getString("name") + name + f.name).contains(r.p("keyword")))
                out.add(obj("uid", u.getString("uid"), "uname", u.getString("name"), "avatar", u.getString("avatar"),
                        "phone", u.getString("phone"), "title", f.name, "subject", name, "time", x.getString("ctime"),
                        "app", f.gid, "app_did", x.getString("did"), "app_img", ""));
        }
        return obj("attend", attend, "boss", from(out, r.p("curnum"), 10));
    }

    // ---------------------------------------------------------------- 我的下属: crm_target.php, crmPortal.php

    /** 我的下属: an admin's are the company's other users; anyone else's, the users of the departments under his. */
    static List<JSONObject> subordinates(JSONObject me) {
        List<JSONObject> staff = db.where("user", "eid", me.getString("eid"));
        if ("1".equals(me.getString("is_admin"))) return staff.stream().filter(x -> x != me).collect(Collectors.toList());
        JSONObject d = db.find("dept", "did", me.getString("did"));
        List<String> below = d == null ? new ArrayList<>() : Contacts.branch(d).stream().filter(x -> x != d)
                .map(x -> x.getString("did")).collect(Collectors.toList());
        return staff.stream().filter(x -> below.contains(x.getString("did"))).collect(Collectors.toList());
    }

    /** 选择下属 (flag 2): my subordinates as UserBean. */
    static Object branch(Req r) {
        JSONArray a = new JSONArray();
        subordinates(r.me()).forEach(x -> a.add(Home.pub(r, x)));
        return a;
    }

    /** A person's targets of the months starting so (yyyy or yyyy-MM). */
    static List<JSONObject> targets(String eid, String uid, String month) {
        return records(eid, TARGET.gid).stream().filter(x -> uid.equals(x.getString("uid")) && val(x, T_MONTH).startsWith(month))
                .collect(Collectors.toList());
    }

    static String total(List<JSONObject> l) {
        return new BigDecimal(l.stream().mapToDouble(x -> Double.parseDouble(val(x, T_SUM))).sum()).stripTrailingZeros().toPlainString();
    }

    /** 销售目标 of getuid: flag 1 the year's total, 2 each month's (a month unset gets its record at 0), 3 sets one (did, value). */
    static Object target(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid"), year = today().substring(0, 4);
        if (r.p("flag").equals("3")) {
            JSONObject rec = record(eid, r.p("did"));
            if (rec == null || !TARGET.gid.equals(rec.getString("gid")) || !r.p("value").matches("\\d+(\\.\\d+)?")) return obj("state", "0");
            rec.getJSONObject("vals").put(T_SUM, r.p("value"));
            rec.put("mtime", now());
            return obj("state", "ok");
        }
        JSONObject who = db.find("user", "uid", r.p("getuid"));
        if (who == null || !eid.equals(who.getString("eid"))) return obj("state", "0");
        if (r.p("flag").equals("1")) return obj("zong_num", total(targets(eid, who.getString("uid"), year)));
        JSONObject detail = new JSONObject(true);
        for (int m = 1; m <= 12; m++) {
            String month = year + String.format("-%02d", m);
            List<JSONObject> l = targets(eid, who.getString("uid"), month);
            if (l.isEmpty()) l.add(db.add("gapp", "did", obj("eid", eid, "gid", TARGET.gid, "uid", who.getString("uid"), "ctime", now(),
                    "mtime", now(), "vals", obj(T_USER, who.getString("name"), T_MONTH, month, T_SUM, "0"))));
            JSONArray a = new JSONArray();
            l.forEach(x -> a.add(obj("did", x.getString("did"), "sum", val(x, T_SUM))));
            detail.put("m" + m, a);
        }
        return obj("detail", detail);
    }

    /**
     * 下属门户 of getuid, this month: the index (its target; forecast, deal and returns have no form here), the
     * report (its new clients; contracts, payments, visits and complaints have no form here;
     * each under its app's name, which the screens show after 新增), the clients it follows with the latest, and
     * the returns awaited (none kept).
     */
    static Object portal(Req r) {
        String eid = r.me().getString("eid"), uid = r.p("getuid"), month = today().substring(0, 7);
        JSONObject index = new JSONObject(true);
        index.put("target", obj("gapp_id", TARGET.gid, "gapp_name", TARGET.name, "sum", total(targets(eid, uid, month)), "priv", "1"));
        for (String k : new String[]{"forecast", "deal", "returns"}) index.put(k, obj("gapp_id", "", "gapp_name", "", "sum", "0", "priv", "0"));
        JSONObject report = new JSONObject(true);
        long added = records(eid, CLIENT.gid).stream().filter(x -> uid.equals(x.getString("uid")) && x.getString("ctime").startsWith(month)).count();
        report.put("qzkh", obj("gapp_id", CLIENT.gid, "gapp_name", CLIENT.name, "num", String.valueOf(added), "priv", "1"));
        for (String[] k : new String[][]{{"khgl", "客户管理"}, {"khht", "客户合同"}, {"khfk", "客户反馈"}, {"khhf", "客户回访"}, {"xsxs", "客户投诉"}})
            report.put(k[0], obj("gapp_id", "", "gapp_name", k[1], "num", "0", "priv", "0"));
        List<JSONObject> done = records(eid, FOLLOW.gid).stream().filter(x -> uid.equals(x.getString("uid"))).collect(Collectors.toList());
        JSONObject last = done.isEmpty() ? null : done.get(0), client = last == null ? null : records(eid, CLIENT.gid).stream()
                .filter(c -> val(c, C_NUM).equals(val(last, F_NUM))).findFirst().orElse(null);
        JSONObject follow = obj("gapp_id", CLIENT.gid, "gapp_name", CLIENT.name, "did", client == null ? "" : client.getString("did"),
                "name", client == null ? "0" : val(client, C_NAME), "time", last == null ? "0" : val(last, F_DATE),
                "num", String.valueOf(done.stream().map(x -> val(x, F_NUM)).distinct().count()), "priv", "1");
        return obj("index", index, "report", report, "custom_follow", follow,
                "dshk", obj("gapp_id", "", "gapp_name", "", "priv", "0", "data", new JSONArray()));
    }

    /** 代理商平台 pages: the company, its clients, and (uid) one person's follow-ups. */
    static Object agent(Req r) {
        String eid = r.p("eid"), page = r.ex.getRequestURI().getPath().split("/")[3];
        JSONObject c = db.find("company", "eid", eid);
        if (c == null) return null;
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (page.equals("agent_info")) {
            h.append("<h3>").append(esc(c.getString("ename"))).append("</h3><p>所在地：").append(esc(c.getString("location")))
                    .append("</p><p>成员：").append(db.where("user", "eid", eid).size()).append(" 人</p><p>客户：")
                    .append(records(eid, CLIENT.gid).size()).append(" 个</p>");
        } else if (page.equals("customer_manage")) {
            h.append("<h3>客户管理</h3><table><tr><th>客户编号</th><th>客户名称</th><th>主要联系人</th><th>客户状态</th><th>客户经理</th></tr>");
            for (JSONObject x : records(eid, CLIENT.gid))
                h.append("<tr><td>").append(esc(val(x, C_NUM))).append("</td><td>").append(esc(val(x, C_NAME))).append("</td><td>")
                        .append(esc(val(x, C_PERSON))).append("</td><td>").append(esc(val(x, C_STATUS))).append("</td><td>")
                        .append(esc(val(x, C_MGR))).append("</td></tr>");
            h.append("</table>");
        } else {
            h.append("<h3>客户跟踪</h3><ul>");
            for (JSONObject x : records(eid, FOLLOW.gid))
                if (r.p("uid").isEmpty() || r.p("uid").equals(x.getString("uid")))
                    h.append("<li>").append(esc(val(x, F_DATE))).append(" ").append(esc(val(x, F_CNAME))).append(" ")
                            .append(esc(val(x, F_WAY))).append("：").append(esc(val(x, F_TEXT))).append("</li>");
            h.append("</ul>");
        }
        return h.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
