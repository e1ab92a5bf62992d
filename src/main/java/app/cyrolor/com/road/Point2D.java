/*
 * Immutable point that gives its squared distance to another point and its perpendicular distance
 * to a segment.
 */
package app.cyrolor.com.road;

/** A point in the road tree's plane (x = latitude, y = longitude). */
public final class Point2D {
    private final double x;
    private final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double distanceSquaredTo(Point2D that) {
        double dx = x - that.x;
        double dy = y - that.y;
        return dx * dx + dy * dy;
    }

    /** Distance from this point to the segment a-b, or -1 when its foot falls outside the segment. */
    public double distanceToLine(Point2D a, Point2D b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        // A zero-length segment has no direction, so it is reported as -1 too.
        if (lengthSquared == 0) {
            return -1;
        }
        // t is where the foot falls along a-b, with 0 at a and 1 at b. For a=(0,0), b=(2,0) and
        // p=(1,1), t is 2/4=0.5, the foot is (1,0) and the distance is 1. For p=(3,1), t is 1.5
        // and the result is -1.
        double t = ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
        if (t < 0 || t > 1) {
            return -1;
        }
        return Math.sqrt(distanceSquaredTo(new Point2D(a.x + t * dx, a.y + t * dy)));
    }
}
