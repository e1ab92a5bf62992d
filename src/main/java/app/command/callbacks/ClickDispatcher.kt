/*
 * Routes every click from many screens through one listener, with each instance built for one
 * screen. The integer `action` chooses a branch, and `target` is cast to the type that branch
 * expects. The tapped view's tag usually carries the row data. Most branches either build an
 * Intent with extras and start a screen, or build a dialog and attach a listener that receives the
 * same activity, view or tag. A few branches change shared state before navigating: the command
 * draft caches, the report request and the score flags.
 */
package app.command.callbacks

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import app.dialog.AppInfoDialog
import app.dialog.BaseDialog
import app.dialog.MessageDialog
import app.dialog.ScoreDialog
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.Command.CMDCarActivity
import app.cyrolor.com.Activity.Command.CMDFollowActivity
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.Activity.Command.CMDListActivity
import app.cyrolor.com.Activity.Contact.ContactActivity
import app.cyrolor.com.Activity.EAccident.EAccListActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.Activity.Event.EventListActivity
import app.cyrolor.com.Activity.Login.LoginActivity
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity
import app.cyrolor.com.Activity.SyneRa.MapSettingActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardListActivity
import app.cyrolor.com.Activity.Profile.ProfileActivity
import app.cyrolor.com.Activity.Refer.ReferListActivity
import app.cyrolor.com.Activity.Report.ReportActivity
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.data.EAccCar
import app.cyrolor.com.data.EClaimCar
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.RvpDraftExpense
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim
import app.cyrolor.com.theApplication
import app.media.LocationHelper
import app.synera.listeners.DateSetListener
import app.cyrolor.com.R
import app.geo.AppHelper
import util.FileUtils
import callbacks.EAccCaseItemHandler
import json.JsonSerializer
import dates.DateFormatter
import session.UserSession
import guard.ClickGuard
import java.util.Date

/**
 * One instance serves one screen, so `target` must match the type that `action` expects; a
 * mismatch makes the cast in `onClick` throw ClassCastException.
 */
class ClickDispatcher(
    @JvmField val action: Int,
    @JvmField val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Codes 0 to 18 have their own branches, and every other value falls through to the score
        // dialog at the end.
        when (action) {
            0 -> {
                // Confirm deleting the data
                val act = target as CMDAppointmentActivity
                ClickGuard.check(v)
                val md = MessageDialog(3, "ท่านต้องการลบข้อมูลใช่หรือไม่")
                md.title = act.getString(R.string.warning)
                // The listener gets the dialog, the activity, the tapped view and the code 0,
                // while the claim confirmation below passes 2 to the same listener class.
                md.buttonListener = ActionClickListener3(md, act, v, 0)
                md.showAltLabelsDialog(act)
            }
            1 -> {
                // Confirm deleting the claim data
                val act = target as CMDFollowActivity
                // Case results are collected before the dialog opens, so they are already gathered
                // when the user answers.
                act.collectCaseResults()
                val md = MessageDialog(3, "ท่านต้องการลบข้อมูลการเคลมใช่หรือไม่")
                md.title = act.getString(R.string.warning)
                md.buttonListener = ActionClickListener3(md, act, v, 2)
                md.showAltLabelsDialog(act)
            }
            2 -> {
                // Open the tapped car
                val act = target as CMDInvestigateActivity
                ClickGuard.check(v)
                val car = v.tag as EAccCar
                val intent = Intent(act, CMDCarActivity::class.java)
                // The car goes through the Intent as a JSON string, and the step is read from the
                // static command data on CMDInvestigateActivity instead of from the car.
                intent.putExtra("carJson", JsonSerializer().serialize(car))
                intent.putExtra("cmdStep", CMDInvestigateActivity.commandData.cmdStep)
                act.startActivityForResult(intent, 1)
            }
            3 -> {
                // Open the tapped command
                val act = target as CMDListActivity
                ClickGuard.check(v)
                // The tag must be a Command; any other tag type throws ClassCastException here.
                val cmd = v.tag as app.cyrolor.com.services.RvpCMD02GetCommandList.Command
                var intent: Intent
                if (cmd.draftPosition != null) {
                    // A draft row opens nothing when the draft list or draft data is missing, and
                    // when both exist only `draftPosition` is sent, without the type or number
                    // extras below.
                    if (app.cyrolor.com.data.RvpDraft.instance().getDraftList() == null || app.cyrolor.com.data.RvpDraft.instance().getDraftData() == null) return
                    intent = Intent(act, CMDInvestigateActivity::class.java)
                    intent.putExtra("draftPosition", cmd.draftPosition)
                } else {
                    // Type "2" and type "3" each build an appointment Intent, and type "3" then
                    // replaces it with the follow-up screen; every other type, null included, goes
                    // to investigation.
                    if (cmd.cmdType != null && (cmd.cmdType == "2" || cmd.cmdType == "3")) {
                        intent = Intent(act, CMDAppointmentActivity::class.java)
                        if (cmd.cmdType == "3") {
                            intent = Intent(act, CMDFollowActivity::class.java)
                        }
                    } else {
                        val cmdStep = cmd.cmdStep
                        // Only step 300 with a valid session runs the cleanup, and `cmdStep` must
                        // parse as an integer or `toInt` throws.
                        if (cmdStep != null && cmdStep.toInt() == 300) {
                            val session = UserSession.get()
                            if (session.isSessionValid()) {
                                // Clear travel expenses whose destination was set but never saved
                                val expenseCache = RvpDraftExpense.instance()
                                // `cmdNo` must be non-null here, because `!!` throws otherwise; a
                                // missing expense cache skips the cleanup through the safe call.
                                val currentExpenses = expenseCache?.find(cmd.cmdNo!!)
                                if (currentExpenses != null) {
                                    for (ex in currentExpenses) {
                                        // An entry is cleared only when it has type "1", has no
                                        // `expenseId` and has a destination latitude. For example,
                                        // an entry of type "1" with a null id and a latitude set
                                        // loses its destination, distance, amount, description and
                                        // images, and the other entries keep their values.
                                        if (ex.type != null && ex.type == "1" && ex.expenseId == null && ex.toLatitude != null) {
                                            ex.amount = null
                                            ex.toLogitude = null
                                            ex.toLatitude = null
                                            ex.toLogitudeRaw = null
                                            ex.toLatitudeRaw = null
                                            ex.toPlace = null
                                            ex.distance = null
                                            ex.distanceEstimate = null
                                            ex.description = null
                                            ex.imageItems = null
                                            // The whole list is written back to the cache once for
                                            // each cleared entry, so the stored list holds every
                                            // cleared value before the screen opens.
                                            RvpDraftExpense.instance()?.set(cmd.cmdNo, currentExpenses)
                                        }
                                    }
                                }
                            }
                        }
                        intent = Intent(act, CMDInvestigateActivity::class.java)
                    }
                    // Both non-draft routes send the type, subtype and number.
                    intent.putExtra("cmdType", cmd.cmdType)
                    intent.putExtra("cmdSubType", cmd.cmdSubType)
                    intent.putExtra("cmdNo", cmd.cmdNo)
                }
                // Every route in this branch starts its screen with request code 1.
                act.startActivityForResult(intent, 1)
            }
            4 -> {
                // Dial the number held in the tag
                val act = target as ContactActivity
                ClickGuard.check(v)
                // A row without a number has no tag and dials nothing. Uri.fromParts encodes the
                // number, and ACTION_DIAL only fills in the dialer without placing the call.
                val tag = v.tag as? String ?: return
                val uri = Uri.fromParts("tel", tag, null)
                act.startActivity(Intent(Intent.ACTION_DIAL, uri))
            }
            5 -> {
                // Closes the message dialog that owns this listener.
                val dialog = target as MessageDialog
                ClickGuard.check(v)
                dialog.dismissDialog()
            }
            6 -> {
                val act = target as EAccListActivity
                ClickGuard.check(v)
                // The tapped view and the activity go to the handler, which receives the outcome
                // of the location request.
                LocationHelper.requestLocation(act, EAccCaseItemHandler(v, act))
            }
            7 -> {
                // Confirm removing a car, warning when it still has victims
                val act = target as EClaimActivity
                ClickGuard.check(v)
                val tag = v.tag as EClaimData.EClaimTag
                val dlg: BaseDialog
                val listener: View.OnClickListener
                // The car is found by the tag's `carPosition` and cast to EClaimCar. If it still
                // has victims, a message dialog shows the count, and otherwise an info dialog with
                // a different listener and code is used.
                if ((EClaimActivity.currentClaim.cars[tag.carPosition] as EClaimCar).victims.size > 0) {
                    val md = MessageDialog(3)
                    md.title = "รถคันนี้ยังมีผู้ประสบเหตุอยู่"
                    md.detailText = "รถคันนี้ยังมีผู้ประสบเหตุอยู่ ${(EClaimActivity.currentClaim.cars[tag.carPosition] as EClaimCar).victims.size} คน \nท่านต้องการลบหรือไม่"
                    dlg = md
                    listener = DeleteClickListener(dlg, tag, act, 2)
                } else {
                    val appInfo = AppInfoDialog()
                    dlg = appInfo
                    listener = ActionClickListener4(dlg, tag, act, 3)
                }
                // The listener and button setup is applied after the branch, so both kinds of
                // dialog get the same two buttons with the same labels.
                dlg.buttonListener = listener
                dlg.buttonMode = 2
                dlg.secondButtonText = "ใช่"
                dlg.firstButtonText = "ไม่"
                dlg.showDialog(act)
            }
            8 -> {
                // Pick the start or end date, no later than today
                val act = target as EClaimListActivity
                ClickGuard.check(v)
                // Views other than the two date fields open the picker at the current date.
                var date = Date()
                if (v.id == R.id.startDate) {
                    date = act.startDate.date
                } else if (v.id == R.id.endDate) {
                    date = act.endDate.date
                }
                // Day and month come from formatted strings; "05" becomes day 5, and "03" becomes
                // month 3, minus 1 to give index 2, because DatePickerDialog counts months from 0.
                val dateString1 = DateFormatter.formatDate(date, "dd")
                val selectedDay = dateString1.toInt()
                val dateString2 = DateFormatter.formatDate(date, "MM")
                val selectedMonth = dateString2.toInt() - 1
                // The year is formatted with the "en" locale, unlike the day and month, before
                // being parsed as an integer.
                val dateString3 = DateFormatter.formatDateLocale("yyyy", "en", date)
                val selectedYear = dateString3.toInt()
                val listener = DateSetListener(v, act)
                val dialog = DatePickerDialog(act, listener, selectedYear, selectedMonth, selectedDay)
                // Days later than the moment the picker opens cannot be selected.
                dialog.datePicker.maxDate = Date().time
                dialog.show()
            }
            9 -> {
                // Confirm cancelling the tapped event
                val act = target as EventListActivity
                ClickGuard.check(v)
                // `as` binds tighter than `+`, so the tag is cast to String first and then
                // appended after a space; a tag that is not a String throws.
                val md = MessageDialog(3, act.getString(R.string.txtConfirmCancel) + " " + v.tag as String)
                md.title = act.getString(R.string.txtConfirmFull)
                md.buttonListener = ActionClickListener4(md, act, v, 4)
                md.showLabeledDialog(act)
            }
            10 -> {
                // Hide the register frames
                val act = target as LoginActivity
                // One frame is found by id and the other is reached through a property of the
                // activity; both are hidden without removing them.
                act.findViewById<View>(R.id.frameRegister).visibility = View.GONE
                act.frameRegisterType.visibility = View.GONE
            }
            11 -> {
                // Open the map settings at the current place
                val act = target as SyneRaActivity
                ClickGuard.check(v)
                val intent = Intent(act, MapSettingActivity::class.java)
                // The current map place is sent as "lat" and "log", and the activity's own request
                // code is used, so its result handler can match the reply.
                intent.putExtra("lat", act.mapSyneRa.place().latitude)
                intent.putExtra("log", act.mapSyneRa.place().longitude)
                act.startActivityForResult(intent, act.locationRequestCode)
            }
            12 -> {
                // Open the profile
                val act = target as MainActivity
                // When the profile info is not complete, the tap does nothing.
                if (act.isInfoComplete()) {
                    act.startActivityForResult(
                        Intent(act, ProfileActivity::class.java),
                        116
                    )
                }
            }
            13 -> {
                // Open the tapped claim
                val act = target as PintoClaimListActivity
                ClickGuard.check(v)
                val c = v.tag as RvpPIN0102GetListOfClaim.Case
                // The image PDF directory is deleted before the launch, so the claim screen does
                // not find files an earlier claim left there.
                FileUtils.deleteRecursively(AppHelper.getImagePdfDir(act))
                val intent = Intent(act, PintoClaimActivity::class.java)
                // The selected tab index is sent along with the claim number and the JSON form of
                // the whole case.
                intent.putExtra("selectedTab", act.tabLayout.getSelectedTabPosition())
                intent.putExtra("claimNo", c.claimNo)
                intent.putExtra("data", JsonSerializer().serialize(c))
                // This screen starts its result screen through its activity result launcher
                // instead of `startActivityForResult`.
                act.launcher.launch(intent)
            }
            14 -> {
                // Open the tapped reward campaign
                val act = target as RewardListActivity
                ClickGuard.check(v)
                val intent = Intent(act, RewardActivity::class.java)
                intent.putExtra("campaignId", v.tag.toString())
                act.startActivity(intent)
            }
            15 -> {
                // Confirm declining the referral
                val act = target as ReferListActivity
                // The tag is cast without a check to an array of strings and goes unchanged to the
                // delete listener with code 4.
                val member = v.tag as Array<String>
                val md = MessageDialog(3)
                md.detailText = "ท่านไม่ยอมรับการส่งต่อใช่หรือไม่"
                md.buttonListener = DeleteClickListener(md, act, member, 4)
                // The dialog gets a title label and two button labels passed as strings.
                md.showDialogWithButtons(act, "ส่งต่อ", "ตกลง", "ยกเลิก")
            }
            16 -> {
                // Open the accident list for the tapped type
                val act = target as ReportActivity
                ClickGuard.check(v)
                val intent = Intent(act, EAccListActivity::class.java)
                val req = act.lastRequest
                // The activity's stored request is changed in place, so the chosen accident type
                // stays on it after this screen opens; a null request is still sent as the extra.
                if (req != null) {
                    req.accType = v.tag as String
                }
                intent.putExtra("intentRP03", act.lastRequest)
                act.startActivity(intent)
            }
            17 -> {
                val grid = target as ImageGalleryListView
                // The gallery view's shared handler works out which picture was tapped from the
                // view.
                ImageGalleryListView.onPictureClick(grid, v)
            }
            18 -> {
                // Check the tapped radio button and uncheck the previous one
                val group = target as InputRadioGroupView
                val rb = v as android.widget.RadioButton
                // The group keeps single selection itself: the earlier button is unchecked, the
                // tapped one is checked and recorded, and the background is reset to the group's
                // default.
                val curr = group.checkedButton
                if (curr != null) {
                    group.setButtonChecked(curr, false)
                }
                group.setButtonChecked(rb, true)
                group.checkedButton = rb
                group.setBackground(group.defaultBackground)
            }
            else -> {
                // Toggle the tapped score and redraw its stars
                val dlg = target as ScoreDialog
                // The tag holds a 1-based position as text, so "3" gives index 2, and a tag
                // outside "1" to "5" goes past the five flags read below.
                val idx = (v.tag as String).toInt() - 1
                // XOR with true flips the flag, so a second tap on the same score undoes the
                // first.
                dlg.scoreFlags[idx] = dlg.scoreFlags[idx] xor true
                // All five scores are rewritten from the flags on each tap as 1 or 0, not only the
                // one that changed.
                dlg.scoreData!!.setScoreReport(if (dlg.scoreFlags[0]) 1 else 0)
                dlg.scoreData!!.setScorePhoto(if (dlg.scoreFlags[1]) 1 else 0)
                dlg.scoreData!!.setScoreMap(if (dlg.scoreFlags[2]) 1 else 0)
                dlg.scoreData!!.setScoreNote(if (dlg.scoreFlags[3]) 1 else 0)
                dlg.scoreData!!.setScoreDiagnostic(if (dlg.scoreFlags[4]) 1 else 0)
                val container = v as android.widget.LinearLayout
                // Every ImageView inside the tapped container shows the filled star when its flag
                // is now set and the other star otherwise; children that are not ImageViews stay
                // as they are.
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    if (dlg.scoreFlags[idx]) {
                        if (child is android.widget.ImageView) {
                            val star = child
                            star.setImageDrawable(
                                ContextCompat.getDrawable(
                                    app.cyrolor.com.ApplicationHolder.get(),
                                    R.drawable.ic_star
                                )
                            )
                        }
                    } else {
                        if (child is android.widget.ImageView) {
                            val star = child as android.widget.ImageView
                            star.setImageDrawable(
                                ContextCompat.getDrawable(
                                    app.cyrolor.com.ApplicationHolder.get(),
                                    R.drawable.ic_star2
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
