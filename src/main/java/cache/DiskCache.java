package cache;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * A cache that stores data on disk, looked up by key.
 */
public interface DiskCache {
    /**
     * Returns the file stored for this key.
     */
    File getFile(Key key);


    /**
     * Fills the entry for this key through the writer.
     */
    void write(Key key, com.bumptech.glide.load.engine.cache.DiskCache.Writer writer);

    interface Session {
    }

}
