/*
 * Holds the address table, where each row carries CHANGWAT, AMPHUR and TUMBOL id and name values,
 * as a single lazily built object loaded from the "Mee.Information" preferences. init() fills data
 * from the stored JSON, and set() stores a new table and then reloads it. The list methods flatten
 * the rows one level at a time: getProvinces() collects distinct CHANGWATIDs, getAmphurs() the
 * distinct AMPHURIDs under one CHANGWATID, and getTumbols() the distinct TUMBOLIDs under one
 * CHANGWATID and AMPHURID. Each list is rebuilt from the whole table on every call, and the name
 * lookups scan either those lists or the raw rows.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer
import app.cyrolor.com.R

class EClaimPlace private constructor(context: Context) {
    /**
     * A flat row; the list methods deduplicate because the same CHANGWATID or AMPHURID may repeat
     * across rows.
     */
    class JSONData {
        var CHANGWATID: String? = null
        var CHANGWATNAME: String? = null
        var AMPHURID: String? = null
        var AMPHURNAME: String? = null
        var TUMBOLID: String? = null
        var TUMBOLNAME: String? = null
    }

    class PROVINCELIST(
        var CHANGWATID: String?,
        var CHANGWATNAME: String?
    )

    class AMPHURLIST(
        var AMPHURID: String?,
        var AMPHURNAME: String?
    )

    class TUMBOLLIST(
        var TUMBOLID: String?,
        var TUMBOLNAME: String?
    )

    var data: Array<JSONData>? = arrayOf()

    fun init() {
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfData = spfs.getString(serviceData().sharedPref, null)
        if (spfData != null)
            data = AppUtils.loadService(Array<JSONData>::class.java, spfData) as Array<JSONData>
    }

    init {
        init()
    }

    /**
     * Never returns null: a null data becomes an empty array, so callers can iterate without
     * checks.
     */
    fun getPlace(): Array<JSONData> {
        return data?.let { it } ?: emptyArray()
    }

    /**
     * A plain linear search of valueList that does not touch data; it returns the first matching
     * index or -1.
     */
    fun getPlaceIndex(valueList: Array<String>, value: String): Int {
        valueList.forEachIndexed { index, str ->
            if (str == value)
                return index
        }
        return -1
    }

    fun getProvinces(): ArrayList<PROVINCELIST> {
        val list = ArrayList<PROVINCELIST>()
        val provinceId: ArrayList<String?> = ArrayList()
        val provinceName: ArrayList<String?> = ArrayList()
        instance().getPlace().forEach {
            provinceId.add(it.CHANGWATID)
            provinceName.add(it.CHANGWATNAME)
        }
        // The rows are deduplicated by id, and each id keeps the name of its first row, so two
        // provinces sharing a name still pair with their own ids.
        provinceId.indices.distinctBy { provinceId[it] }.forEach {
            list.add(PROVINCELIST(provinceId[it], provinceName[it]))
        }
        // Sorts CHANGWATID as case-insensitive text, not as numbers, so ids "2" and "10" come out
        // as "10","2"; a null CHANGWATID throws here.
        list.sortWith(Comparator { o1, o2 -> o1.CHANGWATID!!.compareTo(o2.CHANGWATID!!, true) })
        return list
    }

    /**
     * Rebuilds the whole province list on each call, then returns the name of the entry with this
     * CHANGWATID, or null.
     */
    fun getProvincesName(id: String): String? {
        val listProvince = getProvinces()
        listProvince.forEachIndexed { index, pROVINCELIST ->
            if (listProvince[index].CHANGWATID == id)
                return listProvince[index].CHANGWATNAME
        }
        return null
    }

    /**
     * Accepts the exact name or any longer text that contains a stored name, so "Foo City" matches
     * an entry named "Foo". The first match in CHANGWATID sort order wins, and a null CHANGWATNAME
     * reached by the contains test throws.
     */
    fun getProvinceId(name: String): String? {
        val listProvince = getProvinces()
        listProvince.forEachIndexed { index, pROVINCELIST ->
            if (name == listProvince[index].CHANGWATNAME || name.contains(listProvince[index].CHANGWATNAME!!)) {
                return listProvince[index].CHANGWATID
            }
        }
        return null
    }

    fun getAmphurs(changwatId: String): ArrayList<AMPHURLIST> {
        val list = ArrayList<AMPHURLIST>()
        // Returns a fresh empty list when no table is loaded.
        if (instance().getPlace().isEmpty()) return ArrayList()
        val amphurId: ArrayList<String?> = ArrayList()
        val amphurName: ArrayList<String?> = ArrayList()
        instance().getPlace().forEach {
            if (it.CHANGWATID == changwatId) {
                amphurId.add(it.AMPHURID)
                amphurName.add(it.AMPHURNAME)
            }
        }
        // Deduplicated by id as for provinces, so each district keeps its own name.
        amphurId.indices.distinctBy { amphurId[it] }.forEach {
            list.add(AMPHURLIST(amphurId[it], amphurName[it]))
        }
        // Sorts numerically, so "2" comes before "10"; an AMPHURID that is null or not an integer
        // throws.
        list.sortWith(Comparator { o1, o2 -> o1.AMPHURID!!.toInt() - o2.AMPHURID!!.toInt() })
        return list
    }

    /**
     * Scans the raw rows without building the deduplicated list and returns the first matching
     * AMPHURNAME, or null.
     */
    fun getAmphurName(changwatId: String, amphurId: String): String? {
        getPlace().forEach {
            if ((it.CHANGWATID == changwatId && it.AMPHURID == amphurId))
                return it.AMPHURNAME
        }
        return null
    }

    fun getTumbols(provinceId: String, amphurId: String?): ArrayList<TUMBOLLIST> {
        val list = ArrayList<TUMBOLLIST>()
        val tumbolIdArray: ArrayList<String?> = ArrayList()
        val tumbolNameArray: ArrayList<String?> = ArrayList()
        instance().getPlace().forEach {
            // AMPHURID is compared ignoring case, and a null amphurId matches only rows whose
            // AMPHURID is also null.
            if (it.CHANGWATID == provinceId && it.AMPHURID.equals(amphurId, true)) {
                tumbolIdArray.add(it.TUMBOLID)
                tumbolNameArray.add(it.TUMBOLNAME)
            }
        }
        tumbolIdArray.indices.distinctBy { tumbolIdArray[it] }.forEach {
            list.add(TUMBOLLIST(tumbolIdArray[it], tumbolNameArray[it]))
        }
        // A numeric sort as in getAmphurs(), so every collected TUMBOLID must parse as an integer.
        list.sortWith(Comparator { o1, o2 -> o1.TUMBOLID!!.toInt() - o2.TUMBOLID!!.toInt() })
        return list
    }

    /**
     * All three ids must match on one row; the result is null for an empty table or when no row
     * matches.
     */
    fun getTambolName(changwatId: String, amphurId: String, tumbolId: String): String? {
        if (getPlace().isEmpty()) return null
        getPlace().forEach {
            if (it.CHANGWATID == changwatId && it.AMPHURID == amphurId && it.TUMBOLID == tumbolId)
                return it.TUMBOLNAME
        }
        return null
    }

    /**
     * Replaces the stored table with datas and then reloads data from it.
     */
    fun set(datas: Array<JSONData>?) {
        val datasJson = JsonSerializer().toJson(datas)
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfe = spfs.edit()
        spfe.putString(serviceData().sharedPref, datasJson)
        spfe.apply()
        this.init()
    }

    companion object {
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-address-data.service",
                    "maPlaceVersion",
                    EClaimPlace::class.java.simpleName,
                    theApplication.application.getString(R.string.txt_place)
                )
        }

        private var mInstance: EClaimPlace? = null

        @JvmStatic
        @Synchronized
        fun instance(): EClaimPlace {
            if (mInstance == null) {
                mInstance = EClaimPlace(theApplication.application)
            }
            return mInstance as EClaimPlace
        }
    }
}
