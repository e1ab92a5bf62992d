/*
 * Holds one vertex of a road: its coordinates, road name, whole-kilometre marker and links to its
 * neighbours, which together form a doubly linked chain for each road. distanceToPoint measures a
 * query against the segment from this vertex to the next one, and falls back to the vertex alone.
 */
package app.cyrolor.com.road;

public class RoadPoint {
    private double latitude;
    private double longitude;
    private int km;
    private String roadName;
    /**
     * Null on a vertex that ends its chain.
     */
    private RoadPoint nextPoint;
    /**
     * Null on the first point of a road.
     */
    private RoadPoint prevPoint;
    
    public RoadPoint(double latitude, double longitude, String roadName, int km) {
    	super();
    	setLatitude(latitude);
    	setLongitude(longitude);
    	setRoadName(roadName);
    	setKm(km);
    }
    
    /**
     * Latitude becomes x and longitude y, matching the axes the kd-tree splits on.
     */
    public Point2D GetPoint() {
    	return new Point2D(getLatitude(), getLongitude());
    }
    
    /**
     * Returns a squared distance: the point distance is squared, and the segment value from
     * distanceToLine is squared before use. A negative segment value is ignored, and the point distance is
     * used instead.
     */
    public double distanceToPoint(Point2D queryPoint) {
    	Point2D point     = GetPoint();
    	double  distance  = queryPoint.distanceSquaredTo(point);
    	
    	if (getNextPoint() != null) {
    		Point2D endPoint = getNextPoint().GetPoint();
    		
    		double roadDist = queryPoint.distanceToLine(endPoint, point);
    		// For example, a vertex at 0.02 units gives 0.0004; a segment value of 0.01 squares to
    		// 0.0001, which is smaller and replaces it.
    		if (roadDist >= 0 && roadDist * roadDist < distance) {
    			distance = roadDist * roadDist;
    		}
    	}
    	
    	return distance;
    }
    
	public int getKm() {
		return km;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public RoadPoint getNextPoint() {
		return nextPoint;
	}

	public RoadPoint getPrevPoint() {
		return prevPoint;
	}

	public String getRoadName() {
		return roadName;
	}
	
	public void setKm(int km) {
		this.km = km;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setNextPoint(RoadPoint nextPoint) {
		this.nextPoint = nextPoint;
	}
	public void setPrevPoint(RoadPoint prevPoint) {
		this.prevPoint = prevPoint;
	}
	
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
}
