// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 名片扫描: my saved cards (CamCardBean, upper-case keys), and the card-reading service named in the
 * code (its form: reason, result with one array per field). Reading a picture is that outside
 * service's work, which this stand-in cannot do: it answers with nothing read, and the person fills
 * the fields.
 */
class CamCard {

    static final String[] READ = {"name", "title", "tel", "mobile", "fax", "email", "comp", "addr", "web", "im"};

    static void routes(Map<String, Main.Handler> r) {
        r.put("/app/card_scan/data.php", CamCard::data);
        r.put("/hanvon/bcard/query", CamCard::query);
    }

    static Object query(Req r) {
        JSONObject result = new JSONObject(true);
        for (String k : READ) result.put(k, new JSONArray());
        return obj("reason", r.p("image").isEmpty() ? "请上传图片" : "successed", "result", result, "error_code", 0);
    }

    /** The fields a card keeps, from the app's JSON (its keys in any case). */
    static void fill(JSONObject card, String items) {
        JSONObject o = JSON.parseObject(items);
        for (String k : o.keySet()) if (!k.equalsIgnoreCase("CID") && !k.equalsIgnoreCase("UID")) card.put(k.toUpperCase(), o.getString(k));
    }

    static Object data(Req r) {
        JSONObject me = r.me();
        JSONObject card = db.find("card", "CID", r.p("cid"));
        if (card != null && !card.getString("UID").equals(me.getString("uid"))) card = null;
        switch (r.p("flag")) {
            case "5": // 我的名片
                return new JSONArray(db.where("card", "UID", me.getString("uid")).stream().map(c -> (Object) c)
                        .collect(java.util.stream.Collectors.toList()));
            case "1": // 保存
                if (r.p("items").isEmpty()) return obj("state", "0");
                card = obj("UID", me.getString("uid"), "CTIME", Store.now());
                fill(card, r.p("items"));
                db.add("card", "CID", card);
                return obj("state", "1");
            case "3": // 修改
                if (card == null || r.p("items").isEmpty()) return obj("state", "0");
                fill(card, r.p("items"));
                return obj("state", "1");
            case "2": // 删除
                if (card == null) return obj("state", "0");
                db.list("card").remove(card);
                return obj("state", "1");
        }
        return null;
    }
}
