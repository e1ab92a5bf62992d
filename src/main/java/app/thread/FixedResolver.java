/*
 * Resolves every request to the same chain given at construction, after checking that the request
 * is non-null.
 */
package app.thread;

import chain.Chain;
import chain.Request;

import id.Assertions;

public final class FixedResolver implements Chain.Resolver {
    public final Chain delegate;

    public FixedResolver(Chain.Impl delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Chain resolve(Request it) {
        Assertions.checkParameterNotNull("it", it);
        return this.delegate;
    }
}
