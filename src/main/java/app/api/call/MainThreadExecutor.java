/*
 * Executor that posts each runnable to a Handler, so it runs on that handler's looper in posting
 * order. The no-argument constructor uses a handler on the main looper and sets mode 1, while the
 * other uses the given handler and sets mode 0. Both modes post the same way.
 */
package app.api.call;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final int mode;
    public final Handler handler;

    public MainThreadExecutor() {
        this.mode = 1;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public MainThreadExecutor(Handler handler) {
        this.mode = 0;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode){
            case 1:
                this.handler.post(runnable);
                break;
            default:
                this.handler.post(runnable);
                break;
        }

    }
}
