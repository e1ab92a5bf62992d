/*
 * Caches tutorial images and a version number as a process-wide singleton, loaded from the
 * "Tutorial" preference key and saved by set(), which reloads afterwards.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

import app.command.callbacks.AppUtils

class RvpTutorial private constructor(context: Context) {

    /**
     * Declared inner, so each instance is tied to an RvpTutorial object and has no standalone
     * constructor; callers build one through an RvpTutorial instance.
     */
    inner  class JSONData {
        var tutorialVersion: Int = 0
        var images: Array<Image>? = null
    }

    inner  class Image {
        var url: String? = null
        var description: String? = null
    }

    var data: JSONData? = null

    init{
        init()
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("Tutorial", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json)
        }
    }

    /**
     * Null until tutorial data has been stored and loaded.
     */
    fun getTutorial():Array<Image>?{
        return data?.images
    }

    fun set(data: JSONData) {
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("Tutorial", serializeData)
        editor.apply()
        init()
    }

    companion object{

        private var mInstance: RvpTutorial? = null

        /**
         * Synchronized, so concurrent first calls build only one instance.
         */
        @Synchronized
        fun instance(): RvpTutorial {
            if (mInstance == null) {
                mInstance = RvpTutorial(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpTutorial
        }
    }
}
