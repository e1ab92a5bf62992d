package app.cyrolor.com.road;

import java.util.ArrayDeque;
import java.util.Queue;

public class RoadPointKdTree {
	public static class KdNode {
		/**
		 * x holds latitude and y holds longitude, so the tree's "x" axis is latitude.
		 */
		private final double x,y;               // x- and y- coordinates
		private KdNode lb, rt;            // left and right subtrees
		private final boolean ver;		  // splits on x-coordinate
		private final RoadPoint rp;

		public KdNode(RoadPoint pt, KdNode lp, KdNode rp, boolean ver) {
			this.x   = pt.getLatitude();
			this.y   = pt.getLongitude();
			this.rp = pt;
			this.lb = lp;
			this.rt = rp;
			this.ver = ver;
		}
	}

	/**
	 * Bounds of every valid latitude and longitude, used as the root's region. Points outside it
	 * fall outside the region pruning.
	 */
	private static final RectHV CONTAINER = new RectHV(-90, -180, 90, 180);

	private int size;

	private KdNode root;
	// construct an empty set of points 
	public RoadPointKdTree() {                               

		size = 0;

		root = null;
	}

	// is the set empty? 
	public boolean isEmpty() {
		return size == 0;
	}

	private boolean contains(KdNode node, double x, double y) {
		if (node == null) {
			return false;
		} else {			
			if (node.x == x && node.y == y) {
				return true;
			} else {
				if ((node.ver && x < node.x) || (!node.ver && y < node.y)) {
					return contains(node.lb, x, y);
				} else {
					return contains(node.rt, x, y);
				}
			}
		}
	}

	// does the set contain point p? 
	public boolean contains(Point2D p) {                     
		return contains(root, p.x(), p.y());
	}  

	private KdNode insert(RoadPoint rp, KdNode node, boolean ver) {
		Point2D p   = new Point2D(rp.getLatitude(), rp.getLongitude());

		if (node == null) {
			size++;

			node = new KdNode(rp, null, null, ver);

			return node;
		} else {
			// A point with the same coordinates as an existing node is dropped, and the first
			// RoadPoint stays. Two roads sharing a vertex therefore keep only one name in the
			// tree.
			if (node.x == p.x() && node.y == p.y()) {
				return node;
			} else {
				// Ties on the split coordinate go right. contains uses the same rule, so lookups
				// follow the insert path.
				if ((node.ver && p.x() < node.x) || (!node.ver && p.y() < node.y)) {
					node.lb = insert(rp, node.lb, !node.ver);
				} else {
					node.rt = insert(rp, node.rt, !node.ver);
				}
				return node;
			}
		}
	}

	// add the point to the set (if it is not already in the set)
	public void insert(RoadPoint rp) {                    
		root = insert(rp, root, true);
	}

	private RectHV rightRect(RectHV rect, KdNode node) {
		RectHV rt;

		// rectangle covered by the right subtree
		if (node.ver) {
			rt = new RectHV(node.x, rect.ymin(), rect.xmax(), rect.ymax());
		} else {
			rt = new RectHV(rect.xmin(), node.y, rect.xmax(), rect.ymax());
		}

		return rt;
	}

	// a nearest neighbor to point p; np if the subtree is empty 
	private RoadPoint nearest(KdNode node, RectHV rect, double x, double y, RoadPoint np) {
		if (node == null) {
			return np;
		}

		Point2D p   = new Point2D(x, y);

		double d   = 0;
		double rd  = 0;

		if (np != null) {
			d  	= p.distanceSquaredTo(np.GetPoint());
			rd = rect.distanceSquaredTo(p);
		}

		// A subtree is skipped when its region is no closer than the best point so far. Both sides
		// are compared as squared distances.
		if (np == null || d > rd) {
			Point2D nodePoint = new Point2D(node.x, node.y);

			RoadPoint n = node.rp;
			if (np == null || d > p.distanceSquaredTo(nodePoint)) {
				np=n;
			}

			RectHV lr;
			RectHV rr;
			RoadPoint lp;
			RoadPoint rp;

			// search the side containing the query point first
			if (node.ver) {
				lr = new RectHV(rect.xmin(), rect.ymin(), node.x, rect.ymax());
				rr = new RectHV(node.x, rect.ymin(), rect.xmax(), rect.ymax());

				// The side holding the query point is searched first, so its result tightens the
				// bound used to prune the other side.
				if (x < node.x) {
					lp = nearest(node.lb, lr, x, y, np);
					rp = nearest(node.rt, rr, x, y, lp);
					np = rp;
				} else {
					rp = nearest(node.rt, rr, x, y, np);
					lp = nearest(node.lb, lr, x, y, rp);
					np = lp;
				}
			} else {
				lr = new RectHV(rect.xmin(), rect.ymin(), rect.xmax(), node.y);
				rr = new RectHV(rect.xmin(), node.y, rect.xmax(), rect.ymax());

				if (y < node.y) {
					lp = nearest(node.lb, lr, x, y, np);
					rp = nearest(node.rt, rr, x, y, lp);
					np = rp;
				} else {
					rp = nearest(node.rt, rr, x, y, np);
					lp = nearest(node.lb, lr, x, y, rp);
					np = lp;
				}
			}
		}

		return np;
	}

	// a nearest neighbor to point p; null if the set is empty 
	public RoadPoint nearest(Point2D p) {                    
		return nearest(root, CONTAINER, p.x(), p.y(), null);
	}

	private RectHV leftRect(RectHV rect, KdNode node) {
		RectHV lt;

		// rectangle covered by the left subtree
		if (node.ver) {
			lt = new RectHV(rect.xmin(), rect.ymin(), node.x, rect.ymax());
		} else {
			lt = new RectHV(rect.xmin(), rect.ymin(), rect.xmax(), node.y);
		}

		return lt;
	}

	private void range(KdNode node, RectHV rect, RectHV rng, Queue<RoadPoint> q) {
		if (node == null) {
			return;
		}

		// Skips subtrees whose region misses the query rectangle. Results come out in preorder,
		// not by distance.
		if (rng.intersects(rect)) {
			if (rng.contains(new Point2D(node.x, node.y))) {
				q.add(node.rp);
			}

			RectHV lr;
			RectHV rr;

			lr = leftRect(rect, node);
			range(node.lb, lr, rng, q);

			rr = rightRect(rect, node);
			range(node.rt, rr, rng, q);			
		}		
	}

	// all points in the set inside rectangle rect 
	public Iterable<RoadPoint> range(RectHV rect) {          
		Queue<RoadPoint> q = new ArrayDeque<RoadPoint>();

		range(root, CONTAINER, rect, q);

		return q;
	}	

	public int size() {
		return size;
	}
}
