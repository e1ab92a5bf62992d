/*
 * Handles a choice picked from the appointment screen's dialog list. A value found among the
 * allowed choices records the pending negotiation in the command data and adds a matching
 * appointment row.
 */
package app.command.callbacks;

import android.view.View;

import app.dialog.ActivityDialogHost;
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.data.NegotiateData;
import id.Assertions;
import app.cyrolor.com.R;

import java.util.ArrayList;
import java.util.List;

public final class NegotiateChoiceListener implements ActivityDialogHost.ItemSelectListener {
   public final CMDAppointmentActivity activity;
   public final List<String> choices;
   public final ActivityDialogHost dialog;
   public final NegotiateData.NegotiaData negotiateData;

   @Override
   public final void onDismiss() {
      androidx.appcompat.app.AlertDialog host = this.dialog.dialog;
      if (host != null) {
         host.dismiss();
      }

   }

   @Override
   public final void onItemSelected(ActivityDialogHost.ListItem selection) {
      List<String> choices = this.choices;
      // With no choice list, or a value that matches none of the choices, a selection does
      // nothing.
      if (choices != null) {
         int size = choices.size();

         for(int i = 0; i < size; ++i) {
            // Only the first match acts, since the method returns after it. For example, choices
            // ["1", "2"] and value "2" match at index 1 and add a row with the number 2.
            if (Assertions.equal(selection.value, this.choices.get(i))) {
               this.activity.commandData.getNegotiateData().add(this.negotiateData);
               CMDAppointmentActivity activity = this.activity;
               String timeStamp = this.negotiateData.getTimeStamp();
               Assertions.checkNotNull(timeStamp);
               // The selected value, not its index, is parsed, so it must be a decimal integer
               // string or Integer.parseInt throws NumberFormatException.
               activity.addAppointmentRow(timeStamp, Integer.parseInt(selection.value));
               // Hides the new-appointment form once a row has been added.
               this.activity.findViewById(R.id.appointmentNewLinearLayout).setVisibility(View.GONE);
               return;
            }
         }
      }

   }

   public NegotiateChoiceListener(ArrayList choices, CMDAppointmentActivity activity, NegotiateData.NegotiaData negotiateData, ActivityDialogHost dialog) {
      this.choices = choices;
      this.activity = activity;
      this.negotiateData = negotiateData;
      this.dialog = dialog;
   }
}
