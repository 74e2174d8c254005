package officeserver;

import static officeserver.Main.db;
import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 通达OA, reached through td_url (the app sends its token and no uid). So far only what the
 * message center opens: a Tongda mail (flag 7) from the "td_mail" table (TongdaMailBean fields,
 * receivers to_id, FileBean list file_info) by email_id.
 */
class Tongda {

    static void routes(Map<String, Main.Handler> r) {
        r.put("/general/gos/h5/mail/a/data.php", Tongda::mail);
    }

    static JSONObject me(Req r) {
        JSONObject u = db.find("user", "token", r.p("token"));
        if (u == null || r.p("token").isEmpty()) throw new Req.Denied();
        return u;
    }

    static Object mail(Req r) {
        JSONObject me = me(r);
        if (!r.p("flag").equals("7")) return null;
        JSONObject m = db.find("td_mail", "email_id", r.p("email_id"));
        if (m == null || !Home.ids(m.getString("to_id")).contains(me.getString("uid"))) return obj("state", "NO");
        return obj("state", "OK", "email", m);
    }
}
