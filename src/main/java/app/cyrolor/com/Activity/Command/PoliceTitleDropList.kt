/*
 * Fills a drop list from EClaimPoliceTitleName's title list, which shows each TITLEDESC and keeps
 * the matching TITLENAME. canSelect accepts every index without writing to any shared data.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter
import app.cyrolor.com.data.EClaimPoliceTitleName

class PoliceTitleDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    override fun refresh() {
        val instance = EClaimPoliceTitleName.instance()
        // No null fallback is applied here, unlike the other lists.
        val policeTitleNameListNew = instance.getPoliceTitleNameListNew()
        labels =
            Array(policeTitleNameListNew.size) { it.let { policeTitleNameListNew[it].TITLEDESC ?: "" } }
        // Null TITLENAME or TITLEDESC fields become empty strings, which keeps both arrays
        // index-aligned.
        values =
            Array(policeTitleNameListNew.size) { it.let { policeTitleNameListNew[it].TITLENAME ?: "" } }
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }

}
