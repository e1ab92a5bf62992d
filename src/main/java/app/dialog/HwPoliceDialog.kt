/*
 * Shows a dialog for picking an accident type, using buttons from its own layout. Each grid child
 * is wired through its String tag to a GridItemClickListener, and the car row is wired to an
 * ActivityClickListener. Both buttons get listeners that are handed both menu layouts and both
 * buttons. subtypeAdapter is a list source built from RvpEAccSubtype: picking an entry starts
 * EAccActivity for a result and closes the dialog, using the activity stored by createContentView.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import app.command.callbacks.ActivityClickListener
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpEAccSubtype
import app.cyrolor.com.theApplication
import listeners.GridItemClickListener

class HwPoliceDialog: BaseDialog() {
	/**
	 * Set only by createContentView. canSelect dereferences it with !!, so a selection made before
	 * the view exists throws.
	 */
	internal var activity: Activity? = null
	@JvmField
	val subtypeAdapter: InputDropListView.DataAdapter = HwPoliceListAdapter()

	override fun createContentView(activity: Activity): View? {
		val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
		val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_eacc_hwpolice_general, rootView, false)

		this.activity = activity

		title = "เลือกประเภทเหตุ"

		hideButtons = true

		// Buttons
		val button1 = contentView.findViewById<Button>(R.id.firstBtn)
		val button2 = contentView.findViewById<Button>(R.id.secondBtn)



		val ll1 = contentView.findViewById<LinearLayout>(R.id.menu1LinearLayout)
		val ll2 = contentView.findViewById<LinearLayout>(R.id.menu2LinearLayout)
		button1.text = "ยกเลิก"
		button2.text = "เพิ่มเติม"

		val carLinearLayout = contentView.findViewById<LinearLayout>(R.id.carLinearLayout)
		carLinearLayout.setOnClickListener(ActivityClickListener(activity, 21, this@HwPoliceDialog))

		// เพิ่มการทำ gridview
		val gridView = contentView.findViewById<GridLayout>(R.id.gridLayout)
		var i = 0
		while (i < gridView.childCount) {
			val items = gridView.getChildAt(i)
			// Every grid child needs a String tag, because a missing or non-String tag throws at
			// this cast.
			val key = items.tag as String
			items.setOnClickListener(GridItemClickListener(items,key,activity, this@HwPoliceDialog, 1)) // เพิ่ม OC ตรงนี้
			i++
		}

		button1.setOnClickListener(ExpandToggleListener(ll1, this@HwPoliceDialog, ll2, button1, button2))
		button2.setOnClickListener(SubtypeToggleListener(contentView,button1,button2,ll2,ll1, this@HwPoliceDialog))
		return contentView
	}

	private inner class HwPoliceListAdapter : InputDropListView.DataAdapter {

		var subtypes = arrayOf<String>()
		var names = arrayOf<String>()
		var types = arrayOf<Int>()

		override fun refresh() {

			// Fills three parallel arrays by index. Null names and subtypes become empty strings,
			// and a null type becomes 0.
			val datas = RvpEAccSubtype.instance().getGeneralHWPolice() ?: arrayOf()
			names = Array(datas.size) { datas[it].name?:"" }
			subtypes = Array(datas.size) { datas[it].subtype?:"" }
			types = Array(datas.size) { datas[it].type?:0 }

		}

		override fun canSelect(selectedIndex: Int): Boolean {
			val app = theApplication.getInstance()
			val intent = Intent(app, EAccActivity::class.java)
			// accType is passed as a String, so type 3 becomes "3".
			intent.putExtra("accType", "" + types[selectedIndex])
			intent.putExtra("accSubtype", subtypes[selectedIndex])

			// The subtype string is also the request code, so it must parse as an Int. An empty
			// subtype, which comes from a null field, throws NumberFormatException.
			activity!!.startActivityForResult(intent, subtypes[selectedIndex].toInt())
			this@HwPoliceDialog.dismissDialog()
			return true
		}

		override fun getLabels2(): Array<String> {
			return names
		}

		override fun getValues2(): Array<String> {
			return subtypes
		}
	}
}
