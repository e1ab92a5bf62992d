/*
 * Keeps the card-type list cached in memory and persisted as JSON in the "Mee.Information" shared
 * preferences, under the key that serviceData() supplies. One lazily created instance loads the
 * stored JSON in its constructor through init(). set() writes a new array and then calls init()
 * again, so data follows what was stored. Lookups run over the same data array, either by list
 * position or by CardTypeID.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R

class EClaimCardType private constructor(context: Context) {

    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    val cardType: Array<JSONData>?
        get() = if (data == null) {
            null
        } else data

    fun init() {
        val data = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString(serviceData().sharedPref, null)
        // When nothing is stored under the key, data keeps its previous value, which is the empty
        // array at first.
        if (data != null) {
            this.data = AppUtils.loadService(Array<JSONData>::class.java, data)
        }
    }

    fun getCardTypeID(postion: Int): String? {
        // Positions outside 0 until size give null, so getCardTypeID(-1) and
        // getCardTypeID(data.size) both return null instead of throwing.
        return if (postion > -1 && postion < data!!.size) data!![postion].CardTypeID else null
    }

    fun getCardTypeIndex(value: String): Int {
        // Linear scan that returns the first position whose CardTypeID equals value, or -1 when
        // none does.
        for (i in data!!.indices) {
            if (data!![i].CardTypeID == value)
                return i
        }
        return -1
    }

    fun getCardTypeDetail(postion: Int): String? {
        return if (postion > -1 && postion < data!!.size) data!![postion].CardTypeDetail else null
    }

    fun set(data: Array<JSONData>?) {
        val json = Gson().toJson(data)
        val editor = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString(serviceData().sharedPref, json)
        editor.apply()
        init()
    }

    class JSONData {
        var CardTypeID: String? = null
        var CardTypeDetail: String? = null
    }

    companion object {
        private var mInstance: EClaimCardType? = null

        @Synchronized
        fun instance(): EClaimCardType {
            if (mInstance == null) {
                mInstance = EClaimCardType(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance!!
        }

        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-cardType-list.service",
                    "maCardTypeVersion",
                    EClaimCardType::class.java.simpleName,
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_cardType)
            )
        }
    }
}
