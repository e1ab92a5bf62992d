/*
 * Keeps a static slot for a shared instance and a dedicated lock object.
 */
package app.geo;

public final class SingletonHolder {
    public static SingletonHolder instance;
    public static final LockObject lock = new LockObject();

    public static final class LockObject {
    }
}
