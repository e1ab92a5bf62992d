/*
 * Builds a drop list of occupations from EClaimOccupation, which shows CareerDetail and keeps
 * CareerId. A choice is copied into the shared diagnostic's liableOccupation, but only when a
 * diagnostic exists. refresh must run first, or values is empty.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter
import app.cyrolor.com.data.EClaimOccupation

class OccupationDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    override fun refresh() {
        val instance = EClaimOccupation.instance()
        // A null occupation list becomes empty rather than failing.
        val occupation = instance.getOccupation() ?: arrayOf()
        labels = Array(occupation.size) { it.let {occupation[it].CareerDetail ?: ""} }
        values = Array(occupation.size) { it.let { occupation[it].CareerId ?: ""} }
    }

    override fun canSelect(i: Int): Boolean {
        val cmdData = CMDInvestigateActivity.commandData
        val diagnostic = cmdData.diagnostic
        // If the diagnostic is null the selection is silently dropped.
        diagnostic?.let {
            it.liableOccupation = values[i]
        }
        return true
    }

}
