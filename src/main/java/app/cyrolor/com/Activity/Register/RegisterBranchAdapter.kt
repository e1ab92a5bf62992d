/*
 * Lists branches from RvpBranch for the registration form, and on each selection records the
 * branch id and rebuilds the dependent foundation list.
 */
package app.cyrolor.com.Activity.Register

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpBranch

class RegisterBranchAdapter(private val activity: RegisterActivity) : InputDropListView.DataAdapter {
    /**
     * The branch list is read again and indexed by position, which relies on it keeping the order
     * it had at refresh.
     */
    override fun canSelect(position: Int): Boolean {
        val branchs = RvpBranch.instance()!!.getBranchs()
        activity.selectedBranchId = branchs[position].branchId

        // The old foundation choice is cleared before the adapter is re-attached, so it cannot
        // stay selected under a new branch.
        activity.inputFoundation.clearSelection()
        activity.inputFoundation.setAdapter(activity.foundationAdapter)

        return true
    }

    private var branchNames = arrayOf<String>()
    private var branchIds = arrayOf<String>()

    override fun refresh() {
        val branchs = RvpBranch.instance()!!.getBranchs()
        branchNames = Array(branchs.size) { "" }
        branchIds = Array(branchs.size) { "" }

        // Null names or ids become empty strings.
        for (i in branchs.indices) {
            branchNames[i] = branchs[i].name.orEmpty()
            branchIds[i] = branchs[i].branchId.orEmpty()
        }
    }

    override fun getValues2() = branchIds
    override fun getLabels2() = branchNames
}
