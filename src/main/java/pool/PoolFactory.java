package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/**
 * Creates pools that use a {@link Factory} to produce new instances when they are empty.
 */
public final class PoolFactory {
    private static final String TAG = "FactoryPools";

    /**
     * Builds a synchronized pool that keeps at most maxPoolSize idle instances and resets nothing
     * on release. The unchecked cast holds because the no-op resetter never reads its argument.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> FactoryPool<T> createPool(int maxPoolSize, @NonNull final Factory<T> factory) {
        return new FactoryPool<>(new Pools.SynchronizedPool<T>(maxPoolSize), factory,
                (Resetter<T>) NO_OP_RESETTER);
    }

    /**
     * Used to create new instances of pooled items when the pool is empty.
     *
     * @param <T> The type of item that will be stored in the pool.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of {@link T}.
         */
        T create();
    }

    /**
     * A pool wrapper that allows any pool implementation to be used with a Resetter.
     *
     * @param <T> The type of item that will be stored in the pool.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        @NonNull
        public final Factory<T> factory;
        @NonNull
        public final Resetter<T> resetter;
        @NonNull
        public final Pools.Pool<T> pool;

        /**
         * The backing pool must be a synchronized pool, so acquire and release may be called from
         * several threads.
         */
        public FactoryPool(@NonNull Pools.SynchronizedPool<T> pool, @NonNull Factory<T> factory,
                           @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null result means the pool is empty, so a fresh instance comes from the factory
            // instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Clearing the flag lets the new holder use the item without throwIfReleased failing.
            if (result instanceof Poolable) {
                ((Poolable) result).getTracker().released = false;
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set before resetting, so throwIfReleased on this instance fails until it
            // is acquired again.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getTracker().released = true;
            }
            resetter.release(instance);
            // Returns false when the pool is already full; the instance is then not kept.
            return pool.release(instance);
        }
    }

    /**
     * An interface that can be used to reset objects before they are re-added to a pool.
     *
     * @param <T> The type of object that can be reset.
     */
    public interface Resetter<T> {
        /**
         * Resets the given object before it is re-added to a pool.
         */
        void release(@NonNull T data);
    }

    /**
     * An interface to allow classes to report whether or not they have been incorrectly released twice.
     */
    public interface Poolable {
        @NonNull
        PoolableBase.ReleaseTracker getTracker();
    }

    /**
     * A resetter that leaves objects unchanged.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void release(@NonNull Object data) {
            // Do nothing.
        }
    };
}
