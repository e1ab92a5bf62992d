/*
 * Handles a pick from a list of plate numbers on the car screen, where datas and provinces are
 * parallel arrays indexed by the clicked position. The plate number fills the plate field, and a
 * known province is selected in the province list along with the Thai country code.
 */
package app.command.callbacks;

import android.content.DialogInterface;

import app.cyrolor.com.Activity.Command.CMDCarActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.EAccCar;
import id.Assertions;
import app.cyrolor.com.R;

public final class PlateProvinceClickListener implements DialogInterface.OnClickListener {
   public final CMDCarActivity activity;
   public final String[] datas;
   public final String[] provinces;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CMDCarActivity activity = this.activity;
      String[] datas = this.datas;
      String[] provinces = this.provinces;
      EAccCar carData = CMDCarActivity.carsData;
      Assertions.checkParameter("this$0", activity);
      Assertions.checkParameter("$datas", datas);
      Assertions.checkParameter("$provinces", provinces);
      InputTextView plateInput = activity.inputPlateNumber;
      if (plateInput == null) {
         Assertions.missing("inputPlateNumber");
         throw null;
      } else {
         // which must be a valid index in both arrays, and String.valueOf turns a null entry into
         // the text "null".
         plateInput.setText(String.valueOf(datas[which]));
         // A null province leaves the province and country lists as they are.
         if (provinces[which] != null) {
            InputDropListView dropList = activity.provinceDropList;
            if (dropList == null) {
               Assertions.missing("provinceDropList");
               throw null;
            }

            String[] found = dropList.getLabels();
            String[] labels = found;
            if (found == null) {
               // A drop-down with no labels gives an empty array, so nothing matches.
               labels = new String[0];
            }

            int length = labels.length;
            int index = 0;

            // Select the matching province and set the country to Thailand
            for(int position = 0; index < length; ++index) {
               // position advances with index, so it equals the matched label's index. For
               // example, labels ["A", "B", "C"] and province "B" call selectIndex(1). The loop
               // does not stop at a match, so each equal label calls selectIndex again.
               if (Assertions.equal(labels[index], provinces[which])) {
                  dropList = activity.provinceDropList;
                  if (dropList == null) {
                     Assertions.missing("provinceDropList");
                     throw null;
                  }

                  dropList.selectIndex(position);
                  dropList = activity.countryDropList;
                  if (dropList == null) {
                     Assertions.missing("countryDropList");
                     throw null;
                  }

                  dropList.showMessage(activity.getString(R.string.countrycode_thai));
               }

               ++position;
            }
         }

      }
   }

   public PlateProvinceClickListener(CMDCarActivity activity, String[] datas, String[] provinces) {
      this.activity = activity;
      this.datas = datas;
      this.provinces = provinces;
   }
}
