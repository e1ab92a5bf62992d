/*
 * Caches Glide load paths by multi-class key and defines one shared empty load path.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadRegistry {
    /**
     * EMPTY uses Object for every type and has a single decode path with no decoders and a unit
     * transcoder.
     */
    public static final LoadPath<?, ?, ?> EMPTY;
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    /**
     * Holds one key that can be set and read from any thread without a lock.
     */
    public final AtomicReference<MultiClassKey> pendingKey = new AtomicReference<>();

    static {
        List emptyList = Collections.emptyList();
        UnitTranscoder formatter = new UnitTranscoder();
        DecodePath decodePath = new DecodePath(Object.class, Object.class, Object.class, emptyList, formatter, null);
        EMPTY = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(decodePath), null);
    }
}
