/*
 * Stores any object as JSON in the shared preferences file that the list classes read. It also
 * defines ServiceData, the descriptor that each of those classes returns from serviceData(). The
 * singleton loads nothing of its own, because init() is empty.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import json.JsonSerializer

//#################################[MetaData]###################################
// Service metadata stored in shared preferences
//##############################################################################
class MetaData private constructor(context: Context) {

    init {
        init()
    }

    fun init() {}

    /**
     * Serializes fromJson and writes it under the key the caller supplies, replacing any earlier
     * value.
     */
    fun set(sharedPref: String, fromJson: Any) {
        val gson = JsonSerializer().toJson(fromJson)

        val sp = theApplication.instance
                .getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)

        val editor = sp.edit()

        // Update shared preference by given parameters
        editor.putString(sharedPref, gson)

        // Apply shared preference editor
        editor.apply()
        editor.commit()

        init()
    }

    // Structure of data holding each service version and path
    class ServiceData {
        var path: String? = null
        var versionKey: String? = null
        /**
         * Keeps -1 in descriptors made by genService, which sets the other four fields but not
         * this one.
         */
        var newVersion: Int = -1
        var sharedPref: String? = null
        var message: String? = null

        // Generator for service data object
        fun genService(path: String, versionKey: String, sharedPref: String, message: String?): ServiceData {
            val srv = ServiceData()

            srv.path = path
            srv.sharedPref = sharedPref
            srv.message = message
            srv.versionKey = versionKey

            return srv
        }
    }

    companion object {
        private var mInstance: MetaData? = null

        // Get singleton instance
        @Synchronized
        fun instance(): MetaData {
            // Synchronized, so concurrent first calls still produce a single instance.
            if (mInstance == null) {
                mInstance = MetaData(theApplication.instance);
            }

            return mInstance as MetaData
        }
    }
}
