/*
 * Builds the new-police-station drop list for the province last picked on ChangeOrgActivity,
 * reading activity.selectedProvinceId at each refresh.
 */
package app.cyrolor.com.Activity.Profile

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.EClaimPoliceStation

class ChangeOrgPoliceStationAdapter(private val activity: ChangeOrgActivity) : InputDropListView.DataAdapter {
    override fun canSelect(position: Int) = true

    private var policeStationNames = arrayOf<String>()
    private var policeStationIds = arrayOf<String>()

    override fun refresh() {
        // With no province chosen yet, the lookup receives an empty province id.
        val policeStations = EClaimPoliceStation.instance().getPoliceStationByProvinceId(activity.selectedProvinceId ?: "")
        policeStationNames = Array(policeStations.size) { "" }
        for (i in policeStationNames.indices) {
            // Names and ids are filled by index from the same list, so position i pairs a label
            // with its id.
            policeStationNames[i] = policeStations[i].POLICESTATIONNAME
        }

        policeStationIds = Array(policeStations.size) { "" }
        for (i in policeStationIds.indices) {
            policeStationIds[i] = policeStations[i].POLICESTATIONID
        }
    }

    /**
     * Values are police station ids and labels are their names, at matching positions.
     */
    override fun getValues2() = policeStationIds
    override fun getLabels2() = policeStationNames
}
