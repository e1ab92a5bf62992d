/*
 * Processes messages on the looper it was built with on behalf of a StateManager. Message 1
 * carries a StateTask that runs under the manager's lock, and message 2 carries a RuntimeException
 * that is rethrown on this thread. Any other id is logged and ignored.
 */
package app.api.call;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class CallbackHandler extends t5.e_2 {
    public final StateManager manager;

    public CallbackHandler(StateManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                StateTask obj = (StateTask) message.obj;
                StateManager connection = this.manager;
                connection.lock.lock();
                try {
                    // Only run the task while the manager is still in the state it was queued for
                    if (connection.state == obj.state) {
                        obj.execute();
                    }
                } finally {
                    connection.lock.unlock();
                }
                break;
            case 2:
                // Rethrowing inside handleMessage raises the exception on the looper thread
                // instead of the thread that sent it.
                throw ((RuntimeException) message.obj);
            default:
                int what = message.what;
                // 31 fits "Unknown message id: " (20 chars) plus the 11 characters of the longest
                // int, -2147483648.
                StringBuilder stringBuilder = new StringBuilder(31);
                stringBuilder.append("Unknown message id: ");
                stringBuilder.append(what);
                Log.w("GACStateManager", stringBuilder.toString());
                break;
        }
    }
}
