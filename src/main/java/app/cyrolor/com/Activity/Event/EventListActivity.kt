/*
 * Shows the events that fall between two picked dates and reloads them whenever either date
 * changes or a started activity returns OK. loadEvents bounds each date picker by the other's
 * date, builds a RvpEV04EventList filter from the two date texts, shows the loading panel and
 * sends the request with an EventListCallback bound to this activity. The inner EventAdapter
 * renders casesList row by row, and each row is a SwipeLayout whose header and bottom wrapper
 * carry the case and its event number as view tags for the click dispatchers. loadEvents reads the
 * lateinit views, so it may only run after onCreate has looked them up.
 */
package app.cyrolor.com.Activity.Event

import android.app.Activity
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
import app.baseui.BaseActivity
import app.dialog.click.EventListCallback
import app.command.callbacks.ClickDispatcher
import app.dialog.EventDialog
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.data.EventData
import app.cyrolor.com.services.RvpEV04EventList
import com.daimajia.swipe.SwipeLayout
import app.boot.callbacks.ClickDispatcher as ViewClickListener
import dates.DateFormatter
import app.cyrolor.com.R
import guard.ClickGuard

class EventListActivity : BaseActivity() {
    @JvmField
    var casesList: ArrayList<RvpEV04EventList.Cases> = ArrayList()

    /**
     * These three are assigned in onCreate, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startDatePicker: DatePickerView
    lateinit var endDatePicker: DatePickerView
    lateinit var listView: RecyclerView

    fun loadEvents() {
        // Each picker is bounded by the other's current date, so the start cannot pass the end and
        // the end cannot precede the start. For example, an end of the 10th caps the start at the
        // 10th. Because this runs on every reload, including the first one from onCreate, the
        // bounds always follow the latest picks.
        startDatePicker.maxDate = endDatePicker.date.time

        endDatePicker.minDate = startDatePicker.date.time

        val filter = RvpEV04EventList.Filter()
        // The filter is built from the pickers' displayed date texts, not from their Date values.
        filter.genFilter(startDatePicker.dateText, endDatePicker.dateText)

        showLoadingPanel()
        // The result is handed to EventListCallback with this activity; the loading panel shown
        // just above is left for that path to close.
        RvpEV04EventList().run {
            // The filter must be set on the request data before call, or the request goes out
            // unfiltered.
            request.data.filter = filter
            call(EventListCallback(this@EventListActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eventlist)

        startDatePicker = findViewById(R.id.startDate)
        endDatePicker = findViewById(R.id.endDate)
        listView = findViewById(R.id.listView)

        listView.itemAnimator = DefaultItemAnimator()
        listView.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, the list does not pass scroll movement to a scrolling parent.
        listView.isNestedScrollingEnabled = false
        listView.adapter = EventAdapter()

        // The first load runs directly from here, and later loads come from the two date listeners
        // and from onActivityResult.
        loadEvents()

        // Both pickers react the same way: any date change reloads the whole list and re-applies
        // both date bounds.
        startDatePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                loadEvents()
            }
        }
        endDatePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                loadEvents()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 with RESULT_OK reloads the list. A cancelled result or any other
        // code leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadEvents()
        }
    }

    fun onAddActivityClicked(view: View) {
        ClickGuard.onClick(view)
        // ClickGuard.onClick is given the tapped view before the dialog opens. The dialog gets a
        // fixed title string and the localized cancel label.
        EventDialog(1).showMessage(this,
            "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21",
            getString(R.string.txt_cancel))
    }

    /**
     * This is an inner class so that it reads casesList from the enclosing activity.
     */
    inner class EventAdapter : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            // attachToRoot is false so that the RecyclerView attaches the row itself, while the
            // parent's layout params still apply.
            return EventViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.rowitem_event_list, parent, false))
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            casesList[position].run {
                // Rows are reused, so both tags are rewritten on every bind. The header holds the
                // whole case and the bottom wrapper only its event number, and the click listeners
                // receive these views when tapped.
                holder.headerView.tag = this
                holder.bottomWrapper.tag = eventNo

                // A null eventType sets null text and, below, a null image, which clears whatever
                // a reused row showed before.
                holder.eventTypeText.text = eventType?.let { EventData.typeLabel(it) }
                holder.eventNoText.text = if (eventNo == null) "-" else eventNo

                // A missing date shows "-". Otherwise the date is formatted as a two-digit day,
                // the full month name and a four-digit year.
                holder.startDateText.text =
                    if (eventStartDateTime == null) "-"
                    else DateFormatter.formatDate(eventStartDateTime?.time, "dd MMMM yyyy")
                holder.endDateText.text =
                    if (eventEndDateTime == null) "-"
                    else DateFormatter.formatDate(eventEndDateTime?.time, "dd MMMM yyyy")

                holder.eventTypeImage.setImageDrawable(
                    eventType?.let { EventData.typeIcon(it) }
                )
            }
        }

        override fun getItemCount(): Int {
            return casesList.size
        }

        inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var swipeLayout: SwipeLayout
            lateinit var bottomWrapper: LinearLayout
            lateinit var headerView: LinearLayout

            lateinit var eventTypeText: TextView
            lateinit var eventNoText: TextView
            lateinit var startDateText: TextView
            lateinit var endDateText: TextView
            lateinit var eventTypeImage: ImageView

            /**
             * Views are looked up once per holder and reused across binds.
             */
            init{

                swipeLayout = itemView.findViewById(R.id.contentView)
                bottomWrapper = itemView.findViewById(R.id.bottom_wrapper)

                headerView = itemView.findViewById(R.id.header)
                eventTypeText = itemView.findViewById(R.id.eventTypeTextView)
                eventNoText = itemView.findViewById(R.id.eventNoTextView)
                startDateText = itemView.findViewById(R.id.startTextView)
                endDateText = itemView.findViewById(R.id.endTextView)

                swipeLayout = itemView.findViewById(R.id.contentView)
                bottomWrapper = itemView.findViewById(R.id.bottom_wrapper)
                eventTypeImage = itemView.findViewById(R.id.imageType)

                // In LayDown mode with a bottom drag edge, dragging the row reveals bottomWrapper
                // from beneath it.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
                swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, bottomWrapper)

                swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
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
                })

                // The listeners are bound once per holder with fixed codes and the activity. Which
                // case they act on comes from the tags set in onBindViewHolder.
                headerView.setOnClickListener(ViewClickListener(6, this@EventListActivity))
                bottomWrapper.setOnClickListener(ClickDispatcher(9, this@EventListActivity))
            }
        }
    }
}
