package geo;

/** A data layer drawn over the base tiles (the map keeps a list of them). */
public final class DataLayer {
}
