/*
 * An object-pool factory that creates each pooled CacheKeyGenerator.DigestFactory with a new
 * SHA-256 MessageDigest.
 */
package cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import objectpool.ObjectPools;

/** Makes the pooled SHA-256 digests of CacheKeyGenerator. */
public final class DigestFactoryCreator implements ObjectPools.Factory<CacheKeyGenerator.DigestFactory> {
    @Override
    public CacheKeyGenerator.DigestFactory create() {
        try {
            return new CacheKeyGenerator.DigestFactory(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, and wrapping the checked exception keeps
            // create free of a throws clause.
            throw new RuntimeException(e);
        }
    }
}
