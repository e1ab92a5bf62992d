/*
 * Chooses the terms or the disclaimer from the launch extras, renders the stored HTML in a WebView
 * and returns the user's answer as the activity result.
 */
package app.cyrolor.com.Activity.TermCondDisclaimer

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.baseui.BaseActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.RvpDisclaimer
import app.cyrolor.com.data.RvpTerms

/**
 * Shows the stored terms ("Term_Disclaimer" = "Term") or disclaimer ("Disclaimer"). Accepting
 * returns RESULT_OK, declining RESULT_CANCELED; opened from a menu ("fromActivity" set) it is only
 * read.
 */
class TermAndDisclaimerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_disclaimer)
        // Any other or missing value selects the disclaimer.
        val isTerm = intent.getStringExtra("Term_Disclaimer") == "Term"
        findViewById<TitleView>(R.id.frameTitle).setTitle(getString(if (isTerm) R.string.txt_terms else R.string.txt_disclaimer))
        val content = if (isTerm) RvpTerms.instance().data?.content else RvpDisclaimer.instance().data?.content
        // Missing content loads an empty page rather than failing.
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)
        // Only presence matters: any value, even an empty one, hides frameAccept.
        if (intent.getStringExtra("fromActivity") != null) {
            findViewById<View>(R.id.frameAccept).visibility = View.GONE
        }
    }

    fun onClickAccept(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun onClickDecline(view: View) {
        // The caller tells a decline from an accept by the result code alone; no data is attached.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
