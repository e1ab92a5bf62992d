/*
 * Returns a new builder holding start; a null start throws.
 */
package text;

/** new StringBuilder(start), as StringBuilders.of(start). */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
