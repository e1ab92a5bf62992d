/*
 * Supplies province names and ids to the new-province drop list, and on selection points
 * ChangeOrgActivity at the chosen province so its police-station list follows.
 */
package app.cyrolor.com.Activity.Profile

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.EClaimPlace

class ChangeOrgProvinceAdapter(private val activity: ChangeOrgActivity) : InputDropListView.DataAdapter {
    private var provinceNames = arrayOf<String>()
    private var provinceIds = arrayOf<String>()

    /**
     * Each selection writes the province id at that position to the activity and re-attaches the
     * police-station adapter, then always allows the selection.
     */
    override fun canSelect(position: Int): Boolean {
        // position indexes the arrays built by the latest refresh.
        activity.selectedProvinceId = provinceIds[position]
        activity.policeStationNewDropList.setAdapter(activity.policeStationAdapter)
        return true
    }

    override fun refresh() {
        val provinces = EClaimPlace.instance().getProvinces()
        provinceNames = Array(provinces.size) { "" }
        for (i in 0 until provinceNames.size) {
            // Missing names and ids become empty strings, so both arrays always match the province
            // count.
            provinceNames[i] = provinces[i].CHANGWATNAME ?: ""
        }

        provinceIds = Array(provinces.size) { "" }
        for (i in provinceIds.indices) {
            provinceIds[i] = provinces[i].CHANGWATID ?: ""
        }
    }

    override fun getValues2() = provinceIds
    override fun getLabels2() = provinceNames
}
