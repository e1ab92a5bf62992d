/*
 * Builds a drop list from RvpFoundation's foundations, which shows each operation name and keeps
 * its id. Picking an entry copies that id into the shared diagnostic's reportByRefID. refresh must
 * run before canSelect, since values starts empty.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter
import app.cyrolor.com.data.RvpFoundation

class FoundationDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    override fun refresh() {
        // A null foundation array becomes an empty one, so both lists end up empty.
        val foundationData = RvpFoundation.instance().getFoundations() ?: arrayOf()
        labels =
            Array(foundationData.size) { it.let { foundationData[it].foundationOperationName.toString() } }
        values =
            Array(foundationData.size) { it.let { foundationData[it].foundationOperationId.toString() } }
    }

    override fun canSelect(i: Int): Boolean {
        val cmdData = CMDInvestigateActivity.commandData
        val diagnostic = cmdData.diagnostic
        // With no diagnostic the choice is not stored, but it is still reported as accepted.
        diagnostic?.let {
            it.reportByRefID = values[i]
        }
        return true
    }
}
