/*
 * Identity checks against the two views held by viewState decide which controller call a click
 * makes.
 */
package app.ui;

import android.view.View;

import view.ViewState;

/**
 * Routes clicks on the folder view to the list controller.
 */
public final class FolderClickListener implements View.OnClickListener {
    public final ListController controller;
    public final ViewState viewState;

    public FolderClickListener(ListController controller, ViewState viewState) {
        this.controller = controller;
        this.viewState = viewState;
    }

    @Override
    public final void onClick(View view) {
        // The complete view is tested first, so it wins if both getters return the same view. Any
        // other view shows page 0 with the flag set to false.
        if (view == viewState.getCanClickToCompleteView()) {
            controller.onCompleteClicked();
        } else if (view == viewState.getCanClickToToggleFolderListView()) {
            controller.toggleFolderList();
        } else {
            controller.showPage(0, false);
        }
    }
}
