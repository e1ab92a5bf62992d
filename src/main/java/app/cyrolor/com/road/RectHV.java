/*
 * Immutable rectangle with inclusive containment, an overlap test and the squared distance from a
 * point.
 */
package app.cyrolor.com.road;

/** An axis-aligned rectangle of the road tree's plane. */
public final class RectHV {
    private final double xmin, ymin, xmax, ymax;

    public RectHV(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public double xmin() {
        return xmin;
    }

    public double ymin() {
        return ymin;
    }

    public double xmax() {
        return xmax;
    }

    public double ymax() {
        return ymax;
    }

    public boolean contains(Point2D p) {
        return p.x() >= xmin && p.x() <= xmax && p.y() >= ymin && p.y() <= ymax;
    }

    public boolean intersects(RectHV that) {
        // Edges count, so rectangles that only touch still intersect.
        return xmax >= that.xmin && ymax >= that.ymin && that.xmax >= xmin && that.ymax >= ymin;
    }

    public double distanceSquaredTo(Point2D p) {
        // Each axis gap is zero when p lies within that range. For the rectangle 0..2 by 0..2 and
        // p=(3,1), dx=1 and dy=0, giving 1; any point inside gives 0.
        double dx = Math.max(0, Math.max(xmin - p.x(), p.x() - xmax));
        double dy = Math.max(0, Math.max(ymin - p.y(), p.y() - ymax));
        return dx * dx + dy * dy;
    }
}
