/*
 * Shows one claim's details and its media list, lets the user add or edit media on an upload
 * screen, and on commit sends each new item to the server. onCreate reads the claim from the
 * "data" intent extra and passes a detail request to ClaimDetailCallback. populateMediaList then
 * draws one row per media item. On commit, editedData.media becomes a queue: uploadPendingMedia
 * reads the head item's PDF on a background task, uploadPdf sends it, and commitClaim removes the
 * head and loops back. Once the queue is empty, the status is set to PROCESSING. The temporary
 * image and PDF directory is cleared on create and whenever the screen is left.
 */
package app.cyrolor.com.Activity.Pinto.Claim

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.cyrolor.com.R
import app.cyrolor.com.data.RvpPintoCategory
import app.cyrolor.com.services.RvpME01UploadMedia
import app.cyrolor.com.services.RvpPIN03GetClaimDetail
import app.cyrolor.com.services.RvpPIN04CommitClaim
import app.cyrolor.com.services.RvpPIN06UpdateStatus
import app.cyrolor.com.services.base.RvpAPIResult
import app.baseui.BaseActivity
import callbacks.ClaimDetailCallback
import callbacks.ClaimStatusCallback
import com.daimajia.swipe.SwipeLayout
import com.google.gson.Gson
import app.dialog.MessageDialog
import guard.ClickGuard
import app.geo.AppHelper
import session.UserSession
import app.media.BackgroundTask
import app.media.ImageUtils
import util.FileUtils
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException

class PintoClaimActivity : BaseActivity() {

    lateinit var scoreView: ScrollView

    lateinit var dateTextView: TextView
    lateinit var titleTextView: TextView
    lateinit var caseOwnerTextView: TextView
    lateinit var claimNoTextView: TextView
    lateinit var driverTextView: TextView
    lateinit var carPlateTextView: TextView
    lateinit var descriptionTextView: TextView
    lateinit var pointTextView: TextView
    lateinit var headerTextView: TextView
    lateinit var carPhoneTextView: TextView
    lateinit var data: RvpPIN03GetClaimDetail.Responses
    /**
     * Filled in onCreate, with null read as NEEDDATA. Every media row is stamped with it, and
     * onBackPressed checks it.
     */
    var claimStatus: String? = null
    var diaryPoliceNo: String? = null
    var diaryPoliceDate: String? = null
    var selectedTab = 0
    /**
     * Work queue for a commit run, rebuilt on each onCommitClicked. The item at index 0 is always
     * the one being read, uploaded and committed.
     */
    var editedData = RvpPIN03GetClaimDetail.Responses()

    /**
     * Registration happens while the activity is constructed, because the Activity Result API
     * requires launchers to be registered before the activity is started.
     */
    val uploadLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The returned document joins the claim's media, then the list is drawn again.
            callback.ResultCallback(0, this).onActivityResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the directory from AppHelper.getImagePdfDir before anything else, so files left
        // by earlier use are gone before new category PDFs are created.
        FileUtils.deleteRecursively(AppHelper.getImagePdfDir(this))
        setContentView(R.layout.activity_pinto_claim)

        val json = intent.getStringExtra("data")
        data = Gson().fromJson(json, RvpPIN03GetClaimDetail.Responses::class.java)
        selectedTab = intent.getIntExtra("selectedTab", 0)

        // Check if claim data exists
        if (data.claimNo == null) {
            // With no claim number the screen can't load anything. The dialog's button finishes
            // the activity, and the early return leaves every view field unassigned.
            val dialog = MessageDialog(2, getString(R.string.txt_noData))
            dialog.buttonListener = View.OnClickListener {
                dialog.dismissDialog()
                finish()
            }
            dialog.showMessage(this, getString(R.string.warning), getString(R.string.ok))
            return
        }

        // A claim with no status is treated as still needing data, which turns on the exit
        // confirmation in onBackPressed.
        claimStatus = if (data.status == null) "NEEDDATA" else data.status
        diaryPoliceNo = data.diaryPoliceNo
        diaryPoliceDate = data.diaryPoliceDate

        scoreView = findViewById(R.id.scoreView)

        dateTextView = findViewById(R.id.txtDate)
        titleTextView = findViewById(R.id.txtTitle)
        caseOwnerTextView = findViewById(R.id.txtCaseOwner)
        claimNoTextView = findViewById(R.id.txtClaimNo)
        driverTextView = findViewById(R.id.txtDriver)
        carPlateTextView = findViewById(R.id.txtCarPlate)
        descriptionTextView = findViewById(R.id.txtDescription)
        pointTextView = findViewById(R.id.txtPoint)
        headerTextView = findViewById(R.id.headerDescriptionTextView)
        carPhoneTextView = findViewById(R.id.txtCarPhoneNumber)

        // Hide point LinearLayout based on user setting
        val pointLinearLayout = findViewById<LinearLayout>(R.id.pointLinearLayout)
        pointLinearLayout.visibility = if (UserSession.get().isPointHidden) View.GONE else View.VISIBLE

        // Load claim details
        val claimNo = data.claimNo
        // The loading panel stays up until populateMediaList removes it after drawing the rows.
        showLoadingPanel()
        val pin03 = RvpPIN03GetClaimDetail()
        pin03.request.claimNo = claimNo
        pin03.call(ClaimDetailCallback(this))
    }


    /**
     * Rebuilds the list from scratch each time it is called, since removeAllViews runs first, so
     * redrawing after an upload result doesn't duplicate rows. Each row's media object is stored
     * as the row's tag, and onEditUploadClicked reads it back from there.
     */
    fun populateMediaList() {
        val linearLayout = findViewById<LinearLayout>(R.id.uploadListView)
        linearLayout.removeAllViews()
        for (i in 0 until data.media.size) {
            val media = data.media[i]
            // Each media item inherits the claim-level status.
            media.status = claimStatus

            // Inflate separate layout for the menu list
            val view = layoutInflater.inflate(R.layout.rowitem_pinto_claim_list, null)
            val listItem = view.findViewById<SwipeLayout>(R.id.contentView)

            // initial GUI

            // Label
            view.findViewById<View>(R.id.txtCategory).visibility = View.VISIBLE
            view.findViewById<View>(R.id.txtDate).visibility = View.VISIBLE

            // Hide
            view.findViewById<View>(R.id.txtSubTitle).visibility = View.GONE
            view.findViewById<View>(R.id.statusView).visibility = View.GONE

            view.findViewById<View>(R.id.txtName).visibility = View.GONE

            listItem.setSwipeEnabled(false)

            // Set Data
            val dateTextView = view.findViewById<TextView>(R.id.txtDate)
            view.findViewById<TextView>(R.id.txtTitle).text = RvpPintoCategory.instance().findCatDesc(media.catId)
            var text = "รูปภาพ"

            val imageCount = media.imageCount
            // A media item with a null mimeType shows the default label.
            val mimeType: String = media.mimeType ?: ""
            if (mimeType.contains("video")) {
                // For a video the label becomes the default text, then the row's current date
                // text, then a fixed count of 1. Every other MIME type keeps the default text.
                text = StringBuilder().append("รูปภาพ").append(dateTextView.text).append(" วีดีโอ x ").append(1).toString()
            }
            dateTextView.text = text

            // 1-based position as a string, so the third item gets "3". uploadPendingMedia later
            // uses it to find that category's PDF file.
            media.categoryIndex = "" + (i + 1)
            listItem.setTag(media)
            listItem.setOnClickListener { onEditUploadClicked(it) }
            linearLayout.addView(view)
        }
        scoreView.visibility = View.VISIBLE
        removeLoadingPanel()
    }

    // Upload PDF to media
    private fun uploadPdf(dataSrc: String) {
        // Works on the same queue head that uploadPendingMedia just read. Success needs both
        // isSuccess and a non-null runningNo, and only then is the upload committed.
        val media: RvpPIN03GetClaimDetail.Media = editedData.media[0] // Get first element

        val me01 = RvpME01UploadMedia()
        me01.request.claimNo = data.claimNo
        me01.request.mimeType = RvpME01UploadMedia.MIMETYPE_PDF
        me01.request.systemId = media.systemId
        me01.request.templateId = media.templateId
        me01.request.catId = media.catId
        me01.request.dataSrc = dataSrc
        me01.call(object : RvpME01UploadMedia.Callback() {
            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultMessage(null, result)
            }

            override fun onResponse(response: RvpME01UploadMedia.Response, serviceResult: RvpAPIResult) {
                // The panel is removed here even on success, but commitClaim shows it again
                // straight away.
                removeLoadingPanel()
                if (!response.isSuccess) {
                    showResultMessage(response, serviceResult) // fail
                    return
                } else if (response.data != null && response.data!!.runningNo != null) {
                    commitClaim(response.data!!.runningNo) // success
                    return
                }
                showResultDialog(response, serviceResult, false) // other fail
            }
        })
    }

    // Execute Commit Claim
    private fun commitClaim(runningNo: String?) {
        // Commits one uploaded item using the runningNo returned by the upload and the session's
        // branch. On success it removes the queue head and moves to the next item. On failure the
        // chain stops with a toast, and the unfinished item stays in editedData until the next
        // commit rebuilds the queue.
        showLoadingPanel()
        val pin04 = RvpPIN04CommitClaim()
        pin04.request.claimNo = data.claimNo
        pin04.request.branchId = UserSession.get().branchId
        pin04.request.runningNo = runningNo
        pin04.call(object : RvpPIN04CommitClaim.Callback() {
            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultToast(null, result)
            }

            override fun onResponse(response: RvpPIN04CommitClaim.Response, serviceResult: RvpAPIResult) {
                if (!response.isSuccess) {
                    removeLoadingPanel()
                    showResultToast(response, serviceResult)
                } else {
                    // This removal must happen before uploadPendingMedia runs, or the same head
                    // item would be read and uploaded again without end.
                    editedData.media.removeAt(0) // Delete 1 (pdf file)
                    // Next media
                    uploadPendingMedia()
                }
            }
        })
    }

    /**
     * While the claim still needs data, leaving requires confirmation. In every other case the
     * temp directory is cleared and the screen closes at once.
     */
    override fun onBackPressed() {
        // Check if claim status is NEEDDATA
        if (claimStatus == "NEEDDATA") {
            val dialog = MessageDialog(3, "ท่านต้องการออกจากทำรายการอัปโหลดผลคดี")
            dialog.title = getString(R.string.warning)
            dialog.buttonListener = View.OnClickListener { v ->
                dialog.dismissDialog()
                // The tag of the pressed dialog button decides the outcome: 1 keeps the user on
                // the screen, and any other value clears the temp directory and exits.
                val resultCode = v.tag as Int
                if (resultCode != 1) {
                    FileUtils.deleteRecursively(AppHelper.getImagePdfDir(this))
                    super.onBackPressed()
                }
            }
            dialog.showLabeledDialog(this)
        } else {
            // Allow exiting if not NEEDDATA
            FileUtils.deleteRecursively(AppHelper.getImagePdfDir(this))
            super.onBackPressed()
        }
    }

    fun onCommitClicked(v: View?) {
        ClickGuard.guard(v)
        // Filter - get only new medias (latest data)
        editedData = Gson().fromJson(Gson().toJson(data), RvpPIN03GetClaimDetail.Responses::class.java)
        editedData.media.clear()
        for (media in data.media) {
            // Only media with no url are queued.
            if (media.url == null) {
                editedData.media.add(media)
            }
        }
        // Check if there is no new medias
        if (editedData.media.size == 0) {
            val dialog = MessageDialog(3,
                "กรุณาเพิ่มข้อมูลอย่างน้อย 1 ข้อมูล")
            dialog.showMessage(this, getString(R.string.warning), getString(R.string.ok))
            return
        }

        // Show Loading panel
        showLoadingPanel()

        // Starts the chain. The loading panel stays up across every item until a failure or until
        // ClaimStatusCallback takes over.
        uploadPendingMedia()
    }

    // Upload each new media
    private fun uploadPendingMedia() {
        // Check if all data has been uploaded or not
        if (editedData.media.size == 0) { // Nothing left to upload = update status PROCESSING
            // The queue is empty, either because every item was committed or because there was
            // nothing left, so the claim status is moved to PROCESSING.
            val pin06 = RvpPIN06UpdateStatus()
            pin06.request.data.claimNo = data.claimNo
            pin06.request.data.status = "PROCESSING"
            pin06.call(ClaimStatusCallback(this))
            return
        }

        // Upload file to server
        val media: RvpPIN03GetClaimDetail.Media = editedData.media[0] // Get first element

        // PDF
        object : BackgroundTask() {
            var encodedData: String? = null

            override fun doInBackground() {
                // Looks up the PDF file by the item's categoryIndex, which populateMediaList sets
                // for every listed item; the !! throws if it was never set. When no file exists
                // for that index, the category's new-PDF file is used instead.
                var file = AppHelper.getCategoryPdfFile(this@PintoClaimActivity, media.categoryIndex!!)
                if (file.isFile == false) {
                    file = AppHelper.getCategoryNewPdfFile(this@PintoClaimActivity)
                }
                try {
                    // The whole file is read into one array sized by the file's length.
                    val bytes = ByteArray(file.length().toInt())
                    val buf = BufferedInputStream(FileInputStream(file))
                    buf.read(bytes, 0, bytes.size)
                    buf.close()
                    // The Base64 text becomes the dataSrc of the upload request.
                    encodedData = ImageUtils.toBase64(bytes)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onPreExecute() {
            }

            override fun onComplete() {
                val encoded = encodedData
                // If reading or encoding failed, encodedData stays null and nothing is uploaded,
                // so the chain stops, the loading panel is removed and a message is shown.
                if (encoded != null) {
                    uploadPdf(encoded)
                } else {
                    removeLoadingPanel()
                    val dialog = MessageDialog(2, this@PintoClaimActivity.getString(R.string.txt_noData))
                    dialog.showMessage(this@PintoClaimActivity, this@PintoClaimActivity.getString(R.string.warning), this@PintoClaimActivity.getString(R.string.ok))
                }
            }
        }.start()
    }

    fun onEditUploadClicked(view: View) {
        ClickGuard.guard(view)
        // A view with no tag means a new item, so a blank Media is created for it.
        val media: RvpPIN03GetClaimDetail.Media = if (view.tag == null) {
            RvpPIN03GetClaimDetail.Media()
        } else view.tag as RvpPIN03GetClaimDetail.Media
        media.claimNo = data.claimNo
        if (media.status == null) {
            media.status = "NEEDDATA"
        }
        if (media.mediaIndex == null) {
            // A new item is numbered after the existing ones: with two media it gets 3, and with
            // none it gets 1.
            media.mediaIndex = if (data.media.size == 0) 1 else data.media.size + 1
        }
        val intent = Intent(this, PintoClaimUploadActivity::class.java)
        // The item goes to the upload screen as JSON under "mediaData", and the result comes back
        // through uploadLauncher.
        intent.putExtra("mediaData", Gson().toJson(media))
        uploadLauncher.launch(intent)
    }

    fun onUploadClicked(v: View?) {
        ClickGuard.guard(v)

        // Upload action - by add icon and pass media item
        val addButton = findViewById<View>(R.id.btnAddData)
        // Reuses the edit path with the add button. Whatever tag that button holds is read as the
        // media, and with no tag a new item is created.
        onEditUploadClicked(addButton)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
