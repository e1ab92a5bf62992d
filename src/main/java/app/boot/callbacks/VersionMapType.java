/*
 * A Gson type token for a string-to-integer map, used to parse the stored version lists.
 */
package app.boot.callbacks;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class VersionMapType extends TypeToken<Map<String, ? extends Integer>> {
}
