/*
 * Shows the province, amphur and tambol layout as a location picker, with the chosen ids held in
 * public fields. Its three list sources are ProvinceInputCallback, AmphurInputCallback and
 * TumbolInputCallback, and each is given this dialog. The provinces and amphurs lists are exposed
 * with @JvmField. createContentView wires the sources, shows the preset province and takes over as
 * button listener, keeping the earlier one. onClick passes the click on only when all three ids
 * are set.
 */
package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.EClaimPlace
import java.util.ArrayList
import androidx.core.content.ContextCompat

class LocationDialog(@JvmField var provinceId: String?, @JvmField var amphurId: String?, @JvmField var tambolId: String?) : BaseDialog() {
    private lateinit var inputProvince: InputDropListView
    lateinit var amphurInput: InputDropListView
    lateinit var tambolInput: InputDropListView

	@JvmField
	var provinces: ArrayList<EClaimPlace.PROVINCELIST> = ArrayList()
	@JvmField
	var amphurs: ArrayList<EClaimPlace.AMPHURLIST>? = null

	/**
	 * Each callback is built with a reference to this dialog. The amphur and tambol ones are
	 * public so that other code can reach them.
	 */
	private var provinceAdapter = ProvinceInputCallback(this)
    @JvmField
    var amphurAdapter = AmphurInputCallback(this)
    @JvmField
    var tambolAdapter = TumbolInputCallback(this)

    private lateinit var extendOnClick: View.OnClickListener

    init {
        title = "กรุณายืนยันตำแหน่ง"
    }

    override fun createContentView(activity: Activity): View? {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_location, rootView, false)

        titleColor = ContextCompat.getColor(activity, R.color.colorWarning)

        inputProvince = dialogView.findViewById<View>(R.id.inputProvince) as InputDropListView
        inputProvince.setAdapter(provinceAdapter)

        amphurInput = dialogView.findViewById<View>(R.id.inputAmphur) as InputDropListView
        amphurInput.setAdapter(amphurAdapter)

        tambolInput = dialogView.findViewById<View>(R.id.inputTambol) as InputDropListView
        tambolInput.setAdapter(tambolAdapter)

        // show already selected items
        if (provinceId != null) inputProvince.showMessage(provinceId)

        // buttonListener!! throws if no listener was set before the view is made. The identity
        // check keeps this dialog from becoming its own forward target.
        if (buttonListener !== this) extendOnClick = buttonListener!!
        buttonListener = this

        return dialogView
    }

    override fun onClick(view: View) {
        // reading extendOnClick fails when the content view was never created
        if (extendOnClick == null) {
            return
        }

        // only the button tagged 2 confirms; any other button just closes the dialog
        val tag = view.tag as Int
        if (tag != 2) {
            dialog!!.dismiss()
            return
        }

        // All three ids are checked so that every empty input gets its remark. The dialog stays
        // open until all are set.
        var isValid = true

        if (provinceId == null) {
            inputProvince.showRemark("โปรดระบุ")
            isValid = false
        }
        if (amphurId == null) {
            amphurInput.showRemark("โปรดระบุ")
            isValid = false
        }
        if (tambolId == null) {
            tambolInput.showRemark("โปรดระบุ")
            isValid = false
        }

        if (isValid) {
            // The stored listener gets the confirm view first, and the dialog is dismissed only
            // after it returns.
            extendOnClick.onClick(view)
            dialog!!.dismiss()
        }
    }
}
