/*
 * Caches the branch list in a lazily created singleton, stored as JSON under the "branch" key of
 * the "Mee.Information" preferences. init parses it into data on construction and after each set.
 * Callers look branches up by array position or by branchId, and getBranchIndex returns the
 * position that getBranchAt takes.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer

/*
*  App ข้อมูลสาขา
* */
class RvpBranch private constructor(context: Context) {
    var data: JSONData? = null

    companion object {
        private var mInstance: RvpBranch? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpBranch? {
            if (mInstance == null) mInstance = RvpBranch(theApplication.instance!!)

            return mInstance as RvpBranch
        }
    }

    init {
        init()
    }

    fun init() {
        val perData = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString("branch", null)
        if (perData != null) {
            data = AppUtils.loadService(JSONData::class.java, perData) as JSONData?
        }
    }

    fun set(data: JSONData?) {
        val data = JsonSerializer().serialize(data)
        val editor = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString("branch", data)
        editor.apply()
        init()
    }

    fun getBranchAt(selectId: Int): Branch? {
        // Returns null when data is missing or the index falls outside 0 until size; for example,
        // selectId 3 with three branches gives null.
        return if (data != null && data!!.branchs != null && selectId >= 0 && data!!.branchs!!.size > selectId) {
            return data!!.branchs!![selectId]
        } else null
    }

    fun getBranchIndex(value: String): Int {
        // Throws when no branch list is loaded and returns -1 when branchId is not found.
        for ((index, branch) in data!!.branchs!!.withIndex()) {
            if (branch.branchId == value) {
                return index
            }
        }
        return -1
    }

    class JSONData() {
        var branchVersion: Int = 0
        var branchs: Array<Branch>? = null
    }

    class Branch {
        @JvmField
        var branchId: String? = null
        var province: String? = null
        @JvmField
        var name: String? = null
        var address: String? = null
        var phoneNumber: String? = null
        var lattitude: Double? = null
        var logitude: Double? = null
    }

    fun getBranchName(branchId: String): String {
        var result = ""
        data?.let {
            it.branchs?.let {
                if (it.isEmpty())
                    return ""
                // The loop does not stop at a match, so if two branches share an id the last one's
                // name is returned; no match, or a null name, gives an empty string.
                for (item in it) {
                    if (item.branchId == branchId)
                        result = item.name ?: ""
                }
            }
        }
        return result
    }

    fun getProvinceIdByBranchId(branchId: String): String {
        var result = ""
        data?.let {
            it.branchs?.let {
                if (it.isEmpty())
                    return ""
                for (item in it) {
                    if (item.branchId == branchId)
                        result = item.province ?: ""
                }
            }
        }
        return result
    }

    /**
     * Returns an empty array instead of null so callers can iterate without null checks.
     */
    fun getBranchs(): Array<Branch> {
        return if (data != null) {
            if (data!!.branchs != null) {
                data!!.branchs!!
            } else {
                arrayOf()
            }
        } else {
            arrayOf()
        }
    }

}
