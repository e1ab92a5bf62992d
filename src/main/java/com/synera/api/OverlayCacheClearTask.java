package com.synera.api;

public final class OverlayCacheClearTask implements Runnable {
    public final MapView owner;

    public OverlayCacheClearTask(MapView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Overlay entries are iterated under the dataLayerTiles lock. Non-null placeholders are
        // passed over and the cache is cleared afterwards.
        synchronized (this.owner.dataLayerTiles) {
            for (Integer levelKey : this.owner.dataLayerTiles.keySet()) {
                int level = levelKey.intValue();
                for (Long tileKey : this.owner.dataLayerTiles.get(level).keySet()) {
                    long tile = tileKey.longValue();
                    for (String layer : this.owner.dataLayerTiles.get(level).get(tile).keySet()) {
                        MapView.DataLayerEntry holder = this.owner.dataLayerTiles.get(level).get(tile).get(layer);
                        if (holder != null) {
                            continue;
                        }
                    }
                }
            }
            // The cache is then cleared.
            this.owner.dataLayerTiles.clear();
        }
    }
}
