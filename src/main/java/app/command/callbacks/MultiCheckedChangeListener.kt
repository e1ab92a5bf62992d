/*
 * Routes check changes to one of three owners chosen by kind. Kind 0 casts the owner to
 * IndicatorFragment, kind 1 to EClaimCarActivity and any other kind to DiagnosticDialog, so a
 * mismatched owner throws ClassCastException.
 */
package app.command.callbacks

import android.view.View
import android.widget.CompoundButton
import app.dialog.DiagnosticDialog
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity

class MultiCheckedChangeListener(private val kind: Int, private val owner: Any):
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val self = owner as IndicatorFragment
                // The tag is an Int index into indicatorItems. The indicator list is rebuilt from
                // checked items in list order, with a null key becoming an empty string: items A
                // (checked), B, C (checked) give [A's key, C's key], which is passed to the
                // listener if one is set.
                self.indicatorItems[buttonView.tag as Int].checked = isChecked
                self.commandData.indicators.clear()
                self.commandData.indicators.addAll(self.indicatorItems.filter { item -> item.checked }.map { item ->
                    item.key ?: ""
                })
                self.listener?.onItems(self.commandData.indicators)
            }
            1 -> {
                val self = owner as EClaimCarActivity
                if (isChecked) {
                    self.hideKeyboard()
                    // All three panels are shown first. Tag "2" then hides all of them, tag "3"
                    // hides the frame and detail panel but keeps the extra panel, and other tags
                    // leave all three visible. Unchecking changes nothing.
                    self.frameCarDetail.visibility = View.VISIBLE
                    self.carDetailPanel.visibility = View.VISIBLE
                    self.carExtraPanel.visibility = View.VISIBLE
                    if (buttonView.tag.toString()
                            .equals(
                                "2", ignoreCase = true
                            )
                    ) {
                        self.frameCarDetail.visibility = View.GONE
                        self.carDetailPanel.visibility = View.GONE
                        self.carExtraPanel.visibility = View.GONE
                    } else if (buttonView.tag.toString()
                            .equals(
                                "3", ignoreCase = true
                            )
                    ) {
                        self.frameCarDetail.visibility =
                            View.GONE
                        self.carDetailPanel.visibility = View.GONE
                    }
                }
            }
            else -> {
                val self = owner as DiagnosticDialog
                // The tag is an Int index into the dialog's diagnostics list.
                self.diagnostics[buttonView.tag as Int].setChecked(isChecked)
            }
        }
    }
}
