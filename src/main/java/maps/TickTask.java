/*
 * Each run stamps map.timestamp with wall-clock milliseconds. A redraw is requested only while
 * animationCount is above zero, so an idle map is not redrawn.
 */
package maps;

import com.synera.api.MapView;

import java.util.TimerTask;

/** Once a second: keeps the map's clock and redraws while animations or loads are running. */
public final class TickTask extends TimerTask {
    private final MapView map;

    public TickTask(MapView map) {
        this.map = map;
    }

    @Override
    public void run() {
        map.timestamp = System.currentTimeMillis();
        if (map.animationCount > 0) {
            map.requestRender(false);
        }
    }
}
