/*
 * Loads a fixed key/value table from the insurance.json asset once, when the singleton is first
 * requested, and resolves a key to its display value.
 */
package app.cyrolor.com.data

import util.FileUtils
import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer

class RvpCMDInsurance private constructor(context: Context) {
    var insurance: Array<Insurance>? = null
    /**
     * Returns the value of the first matching entry, which may itself be null. A null key, an
     * empty or unloaded table, or no match gives an empty string.
     */
    fun getName(key: String?): String? {
        val result = ""
        if (key != null) {
            if (insurance != null) {
                if (insurance!!.isNotEmpty()) {
                    for (selected in insurance!!) {
                        if (selected.key == key) {
                            return selected.value
                        }
                    }
                }
            }
        }
        return result
    }

    fun init() {
        val json = FileUtils.loadJsonFromAsset(theApplication.instance!!, "insurance.json")
        // The asset is parsed as a JSON array of objects with key and value fields.
        insurance = JsonSerializer().deserialize(Array<Insurance>::class.java, json) as Array<Insurance>?
    }

    class Insurance {
        var key: String? = null
        var value: String? = null
    }

    init {
        init()
    }

    companion object {
        private var mInstance: RvpCMDInsurance? = null

        @Synchronized
        fun instance(): RvpCMDInsurance? {
            if (mInstance == null) mInstance = RvpCMDInsurance(theApplication.instance!!)
            return mInstance as RvpCMDInsurance
        }
    }
}
