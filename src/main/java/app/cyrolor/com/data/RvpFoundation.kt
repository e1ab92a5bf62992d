/*
 * Holds the foundation-operation list persisted under "Foundation" in shared preferences and
 * answers lookups by position, branch, operation id and org info id. The shared instance parses
 * the stored JSON into data when it is created. set() overwrites the stored JSON and then
 * re-parses it. By default, filterFoundByInfoId goes through findOrgInfoId: it maps the session's
 * station id to an org info id and returns every operation that carries that id.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import json.JsonSerializer
import session.UserSession

class RvpFoundation
private constructor(context: Context) {

    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = prefs.getString("Foundation", null)

        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json) as JSONData?
        }
    }

    fun set(data: JSONData?) {
        val jsonBody = JsonSerializer().serialize(data)

        // Saving to Preferences
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val prefEditor = prefs.edit()
        prefEditor.putString("Foundation", jsonBody)
        prefEditor.apply()

        // Re-reading right after apply() works because apply() updates the in-memory preferences
        // immediately.
        init()
    }

    // Returns null for a negative or too large position, or when nothing is loaded.
    fun getFoundationAt(position: Int): Foundation? {
        if (data != null) {
            if (data!!.foundationOperations != null) {
                if (position >= 0 && data!!.foundationOperations!!.size > position) {
                    return data!!.foundationOperations!![position]
                }
            }
        }
        return null
    }

    // Counts positions only among operations of the given branch, not in the full array. With
    // entries for branches A, B, A and the wanted operation in the second A entry, the result is
    // 1. It returns -1 when there is no match.
    fun getFoundationIndex(branch: String, foundation: String): Int {
        var j = 0
        for (i in data!!.foundationOperations!!.indices) {
            if (data!!.foundationOperations!![i].branchId == branch) {
                if (data!!.foundationOperations!![i].foundationOperationId == foundation) {
                    return j
                }
                j++
            }
        }
        return -1
    }

    fun getFoundations(): Array<Foundation>? {
        var array: Array<Foundation>? = null
        if (data != null) {
            array = data!!.foundationOperations
        }
        return array
    }

    // Matches the argument against foundationOperationId. The loop keeps going after a hit, so
    // when several entries match, the last one's orgInfoId is returned.
    fun findOrgInfoId(branchId: String?): String? {
        if (getFoundations() == null) {
            return null
        }

        var out: String? = null
        for (f in getFoundations()!!) {
            if (f != null && f.foundationOperationId != null) {
                if (f.foundationOperationId == branchId) {
                    out = f.orgInfoId
                }
            }
        }
        return out
    }

    // The default is evaluated on every call from the current session, and @JvmOverloads also
    // gives Java callers a no-argument overload.
    @JvmOverloads
    fun filterFoundByInfoId(orgInfoId: String? = findOrgInfoId(UserSession.session.stationId())): Array<Foundation>? {

        if (getFoundations() == null) {
            return null
        }

        val out = ArrayList<Foundation>()
        for (f in getFoundations()!!) {
            // Entries without an orgInfoId are skipped, so a null orgInfoId argument matches
            // nothing and yields an empty array.
            if (f != null && f.orgInfoId != null) {
                if (f.orgInfoId == orgInfoId) {
                    out.add(f)
                }
            }
        }

        return out.toTypedArray()
    }

    class JSONData {
        var foundationOperationVersion: Int = 0
        var foundationOperations: Array<Foundation>? = null
    }

    class Foundation {
        @JvmField
        var branchId: String? = null
        @JvmField
        var foundationOperationId: String? = null
        @JvmField
        var foundationOperationName: String? = null
        var orgInfoId: String? = null
    }

    companion object {

        private var mInstance: RvpFoundation? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpFoundation {
            if (mInstance == null) {
                mInstance = RvpFoundation(theApplication.context)
            }
            return mInstance as RvpFoundation
        }
    }

}
