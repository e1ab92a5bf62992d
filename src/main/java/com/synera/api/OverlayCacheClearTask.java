package com.synera.api;

public final class OverlayCacheClearTask implements Runnable {
    public final MapView owner;

    public OverlayCacheClearTask(MapView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Overlay entries are iterated under the dataLayerTiles lock. Any non-null placeholder ends
        // the task with a NullPointerException before the cache is cleared.
        synchronized (this.owner.dataLayerTiles) {
            for (Integer levelKey : this.owner.dataLayerTiles.keySet()) {
                int level = levelKey.intValue();
                for (Long tileKey : this.owner.dataLayerTiles.get(level).keySet()) {
                    long tile = tileKey.longValue();
                    for (String layer : this.owner.dataLayerTiles.get(level).get(tile).keySet()) {
                        MapView.DataLayerEntry holder = this.owner.dataLayerTiles.get(level).get(tile).get(layer);
                        if (holder != null) {
                            throw null;
                        }
                    }
                }
            }
            // The cache is cleared only when every placeholder is null.
            this.owner.dataLayerTiles.clear();
        }
    }
}
