/*
 * Shows stored images in views and collects batches of images off the main thread. loadImage
 * builds a view URL from an image number and the token saved under "App.Token" in the "App.Data"
 * preferences, then hands it to ImageLoader. prefetchImages starts an ImageCollectTask on a new
 * thread and wraps the caller's ImageCallback so that every result is reposted to the main looper.
 * One shared instance is created by get() and dropped by reset().
 */
package app.geo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import app.cyrolor.com.services.RvpIM01UpImgAccident
import app.cyrolor.com.theApplication
import imaging.ImageLoader
import media.ImageItem
import app.cyrolor.com.R
import session.UserSession

class ImageUtil : ImageLoader {
    constructor() : super()

    abstract class ImageCallback {
        abstract fun onImageResult(item: ImageItem)
        abstract fun onImagesLoaded(imageList: ArrayList<RvpIM01UpImgAccident.Image>)
        abstract fun onImageError()
    }

    companion object ImageUtilHolder {
        @JvmField
        var instance: ImageUtil? =
            null

        @JvmStatic
        fun loadImage(imgNo: String?, imageView: ImageView) {
            // A null image number returns at once, so the view keeps whatever it already shows.
            if (imgNo == null) return
            UserSession.get()
            val sbToken = StringBuilder()
            sbToken.append("https://images.claims.example/image/view.services?imgNo=")
            sbToken.append(imgNo)
            sbToken.append("&token=")
            sbToken.append(
                app.cyrolor.com.ApplicationHolder.get()
                    .getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .getString("App.Token", null),
            )
            // R.drawable.noimgjpg is passed to ImageLoader.displayImage together with the URL and
            // the target view.
            ImageLoader.displayImage(sbToken.toString(), imageView, R.drawable.noimgjpg)
        }

        @JvmStatic
        fun prefetchImages(
            context: Context,
            imageList: ArrayList<ImageItem>?,
            callback: ImageCallback,
        ) {
            // A null or empty list returns without calling any callback method, so a caller must
            // not wait for onImagesLoaded or onImageError in that case.
            if (imageList == null || imageList.size == 0) return
            // Starts empty and is handed to the task together with the wrapping callback.
            val resultList = ArrayList<RvpIM01UpImgAccident.Image>()
            // The task runs on a worker thread after this call returns; its callbacks are
            // delivered on the main looper.
            val mainHandler = Handler(Looper.getMainLooper())
            // Each method only forwards to the caller's callback through mainHandler, so the
            // caller's code always runs on the UI thread, whichever thread the task reports from.
            val mainCallback = object : ImageCallback() {
                override fun onImageResult(item: ImageItem) { mainHandler.post { callback.onImageResult(item) } }
                override fun onImagesLoaded(images: ArrayList<RvpIM01UpImgAccident.Image>) { mainHandler.post { callback.onImagesLoaded(images) } }
                override fun onImageError() { mainHandler.post { callback.onImageError() } }
            }
            Thread(
                ImageCollectTask(
                    imageList,
                    context,
                    resultList,
                    mainCallback,
                ),
            ).start()
        }

        /** The holder under the name the screens use; reset drops the shared instance. */
        @JvmField
        val holder = this
        fun reset() { instance = null }

        @Synchronized
        fun get(): ImageUtil {
            if (instance == null) {
                app.cyrolor.com.ApplicationHolder.get()
                instance = ImageUtil()
            }
            return instance as ImageUtil
        }
    }
}
