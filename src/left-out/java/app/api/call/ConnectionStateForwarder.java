/*
 * Forwards background-state changes to the ApiManager's handler as message 1 carrying the boolean,
 * so they are handled on that handler's thread.
 */
package app.api.call;

import android.os.Handler;

public final class ConnectionStateForwarder implements BackgroundMonitor.Listener {
    public final ApiManager service;

    public ConnectionStateForwarder(ApiManager connectableService) {
        this.service = connectableService;
    }

    @Override
    public final void onStateChanged(boolean state) {
        Handler handler = this.service.handler;
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(state)));
    }
}
