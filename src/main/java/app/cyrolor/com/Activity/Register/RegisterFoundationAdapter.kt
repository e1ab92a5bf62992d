/*
 * Lists only the foundations whose branch matches the branch chosen on RegisterActivity, and
 * records the chosen foundation id there.
 */
package app.cyrolor.com.Activity.Register

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpFoundation

class RegisterFoundationAdapter(private val activity: RegisterActivity) : InputDropListView.DataAdapter {
    override fun canSelect(position: Int): Boolean {
        // position indexes the arrays built by the latest refresh.
        activity.selectedFoundationId = foundationIds[position]
        return true
    }

    private var foundationNames = arrayOf<String>()
    private var foundationIds = arrayOf<String>()

    override fun refresh() {
        val foundations = RvpFoundation.instance().getFoundations()
        val names = arrayListOf<String>()
        val ids = arrayListOf<String>()

        // A null foundation list leaves both arrays empty.
        foundations?.let {
            for (i in it.indices) {
                // Matching ignores case, so "b01" matches "B01"; a foundation with a null branch
                // id matches only while no branch is selected.
                if (it[i].branchId.equals(activity.selectedBranchId, true)) {
                    ids.add(it[i].foundationOperationId.orEmpty())
                    names.add(it[i].foundationOperationName.orEmpty())
                }
            }
        }

        foundationNames = names.toTypedArray()
        foundationIds = ids.toTypedArray()
    }

    override fun getValues2() = foundationIds
    override fun getLabels2() = foundationNames
}
