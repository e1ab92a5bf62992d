/*
 * Orders markers by their overlay's zIndex, lowest first, by subtracting one zIndex from the
 * other.
 */
package com.synera.api;

import java.util.Comparator;

public final class TileIndexComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((MapView.Marker) o1).overlay.zIndex - ((MapView.Marker) o2).overlay.zIndex;
    }
}
