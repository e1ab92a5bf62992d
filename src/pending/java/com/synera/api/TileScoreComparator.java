package com.synera.api;

import java.util.Comparator;

public final class TileScoreComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Operands are reversed, so overlays sort in descending score order.
        return ((MapView.Tile.TileOverlay) o2).config.score - ((MapView.Tile.TileOverlay) o1).config.score;
    }
}
