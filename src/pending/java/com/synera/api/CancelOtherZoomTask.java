package com.synera.api;

public final class CancelOtherZoomTask implements Runnable {
    /**
     * Batches at this zoom level keep downloading; only batches at other levels are cancelled.
     */
    public final int keepZoom;
    public final MapView owner;

    public CancelOtherZoomTask(MapView owner, int keepZoom) {
        this.owner = owner;
        this.keepZoom = keepZoom;
    }

    @Override
    public final void run() {
        synchronized (this.owner.tagCache) {
            for (Integer levelKey : this.owner.tagCache.keySet()) {
                int level = levelKey.intValue();
                if (level != this.keepZoom) {
                    for (Long tileKey : this.owner.tagCache.get(Integer.valueOf(level)).keySet()) {
                        long tile = tileKey.longValue();
                        if (this.owner.tagCache.get(Integer.valueOf(level)).get(tile) != null) {
                            MapView.TagBatch batch = this.owner.tagCache.get(Integer.valueOf(level)).get(tile);
                            // Only tasks whose state is below 3 are cancelled; finished tasks are
                            // left as they are. The batch is also marked as not downloading.
                            if (!(batch.task == null || batch.task.state >= 3)) {
                                batch.task.cancelled = true;
                                batch.task.batch.downloading = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
