package app.values;

/** A source of a value of type V. */
public interface ValueSource<V> {
}
