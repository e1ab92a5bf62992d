/*
 * Caches a list of user records as a process-wide singleton, read from the "userInBranch"
 * preference key. set() saves new data with Gson and then reloads. getUsers() and getBranchAt()
 * tolerate missing data, whereas getBranchIndex() requires it.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

import app.command.callbacks.AppUtils

class RvpUserInBranch private constructor(context: Context) {
    companion object {

        private var mInstance: RvpUserInBranch? = null

        @Synchronized
        fun instance(): RvpUserInBranch {
            if (mInstance == null) {
                mInstance = RvpUserInBranch(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpUserInBranch
        }
    }

    class UserInBranch {
        var userId: String? = null
        var branchId: String? = null
        var orgId : String? = null
        var position :String? = null
        var userType: String? = null
        var rewardType: String? = null
        var name : String? = null
        var surName : String? = null
        var tag : java.util.ArrayList<String>? = null
    }

    class JSONData {
        var users: Array<UserInBranch>? = null
    }

    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("userInBranch", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json)
        }
    }

    /**
     * Gives an empty array rather than null when nothing is loaded.
     */
    fun getUsers(): Array<UserInBranch> {
        return data?.users ?: arrayOf()
    }

    /**
     * Returns null for a negative or too-large position, or when no users are loaded. For example,
     * with 3 users, position 3 gives null.
     */
    fun getBranchAt(pos : Int) :UserInBranch? {
        if(data != null && data!!.users != null  && pos>=0 && data!!.users!!.size>pos){
            return data!!.users!![pos];
        }
        return null
    }

    /**
     * Returns the position of the first user whose branchId equals value, or -1 if none does.
     * Since several users may share a branchId, only the first one counts. Throws if users are not
     * loaded.
     */
    fun getBranchIndex(value :String) : Int{
        var index = 0
        for (branch in data!!.users!!) {
            if(branch.branchId == value) {
                return  index
            }
            index++
        }
        return -1
    }

    fun set(data: JSONData) {
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("userInBranch", serializeData)
        editor.apply()
        init()
    }
}
