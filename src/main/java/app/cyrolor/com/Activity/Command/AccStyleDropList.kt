/*
 * Provides a fixed three-entry drop list and writes the chosen code into the shared command data's
 * accStyle field.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter

class AccStyleDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    /**
     * Labels and values pair by index, so label 0 stores "1" and label 2 stores "3".
     */
    override fun refresh() {
        labels = arrayOf(
            "รถคว่ำ",
            "ชนบุคคลภายนอก",
            "ชนทรัพทย์อื่นที่ไม่ใช่รถ",
        )
        values = arrayOf(
            "1", "2", "3"
        )
    }

    /**
     * Before refresh both arrays are empty, so any index here throws.
     */
    override fun canSelect(i: Int): Boolean {
        val cmdData = CMDInvestigateActivity.commandData
            cmdData.accStyle = values[i]
        return true
    }
}
