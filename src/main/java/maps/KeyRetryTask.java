/*
 * Clears keyChecked and sets retryAllowed on the layer from the Timer thread. This reopens the
 * check that the earlier failure had closed.
 */
package maps;

import com.synera.api.TileLayer;

import java.util.TimerTask;

/** 30 s after a key check could not reach the checker: allows one more check and toast. */
public final class KeyRetryTask extends TimerTask {
    private final TileLayer layer;

    public KeyRetryTask(TileLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.keyChecked = false;
        layer.retryAllowed = true;
    }
}
