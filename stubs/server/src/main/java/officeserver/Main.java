// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the office server the app talks to (login, registration and the module paths).
 * Keeps its data in memory; each module registers its paths in ROUTES.
 */
public class Main {

    /** One path's work: returns a JSON value, a String (HTML), a Store.Upload, or null (404). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static {
        Accounts.routes(ROUTES);
        Home.routes(ROUTES);
        Chat.routes(ROUTES);
        Contacts.routes(ROUTES);
        Notices.routes(ROUTES);
        Tongda.routes(ROUTES);
        Attend.routes(ROUTES);
        Foot.routes(ROUTES);
        Mine.routes(ROUTES);
        Mail.routes(ROUTES);
        Knowledge.routes(ROUTES);
        Crm.routes(ROUTES);
        AppStore.routes(ROUTES);
        Social.routes(ROUTES);
        Sns.routes(ROUTES);
        CamCard.routes(ROUTES);
        Tasks.routes(ROUTES);
        Schedule.routes(ROUTES);
        Notes.routes(ROUTES);
        Places.routes(ROUTES);
        Wallet.routes(ROUTES);
    }

    static Store db = new Store();
    private static HttpServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Proxy.start(8443);
    }

    /** Starts on 127.0.0.1:port with an empty store. */
    public static HttpServer start(int port) throws IOException {
        db = new Store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Main::serve);
        server.start();
        System.out.println("office server on http://127.0.0.1:" + port);
        return server;
    }

    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path + " " + r.log());
            Object res;
            if (path.startsWith("/files/")) {
                res = db.files.get(path.split("/")[2]);
            } else {
                Handler h = ROUTES.get(path);
                res = h == null ? null : h.handle(r);
            }
            if (res == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (res instanceof Store.Upload) {
                Store.Upload f = (Store.Upload) res;
                type = URLConnection.guessContentTypeFromName(f.name);
                if (type == null) type = "application/octet-stream";
                out = f.data;
            } else if (res instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) res).getBytes(StandardCharsets.UTF_8);
            } else {
                out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Req.Denied e) {
            status = 403;
            out = "not logged in".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
