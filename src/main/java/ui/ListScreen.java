/*
 * A screen that receives a loaded list whose elements are untyped.
 */
package ui;

import java.util.ArrayList;

/** A screen that shows a loaded list. */
public interface ListScreen {
    void showList(ArrayList list);
}
