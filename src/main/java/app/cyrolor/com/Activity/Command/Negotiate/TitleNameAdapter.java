/*
 * Supplies labels and values for a drop list of person titles. refresh reads the title list and
 * rebuilds two arrays index for index, so position i holds one title's description as the label
 * and its name as the value. Until refresh runs, both arrays are empty.
 */
package app.cyrolor.com.Activity.Command.Negotiate;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimTitleName;

public final class TitleNameAdapter implements InputDropListView.DataAdapter {
   public String[] titleDescriptions;
   public String[] titleNames;

   public TitleNameAdapter() {
      // Empty arrays rather than null, so both getters can be read before the first refresh.
      this.titleDescriptions = new String[0];
      this.titleNames = new String[0];
   }

   @Override
   public final boolean canSelect(int position) {
      return true;
   }

   @Override
   public final String[] getLabels2() {
      return this.titleDescriptions;
   }

   @Override
   public final String[] getValues2() {
      return this.titleNames;
   }

   @Override
   public final void refresh() {
      EClaimTitleName.JSONData[] titleNameList = EClaimTitleName.Companion.instance().getTitleNameList();
      // A missing list becomes zero titles, which leaves both arrays empty.
      if (titleNameList == null) {
         titleNameList = new EClaimTitleName.JSONData[0];
      }

      int length = titleNameList.length;
      String[] descriptions = new String[length];

      for(int i = 0; i < length; ++i) {
         String titleDesc = titleNameList[i].getTITLEDESC();
         String description = titleDesc;
         // A null description becomes "", so the label array never holds null.
         if (titleDesc == null) {
            description = "";
         }

         descriptions[i] = description;
      }

      this.titleDescriptions = descriptions;
      length = titleNameList.length;
      String[] names = new String[length];

      for(int i = 0; i < length; ++i) {
         String titleName = titleNameList[i].getTITLENAME();
         String name = titleName;
         // A null name becomes "" for the same reason, keeping both arrays the same length and
         // null-free.
         if (titleName == null) {
            name = "";
         }

         names[i] = name;
      }

      this.titleNames = names;
   }
}
