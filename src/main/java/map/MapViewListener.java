/*
 * Every method takes a cause string saying why it was called, except stopAnimations.
 */
package map;

/** How the map asks its surface view to draw: render mode changes, a redraw, a moved map, animations to stop. */
public interface MapViewListener {
    void onMapUpdated(String cause);

    void setRenderModeIfIdle(String cause, boolean forcedUpdate, int mode);

    void onMapMoved(String cause);

    void stopAnimations();
}
