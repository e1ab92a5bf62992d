/*
 * Finds the road and kilometre marker for a coordinate through one shared instance that holds a
 * kd-tree of road points. loadDB parses a bundled JSON asset, links each road's points into a
 * chain and inserts them into roadTree. The lookup methods read that tree, so they need a
 * successful loadDB first. The callback forms post their work to a Handler instead of running it
 * inline.
 */
package app.cyrolor.com.road;

import util.FileUtils;

import android.content.Context;
import android.os.Handler;

import json.JsonSerializer;

public class RoadFinder {
	/**
	 * GetDistanceKM's result is compared with this in the callback form of GetRoadPoint, so a
	 * match 1.2 km away is reported as an error.
	 */
	public static final float roadMinDistance = 1; // in km

	private static RoadFinder mInstance;

	public static class RoadDataPoint {
		public double latitude;
		public double longitude;
		public double km;

		private RoadDataPoint() {}
	}
	
	public static class RoadData {
		public String name;
		public RoadDataPoint[] points;
		public RoadDataPoint endPoint;

		private RoadData() {}
	}

	public static synchronized RoadFinder instance() {
		if (mInstance == null) {
			mInstance = new RoadFinder();
		}
		
		return mInstance;
	}

	/**
	 * Stays null until loadDB succeeds, and each successful load replaces it.
	 */
	public RoadPointKdTree roadTree = null;

	public double GetDistanceKM(double startLatitude, double startLongitude, double endLatitude, double endLongitude)
	{
        // using the Haversine formula calculate the distance
        final double degToRad = Math.PI / 180.0;
        final double dphi = endLatitude * degToRad - startLatitude * degToRad;
        final double dlambda = endLongitude * degToRad - startLongitude * degToRad;
        final double a = Math.pow(Math.sin(dphi / 2.0), 2.0) + Math.cos(startLatitude* degToRad) * Math.cos(endLatitude * degToRad) * Math.pow(Math.sin(dlambda / 2.0), 2.0);
        final double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0-a));
        // This is the radius in km: one degree of latitude at equal longitude gives c ≈ 0.017453,
        // or about 111.32 km.
        final double km = c * 6378.137;
		
		return km;
	}
	
	public RoadPoint GetNearestRoadPoint(double latitude, double longitude) {
		return roadTree.nearest(new Point2D(latitude, longitude));
	}
	
	public RoadPoint GetRoadPoint(double latitude, double longitude) {
		RoadPoint roadPoint = null;
		double distance = -1;

		// FIXME : need to have better way to identify correct point
        RectHV rect = new RectHV(latitude-.01, longitude-.01, latitude+.01, longitude+.01);
        // The box reaches 0.01 degrees each way in latitude and longitude; only points inside it
        // are candidates, and an empty box yields null.
        Iterable<RoadPoint> nearRoadPoints = roadTree.range(rect);
        Point2D queryPoint = new Point2D(latitude, longitude);
        for (RoadPoint point : nearRoadPoints) {
        	double pointDistance = point.distanceToPoint(queryPoint);
        	// The first candidate is always taken; a later one replaces it only if its squared
        	// distance is positive and smaller than the best so far.
        	if (distance < 0 || (pointDistance > 0 && pointDistance < distance)) {
        		roadPoint = point;
        		distance = pointDistance;
        	}
        }

		return roadPoint;
	}
	
	public void GetRoadPoint(final double latitude, final double longitude, final FindPointCallback callback) {
		if (callback == null || roadTree == null) {
			return;
		}
		
		// A Handler made with no arguments binds to the calling thread's Looper, so the lookup and
		// callback run later on that same thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				RoadPoint roadPoint = GetRoadPoint(latitude, longitude);
				if (roadPoint == null) {
					callback.OnGetRoadPointError("Cannot find road point");
				} else {
					// The limit is measured to the chosen vertex itself, not to the segment used
					// to rank candidates.
					double dist = GetDistanceKM(latitude, longitude, roadPoint.getLatitude(), roadPoint.getLongitude());
					if (dist <= roadMinDistance) {
						callback.OnGetRoadPoint(roadPoint.getRoadName(), roadPoint.getKm());
					} else {
						callback.OnGetRoadPointError("Too far from road point");						
					}
				}
				
			}
		});
	}

	public void loadDB(final Context context, LoadDBCallback callback) {
		if (callback == null) {
			// Without a callback the load runs at once and its result is dropped.
			loadDB(context);
			return;
		}

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (RoadFinder.this.loadDB(context)) {
					callback.OnLoadComplete();
				} else {
					callback.OnLoadError();
				}
			}
		});
	}

	public boolean loadDB(Context context) {
		JsonSerializer serializer = new JsonSerializer();
		
		RoadData[] roadData = (RoadData[]) serializer.deserialize(RoadData[].class, FileUtils.readAsset(context, "roaddata/roadpoints.json"));
		if (roadData == null) {
			return false;
		}
		
		roadTree = new RoadPointKdTree();

		for (int i=0;i<roadData.length;i++) {
			RoadPoint prev   = null;
			
			for	(int j=0;j<roadData[i].points.length;j++) {
				// Kilometre values are rounded up, so 12.1 becomes 13.
				RoadPoint point = new RoadPoint(roadData[i].points[j].latitude, roadData[i].points[j].longitude, roadData[i].name, (int)Math.ceil(roadData[i].points[j].km));

				point.setPrevPoint(prev);
				
				// The tree keeps only the first point at a given coordinate, but a skipped
				// duplicate is still linked into the chain.
				roadTree.insert(point);

				if (prev != null) {
					prev.setNextPoint(point);
				}
				
				prev = point;
			}
			
			if (prev.getNextPoint() == null) {
				// The end point only closes the last segment for distanceToPoint; it is never
				// inserted into the tree, so queries cannot return it.
				prev.setNextPoint(new RoadPoint(roadData[i].endPoint.latitude, roadData[i].endPoint.longitude, roadData[i].name, (int)Math.ceil(roadData[i].endPoint.km)));
			}
		}
		
		return true;
	}

	public abstract static class LoadDBCallback {
		public abstract void OnLoadComplete();
		public abstract void OnLoadError();
	}

	public abstract static class FindPointCallback {
		public abstract void OnGetRoadPoint(String roadName, int km);
		public abstract void OnGetRoadPointError(String error);
	}
}
