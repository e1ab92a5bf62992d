/*
 * Sorts image overlays by their order field alone.
 */
package map;

import com.synera.api.MapView;

import java.util.Comparator;

/** Image overlays by drawing order, highest first. */
public final class OverlayComparator implements Comparator<MapView.ImageOverlay> {
    @Override
    public int compare(MapView.ImageOverlay first, MapView.ImageOverlay second) {
        // Swapping the arguments in Integer.compare puts higher orders first without subtraction
        // overflow; for example, orders 5 and 2 put 5 first.
        return Integer.compare(second.order, first.order);
    }
}
