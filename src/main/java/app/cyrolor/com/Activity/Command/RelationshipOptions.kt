/*
 * Supplies a six-entry relationship drop list whose values are the labels themselves.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView

class RelationshipOptions : InputDropListView.DataAdapter {
    private val labels = arrayOf("สามีภรรยา", "พ่อแม่", "บุตร", "พี่น้อง", "ญาติ", "เพื่อน")
    /**
     * Values stay empty until refresh, which points them at the same array as labels.
     */
    private var selected = arrayOf<String>()

    override fun getLabels2(): Array<String> = labels
    override fun getValues2(): Array<String> = selected

    override fun refresh() {
        selected = labels
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
