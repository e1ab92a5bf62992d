/*
 * Fixed drop-down source with four preset labels, where selection is always allowed and refresh
 * does nothing.
 */
package app.command.callbacks;

import app.cyrolor.com.UI.InputDropListView;

public final class ItemTypeDropListSource implements InputDropListView.DataAdapter {
   public String[] labels = new String[]{"ปภ", "สาขา", "call center", "คชสีห์"};
   public String[] values;

   @Override
   public final boolean canSelect(int index) {
      return true;
   }

   @Override
   public final String[] getLabels2() {
      return this.labels;
   }

   @Override
   public final String[] getValues2() {
      return this.values;
   }

   @Override
   public final void refresh() {
   }

   public ItemTypeDropListSource() {
      // labels double as the stored values
      String[] labels = this.labels;
      // values and labels refer to the same array, so changing an element of one changes the
      // other, though assigning a new array to labels does not.
      this.values = labels;
   }
}
