package app.boot.callbacks;

import java.util.Map;

import t9.a_2;

/**
 * Type token for parsing the stored version maps of String to Integer.
 */
public final class VersionMapType extends a_2<Map<String, ? extends Integer>> {
}
