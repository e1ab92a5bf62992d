/*
 * Shows a dialog with one text input for a delete reason. The confirm click is passed on to the
 * listener that was set before the content view was made, but only when the reason has at least 8
 * characters. createContentView must run first: it finds the input, attaches a watcher that shows
 * the length error while the text is shorter than minLength, and makes this dialog the button
 * listener. accNo and remark are only stored here for callers to read.
 */
package app.dialog

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputHeaderEditTextView
import androidx.core.content.ContextCompat

class DeleteReasonDialog: BaseDialog {


	private lateinit var reasonEditText: InputHeaderEditTextView
	/**
	 * minLength feeds the error text and the watcher, but the confirm check in onClick compares
	 * against a literal 8.
	 */
	private var minLength = 8
	var accNo = ""
	var remark = ""

	private var extendOnClick: View.OnClickListener? = null

	constructor() : super()

	constructor(accNo: String, remark: String?) : super() {
		title = "ต้องการลบแหตุใช่หรือไม่"
		this.accNo = accNo
		if (remark != null) this.remark = remark
	}

	override fun createContentView(activity: Activity): View? {
		val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
		val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_eacc, rootView, false)

		titleColor = ContextCompat.getColor(activity, R.color.colorWarning)

		reasonEditText = dialogView.findViewById(R.id.reasonEditText)
		// The error is shown at once, before any typing.
		reasonEditText.showError("โปรดระบุรายละเอียดมากกว่า $minLength ตัวอักษร")

		val editText = reasonEditText.view
		editText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				val len = s.length
				// The watcher only shows the error while the text is short. It never hides the
				// error here once the text is long enough.
				if (len < minLength) {
					reasonEditText.showError("โปรดระบุรายละเอียดมากกว่า $minLength ตัวอักษร")
				}
			}

			override fun afterTextChanged(s: Editable) {
			}

		})
		// The identity check keeps this dialog from storing itself as the listener it forwards to.
		if (buttonListener !== this) extendOnClick = buttonListener
		buttonListener = this

		return dialogView
	}

	fun getReasonInput(): InputHeaderEditTextView {
		return reasonEditText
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

		var isValid = true

		val reason = reasonEditText.text
		// Null text counts as empty. For example, 7 characters fail and 8 pass.
		if ((reason?:"").length < 8) {
			reasonEditText.showError("โปรดระบุรายละเอียดมากกว่า $minLength ตัวอักษร")
			isValid = false
		}

		if (isValid) {
			extendOnClick!!.onClick(view)
			dialog!!.dismiss()
		}
	}
}
