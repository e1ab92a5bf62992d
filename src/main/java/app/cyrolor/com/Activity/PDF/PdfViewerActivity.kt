/*
 * Shows a category PDF stored on the device, with a horizontal strip of page thumbnails. onCreate
 * decodes Media from the "mediaData" extra. When categoryIndex is set, it opens the PDF at page 0
 * and attaches a PageAdapter. Tapping a thumbnail highlights it and reopens the PDF at that page.
 * Tapping the highlighted thumbnail again clears the highlight and does not reload.
 */
package app.cyrolor.com.Activity.PDF

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.baseui.BaseActivity
import callbacks.PdfViewerCallback
import app.boot.callbacks.ClickDispatcher
import app.geo.AppHelper
import app.cyrolor.com.services.RvpPIN03GetClaimDetail.Media
import app.cyrolor.com.theApplication

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.gson.Gson

import guard.ClickGuard

import java.io.File

import app.cyrolor.com.R

class PdfViewerActivity : BaseActivity() {
    lateinit var pdfView: PDFView
    lateinit var mediaData: Media
    lateinit var recyclerView: RecyclerView
    var adapter: PageAdapter? = null

    /**
     * Each call rebuilds the whole PDFView configuration and loads again. A null page means page
     * 0. categoryIndex must be non-null, or the !! throws.
     */
    fun loadPdf(defaultPage: Int?) {
        val configurator = pdfView.fromFile(AppHelper.getCategoryPdfFile(this, mediaData.categoryIndex!!))
        configurator.defaultPage(defaultPage ?: 0)
        configurator.pageFitPolicy(FitPolicy.BOTH)
        // Page changes are passed to PdfViewerCallback together with this activity.
        configurator.onPageChange(PdfViewerCallback(3, this))
        configurator.enableSwipe(true)
        configurator.enableDoubletap(true)
        configurator.enableAntialiasing(true)
        configurator.enableAnnotationRendering(true)
        configurator.load()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        val intent: Intent = intent
        pdfView = findViewById(R.id.pdfView) as PDFView
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        val json = Gson()
        // The extra must hold valid Media JSON. If it is missing, Gson yields null and the !!
        // throws.
        mediaData = json.fromJson(intent.getStringExtra("mediaData"), Media::class.java)!!
        if (mediaData.categoryIndex != null) {
            loadPdf(null)
            AppHelper.getCategoryDir(this, mediaData.categoryIndex!!)
            adapter = PageAdapter(mediaData)
            recyclerView!!.setAdapter(adapter)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * This overload takes a View so it can serve as a click handler. It does the same back
     * navigation.
     */
    fun onBackPressed(view: View) {
        super.onBackPressed()
    }

    inner class PageAdapter(var media: Media) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // A null imageCount gives an empty strip.
            return media.imageCount ?: 0;
        }

        /**
         * NO_POSITION means no thumbnail is highlighted.
         */
        var selectedIndex = RecyclerView.NO_POSITION

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(theApplication.getContext()).inflate(R.layout.rowitem_image, parent, false);
            return ImageViewHolder(view);
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder: ImageViewHolder = holder as ImageViewHolder
            // The position is stored in the tag so onClick can read it back. Recycled holders get
            // their tag updated on each bind.
            viewHolder.itemView.tag = position
            // File names are 1-based. Position 0 reads <categoryDir>/Category_1.jpeg.
            val imgFile = File(AppHelper.getCategoryDir(this@PdfViewerActivity, media.categoryIndex!!).toString() + "/Category_" + (position + 1) + ".jpeg")
            viewHolder.imageView.setImageURI(Uri.fromFile(imgFile));
            // Both colors are set on every bind, so a recycled view never keeps an old highlight.
            viewHolder.itemView.setBackgroundColor(if (selectedIndex == position) Color.GREEN else Color.BLACK)
        }

        fun refreshItems() {
            // Every position is rebound, not just the old and new selection. With imageCount 5,
            // positions 0 to 4 are notified.
            for (i in 0 until (media.imageCount ?: 0)) notifyItemChanged(i, Any())
        }

        inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
            val imageView: ImageView = view.findViewById(R.id.imageView) as ImageView
            private val layout = view.findViewById(R.id.rootView) as RelativeLayout


            /**
             * Thumbnail index maps straight to the PDF page index. Tapping the third thumbnail
             * (tag 2) highlights it and loads page index 2.
             */
            override fun onClick(view: View) {
                ClickGuard.onClick(view)
                val tag = view.tag as Int
                if (selectedIndex == tag) {
                    selectedIndex = RecyclerView.NO_POSITION
                    refreshItems()
                } else {
                    selectedIndex = tag
                    refreshItems()
                    loadPdf(selectedIndex)
                }
            }

            init {
                // The listener set here is a ClickDispatcher that wraps this holder, not the
                // holder itself.
                view.setOnClickListener(ClickDispatcher(9, this));
            }

        }

    }
}
