/*
 * Holds a lazily created singleton that writes any array as JSON into the "Mee.Information" shared
 * preferences under a key the caller supplies, plus a ServiceData builder for paths and keys.
 * init() does nothing, so set() only stores the array and keeps no copy in memory.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson

class EClaimMAData private constructor(context: Context) {

    init {
        init()
    }

    fun set(sharedPref: String, fromJson: Array<Any>) {
        val json = Gson().toJson(fromJson)
        val editor = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString(sharedPref, json)
        editor.apply()
        init()
    }


    fun init() {}

    class ServiceData {
        var path: String? = null
        var sharedPref: String? = null
        var message: String? = null

        // The shared-preference key is derived from the service path.
        fun genService(path: String, message: String?): ServiceData {
            // For genService("list", m), path becomes "Utility/list" and sharedPref becomes
            // "EClaimlist".
            val obj = ServiceData()
            obj.path = "Utility/" + path
            obj.sharedPref = "EClaim" + path
            obj.message = message
            return obj
        }
    }

    companion object {
        private var mInstance: EClaimMAData? = null

        @Synchronized
        fun instance(): EClaimMAData {
            if (mInstance == null) {
                mInstance = EClaimMAData(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance!!
        }
    }
}
