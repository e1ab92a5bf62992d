/*
 * Handles clicks for many screens, choosing an action by the integer kind and casting target to
 * the type that action needs. A wrong target type for a kind throws ClassCastException on the
 * click. Most branches read their data from the clicked view's tag, serialise it with
 * JsonSerializer into an Intent extra, and start a screen for a result with a fixed request code.
 * The rest open date pickers, delete confirmations or built-in helpers. Kind 12 links to
 * ActionClickListener3 by creating it with action 5, so that listener's cancel-claim branch runs
 * when the confirmation is accepted.
 */
package app.command.callbacks

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.Command.CMDFollowActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EAccident.EAccCarActivity
import app.cyrolor.com.Activity.EAccident.EAccListActivity
import app.cyrolor.com.Activity.EAccident.EAccVictimActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.Activity.EClaim.EClaimVictimActivity
import app.cyrolor.com.Activity.Inbox.InboxActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.Activity.Manual.ManualActivity
import app.cyrolor.com.Activity.Manual.ManualListActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.Activity.Refer.ReferListActivity
import app.cyrolor.com.Activity.Report.ReportActivity
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.EClaimVictim
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.data.RvpManual
import app.cyrolor.com.services.RvpEA04GetListAcc
import app.dialog.DeleteReasonDialog
import app.dialog.MessageDialog
import app.refer.DatePickedListener
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import java.util.Date
import json.JsonSerializer
import dates.DateFormatter
import guard.ClickGuard
import app.cyrolor.com.R

// Shared click handler; [kind] selects which screen action runs on [target].
class ScreenClickListener(val kind:Int, val target:Any) : View.OnClickListener {

    override fun onClick(view: View) {

        when (kind) {
            0->{
            val activity = target as CMDFollowActivity

                    // The clicked view's tag must be an ArrayList. It is sent as a JSON string
                    // with the command's step and number, using request code 1.
                    ClickGuard.onClicked(view);  val expenseList = view.tag as ArrayList<*>
                    val intent = Intent(activity, CMDExpenseListActivity::class.java)
                    intent.putExtra("expenseList", JsonSerializer().toJson(expenseList))
                    intent.putExtra("cmdStep", activity.commandData.cmdStep)
                    intent.putExtra("cmdNo", activity.commandData.cmdNo)
                    activity.startActivityForResult(intent, 1)

            }
            1->{
                val activity = target as RoundKornerFrameLayout

                        // Swaps visibility: the clicked view hides itself and the target layout
                        // appears.
                        view.visibility = View.GONE
                        activity.visibility = View.VISIBLE

            }
            2->{
                val activity = target as CMDExpenseListActivity

                    // The view's tag must be an ExpenseData. It is sent as JSON along with the
                    // list screen's cmdNo and cmdStep.
                    ClickGuard.onClicked(view); val expense = view.tag as ExpenseData

                    val intent = Intent(activity, CMDExpenseInfoActivity::class.java)
                    intent.putExtra("expenseData", JsonSerializer().toJson(expense))
                    intent.putExtra("cmdNo", activity.cmdNo)
                    intent.putExtra("cmdStep", activity.cmdStep)

                    activity.startActivityForResult(intent, 1)

            }
            3->{
                val activity = target as EAccActivity
                    // Passes the screen's two time picker fields to its own showTimePicker.
                    activity.showTimePicker(activity.timePickerSpctime2, activity.timePickerSpctime3)

            }
            4->{
                val activity = target as MessageDialog

                    ClickGuard.onClicked(view);  activity.dismissDialog()

            }
            5->{
                val activity = target as EAccCarActivity

                    ClickGuard.onClicked(view)
                    val intent = Intent(activity, EAccVictimActivity::class.java)

                    // Concatenating with an empty string makes the extra a String. The victim's
                    // position comes from the car data's latitude and longitude.
                    intent.putExtra("victimData", "" + JsonSerializer().toJson(view.tag))
                    intent.putExtra("latitude", activity.getCarData().latitude)
                    intent.putExtra("longitude", activity.getCarData().longitude)
                    intent.putExtra("viewMode", activity.viewMode)
                    activity.startActivityForResult(intent, 103)

            }
            6->{
                val activity = target as EAccListActivity

                    ClickGuard.onClicked(view);  val accData = view.tag as RvpEA04GetListAcc.Cases
                    // The tag is a case from the accident list. A null accNo throws here, before
                    // any dialog is shown.
                    val dialog = DeleteReasonDialog(accData.accNo!!, accData.userId)
                    // The dialog's buttons are routed to ActionClickListener2 with code 3 and this
                    // dialog.
                    dialog.buttonListener = ActionClickListener2(activity, 3, dialog)
                    dialog.showLabeledDialog(activity)

            }
            7->{
                val activity = target as EClaimActivity

                    ClickGuard.onClicked(view);  val victim = view.tag as EClaimVictim

                    val intent = Intent(activity, EClaimVictimActivity::class.java)
                    intent.putExtra("function", "update")
                    intent.putExtra("victimData", JsonSerializer().toJson(victim))
                    intent.putExtra("cmdSubType", activity.subType)
                    intent.putExtra("viewMode", activity.viewMode)
                    // The "update" function and request code 103 are sent to the victim editor
                    // along with the screen's sub type and view mode.
                    activity.startActivityForResult(intent, 103)

            }
            8->{
                val activity = target as EClaimListActivity

                    // The tag must be a String array with at least two elements, because index 1
                    // is sent as accNo.
                    ClickGuard.onClicked(view);  val data = view.tag as Array<String>
                    val intent = Intent(activity, EClaimActivity::class.java)
                    intent.putExtra("accNo", data[1])
                    activity.startActivityForResult(intent, 101)

            }
            9->{
                val activity = target as MainActivity

                    // The inbox starts as a plain activity, with no result and no ClickGuard call.
                    activity.startActivity(Intent(activity, InboxActivity::class.java))

            }
            10->{

                    val activity = target as ManualListActivity
                    ClickGuard.onClicked(view);  val item = view.tag as RvpManual.Manual
                    // An item without a docsId acts as a folder. If it has sub-items, the sub-list
                    // recycler replaces the main list and the title changes. If it has none, the
                    // click does nothing. An item with a docsId opens that document.
                    if (item.docsId == null) {
                        if (item.manualSubList.size != 0) {
                            activity.subList = item.manualSubList
                            activity.titleView.setTitle(item.title)
                            activity.getSubListRecycler().adapter?.notifyDataSetChanged()
                            activity.getSubListRecycler().visibility = View.VISIBLE
                            activity.getListRecycler().visibility = View.GONE
                            // Records that the sub-list is now on screen.
                            activity.isShowingSubList = true
                        }
                    } else {
                        val intent = Intent(activity, ManualActivity::class.java)
                        intent.putExtra("title", item.title)
                        intent.putExtra("docsId", item.docsId)
                        activity.startActivity(intent)
                    }

            }
            11->{
                val activity = target as PintoClaimActivity

                    activity.onEditUploadClicked(view)

            }
            12->{
                val activity = target as PintoClaimListActivity

                    ClickGuard.onClicked(view);  val itemNo = view.tag as String
                    val dialog = MessageDialog(3, "ท่านต้องการลบ $itemNo ใช่หรือไม่")
                    dialog.title = activity.getString(R.string.warning)
                    dialog.buttonListener = ActionClickListener3(dialog, activity, itemNo, 5)
                    dialog.showAltLabelsDialog(activity)

            }
            13->{
                val activity = target as ReferListActivity

                    ClickGuard.onClicked(view)

                    // The clicked view's id picks which stored date starts the picker: the start
                    // date or the end date.
                    val currentDate = when (view.id) {
                        R.id.startDate -> activity.getStartDate().date
                        R.id.endDate -> activity.getEndDate().date
                        else -> null
                    }

                    val days = DateFormatter.formatDate(currentDate, "dd").toInt()
                    // Subtracts one because DatePickerDialog counts months from zero. For example,
                    // "03" becomes 2.
                    val months = ( DateFormatter.formatDate(currentDate, "MM").toInt()) - 1
                    // The year comes from formatDateWithLocale with "en", while day and month use
                    // formatDate. Each result must be all digits for toInt to succeed.
                    val years = DateFormatter.formatDateWithLocale("yyyy", "en", currentDate).toInt()

                    val datePickerDialog = DatePickerDialog(activity,
                            DatePickedListener(view, activity, 0),
                            years, months, days)

                    // Setting maxDate to the current time stops dates after today from being
                    // picked.
                    datePickerDialog.datePicker.maxDate = Date().time
                    datePickerDialog.show()

            }
            14->{

                    val activity = target as ReportActivity
                    ClickGuard.onClicked(view)

                    val currentDate = when (view.id) {
                        R.id.startDate -> activity.getStartDatePicker().date
                        R.id.endDate -> activity.getEndDatePicker().date
                        else -> null
                    }

                    val days = DateFormatter.formatDate(currentDate, "dd").toInt()
                    val months = DateFormatter.formatDate(currentDate, "MM").toInt() - 1
                    val years = DateFormatter.formatDateWithLocale("yyyy", "en", currentDate).toInt()

                    // Works the same way as kind 13 for the report screen, except
                    // DatePickedListener is given mode 1 instead of 0.
                    DatePickerDialog(activity, DatePickedListener(view, activity, 1), years, months, days)
                            .apply {
                                datePicker.maxDate = Date().time
                                show()
                            }


        }
            15->{
            // Kind 15 hands the click to DatePickerView's static helper. Any other kind, including
            // negative values, is treated as a back click on a TitleView.
            DatePickerView.showDatePicker(target as DatePickerView, view)
        }        else->{ TitleView.onBackClicked(target as TitleView, view) } }
    }
}
