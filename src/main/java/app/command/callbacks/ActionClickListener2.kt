/*
 * Routes button clicks from dialogs on several screens to a screen-specific action picked by the
 * integer dialogType given at construction. Each branch casts the untyped context and values
 * fields to the activity and dialog or data that branch expects, so the code and the objects
 * passed in must match, or the cast throws ClassCastException when the button is clicked. Inside a
 * branch, view.tag tells apart the buttons of one dialog. Most branches call
 * ClickGuard.guardClick(view) before they act, then dismiss the dialog and finish or update their
 * activity.
 */
package app.command.callbacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.cyrolor.com.Activity.Command.CMDFollowActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EAccident.EAccListActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity
import app.cyrolor.com.Activity.SyneRa.MapReportActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardActivity
import app.cyrolor.com.Activity.Profile.ChangeOrgActivity
import app.cyrolor.com.Activity.Profile.ProfileActivity
import app.cyrolor.com.Activity.Refer.ReferActivity
import app.cyrolor.com.Activity.Refer.ReferListActivity
import app.cyrolor.com.Activity.Refer.ReferSelectHospitalActivity
import app.cyrolor.com.Activity.Register.RegisterActivity
import app.cyrolor.com.Activity.Report.ViewPictureActivity
import app.cyrolor.com.R
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.EClaimVictim
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.RvpEA03DeleteAcc
import app.cyrolor.com.services.RvpLG05Logout
import app.baseui.BaseActivity
import callbacks.EAccDeleteCallback
import guard.ClickGuard
import app.dialog.AppInfoDialog
import app.dialog.DeleteReasonDialog
import app.dialog.MessageDialog
import eclaim.ClaimVictimCallback
import app.geo.AppHelper
import json.JsonSerializer
import app.main.callback.LogoutCallback
import util.FileUtils

/**
 * Click handler shared by dialog buttons of several screens; [dialogType] selects which screen's action runs.
 */
class ActionClickListener2 : View.OnClickListener {

    /**
     * Usually the activity that owns the dialog; in the fallback branch it must be a Uri instead.
     */
    @JvmField
    val context: Any
    @JvmField
    val dialogType: Int
    /**
     * Usually the MessageDialog or other object tied to the click (DeleteReasonDialog,
     * EClaimVictim); in the fallback branch it must be a ViewPictureActivity.
     */
    @JvmField
    val values: Any

    /**
     * General form: the caller must supply the context and values types that the chosen dialogType
     * branch casts to.
     */
    constructor(context: Any, dialogType: Int, values: Any) {
        this.context = context
        this.dialogType = dialogType
        this.values = values
    }

    /**
     * Shortcut for the MessageDialog branches: the activity goes into context and the dialog into
     * values.
     */
    constructor(dialog: MessageDialog, activity: BaseActivity, dialogType: Int) {
        context = activity
        this.dialogType = dialogType
        values = dialog
    }

    /**
     * Only the tag-driven branches look at view.tag; branches 2, 7, 9, 10, 13 and 14 do the same
     * thing whichever button was pressed.
     */
    override fun onClick(view: View) {
        when (this.dialogType) {
            0 -> {
                val commandFollowActivity = context as CMDFollowActivity
                val dialog = values as MessageDialog
                ClickGuard.guardClick(view)
                // Only a view tagged 1 changes the command; with any other tag the dialog is just
                // dismissed.
                if (view.tag == 1) {
                    // From step 200 the command drops back to 100 and loses assignUser2, and the
                    // success dialog flag is set; from 400 it drops back to 300 with assignUser2
                    // kept. Any other step reaches submitUpdate with the data unchanged.
                    if (commandFollowActivity.commandData.cmdStep == 200) {
                        commandFollowActivity.commandData.cmdStep = 100
                        commandFollowActivity.commandData.assignUser2 = null
                        val arrayList = commandFollowActivity.commandData.addMessage
                        // Clearing first leaves addMessage holding just the one new message; if
                        // the list is null, both safe calls do nothing.
                        arrayList?.clear()
                        val addMessageData3 = CommandData.AddMessageData()
                        addMessageData3.genMessage("ทำการปฏิเสธออกตรวจสอบ")
                        val arrayList2 = commandFollowActivity.commandData.addMessage
                        arrayList2?.add(addMessageData3)
                        commandFollowActivity.showSuccessDialog = true
                    } else if (commandFollowActivity.commandData.cmdStep == 400) {
                        commandFollowActivity.commandData.cmdStep = 300
                        val arrayList = commandFollowActivity.commandData.addMessage
                        arrayList?.clear()
                        val addMessageData4 = CommandData.AddMessageData()
                        addMessageData4.genMessage("ตรวจสอบ/เพิ่มข้อมูล")
                        val arrayList3 = commandFollowActivity.commandData.addMessage
                        arrayList3?.add(addMessageData4)
                    }
                    commandFollowActivity.submitUpdate()
                }
                dialog.dismissDialog()
            }
            1 -> CMDExpenseInfoActivity.onDialogButtonClicked(context as CMDExpenseInfoActivity,
                    values as MessageDialog, view)
            2 -> {
                val activity2 = values as MessageDialog
                val eAccActivity = context as EAccActivity
                ClickGuard.guardClick(view)
                activity2.dismissDialog()
                eAccActivity.finish()
            }
            3 -> {
                val eAccListActivity = context as EAccListActivity
                val deleteEAcc = values as DeleteReasonDialog
                ClickGuard.guardClick(view)
                val accNo = deleteEAcc.accNo
                val remark = deleteEAcc.remark
                val editable = deleteEAcc.getReasonInput().text
                // Only the user who created the record may delete it
                if (remark.equals(RvpAppInfo.instance().userId, ignoreCase = true)) {
                    // The loading panel goes up before the asynchronous delete call, and the
                    // request is handed EAccDeleteCallback to handle the reply.
                    eAccListActivity.showLoadingPanel()
                    val rvpEA03DeleteAcc = RvpEA03DeleteAcc()
                    rvpEA03DeleteAcc.request.data.accNo = accNo
                    // The reason is sent as the raw Editable text from the dialog's input field.
                    rvpEA03DeleteAcc.request.data.reason = editable
                    rvpEA03DeleteAcc.call(EAccDeleteCallback(eAccListActivity))
                } else {
                    MessageDialog(3, "คุณไม่มีสิทธิ์ลบรายการนี้")
                            .showMessage(eAccListActivity, eAccListActivity.getString(R.string.txtError),
                                    eAccListActivity.getString(R.string.ok))
                }
            }
            4 -> {
                val messageDialog = values as MessageDialog
                val eClaimActivity = context as EClaimActivity
                ClickGuard.guardClick(view)
                // Tag 2 also opens ReferActivity for the current claim; any other Int tag only
                // closes. A tag that is not an Int throws here.
                val intValue = view.tag as Int
                eClaimActivity.setResult(Activity.RESULT_OK)
                // finish() only marks the activity to close, so the startActivity call below still
                // launches ReferActivity.
                eClaimActivity.finish()
                if (intValue == 2) {
                    val intent = Intent(eClaimActivity, ReferActivity::class.java)
                    intent.putExtra("accNo", EClaimActivity.currentClaim.accNo)
                    eClaimActivity.startActivity(intent)
                }
                messageDialog.dismissDialog()
            }
            5 -> {
                val eClaimCarActivity = context as EClaimCarActivity
                val eClaimVictim = values as EClaimVictim
                ClickGuard.guardClick(view)
                // The clicked view's tag and the victim are wrapped in ClaimVictimCallback, which
                // becomes the buttons' listener in the next dialog.
                val tag = view.tag as EClaimData.EClaimTag
                val appInfoDialog = AppInfoDialog()
                appInfoDialog.buttonListener = ClaimVictimCallback(appInfoDialog, eClaimCarActivity, eClaimVictim, tag)
                appInfoDialog.showAltLabelsDialog(eClaimCarActivity)
            }
            6 -> {
                val googleMapPickerActivity = context as GoogleMapPickerActivity
                val messageDialog2 = values as MessageDialog
                ClickGuard.guardClick(view)
                messageDialog2.dismissDialog()
                // Tag 1 only closes the dialog; any other tag sends the chosen address back.
                if (view.tag != 1) {
                    googleMapPickerActivity.returnSelectedAddress()
                }
            }
            7 -> {
                val mapReportActivity = context as MapReportActivity
                val messageDialog3 = values as MessageDialog
                ClickGuard.guardClick(view)
                mapReportActivity.finish()
                messageDialog3.dismissDialog()
            }
            8 -> {
                val messageDialog4 = values as MessageDialog
                val mainActivity = context as MainActivity
                ClickGuard.guardClick(view)
                messageDialog4.dismissDialog()
                val intValue = view.tag as Int
                // Tag 1 only closes the dialog; any other tag shows the loading panel and starts
                // the logout request.
                if (intValue != 1) {
                    mainActivity.showLoadingPanel()
                    RvpLG05Logout().call(LogoutCallback(mainActivity))
                }
            }

            9 -> {
                val messageDialog5 = values as MessageDialog
                val pintoClaimUploadActivity = context as PintoClaimUploadActivity
                ClickGuard.guardClick(view)
                messageDialog5.dismissDialog()
                val intent2 = Intent()
                // The category currently picked in the drop list is copied into mediaData before
                // it is turned into JSON, so the result carries that choice.
                pintoClaimUploadActivity.mediaData.catId = pintoClaimUploadActivity.categoryDropListView.selectedValue
                intent2.putExtra("mediaData", JsonSerializer().toJson(pintoClaimUploadActivity.mediaData))
                pintoClaimUploadActivity.setResult(Activity.RESULT_OK, intent2)
                // The generated PDF is deleted after the result is set and before the activity
                // closes.
                FileUtils.deleteRecursively(AppHelper.getCategoryNewPdfFile(pintoClaimUploadActivity))
                pintoClaimUploadActivity.finish()
            }

            10 -> {
                val activity1 = values as MessageDialog
                val rewardActivity = context as RewardActivity
                ClickGuard.guardClick(view)
                activity1.dismissDialog()
                rewardActivity.finish()
            }

            11 -> {
                val baseDialog = values as MessageDialog
                val changeOrgActivity = context as ChangeOrgActivity
                ClickGuard.guardClick(view)
                baseDialog.dismissDialog()
                // Tag 2 keeps the screen open; any other tag closes it.
                if (view.tag != 2) {
                    changeOrgActivity.finish()
                }
            }

            12 -> {
                val messageDialog6 = values as MessageDialog
                val profileActivity = context as ProfileActivity
                ClickGuard.guardClick(view)
                messageDialog6.dismissDialog()
                val tag = view.tag as Int
                // Tag 2 skips the update; any other tag submits the profile.
                if (tag != 2) {
                    profileActivity.submitUpdate()
                }
            }

            13 -> {
                val referSelectHospitalActivity = context as ReferSelectHospitalActivity
                val messageDialog7 = values as MessageDialog
                // With returnResult set, the caller gets RESULT_OK. Otherwise ReferListActivity is
                // opened with CLEAR_TOP, so an existing instance comes to the top and the
                // activities above it are closed. The current screen finishes in both cases.
                if (referSelectHospitalActivity.returnResult) {
                    referSelectHospitalActivity.setResult(Activity.RESULT_OK)
                } else {
                    val intent3 = Intent(referSelectHospitalActivity, ReferListActivity::class.java)
                    intent3.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    referSelectHospitalActivity.startActivity(intent3)
                }
                referSelectHospitalActivity.finish()
                messageDialog7.dismissDialog()
            }

            14 -> {
                val registerActivity = context as RegisterActivity
                val messageDialog8 = values as MessageDialog
                registerActivity.finish()
                messageDialog8.dismissDialog()
            }
            else -> {
                // Any dialogType outside 0–14, negative values included, lands here. The roles of
                // the two fields are swapped in this branch: context holds the image Uri and
                // values holds the activity that shows the chooser.
                val uri = context as Uri
                val activity = values as ViewPictureActivity
                ClickGuard.guardClick(view)
                val intent4 = Intent()
                // These string literals are the values of Intent.ACTION_SEND and
                // Intent.EXTRA_STREAM. The JPEG type lets the chooser list only apps that accept
                // images.
                intent4.action = "android.intent.action.SEND"
                intent4.putExtra("android.intent.extra.STREAM", uri)
                intent4.type = "image/jpeg"
                activity.startActivity(Intent.createChooser(intent4, "แชร์สถิติ"))
                return
            }
        }
    }
}
