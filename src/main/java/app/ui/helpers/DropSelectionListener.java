/*
 * Connects a DropDownList to an InputDropListView. A chosen item is matched by label against the
 * view's data adapter and applied as the selection, and dismissal clears the view's dialog-showing
 * flag.
 */
package app.ui.helpers;

import app.cyrolor.com.UI.InputDropListView;

import id.Assertions;

public final class DropSelectionListener implements DropDownList.SelectionListener {

    public final InputDropListView dropView;

    public DropSelectionListener(InputDropListView view) {
        this.dropView = view;
    }

    @Override
    public void onItemSelected(DropDownList.DropItem dropItem) {
        InputDropListView.DataAdapter dataAdapter = dropView.getDataAdapter();
        Assertions.checkNotNull(dataAdapter);
        String[] labels2 = dataAdapter.getLabels2();
        InputDropListView.DataAdapter dataAdapter2 = dropView.getDataAdapter();
        Assertions.checkNotNull(dataAdapter2);
        String[] values2 = dataAdapter2.getValues2();
        int length = labels2.length;
        // Linear search where the first equal label wins; with no match nothing is selected. The
        // same index is used in labels2 and values2, so the two arrays must line up.
        for (int index = 0; index < length; index++) {
            if (Assertions.areEqual(dropItem.label, labels2[index])) {
                dropView.selectValue(labels2, values2, index);
                return;
            }
        }
    }

    @Override
    public void onDismiss() {
        dropView.setShowingDialog(false);
    }
}
