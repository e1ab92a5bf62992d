package cache;

import concurrent.DataWriter;

import java.io.File;

import keys.CacheKey;

/**
 * A cache that stores data on disk, looked up by key.
 */
public interface DiskCache {
    /**
     * Returns the file stored for this key.
     */
    File getFile(CacheKey key);


    /**
     * Fills the entry for this key through the writer.
     */
    void write(CacheKey key, DataWriter writer);

    interface Session {
    }

}
