package cache;

import common.NumberFormatter;

import java.security.MessageDigest;

import keys.CacheKey;

import objectpool.FactoryPools;
import objectpool.StateVerifier;

import util.Hex;
import util.LruCache;

public final class CacheKeyGenerator {
    /**
     * Caches up to 1000 computed keys so the digest is not recomputed each time.
     */
    public final LruCache<CacheKey, String> memoryCache = new LruCache<CacheKey, String>(1000);
    public final FactoryPools.ObjectPool digestPool = FactoryPools.create(10, new DigestFactoryCreator());


    /**
     * Each lock is held only around cache access, so the digest is computed unlocked. Two threads
     * may hash the same key at once, but both get the same string. A hit is put back too, which
     * keeps its entry fresh.
     */
    public String toSafeKey(CacheKey key) {
        String safeKey;
        synchronized (memoryCache) {
            safeKey = memoryCache.get(key);
        }
        if (safeKey == null) {
            safeKey = calculateHexStringDigest(key);
        }
        synchronized (memoryCache) {
            memoryCache.put(key, safeKey);
        }
        return safeKey;
    }



    private String calculateHexStringDigest(CacheKey key) {
        Object pooled = digestPool.acquire();
        NumberFormatter.checkNotNull(pooled);
        DigestFactory digestFactory = (DigestFactory) pooled;
        try {
            MessageDigest messageDigest = digestFactory.messageDigest;
            key.updateDigest(messageDigest);
            // digest() also resets the digest, so the pooled instance can be reused as is.
            byte[] digestBytes = messageDigest.digest();
            // Hex-encodes the digest into the shared buffer.
            char[] hexBuffer = Hex.BUFFER;
            // The buffer is shared by all callers and must stay locked until the String has copied
            // it.
            synchronized (hexBuffer) {
                for (int i = 0; i < digestBytes.length; i++) {
                    // Masking turns a signed byte into 0..255: -1 becomes 255, which gives indexes
                    // 15 and 15.
                    int value = digestBytes[i] & 0xff;
                    int position = i * 2;
                    char[] hexChars = Hex.CHARS;
                    hexBuffer[position] = hexChars[value >>> 4];
                    hexBuffer[position + 1] = hexChars[value & 0xf];
                }
                // The whole buffer becomes the key, so its length must be exactly twice the digest
                // length.
                return new String(hexBuffer);
            }
        } finally {
            // Always returned to the pool, even when hashing throws.
            digestPool.release(digestFactory);
        }
    }

    public static final class DigestFactory implements FactoryPools.Poolable {
        public final StateVerifier.StateHolder arrayPool = new StateVerifier.StateHolder();
        public final MessageDigest messageDigest;

        public DigestFactory(MessageDigest messageDigest) {
            this.messageDigest = messageDigest;
        }

        @Override
        public final StateVerifier.StateHolder getStateHolder() {
            return arrayPool;
        }
    }
}
