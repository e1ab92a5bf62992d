/*
 * Runs the screen for moving the signed-in user to a new organisation, in one of two layouts
 * chosen by the session's HW mode. Picking a province in the new-province list makes
 * ChangeOrgProvinceAdapter store selectedProvinceId and re-attach policeStationAdapter, whose
 * refresh reads that id to build the police-station list. onResume fills the read-only current
 * province and station from shared data and the session. onSave validates the form, then either
 * sends an RvpPFChangeOrg request in PF mode or asks for confirmation when the chosen HW station
 * differs from the session's current one.
 */
package app.cyrolor.com.Activity.Profile

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import app.baseui.BaseActivity
import app.command.callbacks.InvalidFieldFilter
import app.dialog.MessageDialog
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.EClaimPoliceStation
import app.cyrolor.com.services.RvpPFChangeOrg
import app.profile.callbacks.ChangeOrgRequestCallback
import profile.ChangeOrgWarningCallback
import app.cyrolor.com.R
import session.UserSession
import viewutil.FormValidator
import validation.guard
import validation.scrollTo

class ChangeOrgActivity : BaseActivity() {
    companion object {
        const val ARRAY_END = 0
    }

    private lateinit var scrollView: ScrollView

    private lateinit var provinceOldInput: InputTextView
    private lateinit var policeStationOldInput: InputTextView
    private lateinit var provinceNewDropList: InputDropListView
    /**
     * Public so ChangeOrgProvinceAdapter can re-attach the police-station adapter after a province
     * is picked.
     */
    lateinit var policeStationNewDropList: InputDropListView
    /**
     * Assigned only in onCreate and only in HW mode; outside HW mode this lateinit property is
     * never assigned.
     */
    lateinit var policeStationHWNewDropList: InputDropListView
    /**
     * Written by ChangeOrgProvinceAdapter.canSelect and read by
     * ChangeOrgPoliceStationAdapter.refresh; while it is null the police-station lookup runs with
     * an empty province id.
     */
    var selectedProvinceId: String? = null
    /**
     * Copied from the session once in onCreate; it then decides the title, which layout block
     * shows and whether the HW drop list is wired.
     */
    private var isHwMode: Boolean = false

    /**
     * The adapters keep this activity and use it only later, from their selection and refresh
     * callbacks.
     */
    private val provinceAdapter = ChangeOrgProvinceAdapter(this)
    /**
     * Public so the province adapter can hand it back to the police-station drop list.
     */
    val policeStationAdapter = ChangeOrgPoliceStationAdapter(this)
    private val foundationAdapter = ChangeOrgFoundationAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_org)
        val session = UserSession.getInstance()
        isHwMode = session.isHwMode
        val frameTitle = findViewById<TitleView>(R.id.frameTitle)
        // The title text depends only on the mode.
        frameTitle.setTitle(if (isHwMode) { "ย้ายจุดหน่วยบริการ" } else { "ย้ายสังกัด" })
        val hwPoliceStation = findViewById<View>(R.id.linearLayoutHWPolice)
        // Exactly one of the HW and the regular police-station blocks is visible, because the two
        // checks use opposite conditions.
        hwPoliceStation.visibility = if (isHwMode) { View.VISIBLE } else { View.GONE }

        val privatePoliceStation = findViewById<View>(R.id.linearLayoutPolice)
        privatePoliceStation.visibility = if (!isHwMode) { View.VISIBLE } else { View.GONE }

        scrollView = findViewById(R.id.scrollView)

        provinceOldInput = findViewById(R.id.provinceOldInput)
        policeStationOldInput = findViewById(R.id.policeStationOldInput)
        provinceNewDropList = findViewById(R.id.provinceNewDropList)
        policeStationNewDropList = findViewById(R.id.policeStationNewDropList)
        provinceNewDropList.setAdapter(provinceAdapter)
        policeStationNewDropList.setAdapter(policeStationAdapter)

        // The HW drop list is looked up and given the foundation adapter only in HW mode.
        if (isHwMode) {
            policeStationHWNewDropList = findViewById(R.id.policeStationHWNewDropList)
            policeStationHWNewDropList.setAdapter(foundationAdapter)
        }
    }

    /**
     * The current-organisation fields are reloaded on every resume, and null values are shown as
     * empty text.
     */
    override fun onResume() {
        super.onResume()
        provinceOldInput.setText(EClaimPoliceStation.instance().getProvince() ?: "")

        val session = UserSession.getInstance()
        policeStationOldInput.setText(session.oldPoliceStationName ?: "")

        if (isHwMode) {
            // In HW mode the session's current HW police station id is passed to the HW drop list.
            policeStationHWNewDropList.showMessage(session.hwPoliceStationId)
        }
    }

    /**
     * Takes the tapped View so it can serve as a click handler; view.guard() runs on it before
     * anything else.
     */
    fun onSave(view: View) {
        view.guard()
        // Collect the fields that fail validation and scroll to the first one
        val errorFields = arrayListOf<View>()
        // The validator walks the whole content view, and each field it rejects is appended to
        // errorFields in the order visited.
        val validator = FormValidator(InvalidFieldFilter(6, errorFields))
        validator.validate(findViewById(android.R.id.content))
        if (errorFields.size > 0) {
            // Only the first failing field is scrolled to; if three fields fail, the view moves to
            // errorFields[0] alone.
            scrollView.scrollTo(errorFields[0])
        }

        // Nothing is submitted while any field fails validation.
        if (errorFields.size == 0) {
            val session = UserSession.getInstance()
            // In PF mode the loading panel is shown first, the request carries only the selected
            // police station as newOrgId, and ChangeOrgRequestCallback handles the reply.
            if (session.isPfMode) {
                showLoadingPanel()
                val rvpPFChangeOrg = RvpPFChangeOrg()
                val request = rvpPFChangeOrg.request.data
                request.newOrgId = policeStationNewDropList.selectedValue
                rvpPFChangeOrg.call(ChangeOrgRequestCallback(this))
            } else if (session.hwPoliceStationId != policeStationHWNewDropList.selectedValue) {
                val messageDialog = MessageDialog(3, "ท่านต้องการย้ายจุดหน่วยบริการที่สังกัดอยู่ใช่หรือไม่")
                messageDialog.title = getString(R.string.warning)
                // The dialog's buttons are handled by ChangeOrgWarningCallback, which receives
                // both the dialog and this activity.
                messageDialog.buttonListener = ChangeOrgWarningCallback(messageDialog, this, 0)
                messageDialog.showAltLabelsDialog(this)
            }
        }
    }
}
