/*
 * Task call of type 3 that registers a listener and completes a Void task source. execute invokes
 * the builder's registerCall with the connection's client and the task source. When the listener
 * slot has a key, it then stores the pair in the connection's listeners map under that key, which
 * is where UnregisterTask looks it up. Features and auto-resolve come from the register method,
 * and track does nothing.
 */
package app.api.call;

public final class RegisterTask extends TaskCall<Void> {
    public final RegistrationPair holder;

    public RegisterTask(RegistrationPair holder, r6.j_2<Void> taskCompletionSource) {
        super(3, taskCompletionSource);
        this.holder = holder;
    }

    @Override
    public final d5.d[] getFeatures(ApiManager.ClientConnection<?> connection) {
        return this.holder.register.features;
    }

    @Override
    public final boolean shouldAutoResolve(ApiManager.ClientConnection<?> connection) {
        return this.holder.register.autoResolve;
    }

    @Override
    public final void execute(ApiManager.ClientConnection<?> connection) {
        RegisterMethod method = this.holder.register;
        ((RegisterMethodImpl) method).builder.registerCall.invoke(connection.client, this.taskSource);
        ListenerSlot.Key key = this.holder.register.holder.key;
        // Without a key the pair is not stored, so no UnregisterTask can find this registration.
        if (key != null) {
            connection.listeners.put(key, this.holder);
        }
    }

    @Override
    public final void track(CommandHost host, boolean success) {
    }
}
