/*
 * A namespace for the ListLoadedCallback interface; the private constructor keeps it from being
 * instantiated.
 */
package loader;

import java.util.ArrayList;

/** Hands a loaded list to whoever asked for it. */
public final class ListLoader {
    private ListLoader() {
    }

    public interface ListLoadedCallback {
        void onListLoaded(ArrayList list);
    }
}
