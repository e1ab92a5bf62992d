package app.ref;

/**
 * Base interface for reference types.
 *
 * <p><strong>Type Parameters:</strong>
 *
 * <ul>
 *   <li>V - The type of the value.
 * </ul>
 */
public interface BaseReference<V> extends Observable<V> {}
