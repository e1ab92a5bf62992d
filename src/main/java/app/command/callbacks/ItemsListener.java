/*
 * Callback interface that receives a list of items of any element type.
 */
package app.command.callbacks;

import java.util.ArrayList;

public interface ItemsListener {
    void onItems(ArrayList<?> items);
}
