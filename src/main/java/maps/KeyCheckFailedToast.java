/*
 * The toast for a key check that could not complete. The layer supplies only the context, and the
 * code must run on the UI thread because Toast relies on the calling thread's Looper.
 */
package maps;

import android.widget.Toast;

import com.synera.api.TileLayer;

/** Tells the user the map key could not be checked (run on the UI thread). */
public final class KeyCheckFailedToast implements Runnable {
    private final TileLayer layer;

    public KeyCheckFailedToast(TileLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        Toast.makeText(layer.context, "Cannot validate map API key", Toast.LENGTH_LONG).show();
    }
}
