/*
 * Fills a drop list from the RvpCMDInsurance entries, which shows each entry's value and keeps its
 * key. canSelect accepts any index and stores nothing.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter
import app.cyrolor.com.data.RvpCMDInsurance

class InsuranceDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    override fun refresh() {
        val instance = RvpCMDInsurance.instance()
        // A null instance or a null insurance array both give empty lists.
        val insurance = instance?.insurance ?: arrayOf()
        // A null value or key becomes an empty string, so both arrays keep the same length.
        labels = Array(insurance.size) { it.let {insurance[it].value ?: ""} }
        values = Array(insurance.size) { it.let { insurance[it].key ?: ""} }
    }

    override fun canSelect(i: Int): Boolean {
        return true
    }
}
