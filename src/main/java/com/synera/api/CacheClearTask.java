package com.synera.api;

public final class CacheClearTask implements Runnable {
    public final MapView owner;

    public CacheClearTask(MapView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Holding the tagTiles lock stops other tasks from changing the map while each batch is
        // cancelled and the cache is cleared.
        synchronized (this.owner.tagTiles) {
            for (Integer levelKey : this.owner.tagTiles.keySet()) {
                int level = levelKey.intValue();
                for (Long tileKey : this.owner.tagTiles.get(level).keySet()) {
                    long tile = tileKey.longValue();
                    // Entries that are null are skipped, so the cache can hold null batches.
                    if (this.owner.tagTiles.get(level).get(tile) != null) {
                        this.owner.tagTiles.get(level).get(tile).cancel();
                    }
                }
            }
            this.owner.tagTiles.clear();
        }
    }
}
