package app.cyrolor.com.Activity.Register

import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpProfileData

/**
 * Fills the title drop list from RvpProfileData and stores the picked title id on
 * RegisterActivity.
 */
class RegisterTitleAdapter(private val activity: RegisterActivity) : InputDropListView.DataAdapter {

    override fun canSelect(position: Int): Boolean {
        // position indexes the arrays built by the latest refresh.
        activity.selectedTitleId = titleIds[position]
        return true
    }

    private var titleNames = arrayOf<String>()
    private var titleIds = arrayOf<String>()

    override fun refresh() {
        // When no titles are available, refresh returns early and the previous arrays stay, which
        // are empty at first.
        val title = RvpProfileData.instance().getTitle() ?: return

        titleNames = Array(title.size) { "" }
        titleIds = Array(title.size) { "" }
        for (i in title.indices) {
            titleNames[i] = title[i].titleLabel.orEmpty()
            titleIds[i] = title[i].titleId.orEmpty()
        }
    }

    override fun getValues2() = titleIds
    override fun getLabels2() = titleNames
}
