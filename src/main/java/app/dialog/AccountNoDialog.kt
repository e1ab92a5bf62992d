package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.cyrolor.com.UI.InputTextView

import compat.ColorUtils

import app.cyrolor.com.R

class AccountNoDialog : BaseDialog(), View.OnClickListener {

    private var accountNoInput: InputTextView? = null
    private var confirmListener: View.OnClickListener? = null

    override fun createContentView(activity: Activity): View {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_search_eclaim, root, false)
        titleColor = ColorUtils.resolveColor(activity, R.color.colorWarning)
        accountNoInput = view.findViewById(R.id.accNoInput)
        // Keep the caller's listener and handle the buttons here first
        confirmListener = buttonListener
        buttonListener = this
        return view
    }

    override fun onClick(v: View) {
        if (confirmListener == null) return
        // The button tag carries the action: 2 confirms, any other value only closes the dialog.
        val action = v.tag as Int
        if (action == 2) {
            val input = accountNoInput!!
            // An empty account number keeps the dialog open with a remark under the field.
            var valid = input.getText()!!.length > 0
            if (!valid) {
                accountNoInput!!.showRemark("โปรดระบุ")
            }
            if (valid) {
                // The caller's listener runs before dismiss, so it can still read the input.
                confirmListener!!.onClick(v)
                dialog!!.dismiss()
            }
        } else {
            dialog!!.dismiss()
        }
    }
}
