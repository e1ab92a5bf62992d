package app.api.call;

import androidx.annotation.RecentlyNonNull;

/**
 * The key argument is accepted but not stored here.
 */
public abstract class ListenerRegistration<A, L> {
    public ListenerRegistration(@RecentlyNonNull ListenerSlot.Key<L> key) {

    }
}
