/*
 * Task call of type 4 that undoes a registration stored under its key in the connection's
 * listeners map. Features and auto-resolve are read from the stored pair, giving null and false
 * when nothing is registered under the key. execute removes the pair and, when one is found,
 * invokes its unregisterCall with the client and the Boolean task source. With no pair it
 * completes the source with false instead, and track does nothing.
 */
package app.api.call;

public final class UnregisterTask extends TaskCall<Boolean> {
    public final ListenerSlot.Key<?> key;

    public UnregisterTask(ListenerSlot.Key<?> key, r6.j_2<Boolean> taskCompletionSource) {
        super(4, taskCompletionSource);
        this.key = key;
    }

    @Override
    public final d5.d[] getFeatures(ApiManager.ClientConnection<?> connection) {
        RegistrationPair pair = (RegistrationPair) connection.listeners.get(this.key);
        return pair == null ? null : pair.register.features;
    }

    @Override
    public final boolean shouldAutoResolve(ApiManager.ClientConnection<?> connection) {
        RegistrationPair pair = (RegistrationPair) connection.listeners.get(this.key);
        return pair != null && pair.register.autoResolve;
    }

    @Override
    public final void execute(ApiManager.ClientConnection<?> connection) {
        // remove both reads and deletes, so a second UnregisterTask for the same key finds nothing
        // and completes with false.
        RegistrationPair pair = (RegistrationPair) connection.listeners.remove(this.key);
        if (pair != null) {
            ListenerRegistration unregister = pair.unregister;
            ((ListenerRegistrationImpl) unregister).builder.unregisterCall.invoke(connection.client, this.taskSource);
            ListenerSlot slot = pair.register.holder;
            // With the slot's key cleared, a later RegisterTask on this slot stores nothing in the
            // listeners map.
            slot.listener = null;
            slot.key = null;
            return;
        }
        this.taskSource.c(Boolean.valueOf(false));
    }

    @Override
    public final void track(CommandHost host, boolean success) {
    }
}
