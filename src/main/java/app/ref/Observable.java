package app.ref;

/** Something whose value of type V can be watched. */
public interface Observable<V> {
}
