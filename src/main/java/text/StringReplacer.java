/*
 * Thin Java entry points to Kotlin's string functions, all case-sensitive except where a flag asks
 * otherwise.
 */
package text;

import kotlin.text.StringsKt;

/** Kotlin's String helpers (isBlank, equals with ignoreCase, endsWith, replace). */
public final class StringReplacer {
    private StringReplacer() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean equals(String first, String second, boolean ignoreCase) {
        // The three equals methods make the same call. Two nulls compare equal, and case is
        // ignored only when ignoreCase is true.
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static boolean textEquals(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        // Replaces every match, case-sensitively: "a-b-c" with "-" replaced by "+" gives "a+b+c".
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
