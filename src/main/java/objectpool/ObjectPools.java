/*
 * Wraps an AndroidX synchronized pool so that acquire falls back to a Factory when the pool is
 * empty, and release runs a Resetter before handing the instance back. Objects implementing
 * Poolable have their StateHolder's released flag cleared on acquire and set on release. create
 * builds such a pool with a resetter that does nothing.
 */
package objectpool;

import android.util.Log;
import androidx.core.util.Pools;
import objectpool.PoolState.StateHolder;

public final class ObjectPools {
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object t) {
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> ObjectPool<T> create(int maxPoolSize, Factory<T> factory) {
        // The unchecked cast works because the shared no-op resetter never reads its argument.
        return new ObjectPool<>(new Pools.SynchronizedPool<T>(maxPoolSize), factory, (Resetter<T>) noOpResetter);
    }

    public static final class ObjectPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pools.Pool<T> pool;

        public ObjectPool(Pools.SynchronizedPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // Null means the pool was empty; a new object is created and logged only when verbose
            // logging is enabled for the tag.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateHolder().released = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateHolder().released = true;
            }
            resetter.reset(instance);
            // The instance is marked and reset even when the pool is full, in which case release
            // returns false and the object is not kept.
            return pool.release(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateHolder getStateHolder();
    }

    public interface Resetter<T> {
        void reset(T t);
    }
}
