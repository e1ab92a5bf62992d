// Local stand-in for the app's servers: the data the backend keeps, starting from seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users, sessions, OTPs, stored images and one table per kind of record. Tables keep records as
 * the JSON the app sent, keyed by the number the backend handed out, in the order they were made.
 */
public final class Store {
    public final JsonObject seed;
    /** Users by userId; each keeps "passwordMd5" (lower-case hex) in place of the seed's plain password. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Pending OTPs by otpRef: {userId, phoneNumber, otpToken, otp}. */
    public final Map<String, JsonObject> otps = new LinkedHashMap<>();
    /** Stored image bytes by image number, with their MIME types. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final Map<String, String> mimes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();

    /**
     * All state lives in memory and is rebuilt from seed.json at each start, unlike a real
     * server's database. Users, sessions, tables and images do not survive a restart.
     */
    Store() throws IOException {
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("passwordMd5", md5(u.remove("password").getAsString()));
            users.put(u.get("userId").getAsString(), u);
        }
        for (JsonElement e : Backend.arr(seed, "inbox")) {
            JsonObject n = e.getAsJsonObject();
            table("inbox").put(n.get("notiID").getAsString(), n.deepCopy());
        }
        for (JsonElement e : Backend.arr(seed, "pintoClaims")) {
            JsonObject c = e.getAsJsonObject();
            table("pintoClaim").put(c.get("claimNo").getAsString(), c.deepCopy());
        }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/backend/resources/seed.json"));
    }

    /** The records of one kind, e.g. "command", "negotiate", "eacc", "eclaim", "refer", "event", "redeem". */
    public Map<String, JsonObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A user by userId or username. */
    public JsonObject user(String idOrName) {
        if (idOrName == null) return null;
        JsonObject u = users.get(idOrName);
        if (u != null) return u;
        for (JsonObject x : users.values()) if (idOrName.equals(Backend.str(x, "username"))) return x;
        return null;
    }

    /** The OTP last sent to this phone number, as a test reads it off the "SMS". */
    public String otpFor(String phoneNumber) {
        String otp = null;
        for (JsonObject o : otps.values()) if (phoneNumber.equals(Backend.str(o, "phoneNumber"))) otp = Backend.str(o, "otp");
        return otp;
    }

    /** The seed's list under this key (a copy). */
    public JsonArray list(String key) { return Backend.arr(seed, key).deepCopy(); }

    /** A new record number: prefix plus a running number. */
    public String next(String prefix) { return prefix + String.format("%06d", seq.getAndIncrement()); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    String signIn(JsonObject user) {
        // Session tokens are random UUIDs with no expiry. A token stays valid until signOut
        // removes it or the server stops.
        String token = UUID.randomUUID().toString();
        sessions.put(token, Backend.str(user, "userId"));
        return token;
    }

    JsonObject userOfToken(String token) { return token == null ? null : users.get(sessions.get(token)); }

    void signOut(String token) { if (token != null) sessions.remove(token); }

    /** Whether a user holds a live session token. */
    public boolean signedIn(String userId) { return sessions.containsValue(userId); }

    /** Takes a password as the app sends it: plain (5-6 character usernames) or MD5 hex. */
    boolean passwordMatches(JsonObject user, String given) {
        String md5 = Backend.str(user, "passwordMd5");
        return given != null && (given.equalsIgnoreCase(md5) || md5(given).equals(md5));
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
