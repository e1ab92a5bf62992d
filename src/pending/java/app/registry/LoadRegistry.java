package app.registry;

import app.concurrent.DecodePath;
import app.concurrent.LoadPath;

import collection.ArrayMap;
import collection.DateFormatter;

import keys.ModelKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadRegistry {
    /**
     * Built once in the static block and shared: all types are Object, with one decode path over
     * an empty list.
     */
    public static final LoadPath<?, ?, ?> EMPTY;
    public final ArrayMap<ModelKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    /**
     * Atomic so the pending key can be swapped without locking the cache.
     */
    public final AtomicReference<ModelKey> pendingKey = new AtomicReference<>();

    static {
        List emptyList = Collections.emptyList();
        DateFormatter formatter = new DateFormatter();
        DecodePath decodePath = new DecodePath(Object.class, Object.class, Object.class, emptyList, formatter, null);
        EMPTY = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(decodePath), null);
    }
}
