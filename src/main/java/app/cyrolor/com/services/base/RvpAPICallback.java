/*
 * Receives raw service results: one method for completed calls, one for failures.
 */
package app.cyrolor.com.services.base;

public interface RvpAPICallback {
    void onResponse(RvpAPIResult response);
    void onFailure(Throwable tr, RvpAPIResult response);
}
