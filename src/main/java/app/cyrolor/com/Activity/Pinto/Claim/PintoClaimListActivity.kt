/*
 * Shows the signed-in user's claim cases in a list, fetched through RvpPIN0102GetListOfClaim and
 * switched between the PIN01 and PIN02 types by a tab bar. loadClaims stores the reply in the
 * shared claimCases list and refreshes CaseAdapter, which reads that list directly on every bind.
 * PIN01 results drop cases whose investigator is another branch user, while PIN02 results are
 * regrouped by status. A request counter makes sure only the newest reply touches the list or the
 * empty-state view, so fast tab switching cannot show an older result. Rows for NEEDDATA or
 * PROCESSING cases can be swiped to reveal a bottom panel.
 */
package app.cyrolor.com.Activity.Pinto.Claim

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cyrolor.com.R
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.RvpUserInBranch
import app.cyrolor.com.services.RvpPF08GetUserInOrg
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.theApplication
import app.baseui.BaseActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.boot.callbacks.ActivityCallbacks
import app.boot.callbacks.ClickDispatcher
import com.daimajia.swipe.SwipeLayout
import com.google.android.material.tabs.TabLayout
import app.command.callbacks.ClickDispatcher as RowClickListener
import app.command.callbacks.ScreenClickListener
import dates.DateFormatter
import handlers.CaseOrderComparator
import handlers.UserInOrgCallback
import session.UserSession
import androidx.core.content.ContextCompat

class PintoClaimListActivity : BaseActivity() {

    lateinit var listRecyclerView: RecyclerView
    lateinit var tabLayout: TabLayout

    /**
     * Set by loadClaims and read both by the reply handler, to choose between status grouping and
     * name filtering, and by the adapter, to choose which row fields are visible.
     */
    var showingPin02Claims: Boolean = false
    /**
     * The only data source of CaseAdapter; it is replaced, not edited in place, so each
     * replacement must be followed by notifyDataSetChanged.
     */
    var claimCases: ArrayList<RvpPIN0102GetListOfClaim.Case> = ArrayList()
    /**
     * Users of the organisation's branches, used by loadClaims to drop cases owned by someone
     * else; when empty, onCreate requests them through PF08 instead of loading at once.
     */
    var userBranches : Array<RvpUserInBranch.UserInBranch> = arrayOf()
    /**
     * Counts issued list requests; each call captures its own number and callbacks compare it with
     * this value, e.g. requests 1 and 2 in flight, reply 1 arrives last, 1 != 2 so it is ignored.
     */
    private var claimRequestId = 0

    //define your launcher
    var launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        ActivityCallbacks(this, 6) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pinto_claim_list)

        listRecyclerView = findViewById(R.id.listRecyclerView)
        listRecyclerView.itemAnimator = DefaultItemAnimator()
        listRecyclerView.layoutManager = LinearLayoutManager(this)
        listRecyclerView.isNestedScrollingEnabled = false
        // The adapter is attached before any request is made so the callback's
        // notifyDataSetChanged always has an adapter to refresh.
        listRecyclerView.adapter = CaseAdapter()

        //set up bar
        findViewById<TitleView>(R.id.frameTitle)
            .setOnClickedRightIcon(ClickDispatcher(10, this))

        // set up model
        val type = RvpPIN0102GetListOfClaim.PIN01
        showingPin02Claims = (type == RvpPIN0102GetListOfClaim.PIN02)
        if(!showingPin02Claims) {
            // Individual users, or users with no type, skip branch filtering; with an empty array
            // the filter loop in loadClaims removes nothing.
            if (UserSession.getInstance().userType == null || UserSession.getInstance().userType == "INDIVIDUAL") {
                loadClaims(type, arrayOf())
            }
            else {
                // call to PF08-GetUserInOrg
                if (userBranches.isNotEmpty()) {
                    loadClaims(type, userBranches)
                }
                else {
                    // Organisation users with no cached branches first ask PF08 for the users in
                    // the organisation, passing the claim type along with the request.
                    RvpPF08GetUserInOrg().call(UserInOrgCallback(this, type))
                }
            }
        }
        else {
            loadClaims(type, arrayOf())
        }

        // set up tab
        tabLayout = findViewById(R.id.tableLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener
        {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Clears the list and refreshes before the new request so the old rows vanish during
            // loading; position 0 reloads PIN01 with the cached branches, any other tab loads
            // PIN02.
            override fun onTabSelected(tab: TabLayout.Tab)
            {
                listRecyclerView.removeAllViews()

                claimCases = ArrayList()
                listRecyclerView.adapter?.notifyDataSetChanged()
                if (tab.position == 0)
                    loadClaims(RvpPIN0102GetListOfClaim.PIN01, userBranches)
                else
                    loadPin02Claims(RvpPIN0102GetListOfClaim.PIN02)

                if (claimCases.size > 0)
                    listRecyclerView.scrollToPosition(0)
            }
        })
    }

    /**
     * Passes an empty branch array, which the PIN02 path never reads since it groups by status
     * instead of filtering.
     */
    public fun loadPin02Claims(claimType: String)
    {
        loadClaims(claimType, arrayOf())
    }

    public fun loadClaims(claimType: String, userBranches: Array<RvpUserInBranch.UserInBranch>)
    {
        // Set before the call so the reply handler and the adapter both follow the type that was
        // asked for.
        showingPin02Claims = (claimType == RvpPIN0102GetListOfClaim.PIN02)

        // The empty-state text stays visible while loading and is hidden only by a reply that has
        // at least one case.
        findViewById<View>(R.id.textData).visibility = View.VISIBLE
        showLoadingPanel()

        // Pre-increment so this request owns the newest number before any reply can arrive.
        val requestId = ++claimRequestId
        val service = RvpPIN0102GetListOfClaim(claimType)
        service.request.startDate = DateFormatter.dateWithOffset(-1000)
        service.request.endDate = DateFormatter.dateWithOffset(1)
        service.call(object : RvpPIN0102GetListOfClaim.Callback()
        {
            override fun onResponse(response: RvpPIN0102GetListOfClaim.Response, result: RvpAPIResult)
            {
                // The loading panel is removed for every reply, including stale ones, before the
                // staleness check.
                removeLoadingPanel()
                if (requestId != claimRequestId) return

                // get data
                response.data ?: return
                claimCases = ArrayList()
                // A null cases list leaves claimCases empty.
                response.data!!.cases?.let { cases -> claimCases = cases }

                // The comparator sort comes first, so the status passes below keep that order
                // inside each status group.
                claimCases.sortWith(CaseOrderComparator(0))

                // Three passes over the sorted list; a case with a null or any other status is
                // dropped, e.g. [COMPLETE a, NEEDDATA b, OTHER c, PROCESSING d] becomes [b, d, a].
                if(showingPin02Claims){ // order by status: NEEDDATA, PROCESSING, COMPLETE
                    val newClaimCases = ArrayList<RvpPIN0102GetListOfClaim.Case>()

                    claimCases.forEach {
                        claimCase -> claimCase.status ?.let {
                            status -> if(status == "NEEDDATA"){
                                newClaimCases.add(claimCase)
                            }
                        }
                    }

                    claimCases.forEach {
                        case -> case.status ?.let {
                            status -> if(status == "PROCESSING"){
                                newClaimCases.add(case)
                            }
                        }
                    }

                    claimCases.forEach {
                        case -> case.status ?.let {
                            status -> if(status == "COMPLETE"){
                                newClaimCases.add(case)
                            }
                        }
                    }

                    claimCases = newClaimCases
                }
                else {
                    // The explicit iterator allows removal while walking the list.
                    val iter = claimCases.iterator()

                    val session = UserSession.getInstance()
                    // Names are joined with no separator before trimming, e.g. "A" and "B" give
                    // "AB", and case names are built the same way so the two can be compared.
                    val ownUserName = "${session.name}${session.surName}".trim()

                    while (iter.hasNext()) { // filter case that not belong to user

                        val case = iter.next()
                        val policeFullName = "${case.policeFName}${case.policeLName}".trim()

                        // A case is removed only when its investigator matches a branch user and
                        // is not the signed-in user; cases matching no branch user are kept.
                        for (user in userBranches) {
                            val userFullName = "${user.name}${user.surName}".trim()
                            if (policeFullName == userFullName) {
                                // belong to another user
                                if (policeFullName != ownUserName) {
                                    iter.remove()
                                    // Stops after one removal, since iterator.remove may be called
                                    // only once per next().
                                    break
                                }
                            }
                        }
                    }
                }

                // Shows the empty-state text when filtering or grouping left no cases.
                findViewById<View>(R.id.textData).visibility = if (claimCases.size == 0) View.VISIBLE else View.GONE

                // show result
                with(listRecyclerView) {
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                if (requestId != claimRequestId) return
                showResultToast(null, result)
            }
        })
    }

    /**
     * Reads claimCases on each call, so it always shows whichever list the activity holds at that
     * moment.
     */
    inner class CaseAdapter : RecyclerView.Adapter<CaseAdapter.CaseViewHolder>()
    {
        override fun getItemCount(): Int {
            return claimCases.size
        }

        override fun onBindViewHolder(holder: CaseViewHolder, position: Int) {

            holder?.let {
                val case = claimCases[position]

                // PIN02 rows show the status block and hide the investigator name; PIN01 rows do
                // the opposite.
                it.statusLayout.visibility = if (showingPin02Claims) View.VISIBLE else View.GONE
                it.nameText.visibility = if (showingPin02Claims) View.GONE else View.VISIBLE

                // The tags sit on the same views that get click listeners in CaseViewHolder, so
                // each click carries the row's case or claim number on its view.
                it.headerLayout.tag = case
                it.bottomWrapper.tag = case.claimNo

                // Null diary values become empty strings so the formatted title never prints
                // "null".
                val diaryPoliceNo = if(case.diaryPoliceNo == null) "" else case.diaryPoliceNo
                val diaryPoliceDate = if(case.diaryPoliceDate == null) "" else case.diaryPoliceDate
                it.titleText.text = String.format("ปจว. %s %s", diaryPoliceNo, diaryPoliceDate)
                it.subTitleText.text = String.format("เลขเคลม %s", case.claimNo)


                // An empty first name shows "-" and an empty last name shows nothing, so the line
                // is never blank.
                val fName = if(case.policeFName.isNullOrEmpty()) "-" else case.policeFName
                val lName = if(case.policeLName.isNullOrEmpty()) "" else case.policeLName
                it.nameText.text = String.format("พนักงานสอบสวน %s", "$fName $lName")

                // Reset on every bind because holders are recycled; only a known status can enable
                // swiping again below.
                it.swipeLayout.isSwipeEnabled = false

                case.status?.let {

                    status ->

                    it.statusText.let {
                        statusText ->
                        statusText.text = when(status)
                        {
                            "NEEDDATA" ->  "ขอข้อมูลเพิ่ม"
                            "PROCESSING" -> "รอพิจารณา"
                            "COMPLETE" ->  "แล้วเสร็จ"
                            else ->  ""
                        }
                    }

                    // An unrecognised status gets empty text above and black text here.
                    it.statusText.let {
                        statusText ->
                        statusText.setTextColor(ContextCompat.getColor(this@PintoClaimListActivity, when(status)
                        {
                            "NEEDDATA" ->   R.color.colorOrange
                            "PROCESSING" ->  R.color.colorTextCarbon
                            "COMPLETE" ->   R.color.colorSuccess
                            else ->   R.color.colorBlack
                        }))
                    }

                    // Only NEEDDATA and PROCESSING rows can be swiped open to the bottom panel;
                    // COMPLETE rows stay closed.
                    it.swipeLayout.isSwipeEnabled = (status == "NEEDDATA"  || status == "PROCESSING")

                }


            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CaseViewHolder {

            val holder : CaseViewHolder

            // Inflated without attaching to the parent, since RecyclerView attaches the row
            // itself.
            LayoutInflater.from(theApplication.getInstance()).inflate(R.layout.rowitem_pinto_claim_list, parent, false).run {
                holder =  CaseViewHolder(this)
            }

            return holder
        }

        /**
         * Looks up the row views and installs the click and swipe setup once per holder, not on
         * every bind.
         */
        inner class CaseViewHolder(view: View) : RecyclerView.ViewHolder(view){

            lateinit var titleText: TextView
            lateinit var subTitleText: TextView
            lateinit var statusText: TextView
            lateinit var nameText: TextView
            lateinit var swipeLayout: SwipeLayout
            lateinit var bottomWrapper: LinearLayout
            lateinit var headerLayout: LinearLayout
            lateinit var statusLayout: LinearLayout

            init
            {
                titleText = view.findViewById(R.id.txtTitle)
                subTitleText = view.findViewById(R.id.txtSubTitle)
                statusText = view.findViewById(R.id.txtStatus)
                nameText = view.findViewById(R.id.txtName)
                swipeLayout = view.findViewById<View>(R.id.contentView) as SwipeLayout
                headerLayout = view.findViewById(R.id.header)
                bottomWrapper = view.findViewById(R.id.bottom_wrapper)

                statusLayout = view.findViewById(R.id.statusView)

                // The header and bottom panel get different dispatchers, so a tap on the row and a
                // tap on the revealed panel are handled apart.
                headerLayout.setOnClickListener(RowClickListener(13, this@PintoClaimListActivity))
                bottomWrapper = view.findViewById(R.id.bottom_wrapper)
                bottomWrapper.setOnClickListener(ScreenClickListener(12, this@PintoClaimListActivity))

                // Swiping starts disabled here and is turned on per row in onBindViewHolder; the
                // bottom panel lies beneath the content and is revealed by a drag from the bottom
                // edge.
                swipeLayout.setBottomSwipeEnabled(false)
                swipeLayout.isSwipeEnabled = false
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
                swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, bottomWrapper)
                // Every callback of this listener is empty.
                swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener
                {
                    override fun onStartOpen(layout: SwipeLayout) {}

                    override fun onOpen(layout: SwipeLayout) {}

                    override fun onStartClose(layout: SwipeLayout) {}

                    override fun onClose(layout: SwipeLayout) {}

                    override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}

                    override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
                })
            }
        }
    }
}
