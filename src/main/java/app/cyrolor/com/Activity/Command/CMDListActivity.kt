/*
 * Shows a list of commands fetched from the server, with the ones that have a locally saved draft
 * moved to the top and marked. onCreate attaches the inner CommandAdapter to a RecyclerView and
 * then calls loadCommands. loadCommands clears both lists, requests the command list, filters it
 * and rebuilds cmdLists with the draft commands first, then notifies the adapter. The adapter
 * reads cmdLists by position and uses draftList.size as the boundary between draft rows and
 * ordinary rows. Starting a new command opens a child screen with request code 1, and a RESULT_OK
 * from it reloads the list.
 */
package app.cyrolor.com.Activity.Command

import android.content.Intent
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
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.RvpDraft
import app.cyrolor.com.services.RvpCMD02GetCommandList
import app.cyrolor.com.services.base.RvpAPIResult
import app.baseui.BaseActivity
import app.command.callbacks.ClickDispatcher
import guard.ClickGuard
import compat.ColorUtils
import com.daimajia.swipe.SwipeLayout
import dates.DateFormatter
import json.JsonSerializer
import session.UserSession

class CMDListActivity : BaseActivity() {
    lateinit var recyclerView: RecyclerView
    /**
     * Rows the adapter shows: draft commands first, then the rest in server order. Each
     * loadCommands call replaces it with a new list.
     */
    lateinit var cmdLists: ArrayList<RvpCMD02GetCommandList.Command>
    /**
     * Commands that matched a saved draft. They fill the front of cmdLists, so its size marks
     * where draft rows end; for example, a size of 2 makes positions 0 and 1 draft rows.
     */
    lateinit var draftList: ArrayList<RvpCMD02GetCommandList.Command>
    /**
     * Every row's swipe-revealed bottom wrapper uses this one listener.
     */
    val bottomWrapperClick = View.OnClickListener { view ->
        // The tag, a row index, is set only on rows bound below draftList.size, and drafts are
        // placed first in cmdLists, so it always points at a draft command. The removal is confirmed
        // first; after it, the whole list is fetched again instead of removing a single row.
        app.boot.callbacks.ClickDispatcher(3, this).onClick(view)
    }
    /**
     * Every row header uses this one listener. onBindViewHolder tags each header with its bound
     * Command, so the cast holds for any bound row.
     */
    val headerClick = View.OnClickListener {
        val command: RvpCMD02GetCommandList.Command = it.tag as RvpCMD02GetCommandList.Command
        ClickDispatcher(3, this).onClick(it)
    }

    companion object {
        /**
         * Result code set when leaving by back; 0 has the same value as RESULT_CANCELED.
         */
        const val NONE = 0
    }

    /**
     * Must run before the first layout pass, because both lateinit lists are first assigned here
     * and getItemCount reads cmdLists. onCreate therefore calls it right after attaching the
     * adapter. The fresh empty lists and the notify drop the old rows at once, so only the loading
     * panel shows while the request is pending.
     */
    fun loadCommands() {
        this.cmdLists = ArrayList()
        this.draftList = ArrayList()
        this.recyclerView.adapter?.notifyDataSetChanged()
        this.recyclerView.removeAllViews()
        this.showLoadingPanel()
        RvpCMD02GetCommandList().call(object :
            RvpCMD02GetCommandList.Callback() {
            override fun onResponse(
                response: RvpCMD02GetCommandList.Response,
                raw: RvpAPIResult
            ) {
                // The loading panel is removed first on both the success and the failure path.
                this@CMDListActivity.removeLoadingPanel()
                if (!response.isSuccess()) {
                    this@CMDListActivity.showResultToast(response, raw)
                    return
                }
                // Investigations (type "1") and follow commands (type "3") reach this screen;
                // appointments have their own list. A null data payload is treated as an empty list.
                var commandList =
                    (response.data ?: ArrayList()).filter { it.cmdType == "1" || it.cmdType == "3" } as ArrayList<RvpCMD02GetCommandList.Command>

                if (RvpDraft.instance().getDraftData() != null) {
                    // Commands that have a saved draft are moved ahead of the others
                    var checkLoop = commandList.size.dec()
                    // Walks from the last index down, so removing the current element never shifts
                    // an index that is still to be visited. With [A, B, C] and drafts for A and C,
                    // C is moved and then A, giving draftList [C, A], commandList [B] and cmdLists
                    // [C, A, B].
                    while (checkLoop >= 0) {
                        val currentCmd = commandList[checkLoop--]
                        for (draftList1 in RvpDraft.instance().getDraftData()!!) {
                            // Null drafts are skipped. commandData is asserted non-null on each
                            // non-null draft before its command number is compared with the
                            // current command's.
                            if (draftList1 != null && draftList1.commandData!!.getCmdNo() == currentCmd.cmdNo) {
                                commandList.remove(currentCmd)
                                this@CMDListActivity.draftList.add(currentCmd)
                            }
                        }
                    }
                    for (currentCmd2 in this@CMDListActivity.draftList) {
                        this@CMDListActivity.cmdLists.add(currentCmd2)
                    }
                }
                for (command in commandList)
                    this@CMDListActivity.cmdLists.add(command)

                // The hint label shows only when no non-draft command remains and the draft store
                // returns no list; otherwise it is hidden.
                this@CMDListActivity.findViewById<View>(R.id.textHintLabel).visibility =
                    if (commandList.size == 0 && RvpDraft.instance().getDraftList() == null) View.VISIBLE else View.GONE
                recyclerView.adapter!!.notifyDataSetChanged()
            }

            // Passes no response, only the raw result, to the toast.
            override fun onFailure(error: Throwable, raw: RvpAPIResult) {
                this@CMDListActivity.removeLoadingPanel()
                this@CMDListActivity.showResultToast(null, raw)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_list)
        // For appointment users the add button is hidden on this screen.
        if (UserSession.get().isAppointment()) {
            findViewById<View>(R.id.addNewButton).visibility = View.GONE
        }
        var view = findViewById<View>(R.id.mRecyclerView)

        this.recyclerView = view as RecyclerView
        this.recyclerView.setItemAnimator(DefaultItemAnimator())
        this.recyclerView.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        this.recyclerView.setNestedScrollingEnabled(false)
        this.recyclerView.setAdapter(CommandAdapter())
        this.loadCommands()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches both startActivityForResult calls in onCreateCMDClicked. The list
        // reloads only when the child screen reports success.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
                this.loadCommands()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(NONE)
    }

    fun onCreateCMDClicked(view: View) {
        ClickGuard.guard(view)

        // Both branches use request code 1, so a RESULT_OK from either child screen triggers a
        // reload in onActivityResult.
        if (UserSession.get().isAppointment()) {
            var intentAppointment = Intent(this, CMDAppointmentActivity::class.java)
            this.startActivityForResult(intentAppointment, 1)
        }else{
            val intent = Intent(this, CMDAddActivity::class.java)
            this.startActivityForResult(intent, 1)
        }

    }

    inner class CommandAdapter : RecyclerView.Adapter<CommandAdapter.CommandViewHolder>() {
        /**
         * Draft rows, those below draftList.size, get a swipeable bottom wrapper tagged with the
         * position, a pale purple background and the draft status text. Later rows cannot be
         * swiped and take their status from CommandData by step and type.
         */
        public override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
            val command = this@CMDListActivity.cmdLists[position]
            if (position >= this@CMDListActivity.draftList.size) {
                holder.swipeLayout.setSwipeEnabled(false)
            } else {
                holder.bottomWrapper.setTag(position)
                // The position is stored on the command itself, so the header click handler, which
                // gets the Command through the header tag, can read its draft index.
                command.draftPosition = position
                holder.swipeLayout.setSwipeEnabled(true)
            }
            holder.header.setTag(command)
            holder.header.setBackgroundColor(ColorUtils.getColor(this@CMDListActivity, if (position < this@CMDListActivity.draftList.size) R.color.colorPalePurple else R.color.colorWhite))
            holder.cmdNoText.setText(if (command.cmdNo != null) command.cmdNo else "")

                // Type labels come from CMDAddActivity.cmdTypeLabels. Type 1 with subtype 1 or 2
                // uses index 0 or 1, type 2 uses index 2 and type 3 uses index 3.
                if (command.cmdType == "1") {
                    if (command.cmdSubType == "1") {
                        holder.typeText.setText(CMDAddActivity.cmdTypeLabels[0])
                    } else if (command.cmdSubType == "2") {
                        holder.typeText.setText(CMDAddActivity.cmdTypeLabels[1])
                    }
                } else if (command.cmdType != null && command.cmdType == "2") {
                    holder.typeText.setText(CMDAddActivity.cmdTypeLabels[2])
                } else if (command.cmdType != null && command.cmdType == "3") {
                    holder.typeText.setText(CMDAddActivity.cmdTypeLabels[3])
                }

            // Only type 1 shows a description: a fixed prefix followed by refNo. Every other type
            // shows a dash.
            holder.descText.setText(if (command.cmdType != null && command.cmdType == "1") {
                StringBuilder("อ้างอิงรับแจ้ง ").append(command.refNo).toString()
            } else {
                "-"
            })
            // Passes null to the formatter when there is no create date.
            holder.timeText.setText(DateFormatter.format(if (command.createDate != null) command.createDate!!.getTime() else null, "dd MMM yyyy"))
            holder.statusText.setText(
                if (position < this@CMDListActivity.draftList.size) {
                    this@CMDListActivity.getResources().getString(R.string.txtDraft)
                } else {
                    CommandData.getStepName(command.cmdStep, command.cmdType ?: "")
                }
            )
            if (command.cmdType == "2") {
                val user = JsonSerializer().fromJson(
                    CommandData.User::class.java,
                    JsonSerializer().toJson(command.assignUser)
                )

                if (command.cmdStep == "100") {
                    holder.statusText.setText(
                        if (!UserSession.get().isAppointment() && user.getId() == null) "รอสั่งการต่อ" else "รออนุมัติ"
                    )
                }
                if (command.cmdStep == "200") {
                    holder.statusText.setText(
                        if (UserSession.get().isAppointment() || user.getId() != null) "รอรับทราบ" else "รอสั่งการต่อ"
                    )
                }
            }
            // The text color comes from the same step and type lookup that gives non-draft rows
            // their status text, and it applies to draft rows as well. A null type becomes an
            // empty string.
            holder.statusText.setTextColor(CommandData.getStepColor(this@CMDListActivity, command.cmdStep,
                                command.cmdType ?: ""))
            // An assignee that is missing or has no id shows a fixed unassigned label; otherwise
            // the row shows the assignee's name.
            holder.assignUserText.setText(if (command.assignUser?.getId() == null) "ยังไม่มอบหมาย" else command.assignUser?.getName())
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
            // Rows are inflated without being attached to the parent; the RecyclerView attaches
            // them itself.
            return CommandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_cmd_list, parent, false))
        }

        public override fun getItemCount(): Int {
            return this@CMDListActivity.cmdLists.size
        }

        /**
         * Finds each row's views once, when the row is inflated. Its click listeners are the
         * activity's shared ones, so the holder keeps no listener state of its own.
         */
        inner class CommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var cmdNoText: TextView
            lateinit var descText: TextView
            lateinit var header: LinearLayout
            lateinit var statusText: TextView
            lateinit var swipeLayout: SwipeLayout
            lateinit var timeText: TextView
            lateinit var typeText: TextView
            lateinit var bottomWrapper: LinearLayout
            lateinit var assignUserText: TextView
            init {
                this.header = itemView.findViewById<LinearLayout>(R.id.header)
                this.header.setOnClickListener(this@CMDListActivity.headerClick)
                this.cmdNoText = itemView.findViewById<TextView>(R.id.cmdNoTextView)
                this.typeText = itemView.findViewById<TextView>(R.id.typeTextView)
                this.timeText = itemView.findViewById<TextView>(R.id.timeTextView)
                this.statusText = itemView.findViewById<TextView>(R.id.statusTextView)
                this.descText = itemView.findViewById<TextView>(R.id.descTextView)
                this.swipeLayout = itemView.findViewById<SwipeLayout>(R.id.contentView)
                this.bottomWrapper = itemView.findViewById<LinearLayout>(R.id.bottom_wrapper)
                this.assignUserText = itemView.findViewById<TextView>(R.id.assignUserTextView)
                bottomWrapper.setOnClickListener(this@CMDListActivity.bottomWrapperClick)
                // LayDown mode with a right drag edge keeps the bottom wrapper beneath the row and
                // uncovers it as the row is dragged left. onBindViewHolder decides for each row
                // whether dragging is allowed.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper)
                // Every callback is empty, so this listener has no effect.
                swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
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
