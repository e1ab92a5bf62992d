/*
 * Abstract base typed by client and listener; the constructor takes a listener key but keeps
 * nothing from it.
 */
package app.api.call;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.internal.ListenerHolder;

public abstract class ListenerRegistration<A, L> {
    public ListenerRegistration(@RecentlyNonNull ListenerHolder.ListenerKey<L> key) {

    }
}
