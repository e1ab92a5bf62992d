/*
 * Holds lists of title and sex choices as a process-wide singleton, loaded from the "ProfileIF03"
 * preference key and saved by set(), which reloads afterwards. Position getters map a list index
 * to an entry, and index getters map an id back to its position.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

import app.command.callbacks.AppUtils

class RvpProfileData private constructor(context: Context) {
    companion object {

        private var mInstance: RvpProfileData? = null

        @JvmStatic
        @Synchronized
        fun instance(): RvpProfileData {
            if (mInstance == null) {
                mInstance = RvpProfileData(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpProfileData
        }
    }

    class Title {
        @JvmField
        var titleLabel: String? = null
        @JvmField
        var  titleId: String? = null
    }

    class Sex
    {
        var sexLabel: String? = null
        var sexId: String? = null
    }

    class JSONData {
        var titlenames: Array<Title>? = null
        var sexs: Array<Sex>? = null
    }

    /**
     * Null until stored JSON is found. Every getter here dereferences it with !!, so each one
     * throws while it is null.
     */
    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("ProfileIF03", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json)
        }
    }

    /**
     * Returns null for a position outside the list, but data and titlenames must already be
     * loaded, because either being null throws.
     */
    fun getTitleIdAt(pos : Int) :String? {
        if(pos > -1 && pos < data!!.titlenames!!.size)
            return data!!.titlenames!![pos].titleId
        return null;
    }

    fun getTitleAt(pos : Int) :Title? {
        if(pos > -1 && pos < data!!.titlenames!!.size)
            return data!!.titlenames!![pos]
        return null;
    }

    fun getTitle() : Array<Title>?{
        if(data!!.titlenames == null) return null
        return data!!.titlenames
    }

    /**
     * Returns the position of the first title whose titleId equals value, or -1 if none does. For
     * example, ids [M, F] with "F" gives 1. Titles must be loaded first.
     */
    fun getTitleIndex(value :String) : Int{
        var index = 0
        for (title in data!!.titlenames!!) {
            if(title.titleId == value) {
                return  index
            }
            index++
        }
        return -1
    }

    /**
     * Uses the same bounds rule as the title getters, applied to sexs.
     */
    fun getSexIdAt(pos : Int) :String? {
        if(pos > -1 && pos < data!!.sexs!!.size)
            return data!!.sexs!![pos].sexId
        return null;
    }

    fun getSexAt(pos : Int) :Sex? {
        if(pos > -1 && pos < data!!.sexs!!.size)
            return data!!.sexs!![pos]
        return null;
    }

    fun getSex() : Array<Sex>?{
        if(data!!.sexs == null) return null
        return data!!.sexs
    }

    fun getTitleName(value :String) : String{
        if(getTitle() == null) return "";

        for (title in getTitle()!!) {
            if(title.titleId == value) {
                return  title.titleId!!
            }

        }
        return ""
    }

    /**
     * Returns the label of the first title whose id matches. The result is "" when no title
     * matches, when that label is null, or when titlenames is null.
     */
    fun getTitleNameById(id :String) : String{
        if(getTitle() == null) return "";

        for (title in getTitle()!!) {
            if(title.titleId == id) {
                return  title.titleLabel ?: ""
            }

        }
        return ""
    }

    fun set(data: JSONData) {
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("ProfileIF03", serializeData)
        editor.apply()
        init()
    }
}
