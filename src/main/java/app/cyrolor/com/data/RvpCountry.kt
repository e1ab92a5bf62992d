/*
 * Loads the country list from the bundled country.json asset when the single instance is built,
 * and answers lookups by id. The asset is parsed into a second RvpCountry held in
 * data_nationality, and that copy's country field holds the list. The instance's own country field
 * stays null unless it is assigned directly.
 */
package app.cyrolor.com.data

import android.content.Context

import util.FileUtils
import app.cyrolor.com.theApplication

import json.JsonSerializer

class RvpCountry private constructor(context: Context) {

    class Country {
        @JvmField
        var id: String? = null
        @JvmField
        var name: String? = null
    }

    var data_nationality: RvpCountry? = null
    @JvmField
    var country: Array<Country>? = null

    init {
        init()
    }

    fun getCountry(): Array<Country> {
        // Throws if the asset did not parse into data_nationality. A parsed copy without a country
        // array gives an empty array.
        return data_nationality!!.country ?: arrayOf<Country>()
    }

    /**
     * Searches the list held in data_nationality, falling back to this.country when there is no
     * parsed copy.
     */
    fun getCountryName(id: String?): String? {
        // Prefers the parsed copy's list; this.country is used only when data_nationality is null.
        val countries = data_nationality?.country ?: this.country
        if (countries != null) {
            for (country in countries) {
                // Null ids never match, so a null argument always returns null.
                if (country.id != null && id != null && country.id == id) {
                    return country.name
                }
            }
        }
        return null
    }

    fun init() {
        var serializer = JsonSerializer()

        val app = app.cyrolor.com.ApplicationHolder.get()
        // Each call reads and parses the asset again and replaces data_nationality.
        data_nationality = serializer.fromJson(RvpCountry::class.java, FileUtils.readAssetText(app, "country.json")) as RvpCountry?
    }

    companion object {
        private var mInstance: RvpCountry? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpCountry {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpCountry(app)
            }

            return mInstance as RvpCountry
        }
    }
}
