/*
 * Keeps a list of entries, each pairing a class with the Glide Encoder used for values of that
 * class.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;

public final class EntryList {
    public final ArrayList entries = new ArrayList();

    public static final class TypedEntry<T> {
        public final Class<T> clazz;
        public final Encoder<T> serializer;

        public TypedEntry(Class<T> cls, Encoder<T> serializer) {
            this.clazz = cls;
            this.serializer = serializer;
        }
    }
}
