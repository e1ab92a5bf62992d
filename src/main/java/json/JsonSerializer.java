/*
 * One Gson instance is created per JsonSerializer and all five methods delegate to it. The three
 * parsing methods differ only in name and argument order.
 */
package json;

import com.google.gson.Gson;

/** Gson as the screens call it: the class argument may come first, as in fromJson(Class, String). */
public final class JsonSerializer {
    /**
     * Default Gson settings, so null fields are left out of toJson output.
     */
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String serialize(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T deserialize(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
