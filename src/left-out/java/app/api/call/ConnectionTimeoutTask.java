/*
 * State task queued by ConnectionCallbacks after a dead binder; when run, it reports a suspension
 * with cause 1, which resets the manager.
 */
package app.api.call;

public final class ConnectionTimeoutTask extends StateTask {
    public final ConnectionCallbacks callbacks;

    public ConnectionTimeoutTask(ConnectionCallbacks callbacks, ConnectionState listener) {
        super(listener);
        this.callbacks = callbacks;
    }

    @Override
    public final void execute() {
        this.callbacks.onConnectionSuspended(1);
    }
}
