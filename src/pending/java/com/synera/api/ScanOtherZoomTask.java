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
        // Walks every level except skipZoom under the layerCache lock; each placeholder is read
        // and nothing is changed.
        synchronized (this.owner.layerCache) {
            for (int level : this.owner.layerCache.keySet()) {
                if (level == this.skipZoom) {
                    continue;
                }
                for (long tile : this.owner.layerCache.get(Integer.valueOf(level)).keySet()) {
                    for (String layer : this.owner.layerCache.get(Integer.valueOf(level)).get(tile).keySet()) {
                        MapView.Placeholder placeholder = this.owner.layerCache.get(Integer.valueOf(level)).get(tile).get(layer);
                    }
                }
            }
        }
    }
}
