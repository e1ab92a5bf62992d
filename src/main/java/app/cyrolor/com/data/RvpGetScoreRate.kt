/*
 * Stores police score rates in shared preferences and picks the score for the current session.
 * atPint first collects the rates of the session's station and falls back to those of station "0".
 * It takes the first entry found and returns its type1, type2 or type3 value according to the
 * session's rate type.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import json.JsonSerializer
import session.UserSession

class RvpGetScoreRate
private constructor(context: Context) {

    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = prefs.getString("ScoreRate", null)

        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json) as JSONData?
        }
    }

    fun set(data: JSONData?) {
        val jsonBody = JsonSerializer().serialize(data)

        // Saving to Preferences
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val prefEditor = prefs.edit()
        prefEditor.putString("ScoreRate", jsonBody)
        prefEditor.apply()

        // Re-parses what apply() has just placed in the in-memory preferences.
        init()
    }

    fun atPint(): Int {
        var out = 0
        // Without loaded data, both searches run over an empty list.
        val key = data?.policeScoreRate ?: ArrayList()

        // ค้นหาก่อน
        val find = ArrayList<PoliceScoreRate>()
        for (i in key) {
            if (i.policeStationId == UserSession.session.stationId()) {
                find.add(i)
            }
        }
        // fall back to the rates of station "0"
        if (find.isEmpty()) {
            for (i in key) {
                if (i.policeStationId == "0") {
                    find.add(i)
                }
            }
        }

        // When several entries match, only the first one is used.
        val mScore = find[0]

        // A missing rate type becomes "0", which matches no branch below, so the result stays 0.
        // Example: rate type "2" with type2 = 5 gives 5, and a null type2 gives 0.
        val rateType = UserSession.session.rateType() ?: "0"
        when (rateType) {
            "1" // แถบ1
            -> out = mScore.type1 ?: 0
            "2" // แถบ2
            -> out = mScore.type2 ?: 0
            "3" // แถบ3
            -> out = mScore.type3 ?: 0
        }

        return out
    }

    class JSONData {
        var policeScoreRate = ArrayList<PoliceScoreRate>()
    }

    class PoliceScoreRate {
        var type1: Int? = null
        var type2: Int? = null
        var type3: Int? = null
        var policeStationId: String? = null
    }

    companion object {

        private var mInstance: RvpGetScoreRate? = null

        @Synchronized
        fun instance(): RvpGetScoreRate {
            if (mInstance == null) {
                mInstance = RvpGetScoreRate(theApplication.context)
            }
            return mInstance as RvpGetScoreRate
        }
    }

}
