package app.registry;

import encoding.Serializer;

import java.util.ArrayList;

public final class EntryList {
    public final ArrayList entries = new ArrayList();

    /**
     * Pairs a class with the serializer typed to the same T.
     */
    public static final class TypedEntry<T> {
        public final Class<T> clazz;
        public final Serializer<T> serializer;

        public TypedEntry(Class<T> cls, Serializer<T> serializer) {
            this.clazz = cls;
            this.serializer = serializer;
        }
    }
}
