/*
 * Each callback receives the marker acted on, together with the array of overlays found at the
 * touch.
 */
package map;

import app.map.OverlayImage;

/** Told when a marker is tapped (click), long-pressed (pressed) or let go; the others under the finger come along. */
public interface PinListener {
    void onPinClick(OverlayImage pin, OverlayImage[] overlays);

    void onPinPressed(OverlayImage pin, OverlayImage[] overlays);

    void onPinReleased(OverlayImage pin, OverlayImage[] overlays);
}
