/*
 * Keeps the signed-in user's profile as a string-keyed map, read from and written to shared
 * preferences as JSON, and derives its fields and role checks from that map. Getters look up one
 * key each and fall back to an empty string, null, zero or an empty list when the map or key is
 * missing; role checks combine the userType code, the tag list and a few boolean flags. The
 * companion creates one instance lazily, and its init loads the stored profile, so the first
 * access reads preferences. Changes go through saveProfile, which writes the JSON and then reloads
 * the map from it.
 */
package session

import android.content.Context.MODE_PRIVATE
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import numbers.NumberFormatter

class UserSession {
    /**
     * Becomes null when loadProfile finds no stored profile, since Gson returns null for a null
     * JSON string; the getters check for that before reading. Values come from Gson's untyped
     * parsing, so JSON numbers arrive as Double, arrays as ArrayList and true/false as Boolean,
     * which the casts below rely on.
     */
    @JvmField var data: MutableMap<String, Any?>? = HashMap()
    val name: String?
        get() {
            // An absent key yields an empty string, but a key stored with a null value yields
            // null; surName, email, phoneNumber and titleName follow the same rule.
            return if (data != null && data!!.containsKey("name")) {
                data!!["name"] as String?
            } else {
                ""
            }
        }
    val surName: String?
        get() {
            return if (data != null && data!!.containsKey("surName")) {
                data!!["surName"] as String?
            } else {
                ""
            }
        }
    val email: String?
        get() {
            return if (data != null && data!!.containsKey("email")) {
                data!!["email"] as String?
            } else {
                ""
            }
        }
    /**
     * Unlike name, both a missing key and a missing map give null here, as with userType,
     * avatarUrl, lastLogin, orgId and orgName.
     */
    val branchId: String?
        get() {
            return if (data != null) {
                return data!!["branchId"] as String?
            } else {
                return null
            }
        }
    val phoneNumber: String?
        get() {
            return if (data != null && data!!.containsKey("phoneNumber")) {
                data!!["phoneNumber"] as String?
            } else {
                ""
            }
        }
    val userType: String?
        get() {
            return if (data != null) {
                data!!["userType"] as String?
            } else {
                null
            }
        }
    val avatarUrl: String?
        get() {
            return if (data != null) {
                data!!["avatarUrl"] as String?
            } else {
                null
            }
        }
    val lastLogin: String?
        get() {
            return if (data != null) {
                data!!["lastLogin"] as String?
            } else {
                null
            }
        }
    val orgId: String?
        get() {
            return if (data != null) {
                data!!["orgId"] as String?
            } else {
                null
            }
        }
    val orgName: String?
        get() {
            return if (data != null) {
                data!!["orgName"] as String?
            } else {
                null
            }
        }
    val titleName: String?
        get() {
            return if (data != null && data!!.containsKey("titleName")) {
                data!!["titleName"] as String?
            } else {
                ""
            }
        }
    /**
     * Falls back to orgName only when there is no position key; a position key holding null still
     * returns null.
     */
    val position: String?
        get() {
            return if (data != null && data!!.containsKey("position")) {
                return data!!["position"] as String?
            } else {
                return orgName
            }
        }

    /**
     * Read as Double because Gson parses every JSON number that way, including the values
     * setBaseLocation writes and then reloads.
     */
    val baseLatitude: Double?
        get() {
            return if (data != null && data!!.containsKey("baseLatitude")) {
                return data!!["baseLatitude"] as Double?
            } else {
                return null
            }
        }

    val baseLongitude: Double?
        get() {
            return if (data != null && data!!.containsKey("baseLongitude")) {
                return data!!["baseLongitude"] as Double?
            } else {
                return null
            }
        }

    /**
     * The list is stored under the key tag; the tag-based role checks below all read it, so
     * without that key every one of them is false.
     */
    val tags: ArrayList<String>
        get() {
            return if (data != null && data!!.containsKey("tag")) {
                return data!!["tag"] as ArrayList<String>
            } else {
                return ArrayList()
            }
        }

    /**
     * Going through toString accepts the score whether it is stored as a number or as a numeric
     * string, e.g. 12.0 or "12" both give 12.0; a non-numeric value throws NumberFormatException.
     */
    val score: Double
        get() {
            return if (data != null && data!!.containsKey("score")) {
                data!!["score"].toString().toDouble()
            } else {
                0.0
            }
        }

    /**
     * Formatted with zero decimals by NumberFormatter; with no score key it is the literal "0",
     * and the formatter is not called.
     */
    val scoreText: String
        get() {
            return if (data != null && data!!.containsKey("score")) {
                NumberFormatter.formatDecimal(data!!["score"].toString().toDouble(), 0)
            } else {
                "0"
            }
        }

    val isUserTypeThree: Boolean
        get() {
            return hasUserType() && userType == "3"
        }

    val isUserTypeFive: Boolean
        get() {
            return hasUserType() && userType == "5"
        }

    val isAdmin: Boolean
        get() {
            // The admin tag alone is enough, or either boolean flag; each flag is read only when
            // its key exists, and its value must be a Boolean for the cast to succeed.
            return tags.contains("admin") || (data != null && data!!.containsKey("isAdmin") && data!!["isAdmin"] as Boolean) || (data != null && data!!.containsKey("isSuperAdmin") && data!!["isSuperAdmin"] as Boolean)
        }

    val isSpecialOrgType: Boolean
        get() {
            return if (isUserTypeThree) {
                // Only foundation users (type "3") are checked; a missing orgTypeId reads as an
                // empty string, which never matches.
                val org = if (data != null && data!!.containsKey("orgTypeId")) data!!["orgTypeId"] as String? else ""
                org == "15"
            } else false
        }

    val hospitalId: String?
        get() {
            return if (data != null && data!!.containsKey("hospitalId")) {
                data!!["hospitalId"] as String?
            } else {
                return null
            }
        }

    val hasStaffRole: Boolean
        get() {
            return (isCenter || tags.contains("regionstaff") || isBranchManager || isBranchStaff)
        }

    val isUserTypeTwo: Boolean
        get() {
            return hasUserType() && userType == "2"
        }

    val isBranchStaff: Boolean
        get() {
            return tags.contains("branchstaff")
        }

    val isCenter: Boolean
        get() {
            return tags.contains("center")
        }

    val isBranchManager: Boolean
        get() {
            return tags.contains("branchmgr")
        }

    val rewardType: String?
        get() {
            return if (data != null && data!!.containsKey("rewardType")) {
                data!!["rewardType"] as String?
            } else {
                return null
            }
        }

    val isRewardTypeOne: Boolean
        get() {
            // True only for the exact code "1"; null and empty codes are false.
            return rewardType.isNullOrEmpty().not() && rewardType == "1"
        }

    val scoreType: String?
        get() {
            return if (data != null && data!!.containsKey("scoreType")) {
                data!!["scoreType"] as String?
            } else {
                return null
            }
        }

    val isUserTypeFour: Boolean
        get() {
            return hasUserType() && userType == "4"
        }

    val isUserTypeFourOrFive: Boolean
        get() {
            return isUserTypeFour || isUserTypeFive
        }

    /**
     * Requires a loaded profile, since data!! throws when no profile was stored; the coordinates
     * are saved to preferences, and data is then replaced by the reloaded map.
     */
    fun setBaseLocation(latitude: Double, longitude: Double) {
        data!!["baseLatitude"] = latitude
        data!!["baseLongitude"] = longitude
        saveProfile(data!!)
    }

    private fun hasUserType(): Boolean {
        // A missing map, a missing key or an empty code all count as no user type, so the
        // isUserType checks are all false before a profile is stored.
        return (userType ?: "").isNotEmpty()
    }


    /**
     * Reads the JSON under the profile key and replaces data with a freshly parsed map, so
     * in-memory edits made without saveProfile are dropped.
     */
    fun loadProfile() {
        val context = theApplication.instance
        val prefs = context.getSharedPreferences("Mee.Profile", MODE_PRIVATE)
        val type: Type = SessionStoreHolder().type
        data = Gson().fromJson(prefs.getString("profile", null), type)
    }

    /**
     * The caller's map is serialized, not kept: data is rebuilt from the saved JSON, so afterwards
     * it is a different map object from profile.
     */
    fun saveProfile(profile: Map<String, Any?>) {
        (theApplication.instance).let {
            val prefs = it.getSharedPreferences("Mee.Profile", MODE_PRIVATE)
            prefs.edit().apply {
                putString("profile", Gson().toJson(profile))
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the loadProfile call below already sees the new JSON.
                apply()
            }
            loadProfile()
        }
    }

    class SessionStoreHolder : TypeToken<HashMap<String, Any?>>()

    /**
     * Runs once per instance, so the session shows preferences as they were at creation until
     * saveProfile or an explicit loadProfile runs.
     */
    init {
        loadProfile()
    }

    companion object {
        private var _instance: UserSession? = null

        @JvmStatic
        val instance: UserSession
            /**
             * Synchronized so that two threads racing on first access cannot both build a session
             * and load the profile; every later call returns the same object.
             */
            @Synchronized get() {
                if (_instance == null) {
                    _instance = UserSession()
                }
                return _instance!!
            }

        // The other forms callers reach the one session by.
        @JvmStatic fun instance(): UserSession = instance
        @JvmStatic fun get(): UserSession = instance
        @JvmStatic fun store(): UserSession = instance
        @JvmStatic fun getSession(): UserSession = instance
        @JvmStatic @JvmName("instanceOf") fun getInstance(): UserSession = instance
        /**
         * All five holder aliases point at one SessionHolder, which keeps no session of its own
         * but asks instance on each call.
         */
        @JvmField val holder = SessionHolder()
        @JvmField val session = holder
        @JvmField val store = holder
        @JvmField val sessionStore = holder
        @JvmField val sessionHolder = holder
    }

    /** A handle on the one session, for callers that reach it through a holder. */
    class SessionHolder {
        fun get(): UserSession = instance
        fun current(): UserSession = instance
        fun getSession(): UserSession = instance
        fun getInstance(): UserSession = instance
        fun branchId(): String? = instance.branchId
        /**
         * Always reads policeStationId, without the highway switch that getPoliceStationId
         * applies.
         */
        fun stationId(): String? = instance.getStationId()
        fun rateType(): String? = instance.text("rateType")
    }

    /**
     * Returns null for a missing map or key, and the stored value must be a String or null for the
     * cast to succeed; the helpers below use it for keys that have no property of their own.
     */
    private fun text(key: String): String? = data?.get(key) as String?

    /*
     * Roles, read from the PF01 profile fields: userType "1" is a hospital, "2" RVP staff, "3" a
     * foundation ("3" with orgTypeId "15" is NIEMS), "4" police and "5" highway police; the police
     * theme covers "4" and "5". Branch users are all but foundation users, who work under a
     * foundationOperationId instead of a branch.
     */
    val isRvp: Boolean get() = isUserTypeTwo
    val isPolice: Boolean get() = isUserTypeFour
    val isHighwayPolice: Boolean get() = isUserTypeFive
    fun isHighway(): Boolean = isHighwayPolice
    val isPoliceOfficer: Boolean get() = isPolice
    val isTrafficPolice: Boolean get() = isPolice
    val isPoliceTheme: Boolean get() = isUserTypeFourOrFive
    /** Users on reward type 1 redeem without points, so their screens leave points out. */
    val isPointHidden: Boolean get() = isRewardTypeOne
    /** The event screen asks RVP users for a subtype and budget. */
    val isBudgetVisible: Boolean get() = isRvp
    fun canShareReport(): Boolean = isRvp
    /** Police users collect rewards at their station. */
    fun isStationMember(): Boolean = isPolice
    fun getPointText(): String = scoreText
    fun hasBranchId(): Boolean = !branchId.isNullOrEmpty()
    fun getSubOrgId(): String? = text("subOrgId")
    val isFoundation: Boolean get() = isUserTypeThree
    val isNiems: Boolean get() = isSpecialOrgType
    val isHospital: Boolean get() = userType == "1"
    val isLoggedIn: Boolean get() = hasUserType()
    /**
     * True for every user who is not a foundation user, including one with no user type at all.
     */
    fun isBranchUser(): Boolean = !isFoundation
    fun isAppointment(): Boolean = tags.contains("appointment")
    val isBranchSelectable: Boolean get() = isCenter || tags.contains("regionstaff")
    /** Field staff: they take up a command (step 200), work it (300) and add its expenses. */
    fun canApprove(): Boolean = isBranchStaff
    fun canAddExpense(): Boolean = canApprove()
    /** Supervisors forward a new command (step 100) to a member of staff. */
    fun isSupervisor(): Boolean = isBranchManager || isBranchSelectable
    fun isWorking(): Boolean = isSupervisor()
    fun canEdit(): Boolean = isLoggedIn
    /** Refers (moving a claim victim to another hospital) are a hospital user's job. */
    fun isReferEnabled(): Boolean = isHospital
    /** RVP staff see the incident list that foundation users report into, without adding to it. */
    fun isReadOnly(): Boolean = isRvp

    val scoreCollect: String? get() = text("scoreCollect")
    fun scoreCollect(): String? = scoreCollect
    fun firstName(): String? = name
    fun lastName(): String? = surName
    /**
     * Unlike firstName and lastName, this never returns null: a missing or null value gives an
     * empty string.
     */
    fun middleName(): String = text("middleName") ?: ""
    fun orgId(): String? = orgId
    fun branchId(): String? = branchId
    fun currentBranchId(): String? = branchId
    fun currentOrgId(): String? = orgId
    fun currentFoundationOperationId(): String? = text("foundationOperationId")
    fun getFoundationOperationId(): String? = currentFoundationOperationId()
    fun hasFoundationOperation(): Boolean = !getFoundationOperationId().isNullOrEmpty()
    /** Head-office ("center") staff see every branch. */
    fun isHeadBranch(): Boolean = isCenter
    fun getPoliceFirstName(): String? = name
    fun getPoliceLastName(): String? = surName
    /** Highway police work from their highway station (hwPoliceStationId), others from policeStationId. */
    fun usesSessionStation(): Boolean = isHighwayPolice
    fun getSessionStationId(): String? = text("hwPoliceStationId")
    fun getStationId(): String? = text("policeStationId")
    /**
     * For example, a type "5" user gets hwPoliceStationId and a type "4" user gets
     * policeStationId.
     */
    fun getPoliceStationId(): String? = if (usesSessionStation()) getSessionStationId() else getStationId()
    /**
     * RVP staff with a branch role work the command list; the other users are placed by their base
     * coordinates, which hospitals and highway police (placed by their station) need not set.
     */
    fun isCommandUser(): Boolean = isAdmin || isCenter || isBranchManager || isBranchStaff
    fun isLocationOptional(): Boolean = isHospital || isHighwayPolice
    /** The home header: title, name and surname, then position (e.g. "Dr.Ann Lee\nNurse"), and the org. */
    fun getNamePrefix(): String = titleName ?: ""
    /**
     * Nulls are dropped before joining, so name "Ann" and surName "Lee" give "Ann Lee" and a null
     * surName value gives "Ann", while a missing name key reads as "" and gives " Lee".
     */
    fun getDisplayName(): String = listOfNotNull(name, surName).joinToString(" ")
    fun getFullName(): String = getDisplayName()
    /**
     * A missing branchId is passed on as an empty string rather than null.
     */
    fun getBranchName(): String? = app.cyrolor.com.data.RvpBranch.instance()?.getBranchName(branchId ?: "")
    fun isExpenseEnabled(): Boolean = canAddExpense()
    fun isSessionValid(): Boolean = isLoggedIn
    fun isCentral(): Boolean = isCenter
    fun isApprover(): Boolean = isAdmin
    fun userName(): String = getFullName()
    fun userDetail(): String? = getBranchName()
    fun isReassignAllowed(): Boolean = isSupervisor()
    fun isRvpMode(): Boolean = isRvp
    fun getSubtitle(): String = position ?: ""
    fun getFoundationName(): String? = orgName
    /** Police may change their station; highway police move between service points. */
    fun canEditPolice(): Boolean = isPoliceTheme
    fun hasRegisteredPolice(): Boolean = isHighwayPolice
    /** Changing the station: highway police pick a highway station (HW mode), police a station (PF mode). */
    val isHwMode: Boolean get() = isHighwayPolice
    val isPfMode: Boolean get() = isPolice
    val hwPoliceStationId: String? get() = getSessionStationId()
    val oldPoliceStationName: String? get() = text("policeStationName")

    /**
     * Gson delivers the number as a Double, so 42.0 becomes 42; a missing key, a null value or a
     * missing map gives 0.
     */
    val inboxId: Int
        get() {
            return if (data != null && data!!.containsKey("inboxId")) {
                return (data!!["inboxId"] as Double?)?.toInt() ?: 0
            } else {
                return 0
            }
        }
}
