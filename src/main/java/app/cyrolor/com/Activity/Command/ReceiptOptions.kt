package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView

/**
 * Fixed pair of options where each label maps to the value at the same index, and every item can
 * be selected.
 */
class ReceiptOptions : InputDropListView.DataAdapter {
    private val labels = arrayOf("รถส่วนบุคคล", "รถโดยสาร")
    private val values = arrayOf("private", "public")

    override val labels2: Array<String> get() = labels
    override val values2: Array<String> get() = values

    override fun refresh() {
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
