/*
 * Supplies a fixed two-entry drop list that pairs each label with the value at the same index;
 * refresh does nothing and every entry is selectable.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView

class ReceiptOptions : InputDropListView.DataAdapter {
    private val labels = arrayOf("รถส่วนบุคคล", "รถโดยสาร")
    private val values = arrayOf("private", "public")

    override fun getLabels2(): Array<String> = labels
    override fun getValues2(): Array<String> = values

    override fun refresh() {
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
