/*
 * Runnable that disconnects the given ClientConnection when run, so the disconnect can be posted
 * elsewhere.
 */
package app.api.call;

public final class DisconnectRunnable implements Runnable {
    public final ApiManager.ClientConnection apiCall;

    public DisconnectRunnable(ApiManager.ClientConnection apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public final void run() {
        this.apiCall.disconnect();
    }
}
