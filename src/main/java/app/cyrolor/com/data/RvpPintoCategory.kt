/*
 * Caches a category list as a process-wide singleton, loaded with Gson from the "categorys" key of
 * the "Mee.Information" preferences. The constructor loads the stored JSON, and set() saves new
 * data to that key and then reloads, so data matches what was last saved.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

class RvpPintoCategory private constructor(context: Context) {
    companion object {

        private var mInstance: RvpPintoCategory? = null

        @Synchronized
        fun instance(): RvpPintoCategory {
            if (mInstance == null) {
                mInstance = RvpPintoCategory(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpPintoCategory
        }
    }

    class Category {
        var catId: String? = null
        var catDesc: String? = null
        var systemId: String? = null
        var templateId: String? = null
    }

    class JSONData {
        var catagory: Array<Category> = arrayOf()
    }

    /**
     * Starts empty, so lookups work before anything is stored. Each load replaces it whole.
     */
    var data: JSONData = JSONData()

    init {
        init()
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("categorys", null)
        if (json != null) {
            data = Gson().fromJson(json, JSONData::class.java)
        }
    }
    /**
     * Scans every entry without stopping, so when several entries share catId, the last one with a
     * non-empty description wins. A null id or no match gives "". For example, ("A","") followed
     * by ("A","x") yields "x".
     */
    fun findCatDesc(catId : String?): String {
        var result = ""
        if(catId != null && data.catagory != null){
            for (i in 0 until data.catagory.size) {
                if(data.catagory[i].catId == catId) {
                    if(data.catagory[i].catDesc == null || data.catagory[i].catDesc!!.isEmpty())
                        continue;
                    result = data.catagory[i].catDesc!!
                }
            }
        }
        return  result
    }

    fun getCategories(): Array<Category> {
        return data?.catagory ?: arrayOf()
    }

    fun set(data: JSONData) {
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("categorys", serializeData)
        editor.apply()
        init()
    }

}
