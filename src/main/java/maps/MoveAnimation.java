/*
 * A Thread that moves the map's centre in a straight line from where it stood at start to the
 * target world point. Each step writes the new centre and asks for a redraw.
 */
package maps;

import android.graphics.PointF;

import com.synera.api.MapView;

/** Slides the map centre to a world point over a short series of frames; interrupt() stops it where it is. */
public final class MoveAnimation extends Thread {
    private static final int STEPS = 20;
    private final MapView map;
    private final PointF target;

    public MoveAnimation(MapView map, PointF target, float scale) {
        this.map = map;
        this.target = target;
    }

    @Override
    public void run() {
        float startX = map.centerX;
        float startY = map.centerY;
        for (int i = 1; i <= STEPS && !isInterrupted(); i++) {
            // t runs 0.05, 0.10 and so on up to 1.0, so the last step lands exactly on the target;
            // for example, x moves from 0 to 100 in steps of 5.
            float t = (float) i / STEPS;
            // Locking on the map lets other code synchronized on it see x and y change together.
            synchronized (map) {
                map.centerX = startX + (target.x - startX) * t;
                map.centerY = startY + (target.y - startY) * t;
            }
            map.requestRender(false);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // An interrupt during sleep clears the interrupt flag and throws, so the loop's
                // isInterrupted() test would miss it; this return is what stops the thread.
                return;
            }
        }
    }
}
