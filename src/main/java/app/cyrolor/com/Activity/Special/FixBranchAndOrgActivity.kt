/*
 * Lets the user choose a branch and then one of that branch's foundation operations, and submits
 * that operation's id as newOrgId through RvpPFChangeOrg. The two drop-list adapters are inner
 * classes that write the activity's selectedBranchId and selectedOrgId. The org list depends on
 * the branch choice, so choosing a branch resets the org choice and installs a new OrgAdapter.
 * onSave sends nothing until an org is chosen, and both callback paths remove the loading panel it
 * shows.
 */
package app.cyrolor.com.Activity.Special

import android.os.Bundle
import android.view.View
import app.baseui.BaseActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.data.RvpFoundation
import app.cyrolor.com.services.RvpPFChangeOrg
import app.cyrolor.com.services.base.RvpAPIResult
import guard.ClickGuard

/**
 * Special tool: moves the signed-in user to another organisation, picked as a branch and then one
 * of that branch's foundation operations (sent as the new org id).
 */
class FixBranchAndOrgActivity : BaseActivity() {
    private lateinit var inputBranch: InputDropListView
    private lateinit var inputOrg: InputDropListView
    private var selectedBranchId: String? = null
    private var selectedOrgId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fix_branch_org)
        findViewById<TitleView>(R.id.frameTitle).setTitle(getString(R.string.txt_fix_branch_org))
        inputBranch = findViewById(R.id.inputBranch)
        inputOrg = findViewById(R.id.inputOrg)
        inputBranch.setAdapter(BranchAdapter())
    }

    fun onSave(view: View) {
        ClickGuard.guard(view)
        // Copied to a local so the null check smart-casts; a check on a mutable property cannot.
        val orgId = selectedOrgId
        if (orgId == null) {
            inputOrg.showRemark(getString(R.string.txt_pleaseEnter))
            return
        }
        showLoadingPanel()
        val changeOrg = RvpPFChangeOrg()
        changeOrg.request.data.newOrgId = orgId
        changeOrg.call(object : RvpPFChangeOrg.Callback() {
            override fun onResponse(response: RvpPFChangeOrg.Response?, result: RvpAPIResult?) {
                removeLoadingPanel()
                // A null response and an unsuccessful one both land here and keep the screen open.
                if (response?.isSuccess != true) {
                    showResultMessage(response, result)
                    return
                }
                showToastOnUi(this@FixBranchAndOrgActivity, getString(R.string.popupTitle_success))
                finish()
            }

            override fun onFailure(tr: Throwable, response: RvpAPIResult) {
                removeLoadingPanel()
                showResultMessage(null, response)
            }
        })
    }

    private inner class BranchAdapter : InputDropListView.DataAdapter {
        private var ids = arrayOf<String>()
        private var names = arrayOf<String>()

        override fun refresh() {
            // With no RvpBranch instance or no branches the list is empty. Null ids and names
            // become empty strings, so both arrays keep the same length and order.
            val branchs = RvpBranch.instance()?.getBranchs() ?: arrayOf()
            ids = Array(branchs.size) { branchs[it].branchId.orEmpty() }
            names = Array(branchs.size) { branchs[it].name.orEmpty() }
        }

        override fun canSelect(index: Int): Boolean {
            // index is a position in the arrays from the last refresh.
            selectedBranchId = ids[index]
            selectedOrgId = null
            inputOrg.clearSelection()
            // The new OrgAdapter reads selectedBranchId when it refreshes, so the id has to be
            // recorded above before this line.
            inputOrg.setAdapter(OrgAdapter())
            return true
        }

        override fun getLabels2() = names
        override fun getValues2() = ids
    }

    private inner class OrgAdapter : InputDropListView.DataAdapter {
        private var ids = arrayOf<String>()
        private var names = arrayOf<String>()

        override fun refresh() {
            // Only foundations whose branchId equals the chosen branch are offered; before any
            // branch is chosen the filter compares with null.
            val orgs = RvpFoundation.instance().getFoundations().orEmpty().filter { it.branchId == selectedBranchId }
            ids = Array(orgs.size) { orgs[it].foundationOperationId.orEmpty() }
            names = Array(orgs.size) { orgs[it].foundationOperationName.orEmpty() }
        }

        override fun canSelect(index: Int): Boolean {
            selectedOrgId = ids[index]
            return true
        }

        override fun getLabels2() = names
        override fun getValues2() = ids
    }
}
