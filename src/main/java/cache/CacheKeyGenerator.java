/*
 * Turns a Glide Key into the hex string of its message digest, keeping up to 1000 results in a
 * memory LRU cache so that repeated keys skip hashing. Digests come from a pool created with size
 * 10 of DigestFactory holders, each wrapping one MessageDigest; one is acquired per computation
 * and released in a finally block. The memory cache is locked only around the get and the put, so
 * two threads can hash the same key at the same time.
 */
package cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import objectpool.ObjectPools;
import objectpool.PoolState;

import util.Hex;

public final class CacheKeyGenerator {
    public final LruCache<Key, String> memoryCache = new LruCache<Key, String>(1000);
    public final ObjectPools.ObjectPool digestPool = ObjectPools.create(10, new DigestFactoryCreator());


    public String toSafeKey(Key key) {
        String safeKey;
        synchronized (memoryCache) {
            safeKey = memoryCache.get(key);
        }
        if (safeKey == null) {
            safeKey = calculateHexStringDigest(key);
        }
        // The put also runs after a hit, storing the same value again.
        synchronized (memoryCache) {
            memoryCache.put(key, safeKey);
        }
        return safeKey;
    }



    private String calculateHexStringDigest(Key key) {
        Object pooled = digestPool.acquire();
        Preconditions.checkNotNull(pooled);
        DigestFactory digestFactory = (DigestFactory) pooled;
        try {
            MessageDigest messageDigest = digestFactory.messageDigest;
            // The key writes its own bytes into the digest, and digest() returns the hash and
            // resets the MessageDigest, so the pooled instance starts clean for the next key.
            key.updateDiskCacheKey(messageDigest);
            byte[] digestBytes = messageDigest.digest();
            // Hex-encodes the digest into the shared buffer.
            char[] hexBuffer = Hex.BUFFER;
            // Hex.BUFFER is shared by every caller, so it stays locked while it is filled and
            // copied into the String; each byte fills two chars, e.g. byte 0xAB (171) gives
            // CHARS[10] then CHARS[11].
            synchronized (hexBuffer) {
                for (int i = 0; i < digestBytes.length; i++) {
                    // Masking with 0xff turns the signed byte into 0 to 255, so both indexes into
                    // CHARS fall in 0 to 15.
                    int value = digestBytes[i] & 0xff;
                    int position = i * 2;
                    char[] hexChars = Hex.CHARS;
                    hexBuffer[position] = hexChars[value >>> 4];
                    hexBuffer[position + 1] = hexChars[value & 0xf];
                }
                return new String(hexBuffer);
            }
        } finally {
            // Runs even when updateDiskCacheKey throws, so the factory always goes back to the
            // pool.
            digestPool.release(digestFactory);
        }
    }

    /**
     * Pool entry that pairs one MessageDigest with the state holder the pool reads through
     * getStateHolder.
     */
    public static final class DigestFactory implements ObjectPools.Poolable {
        public final PoolState.StateHolder arrayPool = new PoolState.StateHolder();
        public final MessageDigest messageDigest;

        public DigestFactory(MessageDigest messageDigest) {
            this.messageDigest = messageDigest;
        }

        @Override
        public final PoolState.StateHolder getStateHolder() {
            return arrayPool;
        }
    }
}
