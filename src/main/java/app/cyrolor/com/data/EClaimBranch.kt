/*
 * Caches the branch list as a JSON array in the "Mee.Information" preferences, under the key from
 * serviceData().sharedPref, with one lazily created instance reached through instance().
 * Construction starts with an empty array and loads any stored JSON. set writes new JSON and
 * reloads it, so data mirrors the last stored value. The lookup methods scan data in order.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R
import app.command.callbacks.AppUtils
import java.util.ArrayList
import java.util.LinkedHashSet

class EClaimBranch private constructor(context: Context) {
    class BRANCHLIST(
        var branchId: String?,
        var branchName: String?,
        var CHANGWATSHORTNAME: String?
    )

    class JSONData {
        var branchId: String? = null
        var branchName: String? = null
        var CHANGWATSHORTNAME: String? = null
    }


    var data: Array<JSONData>?

    init {
        data = arrayOf()
        init()
    }

    fun init() {
        // When nothing is stored, data keeps its current value, which is an empty array on first
        // load.
        val jsonString = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
            .getString(EClaimBranch.serviceData().sharedPref, null)
        if (jsonString != null) {
            data = AppUtils.fromJson(Array<JSONData>::class.java, jsonString) as Array<JSONData>
        }
    }

    fun set(datas: Array<JSONData>?) {
        val jsonString = Gson().toJson(datas)
        val prefs = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(EClaimBranch.serviceData().sharedPref, jsonString)
        // apply updates the in-memory preferences at once, so the init call right after it reads
        // the new JSON.
        editor.apply()
        init()
    }

    fun getBranchData(): Array<JSONData> = data ?: arrayOf()

    fun getInjuryTypeIndex(branchId: Int): Int {
        // Each stored branchId is parsed as an Int, so "007" matches 7. Returns the array position
        // of the first match, or -1.
        for (i in 0..data!!.size - 1) {
            val value = data!![i].branchId
            if (branchId == value!!.toInt()) return i
        }
        return -1
    }


    fun getCHANGWATSHORTNAME(id: String): String? {

        for (i in 0..data!!.size - 1) {
            // Compares ids as strings and returns the province short name of the first match, or
            // null.
            if (data!![i].branchId == id)
                return data!![i].CHANGWATSHORTNAME
        }
        return null
    }

    fun getBranchByProvince(index: String): ArrayList<BRANCHLIST> {
        val arrBRANCH = arrayListOf<EClaimBranch.BRANCHLIST>()
        var arrBranchId = arrayListOf<String?>()
        var arrBranchName = arrayListOf<String?>()
        var arrCHANGWATSHORTNAME = arrayListOf<String?>()
        // Reads from the shared instance rather than from this object, then keeps only the records
        // whose CHANGWATSHORTNAME equals index.
        val branchList = EClaimBranch.instance()
        for (item  in  branchList.getBranchData())
        {
            if (item.CHANGWATSHORTNAME == index)
            {
                arrBranchId.add(item.branchId)
                arrBranchName.add(item.branchName)
                arrCHANGWATSHORTNAME.add(item.CHANGWATSHORTNAME)
            }
        }
        // The lists are de-duplicated together by branchId, keeping the first occurrence order.
        val firstIdx = arrBranchId.indices.distinctBy { arrBranchId[it] }
        arrBranchName = ArrayList(firstIdx.map { arrBranchName[it] })
        arrCHANGWATSHORTNAME = ArrayList(firstIdx.map { arrCHANGWATSHORTNAME[it] })
        arrBranchId = ArrayList(firstIdx.map { arrBranchId[it] })
        for((index, item ) in arrBranchId.withIndex())
        {
            arrBRANCH.add(BRANCHLIST(item,arrBranchName[index],arrCHANGWATSHORTNAME[index]))
        }
        // Sorts by numeric branchId, so ids "10", "2", "10" end up as "2", "10" after the
        // de-duplication and this sort.
        arrBRANCH.sortWith(Comparator { a: BRANCHLIST?, b: BRANCHLIST? ->
            a?.branchId!!.toInt() - b?.branchId!!.toInt()
        })
        return  arrBRANCH
    }

    companion object

    {
        private var mInstance: EClaimBranch? = null

        @Synchronized
        fun instance(): EClaimBranch {
            // Synchronized, so concurrent first calls create only one instance.
            if (mInstance == null) mInstance = EClaimBranch(app.cyrolor.com.ApplicationHolder.get())
            return mInstance as EClaimBranch
        }

        fun serviceData(): MetaData.ServiceData {
            // Builds a new ServiceData on every call from the service path, version key, name and
            // localized title. Its sharedPref supplies the storage key.
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-branch-list.service",
                    "maBranchVersion",
                    "EClaimBranch",
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_branch)
                )
        }
    }
}
