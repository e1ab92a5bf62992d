/*
 * The renderer calls these to start, stop, or delay-stop continuous drawing, each with a cause
 * string. It can also ask for one frame and read the render mode used when nothing animates.
 */
package app.map;

/** What the renderer drives: the surface that starts, stops and requests drawing. */
public interface MapHost {
    void startRendering(String cause);

    void stopRendering(String cause);

    void scheduleStopRendering(String cause, boolean immediately, int delayMs);

    void requestRender();

    int getRenderModeWhenNoAnimation();
}
