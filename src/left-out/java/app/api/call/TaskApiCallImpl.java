/*
 * Runs a built task call against a connected client and completes its task source with the result
 * or an error. run invokes the builder's call with the client and the source. A dead binder
 * propagates, other remote exceptions become a Status through CallRunner.toStatus and fail, and
 * runtime exceptions fail the source directly. track records the source in host.tasks and attaches
 * an s3.c_2 listener to its task.
 */
package app.api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class TaskApiCallImpl<ResultT> extends FeatureCallRunner {
    public final y7.a_2 executor;
    public final TaskApiCall<Object, ResultT> apiCall;
    public final r6.j_2<ResultT> taskSource;

    public TaskApiCallImpl(int type, BuiltTaskApiCall call, r6.j_2 taskCompletionSource, y7.a_2 executor) {
        super(type);
        this.taskSource = taskCompletionSource;
        this.apiCall = call;
        this.executor = executor;
        // A type 2 call that auto-resolves is refused while it is being built, with a message
        // naming these best-effort writes.
        if (type == 2 && call.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean shouldAutoResolve(ApiManager.ClientConnection<?> connection) {
        return this.apiCall.autoResolve;
    }

    @Override
    public final d5.d[] getFeatures(ApiManager.ClientConnection<?> connection) {
        return this.apiCall.features;
    }

    @Override
    public final void track(CommandHost host, boolean success) {
        r6.j_2 taskCompletionSource = this.taskSource;
        host.tasks.put(taskCompletionSource, Boolean.valueOf(success));
        taskCompletionSource.a.d(new s3.c_2(host, taskCompletionSource, 3));
    }

    @Override
    public final void run(ApiManager.ClientConnection<?> connection) throws DeadObjectException {
        try {
            TaskApiCall<Object, ResultT> call = this.apiCall;
            e5.a_2.e_2 client = connection.client;
            r6.j_2 taskCompletionSource = this.taskSource;
            ((BuiltTaskApiCall) call).builder.call.invoke(client, taskCompletionSource);
        } catch (DeadObjectException e) {
            // Unlike ApiCallRunner, the dead binder is rethrown without reporting a failure to the
            // task source first.
            throw e;
        } catch (RemoteException e2) {
            fail(CallRunner.toStatus(e2));
        } catch (RuntimeException e3) {
            onException(e3);
        }
    }

    @Override
    public final void fail(Status status) {
        r6.j_2 taskCompletionSource = this.taskSource;
        Exception error;
        // A Status with its r field set becomes an e5.h, any other an e5.b_2; in both cases the
        // task source fails through b.
        if (status.r != null) {
            error = new e5.h(status);
        } else {
            error = new e5.b_2(status);
        }

        taskCompletionSource.b(error);
    }

    @Override
    public final void onException(RuntimeException runtimeException) {
        this.taskSource.b(runtimeException);
    }
}
