/*
 * Handles clicks on the investigation screen, chosen by caseIndex. Case 0 takes an expense list
 * from the view's tag and opens CMDExpenseListActivity for a result. It passes the list as JSON,
 * together with commandData's cmdStep and cmdNo. The fallback case takes an EAccCar from the tag
 * and shows an AppInfoDialog whose button runs a DeleteClickListener for that car.
 */
package app.command.callbacks

import android.content.Intent
import android.view.View

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity
import app.cyrolor.com.data.EAccCar

import java.util.ArrayList

import app.dialog.AppInfoDialog
import com.google.gson.Gson
import validation.guard

class IndexedClickListener(
    private val activity: CMDInvestigateActivity,
    private val caseIndex: Int
) : View.OnClickListener {

    /**
     * guard runs first in both branches, before the tag cast.
     */
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                v.guard()
                // The tag must hold an ArrayList, and Gson turns it into a JSON string so it fits
                // in a String extra.
                val list = v.tag as ArrayList<*>

                val intent = Intent(activity, CMDExpenseListActivity::class.java)
                intent.putExtra("expenseList", Gson().toJson(list))
                intent.putExtra("cmdStep", CMDInvestigateActivity.commandData.cmdStep)
                intent.putExtra("cmdNo", CMDInvestigateActivity.commandData.cmdNo)
                // Request code 3 identifies this result when CMDExpenseListActivity returns to the
                // activity.
                activity.startActivityForResult(intent, 3)
            }

            else -> {
                v.guard()
                val car = v.tag as EAccCar
                val appInfoDialog = AppInfoDialog().apply {
                    // Inside apply, this is the dialog, so the delete listener gets the dialog
                    // itself before it is shown.
                    buttonListener = DeleteClickListener(this, car, activity, 0)
                }
                appInfoDialog.showAltLabelsDialog(activity)
            }
        }
    }
}
