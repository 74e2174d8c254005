// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The me tab and the settings: profile edit with avatar, the help guides and their pages, feedback,
 * the company's interface texts (界面设置), leaving the company and the WeChat invitation card.
 */
class Mine {

    /** 使用指南 rows: title, kind (1 a list of pages, 2 one page); the app opens the last row as feedback itself. */
    static final String[][] GUIDES = {{"快速入门", "1"}, {"常见问题", "2"}, {"意见反馈", ""}};
    /** 快速入门 pages: title, text */
    static final String[][] PAGES = {
            {"注册与登录", "在登录页点“注册”，填写手机号、姓名和密码并获取验证码，验证后创建企业即可登录。"},
            {"工作台与应用", "工作台按门户列出企业开通的应用，点应用图标即可打开；常用应用会排在前面。"},
            {"个人信息与设置", "在“我的”页可修改个人信息和头像；“更多设置”里可修改密码、清除缓存、解除企业绑定和退出登录。"}};
    static final String[] FAQ = {"常见问题", "忘记密码：在登录页点“忘记密码”，用手机验证码重设。换了企业：在更多设置里解除绑定后重新登录创建或加入企业。"};
    static final String[] SITE = {"办公系统电脑版", "用浏览器打开本地址，以手机号和密码登录即可使用全部功能。"};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/", x -> html(SITE));
        r.put("/app/user/a/update_info.php", Mine::updateInfo);
        r.put("/app/help/guide_v2/a/datav1.php", Mine::guides);
        r.put("/app/help/guide_v1/a/data.php", Mine::guide);
        r.put("/app/help/p/index.php", x -> html(PAGES[Integer.parseInt(x.p("id"))]));
        r.put("/app/help_center/p/index.php", x -> html(FAQ));
        r.put("/app/feedback/a/data.php", Mine::feedback);
        r.put("/app/ui_set/a/data.php", Mine::uiSet);
        r.put("/app/user/a/remove.php", Mine::remove);
        r.put("/app/share_weixin/data.php", Mine::share);
        r.put("/app/share_weixin/p/index.php", Mine::invitePage);
    }

    static String html(String[] page) {
        return "<html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h3>" + page[0]
                + "</h3><p>" + page[1] + "</p></body></html>";
    }

    /** 修改个人信息 (multipart; "picture" is the new avatar): answers the user as UserBean. */
    static Object updateInfo(Req r) {
        JSONObject u = r.me();
        u.put("name", r.p("uname"));
        for (String k : new String[]{"nname", "sex", "tel_work", "email", "birth", "sign"}) u.put(k, r.p(k));
        Store.Upload picture = r.files.get("picture");
        if (picture != null) u.put("avatar", db.saveFile(r, picture));
        return obj("state", "ok", "data", Home.pub(r, u));
    }

    /** guide_v2: the guide rows (HelperBean) and the banner images. */
    static Object guides(Req r) {
        JSONArray data = new JSONArray();
        for (String[] g : GUIDES) data.add(obj("title", g[0], "pic", ""));
        return obj("banner", new JSONArray(), "data", data);
    }

    /** guide_v1: what the row at position flag opens. */
    static Object guide(Req r) {
        String[] g = GUIDES[Integer.parseInt(r.p("flag"))];
        if (g[1].equals("2")) return obj("type", "2", "url", r.base() + "/app/help_center/p/index.php");
        if (!g[1].equals("1")) return null;
        JSONArray list = new JSONArray();
        for (int i = 0; i < PAGES.length; i++) list.add(obj("title", PAGES[i][0], "url", r.base() + "/app/help/p/index.php?id=" + i));
        return obj("type", "1", "list", list, "img", "");
    }

    /** 意见反馈: kept with who sent it. */
    static Object feedback(Req r) {
        if (r.p("content").isEmpty()) return obj("state", "error");
        db.add("feedback", "fid", obj("uid", r.p("uid"), "uname", r.p("uname"), "eid", r.p("eid"), "ename", r.p("ename"),
                "phone", r.p("phone"), "content", r.p("content"), "ctime", Store.now()));
        return obj("state", "ok");
    }

    /** The company's interface texts; a new company starts with its name as the titles. */
    static JSONObject ui(JSONObject company) {
        if (!company.containsKey("ui_set")) company.put("ui_set", obj("IE_TITLE", company.getString("ename"),
                "APP_TITLE", company.getString("ename"), "STATUS_TEXT", "", "CANCEL_TEXT", "", "WECHAT_TOPIC", ""));
        return company.getJSONObject("ui_set");
    }

    /** 界面设置: flag 1 reads, flag 2 saves ("ok", or "error" when nothing changed). */
    static Object uiSet(Req r) {
        JSONObject ui = ui(db.find("company", "eid", r.me().getString("eid")));
        if (r.p("flag").equals("1")) return ui;
        if (!r.p("flag").equals("2")) return null;
        boolean changed = false;
        for (String k : ui.keySet()) {
            changed |= !r.p(k).equals(ui.getString(k));
            ui.put(k, r.p(k));
        }
        return obj("state", changed ? "ok" : "error");
    }

    /** 解除企业绑定: without flag, which warning applies (2 the last member, 1 the creator, 0 a member); flag 1 leaves. */
    static Object remove(Req r) {
        JSONObject u = r.me();
        if (r.p("flag").isEmpty()) {
            if (db.where("user", "eid", u.getString("eid")).size() == 1) return obj("state", "2");
            return obj("state", "1".equals(u.getString("is_admin")) ? "1" : "0");
        }
        for (String k : new String[]{"eid", "did", "pid", "d_other", "d_other_name", "p_other", "p_other_name"}) u.put(k, "");
        u.put("is_admin", "0");
        return obj("state", "1");
    }

    /** 分享到微信: the invitation card of the user's company. */
    static Object share(Req r) {
        JSONObject u = db.find("user", "uid", r.p("uid")), c = db.find("company", "eid", r.p("eid"));
        if (u == null || c == null) return null;
        return obj("title", u.getString("name") + "邀请您加入" + c.getString("ename"), "desc", "一起用手机办公",
                "url", r.base() + "/app/share_weixin/p/index.php?eid=" + c.getString("eid"), "img", u.getString("avatar"));
    }

    static Object invitePage(Req r) {
        JSONObject c = db.find("company", "eid", r.p("eid"));
        return c == null ? null : html(new String[]{"邀请加入" + c.getString("ename"), "下载办公应用，注册后请管理员把您加入" + c.getString("ename") + "。"});
    }
}
