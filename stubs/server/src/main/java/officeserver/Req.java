// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One request: its parameters from the query string and a form or multipart body (the app sends
 * both kinds), its uploaded files, and the logged-in user.
 */
public class Req {

    /** Thrown when uid and token do not name a logged-in user: answered with 403. */
    static class Denied extends RuntimeException {
    }

    final HttpExchange ex;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Store.Upload> files = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), b.group(1));
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Body read as ISO-8859-1 so that bytes survive; text parts are decoded as UTF-8. */
    private void multipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || part.length() < h + 6) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) files.put(name.group(1), new Store.Upload(file.group(1), value));
            else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter, "" when absent. */
    String p(String key) {
        return params.getOrDefault(key, "");
    }

    /** This stand-in as the caller reached it, e.g. http://127.0.0.1:8080 */
    String base() {
        return "http://" + hostPort();
    }

    String hostName() {
        return hostPort().replaceAll(":\\d+$", "");
    }

    private String hostPort() {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    /** The user named by the uid and token every app request carries. */
    JSONObject me() {
        JSONObject u = Main.db.find("user", "uid", p("uid"));
        if (u == null || p("token").isEmpty() || !p("token").equals(u.getString("token"))) throw new Denied();
        return u;
    }

    void cookie(String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    String log() {
        return params.entrySet().stream().filter(e -> !e.getKey().contains("pass"))
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" "))
                + (files.isEmpty() ? "" : " files=" + files.keySet());
    }
}
