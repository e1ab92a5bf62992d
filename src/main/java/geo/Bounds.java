package geo;

/** A lon/lat box: the map's visible area or a shape's extent. */
public final class Bounds {
    public final double west;
    public final double east;
    public final double north;
    public final double south;

    public Bounds(double west, double east, double north, double south) {
        this.west = west;
        this.east = east;
        this.north = north;
        this.south = south;
    }

    /** Whether the point lies inside the box, edges included. */
    public boolean contains(double lon, double lat) {
        return lon >= west && lon <= east && lat >= south && lat <= north;
    }
}
