/*
 * Fresh StringBuilders seeded with a start text, and plain concatenation of two or three strings.
 */
package text;

/** StringBuilder starts and three-part joins, under the names the messages are built with. */
public final class MessageStrings {
    private MessageStrings() {
    }

    public static StringBuilder newBuilder(String start) {
        // All five builder methods are the same; a null start throws NullPointerException from the
        // StringBuilder constructor.
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second, String third) {
        // Null parts are written as "null", so "a", null, "b" gives "anullb".
        return first + second + third;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
