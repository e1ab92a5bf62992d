/*
 * A namespace for StateHolder, which cannot be instantiated; the single released flag starts
 * false.
 */
package objectpool;

/** Whether a pooled object is back in its pool. */
public final class PoolState {
    private PoolState() {
    }

    /** Set by ObjectPools on release and cleared on acquire. */
    public static final class StateHolder {
        public boolean released;
    }
}
