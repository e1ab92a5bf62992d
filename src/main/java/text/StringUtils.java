/*
 * Java callers reach Kotlin's contains and startsWith here, both case-sensitive: "Abc" contains
 * "b" but not "B".
 */
package text;

import kotlin.text.StringsKt;

/** Kotlin's CharSequence.contains and String.startsWith (case-sensitive). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return StringsKt.contains(text, part, false);
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
