/*
 * Handles a pick from a negotiation type list. A pick whose sub-label is in values becomes a new
 * NegotiaData, typed by the pick's value and stamped with the current time. Type "1" opens a
 * second, non-cancelable dialog listing the victims and hands the unsaved record to
 * NegotiateChoiceListener. Every other type is stored on the activity at once, shown as a row
 * keyed by its time stamp, and the add panel is hidden.
 */
package app.cyrolor.com.Activity.Command

import android.view.View

import androidx.core.content.ContextCompat

import app.cyrolor.com.R
import app.cyrolor.com.data.NegotiateData

import app.command.callbacks.NegotiateChoiceListener

import dates.DateFormatter

import app.dialog.ActivityDialogHost

import java.util.ArrayList
import java.util.Date

class NegotiationDialogListener(private val values: Array<String>, private val activity: CMDAppointmentActivity, private val dialog: ActivityDialogHost) : ActivityDialogHost.ItemSelectListener {

    override fun onItemSelected(choice: ActivityDialogHost.ListItem) {
        if (choice.subLabel in values) {
            val data = NegotiateData.NegotiaData()
            data.negType = choice.value
            // The row is found again by this key, so it carries milliseconds (SSS): "ms" gave minute and second, and two rows added within one second shared it.
            data.timeStamp = DateFormatter.format(Date(), "yyyy-MM-dd HH:mm:ss:SSS")
            if (data.negType == "2") {
                // Type "2" copies the medical fee reference into kclAmt before the record is saved
                // below.
                data.kclAmt = activity.commandData.medicalFeeRef
            }
            if (data.negType == "1") {

                val adapter = ActivityDialogHost(ContextCompat.getColor(activity, R.color.colorYellowGold))

                val victims: ArrayList<String>?
                val victimsKey: ArrayList<String>?
                if (activity.commandData.victims != null) {
                    // Each label joins title, name and surname with spaces, and a missing part
                    // becomes empty, so a missing title gives " A B".
                    victims = ArrayList()
                    for (victim in activity.commandData.victims!!) {
                        val titleName = victim.titleName ?: ""
                        val personName = victim.name ?: ""
                        val personSurName = victim.surname ?: ""
                        victims.add("$titleName $personName $personSurName")
                    }
                } else {
                    victims = null
                }

                victimsKey = if (activity.commandData.victims != null) {
                    // Keys are list positions as strings, "0", "1", and so on, so key i names
                    // victims[i].
                    ArrayList((activity.commandData.victims!!.indices).map { "$it" })
                } else {
                    null
                }

                val itemsH = ArrayList<ActivityDialogHost.ListItem>()
                // Without victims both lists are null: the dialog opens empty and the listener
                // gets a null key list.
                if (victims != null && victimsKey != null) {
                    for (i in victims.indices) {
                        itemsH.add(ActivityDialogHost.ListItem(victimsKey[i], victims[i]))
                    }
                }

                adapter.cancelable = false
                adapter.itemDataList = itemsH
                adapter.filteredItemDataList = itemsH
                adapter.listener = NegotiateChoiceListener(victimsKey, activity, data, adapter)
                adapter.show(activity, "เลือกผู้ประสบภัย", activity.getString(R.string.txt_cancel))

            } else {
                // The row is added under the same time stamp that was stored in the record.
                activity.commandData.negotiateData.add(data)
                activity.addAppointmentRow(data.timeStamp!!, null)
                val add_negotiate = activity.findViewById<View>(R.id.appointmentNewLinearLayout)
                add_negotiate.visibility = View.GONE
            }
        }
    }

    override fun onDismiss() {
        // Closes the host's dialog if it exists; when it is null, nothing happens.
        dialog.dialog?.dismiss()
    }
}
