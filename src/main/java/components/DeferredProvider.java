/*
 * Holder for a value supplied later.
 */
package components;

import app.boot.callbacks.MessagingComponent;

/** A value handed in once, later; until then it holds UNSET and the handler waiting for it. */
public final class DeferredProvider {
    /**
     * A private sentinel compared by identity, so even a null delegate counts as set.
     */
    public static final Object UNSET = new Object();
    public Object delegate = UNSET;
    public MessagingComponent handler;
}
