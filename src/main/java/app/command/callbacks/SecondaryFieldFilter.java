/*
 * Second validation callback of the same shape as InvalidFieldFilter. A FormValidator reports
 * views to onInvalidField, which adds a view to the caller's list when it is a Requirable whose
 * isValid returns false. Variants 0 to 4 and the default all apply this same test and differ only
 * in which screen class's static they read first, so the variant does not change which views are
 * collected.
 */
package app.command.callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.Activity.Command.CMDCarActivity;
import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.Activity.SyneRa.MapReportActivity;
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity;
import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.cyrolor.com.data.EAccCar;
import app.ui.helpers.Requirable;
import id.Assertions;
import viewutil.FormValidator;

import java.util.ArrayList;

// Collects required views that fail validation; the variant selects the owning screen.
public final class SecondaryFieldFilter implements FormValidator.InvalidFieldListener {
   public final int variant;
   /**
    * The caller's own list, held by reference, so added views show up there and this class never
    * removes any.
    */
   public final ArrayList invalidFields;

   /**
    * invalidFields must be non-null when a view is reported, because it goes through
    * Assertions.checkParameter first.
    */
   public SecondaryFieldFilter(int i, ArrayList arrayList) {
      this.variant = i;
      this.invalidFields = arrayList;
   }

   @Override
   public final void onInvalidField(View view) {
      // Any variant other than 0 to 4 takes the default branch.
      switch (this.variant) {
         case 0:
            int noSelection = CMDAppointmentActivity.NO_SELECTION;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            // Views that are not Requirable, and views reporting themselves valid, are skipped. A
            // view reported twice is added twice.
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
            break;
         case 1:
            EAccCar carData = CMDCarActivity.carsData;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
            break;
         case 2:
            int codeElement = EventActivity.DEFAULT_CODE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
            break;
         case 3:
            int defaultIndex = MapReportActivity.DEFAULT_TYPE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
            break;
         case 4:
            int invalidDistance = PintoClaimUploadActivity.INVALID_DISTANCE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
            break;
         default:
            int noValue = ProfileActivity.NO_VALUE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
      }

   }
}
