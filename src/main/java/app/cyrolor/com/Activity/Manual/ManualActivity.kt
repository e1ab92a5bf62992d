/*
 * Shows a document preview in a WebView that has JavaScript turned on. The document id comes from
 * the "docsId" field of a ManualSubList decoded from the "manualJson" extra, or from the plain
 * "docsId" extra when no JSON was passed. loadDocument shows a progress dialog and installs a
 * ManualWebViewClient that controls that dialog and sets the public pageStarted flag, which it
 * also reads back.
 */
package app.cyrolor.com.Activity.Manual

import android.app.ProgressDialog
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView

import app.baseui.BaseActivity
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.RvpManual.ManualSubList

import com.google.gson.Gson

import app.cyrolor.com.R
import app.cyrolor.com.services.base.RvpAPIService

class ManualActivity : BaseActivity() {
    lateinit var webview: WebView
    var pageStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual)
        webview = findViewById(R.id.webview)
        webview.getSettings().setJavaScriptEnabled(true)
        val json = Gson()
        val manualJson = json.fromJson(intent.getStringExtra("manualJson"), ManualSubList::class.java)
        val titleView = findViewById<TitleView>(R.id.frameTitle)
        titleView.setTitle(intent.getStringExtra("title"))
        val docsId: String?
        if (manualJson == null) {
            docsId = intent.getStringExtra("docsId")
        } else
            docsId = manualJson.docsId
        loadDocument(docsId)
    }

    fun loadDocument(docsId: String?) {
        // Each call makes a new dialog and a new ManualWebViewClient, and that client is the one
        // that dismisses the dialog.
        val pDialog = ProgressDialog(this)
        pDialog.setTitle(this.getString(R.string.app_name))
        pDialog.setMessage("Loading...")
        pDialog.setIndeterminate(false)
        pDialog.setCancelable(false)
        pDialog.show()
        webview.setWebChromeClient(ManualChromeClient())
        webview.setWebViewClient(ManualWebViewClient(pDialog, this))
        val url = "https://docs.google.com/file/d/" + docsId + "/preview"
        webview.loadUrl(RvpAPIService.backendUrl(url))
    }

    /**
     * It overrides nothing, so the WebView gets default WebChromeClient behavior.
     */
    class ManualChromeClient : WebChromeClient() {

    }

}
