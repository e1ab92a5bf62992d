/*
 * Lets the user view and edit the images of one claim media item, which are stored as a PDF per
 * category. The Media object arrives as JSON in the "mediaData" extra. When it has a url and
 * loadFile is not true, the PDF is downloaded fresh. Otherwise the local category PDF is backed up
 * and split, and copyCategoryFile turns the split pages into grid items through setImageList.
 * PhotoAdapter shows those pages plus a trailing add-image sentinel; on save, onUploadComplete
 * converts newly picked images into a PDF and merges it after the existing pages, while
 * onBackPressed restores the backup and deletes the category folder.
 */
package app.cyrolor.com.Activity.Pinto.Claim

import app.command.callbacks.ActionClickListener4
import app.command.callbacks.SecondaryFieldFilter
import app.command.callbacks.ActionClickListener2
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cyrolor.com.Activity.PDF.PdfViewerActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.data.RvpPintoCategory
import app.cyrolor.com.services.RvpPIN03GetClaimDetail
import app.baseui.BaseActivity
import callbacks.DownloadCallback
import callbacks.MergeCallback
import callbacks.PickerResultCallback
import app.ui.helpers.ListCallback
import com.google.gson.Gson
import app.dialog.MessageDialog
import files.FileHelper
import app.geo.AppHelper
import imaging.ImageLoader
import com.ypx.imagepicker.utils.PermissionChecker
import com.ypx.imagepicker.builder.PickerBuilder
import com.ypx.imagepicker.bean.SelectConfig
import media.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.presenter.PickerPresenter
import com.ypx.imagepicker.ImagePreview
import util.FileUtils
import app.media.BackgroundTask
import tasks.ImagesToPdfTask
import app.media.PdfDownloadTask
import tasks.PdfPageTask
import tasks.PdfSplitTask
import tasks.PdfMergeTask
import callbacks.FileTaskListener
import guard.ClickGuard
import viewutil.FormValidator
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

/**
 * mediaData is set in onCreate and adapter is set in setImageList; both are lateinit, so any
 * method that reads them before those run throws.
 */
class PintoClaimUploadActivity : BaseActivity() {

    lateinit var mediaData: RvpPIN03GetClaimDetail.Media
    lateinit var scrollView: ScrollView
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: PhotoAdapter

    lateinit var categoryDropListView: InputDropListView

    /**
     * When true and a category index exists, setImageList goes on to onUploadComplete and
     * onUploadFinished reloads the grid instead of showing success; loadLocalImages clears it once
     * the split succeeds.
     */
    var pendingUpload = false
    /**
     * Page ids handed to PdfPageTask by uploadNewImages; an empty list skips that step and goes
     * straight to onUploadComplete, and the field is replaced with a fresh list once the task
     * succeeds.
     */
    var pendingIds = ArrayList<Int>()
    /**
     * Used both as the picker limit and as the photo count at which the add button's limit branch
     * applies.
     */
    var maxImageCount = 7
    /**
     * Column count for the GridLayoutManager set up in onCreate.
     */
    var spanCount = 4

    companion object {
        const val INVALID_DISTANCE = 0
    }

    // adapter สำหรับหมวดหมู่
    private val categoryAdapter: InputDropListView.DataAdapter =
        object : InputDropListView.DataAdapter {
            // The category array reference is taken once, when the activity is constructed.
            private var categories: Array<RvpPintoCategory.Category> =
                RvpPintoCategory.instance().data.catagory
            private var descriptions: Array<String> = emptyArray()
            private var categoryIds: Array<String> = emptyArray()

            // Builds the label and value arrays in step from categories, so position n in both
            // belongs to the same category; null descriptions or ids become empty strings, and
            // until this runs both getters return empty arrays.
            override fun refresh() {
                descriptions = Array(categories.size) { idx -> categories[idx].catDesc ?: "" }
                categoryIds = Array(categories.size) { idx -> categories[idx].catId ?: "" }
            }

            override fun getValues2(): Array<String> {
                return categoryIds
            }

            override fun getLabels2(): Array<String> {
                return descriptions
            }

            // Picking a category copies its systemId, templateId and catId into mediaData, so
            // mediaData must already be parsed; the selection itself is never refused.
            override fun canSelect(position: Int): Boolean {
                val category: RvpPintoCategory.Category = categories[position] ?: return true
                mediaData.systemId = category.systemId
                mediaData.templateId = category.templateId
                mediaData.catId = category.catId
                return true
            }
        }

    /**
     * Rebuilds the grid from the page images in the category folder and does nothing without a
     * category index. The count of .jpeg and .jpg files is stored in mediaData.imageCount, and the
     * item paths are then built from that count alone, not from the listed names.
     */
    fun copyCategoryFile() {
        if (mediaData.categoryIndex == null)
            return
        val imgUrls = ArrayList<String?>()
        val dir = AppHelper.getCategoryDir(this, mediaData.categoryIndex!!)
        val files = AppHelper.getCategoryDir(this, mediaData.categoryIndex!!).listFiles()
        var imageCount = 0
        // listFiles gives null for a folder that does not exist, which counts as zero images and
        // leaves a grid with only the add button.
        if (files != null && files.isNotEmpty()) {
            for (f in files) {
                val fileName: String = f.name
                if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
                    imageCount++
                }
            }
        }
        // อัปเดตจำนวนรูปใน mediaData ให้ตรงกับจำนวนไฟล์ที่มีอยู่จริงในโฟลเดอร์
        mediaData.imageCount = imageCount
        val count: Int = mediaData.imageCount ?: 0
        // For example, three matching files give the paths Category_1.jpeg, Category_2.jpeg and
        // Category_3.jpeg in the category folder; a count of zero makes the range empty.
        for (index in 1..count) {
            imgUrls.add(Uri.fromFile(File(dir, "/Category_$index.jpeg")).path)
        }

        val list = ArrayList<ImageItem>()
        var index = 1
        for (imgUrl in imgUrls) {
            val item = ImageItem()
            item.path = imgUrl
            item.setUriPath(imgUrl)
            item.mimeType = "image/jpeg"
            // Pages are numbered from 1 here, and getSelectedUris only returns items with pdfPage
            // -1, so existing pages are never converted again on save.
            item.pdfPage = index
            list.add(item)
            index++
        }

        // setImageList appends the sentinel and replaces the adapter, so every call rebuilds the
        // whole grid.
        setImageList(list)
        hideLoadingPanel()
    }

    /**
     * Applies pendingIds to the category PDF before the new images are handled. PdfPageTask is
     * given the category PDF, the temp PDF and the ids. On success, the temp file, if present, is
     * copied back over the category PDF and the pages are split again.
     */
    fun uploadNewImages() {
        showLoadingPanel()
        if (pendingIds.size == 0) {
            onUploadComplete()
        } else {
            if (mediaData.categoryIndex == null)
                return
            val tmp = AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
            val dir = AppHelper.getCategoryTempPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
            // The list object is captured because onSuccess replaces the field with a new list;
            // the task keeps the list it was started with.
            val ids = pendingIds
            val callback = object : FileTaskListener {
                override fun onFailure() {

                }

                override fun onSuccess() {
                    try {
                        pendingIds = kotlin.collections.ArrayList()
                        if (dir.isFile)
                            FileHelper.copy(dir, tmp)
                        // Reloading splits the updated PDF again and rebuilds the grid from the
                        // new page images.
                        loadLocalImages()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            if (tmp.isFile) dir.isFile
            PdfPageTask(tmp, dir, ids, callback).start()
        }
    }

    /**
     * Every path that lists images ends here, so this is where the loading panel is hidden. The
     * item with imageNo "addImage" is always appended last, and both the adapter and
     * AddImageViewHolder rely on it being the final entry.
     */
    fun setImageList(list: ArrayList<ImageItem>) {
        hideLoadingPanel()
        val data = ImageItem()
        data.imageNo = "addImage"
        list.add(data)

        adapter = PhotoAdapter(this, list)
        this@PintoClaimUploadActivity.recyclerView.adapter = (adapter)
        // Resumes a save that was waiting for the list. loadLocalImages clears pendingUpload
        // before it calls copyCategoryFile, so the reload after a split does not pass this check.
        if (pendingUpload && this.mediaData.categoryIndex != null) {
            onUploadComplete()
        }
    }

    /**
     * Binds the drop list and fills the grid. With a category index, the grid comes from whatever
     * split images the folder holds now; when the split started in onCreate succeeds, it calls
     * copyCategoryFile again and replaces this grid.
     */
    private fun setupViews() {
        findViewById<View>(R.id.scrollView).setVisibility(View.VISIBLE)

        categoryDropListView.setAdapter(categoryAdapter)

        // btnAddData is shown only for status NEEDDATA; a null status leaves it as the layout
        // defines it.
        if (mediaData.status != null) {
            findViewById<View>(R.id.btnAddData).setVisibility(
                if ("NEEDDATA" == mediaData.status) View.VISIBLE
                else View.GONE
            )
        }

        if (mediaData.categoryIndex != null) {
            this.copyCategoryFile()
        } else {
            this.setImageList(ArrayList())
        }

        if (mediaData.catId != null) {
            categoryDropListView.showMessage(mediaData.catId)
        }

        // A claim that came with a url is read-only here: the category cannot be changed and the
        // add button is hidden whatever the status.
        categoryDropListView.setClickEnabled(mediaData.url == null)

        if (mediaData.url != null) {
            findViewById<View>(R.id.btnAddData).setVisibility(View.GONE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pinto_claim_upload)
        scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        categoryDropListView =
            findViewById<View>(R.id.catagoryDropListView) as InputDropListView

        // mediaData has to be parsed before setupViews or any adapter binding, since both read it.
        mediaData = Gson().fromJson(
            this@PintoClaimUploadActivity.intent.getStringExtra("mediaData"),
            RvpPIN03GetClaimDetail.Media::class.java
        )

        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = (GridLayoutManager(this, spanCount))
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Nested scrolling is off so the grid moves with the outer ScrollView instead of scrolling
        // on its own.
        recyclerView.isNestedScrollingEnabled = false


        // A media item with a url that has not yet been loaded into a file takes the download
        // path; loadFile true or a null url uses the local PDF.
        if (mediaData.url != null && !(mediaData.loadFile == true)) {
            setupViews()
            // A null or empty category index skips the download and leaves only the views set up.
            if (mediaData.url != null && mediaData.categoryIndex != null && !mediaData.categoryIndex
                !!.isEmpty()
            ) {
                // ลบรูปเดิมในโฟลเดอร์ แล้วดาวน์โหลด PDF ใหม่จาก url
                FileUtils.deleteRecursively(AppHelper.getCategoryDir(
                    this@PintoClaimUploadActivity,
                    mediaData.categoryIndex!!
                ))
                showLoadingPanel()
                val tmp = AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
                val url: String? = mediaData.url
                val downloadCallback = DownloadCallback(this@PintoClaimUploadActivity)
                if (url != null) {
                    val singleUrlList = ArrayList<String>()
                    val singleFileList = ArrayList<File>()
                    singleUrlList.add(url)
                    singleFileList.add(tmp)
                    // PdfDownloadTask takes parallel lists, here one url and its target, the
                    // category PDF; completion is handled by DownloadCallback, which is given this
                    // activity.
                    PdfDownloadTask(singleUrlList, singleFileList, downloadCallback).start()
                }
            }
        } else {
            scrollView.setVisibility(View.VISIBLE)
            // สำรองไฟล์ pdf เดิมไว้ในโฟลเดอร์ของหมวดหมู่
            if (mediaData.categoryIndex != null) {
                val tmp = AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
                var dir = AppHelper.getCategoryDir(
                    this@PintoClaimUploadActivity,
                    mediaData.categoryIndex!!)
                // The backup is named Category_.pdf inside the category folder, and onBackPressed
                // copies it back from the same path.
                val sampleFile =
                    File(dir.toString() + "/Category_" + ".pdf")
                try {
                    // Only an existing PDF is backed up; a failed copy is logged and loading
                    // continues.
                    if (tmp.isFile) FileHelper.copy(tmp, sampleFile)

                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The split runs in the background while setupViews below fills the grid from the
                // images already present.
                loadLocalImages()
            }
            setupViews()
        }
    }

    /**
     * Validates the form first and scrolls to the first invalid field, then requires at least one
     * photo. With a category index, pending page changes go through uploadNewImages; otherwise it
     * goes straight to converting the picked images.
     */
    fun onSaveClicked(v: View?) {
        ClickGuard.preventDoubleClick(v)
        val invalidViews = ArrayList<View>()
        // The filter is given invalidViews, which is checked for failed fields once validate
        // returns.
        val callback = SecondaryFieldFilter(4, invalidViews)

        FormValidator(callback).validate(
            this@PintoClaimUploadActivity.findViewById<View>(android.R.id.content) as ViewGroup
        )

        val size = invalidViews.size
        if (size > 0) ClickGuard.scrollToView(
            scrollView,
            invalidViews.get(0)
        )

        if (invalidViews.size != 0) return

        // An item count of 1 means only the add sentinel is listed, so there are no photos.
        if (adapter.itemCount == 1) {
            val dlg = MessageDialog(
                3,
                "กรุณาเพิ่มข้อมูลรูปภาพอย่างน้อย 1 รูป"
            )
            val title = resources.getString(R.string.warning)
            val buttonText = resources.getString(R.string.ok)
            dlg.showMessage(this, title, buttonText)
            return
        }
        if (mediaData.categoryIndex != null) {
            uploadNewImages()
        } else {
            onUploadComplete()
        }
    }

    /**
     * Shows the page images and the trailing add sentinel; both view types inflate the same layout
     * and differ only in their holder and binding.
     */
    inner class PhotoAdapter(
        val context: Context, var imageItems: ArrayList<ImageItem>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val addViewType = 1
        private val photoViewType = 2
        /**
         * Only an item whose imageNo is exactly "addImage" gets the add type; every other item,
         * including one with a null imageNo, is a photo.
         */
        override fun getItemViewType(position: Int): Int {
            val item = this.imageItems[position]

            if (item.imageNo != null && item.imageNo != ""
                && item.imageNo == "addImage"
            ) {
                return addViewType
            }
            return photoViewType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == addViewType) {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.activity_photo_pick, parent, false)
                return AddImageViewHolder(view)
            } else {
                val view = LayoutInflater.from(
                    context
                ).inflate(R.layout.activity_photo_pick, parent, false)
                return PhotoViewHolder(view)
            }
        }

        override fun onBindViewHolder(
            holder_: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (this.imageItems[position].imageNo != null
                && this.imageItems[position].imageNo != ""
                && this.imageItems[position].imageNo == "addImage"
            ) {
                val holder = holder_ as AddImageViewHolder

                // * Hide add image button when the image limit is reached
                if (imageItems.size - 1
                    >= this@PintoClaimUploadActivity.maxImageCount
                ) {
                    // Size minus one leaves out the sentinel, so with maxImageCount 7 this branch
                    // runs once seven photos are listed.
                    holder.itemView.setVisibility(View.GONE)
                } else {
                    holder.imageView.setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.ic_add_image
                        )
                    )
                    holder.itemView.setVisibility(View.VISIBLE)
                }

                //* Show add image button only for add data mode
                holder.itemView.setVisibility(
                    if (("NEEDDATA" == this@PintoClaimUploadActivity.mediaData.status))
                        View.VISIBLE
                    else View.GONE
                )

                if (this@PintoClaimUploadActivity.mediaData.url != null) {
                    holder.itemView.setVisibility(View.GONE)
                }
            } else {
                // Normal photo
                val holder = holder_ as PhotoViewHolder
                val item = this.imageItems[position]
                // The stored position is the start index that the preview click passes on.
                item.position = position

                // Both views carry the item as their tag because the shared click handler reads
                // the item from the tag of whichever view was tapped.
                holder.itemView.tag = item
                holder.deleteButton.tag = item

                //* Show delete image button only for add data mode
                holder.deleteButton.setVisibility(
                    if (("NEEDDATA" == this@PintoClaimUploadActivity.mediaData.status))
                        View.VISIBLE
                    else View.GONE
                )

                // * Hide delete image button from pinto mode
                if (this@PintoClaimUploadActivity.mediaData.url != null) {
                    holder.deleteButton.setVisibility(View.GONE)
                }
                if (item.path != null) {
                    // A Uri is preferred; only items without one are loaded from their file path
                    // through ImageLoader.
                    if (item.getUri() != null) holder.imageView.setImageURI(item.getUri()) else {
                        ImageLoader.loadInto(
                            item.path,
                            holder.imageView
                        )
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return imageItems.size
        }

        /**
         * Returns only newly picked images: items with a Uri, pdfPage -1 and a positive id. Pages
         * from copyCategoryFile have pdfPage 1 and up, so an unchanged category gives an empty
         * list and onUploadComplete finishes without building a PDF. The loop iterates over a copy
         * of the list.
         */
        fun getSelectedUris(): ArrayList<Uri> {
            val uris = ArrayList<Uri>()
            for (item in java.util.ArrayList(this.imageItems)) {
                if (item != null && item.getUri() != null && item.pdfPage == -1 && item.id > 0L) {
                    uris.add(item.getUri())
                }
            }
            return uris
        }

        inner class PhotoViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val imageView: ImageView
            val deleteButton: ImageView
            /**
             * The delete icon asks for confirmation and hands the item and this adapter to
             * ActionClickListener4. A tap on the image previews the images when there is no
             * category, or opens the PDF viewer for a category-backed claim.
             */
            override fun onClick(v: View) {
                ClickGuard.preventDoubleClick(v)
                val item: ImageItem = v.tag as ImageItem
                if (v.id == R.id.deleteImageView) {
                    val dlg = MessageDialog(
                        3,
                        "ท่านต้องการลบรูปภาพใช่หรือไม่"
                    )
                    dlg.title =
                        this@PintoClaimUploadActivity.getString(R.string.warning)
                    dlg.buttonListener = ActionClickListener4(
                        dlg,
                        this@PhotoAdapter,
                        item,
                        6
                    )
                    dlg.showDialog(this@PintoClaimUploadActivity)
                } else {
                    if (mediaData.categoryIndex == null) {

                        // Without the picker's permission, tapping the image does nothing.
                        if (PermissionChecker.hasPermission(this@PintoClaimUploadActivity)) {
                            val dataList = ArrayList<ImageItem>()
                            for (b in imageItems) {
                                if (b.path != null) {
                                    dataList.add(b)
                                }
                            }

                            val pathList = ArrayList<String>()
                            for (b in imageItems) {
                                if (b.path != null) {
                                    // Preview paths prefer the Uri string when a uri path is set
                                    // and otherwise use the file path; dataList and pathList use
                                    // the same filter, so their indexes match.
                                    pathList.add(if (b.getUriPath() != null && b.getUriPath().isNotEmpty()) b.getUri().toString() else b.path
                                    )
                                }
                            }
                            ImagePreview.preview(
                                this@PintoClaimUploadActivity,
                                PickerPresenter(),
                                pathList,
                                dataList,
                                item.position,
                                ListCallback()
                            )
                        }

                    } else { //pdf
                        onLoadClicked(v)
                    }
                }
            }

            init {
                imageView =
                    itemView.findViewById<View>(R.id.imageView) as ImageView
                deleteButton =
                    itemView.findViewById<View>(R.id.deleteImageView) as ImageView

                itemView.setOnClickListener(this)
                deleteButton.setOnClickListener(this)
            }
        }

        inner class AddImageViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val imageView: ImageView
            /**
             * Opens the multi-select picker seeded with the current photos, without the sentinel,
             * so they appear as already selected; the result goes to PickerResultCallback with
             * this activity and request code 0.
             */
            override fun onClick(v: View) {
                ClickGuard.preventDoubleClick(v)
                val choiceItem = ArrayList<ImageItem>(imageItems)
                // the last item is the "add image" button
                choiceItem.removeAt(choiceItem.size - 1)

                val mimetype: MutableSet<MimeType> = HashSet<MimeType>()
                mimetype.add(MimeType.JPEG)
                mimetype.add(MimeType.MPEG)

                val presenter = PickerPresenter()
                val builder = PickerBuilder(presenter)
                val config = builder.config as SelectConfig
                // The picker limit is the same maxImageCount that the add button's binding uses.
                config.setMaxCount(maxImageCount)
                config.enableMultiMode()
                if (mimetype.size != 0) {
                    config.setMimeTypes(mimetype)
                }
                config.showCamera()
                config.enablePreview()
                config.enableOriginal()
                config.setVideoSinglePick(true)
                config.disableDefaultOriginal()
                config.enableMixedSelect()
                config.showImages()
                config.showVideos()
                config.setSinglePickAutoComplete(false)
                config.setMaxVideoDuration(5000L)
                config.setColumnCount(3)
                config.enableGif()
                config.enableCameraVideo()
                config.enableSelectedCheck()
                // * Defines which images are already selected.
                if (choiceItem.size != 0) {
                    config.setLastImageList(PickerBuilder.toImageList(choiceItem))
                }

                builder.pick(
                    this@PintoClaimUploadActivity,
                    PickerResultCallback(this@PintoClaimUploadActivity, 0)
                )
            }

            init {
                imageView =
                    itemView.findViewById<View>(R.id.imageView) as ImageView

                itemView.setOnClickListener(this)
            }
        }
    }


    fun onLoadClicked(v: View?) {
        ClickGuard.preventDoubleClick(v)

        // * Pass claim data to the PDF viewer
        val intent = Intent(this@PintoClaimUploadActivity, PdfViewerActivity::class.java)
        // The viewer receives the whole Media object, serialized the same way it arrived and under
        // the same "mediaData" key.
        intent.putExtra("mediaData", Gson().toJson(mediaData))
        startActivity(intent)
    }

    /**
     * Turns newly picked images into a PDF and, for a category, appends it to the temp copy of the
     * category PDF; with nothing new it finishes at once.
     */
    fun onUploadComplete() {
        showLoadingPanel()

        if (adapter.getSelectedUris().size == 0) {
            onUploadFinished()
            return
        }

        // create a temp PDF from the newly picked images
        val dstDir = AppHelper.getCategoryNewPdfFile(this)

        ImagesToPdfTask(
            dstDir,
            adapter.getSelectedUris(),
            this@PintoClaimUploadActivity,
            object : FileTaskListener {
                override fun onFailure() {

                }

                override fun onSuccess() {
                    if (mediaData.categoryIndex == null) onUploadFinished() else {
                        if (mediaData.categoryIndex != null) {
                            val tmp = AppHelper.getCategoryNewPdfFile(this@PintoClaimUploadActivity)
                            val dir = AppHelper.getCategoryTempPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
                            var tmpFileDirName = ""
                            // The merge list puts the temp PDF first and the new PDF second, so
                            // added images follow the existing pages; for categoryIndex "2" the
                            // merge name is CategoryTemp_2. If either file is missing, the merge
                            // is skipped and the upload finishes.
                            if (tmp.isFile && dir.isFile) {
                                val files = ArrayList<String>()
                                files.add(dir.path)
                                files.add(tmp.path)
                                tmpFileDirName = "CategoryTemp_" + mediaData.categoryIndex
                                val mergeCallback = MergeCallback(this@PintoClaimUploadActivity)
                                // Merge completion is reported to MergeCallback, not directly to
                                // onUploadFinished.
                                PdfMergeTask(tmpFileDirName, tmp, files, mergeCallback).start()
                            } else {
                                onUploadFinished()
                            }
                        }
                    }
                }
            }).start()
    }

    /**
     * With pendingUpload still set and a category index, the grid is reloaded instead of showing
     * success. Without a category index, the new PDF is copied to the category PDF path named by
     * mediaIndex, and a failed copy hides the panel and returns without the success dialog.
     * Otherwise the success dialog is shown, and its button goes to ActionClickListener2 with code
     * 9.
     */
    fun onUploadFinished() {
        if (pendingUpload && this.mediaData.categoryIndex != null) {
            loadLocalImages()
            return
        } else {
            if (this.mediaData.categoryIndex == null) {
                val tmp = AppHelper.getCategoryNewPdfFile(this@PintoClaimUploadActivity)
                val dir = AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity,
                    this.mediaData.mediaIndex.toString()
                )
                try {
                    // When the new PDF does not exist the copy is skipped and success is still
                    // shown.
                    if (tmp.isFile) FileHelper.copy(tmp, dir)
                } catch (e: IOException) {
                    e.printStackTrace()
                    hideLoadingPanel()
                    return
                }
            }
        }
        hideLoadingPanel()

        val dlg = MessageDialog(
            1,
            resources.getString(R.string.popupTitle_success)
        )
        dlg.buttonListener = ActionClickListener2(
            dlg, this,
            9
        )
        val title = resources.getString(R.string.popupTitle_success)
        val buttonText = resources.getString(R.string.ok)
        dlg.showMessage(this@PintoClaimUploadActivity, title, buttonText)
    }

    /**
     * Splits the category PDF into page images in the background. On success it clears
     * pendingUpload, copies the PDF to the temp PDF that later page changes and merges work on,
     * and rebuilds the grid. If that copy throws, the error is logged and the grid is not rebuilt;
     * a missing source PDF still rebuilds the grid from the folder.
     */
    fun loadLocalImages() {
        if (mediaData.categoryIndex == null) return

        val src = AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)

        PdfSplitTask(src, object : FileTaskListener {
            override fun onFailure() {

            }

            override fun onSuccess() {
                this@PintoClaimUploadActivity.pendingUpload = false

                val dst = AppHelper.getCategoryTempPdfFile(this@PintoClaimUploadActivity, mediaData.categoryIndex!!)
                if (src.isFile) {
                    try {
                        FileHelper.copy(src, dst)
                        copyCategoryFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    copyCategoryFile()
                }

            }

        }).start()
    }

    /**
     * Cancels the editing. For a category, the backup is copied back over the category PDF and the
     * category folder is then deleted.
     */
    override fun onBackPressed() {

        // * Restore the backed-up PDF and delete the category folder
        val categoryIndex = mediaData.categoryIndex
        if (categoryIndex != null) {
            val dir =
                AppHelper.getCategoryPdfFile(this@PintoClaimUploadActivity, categoryIndex)
            val sampleFile = File(
                (AppHelper.getCategoryDir(
                    this@PintoClaimUploadActivity,
                    categoryIndex
                ).toString() + "/Category_" + ".pdf")
            )
            try {
                if (sampleFile.isFile) FileHelper.copy(
                    sampleFile,
                    dir
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Deleting the folder also removes the backup and the split images, which is why the
            // restore above has to run first.
            FileUtils.deleteRecursively(AppHelper.getCategoryDir(
                this@PintoClaimUploadActivity,
                categoryIndex
            ))
        }

        // * Delete temp file
        FileUtils.deleteRecursively(AppHelper.getCategoryNewPdfFile(this@PintoClaimUploadActivity))

        // * Check if data edited file
        if ((mediaData.loadFile == true)) {

            // * Store claim data and pass intent
            val intent = Intent()
            // The result carries mediaData as it stands now, including any category chosen through
            // the drop list.
            intent.putExtra("mediaData", Gson().toJson(mediaData))
            this@PintoClaimUploadActivity.setResult(RESULT_OK, intent)
            this@PintoClaimUploadActivity.finish()
        } else super.onBackPressed()
    }
}
