/*
 * Shows a row of square image tiles for a list of ImageItem entries, plus an add tile while the
 * list holds fewer than maxItem items, and wires each tile for preview, deletion and location.
 * Styled XML attributes set the label, item limit, video length and button flags at construction,
 * and refreshImages then rebuilds every child view from picList, calling bindItem for each index.
 * setPicList, resetPicList and setEditableMode redraw, while the addImage variants and addImageUri
 * only append, so callers redraw afterwards. The companion functions take the view explicitly:
 * openPicker starts the picker with this view's limits and current selection, and onPictureClick
 * and showDeleteDialog act on the tapped view whose tag bindItem filled with the item index.
 */
package app.cyrolor.com.UI

import app.command.callbacks.DeleteClickListener
import app.command.callbacks.ClickDispatcher as ViewClickDispatcher
import util.FileUtils
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cyrolor.com.services.RvpIM02CancelImg
import com.ypx.imagepicker.ImagePreview
import callbacks.EAccActivityHolder
import callbacks.EAccActivityRef
import com.bumptech.glide.Glide
import media.ImageItem
import com.ypx.imagepicker.bean.MimeType
import java.io.File
import java.lang.ref.WeakReference
import callbacks.PickerResultCallback
import imaging.ImageLoader
import app.cyrolor.com.R
import com.ypx.imagepicker.utils.PermissionChecker
import com.ypx.imagepicker.builder.PickerBuilder
import app.ui.helpers.ItemClickListener
import app.ui.helpers.ListCallback
import app.media.ImageLocationReader
import com.ypx.imagepicker.presenter.PickerPresenter
import compat.ColorUtils
import app.dialog.AppInfoDialog
import app.boot.callbacks.ClickDispatcher

class ImageGalleryListView : LinearLayout {
    /**
     * Held weakly so the view does not keep a finished Activity alive; once set, the activity
     * getter returns whatever it still refers to, which may be null.
     */
    private var activityRef: WeakReference<Activity>? = null
    var label: TextView? = null
    var mImageLayout: LinearLayout? = null
    /**
     * Upper bound on tiles: once picList reaches it, refreshImages drops the add tile; a styled
     * value of 0 or less keeps the default of 12.
     */
    var maxItem = 12
    /**
     * Maximum video length in seconds; openPicker multiplies it by 1000, so 5 becomes 5000.
     */
    var maxTimeVideo: Int = 5
    /**
     * Only passed to the picker as its grid column count; the tile row here is sized from a
     * quarter of the screen width instead.
     */
    private var gridColumns: Int = 3

    /**
     * Exposed as a raw field for Java callers, so it can be replaced without a redraw; the many !!
     * uses expect it to be non-null.
     */
    @JvmField
    var picList: ArrayList<ImageItem>? = ArrayList()

    @JvmField
    var eAccHolder: EAccActivityHolder? = null

    @JvmField
    var eAccRef: EAccActivityRef? = null

    var requestData = ArrayList<RvpIM02CancelImg.RequestData>()

    var cancelImage = ArrayList<String>()

    var mCropSetLayout: LinearLayout? = null

    // Falls back to the hosting context when no activity was set
    private val activity: Activity?
        get() {
            return if (activityRef != null) activityRef!!.get() else mCropSetLayout!!.context as Activity
        }

    /**
     * Child lookups must come before setupAttribute, because that call performs the first redraw
     * through mImageLayout and label.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_floating_image, this)
        label = findViewById<TextView>(R.id.label)
        mImageLayout = findViewById<LinearLayout>(R.id.imageLayout)
        mCropSetLayout = findViewById<LinearLayout>(R.id.mCropSetLayout)
        picList = ArrayList()
        requestData = ArrayList()
        cancelImage = ArrayList()
        setupAttribute(attrs)
    }

    fun setActivity(activity: Activity?) {
        activityRef = WeakReference<Activity>(activity)
    }

    private fun setupAttribute(attrs: AttributeSet?) {
        val context = getContext()
        // Values are read by position within the InputBaseFrameLayout styleable array and copied
        // into locals before the TypedArray is recycled.
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputBaseFrameLayout, 0, 0)
        val label = a.getString(35)
        val maxItem = a.getInteger(24, 0)
        val maxTimeVideo = a.getInteger(26, this.maxTimeVideo)
        // showMp4 lives in the companion object, so each instance inflated from XML overwrites it
        // for every other ImageGalleryListView on screen; the other flags are this view's own.
        showMp4 = a.getBoolean(11, true)
        showAddButton = a.getBoolean(8, true)
        showDeleteButton = a.getBoolean(10, true)
        enableLocation = a.getBoolean(9, false)
        a.recycle()
        if (label != null)
            this.label!!.text = label
        else
            this.label!!.visibility=GONE
        // This first redraw runs before maxItem takes the styled value, so the default limit
        // applies until the next refresh.
        refreshImages()
        if (maxItem > 0) {
            this.maxItem = maxItem
        }
        this.maxTimeVideo = maxTimeVideo
    }


    /**
     * Clears and rebuilds every child from picList, so earlier tile views and their listeners are
     * discarded each time.
     */
    fun refreshImages() {
        mImageLayout!!.visibility = View.VISIBLE
        mImageLayout!!.removeAllViews()
        val size = picList!!.size
        val screenSize = getScreenWidth()
        val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, this.activity!!.resources.displayMetrics).toInt()
        // Each tile is a square of a quarter of the screen width minus 20dp: on a 1080 px screen
        // at density 3, 20dp is 60 px and a tile is (1080 - 60) / 4 = 255 px.
        val widthItem = (screenSize - dp) / 4
        val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(widthItem, widthItem)

        //Draw grid
        if (size >= maxItem) {
            mImageLayout!!.visibility = VISIBLE
            for (i in 0 until size) {
                val layout: RelativeLayout = LayoutInflater.from(this.activity)
                    .inflate(R.layout.a_layout_pic_select, null) as RelativeLayout
                layout.layoutParams = layoutParams
                bindItem(layout, i)
                mImageLayout!!.addView(layout)
            }
        } else {
            mImageLayout!!.visibility = VISIBLE
            val imageView = ImageView(this.activity)
            imageView.layoutParams = layoutParams
            imageView.setImageDrawable(
                ColorUtils.DrawableCompat.getDrawable(
                    this.activity!!,
                    R.drawable.ic_add_image
                )
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener(ItemClickListener(this, 0))
            // The add tile stays in the layout but is hidden unless both showAddButton and
            // isEditableMode are true.
            imageView.visibility = if (showAddButton && isEditableMode) VISIBLE else GONE
            for (i in 0 until size) {
                val layout: RelativeLayout = LayoutInflater.from(this.activity)
                    .inflate(R.layout.a_layout_pic_select, null) as RelativeLayout
                layout.layoutParams = layoutParams
                bindItem(layout, i)
                mImageLayout!!.addView(layout)
            }
            mImageLayout!!.addView(imageView)
        }
    }

    /**
     * Expects the inflated tile to hold the picture, the delete button and the location icon as
     * children 0, 1 and 2; the casts fail if that layout changes.
     */
    fun bindItem(layout: RelativeLayout, i: Int) {
        val child0: View = layout.getChildAt(0)
        val imageView = child0 as ImageView
        val child1: View = layout.getChildAt(1)
        val closeView = child1 as ImageView
        val item = getPicList()!![i]
        run {
            val source: String?
            when {
                // A non-empty cropped path wins; otherwise an item with a uri goes through
                // ImageLoader, with a local path turned into a file Uri, and the rest load their
                // path with Glide.
                item.croppedPath() != null && item.croppedPath().isNotEmpty() -> {
                    source = item.croppedPath()
                }
                item.uri() != null -> {
                    ImageLoader.loadInto(
                        if (FileUtils.isLocalPath(item.path)) Uri.fromFile(
                            File(
                                item.path
                            )
                        ) else item.uri(),
                        imageView
                    )
                    // Leaves the run block so the Glide load below is skipped for this item.
                    return@run
                }
                else -> {
                    source = item.path
                }
            }
            // Decodes at 128 by 128 px rather than full size, center-cropped to fill the tile.
            Glide.with(imageView.context).load(source).override(128, 128)
                .timeout(50000)
                .centerCrop()
                .into(imageView)
        }
        closeView.visibility = if (showDeleteButton && isEditableMode) VISIBLE else GONE
        // The index in the tag matches the item's position only until the next redraw reassigns
        // it.
        closeView.tag = i
        closeView.setOnClickListener(ClickDispatcher(14, this))
        // onPictureClick reads this pair back, parsing element 0 as the index and element 1 as the
        // mime type.
        imageView.tag = arrayOf(i.toString(), picList!![i].mimeType)
        imageView.setOnClickListener(ViewClickDispatcher(17, this))

        //Location
        val mapView = layout.getChildAt(2) as ImageView
        // The path is wrapped as a file Uri here, even when it holds a uri string stored by
        // addImage.
        val uri: Uri? = Uri.fromFile(File(picList!![i].path))
        // The icon shows only when enableLocation is on and ImageLocationReader returns a location
        // for this file.
        mapView.visibility =
            if (ImageLocationReader.readLocation(activity, uri) != null && enableLocation) VISIBLE else GONE
        mapView.tag = i
        mapView.setOnClickListener(ItemClickListener(this, 1))
    }

    /**
     * With no activity the metrics stay unfilled and the width returned is 0.
     */
    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        if (activity != null) {
            val windowManager = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getMetrics(metrics)
        }
        return metrics.widthPixels
    }

    /**
     * Appends without redrawing; id is the given index plus one, so index 0 gets id 1.
     */
    fun addImage(uri: Uri, i: Int, imageNo: String?, imageType: String?, mimeType: String) {
        val imageItem = ImageItem()
        imageItem.path = uri.toString()
        imageItem.setUri(uri.toString())
        imageItem.imageType = imageType
        imageItem.mimeType = mimeType
        imageItem.id = i + 1
        imageItem.imageNo = imageNo
        // Only video/mpeg, in any letter case, marks the item as video; video/mp4 is not flagged
        // here.
        if (mimeType.equals("video/mpeg", ignoreCase = true)) {
            imageItem.setVideo(true)
        }
        picList!!.add(imageItem)
    }

    /**
     * Replaces the list with a new instance, so references obtained earlier through images or
     * getPicList keep the old contents.
     */
    fun resetPicList() {
        picList = ArrayList()
        refreshImages()
    }

    fun getPicList(): ArrayList<ImageItem>? {
        return picList
    }

    fun setPicList(imageItems: ArrayList<ImageItem>) {
        picList = imageItems
        refreshImages()
    }

    /**
     * PNG, JPEG and MPEG are always offered; MP4 depends on the shared showMp4 flag, which the
     * last inflated view sets for all.
     */
    fun getMimeTypes(): Set<MimeType> {
        val mimeTypes: HashSet<MimeType> = HashSet()
        mimeTypes.add(MimeType.PNG)
        mimeTypes.add(MimeType.JPEG)
        mimeTypes.add(MimeType.MPEG)
        if (showMp4) {
            mimeTypes.add(MimeType.MP4)
        }
        return mimeTypes
    }

    fun getSizeImage(): Int {
        return picList!!.size
    }

    /**
     * Sets only path, uri and imageNo, leaving image type, mime type and id unset, and does not
     * redraw.
     */
    fun addImageUri(uri: Uri, imageData: String) {
        val imageItem = ImageItem()
        imageItem.path = uri.toString()
        imageItem.setUri(uri.toString())
        imageItem.imageNo = imageData
        picList!!.add(imageItem)
    }

    // The forms the command screens use: the list, redrawing, a server image by address or file,
    // opening the picker, and an edit mode that hides the add tile and delete buttons.
    val images: ArrayList<ImageItem> get() = picList!!
    /**
     * Its setter swaps the list without redrawing, unlike setPicList.
     */
    var imageItems: ArrayList<ImageItem>
        get() = picList!!
        set(value) { picList = value }
    private var showAddButton: Boolean = true
    private var showDeleteButton: Boolean = true
    private var enableLocation: Boolean = false
    var isEditableMode = true
        /**
         * The JVM name keeps this setter from clashing with the setEditableMode function; it
         * stores the flag and then redraws through that function.
         */
        @JvmName("changeEditableMode") set(value) { field = value; setEditableMode(value) }

    fun showImages() = refreshImages()
    fun refresh() = refreshImages()
    fun reload() = refreshImages()
    fun clearImages() = resetPicList()
    fun clear() = resetPicList()
    fun doClick() = openPicker(this)

    fun addImage(uri: Uri, imageNo: String?) {
        val imageItem = ImageItem()
        imageItem.path = uri.toString()
        imageItem.setUri(uri.toString())
        imageItem.imageNo = imageNo
        // Only http and https uris also record imageURL, keeping the remote address alongside the
        // path.
        if (uri.scheme == "http" || uri.scheme == "https") imageItem.imageURL = uri.toString()
        picList!!.add(imageItem)
    }

    companion object {
        var showMp4: Boolean = true

        @JvmStatic
        fun openPicker(view: ImageGalleryListView) {
            val mimeTypes: Set<MimeType> = view.getMimeTypes()
            val pickerOptions = PickerPresenter()
            val pickerBuilder = PickerBuilder(pickerOptions)
            pickerBuilder.maxItem(view.maxItem)
                .enableCamera(true)
                .mimeType(mimeTypes)
                .previewEnabled(true)
                .freeStyleCropEnabled()
                .compressEnabled(true)
                .setCropEnabled(true)
                .singleSelect()
                .rotateEnabled(true)
                .hideBottomControls(true)
                .previewVideos(true)
                .dragEnable(false)
                .videoMaxSecond(view.maxTimeVideo.toLong() * 1000)
                .columns(view.gridColumns)
                .enableOrientation(true)
                .pickMode(0)
                .watermarkMode()
                .withSelected(view.getPicList())
                .start(view.activity, PickerResultCallback(view, 1))
        }


        @JvmStatic
        fun onPictureClick(view: ImageGalleryListView, v: View) {
            val arr = v.tag as Array<String>
            val i = arr[0].toInt()
            val mimeType = arr[1]
            if (PermissionChecker.hasPermission(view.activity)) {
                val paths = ArrayList<String>()
                for (item in view.getPicList()!!) {
                    val path: String =
                        if (item.croppedPath() != null && item.croppedPath()
                                .isNotEmpty()
                        ) item.croppedPath() else item.path
                    paths.add(path)
                }
                ImagePreview
                    .preview(view.activity,
                        PickerPresenter(),
                        paths,
                        view.getPicList(),
                        i,
                        ListCallback())
            }
        }


        @JvmStatic
        fun showDeleteDialog(view: ImageGalleryListView, v: View) {
            val appDialog = AppInfoDialog()
            appDialog.detailText="ท่านต้องการลบรูปใช่หรือไม่"
            appDialog.buttonListener=
                DeleteClickListener(appDialog, view, v, 5)
            appDialog.showAltLabelsDialog(view.activity!!)
        }
    }

    /**
     * Sets both button flags together and redraws; called directly it leaves isEditableMode
     * unchanged, and a button shows only when its flag and isEditableMode are both true.
     */
    fun setEditableMode(showButtonPic: Boolean) {
        showAddButton = showButtonPic
        showDeleteButton = showButtonPic
        refreshImages()
    }

    fun setEnableLocation(enable: Boolean) {
        // Takes effect only on the next refreshImages.
        enableLocation = enable
    }

    /**
     * Forwards a tile click to onPictureClick with this view, so the view's tag must hold the
     * index and mime type pair.
     */
    fun handleClick(v: View) = onPictureClick(this, v)

    /**
     * Does not change visibility, so a label hidden at setup because no label attribute was given
     * stays hidden.
     */
    fun setText(label: String?) {
        this.label!!.text = label
    }
}
