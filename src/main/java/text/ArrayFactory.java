/*
 * String and array helpers; the three string methods are identical and write into the builder
 * passed in.
 */
package text;

/** Appends two parts to a builder and gives the text; create(n) gives the values 1..n. */
public final class ArrayFactory {
    private ArrayFactory() {
    }

    public static String append(StringBuilder builder, Object first, Object second) {
        // The builder keeps its text: a builder holding "a", given 1 and "x", returns "a1x". A
        // null part appends as "null".
        return builder.append(first).append(second).toString();
    }

    public static String concat(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    public static String join(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    public static int[] create(int count) {
        // create(3) gives [1, 2, 3] and zero gives an empty array. A negative count throws
        // NegativeArraySizeException.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
