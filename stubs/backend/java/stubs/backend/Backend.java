// Local stand-in for the app's servers: one HTTP server that routes every host's paths to the service tables.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's absolute URL https://HOST/PATH?Q arrives as /HOST/PATH?Q. The host segment and the
 * service roots (command-api/, store-api/, pintaou-api/, api/) are dropped, and the rest is looked
 * up in the table that the *Services classes fill.
 */
public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String AUTH = "E401", DENIED = "E403", MISSING = "E404", BAD = "E400", TAKEN = "E409";

    /** One service: returns the reply's data (JSON), or Raw for a reply that is not an envelope. */
    public interface Service { Object serve(Call c) throws Exception; }

    /** A reply sent as it is: bytes with a content type, or any JSON value without the envelope. */
    record Raw(int status, String type, byte[] body) {
        static Raw json(Object value) { return new Raw(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8)); }
    }

    /** An error reply: the envelope's code and message. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    private static Backend running;
    private final Map<String, Service> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Store store;
    private final HttpServer server;
    private final String url;

    private Backend() throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        AccountServices.register(this);
        CommandServices.register(this);
        ClaimServices.register(this);
        MapServices.register(this);
        RewardServices.register(this);
    }

    /** Starts a server on a free port with fresh seed data and points backend.url at it. */
    public static synchronized Backend start() {
        try {
            Backend b = new Backend();
            b.server.start();
            System.setProperty("backend.url", b.url);
            running = b;
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
            System.clearProperty("backend.url");
        }
    }

    public static Backend current() { return running; }
    public Store store() { return store; }
    public String url() { return url; }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    /** A service that needs the caller's session token. */
    void on(String path, Service s) { routes.put(path, s); }

    /** A service that anyone may call. */
    void open(String path, Service s) { routes.put(path, s); open.add(path); }

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
            int slash = path.indexOf('/');
            String host = "";
            if (slash > 0 && path.substring(0, slash).matches(".*[.:].*")) {
                host = path.substring(0, slash);
                path = path.substring(slash + 1);
            }
            path = path.trim().replaceFirst("^(command-api|store-api|pintaou-api|api)/", "");
            Service s = routes.get(path);
            if (s == null) {
                send(x, new Raw(404, "text/plain", ("no service " + path).getBytes(StandardCharsets.UTF_8)));
                return;
            }
            Call c = new Call(this, host, path, x);
            Object out;
            try {
                if (c.user == null && !open.contains(path)) throw new Fail(AUTH, "กรุณาเข้าสู่ระบบใหม่อีกครั้ง");
                out = s.serve(c);
            } catch (Fail f) {
                c.code = f.code;
                c.message = f.getMessage();
                out = null;
            }
            if (out instanceof Raw r) {
                send(x, r);
                return;
            }
            JsonObject reply = o("code", c.code, "message", c.message, "responseId", String.valueOf(System.nanoTime()),
                    "transactionId", str(c.req, "transactionId"), "token", c.replyToken);
            c.top.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            if (out != null) reply.add("data", GSON.toJsonTree(out));
            send(x, Raw.json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void send(HttpExchange x, Raw r) throws IOException {
        x.getResponseHeaders().set("Content-Type", r.type());
        x.getResponseHeaders().set("Cache-Control", "max-age=86400");
        x.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(r.body());
        }
    }

    /** One request: its JSON body, its data, the query and the signed-in user (null when none). */
    public static final class Call {
        final Backend backend;
        final Store store;
        final String host, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        final JsonObject req, data, top = new JsonObject();
        final String token;
        final JsonObject user;
        String code = "OK", message, replyToken;

        Call(Backend b, String host, String path, HttpExchange x) throws IOException {
            backend = b;
            store = b.store;
            this.host = host;
            this.path = path;
            body = x.getRequestBody().readAllBytes();
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            JsonObject parsed = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) parsed = e.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // a GET or an upload that is not JSON keeps an empty object
            }
            req = parsed;
            data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : req;
            token = Backend.str(req, "token");
            replyToken = token;
            JsonObject u = store.userOfToken(token);
            // Partner (PINTO) bodies carry no token: they name the user in "username".
            if (u == null && !req.has("token") && req.has("compName")) u = store.user(Backend.str(req, "username"));
            user = u;
        }

        String str(String key) { return Backend.str(data, key); }

        String need(String key) {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new Fail(BAD, "กรุณาระบุ " + key);
            return v;
        }

        String userId() { return user == null ? null : Backend.str(user, "userId"); }
    }

    // ---- small JSON helpers shared by the service classes

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : GSON.toJsonTree(v));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A copy with only the given keys (absent keys stay absent). */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    static String now() { return fmt("yyyy-MM-dd HH:mm:ss", new Date()); }

    static String fmt(String pattern, Date d) { return new SimpleDateFormat(pattern).format(d); }
}
