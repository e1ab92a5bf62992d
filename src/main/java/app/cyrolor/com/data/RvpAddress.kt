/*
 * Keeps a lazily created, process-wide copy of a province → amphur → tumbol hierarchy, stored as a
 * JSON string under the "Address" key of the "Mee.Information" preferences. Construction and set
 * both end in init, which parses the stored string into data, so every lookup reads the in-memory
 * tree and not the preferences. Lookups walk the arrays linearly by id or by name. Most of them
 * dereference data and provinces with !!, so a stored value must have been loaded first; isSize,
 * getProvinceList and getProvinceNameByProvinceId return 0 or null instead.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer

class RvpAddress private constructor(context: Context) {
    var data: JSONData? = null

    companion object {
        private var mInstance: RvpAddress? = null

        @Synchronized
        fun instance(): RvpAddress? {
            // Only the first call creates the instance, and @Synchronized stops two threads from
            // each building one.
            if (mInstance == null) mInstance = RvpAddress(theApplication.instance!!)
            return mInstance as RvpAddress
        }
    }

    init {
        init()
    }

    fun init() {
        // When nothing has been stored yet the read yields null and data keeps its current value,
        // so a missing key never clears a tree that is already loaded.
        val perData = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString("Address", null)
        perData?.let {
            data = AppUtils.loadService(JSONData::class.java, it)
        }
    }

    /**
     * Ids are held as strings, so addressId is compared through toString: 10 matches provinceId
     * "10" but not "010". The result is the array position, or -1 when no province matches.
     */
    fun getAddressIndex(addressId: Int): Int {
        data!!.provinces!!.withIndex().forEach {
            if (it.value.provinceId == addressId.toString())
                return it.index
        }
        return -1
    }

    fun set(data: JSONData?) {
        val data =JsonSerializer().serialize(data)
        val editor = theApplication.instance!!.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString("Address", data)
        // apply updates the in-memory preferences at once and writes to disk later, so the init
        // call below already reads the new string.
        editor.apply()
        init()
    }

    class JSONData {
        var addressVersion: Int = 0
        var provinces: Array<Province>? = null
    }

    class Province {
        var provinceId: String? = null
        var provinceName: String? = null
        var amphurs = arrayOf<Amphur>()
        /**
         * Linear search over this province's amphurs; a null id or no match gives null.
         */
        fun getAmphurAtId(amphurId: String?): Amphur? {
            if (amphurId == null) {
                return null
            }
            for (i in amphurs.indices) {
                val amphur = amphurs[i]
                if (amphur.amphurId == amphurId) {
                    return amphur
                }
            }
            return null
        }
    }

    class Amphur {
        var provinceId: String? = null
        var amphurId: String? = null
        var amphurName: String? = null
        var tumbols = arrayOf<Tumbol>()
    }

    class Tumbol {
        var provinceId: String? = null
        var amphurId: String? = null
        var tumbolId: String? = null
        var tumbolName: String? = null
    }

    /**
     * Number of loaded provinces, or 0 when data or its province array is null.
     */
    val isSize: Int
        get() = if (data != null) {
            if (data!!.provinces != null) {
                data!!.provinces!!.size
            } else 0
        } else 0

    /**
     * The tumbol name is matched only inside the given province and amphur. The return inside the
     * nested inline forEach leaves this method at the first hit; otherwise the result is null.
     */
    fun findTumbolIDByName(provinceID: String, amphurID: String, tumbolName: String): String? {
        data!!.provinces!!.forEach {
            if (((it?.provinceId)) == provinceID) {
                it.amphurs!!.forEach {
                    if ((it.amphurId) == amphurID) {
                        it.tumbols!!.forEach {
                            if (it.tumbolName == tumbolName) {
                                return it.tumbolId
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    fun findAmphurIDByName(provinceID: String, amphurName: String): String? {
        data!!.provinces!!.forEach {
            if (((it?.provinceId)) == provinceID) {
                it.amphurs!!.forEach {
                    if ((it.amphurName) == amphurName) {
                        return it.amphurId
                    }
                }
            }
        }
        return null
    }

    fun getProvinceList(): Array<Province>? {
        return if (data != null) {
            if (data!!.provinces != null) {
                data!!.provinces
            } else null
        } else null
    }

    fun findProvinceIDByName(provinceName: String): String? {
        for (i in 0 until data!!.provinces!!.size) {
            if (data!!.provinces!![i].provinceName == provinceName) {
                return data!!.provinces!![i].provinceId
            }
        }
        return null
    }

    fun findProvinceIndexByID(provinceId: String): Int {
        for (i in 0 until data!!.provinces!!.size) {
            if (data!!.provinces!![i].provinceId == provinceId) {
                return i
            }
        }
        return -1
    }

    fun getProvinceNameAt(index: Int): String? {
        // Out-of-range indexes give null instead of throwing, including the -1 that
        // findProvinceIndexByID returns on a miss.
        return if (index > -1 && index < data!!.provinces!!.size) {
            data!!.provinces!![index].provinceName
        } else null
    }

    fun getProvinceNameByProvinceId(provinceId: String?): String? {
        if (data == null || data!!.provinces == null || provinceId == null) {
            return null
        }
        for (item in data!!.provinces!!) {
            if (item.provinceId == provinceId) {
                return item.provinceName
            }
        }
        return null
    }


}
