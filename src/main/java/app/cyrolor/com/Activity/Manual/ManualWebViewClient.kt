/*
 * Runs the progress dialog and the shared pageStarted flag of a ManualActivity while its WebView
 * loads. onPageStarted reshows the dialog and marks the page as started, and onPageFinished
 * dismisses the dialog. Both callbacks inject a script into the page.
 */
package app.cyrolor.com.Activity.Manual

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class ManualWebViewClient(
    val dialog: ProgressDialog,
    val activity: ManualActivity
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        dialog.dismiss()
        // Only onPageStarted sets pageStarted and nothing resets it, so this branch is taken only
        // before any start callback has been seen.
        if (!activity.pageStarted)
            activity.loadDocument(url)
        // Removes the toolbar from the document preview
        activity.webview.loadUrl("javascript:(function() { " + "document.querySelector('[role=\"toolbar\"]').remove();})()");
    }

    @SuppressLint("WrongConstant")
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view != null)
            // The zoom is set on every page start, not once at setup.
            view.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        // onPageFinished dismisses this same dialog, so a later navigation shows it again here.
        dialog.show()
        activity.pageStarted = true
        activity.webview.loadUrl("javascript:(function() { " + "document.querySelector('[role=\"toolbar\"]').remove();})()");
    }
}
