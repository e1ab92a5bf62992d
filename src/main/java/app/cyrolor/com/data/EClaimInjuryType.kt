/*
 * Keeps the injury-type list cached in memory and persisted as JSON in the "Mee.Information"
 * shared preferences, under the key from serviceData(). The single instance from instance() loads
 * it in its constructor through init(). set() writes a new array and then calls init(), so data
 * matches what was stored. Each record pairs a brokenId with its brokenDesc.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R

class EClaimInjuryType private constructor(context: Context) {

    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    val injuryType: Array<JSONData>?
        get() = if (data == null) {
            null
        } else data

    fun init() {
        val data = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString(serviceData().sharedPref, null)
        if (data != null) {
            this.data = AppUtils.loadService(Array<JSONData>::class.java, data)
        }
    }

    /**
     * Matches brokenId as text and returns the first matching description, or null.
     */
    fun getInjuryTypeDesc(index: String): String? {
        for (i in data!!.indices) {
            if (data!![i].brokenId == index)
                return data!![i].brokenDesc
        }
        return null
    }

    /**
     * Unlike getInjuryTypeDesc, this compares as numbers: each brokenId is parsed with toInt, so a
     * stored "07" matches 7. Returns the position, or -1.
     */
    fun getInjuryTypeIndex(InjuryId: Int): Int {
        for (i in data!!.indices) {
            if (InjuryId == data!![i].brokenId!!.toInt())
                return i
        }
        return -1
    }
    fun set(data: Array<JSONData>?) {
        val json = Gson().toJson(data)
        val editor = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString(serviceData().sharedPref, json)
        // apply() writes to disk asynchronously, but init() still sees the new value because the
        // in-memory preferences update at once.
        editor.apply()
        init()
    }

    class JSONData {
        var brokenId:String? = null
        var brokenDesc:String? = null
    }

    companion object {
        private var mInstance: EClaimInjuryType? = null

        @Synchronized
        fun instance(): EClaimInjuryType {
            if (mInstance == null) {
                mInstance = EClaimInjuryType(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance!!
        }

        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-injuryType-list.service",
                    "maInjuryTypeVersion",
                    EClaimInjuryType::class.java.simpleName,
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_injuryType)
            )
        }
    }
}
