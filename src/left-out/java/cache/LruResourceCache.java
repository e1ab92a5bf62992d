/*
 * Keeps resources in a size-bounded LRU cache keyed by CacheKey, weighing each entry by its own
 * reported size; an evicted non-null resource goes to the recycler of the listener, cast to
 * ResourceEngine, when a listener is set.
 */
package cache;

import concurrent.Resource;
import concurrent.ResourceEngine;

import keys.CacheKey;

import util.LruCache;

/**
 * A fixed size in-memory LRU cache of resources; evicted resources are passed on for recycling.
 */
public final class LruResourceCache extends LruCache<CacheKey, Resource> implements MemoryCache {
    public MemoryCache.ResourceRemovedListener listener;

    public LruResourceCache(long size) {
        super(size);
    }

    @Override
    public final int getSize(Resource item) {
        // A null entry still weighs one unit.
        if (item == null) {
            return 1;
        }
        return item.getSize();
    }

    @Override
    public final void onItemEvicted(CacheKey key, Resource item) {
        if (listener != null && item != null) {
            ((ResourceEngine) listener).resourceRecycler.recycle(item, true);
        }
    }

}
