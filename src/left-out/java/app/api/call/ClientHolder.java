/*
 * Immutable holder for a single ClientConnection reference.
 */
package app.api.call;

public final class ClientHolder {
    public final ApiManager.ClientConnection client;

    public ClientHolder(ApiManager.ClientConnection client) {
        this.client = client;
    }
}
