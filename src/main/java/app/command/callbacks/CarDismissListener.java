/*
 * Dialog dismiss listener whose only action is a read of the static CMDCarActivity.carsData, and
 * it changes nothing.
 */
package app.command.callbacks;

import android.content.DialogInterface;

import app.cyrolor.com.Activity.Command.CMDCarActivity;
import app.cyrolor.com.data.EAccCar;

public final class CarDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      EAccCar carData = CMDCarActivity.carsData;
   }
}
