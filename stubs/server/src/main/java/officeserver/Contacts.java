// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 通讯录和组织: the address book and a colleague's card, departments (tree and editing), the
 * unit's data, users (admin adding, editing, disabling, activating), roles, invitations and the
 * invite switch. A user's active: "1" in use, "0" added or invited but not yet registered,
 * "2" disabled by an admin (UserActivity's second list, where it can be activated again).
 */
class Contacts {

    static final String NO_DEPT = "未指定部门";
    /** The members an unpaid company may have (no company has paid): its users, invited and disabled ones included. */
    static final int MEMBER_LIMIT = 10;

    static boolean full(String eid) {
        return db.where("user", "eid", eid).size() >= MEMBER_LIMIT;
    }

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/user/a/data.php", Contacts::users);
        r.put("/app/add_book/a/getuserdata.php", x -> card(x, x.me()));
        r.put("/app/user/a/user_manage.php", Contacts::manage);
        r.put("/app/user/a/invite.php", Contacts::invite);
        r.put("/app/invite_on/a/data.php", Contacts::inviteSwitch);
        r.put("/app/dept/a/data.php", x -> tree(x.me().getString("eid"), "0"));
        r.put("/app/dept/a/edit.php", Contacts::dept);
        r.put("/app/unit/a/data.php", Contacts::unit);
        r.put("/app/priv/a/data.php", Contacts::roles);
    }

    /** flag 1: the company's users (UserBean), keyword in name or phone; 2 its departments (UserDeptBean), 3 its roles (UserActorBean). */
    static Object users(Req r) {
        String eid = r.me().getString("eid"), key = r.p("keyword");
        JSONArray out = new JSONArray();
        switch (r.p("flag")) {
            case "1":
                db.where("user", "eid", eid).stream().filter(u -> u.getString("name").contains(key) || u.getString("phone").contains(key))
                        .forEach(u -> out.add(Home.pub(r, u)));
                return out;
            case "2":
                db.where("dept", "eid", eid).forEach(d -> out.add(obj("dept_id", d.getString("did"), "dept_name", d.getString("dname"))));
                return out;
            case "3":
                db.where("role", "eid", eid).forEach(p -> out.add(obj("priv_id", p.getString("pid"), "priv_name", p.getString("pname"))));
                return out;
        }
        return null;
    }

    /** A colleague of the same company (ouid) as UserBean, with its serial number "no". */
    static Object card(Req r, JSONObject me) {
        JSONObject u = db.find("user", "uid", r.p("ouid"));
        if (u == null || !me.getString("eid").equals(u.getString("eid"))) return null;
        return Home.pub(r, u).fluentPut("no", u.getString("no") == null ? "" : u.getString("no"));
    }

    /** Names of the ids (comma separated) in a table, each followed by a comma, as UserInfosActivity reads them. */
    static String names(String table, String idKey, String nameKey, String ids) {
        StringBuilder s = new StringBuilder();
        for (String id : Home.ids(ids)) {
            JSONObject x = db.find(table, idKey, id);
            if (x != null) s.append(x.getString(nameKey)).append(',');
        }
        return s.toString();
    }

    /** 用户管理 (admins): flag 1 a user, 2 save one, 3 disable, 4 activate, 5 add one (0 in another company, 4 the company is full). */
    static Object manage(Req r) {
        JSONObject me = r.me(), u = db.find("user", "uid", r.p("ouid"));
        String eid = me.getString("eid");
        if (!"1".equals(me.getString("is_admin"))) return obj("state", "2");
        if (!r.p("flag").equals("5") && (u == null || !eid.equals(u.getString("eid")))) return obj("state", "2");
        switch (r.p("flag")) {
            case "1":
                return card(r, me);
            case "3":
            case "4":
                u.put("active", r.p("flag").equals("3") ? "2" : "1");
                return obj("state", "1");
            case "5":
                u = db.find("user", "phone", r.p("phone"));
                if (u != null && !u.getString("eid").isEmpty() && !u.getString("eid").equals(eid)) return obj("state", "0");
                if ((u == null || !eid.equals(u.getString("eid"))) && full(eid)) return obj("state", "4");
                if (u == null) u = Accounts.newUser(r, r.p("phone"), r.p("name"));
                u.put("eid", eid);
                System.out.println("[SMS to " + r.p("phone") + "] " + me.getString("name") + " 已将您加入企业 "
                        + db.find("company", "eid", eid).getString("ename"));
            case "2":
                for (String k : new String[]{"name", "sex", "did", "pid", "d_other", "p_other", "no", "sid"})
                    if (r.params.containsKey(k)) u.put(k, r.p(k));
                u.put("d_other_name", names("dept", "did", "dname", u.getString("d_other")));
                u.put("p_other_name", names("role", "pid", "pname", u.getString("p_other")));
                JSONObject type = u.getString("sid").isEmpty() ? null : Attend.type(eid, u.getString("sid"));
                u.put("sname", type == null ? "" : type.getString("title"));
                return obj("state", "1");
        }
        return null;
    }

    /** The company's department for people without one, made on first use. */
    static String noDept(String eid) {
        JSONObject d = db.where("dept", "eid", eid).stream().filter(x -> NO_DEPT.equals(x.getString("dname"))).findFirst()
                .orElseGet(() -> db.add("dept", "did", obj("eid", eid, "dname", NO_DEPT, "parent", "0")));
        return d.getString("did");
    }

    /**
     * 邀请同事: fs = [{name, phone}]. A new phone becomes a not yet registered user of the company
     * (the text message is printed); the lists name who could not be invited, "nobody" those
     * beyond the member limit. When none could be for the limit, the answer is state 4.
     */
    static Object invite(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        JSONArray isExist = new JSONArray(), unnormal = new JSONArray(), nobody = new JSONArray(), fs = JSON.parseArray(r.p("fs"));
        for (Object o : fs) {
            JSONObject f = (JSONObject) o;
            String phone = String.valueOf(f.getString("phone")).replaceAll("[\\s-]", ""), name = f.getString("name");
            if (!phone.matches("1\\d{10}")) {
                unnormal.add(name);
                continue;
            }
            JSONObject u = db.find("user", "phone", phone);
            if (u != null && !u.getString("eid").isEmpty() && !u.getString("eid").equals(eid)) {
                isExist.add(name);
                continue;
            }
            if ((u == null || u.getString("eid").isEmpty()) && full(eid)) {
                nobody.add(name);
                continue;
            }
            if (u == null) u = Accounts.newUser(r, phone, name);
            if (u.getString("eid").isEmpty()) {
                u.put("eid", eid);
                u.put("did", noDept(eid));
            }
            System.out.println("[SMS to " + phone + "] " + r.p("uname") + " 邀请您加入 " + r.p("ename"));
        }
        if (!nobody.isEmpty() && nobody.size() == fs.size()) return obj("state", "4");
        return obj("isExist", isExist, "isFail", new JSONArray(), "unnormal", unnormal, "nobody", nobody);
    }

    /** 邀请同事开关: flag 1 sets it, flag 2 reads it. */
    static Object inviteSwitch(Req r) {
        JSONObject c = db.find("company", "eid", r.me().getString("eid"));
        if (r.p("flag").equals("1")) {
            c.put("swison", r.p("swison"));
            return obj("state", "OK");
        }
        return obj("swison", c.getString("swison"));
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

    /** The department and all below it. */
    static List<JSONObject> branch(JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        out.add(d);
        db.where("dept", "parent", d.getString("did")).forEach(c -> out.addAll(branch(c)));
        return out;
    }

    /** 部门编辑: flag 1 one department, 2 save, 3 add (exist: the same name under the same parent), 4 delete with those below. */
    static Object dept(Req r) {
        JSONObject me = r.me(), d = db.find("dept", "did", r.p("did"));
        String eid = me.getString("eid"), parent = r.p("parent").isEmpty() ? "0" : r.p("parent");
        if (!r.p("flag").equals("3") && (d == null || !eid.equals(d.getString("eid")))) return obj("state", "err");
        switch (r.p("flag")) {
            case "1":
                JSONObject p = db.find("dept", "did", d.getString("parent"));
                return obj("no", d.getString("no") == null ? "" : d.getString("no"), "name", d.getString("dname"),
                        "parent", d.getString("parent"), "p_dname", p == null ? "" : p.getString("dname"),
                        "tel", d.getString("tel") == null ? "" : d.getString("tel"), "fax", d.getString("fax") == null ? "" : d.getString("fax"),
                        "addr", d.getString("addr") == null ? "" : d.getString("addr"));
            case "2":
            case "3":
                if (r.p("name").isEmpty() || (d != null && branch(d).stream().anyMatch(x -> x.getString("did").equals(parent))))
                    return obj("state", "err");
                boolean exist = db.where("dept", "eid", eid).stream().anyMatch(x -> x != d
                        && parent.equals(x.getString("parent")) && r.p("name").equals(x.getString("dname")));
                if (exist) return obj("state", "exist");
                JSONObject rec = d != null ? d : db.add("dept", "did", obj("eid", eid));
                rec.fluentPut("dname", r.p("name")).fluentPut("parent", parent).fluentPut("no", r.p("no"))
                        .fluentPut("tel", r.p("tel")).fluentPut("fax", r.p("fax")).put("addr", r.p("addr"));
                return obj("state", "ok");
            case "4":
                List<JSONObject> gone = branch(d);
                db.list("dept").removeAll(gone);
                List<String> ids = gone.stream().map(x -> x.getString("did")).collect(Collectors.toList());
                String none = noDept(eid);
                db.where("user", "eid", eid).stream().filter(u -> ids.contains(u.getString("did"))).forEach(u -> u.put("did", none));
                return obj("state", "ok");
        }
        return null;
    }

    static final String[] UNIT = {"uname", "tel", "fax", "post", "address", "url", "mail", "bname", "bno", "message"};

    /** 单位管理: flag 1 the company's data (UnitBean, named as the company until saved), flag 2 keeps items (its name renames the company). */
    static Object unit(Req r) {
        JSONObject c = db.find("company", "eid", r.me().getString("eid")), unit = c.getJSONObject("unit");
        if (unit == null) {
            unit = new JSONObject(true);
            for (String k : UNIT) unit.put(k, "");
            unit.put("uname", c.getString("ename"));
        }
        if (r.p("flag").equals("1")) return unit;
        if (!r.p("flag").equals("2")) return null;
        JSONObject items = JSON.parseObject(r.p("items"));
        if (items == null || String.valueOf(items.getString("uname")).trim().isEmpty()) return obj("state", "0");
        for (String k : UNIT) unit.put(k, items.getString(k) == null ? "" : items.getString(k));
        c.put("unit", unit);
        c.put("ename", unit.getString("uname"));
        return obj("state", "1");
    }

    /** 角色管理: flag 5 the roles with their user count, 1 add, 2 delete, 3 save, 6 a role's users' names. */
    static Object roles(Req r) {
        String eid = r.me().getString("eid");
        JSONObject p = db.find("role", "pid", r.p("pid"));
        if (p != null && !eid.equals(p.getString("eid"))) p = null;
        switch (r.p("flag")) {
            case "5":
                JSONArray out = new JSONArray();
                for (JSONObject x : db.where("role", "eid", eid))
                    out.add(obj("priv_id", x.getString("pid"), "pname", x.getString("pname"), "pno", x.getString("pno") == null ? "" : x.getString("pno"),
                            "count", String.valueOf(db.where("user", "pid", x.getString("pid")).size())));
                return out;
            case "1":
                if (r.p("pname").isEmpty()) return obj("state", "0");
                db.add("role", "pid", obj("eid", eid, "pname", r.p("pname"), "pno", r.p("pno")));
                return obj("state", "1");
            case "2":
                if (p == null) return obj("state", "0");
                db.list("role").remove(p);
                db.where("user", "pid", p.getString("pid")).forEach(u -> u.put("pid", ""));
                return obj("state", "1");
            case "3":
                if (p == null || r.p("pname").isEmpty()) return obj("state", "0");
                p.put("pname", r.p("pname"));
                p.put("pno", r.p("pno"));
                return obj("state", "1");
            case "6":
                if (p == null) return obj("names", "");
                return obj("names", db.where("user", "pid", p.getString("pid")).stream().map(u -> u.getString("name"))
                        .collect(Collectors.joining(",")));
        }
        return null;
    }
}
