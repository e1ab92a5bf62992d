/*
 * Shows a dialog with three chained drop lists for province, amphur and tambol. The lists are
 * filled from RvpAddress, and the chosen ids are held in provinceId, amphurId and tambolId.
 * Picking a province loads the amphur list and clears the child ids unless the pick matches the
 * initial province. Picking an amphur loads the tambol list in the same way. createContentView
 * must run before onClick, because it wires the adapters and makes this dialog the button
 * listener, keeping the earlier listener to call once all three ids are set.
 */
package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpAddress
import androidx.core.content.ContextCompat

class AddressDialog(
	var provinceId: String?,
	var amphurId: String?,
	var tambolId: String?)
	: BaseDialog() {

	private lateinit var inputProvince: InputDropListView
	private lateinit var inputAmphur: InputDropListView
	private lateinit var inputTambol: InputDropListView

	private var province: RvpAddress.Province? = null
	private var amphur: RvpAddress.Amphur? = null

	/**
	 * The adapters are built at construction from the constructor ids, so their initial values
	 * stay fixed even when the public vars change later.
	 */
	private var provinceAdapter = ProvinceAdapter(provinceId, amphurId, tambolId)
	private var amphurAdapter = AmphurAdapter(amphurId, tambolId)
	private var tambolAdapter = TambolAdapter()

	/**
	 * Holds the button listener that was set before createContentView replaced it with this
	 * dialog. onClick does nothing while it is null.
	 */
	private var extendOnClick: View.OnClickListener? = null

	init {
		title = "กรุณายืนยันตำแหน่ง"
	}

	override fun createContentView(activity: Activity): View? {
		val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
		val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_location, rootView, false)

		titleColor = ContextCompat.getColor(activity, R.color.colorWarning)

		inputProvince = dialogView.findViewById<View>(R.id.inputProvince) as InputDropListView
		inputProvince.setAdapter(provinceAdapter)

		inputAmphur = dialogView.findViewById<View>(R.id.inputAmphur) as InputDropListView
		inputAmphur.setAdapter(amphurAdapter)

		inputTambol = dialogView.findViewById<View>(R.id.inputTambol) as InputDropListView
		inputTambol.setAdapter(tambolAdapter)

		// show already selected items
		if (provinceId != null) inputProvince.showMessage(provinceId)
		// Amphur and tambol become clickable only once their parent id is set.
		updateEnabled()

		// The identity check stops a second call from storing this dialog as its own forward
		// target, which would make a confirm call onClick again and again.
		if (buttonListener !== this) extendOnClick = buttonListener
		buttonListener = this

		return dialogView
	}

	override fun onClick(view: View) {

		if (extendOnClick == null) {
			return
		}

		// only the button tagged 2 confirms; any other button just closes the dialog
		val tag = view.tag as Int
		if (tag != 2) {
			dialog!!.dismiss()
			return
		}

		// All three ids are checked without stopping early, so each empty input gets its remark at
		// once. The dialog stays open until all are set.
		var isValid = true

		if (provinceId == null) {
			inputProvince.showRemark("โปรดระบุ")
			isValid = false
		}
		if (amphurId == null) {
			inputAmphur.showRemark("โปรดระบุ")
			isValid = false
		}
		if (tambolId == null) {
			inputTambol.showRemark("โปรดระบุ")
			isValid = false
		}

		if (isValid) {
			extendOnClick!!.onClick(view)
			dialog!!.dismiss()
		}
	}

	/**
	 * For example, with provinceId set and amphurId null, the amphur list is clickable and the
	 * tambol list is not.
	 */
	fun updateEnabled() {
		inputAmphur.setClickEnabled(provinceId != null)
		inputTambol.setClickEnabled(amphurId != null)
	}

	private inner class ProvinceAdapter(
		private val initialProvinceId: String?,
		private val initialAmphurId: String?,
		private val initialTambolId: String?) : InputDropListView.DataAdapter {

		public var names = arrayOf<String>()
		public var ids = arrayOf<String>()

		/**
		 * Takes the province at the picked index, so the RvpAddress list must be in the same order
		 * as the arrays built in refresh. If the list is null, province keeps its earlier value,
		 * and the !! below throws when nothing was picked before.
		 */
		override fun canSelect(selectedIndex: Int): Boolean {

			val provinceList = RvpAddress.instance()!!.getProvinceList()
			if (provinceList != null) province = provinceList[selectedIndex]

			// keepChildren is true only when an initial province id was given and matches the
			// pick. For example, opening with province "10" and picking "10" again keeps amphurId
			// and tambolId, while any other pick clears them.
			val keepChildren = if(initialProvinceId != null) province!!.provinceId == initialProvinceId else false
			if (!keepChildren) {
				amphurId = null
				tambolId = null
				amphur = null
			}

			provinceId = province!!.provinceId
			// Reloads the amphur names and ids from the new province, then clears the selection
			// and shows the initial amphur id as the input text.
			amphurAdapter.loadAmphurs()
			inputAmphur.clearSelection()
			inputAmphur.showMessage(initialAmphurId)

			tambolAdapter.loadTumbols()
			inputTambol.clearSelection()
			inputTambol.showMessage(initialTambolId)

			updateEnabled()

			return true
		}

		/**
		 * Builds parallel name and id arrays. Null fields become empty strings, and a null list
		 * gives empty arrays.
		 */
		override fun refresh() {
			val data = RvpAddress.instance()!!.getProvinceList() ?: arrayOf()
			names = Array(data.size) { data[it].provinceName?:"" }
			ids = Array(data.size) { data[it].provinceId?:"" }
		}

		override fun getLabels2(): Array<String> {
			return names
		}

		override fun getValues2(): Array<String> {
			return ids
		}
	}

	private inner class AmphurAdapter(
		private val initialAmphurId: String?,
		private val initialTambolId: String?) : InputDropListView.DataAdapter {

		public var names = arrayOf<String>()
		public var ids = arrayOf<String>()

		/**
		 * Reads the amphur from the current province by index, so the ids must have been built
		 * from that same province by loadAmphurs. tambolId is kept only when the pick equals the
		 * initial amphur id.
		 */
		override fun canSelect(selectedIndex: Int): Boolean {

			amphur = province!!.amphurs?.get(selectedIndex)

			if (initialAmphurId == null || amphur!!.amphurId != initialAmphurId) {
				tambolId = null
			}

			amphurId = ids[selectedIndex]
			tambolAdapter.loadTumbols()
			inputTambol.clearSelection()
			inputTambol.showMessage(initialTambolId)

			updateEnabled()

			return true
		}

		/**
		 * Does nothing while no province is picked, and the arrays keep their earlier entries.
		 */
		fun loadAmphurs() {
			if (province != null) {
				val data = province!!.amphurs ?: arrayOf()
				names = Array(data.size) { data[it].amphurName?:"" }
				ids = Array(data.size) { data[it].amphurId?:"" }
			}
		}

		override fun refresh() {
			loadAmphurs()
		}

		override fun getLabels2(): Array<String> {
			return names
		}

		override fun getValues2(): Array<String> {
			return ids
		}
	}

	private inner class TambolAdapter : InputDropListView.DataAdapter {

		public var names = arrayOf<String>()
		public var ids = arrayOf<String>()

		override fun canSelect(selectedIndex: Int): Boolean {
			tambolId = ids[selectedIndex]
			return true
		}

		/**
		 * Reloads only when an amphur is set. Null names or ids become empty strings.
		 */
		fun loadTumbols() {
			if (amphur != null) {
				val data = amphur!!.tumbols ?: arrayOf()
				names = Array(data.size) { data[it].tumbolName?:"" }
				ids = Array(data.size) { data[it].tumbolId?:"" }
			}
		}

		override fun refresh() {
			loadTumbols()
		}

		override fun getLabels2(): Array<String> {
			return names
		}

		override fun getValues2(): Array<String> {
			return ids
		}
	}
}
