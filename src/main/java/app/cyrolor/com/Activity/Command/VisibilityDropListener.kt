/*
 * Offers four fixed party types and, on each selection, shows or hides two other drop lists before
 * allowing it.
 */
package app.cyrolor.com.Activity.Command

import android.view.View

import app.cyrolor.com.UI.InputDropListView

class VisibilityDropListener(
    private val dropList: InputDropListView,
    private val secondDropList: InputDropListView
) : InputDropListView.DataAdapter {
    private val labels = arrayOf("ผู้ขับขี่คู่กรณี", "ผู้โดยสารรถคู่กรณี", "ผู้โดยสารรถประกัน", "บุคคลภายนอก")
    private val values = arrayOf("ผข", "ผส", "ผสอภ", "บน")

    override fun getLabels2(): Array<String> = labels
    override fun getValues2(): Array<String> = values

    override fun refresh() {
    }

    override fun canSelect(i: Int): Boolean {
        // Only "ผส" and "ผสอภ" show the first list, with its selection cleared, and only "บน"
        // hides the second. For example, index 0 hides the first list and shows the second.
        val bool = values[i] == "ผส" || values[i] == "ผสอภ"
        dropList.visibility = if (bool) View.VISIBLE else View.GONE

        if (bool) {
            dropList.clearSelection()
        }

        if (values[i] == "บน") {
            secondDropList.visibility = View.GONE
        } else {
            secondDropList.visibility = View.VISIBLE
        }

        return true
    }
}
