/*
 * A Hashtable of uploaded marker textures keyed by string, with a synchronized get for lookups.
 */
package cache;

import java.util.Hashtable;

import maps.TextureInfo;

/** Marker textures already uploaded, by icon URL, bitmap hash or resource id. */
public final class TextureCache {
    public final Hashtable<String, TextureInfo> entries;

    public TextureCache(int capacity) {
        // capacity only sets the initial size of the table; it grows as entries are added.
        entries = new Hashtable<>(capacity);
    }

    public synchronized TextureInfo get(String key) {
        return entries.get(key);
    }
}
