/*
 * Handles clicks on the accident screen. Index 0 opens EAccActivity's car screen for the car in
 * the view's tag, with request code 102. Index 1 and any other index open time pickers over
 * different pairs of fields.
 */
package callbacks

import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EAccident.EAccCarActivity
import app.cyrolor.com.data.EAccCar
import guard.ClickGuard
import json.JsonSerializer

class EAccClickListener(
        val activity: EAccActivity,
        val index: Int,
) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        when(index)
        {
            0 ->
            {
                ClickGuard.check(v)
                val intent = Intent(activity, EAccCarActivity::class.java)
                // The accident type is passed to the car screen only in highway police mode.
                if(activity.isHwPoliceMode)
                    intent.putExtra("accType", activity.data.accType)
                // The car is sent as serialized text in the extras, along with the accident's
                // coordinates and the view mode.
                intent.putExtra("carData", JsonSerializer().serialize(v.tag as EAccCar))
                intent.putExtra("latitude", activity.data.latitude)
                intent.putExtra("longitude", activity.data.longitude)
                intent.putExtra("viewMode", activity.viewMode)
                activity.startActivityForResult(intent, 102)
            }
            1 ->
            {
                // Index 1 passes null as the first picker, so only timePickerSpctime1 is used.
                activity.showTimePicker(null, activity.timePickerSpctime1)
            }
            else ->
            {
                activity.showTimePicker(activity.timePickerSpctime3, activity.timePickerSpctime4)
            }
        }
    }
}
