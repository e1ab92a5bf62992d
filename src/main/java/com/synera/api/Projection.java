/*
 * Describes a map projection by its EPSG code and bounds, where width is the x span. For Web
 * Mercator that is 2 × 20037508.342789 = 40075016.685578, and for WGS 84 it is 180 − (−180) = 360.
 * The base constructor sets the Web Mercator bounds but no code.
 */
package com.synera.api;

public class Projection {
    public String epsgCode;
    public double maxY;
    public double minX;
    public double minY;
    public double width;

    public Projection() {
        this.maxY = 2.0037508342789E7D;
        this.minX = -2.0037508342789E7D;
        this.minY = -2.0037508342789E7D;
        this.width = 4.0075016685578E7D;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality compares only the codes, never the bounds, and it dereferences the argument's
        // code.
        return (obj instanceof Projection) && ((Projection) obj).epsgCode.equals(this.epsgCode);
    }

    public static final class Wgs84Projection extends Projection {
        public Wgs84Projection() {
            this.epsgCode = "EPSG:4326";
            this.maxY = 90.0D;
            this.minX = -180.0D;
            this.minY = -90.0D;
            this.width = 360.0D;
        }
    }

    public static final class WebMercatorProjection extends Projection {
        public WebMercatorProjection() {
            this.epsgCode = "EPSG:3857";
            this.maxY = 2.0037508342789E7D;
            this.minX = -2.0037508342789E7D;
            this.minY = -2.0037508342789E7D;
            this.width = 4.0075016685578E7D;
        }
    }
}
