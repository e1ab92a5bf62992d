package chain;

/** A request handed to a Chain.Resolver. */
public final class Request {
}
