/*
 * Two getters, each returning one view of the picker's title bar.
 */
package view;

import android.view.View;

/** The picker's title bar: the views that finish the pick and open the folder list. */
public interface ViewState {
    View getCanClickToCompleteView();

    View getCanClickToToggleFolderListView();
}
