/*
 * Runs one of many click behaviours, chosen by the integer action fixed at construction, and casts
 * target and payload to the types that action expects. Most branches call ClickGuard.click on the
 * view first, then dismiss a dialog. They then finish an activity, start another screen, or fill a
 * request object and call it with a callback that is given the activity. Each branch reads its
 * input from view.tag, as an Int, String, array or Gson-converted object. If the action number
 * does not match the target and payload types, the `as` casts throw ClassCastException at click
 * time, not at construction.
 */
package app.command.callbacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import com.google.gson.Gson
import app.dialog.AddressDialog
import app.dialog.DeleteReasonDialog
import app.dialog.DialogHolder
import app.dialog.EventDialog
import app.dialog.HwPoliceDialog
import app.dialog.MessageDialog
import app.dialog.ExpenseTypeDialog
import app.dialog.OcrDialog
import app.dialog.ScoreDialog
import app.dialog.ScoreRewardDialog
import app.geo.ImageUtil
import guard.ClickGuard
import session.UserSession
import network.NetworkUtils
import app.main.callback.LogoutCallback
import app.reward.callbacks.RateSatisfactionCallback
import app.dialog.click.EventSubmitCallback
import app.dialog.click.AccidentUpdateCallback
import eclaim.CancelAccidentCallback
import app.cyrolor.com.Activity.Command.CMDAddActivity
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.Command.CMDAppointmentListActivity
import app.cyrolor.com.Activity.Command.CMDFollowActivity
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EAccident.EAccVictimActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.Activity.Event.EventActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity
import app.cyrolor.com.Activity.Profile.ChangePassActivity
import app.cyrolor.com.Activity.Refer.ReferSelectHospitalActivity
import app.cyrolor.com.Activity.Refer.ReferVictimListActivity
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.data.EClaimVictim
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.data.RvpDraftExpense
import app.cyrolor.com.data.RvpUserInBranch
import app.cyrolor.com.services.RvpCLM07EClaimCancelAccident
import app.cyrolor.com.services.RvpCMD12Approve
import app.cyrolor.com.services.RvpEV01UpdateEvent
import app.cyrolor.com.services.RvpLG05Logout
import app.cyrolor.com.services.RvpNEG05GetAppointmentList
import app.cyrolor.com.services.RvpNEG08Cancel
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim
import app.cyrolor.com.services.RvpRW12RateSatisfaction
import app.cyrolor.com.theApplication
import app.cyrolor.com.R

// Shared click handler for several screens and dialogs; the action id selects the behaviour.
class ActivityClickListener(
    val target: Any?,
    val action: Int,
    val payload: Any?,
) : View.OnClickListener {

    /**
     * Each branch destructures target and payload into the two objects it needs. The roles are not
     * fixed: in some branches target is the dialog and payload the activity, and in others the
     * reverse.
     */
    override fun onClick(view: View) {
        when (action) {
            // Action 0 resets the branch droplist by clearing its selection and showing a prompt
            // remark on it, then closes the message dialog.
            0 -> { val (a, d) = (target as CMDAddActivity) to (payload as MessageDialog)
                ClickGuard.click(view)
                a.branchToCmdDroplist.clearSelection(); a.branchToCmdDroplist.showRemark(a.getString(R.string.txt_pleaseEnter)); d.dismissDialog()
            }
            1 -> {
                val (d, a) = (target as DeleteReasonDialog) to (payload as CMDAppointmentActivity)
                ClickGuard.click(view); d.dismissDialog()

                // The tag is read through toString().toInt(), so a non-numeric tag throws
                // NumberFormatException. A tag of 1 stops after the dialog is closed; any other
                // tag records the reason and runs the step-dependent cancel path.
                if (view.tag.toString().toInt() == 1) {
                } else {
                    // The author field is built as "FullName (BranchName)" from the session, and
                    // the reason is copied from the dialog's input before either request path
                    // reads it.
                    a.commandData.msgByDesc = String.format("%s (%s)", UserSession.getInstance().getFullName(), UserSession.getInstance().getBranchName())
                    a.commandData.msgDetail = d.getReasonInput().text

                    // Only the first matching step/role combination runs. If none matches, the
                    // message fields on commandData stay set but no request or update is made.
                    if (a.isNewStep() && (a.isApprover || a.isSupervisor)) {
                        a.showLoadingPanel()
                        // The cancel request carries cmdNo, timeNo and the reason just stored on
                        // commandData; NegotiateCancelCallback receives the activity to handle the
                        // reply.
                        val rvpNEG08Cancel = RvpNEG08Cancel()
                        rvpNEG08Cancel.request.data.cmdNo = a.commandData.cmdNo
                        rvpNEG08Cancel.request.data.timeNo = a.commandData.timeNo
                        rvpNEG08Cancel.request.data.reason = a.commandData.msgDetail
                        rvpNEG08Cancel.call(NegotiateCancelCallback(a))
                    } else if (a.isAssignedStep() && a.isBranchUser) {
                        a.updateNegotiate("100") //ยกเลิกนัด
                    } else if (a.isCompletedStep() && (a.isApprover || a.isSupervisor)) {
                        a.approveNegotiate(0)
                    }
                }
            }
            // Action 2 is handled entirely by the static onPopupButtonClick on
            // CMDAppointmentActivity.
            2 -> CMDAppointmentActivity.onPopupButtonClick(view, target as CMDAppointmentActivity, payload as MessageDialog)
            3 -> { val (negCmd, a, _) = Triple(target as RvpNEG05GetAppointmentList.Command, payload as CMDAppointmentListActivity, Unit)
                ClickGuard.click(view)
                // The tag object is serialised to JSON and parsed back, which turns whatever the
                // tag holds into a typed Command. negCmd, taken from target, is what decides the
                // step checks below.
                val cmd = Gson().fromJson(Gson().toJson(view.tag), RvpNEG05GetAppointmentList.Command::class.java)
                // For any step other than 300, the saved draft expenses for this cmdNo are
                // replaced with null.
                if (negCmd.cmdStep != 300) RvpDraftExpense.instance()?.set(cmd.cmdNo, null)
                if (negCmd.cmdStep == 300 && UserSession.getInstance().isExpenseEnabled()) {
                    // cmd.cmdNo!! throws if the tag's command has no cmdNo.
                    val ls = RvpDraftExpense.instance()?.find(cmd.cmdNo!!)
                    // Only drafts of type "1" that have no expenseId yet but do have a destination
                    // latitude are reset: destination coordinates (plain and raw), place,
                    // distances, amount, description and images are cleared. All other drafts keep
                    // their values, and the modified list is written back.
                    ls?.forEach { ex -> if (ex.type != null && ex.type == "1" && ex.expenseId == null && ex.toLatitude != null) { ex.amount = null; ex.toLogitude = null; ex.toLatitude = null; ex.toLogitudeRaw = null; ex.toLatitudeRaw = null; ex.toPlace = null; ex.distance = null; ex.distanceEstimate = null; ex.description = null; ex.imageItems = null } }
                    RvpDraftExpense.instance()?.set(cmd.cmdNo, ls)
                }
                // The appointment screen is opened for result with request code 1, keyed by cmdNo
                // and timeNo from the tag's command.
                a.startActivityForResult(Intent(a, CMDAppointmentActivity::class.java).apply {
                    putExtra("cmdNo", cmd.cmdNo); putExtra("timeNo", cmd.timeNo)
                }, 1)
            }
            4 -> { val (a, d) = (target as CMDFollowActivity) to (payload as ScoreDialog)
                ClickGuard.click(view)
                // The step and score are written to commandData before the request is built,
                // because the score fields below are read back from commandData.score.
                a.commandData.cmdStep = 900; a.commandData.score = d.scoreData
                a.showLoadingPanel()
                RvpCMD12Approve().apply {
                    request.data.cmdNo = a.commandData.cmdNo
                    // When the dialog has no score data, no score fields are set on the request.
                    a.commandData.score?.let { s -> request.data.scoreReport = s.scoreReport; request.data.scorePhoto = s.scorePhoto; request.data.scoreMap = s.scoreMap; request.data.scoreNote = s.scoreNote; request.data.scoreDiagnostic = s.scoreDiagnostic }
                    call(FollowApproveCallback(a))
                }
                d.dismissDialog()
            }
            5 -> { val (d, a) = (payload as MessageDialog) to (target as CMDFollowActivity)
                d.dismissDialog(); a.finish()
            }
            // Here the ScoreDialog is named a and the activity d. The step and score go to the
            // companion-level commandData of CMDInvestigateActivity, and approveCommand then runs
            // with null and true.
            6 -> { val (a, d) = (target as ScoreDialog) to (payload as CMDInvestigateActivity)
                ClickGuard.click(view)
                CMDInvestigateActivity.commandData.cmdStep = 900; CMDInvestigateActivity.commandData.score = a.scoreData
                d.approveCommand(null, true); a.dismissDialog()
            }
            7 -> { val (b, a) = (target as EAccVictim) to (payload as EAccActivity)
                ClickGuard.click(view)
                // The victim's car-type flag is synced from the accident before the victim screen
                // opens. The victim itself is passed as JSON of view.tag, not of b. The request
                // code is 103.
                b.isEAccCarType = a.accidentData.isEAccCarType
                a.startActivityForResult(Intent(a, EAccVictimActivity::class.java).apply {
                    putExtra("isEAccCarType", a.accidentData.isEAccCarType); putExtra("victimData", "${Gson().toJson(view.tag)}")
                    putExtra("latitude", a.accidentData.latitude); putExtra("longitude", a.accidentData.longitude); putExtra("viewMode", a.viewMode)
                }, 103)
            }
            8 -> { val (d, b) = (payload as MessageDialog) to (target as EAccActivity)
                d.dismissDialog()
                // A tag of 2 shows the loading panel and posts eAccBackToMain 500 ms later on a
                // Handler bound to the calling thread's Looper. Any other Int tag only closes the
                // dialog.
                if (view.tag as Int == 2) { b.showLoadingPanel(); Handler().postDelayed({ b.eAccBackToMain() }, 500) }
            }
            9 -> { val (d, a) = (payload as MessageDialog) to (target as EClaimActivity)
                // RESULT_OK is set before finish so the screen that started EClaimActivity sees
                // success.
                ClickGuard.click(view); d.dismissDialog(); a.setResult(Activity.RESULT_OK); a.finish()
            }
            10 -> { val (a, d) = (target as EClaimListActivity) to (payload as DeleteReasonDialog)
                ClickGuard.click(view)
                // The accident number and typed reason are read from the dialog before the cancel
                // request is built.
                val accNo = d.accNo; val reason = d.getReasonInput().text; a.showLoadingPanel()
                // Besides accNo and reason, the request carries the session branch id, the app
                // user id and the device IP address; CancelAccidentCallback handles the reply.
                RvpCLM07EClaimCancelAccident().apply { request.data.jsonData.accNo = accNo; request.data.jsonData.branchid = UserSession.getInstance().branchId; request.data.jsonData.note = reason; request.data.jsonData.userid = RvpAppInfo.instance().userId; request.data.jsonData.ip = NetworkUtils.getIpAddress(a); call(CancelAccidentCallback(a)) }
            }
            11 -> { val (dlg, a) = (target as AddressDialog) to (payload as EventActivity)
                dlg.dismissDialog()
                // The province, amphur and tambol ids chosen in the address dialog are copied onto
                // eventData, and the country is fixed to the string resource.
                a.eventData.province = dlg.provinceId; a.eventData.amphur = dlg.amphurId; a.eventData.tambol = dlg.tambolId
                a.eventData.country = a.getString(R.string.countrycode_thai)
                a.showLoadingPanel()
                // With no images the event update is sent straight away; otherwise the images are
                // prefetched first and EventSubmitCallback carries the flow on.
                if (a.imageGalleryView.images.size == 0) { a.showLoadingPanel(); RvpEV01UpdateEvent().apply { request.data = a.eventData; call(AccidentUpdateCallback(a)) } }
                else ImageUtil.prefetchImages(a, a.imageGalleryView.images, EventSubmitCallback(a))
            }
            12 -> { val (a, d) = (target as EventActivity) to (payload as MessageDialog)
                ClickGuard.click(view); d.dismissDialog(); a.finish()
            }
            13 -> { val (d, a) = (payload as MessageDialog) to (target as MainActivity)
                ClickGuard.click(view); d.dismissDialog()
                // The logout request starts behind the loading panel, and LogoutCallback receives
                // the activity.
                a.showLoadingPanel(); RvpLG05Logout().call(LogoutCallback(a))
            }
            14 -> { val (d, a) = (payload as MessageDialog) to (target as PintoClaimActivity)
                ClickGuard.click(view); d.dismissDialog(); a.finish()
            }
            15 -> { val (d, a) = (payload as MessageDialog) to (target as PintoClaimListActivity)
                ClickGuard.click(view); d.dismissDialog()
                // Reloads the claim list using the PIN02 constant and an empty user-in-branch
                // array.
                a.loadClaims(RvpPIN0102GetListOfClaim.PIN02, arrayOf<RvpUserInBranch.UserInBranch>())
            }
            16 -> { val (d, a) = (target as ScoreRewardDialog) to (payload as RewardConfirmActivity)
                ClickGuard.click(view); d.dismissDialog()
                // The tag is taken as a JSON string. Gson returns null for empty input, and cmd!!
                // then throws. redeemId is overwritten from the activity's redeem, or set to null
                // when there is none.
                val cmd = Gson().fromJson(view.tag.toString(), RvpRW12RateSatisfaction.RequestData::class.java)
                a.showLoadingPanel()
                RvpRW12RateSatisfaction().apply { getRequest().data = cmd!!; getRequest().data.redeemId = a.redeem?.redeemId; call(RateSatisfactionCallback(a)) }
            }
            17 -> { val (d, a) = (payload as MessageDialog) to (target as ChangePassActivity)
                ClickGuard.click(view); d.dismissDialog(); a.finish()
            }
            18 -> { val (a, b) = (target as ReferVictimListActivity) to (payload as EClaimVictim)
                ClickGuard.click(view)
                // The tag must be an Array<String> with at least three entries, since indexes 0 to
                // 2 are logged. The whole array is passed on as dataCLM13.
                val CLM13 = view.tag as Array<String>
                val intent = Intent(a, ReferSelectHospitalActivity::class.java)
                intent.putExtra("dataCLM13", CLM13)
                Log.e("GetTagAcc", Gson().toJson(b))
                Log.e("GetTag", "${CLM13[0]} ${CLM13[1]} ${CLM13[2]}")
                // When opened from an e-claim, this screen marks RESULT_OK and starts the hospital
                // screen for result with pageEClaim set; otherwise it starts the hospital screen
                // without expecting a result.
                if (a.isFromEClaim) { a.setResult(Activity.RESULT_OK); intent.putExtra("pageEClaim", true); a.startActivityForResult(intent, 1) }
                else a.startActivity(intent)
            }
            19 -> { val (activity, dialog) = (target as Activity) to (payload as DialogHolder)
                ClickGuard.click(view)
                val intent: Intent
                // A dialog title of "2" opens EAccActivity with accType "1"; any other title opens
                // EClaimActivity. Both receive the title as cmdSubType, the dialog text as accNo,
                // and viewMode true.
                if (dialog.title == "2") {
                    intent = Intent(activity, EAccActivity::class.java)
                    intent.putExtra("accType", "1")
                } else {
                    intent = Intent(activity, EClaimActivity::class.java)
                }

                intent.putExtra("cmdSubType", dialog.title)
                intent.putExtra("accNo", dialog.text)
                intent.putExtra("viewMode", true)
                activity.startActivity(intent)
                // The safe call skips dismissing when the holder has no dialog.
                dialog.dialog?.dismiss()
            }
            20 -> { val (activity, dialog) = (target as Activity) to (payload as EventDialog)
                ClickGuard.click(view)
                // The intent is built with the application context but started from the activity,
                // so the result comes back to it with request code 1.
                val intent = Intent(theApplication.getInstance(), EAccActivity::class.java)
                intent.putExtra("accType", "1")
                activity.startActivityForResult(intent, "1".toInt())
                dialog.dismissDialog()
            }
            21 -> { val (activity, dialog) = (target as Activity) to (payload as HwPoliceDialog)
                ClickGuard.click(view)
                val intent = Intent(theApplication.getInstance(), EAccActivity::class.java)
                // The string tag is used both as the accType extra and, parsed, as the request
                // code, so it must be numeric text: a tag of "3" gives accType "3" and request
                // code 3.
                intent.putExtra("accType", view.tag as String)
                activity.startActivityForResult(intent, (view.tag as String).toInt())
                dialog.dismissDialog()
            }
            22 -> { val (dialog, activity) = (target as ExpenseTypeDialog) to (payload as Activity)
                ClickGuard.click(view)
                val expenseType = view.tag as String
                val intent = Intent(theApplication.getInstance(), CMDExpenseInfoActivity::class.java)
                // The dialog's checked state is forwarded as hasExpenseType1, and the tag string
                // selects the expense type to edit.
                intent.putExtra("hasExpenseType1", dialog.checked)
                intent.putExtra("expenseType", expenseType)
                activity.startActivityForResult(intent, 1)
                dialog.dismissDialog()
            }
            23 -> { val (activity, dialog) = (target as Activity) to (payload as OcrDialog)
                ClickGuard.click(view)
                val imageIntent = Intent()
                imageIntent.type = "image/*"
                imageIntent.action = Intent.ACTION_GET_CONTENT
                activity.startActivityForResult(Intent.createChooser(imageIntent, "Select Picture"), 1)
                dialog.dismissDialog()
            }
            else -> { val (activity, dialog) = (target as Activity) to (payload as MessageDialog)
                ClickGuard.click(view); dialog.dismissDialog()
                if (view.tag as Int != 1) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Takes the dialog first but stores it as payload and the activity as target, matching the
     * layout the else branch expects.
     */
    constructor(dialog: MessageDialog, activity: Activity, action: Int) : this(activity, action, dialog)
}
