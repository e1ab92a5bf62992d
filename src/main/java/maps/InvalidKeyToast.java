/*
 * Uses the layer only for its context, and shows fixed English text for Toast.LENGTH_LONG. It
 * needs the UI thread because Toast relies on the caller's Looper.
 */
package maps;

import android.widget.Toast;

import com.synera.api.TileLayer;

/** Tells the user the map key was refused (run on the UI thread). */
public final class InvalidKeyToast implements Runnable {
    private final TileLayer layer;

    public InvalidKeyToast(TileLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        Toast.makeText(layer.context, "Invalid map API key", Toast.LENGTH_LONG).show();
    }
}
