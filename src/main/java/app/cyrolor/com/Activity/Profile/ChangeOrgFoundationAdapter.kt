/*
 * Fills the HW foundation drop list on the change-organisation screen from
 * RvpFoundation.filterFoundByInfoId, keeping names and ids in parallel arrays.
 */
package app.cyrolor.com.Activity.Profile

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpFoundation

class ChangeOrgFoundationAdapter : InputDropListView.DataAdapter {
    /**
     * Readable from outside but replaced only by refresh; index i in both arrays describes the
     * same foundation.
     */
    var foundationNames = arrayOf<String>()
        private set

    var foundationIds = arrayOf<String>()
        private set

    override fun refresh() {
        // A null result is treated as an empty list, so both arrays end up empty.
        val foundations = RvpFoundation.instance().filterFoundByInfoId() ?: arrayOf()

        foundationNames = Array(foundations.size) { "" }
        foundationIds = Array(foundations.size) { "" }
        for (i in foundations.indices) {
            // Kotlin's toString on a nullable value gives the text "null", so a null entry or
            // field appears as "null" instead of an empty string.
            foundationNames[i] = foundations[i]?.foundationOperationName.toString()
            foundationIds[i] = foundations[i]?.foundationOperationId.toString()
        }
    }

    /**
     * Selecting an entry has no side effect here.
     */
    override fun canSelect(position: Int) = true

    override fun getValues2() = foundationIds
    override fun getLabels2() = foundationNames
}
