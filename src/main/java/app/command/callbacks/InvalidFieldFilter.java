/*
 * Validation callback shared by several screens. A FormValidator reports views to onInvalidField,
 * which adds a view to the list given at construction when it is a Requirable whose isValid
 * returns false. The caller keeps that list and reads it afterwards to learn which fields failed.
 * Variants 0 to 6 and the default all apply this same test and differ only in which screen class's
 * static they read first.
 */
package app.command.callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.Activity.Command.CMDVictimActivity;
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity;
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity;
import app.cyrolor.com.Activity.Login.LoginActivity;
import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;
import app.cyrolor.com.Activity.Profile.ChangeOrgActivity;
import app.cyrolor.com.Activity.Register.RegisterActivity;
import app.cyrolor.com.data.CommandData;
import app.ui.helpers.Requirable;
import id.Assertions;
import viewutil.FormValidator;

import java.util.ArrayList;

// Collects required views that fail validation; the variant selects the owning screen.
public final class InvalidFieldFilter implements FormValidator.InvalidFieldListener {
   public final int variant;
   /**
    * Held by reference, so views added here show up in the caller's list, and this class never
    * removes any.
    */
   public final ArrayList invalidFields;

   /**
    * The list must be non-null when a view is reported, since onInvalidField passes it to
    * Assertions.checkParameter before use.
    */
   public InvalidFieldFilter(int i, ArrayList arrayList) {
      this.variant = i;
      this.invalidFields = arrayList;
   }

   @Override
   public final void onInvalidField(View view) {
      // Any variant other than 0 to 6, including a negative one, takes the default branch.
      switch (this.variant) {
         case 0:
            CommandData commandData = CMDInvestigateActivity.commandData;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            // Views that are not Requirable, or that report themselves valid, are left out. For
            // example, an invalid Requirable view is added, while a plain view reported here is
            // not.
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               // A view reported twice is added twice, because the list is not checked for
               // duplicates.
               this.invalidFields.add(view);
               return;
            }

            return;
         case 1:
            int requestCode = CMDVictimActivity.DEFAULT_CODE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         case 2:
            int defaultStep = CMDExpenseInfoActivity.DEFAULT_STEP;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         case 3:
            int codeDriver = EClaimCarActivity.CODE_DRIVER;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         case 4:
            int busy = LoginActivity.BUSY;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         case 5:
            int none = RewardConfirmActivity.NONE;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         case 6:
            int arrayEnd = ChangeOrgActivity.ARRAY_END;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
               return;
            }

            return;
         default:
            int endIndex = RegisterActivity.END_INDEX;
            Assertions.checkParameter("$invalidField", this.invalidFields);
            if ((view instanceof Requirable) && !((Requirable)view).isValid()) {
               this.invalidFields.add(view);
            }
      }
   }
}
