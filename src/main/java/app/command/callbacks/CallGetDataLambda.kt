/*
 * Loads the appointment screen's data in one suspending pass and pushes it into the activity's
 * views. Negotiation data is always fetched first. The activity's current step then decides the
 * work: new or assigned steps pick an indicator branch, while draft, negotiate, completed and
 * follow-up steps attach media to entries and images to expenses. The success path reveals the
 * scroll view. An exception instead shows its message in a dialog, and both paths remove the
 * loading panel.
 */
package app.command.callbacks

import android.net.Uri
import android.view.View
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.services.RvpIM05ListMedia
import session.UserSession

class CallGetDataLambda (private val activity: CMDAppointmentActivity) {
    suspend operator fun invoke() {
        try {
            activity.fetchNegotiate()
            if (activity.isNewStep() || activity.isAssignedStep()) {
                // The command's own branchId wins, and the session's branchId is used only when
                // the command has none.
                activity.detectIndicatorBranch(if (activity.commandData.branchId != null) {
                    activity.commandData.branchId
                } else {
                    UserSession.getInstance().branchId
                })
            }
            if (activity.isDraftStep() || activity.isNegotiateStep() || activity.isCompletedStep() || activity.isFollowUpStep()) {
                val mediaList = activity.fetchMedia()
                // Attach each fetched image to the entries sharing its reference number
                for (imageData in mediaList) {
                    activity.type1Entries.filter { entry -> entry.refNo2 == imageData.refNo2 }
                        .forEach { type ->
                            val tag = type.imageListView.tag
                            if (tag != null) {
                                // An image is added only when the view's tag equals the media's
                                // subsystem name. The editable mode below is still set for every
                                // tagged entry with a matching reference number, and untagged
                                // entries get neither.
                                if (tag == imageData.subSystemName) {
                                    type.imageListView.addImage(
                                        Uri.parse(imageData.imageURL), imageData.imageId
                                    )
                                }
                                // Editing is allowed only in the negotiate step, and only for a
                                // branch user.
                                type.imageListView.setEditableMode(
                                    activity.isNegotiateStep() && activity.isBranchUser
                                )
                            }
                        }
                }
                // The negotiate step is left out, so its views keep their visibility. In the other
                // steps an entry shows either its image list (one or more images) or its text
                // view, never both.
                if (activity.isDraftStep() || activity.isCompletedStep() || activity.isFollowUpStep()) {
                    for (type in activity.type1Entries) {
                        type.imageListView.visibility =
                            if (type.imageListView.imageItems.size > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        type.textView.visibility =
                            if (type.imageListView.imageItems.size > 0) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }
                }
                activity.fetchExpenses()
                // The expense list is read after fetchExpenses returns, and when it is null no
                // expense media is fetched.
                activity.commandData.expenseList?.let { expenseList ->
                    val responseExpense = activity.fetchExpenseMedia()
                    for (expenseData in expenseList) {
                        // Expenses without an id are skipped, while one with an id but no match
                        // gets an empty list. For example, media with refNo2 values E1, E2, E1
                        // give expense E1 two images.
                        expenseData.expenseId?.let { expenseId ->
                            val matchedImages = ArrayList<RvpIM05ListMedia.Images>()
                            for (index in 0 until responseExpense.size) {
                                val images = responseExpense[index]
                                if (expenseId == images.refNo2) {
                                    matchedImages.add(images)
                                }
                            }
                            expenseData.setResponseImageItems(matchedImages)
                        }
                    }
                }
            }
            activity.removeLoadingPanel()
            activity.scrollView.visibility = View.VISIBLE
            activity.refreshLayout()
        } catch (e: Exception) {
            activity.removeLoadingPanel()
            activity.showDialogOnUi(activity, e.message, true)
        }
    }
}
