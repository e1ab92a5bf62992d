/*
 * Holds the app's banner list and signed-in user details in a lazily created singleton, persisted
 * as JSON under the "AppInfo" key of the "Mee.Information" preferences. set writes the serialized
 * object and then init parses it back into data, which the getters read.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import java.util.ArrayList
import json.JsonSerializer

class RvpAppInfo private constructor(context: Context) {
    var data: JSONData? = null

    companion object {
        private var mInstance: RvpAppInfo? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpAppInfo {
            if (mInstance == null) mInstance = RvpAppInfo(theApplication.instance!!)
            return mInstance as RvpAppInfo
        }
    }

    init {
        init()
    }

    fun init() {
        val perData = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString("AppInfo", null)
        perData?.let {
            data = AppUtils.loadService(JSONData::class.java, it)

        }
    }

    fun getBanner(): ArrayList<Banner>? {
        return data?.banners
    }
    fun getBannerUrl(index: Int): String? {
        var result: String? = null
        // Only a null list is checked, so index must lie within banners or the access throws.
        if (data!!.banners != null) {
            result = data!!.banners!![index].bannerUrl
        }
        return result
    }
    val userId: String? get() {
        var result: String? = null
        // Re-reads the stored JSON on the shared instance, which is this same object because the
        // constructor is private, so the id reflects the latest set even if data was loaded
        // earlier.
        instance()!!.init()
        if (data != null) {
            if (data!!.userInfo != null) {
                if (data!!.userInfo!!.userId != null) {
                    result = data!!.userInfo!!.userId
                }
            }
        }
        return result
    }
    fun set(data: JSONData?) {
        val data =JsonSerializer().serialize(data)
        val editor = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString("AppInfo", data)
        editor.apply()
        init()
    }

    class JSONData {
        var inboxId: String? = null
        var banners: ArrayList<Banner>? = null
        var userInfo: UserInfo? = null
    }

    class Banner {
        var bannerId: String? = null
        var type: String? = null
        var contentUrl: String? = null
        var bannerUrl: String? = null
    }

    class UserInfo {
        var userId: String? = null
        var name: String? = null
        var surName: String? = null
    }

    val userInfo: Any?
        get() = if (data!!.userInfo != null) {
            data!!.userInfo
        } else {
            null
        }
}
