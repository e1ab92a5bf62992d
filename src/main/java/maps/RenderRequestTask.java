/*
 * Runs on the Timer thread and asks for an immediate redraw with requestRender(false).
 */
package maps;

import com.synera.api.MapView;

import java.util.TimerTask;

/** A later redraw, scheduled by MapView.requestRender(true). */
public final class RenderRequestTask extends TimerTask {
    private final MapView map;

    public RenderRequestTask(MapView map) {
        this.map = map;
    }

    @Override
    public void run() {
        map.requestRender(false);
    }
}
