package app.ref;

import app.values.ValueSource;

/**
 * A {@link BaseReference} that has a backing value that it dereferences to.
 *
 * <p><strong>Type Parameters:</strong>
 *
 * <ul>
 *   <li>V - The type of the value.
 * </ul>
 */
public interface ValueReference<V> extends BaseReference<V>, ValueSource<V> {
  /** A read-only reference to a {@link ValueReference} instance. */
  interface ReadOnlyReference<V> extends Observable, ValueSource<V> {}

  /** Returns the current value held by this reference. */
  V get();

  /** Returns a read-only reference to this {@link ValueReference}. */
  ReadOnlyReference<V> getReadOnly();
}
