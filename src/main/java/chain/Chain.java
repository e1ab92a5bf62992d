/*
 * Declares a chain type and a resolver that maps a Request to one.
 */
package chain;

/** A chain that a Resolver picks for a Request. */
public interface Chain {

    /** Picks the chain that handles a request. */
    interface Resolver {
        Chain resolve(Request request);
    }

    /** A plain chain. */
    final class Impl implements Chain {
    }
}
