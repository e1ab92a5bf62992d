// Local stand-in for the app's servers: map key check, place search, reverse geocoding, routes, tiles, static maps and plate recognition.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.backend.Backend.*;

/** The map hosts answer GET with plain JSON or images, without the app's envelope. */
final class MapServices {
    private MapServices() { }

    private static final Pattern PLATE = Pattern.compile("(\\d?\\s?[ก-ฮ]{1,2})\\s*(\\d{1,4})");

    static void register(Backend b) {
        Store s = b.store();
        // Every key passes here, because the answer is always an empty object; a real key check
        // would look the key up and could refuse it.
        b.open("map/services/checkkey", c -> Raw.json(new JsonObject()));
        b.open("map/services/address", c -> {
            JsonObject p = nearest(s, Double.parseDouble(c.query.get("lat")), Double.parseDouble(c.query.get("lon")));
            return Raw.json(o("country", "ประเทศไทย", "province", "จ." + str(p, "province"), "district", "อ." + str(p, "amphur"),
                    "subdistrict", "ต." + str(p, "tumbol"), "road", "", "postcode", ""));
        });
        b.open("smartsearch/json/search", c -> {
            String[] words = c.query.getOrDefault("keyword", "").replaceAll("(^|\\s)(ต|อ|จ)\\.", " ").trim().split("\\s+");
            JsonArray out = new JsonArray();
            for (JsonObject p : places(s)) {
                boolean all = true;
                for (String w : words) all &= str(p, "name").contains(w);
                if (all) out.add(o("name", p.get("name"), "lat", p.get("lat"), "lon", p.get("lon")));
            }
            return Raw.json(o("data", out));
        });
        b.open("ws/route/name", c -> {
            double lat = Double.parseDouble(c.query.get("lat")), lon = Double.parseDouble(c.query.get("lon"));
            JsonObject p = nearest(s, lat, lon);
            return Raw.json(o("data", List.of(o("source", "local", "route_no", "", "road_name", str(p, "name"), "km", "0",
                    "distance", meters(lat, lon, num(p, "lat"), num(p, "lon"))))));
        });
        b.open("RouteService/json/route/guide", c -> {
            // This distance is the straight great-circle line times 1.3, where a real routing
            // service would measure along roads. The time assumes 40 km/h: a 10000 m straight line
            // gives distance 13000 and interval 13000 / 40000 * 3600 = 1170 seconds.
            double d = meters(Double.parseDouble(c.query.get("flat")), Double.parseDouble(c.query.get("flon")),
                    Double.parseDouble(c.query.get("tlat")), Double.parseDouble(c.query.get("tlon"))) * 1.3;
            return Raw.json(o("data", List.of(o("interval", (int) (d / 40000 * 3600), "distance", Math.round(d)))));
        });
        long made = System.currentTimeMillis() / 1000 * 1000;
        b.open("mmmap/img.php", c -> {
            // Tiles are made when the server starts: a copy of that time or later is still good.
            String since = c.headers.get("if-modified-since");
            if (since != null && java.time.ZonedDateTime.parse(since, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= made)
                return new Raw(304, "image/png", new byte[0]);
            int size = c.query.containsKey("HD") ? 512 : 256;
            long id = Long.parseLong(c.query.getOrDefault("imgid", "0"));
            // These tiles hold no map. Each is one flat colour, chosen by whether imgid is even or
            // odd, whatever the zoom or position asked for.
            return image(size, size, ((id % 2) == 0) ? new Color(0xE8F0D8) : new Color(0xDDE8CC), false, "png");
        });
        b.open("maps/api/staticmap", c -> {
            String[] wh = c.query.getOrDefault("size", "640x300").split("x");
            // Only size and format are read, and centre, zoom and markers are ignored. Every
            // static map is therefore the same flat image with a red dot in the middle, not the
            // requested area.
            return image(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), new Color(0xE8F0D8), true, c.query.getOrDefault("format", "png").replace("jpg", "jpeg"));
        });
        b.open("recognize", c -> Raw.json(recognize(s, c)));
    }

    /** Tumbols, hospitals, police stations and branches with their coordinates and a searchable name. */
    private static List<JsonObject> places(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement pe : s.list("provinces")) {
            JsonObject p = pe.getAsJsonObject();
            for (JsonElement ae : arr(p, "amphurs"))
                for (JsonElement te : arr(ae.getAsJsonObject(), "tumbols")) {
                    JsonObject t = te.getAsJsonObject();
                    String a = str(ae.getAsJsonObject(), "amphurName");
                    out.add(o("name", "ต." + str(t, "tumbolName") + " อ." + a + " จ." + str(p, "provinceName"), "lat", t.get("latitude"), "lon", t.get("longitude"),
                            "province", p.get("provinceName"), "amphur", a, "tumbol", t.get("tumbolName")));
                }
        }
        for (String[] k : new String[][] {{"hospitals", "hospitalName"}, {"policeStations", "policeStationName"}, {"branches", "name"}})
            for (JsonElement e : s.list(k[0])) {
                JsonObject x = e.getAsJsonObject();
                out.add(o("name", str(x, k[1]) + " " + AccountServices.provinceName(s, str(x, "provinceId")), "lat", x.get("latitude"), "lon", x.get("longitude")));
            }
        return out;
    }

    private static JsonObject nearest(Store s, double lat, double lon) {
        JsonObject best = null;
        for (JsonObject p : places(s))
            if (p.has("tumbol") && (best == null || meters(lat, lon, num(p, "lat"), num(p, "lon")) < meters(lat, lon, num(best, "lat"), num(best, "lon")))) best = p;
        return best;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A plain image: one colour with a grid line at the edges, and a red marker in the middle when asked. */
    static Raw image(int w, int h, Color color, boolean marker, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.darker());
        g.drawRect(0, 0, w - 1, h - 1);
        if (marker) {
            g.setColor(Color.RED);
            g.fillOval(w / 2 - 8, h / 2 - 8, 16, 16);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new Raw(200, "image/" + format, out.toByteArray());
    }

    /** Reads the posted base64 JPEG with tesseract (Thai and English) and matches a plate and a seeded province. */
    private static JsonArray recognize(Store s, Backend.Call c) throws IOException, InterruptedException {
        byte[] jpeg = Base64.getMimeDecoder().decode(new String(c.body, StandardCharsets.US_ASCII).trim().replaceFirst("^data:[^,]*,", ""));
        Path in = Files.createTempFile("plate", ".jpg");
        JsonArray out = new JsonArray();
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
            if (img != null && c.query.containsKey("x1")) {
                int x1 = Math.max(0, (int) Double.parseDouble(c.query.get("x1"))), y1 = Math.max(0, (int) Double.parseDouble(c.query.get("y1")));
                int x2 = Math.min(img.getWidth(), (int) Double.parseDouble(c.query.get("x2"))), y2 = Math.min(img.getHeight(), (int) Double.parseDouble(c.query.get("y2")));
                if (x2 > x1 && y2 > y1) img = img.getSubimage(x1, y1, x2 - x1, y2 - y1);
            }
            if (img == null) return out;
            ImageIO.write(img, "png", in.toFile());
            // This needs a local tesseract on the PATH. It answers only when a seeded province
            // name appears in the read text; otherwise the result stays an empty array.
            Process p = new ProcessBuilder("tesseract", in.toString(), "stdout", "-l", "tha+eng", "--psm", "6").redirectErrorStream(false).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroy();
            String flat = text.replaceAll("\\s+", "");
            String province = null;
            for (JsonElement e : s.list("provinces"))
                if (flat.contains(str(e.getAsJsonObject(), "provinceName"))) province = str(e.getAsJsonObject(), "provinceName");
            Matcher m = PLATE.matcher(text);
            if (province != null && m.find()) out.add(o("plate_number", m.group(1).replace(" ", "") + " " + m.group(2), "province", province));
        } finally {
            Files.deleteIfExists(in);
        }
        return out;
    }
}
