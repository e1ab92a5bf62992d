/*
 * Connection state for a manager that already has its clients: connect, begin, onConnected and
 * onConnectionFailed do nothing. Suspension and disconnect both reset the manager with null, and
 * disconnect reports true. execute records the call in the client's pending set, attaches that
 * set's callback, finds the client by the call's key and runs or fails the call. A dead binder
 * while running queues a ConnectionTimeoutTask, which later reports a suspension with cause 1.
 */
package app.api.call;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class ConnectionCallbacks implements ConnectionState {
    public final StateManager manager;

    public ConnectionCallbacks(StateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.manager.reset(null);
        this.manager.listener.onSuspended(cause);
    }

    @Override
    public final void begin() {
    }

    @Override
    public final boolean disconnect() {
        this.manager.reset(null);
        return true;
    }

    @Override
    public final void connect() {
    }

    @Override
    public final void onConnectionFailed(d5.b_2 result, e5.a_2<?> api, boolean success) {
    }

    @Override
    public final <A, T extends com.google.android.gms.common.api.internal.a_2<? extends e5.i_2, A>> T execute(T t) {
        try {
            PendingCalls pendingCalls = this.manager.client.pendingCalls;
            // The call is added to the pending set and given its callback before it runs, so it is
            // tracked even when it fails at once.
            pendingCalls.calls.add(t);
            t.e.set(pendingCalls.callback);
            ClientImpl clientImpl = this.manager.client;
            e5.a_2.f_2 key = t.k;
            e5.a_2.e_2 client = clientImpl.clients.get(key);
            h5.l_2.j(client, "Appropriate Api was not requested.");
            // A client for which a() is false, and whose key is in failedConnections, gets the
            // call failed with Status 17 without running it.
            if (!client.a() && this.manager.failedConnections.containsKey(t.k)) {
                t.k(new Status(17, null));
            } else {
                try {
                    t.j(client);
                } catch (DeadObjectException e) {
                    t.k(new Status(8, null, e.getLocalizedMessage()));
                    throw e;
                } catch (RemoteException e2) {
                    t.k(new Status(8, null, e2.getLocalizedMessage()));
                }
            }
        } catch (DeadObjectException e3) {
            // Reached from the rethrow above; the call has already been given a Status 8 failure,
            // and it is still returned.
            this.manager.enqueue(new ConnectionTimeoutTask(this, this));
        }

        return t;
    }
}
