/*
 * Routes clicks from many screens through one View.OnClickListener: the integer given at
 * construction picks a branch, and that branch casts the stored target to the screen, view or
 * dialog it expects. Many branches read their data from the clicked view's tag. A branch then does
 * one of three things: starts another activity with extras built from that data, opens a dialog
 * whose button listener receives it, or hands the click to a method on the target. The match
 * between action number, target type and tag type is kept only between the code that builds the
 * listener and this switch, and a mismatch fails at click time.
 */
package app.boot.callbacks

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View

import androidx.core.view.GravityCompat

import app.command.callbacks.ActionClickListener3
import app.command.callbacks.ActionClickListener4
import app.command.callbacks.DraftDeleteClickListener

import app.dialog.ActivityDialogHost
import app.dialog.AppInfoDialog
import app.dialog.MessageDialog
import app.dialog.VoteDialog
import app.dialog.ReportSearchDialog
import app.dialog.ScoreRewardDialog

import app.cyrolor.com.Activity.BootActivity
import app.cyrolor.com.Activity.Command.CMDCarActivity
import app.cyrolor.com.Activity.Command.CMDListActivity
import app.cyrolor.com.Activity.Command.CMDVictimActivity
import app.cyrolor.com.Activity.EAccident.EAccListActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.Event.EventActivity
import app.cyrolor.com.Activity.Event.EventListActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.Manual.ManualActivity
import app.cyrolor.com.Activity.Manual.ManualListActivity
import app.cyrolor.com.Activity.PDF.PdfViewerActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoSummaryActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardHistoryListActivity
import app.cyrolor.com.Activity.Refer.ReferListActivity
import app.cyrolor.com.Activity.Report.ReportActivity
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.TimePickerView
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.RvpDraft
import app.cyrolor.com.data.RvpManual
import app.cyrolor.com.services.RvpEV04EventList
import app.cyrolor.com.services.RvpRW09ListRedeem

import callbacks.EAccDateSetListener
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import json.JsonSerializer
import dates.DateFormatter
import guard.ClickGuard

import java.util.Date

import app.cyrolor.com.R

/**
 * Shared click listener: [action] selects the handler and [target] is the
 * object that handler works on.
 */
class ClickDispatcher(
        private val action: Int,
        private val target: Any?) : View.OnClickListener {

    /**
     * The branch is fixed when the listener is built, so one instance always takes the same path;
     * each cast with as throws ClassCastException if the target or tag has another type, and each
     * branch returns out of onClick, which works because run is inlined.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // BootActivity
                run {
                    val activity = this.target as BootActivity
                    // Branches 0, 1, 3, 4, 5, 6, 8, 10, 11 and 13 call ClickGuard.guard on the
                    // clicked view before their own work; the other branches do not call it.
                    ClickGuard.guard(v)
                    // On API levels below M this click does nothing beyond the guard call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.restartApp()
                    }
                    return
                }
            }
            1 -> {
                // CMDCarActivity
                run {
                    val activity = this.target as CMDCarActivity
                    ClickGuard.guard(v)
                    // The row's tag must hold the EAccVictim, which travels as JSON under
                    // victimData together with the activity's cmdStep; request code 10 identifies
                    // the reply in CMDCarActivity's activity result.
                    val victim = v.tag as EAccVictim
                    val startIntent = Intent(activity, CMDVictimActivity::class.java)
                    startIntent.putExtra("victimData", JsonSerializer().toJson(victim))
                    startIntent.putExtra("cmdStep", activity.cmdStep)
                    activity.startActivityForResult(startIntent, 10)
                    return
                }
            }
            2 -> {
                // CMDInvestigateActivity
                run {
                    // Here target is the panel to reveal, not an activity: the clicked view hides
                    // itself and the panel becomes visible.
                    val showView = this.target as RoundKornerFrameLayout
                    v.visibility = View.GONE
                    showView.visibility = View.VISIBLE
                    return
                }
            }
            3 -> {
                // CMDListActivity
                run {
                    val activity = this.target as CMDListActivity
                    ClickGuard.guard(v)
                    // The tag is the draft's position in RvpDraft's list, and the same index goes
                    // to DraftDeleteClickListener, so the dialog's button acts on the draft whose
                    // command number the message shows.
                    val index = v.tag as Int
                    val draft = RvpDraft.Companion.instance().getDraftData().get(index) as RvpDraft.Draft
                    val cmdData = draft.commandData
                    val msg = MessageDialog(3,
                            "ท่านต้องการลบ ${activity.getResources().getString(R.string.txtDraft)}เลขคำสั่งการ ${cmdData?.cmdNo} ใช่หรือไม่")
                    msg.title = activity.getString(R.string.warning)
                    msg.buttonListener = DraftDeleteClickListener(msg, index, activity)
                    msg.showAltLabelsDialog(activity)
                    return
                }
            }
            4 -> {
                // EAccListActivity
                run {
                    val activity = this.target as EAccListActivity
                    ClickGuard.guard(v)
                    // Only the startDate and endDate views supply a date; the clicked view itself
                    // is also passed to EAccDateSetListener with the activity.
                    var targetDate: Date? = null
                    if (v.getId() == R.id.startDate) {
                        targetDate = activity.getStartDatePicker().date
                    } else if (v.getId() == R.id.endDate) {
                        targetDate = activity.getEndDatePicker().date
                    }
                    val dateDay = Integer.parseInt(DateFormatter.format(targetDate, "dd"))
                    // DatePickerDialog takes a 0-based month, so the formatted month is lowered by
                    // one: "05" and "03" open the picker on day 5 with month index 2, while the
                    // year is formatted with the en locale.
                    val month = Integer.parseInt(DateFormatter.format(targetDate, "MM")) - 1
                    val year = Integer.parseInt(DateFormatter.formatLocale("yyyy", "en", targetDate))
                    val dialog = DatePickerDialog(activity, EAccDateSetListener(v, activity), year, month, dateDay)
                    // Capping the picker at the current time keeps future dates out of the choice.
                    dialog.getDatePicker().setMaxDate(Date().getTime())
                    dialog.show()
                    return
                }
            }
            5 -> {
                // EClaimActivity
                run {
                    val activity = this.target as EClaimActivity
                    ClickGuard.guard(v)
                    // The tag's EClaimTag reaches ActionClickListener3 with code 4, and that
                    // listener receives the dialog's button taps; buttonMode and both button texts
                    // are set before showDialog.
                    val rightTag = v.tag as EClaimData.EClaimTag
                    val dialog = AppInfoDialog()
                    dialog.buttonListener = ActionClickListener3(dialog, rightTag, activity, 4)
                    dialog.buttonMode = 2
                    dialog.secondButtonText = "ใช่"
                    dialog.firstButtonText = "ไม่"
                    dialog.showDialog(activity)
                    return
                }
            }
            6 -> {
                // EventListActivity
                run {
                    val activity = this.target as EventListActivity
                    ClickGuard.guard(v)
                    // The Cases record in the tag supplies eventNo and eventType; request code 1
                    // marks the result that comes back to EventListActivity.
                    val eventData: RvpEV04EventList.Cases = v.tag as RvpEV04EventList.Cases
                    val intent = Intent(activity, EventActivity::class.java)
                    intent.putExtra("eventNo", eventData.eventNo)
                    intent.putExtra("eventType", eventData.eventType)
                    activity.startActivityForResult(intent, 1)
                    return
                }
            }
            7 -> {
                // MainActivity
                run {
                    val activity = this.target as MainActivity
                    // The drawer is toggled: if the start-side drawer is open, closeDrawers closes
                    // every drawer, and otherwise the left drawer opens.
                    val isDrawerOpen = activity.getDrawer().isDrawerOpen(GravityCompat.START)
                    if (isDrawerOpen) {
                        activity.getDrawer().closeDrawers()
                    } else {
                        activity.getDrawer().openDrawer(Gravity.LEFT)
                    }
                    return
                }
            }
            8 -> {
                // ManualListActivity
                run {
                    val activity = this.target as ManualListActivity
                    ClickGuard.guard(v)
                    val subList = v.tag as RvpManual.ManualSubList
                    val docsId = subList.docsId
                    // A sub-list with a null or empty docsId ignores the click; otherwise the
                    // whole ManualSubList goes as JSON along with its title.
                    if (!(docsId == null || docsId.length == 0)) {
                        val launchIntent = Intent(activity, ManualActivity::class.java)
                        launchIntent.putExtra("title", subList.title)
                        launchIntent.putExtra("manualJson", JsonSerializer().toJson(subList))
                        activity.startActivity(launchIntent)
                    }
                    return
                }
            }
            9 -> {
                // PdfViewerActivity.PageAdapter.ImageViewHolder
                run { (this.target as PdfViewerActivity.PageAdapter.ImageViewHolder).onClick(v) }
                return
            }
            10 -> {
                // PintoClaimListActivity
                run {
                    val activity = this.target as PintoClaimListActivity
                    ClickGuard.guard(v)
                    // The tag is not read, so every row opens the same summary screen with no
                    // extras.
                    val summaryIntent = Intent(activity, PintoSummaryActivity::class.java)
                    activity.startActivity(summaryIntent)
                    return
                }
            }
            11 -> {
                // RewardHistoryListActivity
                run {
                    val activity = this.target as RewardHistoryListActivity
                    ClickGuard.guard(v)
                    // Only redeemId is passed, and no result is requested back.
                    val redeemData: RvpRW09ListRedeem.RedeemsData = v.tag as RvpRW09ListRedeem.RedeemsData
                    val intent = Intent(activity, RewardConfirmActivity::class.java)
                    intent.putExtra("redeemId", redeemData.redeemId)
                    activity.startActivity(intent)
                    return
                }
            }
            12 -> {
                // ReferListActivity
                run {
                    val activity = this.target as ReferListActivity
                    // The tag must be a String array; it is handed whole to ActionClickListener4
                    // with code 7 and is not read here.
                    val referData = v.tag as Array<String>
                    val msg = MessageDialog(3)
                    msg.detailText = "ท่านยอมรับการส่งต่อใช่หรือไม่"
                    msg.buttonListener = ActionClickListener4(msg, activity, referData, 7)
                    msg.showDialogWithButtons(activity, "ส่งต่อ", "ตกลง", "ยกเลิก")
                    return
                }
            }
            13 -> {
                // ReportActivity
                run {
                    val activity = this.target as ReportActivity
                    ClickGuard.guard(v)
                    val reportDialog = ReportSearchDialog()
                    // ReportSearchDialog.createContentView saves whatever buttonListener holds as
                    // its confirm listener, so this assignment must come before that method runs;
                    // the listener is built with the clicked report view and code 8.
                    reportDialog.buttonListener = ActionClickListener4(reportDialog, activity, v, 8)
                    reportDialog.showLabeledDialog(activity)
                    return
                }
            }
            14 -> {
                // ImageGalleryListView
                run {
                    val listView = this.target as ImageGalleryListView
                    // This branch and the next one both pass the target and the clicked view to a
                    // function on the view class itself.
                    ImageGalleryListView.showDeleteDialog(listView, v)
                }
                return
            }
            15 -> {
                // TimePickerView
                run {
                    val timePickerView = this.target as TimePickerView
                    TimePickerView.showTimePickerDialog(timePickerView, v)
                }
                return
            }
            16 -> {
                // ActivityDialogHost
                run {
                    val dialogHost = this.target as ActivityDialogHost
                    // A host whose dialog is null ignores the click.
                    dialogHost.dialog?.dismiss()
                    return
                }
            }
            17 -> {
                // VoteDialog
                run {
                    val picker = this.target as VoteDialog
                    // The tag must be a numeric String, because toInt throws NumberFormatException
                    // otherwise.
                    picker.updateVoteView((v.tag as String).toInt())
                    return
                }
            }
            else -> {
                // ScoreRewardDialog
                run {
                    // Any action number outside 0 to 17 lands here, so the target must then be a
                    // ScoreRewardDialog; the tag is parsed in the same way as in the vote branch.
                    val picker2 = this.target as ScoreRewardDialog
                    picker2.setScore((v.tag as String).toInt())
                }
                return
            }
        }
    }

}
