/*
 * Wraps one pending API call so a command host can run it against a connected client, track its
 * completion and push failures into it. run hands the connection's client to the call's j method.
 * A remote failure is reported to the call through k as a Status with code 8, and a dead binder is
 * also rethrown to the caller. Runtime exceptions go through onException, and track records the
 * call in the host and attaches a completion listener.
 */
package app.api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public final class ApiCallRunner<A extends com.google.android.gms.common.api.internal.a_2<? extends e5.i_2, Object>> extends CallRunner {
    public final A apiCall;

    public ApiCallRunner(int type, A apiCall) {
        super(type);
        this.apiCall = apiCall;
    }

    @Override
    public final void track(CommandHost host, boolean success) {
        // The call is recorded with its success flag before any listener is attached.
        host.calls.put(this.apiCall, Boolean.valueOf(success));
        CallCompletionListener listener = new CallCompletionListener(host, this.apiCall);
        A call = this.apiCall;
        // The check of e() and the add to d_4 happen under the call's own lock, so they act as one
        // step against other code holding that lock; when e() is already true the listener fires
        // at once instead of being queued.
        synchronized (call.a) {
            if (call.e()) {
                listener.a();
            } else {
                call.d_4.add(listener);
            }
        }

    }

    @Override
    public final void run(ApiManager.ClientConnection<?> connection) throws DeadObjectException {
        try {
            A call = this.apiCall;
            e5.a_2.e_2 client = connection.client;
            try {
                call.j(client);
            } catch (DeadObjectException e) {
                call.k(new Status(8, null, e.getLocalizedMessage()));
                // DeadObjectException extends RemoteException, so it must be caught first; it is
                // reported to the call like any remote failure and then still propagates.
                throw e;
            } catch (RemoteException e) {
                call.k(new Status(8, null, e.getLocalizedMessage()));
            }
        } catch (RuntimeException e) {
            // Runtime exceptions from j, or from k while reporting a remote failure, end up here.
            onException(e);
        }

    }

    @Override
    public final void fail(Status status) {
        try {
            this.apiCall.k(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void onException(RuntimeException runtimeException) {
        String simpleName = runtimeException.getClass().getSimpleName();
        String localizedMessage = runtimeException.getLocalizedMessage();
        // Capacity is the class name length plus 2 for ": " plus the message length, where a null
        // message counts as "null"; e.g. IllegalStateException (21 chars) with message "boom"
        // gives 21 + 2 + 4 = 27.
        StringBuilder stringBuilder = new StringBuilder((simpleName.length() + 2) + String.valueOf(localizedMessage).length());
        stringBuilder.append(simpleName);
        stringBuilder.append(": ");
        stringBuilder.append(localizedMessage);
        Status status = new Status(10, stringBuilder.toString());
        try {
            this.apiCall.k(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }

    }
}
