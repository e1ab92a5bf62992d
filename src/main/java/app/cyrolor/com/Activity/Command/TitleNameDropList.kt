/*
 * Feeds a drop list with title names: refresh rebuilds index-aligned label (TITLEDESC) and value
 * (TITLENAME) arrays from the shared title name data.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.EClaimTitleName

class TitleNameDropList : InputDropListView.DataAdapter {
    private var descriptions = arrayOf<String>()
    private var names = arrayOf<String>()

    override fun getLabels2(): Array<String> = descriptions
    override fun getValues2(): Array<String> = names

    override fun refresh() {
        // A null list gives an empty drop list, and null fields become empty strings.
        val titleNameList = EClaimTitleName.instance().getTitleNameList() ?: arrayOf()
        descriptions = Array(titleNameList.size) { titleNameList[it].TITLEDESC ?: "" }
        names = Array(titleNameList.size) { titleNameList[it].TITLENAME ?: "" }
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
