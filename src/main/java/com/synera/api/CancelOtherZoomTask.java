/*
 * Stops pending tag-tile downloads on every zoom level except keepZoom. It holds the owner's
 * tagTiles lock so that code locking the same object cannot change the map during the walk.
 */
package com.synera.api;

public final class CancelOtherZoomTask implements Runnable {
    public final int keepZoom;
    public final MapView owner;

    public CancelOtherZoomTask(MapView owner, int keepZoom) {
        this.owner = owner;
        this.keepZoom = keepZoom;
    }

    @Override
    public final void run() {
        synchronized (this.owner.tagTiles) {
            for (Integer levelKey : this.owner.tagTiles.keySet()) {
                int level = levelKey.intValue();
                if (level != this.keepZoom) {
                    for (Long tileKey : this.owner.tagTiles.get(Integer.valueOf(level)).keySet()) {
                        long tile = tileKey.longValue();
                        if (this.owner.tagTiles.get(Integer.valueOf(level)).get(tile) != null) {
                            MapView.TagTile batch = this.owner.tagTiles.get(Integer.valueOf(level)).get(tile);
                            // Only a batch whose downloader exists with a state below 3 is
                            // touched. It is marked cancelled and its tile is no longer flagged as
                            // loading, and the entry stays in the map.
                            if (!(batch.downloader == null || batch.downloader.state >= 3)) {
                                batch.downloader.cancelled = true;
                                batch.downloader.tagTile.loading = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
