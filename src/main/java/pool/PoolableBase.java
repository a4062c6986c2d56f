package pool;

/**
 * Tracks whether a pooled object has already been released.
 */
public abstract class PoolableBase {
    public static final class ReleaseTracker extends PoolableBase {
        /**
         * Volatile, so a release on one thread is seen by checks on another.
         */
        public volatile boolean released;

        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
