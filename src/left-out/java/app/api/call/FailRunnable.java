/*
 * Runnable that calls fail on the ClientConnection with the stored connection result and a null
 * second argument, so the failure can be posted elsewhere.
 */
package app.api.call;

public final class FailRunnable implements Runnable {
    public final d5.b_2 connectionResult;
    public final ApiManager.ClientConnection apiCall;

    public FailRunnable(ApiManager.ClientConnection apiCall, d5.b_2 connectionResult) {
        this.apiCall = apiCall;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void run() {
        this.apiCall.fail(this.connectionResult, null);
    }
}
