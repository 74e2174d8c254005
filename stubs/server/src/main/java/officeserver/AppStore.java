// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * 应用商店: the store's catalogue (categories, free and paid apps with pictures and comments, value-added
 * and VIP services), installing apps for the company, orders (pages) and the reward payment. No payment
 * passes here: orders stay unpaid and a receipt is never confirmed.
 */
class AppStore {

    /** 分类: tid, tname */
    static final String[][] CATS = {{"2001", "办公协同"}, {"2002", "客户管理"}, {"2003", "财务报销"}};
    /** 应用: aid, aname, tid, is_free (0 免费, 1 付费), score, adesc, 作者, 作者企业, 上架时间 */
    static final String[][] APPS = {
            {"101", "会议室预约", "2001", "0", "5", "预约会议室，查看会议室占用情况", "李工", "示例软件", "2016-03-01"},
            {"102", "合同管理", "2001", "1", "4", "合同登记、审批与到期提醒", "王工", "示例软件", "2016-04-12"},
            {"103", "客户拜访", "2002", "0", "4", "记录拜访计划与拜访结果", "", "示例软件", "2016-05-20"},
            {"104", "销售预测", "2002", "1", "3", "按阶段汇总商机，预测销售额", "赵工", "示例软件", "2016-06-08"},
            {"105", "费用报销", "2003", "0", "5", "提交报销单，按流程审批", "钱工", "示例软件", "2016-07-15"},
            {"106", "发票管理", "2003", "1", "4", "登记发票，核对报销", "孙工", "示例软件", "2016-08-30"}};
    /** 应用评论: aid, uname, ename, message, score, ctime */
    static final String[][] COMMENTS = {
            {"101", "周明", "星光科技", "预约很方便，再也不抢会议室了", "5", "2016-09-01 10:20:00"},
            {"101", "", "", "希望能加上会议提醒", "4", "2016-09-03 15:42:00"},
            {"105", "吴芳", "远航贸易", "报销流程清楚", "5", "2016-10-11 09:05:00"}};
    /** 增值服务 (add) 和 VIP 服务 (vip): id, kind, name, desc, price */
    static final String[][] SERVICES = {
            {"1", "add", "短信包", "通知、审批提醒以短信发送，1000条", "50元"},
            {"2", "add", "存储扩容", "企业文件空间增加10G", "100元/年"},
            {"3", "vip", "VIP企业版", "不限人数，全部应用，专属客服", "999元/年"}};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/app_store/a/get_pic.php", AppStore::getPic);
        r.put("/app/app_store/a/data_info.php", AppStore::dataInfo);
        r.put("/app/app_store/a/appstore.php", AppStore::receipt);
        r.put("/app/app_store/a/Alipay.php", AppStore::alipay);
        r.put("/app/app_store/a/pic.php", x -> png(Integer.parseInt(x.p("n"))));
        r.put("/app/app_store/p/cart_vip.php", AppStore::cartVip);
        r.put("/app/app_store/p/myvip.php", AppStore::myVip);
    }

    /** A plain solid picture, its colour by n. */
    static Store.Upload png(int n) throws Exception {
        int[] colors = {0x3F8FD8, 0x4CAF50, 0xFF9800, 0x9C27B0, 0xE91E63, 0x009688};
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, colors[Math.floorMod(n, colors.length)]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Store.Upload(n + ".png", out.toByteArray());
    }

    static String pic(Req r, int n) {
        return r.base() + "/app/app_store/a/pic.php?n=" + n;
    }

    /** The picture of an app, portal or widget by its numeric id. */
    static String pic(Req r, String id) {
        return pic(r, Integer.parseInt(id));
    }

    static String tname(String tid) {
        return Arrays.stream(CATS).filter(c -> c[0].equals(tid)).map(c -> c[1]).findFirst().orElse("");
    }

    static JSONObject installed(String eid, String aid) {
        return db.list("store_install").stream().filter(i -> eid.equals(i.getString("eid")) && aid.equals(i.getString("aid")))
                .findFirst().orElse(null);
    }

    /** An app as AppStoreCategoryFreeBean reads it. */
    static JSONObject app(Req r, String[] a, String eid) {
        JSONObject i = installed(eid, a[0]);
        return obj("aid", a[0], "aname", a[1], "tid", a[2], "tname", tname(a[2]), "img", pic(r, Integer.parseInt(a[0])),
                "is_free", Integer.parseInt(a[3]), "score", Integer.parseInt(a[4]), "install", i == null ? 0 : 1,
                "pid", i == null ? "" : i.getString("pid"), "atime", i == null ? a[8] : i.getString("atime"), "show_state", "永久");
    }

    static Object getPic(Req r) throws Exception {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        JSONArray out = new JSONArray();
        switch (r.p("flag")) {
            case "": // 分类
                for (String[] c : CATS) out.add(obj("tid", c[0], "tname", c[1], "img", pic(r, Integer.parseInt(c[0])), "meau_num",
                        String.valueOf(Arrays.stream(APPS).filter(a -> a[2].equals(c[0])).count())));
                return out;
            case "1": // 精品推荐 (by score), 最新发布 (where=new, by date)
                List<String[]> apps = Arrays.stream(APPS).sorted((a, b) -> r.p("where").equals("new")
                        ? b[8].compareTo(a[8]) : b[4].compareTo(a[4])).collect(Collectors.toList());
                apps.forEach(a -> out.add(app(r, a, eid)));
                return out;
            case "2": { // 分类下的免费 (is_free=1) 或付费 (is_free=0) 应用, ten from curid
                String free = r.p("is_free").equals("1") ? "0" : "1";
                List<String[]> list = Arrays.stream(APPS).filter(a -> a[2].equals(r.p("tid")) && a[3].equals(free))
                        .collect(Collectors.toList());
                int from = Math.min(list.size(), r.p("curid").isEmpty() ? 0 : Integer.parseInt(r.p("curid")));
                list.subList(from, Math.min(from + 10, list.size())).forEach(a -> out.add(app(r, a, eid)));
                return out;
            }
            case "3": // 应用详情
                for (String[] a : APPS) if (a[0].equals(r.p("aid"))) {
                    int n = Integer.parseInt(a[0]);
                    out.add(obj("tname", tname(a[2]), "adesc", a[5], "create_uname", a[6], "create_ename", a[7],
                            "score", Integer.parseInt(a[4]), "pics", pic(r, n) + "," + pic(r, n + 1) + "," + pic(r, n + 2)));
                }
                return out;
            case "4": // 应用评论
                for (String[] c : COMMENTS) if (c[0].equals(r.p("aid")))
                    out.add(obj("uname", c[1], "ename", c[2], "avatar", "", "message", c[3], "score", Float.parseFloat(c[4]), "ctime", c[5]));
                return out;
            case "6": { // 增值服务, VIP服务
                JSONArray add = new JSONArray(), vip = new JSONArray();
                for (String[] s : SERVICES) (s[1].equals("add") ? add : vip).add(obj("id", Integer.parseInt(s[0]), "name", s[2],
                        "desc", s[3], "price", s[4], "img", pic(r, Integer.parseInt(s[0]))));
                return obj("add_array", add, "vip_array", vip);
            }
            case "9": { // 打赏页: 最后打赏时间, 积分, 已用空间 (M)
                JSONObject c = db.find("company", "eid", eid);
                long bytes = db.files.values().stream().mapToLong(f -> f.data.length).sum();
                return obj("rtime", c.getString("reward_time") == null ? "暂无" : c.getString("reward_time"),
                        "integral", c.getString("integral") == null ? "0" : c.getString("integral"),
                        "use_data", String.valueOf(bytes / (1024 * 1024)));
            }
        }
        return null;
    }

    static Object dataInfo(Req r) {
        JSONObject me = r.me();
        String eid = me.getString("eid");
        String[] a = Arrays.stream(APPS).filter(x -> x[0].equals(r.p("aid"))).findFirst().orElse(null);
        JSONArray out = new JSONArray();
        switch (r.p("flag")) {
            case "7": // 个人应用 (type 0: installed by me), 或企业某分类 (tid) 下已安装的应用
                for (JSONObject i : db.where("store_install", "eid", eid)) {
                    String[] x = Arrays.stream(APPS).filter(y -> y[0].equals(i.getString("aid"))).findFirst().get();
                    if (r.p("tid").isEmpty() ? me.getString("uid").equals(i.getString("uid")) : x[2].equals(r.p("tid")))
                        out.add(app(r, x, eid));
                }
                return out;
            case "8": // 企业应用: 每个分类已安装的数量
                for (String[] c : CATS) {
                    long n = db.where("store_install", "eid", eid).stream()
                            .filter(i -> Arrays.stream(APPS).anyMatch(y -> y[0].equals(i.getString("aid")) && y[2].equals(c[0]))).count();
                    if (n > 0) out.add(obj("tid", c[0], "tname", c[1], "img", pic(r, Integer.parseInt(c[0])), "count", n + "个应用"));
                }
                return out;
            case "9": { // 卸载
                JSONObject i = installed(eid, r.p("aid"));
                if (i == null) return obj("state", "0", "msg", "该应用尚未安装");
                db.list("store_install").remove(i);
                return obj("state", "1");
            }
            case "10": // 安装
                if (a == null) return obj("state", "0", "msg", "没有这个应用");
                if (installed(eid, a[0]) != null) return obj("state", "0", "msg", "该应用已安装");
                if (a[3].equals("1")) return obj("state", "0", "msg", "付费应用需先购买，本环境不能支付");
                db.add("store_install", "id", obj("eid", eid, "aid", a[0], "uid", me.getString("uid"), "pid", r.p("pid"),
                        "atime", Store.now().substring(0, 10)));
                return obj("state", "1");
        }
        return null;
    }

    /** 打赏下单: the order string handed to the payment SDK; the order stays unpaid. */
    static Object alipay(Req r) {
        JSONObject me = r.me();
        JSONObject o = db.add("reward_order", "id", obj("eid", me.getString("eid"), "uid", me.getString("uid"),
                "money", r.p("money"), "state", "未支付", "ctime", Store.now()));
        return "out_trade_no=\"" + o.getString("id") + "\"&subject=\"" + r.p("subject") + "\"&body=\"" + r.p("describe")
                + "\"&total_fee=\"" + r.p("money") + "\"";
    }

    /** 支付结果确认: no payment service stands behind this stand-in, so no receipt is confirmed. */
    static Object receipt(Req r) {
        r.me();
        return obj("state", "ERROR");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** 订单信息: the service, and (POST act=order) an unpaid order. */
    static Object cartVip(Req r) {
        JSONObject me = r.me();
        String[] s = Arrays.stream(SERVICES).filter(x -> x[0].equals(r.p("id"))).findFirst().orElse(null);
        if (s == null) return page("订单信息", "<p>没有这个服务</p>");
        String info = "<p>" + s[2] + "：" + s[3] + "</p><p>价格：" + s[4] + "</p>";
        if (r.p("act").equals("order")) {
            db.add("vip_order", "id", obj("eid", me.getString("eid"), "uid", me.getString("uid"), "name", s[2],
                    "price", s[4], "state", "未支付", "ctime", Store.now()));
            return page("订单信息", info + "<p>订单已生成，未支付：没有可用的支付服务。</p>");
        }
        return page("订单信息", info + "<form method=\"post\"><input type=\"hidden\" name=\"act\" value=\"order\">"
                + "<input type=\"submit\" value=\"提交订单\"></form>");
    }

    /** 订单中心: my orders. */
    static Object myVip(Req r) {
        JSONObject me = r.me();
        StringBuilder b = new StringBuilder("<table><tr><th>服务</th><th>价格</th><th>时间</th><th>状态</th></tr>");
        for (JSONObject o : db.where("vip_order", "uid", me.getString("uid")))
            b.append("<tr><td>").append(o.getString("name")).append("</td><td>").append(o.getString("price")).append("</td><td>")
                    .append(o.getString("ctime")).append("</td><td>").append(o.getString("state")).append("</td></tr>");
        return page("订单中心", b.append("</table>").toString());
    }
}
