package app.api.call;

/**
 * Defers ClientConnection.reportFailure with a fixed error code to whatever executor runs this.
 */
public final class ReportFailureRunnable implements Runnable {
    public final int errorCode;
    public final ApiManager.ClientConnection apiCall;

    public ReportFailureRunnable(ApiManager.ClientConnection apiCall, int errorCode) {
        this.apiCall = apiCall;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.apiCall.reportFailure(errorCode);
    }
}
