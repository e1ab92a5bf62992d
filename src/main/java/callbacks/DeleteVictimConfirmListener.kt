/*
 * Handles the button on the confirm-delete dialog. For the delete button it queues a delete
 * record, removes the victim from the car's list or the activity's own list depending on the data
 * type, and then rebuilds that list.
 */
package callbacks

import android.view.View
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.data.EAccCar
import app.cyrolor.com.data.EAccData
import app.cyrolor.com.data.EAccVictim
import app.dialog.AppInfoDialog

class DeleteVictimConfirmListener(

        val dialog: AppInfoDialog,
        val victim: EAccVictim,
        val activity: EAccActivity,
        val car: EAccCar?

) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        dialog.dismissDialog()
        // only the button tagged 1 deletes the victim
        if(v.tag as Int == 1)
        {
            // A delete record is queued only for a victim that already has a number, and carNo
            // must then be non-null or the !! throws.
            if(victim.victimNo != null) activity.data.delete?.add(
            EAccData.EAccDelete(victim.carNo!!, victim.victimNo))
            if(activity.data.isEAccCarType)
            {
                car?.victims?.remove(victim)
                activity.buildCarList()
            }
            else
            {
                activity.data.victims?.remove(victim)
                activity.refreshVictims()
            }
        }
    }
}
