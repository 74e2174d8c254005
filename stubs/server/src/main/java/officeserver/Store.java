// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * In-memory data: one list of records per table ("user", "company", "dept", "role", and each
 * module's own), ids counted per table, text-message codes and uploaded files.
 */
public class Store {

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    /** Text-message codes by purpose + phone. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Random random = new Random();

    List<JSONObject> list(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Adds the record under the table's next id, stored as idKey. */
    JSONObject add(String table, String idKey, JSONObject rec) {
        rec.put(idKey, String.valueOf(seq.merge(table, 1, Integer::sum)));
        list(table).add(rec);
        return rec;
    }

    JSONObject find(String table, String key, Object value) {
        return list(table).stream().filter(r -> String.valueOf(value).equals(r.getString(key)))
                .findFirst().orElse(null);
    }

    List<JSONObject> where(String table, String key, Object value) {
        return list(table).stream().filter(r -> String.valueOf(value).equals(r.getString(key)))
                .collect(Collectors.toList());
    }

    /** Keeps an upload and returns the URL it is served at. */
    String saveFile(Req r, Store.Upload f) {
        String id = String.valueOf(seq.merge("file", 1, Integer::sum));
        files.put(id, f);
        return r.base() + "/files/" + id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Would go out as a text message: printed on the console instead. */
    String sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + phone, code);
        System.out.println("[SMS to " + phone + "] " + purpose + " code: " + code);
        return code;
    }

    /** True once for the code last sent to this phone for this purpose; a wrong code leaves it. */
    boolean checkCode(String purpose, String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(purpose + phone)) && codes.remove(purpose + phone) != null;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
