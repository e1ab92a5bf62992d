/*
 * Routes a click to one of nine behaviours chosen by caseId. The three untyped constructor slots
 * are cast to whatever that case expects, so the caller must pair caseId with matching arguments
 * or a ClassCastException is thrown at click time. Most cases first dismiss a confirmation dialog.
 * They then read the clicked view's Int tag to decide whether to go ahead, and on go-ahead edit
 * list data held by an activity or a static field and ask that activity to redraw. The remaining
 * cases open a diagnostic dialog, open a place on the map, or draw a shareable report image and
 * request its data from a service.
 */
package app.command.callbacks

import android.view.View
import android.widget.Button

import app.baseui.BaseActivity
import app.dialog.BaseDialog
import app.dialog.click.CancelEventCallback
import app.dispatch.FontLoader
import app.cyrolor.com.R
import guard.ClickGuard

/**
 * Click listener shared by several screens.
 * Each 'caseId' identifies what action to take.
 */
class ActionClickListener4(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int
) : View.OnClickListener {

    /**
     * Every branch reads its arguments by position only, and the comment above each branch gives
     * the slot layout it expects. The Int tag tested in several branches must be set on the
     * clicked view, since a missing or non-Int tag makes the cast fail.
     */
    override fun onClick(v: View) {
        when (caseId) {
            // A: CMDAppointmentActivity — first=activity, second=child view, third=timeStamp
            0 -> {
                // No dismissal or click check happens here: the activity, the child view and a
                // timestamp string are passed straight on, together with a freshly built Button.
                val activity = first as app.cyrolor.com.Activity.Command.CMDAppointmentActivity
                val child = second as android.view.View
                val timeStamp = third as String
                activity.showDiagnosticDialog(child, timeStamp, Button(activity))
            }
            // B: CMDCarActivity delete victim — first=dialog, second=victim, third=activity
            1 -> {
                val dialogDelete = first as app.dialog.AppInfoDialog
                val victimData = second as app.cyrolor.com.data.EAccVictim
                val activity = third as app.cyrolor.com.Activity.Command.CMDCarActivity
                // The check runs before the dialog is dismissed and before the tag test, as in
                // branches 3, 4 and 7; branch 6 runs it after dismissing.
                ClickGuard.check(v)
                dialogDelete.dismissDialog()
                // Any tag other than 2 goes ahead here, while branch 2 goes ahead only on exactly
                // 1 and branch 3 on anything but 1, so each dialog's button tags must match its
                // branch.
                if (v.tag as Int != 2) {
                    // The victim is removed from a static list reached through the activity class,
                    // and the screen is then rebuilt from that list.
                    app.cyrolor.com.Activity.Command.CMDCarActivity.carsData.victims.remove(victimData)
                    activity.renderVictimList()
                }
            }
            // C: EAccActivity delete car — first=dialog, second=car, third=activity
            2 -> {
                val dialog = first as app.dialog.AppInfoDialog
                val carData = second as app.cyrolor.com.data.EAccCar
                val activity = third as app.cyrolor.com.Activity.EAccident.EAccActivity
                dialog.dismissDialog()
                // Only tag 1 deletes, while the dialog is dismissed whichever button was pressed.
                if (v.tag as Int == 1) {
                    val carNo = carData.carNo
                    // A car without a number is removed locally but leaves no delete record; if
                    // the delete list itself is null, the safe call skips the record.
                    if (carNo != null) {
                        val delete = activity.getAccData().delete
                        delete?.add(app.cyrolor.com.data.EAccData.EAccDelete(carNo, null))
                    }
                    activity.getAccData().cars?.remove(carData)
                    activity.buildCarList()
                }
            }
            // D: EClaimActivity delete car — first=dialog, second=tag, third=activity
            3 -> {
                val dialogDelete = first as app.dialog.AppInfoDialog
                val carTagData = second as app.cyrolor.com.data.EClaimData.EClaimTag
                val activity = third as app.cyrolor.com.Activity.EClaim.EClaimActivity
                ClickGuard.check(v)
                dialogDelete.dismissDialog()
                if (v.tag as Int != 1) {
                    // Removal is by stored position, not by identity, so carPosition must still
                    // match the car's index in the list; a stale position removes a different car
                    // or throws IndexOutOfBoundsException.
                    app.cyrolor.com.Activity.EClaim.EClaimActivity.currentClaim.cars.removeAt(carTagData.carPosition)
                    val deleted = app.cyrolor.com.Activity.EClaim.EClaimActivity.deletedItems
                    val carNo = carTagData.carNo
                    // The delete record is added after removal and only when the tag carries a car
                    // number.
                    if (carNo != null) deleted.add(app.cyrolor.com.data.EClaimData.EClaimDelete(carNo, null))
                    activity.refreshCarList()
                }
            }
            // E: EventListActivity cancel event — first=dialog, second=view, third=activity
            4 -> {
                val dialog = first as app.dialog.MessageDialog
                val activity = third as app.cyrolor.com.Activity.Event.EventListActivity
                val view = second as android.view.View
                ClickGuard.check(v)
                dialog.dismissDialog()
                if (v.tag as Int != 1) {
                    // The event number comes from the tag of the view passed in as second, not
                    // from the clicked button.
                    val eventNo = view.tag as String
                    // The loading panel is shown before the request; CancelEventCallback receives
                    // the activity and the event number for handling the response.
                    activity.showLoadingPanel()
                    val cancelEventService = app.cyrolor.com.services.RvpEV03CancelEvent()
                    cancelEventService.request.data.eventNo = eventNo
                    cancelEventService.call(CancelEventCallback(activity, eventNo))
                }
            }
            // F: SyneRaActivity hospital — first=dialog, second=activity, third=hospital
            5 -> {
                val dialog = first as app.dialog.MapHospitalDialog
                val activity = second as app.cyrolor.com.Activity.SyneRa.SyneRaActivity
                val hospital = third as app.cyrolor.com.data.RvpHospital.Hospital
                dialog.dismissDialog()
                // Missing coordinates fall back to 0.0, so a hospital with no latitude still opens
                // a place, at coordinate 0.
                val lat = hospital.latitude ?: 0.0
                val lng = hospital.longitude ?: 0.0
                // The dialog is passed on even though it was just dismissed above.
                activity.openPlaceAction(dialog, lat, lng, app.cyrolor.com.services.RvpIS01IssueReporting.subTypeHospital, v)
            }
            // G: PintoClaimUploadActivity delete photo — first=dialog, second=adapter, third=image item
            6 -> {
                val dialog = first as app.dialog.MessageDialog
                val adapter = second as app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity.PhotoAdapter
                val imageItem = third as media.ImageItem
                dialog.dismissDialog()
                ClickGuard.check(v)
                if (v.tag as Int != 2) {
                    adapter.notifyItemRemoved(imageItem.position)
                    adapter.notifyItemRangeChanged(imageItem.position, adapter.imageItems.size)
                    adapter.imageItems.remove(imageItem)
                    (adapter.context as app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity).pendingUpload = true
                    // The removed page is queued in pendingIds and an upload started only when the
                    // media data has a category index; otherwise the activity is only flagged
                    // through pendingUpload.
                    if ((adapter.context as app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity).mediaData.categoryIndex != null) {
                        (adapter.context as app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity).pendingIds.add(imageItem.pdfPage)
                        (adapter.context as app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity).uploadNewImages()
                    }
                }
            }
            // H: ReferListActivity accept — first=dialog, second=activity, third=args (Array<String>)
            7 -> {
                val dialog = first as app.dialog.MessageDialog
                val activity = second as app.cyrolor.com.Activity.Refer.ReferListActivity
                // The array must hold at least three strings, used in order as the three leading
                // arguments; fewer throws ArrayIndexOutOfBoundsException.
                val getTag = third as Array<String>
                ClickGuard.check(v)
                dialog.dismissDialog()
                if (v.tag as Int != 2) {
                    // true marks this as the accept path; DeleteClickListener branch 4 calls the
                    // same method with false.
                    val action = true
                    activity.acceptReferCase(getTag[0], getTag[1], getTag[2], action)
                }
            }
            // I: ReportActivity share report — first=dialog(ReportSearchDialog), second=view, third=activity
            else -> {
                // This branch matches the secondary constructor's layout, which puts the dialog
                // first, the view second and the activity third.
                val dialog = first as app.dialog.ReportSearchDialog
                val activity = third as app.cyrolor.com.Activity.Report.ReportActivity
                val targetView = second as android.view.View

                // Type 0 builds the daily image and type 1 the monthly one. Any other value draws
                // nothing, and the dialog is still dismissed at the end, after its selections are
                // read.
                if (dialog.selectedReportType == 0) {
                    // Daily report
                    val accType = targetView.tag.toString()
                    // Load template image
                    val baseBitmap = app.cyrolor.com.Activity.Report.ReportActivity.ReportImageLoader.loadAssetBitmap(activity, "sharereport/daily.png")

                    // When the asset fails to load, no request is made and the loading panel is
                    // not shown.
                    if (baseBitmap != null) {
                        // Canvas can only draw into a mutable bitmap, so the template is copied
                        // with mutable set to true and the loaded template stays unchanged.
                        val mutableBitmap = baseBitmap.copy(baseBitmap.getConfig(), true)
                        val canvas = android.graphics.Canvas(mutableBitmap)

                        // Setup Thai font for drawing
                        val thaiFont = FontLoader.loadFont(activity, R.font.sukhumvitset_bold)
                        // One Paint is restyled for each text and then handed to the drawer, so
                        // the drawer receives its last settings: 60 px and the second colour.
                        val borderPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
                        borderPaint.setTypeface(thaiFont)
                        borderPaint.setTextSize(75f)
                        borderPaint.setColor(android.graphics.Color.parseColor("#FDBF32"))

                        // Draw accident type label
                        val typeLabel = "ผู้เสียชีวิตจาก" + activity.getAccTypeLabel(accType)
                        // Coordinates are pixels in the template bitmap. The incremented day and
                        // month that follow are local values, and the request below sends those
                        // incremented values.
                        canvas.drawText(typeLabel, 81f, 105f, borderPaint)

                        // Draw selected date
                        val day = dialog.selectedDay + 1
                        // Day and month are shifted by one before use; for example, selectedMonth
                        // 2 and selectedDay 4 become month 3 and day 5.
                        val month = dialog.selectedMonth + 1
                        // The date is built as an unpadded string, such as year-3-5, parsed with
                        // the yyyy-MM-dd pattern and reformatted as day, month name and year.
                        val dateText = dates.DateFormatter.format(dates.DateFormatter.parse(dialog.selectedYear.toString() + "-" + month + "-" + day, "yyyy-MM-dd"), "d MMMM yyyy")
                        borderPaint.setTextSize(60f)
                        borderPaint.setColor(android.graphics.Color.parseColor("#FFFFFF"))
                        // The date baseline sits at x 300, y 195 in template pixels, below the
                        // type label at 81, 105.
                        canvas.drawText(dateText, 200f + 100f, 195f, borderPaint)

                        // Fetch and draw daily report data
                        val bg1 = android.graphics.Rect()
                        // The loading panel appears only once the image is ready, just before the
                        // request.
                        activity.showLoadingPanel()
                        val service = app.cyrolor.com.services.RvpRP02GetDailyReport()
                        // The daily request takes all of its fields as strings, while the monthly
                        // one below takes Ints.
                        service.request.data.day = day.toString()
                        service.request.data.month = month.toString()
                        service.request.data.year = dialog.selectedYear.toString()
                        service.request.data.accType = accType
                        // The drawer gets the paint, an empty Rect, the canvas and the bitmap
                        // behind it, so any drawing it does with that canvas lands on this copy.
                        service.call(app.report.draw.DailyReportDrawer(activity, borderPaint, bg1, canvas, mutableBitmap))
                    }
                }

                if (dialog.selectedReportType == 1) {
                    // Monthly report
                    val accType = targetView.tag.toString()
                    // Load template image
                    val baseBitmap = app.cyrolor.com.Activity.Report.ReportActivity.ReportImageLoader.loadAssetBitmap(activity, "sharereport/monthly.png")

                    if (baseBitmap != null) {
                        val mutableBitmap = baseBitmap.copy(baseBitmap.getConfig(), true)
                        val canvas = android.graphics.Canvas(mutableBitmap)

                        // Setup Thai font for drawing
                        val thaiFont = FontLoader.loadFont(activity, R.font.sukhumvitset_bold)
                        // This font is loaded up front and switched in at 213, after the header
                        // text is drawn.
                        val labelFont = FontLoader.loadFont(activity, R.font.sukhumvitset_semibold)
                        val borderPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
                        borderPaint.setTypeface(thaiFont)
                        borderPaint.setTextSize(75f)
                        borderPaint.setColor(android.graphics.Color.parseColor("#FDBF32"))

                        // Draw accident type label
                        val typeLabel = "ผู้เสียชีวิตจาก" + activity.getAccTypeLabel(accType)
                        canvas.drawText(typeLabel, 81f, 105f, borderPaint)

                        // Draw selected month/year
                        val month = dialog.selectedMonth + 1
                        // Only year and month are parsed, with yyyy-MM, and they are reformatted
                        // as month name and year.
                        val monthText = dates.DateFormatter.format(dates.DateFormatter.parse(dialog.selectedYear.toString() + "-" + month, "yyyy-MM"), "MMMM yyyy")
                        borderPaint.setTextSize(60f)
                        borderPaint.setColor(android.graphics.Color.parseColor("#FFFFFF"))
                        // The monthly header is drawn at x 210, left of the daily one at 300.
                        canvas.drawText(monthText, 200f + 10f, 195f, borderPaint)

                        val data = labelFont

                        // From here the paint uses the semibold font at 45 px, which is the state
                        // the renderer starts from.
                        borderPaint.setTypeface(data)
                        borderPaint.setTextSize(45f)

                        val bg2 = android.graphics.Rect()
                        activity.showLoadingPanel()
                        val service = app.cyrolor.com.services.RvpRP01MonthlySummaryList()
                        service.request.data.month = month
                        service.request.data.year = dialog.selectedYear
                        // toInt throws NumberFormatException if the view tag is not a plain
                        // integer, whereas the daily branch passes the tag unparsed.
                        service.request.data.accType = accType.toInt()
                        service.call(app.report.draw.ReportResponseRenderer(activity, borderPaint, bg2, canvas, mutableBitmap))
                    }
                }
                // Dismissal comes after both report branches, so their reads of the dialog's
                // selections happen first.
                dialog.dismissDialog()
            }
        }
    }

    /**
     * Reorders its arguments so the dialog is first, the view second and the activity third, which
     * is the layout that branch 4 and the last branch read.
     */
    constructor(dialog: BaseDialog, activity: BaseActivity, view: View, caseId: Int) : this(dialog, view, activity, caseId)
}
