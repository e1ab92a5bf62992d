/*
 * A plain holder with public fields, which stay null or 0 until set.
 */
package maps;

import geo.Bounds;

/** A filled shape over the map: its extent, colour (RGBA 0..1) and drawing order. */
public final class Shape {
    public Bounds bounds;
    public float[] color;
    public int order;
}
