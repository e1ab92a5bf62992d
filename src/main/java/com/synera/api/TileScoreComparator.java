/*
 * Orders layer tiles by their layer's weight, heaviest first, because the second weight is
 * subtracted from the first.
 */
package com.synera.api;

import java.util.Comparator;

public final class TileScoreComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((MapView.Tile.LayerTile) o2).layer.weight - ((MapView.Tile.LayerTile) o1).layer.weight;
    }
}
