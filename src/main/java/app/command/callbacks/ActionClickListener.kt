/*
 * Handles clicks for many dialogs and screens through one View.OnClickListener. The kind given at
 * construction picks a branch, and each branch casts target and owner to the types that branch
 * expects, so a kind paired with the wrong objects fails with a ClassCastException only when
 * clicked. Most branches first pass the view to ClickGuard.handle, then close a dialog and either
 * change the shared CMDInvestigateActivity.commandData, start a service request with a callback,
 * or launch another activity. Several branches read the clicked view's tag to tell a dialog's
 * buttons apart: branches 9 to 11 act only when the tag is not 1, while branch 2 acts only when it
 * is 1.
 */
package app.command.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.Command.CMDAppointmentListActivity
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.OCR.OCRActivity
import app.cyrolor.com.Activity.Profile.ProfileActivity
import app.cyrolor.com.Activity.Refer.ReferListActivity
import app.cyrolor.com.R
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EAccCar
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.data.EClaimCar
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.RvpCMD13Cancel
import guard.ClickGuard
import com.google.gson.Gson
import app.dialog.AccountNoDialog
import app.dialog.AddressDialog
import app.dialog.AppInfoDialog
import app.dialog.VoteDialog
import app.dialog.DeleteReasonDialog
import app.dialog.DiagnosticDialog
import app.dialog.DialogHolder
import app.dialog.MessageDialog
import app.dialog.OcrDialog
import eaccident.DelayedRefreshRunnable
import callbacks.DeleteVictimConfirmListener
import eclaim.EClaimListCallback
import app.media.LocationHelper
import network.NetworkUtils
import profile.ProfileLocationCallback
import session.UserSession

// One listener shared by several screens; kind selects the action and what target and owner are
class ActionClickListener(
    val target: Any,
    val kind: Int,
    val owner: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
            // Target must be a CMDAppointmentActivity and owner the VoteDialog whose voteScore is
            // handed to approveNegotiate before that dialog is dismissed.
            0 -> {
                ClickGuard.handle(view)
                (this.target as CMDAppointmentActivity).approveNegotiate((this.owner as VoteDialog).voteScore)
                (this.owner as VoteDialog).dismissDialog()
            }
            // The reason dialog's outcome depends on the command step. Step 400 approves with the
            // reason text and false. Any step other than 200, or step 200 when the session forbids
            // reassigning, sends a cancel request. Only step 200 with reassigning allowed moves
            // the command back to step 100.
            1 -> {
                ClickGuard.handle(view)
                // The message built from the reason is stored only in the reassign branch; the
                // approve and cancel branches never use it.
                val addMessageData = CommandData.AddMessageData()
                addMessageData.genMessage((this.target as DeleteReasonDialog).getReasonInput().text)
                if (CMDInvestigateActivity.commandData.cmdStep == 400) {
                    (this.owner as CMDInvestigateActivity).approveCommand((this.target as DeleteReasonDialog).getReasonInput().text, false)
                } else if (CMDInvestigateActivity.commandData.cmdStep != 200 || !UserSession.store.get().isReassignAllowed()) {
                    // A null reason becomes an empty string, so the cancel request always carries
                    // a non-null reason.
                    var text = (this.target as DeleteReasonDialog).getReasonInput().text
                    if (text == null) {
                        text = ""
                    }
                    (this.owner as CMDInvestigateActivity).showLoadingPanel()
                    // The loading panel shown just above stays up until CommandCancelCallback
                    // handles the reply for the same activity.
                    val rvpCMDCancel = RvpCMD13Cancel()
                    rvpCMDCancel.request.data.cmdNo = CMDInvestigateActivity.commandData.cmdNo
                    rvpCMDCancel.request.data.reason = text
                    rvpCMDCancel.call(CommandCancelCallback(this.owner as CMDInvestigateActivity))
                } else {
                    // addMessage is nullable; when it is null the message is dropped, but the step
                    // and assignment below still change.
                    CMDInvestigateActivity.commandData.addMessage?.add(addMessageData)
                    // After the step is set to 100 and assignUser is cleared, callUpdateData
                    // receives the new step value, 100.
                    CMDInvestigateActivity.commandData.cmdStep = 100
                    CMDInvestigateActivity.commandData.assignUser = null
                    (this.owner as CMDInvestigateActivity).callUpdateData(CMDInvestigateActivity.commandData.cmdStep)
                }
            }
            // Tag 1 keeps the edits: the dialog's diagnostics replace those in the shared command
            // data and the activity redraws them. Any other tag only closes the dialog.
            2 -> {
                ClickGuard.handle(view)
                if (view.tag == 1) {
                    CMDInvestigateActivity.commandData.diagnostics = (this.target as DiagnosticDialog).diagnostics
                    (this.owner as CMDInvestigateActivity).populateDiagnostics()
                }
                (this.target as DiagnosticDialog).dismissDialog()
            }
            // Ends the owner activity with RESULT_OK, so whichever screen started it for a result
            // receives success.
            3 -> {
                ClickGuard.handle(view)
                (this.target as MessageDialog).dismissDialog()
                (this.owner as Activity).setResult(Activity.RESULT_OK)
                (this.owner as Activity).finish()
            }
            // The victim comes from the clicked view's tag. Deletion waits for a second,
            // confirming dialog whose listener holds that victim, the EAccActivity and the EAccCar
            // owner.
            4 -> {
                ClickGuard.handle(view)
                val victim = view.getTag() as EAccVictim
                val appInfoDialog = AppInfoDialog()
                appInfoDialog.buttonListener = DeleteVictimConfirmListener(appInfoDialog, victim, this.target as EAccActivity, this.owner as EAccCar)
                appInfoDialog.showLabeledDialog(this.target as EAccActivity)
            }
            // Copies the picked province, amphur and tambol ids into the accident data and sets
            // the country from the countrycode_thai string; this branch makes no ClickGuard call.
            5 -> {
                (this.target as AddressDialog).dismissDialog()
                (this.owner as EAccActivity).eAccData.province = (this.target as AddressDialog).provinceId
                (this.owner as EAccActivity).eAccData.amphur = (this.target as AddressDialog).amphurId
                (this.owner as EAccActivity).eAccData.tambol = (this.target as AddressDialog).tambolId
                (this.owner as EAccActivity).eAccData.country = (this.owner as EAccActivity).getString(R.string.countrycode_thai)
                (this.owner as EAccActivity).showLoadingPanel()
                // The refresh is posted to the current thread's looper and runs 500 ms later
                // through DelayedRefreshRunnable with code 1, while the loading panel stays
                // visible.
                Handler().postDelayed(DelayedRefreshRunnable(this.owner as EAccActivity, 1), 500L)
            }
            // All handling is passed to EClaimActivity's static onBackDialogButton, together with
            // the clicked view and the dialog; no ClickGuard call is made here.
            6 -> EClaimActivity.onBackDialogButton(view, this.owner as EClaimActivity, this.target as MessageDialog)
            7 -> {
                ClickGuard.handle(view)
                // Opens EClaimCarActivity in update mode for the car whose position is the view's
                // Int tag. The car travels as Gson JSON, and the result returns with request code
                // 102.
                val intent = Intent(this.target as EClaimActivity, EClaimCarActivity::class.java)
                intent.putExtra("function", "update")
                intent.putExtra("carPosition", view.getTag() as Int)
                intent.putExtra("cmdSubType", (this.target as EClaimActivity).subType)
                intent.putExtra("viewMode", (this.target as EClaimActivity).viewMode)
                intent.putExtra("carData", Gson().toJson(this.owner as EClaimCar))
                (this.target as EClaimActivity).startActivityForResult(intent, 102)
            }
            8 -> {
                ClickGuard.handle(view)
                // accountNoInput may be null, in which case accNo is sent as null.
                val accountNo = (this.owner as AccountNoDialog).accountNoInput?.text
                (this.target as EClaimListActivity).showLoadingPanel()
                // The lookup request also carries the device IP, the app user id and the session
                // branch id, and EClaimListCallback handles the reply for the list activity.
                val getEClaim = RvpCLM10GetEClaim()
                getEClaim.request.data.jsonData.accNo = accountNo
                getEClaim.request.data.jsonData.ip = NetworkUtils.getIpAddress(this.target as EClaimListActivity)
                getEClaim.request.data.jsonData.userid = RvpAppInfo.instance().userId
                getEClaim.request.data.jsonData.branchid = UserSession.store.get().branchId
                getEClaim.call(EClaimListCallback(this.target as EClaimListActivity))
            }
            9 -> {
                ClickGuard.handle(view)
                (this.target as MessageDialog).dismissDialog()
                // Any tag other than 1 confirms the picked place and hands it back through
                // returnSelectedAddress.
                if (view.tag != 1) {
                    (this.owner as GoogleMapPickerActivity).returnSelectedAddress()
                }
            }
            10 -> {
                (this.target as MessageDialog).dismissDialog()
                // The map picker opens only when the tag is not 1 and the main activity reports
                // its location ready; otherwise the dialog simply closes.
                if (view.getTag() as Int != 1 && (this.owner as MainActivity).isLocationReady()) {
                    val intent2 = Intent(this.owner as MainActivity, GoogleMapPickerActivity::class.java)
                    intent2.putExtra("titleName", (this.owner as MainActivity).getString(R.string.txt_location_point))
                    // Foundation users take priority over RVP users for the marker; when neither
                    // flag is set, no locationImageMarker extra is added.
                    if (UserSession.store.get().isFoundation) {
                        intent2.putExtra("locationImageMarker", R.drawable.marker_foundation)
                    } else if (UserSession.store.get().isRvp) {
                        intent2.putExtra("locationImageMarker", R.drawable.marker_rvp)
                    }
                    (this.owner as MainActivity).startActivityForResult(intent2, (this.owner as MainActivity).requestCode)
                }
            }
            11 -> {
                (this.target as MessageDialog).dismissDialog()
                // Any tag except 1 starts a location request whose result goes to
                // ProfileLocationCallback.
                if (view.getTag() as Int != 1) {
                    LocationHelper.requestLocation(this.owner as ProfileActivity, ProfileLocationCallback(this.owner as ProfileActivity))
                }
            }
            12 -> {
                // After the dialog closes, the refer list is loaded again.
                ClickGuard.handle(view)
                (this.target as MessageDialog).dismissDialog()
                (this.owner as ReferListActivity).loadReferList()
            }
            13 -> {
                ClickGuard.handle(view)
                val intent3 = Intent(this.target as Activity, CMDAppointmentListActivity::class.java)
                // The DialogHolder's fields are reused as extras: colorRes, made a String by
                // concatenation, becomes cmdType, title becomes cmdSubType and text becomes refNo.
                intent3.putExtra("cmdType", "" + (this.owner as DialogHolder).colorRes)
                intent3.putExtra("cmdSubType", (this.owner as DialogHolder).title)
                intent3.putExtra("refNo", (this.owner as DialogHolder).text)
                (this.target as Activity).startActivity(intent3)
                (this.owner as DialogHolder).dialog?.dismiss()
            }
            else -> {
                // Every kind not listed above, including negative values, lands here and expects
                // an OcrDialog target; OCRActivity is started with request code 1.
                ClickGuard.handle(view)
                (this.target as OcrDialog).dismissDialog()
                (this.owner as Activity).startActivityForResult(Intent(this.owner as Activity, OCRActivity::class.java), 1)
            }
        }
    }
}
