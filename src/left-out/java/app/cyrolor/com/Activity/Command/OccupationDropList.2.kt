/*
 * Feeds a drop list with occupations: refresh rebuilds index-aligned label and value arrays from
 * the shared occupation data, and every entry is selectable.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.EClaimOccupation

class OccupationDropList : InputDropListView.DataAdapter {
    private var descriptions = arrayOf<String>()
    private var ids = arrayOf<String>()

    override val labels2: Array<String> get() = descriptions
    override val values2: Array<String> get() = ids

    override fun refresh() {
        // A null occupation array gives an empty list, and a null detail or id becomes an empty
        // string, so both arrays keep the same indexes.
        val occupation = EClaimOccupation.instance().occupation ?: arrayOf()
        descriptions = Array(occupation.size) { occupation[it].careerDetail ?: "" }
        ids = Array(occupation.size) { occupation[it].careerId ?: "" }
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
