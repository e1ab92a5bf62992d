package handlers

import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity
import app.cyrolor.com.Activity.EClaim.EClaimVictimActivity
import app.cyrolor.com.R
import app.dialog.OcrDialog
import com.google.gson.Gson
import guard.ClickGuard

/**
 * The E-Claim car form's clicks: kind 0 (title text) offers the plate photo sources, kind 1 (a
 * victim row, tagged with its EClaimVictim) opens that victim for editing.
 */
class ClickHandler(val activity: EClaimCarActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickGuard.guard(v)
        if (kind == 0) OcrDialog().showMessage(activity, "OCR", activity.getString(R.string.txt_cancel))
        else activity.startActivityForResult(Intent(activity, EClaimVictimActivity::class.java)
            .putExtra("victimData", Gson().toJson(v.tag))
            .putExtra("cmdSubType", activity.cmdSubType)
            .putExtra("viewMode", activity.viewMode), 103)
    }
}
