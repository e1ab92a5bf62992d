/*
 * Loads six subtype lists from JSON assets under datadic/ when the single instance is built. Each
 * asset is parsed into its own RvpEAccSubtype, whose acci array holds the entries. Each getter
 * copies the chosen list into this instance's acci field before returning it, so that field always
 * holds whichever list was fetched last. getNameHWPolice reads through getHWPolice.
 * getIconHWPolice does not use the loaded data at all.
 */
package app.cyrolor.com.data

import android.content.Context

import util.FileUtils
import app.cyrolor.com.theApplication

import json.JsonSerializer

import app.cyrolor.com.R

class RvpEAccSubtype private constructor(context: Context) {
    class Acci {
        @JvmField
        var id: String? = null
        var subtype: String? = null
        var type: Int? = null
        @JvmField
        var name: String? = null
    }

    var data_accinatural: RvpEAccSubtype? = null
    var data_accisickness: RvpEAccSubtype? = null
    var data_accispecific: RvpEAccSubtype? = null
    var data_acciother: RvpEAccSubtype? = null
    var data_accHwPolice: RvpEAccSubtype? = null
    var data_accGeneralHwPolice: RvpEAccSubtype? = null
    /**
     * Inside the parsed copies this field is the list itself. On the shared instance it is scratch
     * state that every getter overwrites.
     */
    var acci: Array<Acci>? = null

    init {
        init()
    }

    /**
     * Each getter throws if its asset did not parse into the matching data_ field.
     */
    fun getNatural(): Array<Acci>? {
        acci = data_accinatural!!.acci
        return acci
    }

    fun getSickness(): Array<Acci>? {
        acci = data_accisickness!!.acci
        return acci
    }

    fun getSpecific(): Array<Acci>? {
        acci = data_accispecific!!.acci
        return acci
    }

    fun getEtc(): Array<Acci>? {
        acci = data_acciother!!.acci
        return acci
    }

    fun getHWPolice(): Array<Acci>? {
        acci = data_accHwPolice!!.acci
        return acci
    }

    fun getGeneralHWPolice(): Array<Acci>? {
        acci = data_accGeneralHwPolice!!.acci
        return acci
    }

    /**
     * Returns "" for a null id, an empty list or an unmatched id. It returns a name, which may be
     * null, only when an entry's id equals the argument. For example, id "57" against a list
     * without that id gives "".
     */
    fun getNameHWPolice(id: String?): String? {
        if (id != null) {
            var acci: Array<Acci>? = getHWPolice()
            if (acci != null && acci.isEmpty()) {
                return ""
            }

            // Fetches the list a second time rather than reusing the local acci, which also
            // overwrites the shared acci field again.
            for (e in getHWPolice()!!) {
                if (e.id == id) {
                    return e.name
                }
            }
        }
        return ""
    }


    /**
     * A fixed id-to-drawable table for ids "56" through "62". Any other string, including ids that
     * are present in the loaded lists, gets the generic etc icon.
     */
    fun getIconHWPolice(id: String): Int {
        return when (id) {
            "56" -> R.drawable.ic_hw_gas_station
            "57" -> R.drawable.ic_hw_flat_tire
            "58" -> R.drawable.ic_hw_idea
            "59" -> R.drawable.ic_hw_cone
            "60" -> R.drawable.ic_hw_restroom
            "61" -> R.drawable.ic_hw_car_battery
            "62" -> R.drawable.ic_hw_picnic
            else -> R.drawable.ic_alertmenu_etc
        }
    }


    /**
     * Every call reads all six assets again and replaces the earlier copies. Fields are assigned
     * one at a time, so a failed read leaves the earlier fields already replaced.
     */
    fun init() {
        val app = app.cyrolor.com.ApplicationHolder.get()

        var serializer = JsonSerializer()
        data_accinatural = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/accinatural.json")) as RvpEAccSubtype?
        data_accisickness = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/accisickness.json")) as RvpEAccSubtype?
        data_accispecific = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/accispecific.json")) as RvpEAccSubtype?
        data_acciother = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/acciother.json")) as RvpEAccSubtype?
        data_accHwPolice = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/accihwpolice.json")) as RvpEAccSubtype?
        data_accGeneralHwPolice = serializer.fromJson(RvpEAccSubtype::class.java, FileUtils.readAssetText(app, "datadic/acchwpd.json")) as RvpEAccSubtype?
    }

    companion object {
        private var mInstance: RvpEAccSubtype? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpEAccSubtype {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpEAccSubtype(app)
            }

            return mInstance as RvpEAccSubtype
        }
    }
}
