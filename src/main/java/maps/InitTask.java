/*
 * Runs on a Timer thread. requestRender(true) also schedules a RenderRequestTask, so one run leads
 * to a second redraw later.
 */
package maps;

import com.synera.api.MapView;

import java.util.TimerTask;

/** Shortly after the map is built: draws it, and again as tiles arrive. */
public final class InitTask extends TimerTask {
    private final MapView map;

    public InitTask(MapView map) {
        this.map = map;
    }

    @Override
    public void run() {
        map.updateScaleBar(true);
        map.requestRender(true);
    }
}
