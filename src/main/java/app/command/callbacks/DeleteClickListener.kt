/*
 * Handles the button clicked in a delete or selection dialog. It chooses among six behaviours by
 * caseId and casts the stored dialog and the two untyped slots to the types that case expects.
 * Most branches dismiss the dialog and test the clicked view's Int tag. On go-ahead they remove an
 * item from activity-held or static data, add entries to a delete list and ask the screen to
 * refresh. One branch opens a branch location on the map, and another accepts a referral with
 * false.
 */
package app.command.callbacks

import android.view.View

import app.dialog.BaseDialog
import guard.ClickGuard

/**
 * Click listener for delete and selection dialogs.
 * Each 'caseId' identifies what action to take.
 */
class DeleteClickListener(
    val dialog: BaseDialog,
    val second: Any?,
    val third: Any?,
    val caseId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (caseId) {
            // A: CMDInvestigate delete car — dialog, second=car, third=activity
            0 -> {
                val dialogDelete = this.dialog as app.dialog.AppInfoDialog
                val carData = second as app.cyrolor.com.data.EAccCar
                val activity = third as app.cyrolor.com.Activity.Command.CMDInvestigateActivity
                dialogDelete.dismissDialog()
                // Go-ahead is any tag but 2 here, exactly 1 in branch 1, and anything but 1 in
                // branch 2.
                if (v.tag as Int != 2) {
                    app.cyrolor.com.Activity.Command.CMDInvestigateActivity.commandData.cars?.remove(carData)
                    activity.populateCarList()
                }
            }
            // B: EAccCarActivity delete victim — dialog, second=victim, third=activity
            1 -> {
                val dialog = this.dialog as app.dialog.AppInfoDialog
                val victimData = second as app.cyrolor.com.data.EAccVictim
                val activity = third as app.cyrolor.com.Activity.EAccident.EAccCarActivity
                dialog.dismissDialog()
                if (v.tag as Int == 1) {
                    val vicNo = victimData.victimNo
                    if (vicNo != null) {
                        val delete = activity.getCarData().delete
                        // A victim with a number is recorded against its car, with an empty string
                        // when the car number is missing; a victim without a number is only
                        // removed locally.
                        delete.add(app.cyrolor.com.data.EAccData.EAccDelete(victimData.carNo ?: "", vicNo))
                    }
                    activity.getCarData().victims.remove(victimData)
                    activity.refreshVictimList()
                }
            }
            // C: EClaimActivity delete car — dialog, second=tag, third=activity
            2 -> {
                val dialog = this.dialog as app.dialog.MessageDialog
                val carTagData = second as app.cyrolor.com.data.EClaimData.EClaimTag
                val activity = third as app.cyrolor.com.Activity.EClaim.EClaimActivity
                ClickGuard.check(v)
                dialog.dismissDialog()
                if (v.tag as Int != 1) {
                    // delete victims of this car first
                    for (victim in app.cyrolor.com.Activity.EClaim.EClaimActivity.currentClaim.cars[carTagData.carPosition].victims) {
                        val deleted = app.cyrolor.com.Activity.EClaim.EClaimActivity.deletedItems
                        carTagData.carNo?.let { deleted.add(app.cyrolor.com.data.EClaimData.EClaimDelete(it, victim.vicNo)) }
                    }
                    app.cyrolor.com.Activity.EClaim.EClaimActivity.currentClaim.cars.removeAt(carTagData.carPosition)
                    val carNo = carTagData.carNo
                    if (carNo != null) {
                        val deleted = app.cyrolor.com.Activity.EClaim.EClaimActivity.deletedItems
                        deleted.add(app.cyrolor.com.data.EClaimData.EClaimDelete(carNo, null))
                    }
                    activity.refreshCarList()
                }
            }
            // D: SyneRaActivity branch — dialog, second=activity, third=branch
            3 -> {
                val dialog = this.dialog as app.dialog.MapHospitalDialog
                val activity = second as app.cyrolor.com.Activity.SyneRa.SyneRaActivity
                val branch = third as app.cyrolor.com.data.RvpBranch.Branch
                dialog.dismissDialog()
                // Missing branch coordinates fall back to 0.0.
                val lat = branch.lattitude ?: 0.0
                val lng = branch.logitude ?: 0.0
                activity.openPlaceAction(dialog, lat, lng, app.cyrolor.com.services.RvpIS01IssueReporting.subTypeBranch, v)
            }
            // E: ReferListActivity accept — dialog, second=activity, third=args(Array<String>)
            4 -> {
                val dialog = this.dialog as app.dialog.MessageDialog
                val activity = second as app.cyrolor.com.Activity.Refer.ReferListActivity
                val getTag = third as Array<String>
                ClickGuard.check(v)
                dialog.dismissDialog()
                if (v.tag as Int != 2) {
                    // Takes the same path as ActionClickListener4 branch 7 but passes false, and
                    // the array must likewise hold at least three strings.
                    activity.acceptReferCase(getTag[0], getTag[1], getTag[2], false)
                }
            }
            // F: ImageGalleryListView remove image — dialog, second=gallery, third=view
            else -> {
                val dialogDelete = this.dialog as app.dialog.AppInfoDialog
                val gallery = second as app.cyrolor.com.UI.ImageGalleryListView
                val targetView = third as android.view.View
                dialogDelete.dismissDialog()
                if (v.tag as Int != 2) {
                    // The target view's tag is the image's index in gallery.images, and that
                    // image's imageNo is then used to find every image sharing it.
                    val imageNo = gallery.images[targetView.tag as Int].imageNo
                    for (image in gallery.images) {
                        // An image with no number records nothing. Each image whose number matches
                        // adds one cancel entry to both lists, so duplicate numbers give duplicate
                        // entries.
                        if (imageNo != null && imageNo == image.imageNo) {
                            val imgObj = app.cyrolor.com.services.RvpIM02CancelImg.RequestData()
                            imgObj.imageNo = image.imageNo
                            gallery.requestData.add(imgObj)
                            gallery.cancelImage.add(imgObj.imageNo!!)
                        }
                    }
                    // Removal uses the same index after the loop, so the lookup above reads the
                    // image before it disappears.
                    gallery.images.removeAt(targetView.tag as Int)
                    gallery.refreshImages()
                }
            }
        }
    }
}
