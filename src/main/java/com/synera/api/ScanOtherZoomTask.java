/*
 * A runnable holding a MapView and a zoom level to leave out. When run, it goes through the
 * owner's nested map of data-layer entries, from level to tile to layer.
 */
package com.synera.api;

public final class ScanOtherZoomTask implements Runnable {
    public final int skipZoom;
    public final MapView owner;

    public ScanOtherZoomTask(MapView owner, int skipZoom) {
        this.owner = owner;
        this.skipZoom = skipZoom;
    }

    @Override
    public final void run() {
        // Walks every level except skipZoom under the dataLayerTiles lock; each placeholder is read
        // and nothing is changed.
        synchronized (this.owner.dataLayerTiles) {
            // Level and tile keys unbox to int and long here, so a null key in either map would
            // throw a NullPointerException.
            for (int level : this.owner.dataLayerTiles.keySet()) {
                if (level == this.skipZoom) {
                    continue;
                }
                for (long tile : this.owner.dataLayerTiles.get(Integer.valueOf(level)).keySet()) {
                    for (String layer : this.owner.dataLayerTiles.get(Integer.valueOf(level)).get(tile).keySet()) {
                        MapView.DataLayerEntry placeholder = this.owner.dataLayerTiles.get(Integer.valueOf(level)).get(tile).get(layer);
                    }
                }
            }
        }
    }
}
