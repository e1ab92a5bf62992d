/*
 * Handles button clicks for confirmation dialogs and menu entries, choosing the branch by the
 * action code given at construction. The three generic fields hold a different trio of objects per
 * branch: a dialog, a layout, an address or a claim number, plus the screen they act on. Each
 * branch casts them to the types it expects, so the code and the objects passed in must match or
 * the cast throws. Most dialog branches dismiss the dialog first and then act only when the
 * clicked button's tag is not the "cancel" value that branch checks. Every branch except 1 and 3
 * calls ClickGuard.onClicked with the clicked view first.
 */
package app.command.callbacks

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.dialog.AppInfoDialog
import app.dialog.EventDialog
import app.dialog.LocationDialog
import app.dialog.MessageDialog
import app.geo.SyneRaAddress
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.Command.CMDFollowActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.Event.EventActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.data.EClaimCar
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.EventData
import app.cyrolor.com.services.RvpPIN07CancelClaim
import app.cyrolor.com.theApplication
import claims.CancelClaimCallback
import app.cyrolor.com.R
import session.UserSession
import guard.ClickGuard

// Dialog and menu button handler; [action] selects which action runs on the held objects.
class ActionClickListener3 constructor(val itemNo: Any, val activity: Any, val anyObject: Any, val action:Int)  : View.OnClickListener {


    /**
     * Lets an appointment screen build a listener for action 1: the time stamp becomes itemNo and
     * the view becomes anyObject, so a click opens the diagnostic dialog for that row.
     */
    constructor(commandAppointmentActivity: CMDAppointmentActivity, view: View, timeStamp: String
    ) : this(timeStamp, commandAppointmentActivity, view, 1)

    override fun onClick(view: View) {

        when (action) {
            0 -> {

                val dialog = itemNo as MessageDialog
                val activity = this.activity as CMDAppointmentActivity
                val timeStamp = this.anyObject as View
                activity.apply {

                        ClickGuard.onClicked(view)
                        dialog.dismissDialog()

                        // A button tagged 2 only closes the dialog. Any other tag deletes the
                        // appointment row.
                        if (view.tag != 2) {
                            // The row view's tag holds the entry's time stamp. The same index then
                            // removes the child view, so negotiateData and
                            // appointmentListLinearLayout must stay in the same order.
                            val index = commandData.negotiateData.indexOfFirst { it.timeStamp == timeStamp.tag }
                            commandData.negotiateData.removeAt(index)
                            appointmentListLinearLayout.removeViewAt(index)
                            // Exactly one add image stays visible. If the last entry is removed
                            // (size 0), add1Image is shown and add2Image is hidden; with one or
                            // more entries it is the other way round.
                            findViewById<View>(R.id.add1Image).visibility =
                                    if (commandData.negotiateData.size == 0) View.VISIBLE else View.GONE
                            findViewById<View>(R.id.add2Image).visibility =
                                    if (commandData.negotiateData.size == 0) View.GONE else View.VISIBLE
                            scheduleDelayedAction()
                        }




                }
            }
            1 -> {
                val activity = this.activity as CMDAppointmentActivity

                    val view = anyObject as View
                    activity.showDiagnosticDialog(view, itemNo as String, Button(activity))


            }
            2 -> {
                val dialog = itemNo as MessageDialog
                val activity = this.activity as CMDFollowActivity
                val parentLayout = this.anyObject as View

                    ClickGuard.onClicked(view)

                    dialog.dismissDialog()
                    // Only the button tagged 1 deletes. parentLayout's tag is the result's
                    // position in caseResults, and renderCaseResults redraws the list so later
                    // rows pick up the shifted positions.
                    if (view.tag as Int == 1) {
                        activity.commandData.caseResults!!.removeAt(parentLayout.tag as Int)
                        activity.renderCaseResults()
                    }

            }
            3 -> {
                val place = itemNo as SyneRaAddress.AddressResult
                val locationDialog = activity as LocationDialog
                val eClaimActivity=anyObject as EClaimActivity

                    // On the button tagged 2, the province, amphur and tambol ids chosen in the
                    // dialog are copied onto the address before it is handed to the claim screen.
                    if (view.tag as Int == 2) {
                        place.provinceId = locationDialog.provinceId
                        place.amphurId = locationDialog.amphurId
                        place.tumbolId = locationDialog.tambolId
                        eClaimActivity.applyAddress(place)
                    }

            }
            4 -> {
                val itemNo = this.itemNo as AppInfoDialog
                val tag = activity as EClaimData.EClaimTag
                val activity = anyObject as EClaimActivity

                    ClickGuard.onClicked(view)

                    itemNo.dismissDialog()
                    // Any button except the one tagged 1 removes the victim at the tag's car and
                    // victim positions.
                    if (view.tag as Int != 1) {
                        val car = EClaimActivity.currentClaim.cars[tag.carPosition] as EClaimCar
                        car.victims.removeAt(tag.victimPosition)

                        // A victim with a victimNo is recorded in deletedItems together with its
                        // car number, so the deletion is kept after the list entry is gone; a
                        // victim without one is only dropped from the list.
                        if (tag.victimNo != null) {
                            EClaimActivity.deletedItems.add(EClaimData.EClaimDelete(tag.carNo!!, tag.victimNo))
                        }

                        activity.refreshCarList()
                    }

            }
            5 -> {
                val dialog = itemNo as MessageDialog
                val activity = this.activity as PintoClaimListActivity
                val itemNo = this.anyObject as String

                    ClickGuard.onClicked(view)

                    dialog.dismissDialog()
                    // Unless the button is tagged 2, the loading panel is shown and a cancel
                    // request for this claim number is sent. CancelClaimCallback receives the
                    // screen and the number to handle the reply.
                    if (view.tag as Int != 2) {
                        activity.showLoadingPanel()
                        val rvpPIN07CancelClaim = RvpPIN07CancelClaim()
                        rvpPIN07CancelClaim.request.claimNo = itemNo
                        rvpPIN07CancelClaim.call(CancelClaimCallback(activity, itemNo))
                    }

            }

            6 -> {
                val linearLayout = itemNo as LinearLayout
                val activity = this.activity as Activity
                val dialog =this.anyObject as EventDialog

                    ClickGuard.onClicked(view)

                    val theApp = theApplication.getInstance()
                    val eventActivity = Intent(theApp, EAccActivity::class.java)
                    eventActivity.putExtra("accType", linearLayout.tag as String)
                    // The layout's tag string is used both as the accType extra and, parsed to an
                    // Int, as the request code. For example, tag "3" gives request code 3. A
                    // non-numeric tag throws NumberFormatException before the dialog is dismissed.
                    activity.startActivityForResult(eventActivity, (linearLayout.tag as String).toInt())
                    dialog.dismissDialog()

            }else -> {
            val linearLayout = itemNo as LinearLayout
            val activity = this.activity as Activity
            val dialog =this.anyObject as EventDialog

                ClickGuard.onClicked(view)

                val theApp = theApplication.getInstance()
                val eventActivity = Intent(theApp, EventActivity::class.java)
                val type = linearLayout.tag.toString()

                // The list that type is matched against depends on whether the session is in Rvp
                // mode.
                val eventList = if (UserSession.getInstance().isRvpMode())
                    EventData.getRvpEventList()
                else EventData.getFoundationEventList()

                // eventType is only put when the tag matches an entry in the list. If nothing
                // matches, EventActivity starts without that extra.
                for (evt in eventList) {
                    if (type == evt)
                        eventActivity.putExtra("eventType", evt)
                }

                activity.startActivityForResult(eventActivity, 1)
                dialog.dismissDialog()

        }}
    }
}
