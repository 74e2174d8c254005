// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import static officeserver.Store.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The map web service (restapi.amap.com, reached through Proxy) that the AMap search SDK asks: reverse
 * geocode (the places within the radius of a point, nearest first) and keyword search (name or
 * address, in the given city, paged), over the places in places.csv beside this class.
 */
class Places {

    static final List<String[]> PLACES = new ArrayList<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) PLACES.add(line.split(","));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void routes(Map<String, Main.Handler> r) {
        r.put("/v3/geocode/regeo", Places::regeo);
        r.put("/v3/place/text", Places::text);
        r.put("/v3/iasdkauth", x -> ok());
    }

    static JSONObject ok() {
        return obj("status", "1", "info", "OK", "infocode", "10000");
    }

    /** Metres between two points (haversine). */
    static long distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    static JSONObject poi(String[] p) {
        return obj("id", "B0" + PLACES.indexOf(p), "name", p[0], "address", p[1], "location", p[7] + "," + p[6]);
    }

    /**
     * This stub accepts any key and always returns pois, unlike the AMap web service, which checks
     * the key and lists pois only when extensions is all; it also takes any radius, where the
     * service keeps it within 0 to 3000 metres.
     */
    static Object regeo(Req r) {
        String[] at = r.p("location").split(",");
        double lon = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
        int radius = r.p("radius").isEmpty() ? 1000 : Integer.parseInt(r.p("radius"));
        List<String[]> near = new ArrayList<>();
        for (String[] p : PLACES) {
            if (distance(lat, lon, Double.parseDouble(p[6]), Double.parseDouble(p[7])) <= radius) near.add(p);
        }
        near.sort(Comparator.comparingLong(p -> distance(lat, lon, Double.parseDouble(p[6]), Double.parseDouble(p[7]))));
        JSONArray pois = new JSONArray();
        for (String[] p : near) {
            pois.add(poi(p).fluentPut("distance", String.valueOf(distance(lat, lon, Double.parseDouble(p[6]), Double.parseDouble(p[7])))));
        }
        String[] first = near.isEmpty() ? new String[]{"", "", "", "", "", ""} : near.get(0);
        JSONObject component = obj("province", first[2], "city", first[3], "citycode", first[4], "district", first[5]);
        return ok().fluentPut("regeocode", obj("formatted_address", first[1], "addressComponent", component, "pois", pois));
    }

    static Object text(Req r) {
        String keywords = r.p("keywords"), city = r.p("city");
        int offset = r.p("offset").isEmpty() ? 20 : Integer.parseInt(r.p("offset"));
        int page = r.p("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.p("page")));
        List<String[]> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if ((p[0].contains(keywords) || p[1].contains(keywords))
                    && (city.isEmpty() || city.equals(p[3]) || city.equals(p[4]))) found.add(p);
        }
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * offset; i < Math.min(found.size(), page * offset); i++) pois.add(poi(found.get(i)));
        return ok().fluentPut("count", String.valueOf(found.size())).fluentPut("pois", pois);
    }
}
