/*
 * Stub whose a() always throws UnsupportedOperationException with a fixed message, for methods a
 * connectionless client must not call.
 */
package app.api.call;

public class ConnectionlessNotSupported extends e5.e_2 {

    public final String message;

    public ConnectionlessNotSupported() {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void a() {
        throw new UnsupportedOperationException(this.message);
    }
}
