/*
 * Lowercase hex digits indexed by nibble value, plus one shared 64-character output buffer.
 */
package util;

/** Hex digits, and one shared buffer for the 64 hex characters of a SHA-256 digest. */
public final class Hex {
    public static final char[] CHARS = "0123456789abcdef".toCharArray();
    public static final char[] BUFFER = new char[64];

    private Hex() {
    }
}
