/*
 * Picks its branch source from the shared command data's cmdSubType. Sub type "1" uses
 * EClaimBranch, and any other non-null value uses RvpBranch. A chosen branch id is written to the
 * diagnostic's reportByRefID, so cmdSubType should be set before refresh runs.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.UI.InputDropListView.DataAdapter
import app.cyrolor.com.data.EClaimBranch
import app.cyrolor.com.data.RvpBranch

class ReportBranchDropList : DataAdapter {
    private var labels = arrayOf<String>()
    private var values = arrayOf<String>()

    override fun getValues2(): Array<String> {
        return values
    }

    override fun getLabels2(): Array<String> {
        return labels
    }

    override fun refresh() {
        val cmdData = CMDInvestigateActivity.commandData
        // When cmdSubType is null, the lists keep their previous contents, which are empty on the
        // first call.
        if (cmdData.cmdSubType == null) {
            return
        }

        // Sub type "1" lists EClaim branches, any other lists Rvp branches
        if (cmdData.cmdSubType == "1") {
            // A null branch array here gives empty lists.
            val branchData = EClaimBranch.instance().getBranchData() ?: arrayOf()
            labels = Array(branchData.size) {
                branchData[it].branchName ?: ""
            }
            values = Array(branchData.size) {
                branchData[it].branchId ?: ""
            }
        } else {
            // The !! throws if RvpBranch.instance() returns null.
            val branch = RvpBranch.instance()!!.getBranchs()
            labels = Array(branch.size) {
                branch[it].name ?: ""
            }
            values = Array(branch.size) {
                branch[it].branchId ?: ""
            }
        }
    }

    override fun canSelect(i: Int): Boolean {
        val cmdData = CMDInvestigateActivity.commandData
        val diagnostic = cmdData.diagnostic
        // A null diagnostic means the choice is not recorded, yet it is still accepted.
        diagnostic?.let {
            it.reportByRefID = values[i]
        }
        return true
    }
}
