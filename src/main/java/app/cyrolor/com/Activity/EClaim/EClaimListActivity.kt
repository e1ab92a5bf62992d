/*
 * Shows the e-claim cases that fall between a start and an end date, fetched through
 * RvpCLM11GetEClaimList and shown as swipeable rows in a RecyclerView. onCreate wires the views
 * and the date pickers, moves the start date back, attaches CaseAdapter and then calls loadCases.
 * loadCases fills the request from the two pickers and the session, then replaces the shared cases
 * list and refreshes the adapter. The inner adapter reads that same list. Adding an accident opens
 * EClaimActivity with request code 101, and its return reloads the list.
 */
package app.cyrolor.com.Activity.EClaim

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.EClaimPlace
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.RvpCLM11GetEClaimList
import app.cyrolor.com.services.base.RvpAPIResult

import app.baseui.BaseActivity

import com.daimajia.swipe.SwipeLayout

import guard.ClickGuard

import handlers.IndexedClickListener

import java.util.ArrayList
import java.util.Calendar

import app.command.callbacks.ClickDispatcher
import app.command.callbacks.ScreenClickListener
import network.NetworkUtils
import app.cyrolor.com.R
import session.UserSession
import dates.DateFormatter

class EClaimListActivity : BaseActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var startDate: DatePickerView
    lateinit var endDate: DatePickerView
    lateinit var textHintLabel: TextView
    /**
     * Replaced as a whole on each successful load. CaseAdapter reads it directly, so it must be
     * followed by notifyDataSetChanged.
     */
    var cases: ArrayList<RvpCLM11GetEClaimList.Cases> = arrayListOf()

    /**
     * One instance serves both date pickers.
     */
    val dateClickListener = ClickDispatcher(8, this)
    /**
     * Shared by the header of every row; the row is told apart by the tag set in setData.
     */
    val itemClickListener = ScreenClickListener(8, this)
    /**
     * Shared by the swipe-revealed bottom view of every row, which carries the same position and
     * accNo tag as the header.
     */
    val bottomClickListener = IndexedClickListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_eclaim_list)

        // The title's right icon gets its own listener instance, built with index 0 where the row
        // bottoms use 1.
        findViewById<TitleView>(R.id.frameTitle).setOnClickedRightIcon(IndexedClickListener(this, 0))

        textHintLabel = findViewById(R.id.textHintLabel)

        startDate = findViewById(R.id.startDate)
        startDate.setOnClickListener(dateClickListener)
        // The start date is built from today's calendar fields, with the day of month lowered by
        // six and the current month and year kept.
        val calendar: Calendar = Calendar.getInstance()
        var _day = calendar[Calendar.DATE] - 6
        var _month = calendar[Calendar.MONTH]
        val _year = calendar[Calendar.YEAR]

        if (_day < 1) {
            _month = calendar[Calendar.MONTH]
        }
        startDate.setDateFromParts(_month, _year, _day)

        endDate = findViewById(R.id.endDate)
        // No date is set here, so the end of the range is whatever date DatePickerView starts
        // with.
        endDate.setOnClickListener(dateClickListener)

        recyclerView = findViewById(R.id.dataListView)
        val caseAdapter = CaseAdapter()
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = caseAdapter
        // Runs after the adapter is attached, so the notifyDataSetChanged in the callback has an
        // adapter to refresh.
        loadCases()

    }

    /**
     * Shows the loading panel, sends one request and removes the panel in every callback branch.
     * It can be called again at any time to refetch with the pickers' current dates.
     */
    fun loadCases() {
        showLoadingPanel()
        val rvpService = RvpCLM11GetEClaimList()
        val params: ArrayList<Any> = arrayListOf()
        // Both dates are sent as yyyy-MM-dd with an English locale, so the digits and format do
        // not depend on the device language.
        val formattedStartDate = DateFormatter.formatWithLocale("yyyy-MM-dd", "en", startDate.date)
        val formattedEndtDate = DateFormatter.formatWithLocale("yyyy-MM-dd", "en", endDate.date)

        rvpService.request.data.jsonData.branchId = UserSession.instance().branchId
        rvpService.request.data.jsonData.hospitalId = UserSession.instance().hospitalId
        // caseNo is null, so the request filters only by branch, hospital and date range.
        rvpService.request.data.jsonData.caseNo = null
        rvpService.request.data.jsonData.startDate = formattedStartDate
        rvpService.request.data.jsonData.endDate = formattedEndtDate
        rvpService.request.data.jsonData.orderBy = true
        rvpService.request.data.jsonData.userid = RvpAppInfo.instance().userId
        rvpService.request.data.jsonData.ip = NetworkUtils.getIpAddress(this)

        rvpService.call(object: RvpCLM11GetEClaimList.Callback() {
            override fun onResponse(response: RvpCLM11GetEClaimList.Response, result: RvpAPIResult) {
                // A successful response with null cases becomes an empty list. For example, 3
                // cases hide the hint and give 3 rows, while 0 cases show the hint.
                if (response.isSuccess) {
                    this@EClaimListActivity.cases = response.data.cases ?: arrayListOf()
                    this@EClaimListActivity.textHintLabel.visibility = if (this@EClaimListActivity.cases.size > 0) View.GONE else View.VISIBLE
                    recyclerView.adapter?.notifyDataSetChanged()
                    removeLoadingPanel()
                }else {
                    // On a non-success response the old cases stay in the list, and the hint is
                    // still made visible.
                    removeLoadingPanel()
                    this@EClaimListActivity.textHintLabel.visibility = View.VISIBLE
                    showResultMessage(response, result)
                }
            }

            // On a transport failure only a toast with the body string is shown. The cases and the
            // hint keep their previous state.
            override fun onFailure(throwable: Throwable, result: RvpAPIResult) {
                showToastOnUi(this@EClaimListActivity, result.bodyString)
                removeLoadingPanel()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code reloads, including a cancelled return from EClaimActivity.
        if (requestCode == 101) {
            loadCases()
        }
    }
    fun onAddAccidentClicked(appCompatImageView: View) {
        ClickGuard.guard(appCompatImageView)
        // The request code 101 must match the check in onActivityResult for the list to reload.
        startActivityForResult(Intent(this, EClaimActivity::class.java), 101)
    }

    override fun onResume()
    {
        super.onResume()
        // Only re-binds the rows from the list already held; nothing is fetched again.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // Swipe events of a row; nothing is done on them
    class ItemSwipeListener : SwipeLayout.SwipeListener {
        override fun onStartOpen(layout: SwipeLayout) {
        }
        override fun onOpen(layout: SwipeLayout) {
        }
        override fun onStartClose(layout: SwipeLayout) {
        }
        override fun onClose(layout: SwipeLayout) {
        }
        override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
        }
        override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
        }
    }

    //Recyclerview Adapter
    internal inner class CaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the activity's list at call time, so the count follows each replacement of cases.
         */
        override fun getItemCount(): Int {
            return cases.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.rowitem_eclaim_list, parent, false)
            return CaseViewHolder(view)
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only CaseViewHolder.
            val holderCase: CaseViewHolder = holder as CaseViewHolder
            holderCase.setData(position)
        }

        internal inner class CaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            lateinit var contentView: SwipeLayout
            lateinit var bottomWrapper: LinearLayout
            lateinit var header: LinearLayout
            lateinit var tvProvince: TextView
            lateinit var imgWarning: ImageView
            lateinit var tvRef: TextView
            lateinit var tvDay: TextView
            lateinit var tvTime: TextView
            lateinit var tvDead: TextView

            fun setData(position: Int) {
                val c: Int = position
                // This local shadows the activity's list and holds the single case at this
                // position.
                val cases = cases[c]
                // Row position and accident number, read back by the click listeners
                header.tag = arrayOf(c.toString(), cases.accNo)
                bottomWrapper.tag = arrayOf(c.toString(), cases.accNo        )

                // The province name is looked up through EClaimPlace only when a non-empty
                // province code is present.
                if (cases.accProvince != null && cases.accProvince != "")
                    tvProvince.text = EClaimPlace.instance().getProvincesName(cases.accProvince ?: "")
                tvRef.text = cases.accNo
                // accDate is parsed as yyyy-MM-dd and shown as a two-digit day, a short month name
                // and a four-digit year.
                val dt = DateFormatter.format(DateFormatter.parse(cases.accDate,"yyyy-MM-dd"), "dd MMM yyyy")
                tvDay.text = dt
                tvTime.text = cases.accTime
            }

            init {
                header = itemView.findViewById(R.id.header)
                header.setOnClickListener(itemClickListener)
                tvProvince = itemView.findViewById(R.id.tvProvince)
                imgWarning = itemView.findViewById(R.id.imgWarning)
                tvRef = itemView.findViewById(R.id.tvRef)
                tvDay = itemView.findViewById(R.id.tvDay)
                tvTime = itemView.findViewById(R.id.tvTime)
                tvDead = itemView.findViewById(R.id.tvDead)
                // The row's root is a SwipeLayout. Dragging from the right edge lays bottomWrapper
                // down beneath the content, and that is where the row's second click target lives.
                contentView = itemView.findViewById<View>(R.id.contentView) as SwipeLayout
                bottomWrapper = itemView.findViewById(R.id.bottom_wrapper)
                bottomWrapper.setOnClickListener(bottomClickListener)
                contentView.setShowMode(SwipeLayout.ShowMode.LayDown)
                contentView.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper)
                contentView.addSwipeListener(ItemSwipeListener())
            }
        }

    }

}
