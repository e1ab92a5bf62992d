/*
 * Runs the follow-up screen for one command: it loads the command named by the cmdNo extra, lets
 * the user edit the report text, claim rows and expense list, and moves the command through step
 * values 100, 200, 300 and 400 with an update service. onConfClicked validates the form, copies
 * the inputs into commandData, advances cmdStep and calls submitUpdate, which puts the old step
 * back if the update fails. After a successful update the screen reloads the command, shows a
 * success message or calls the clear-expense service, depending on resultChanged and
 * showSuccessDialog. commandData is the shared state: saveDescription and collectCaseResults write
 * view contents into it, while restoreDescription, renderCaseResults and updateExpenseSummary read
 * it back into the views.
 */
package app.cyrolor.com.Activity.Command

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.cyrolor.com.R
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.services.RvpCMD06UpdateType3Command
import app.cyrolor.com.services.RvpCMD07GetCommandType3
import app.cyrolor.com.services.RvpCMD10ClearExpense
import app.cyrolor.com.services.base.RvpAPIResult
import app.baseui.BaseActivity
import app.command.callbacks.ActionClickListener2
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.ClickDispatcher
import app.command.callbacks.CommandDetailCallback
import app.command.callbacks.FollowDialogClickListener
import app.command.callbacks.FollowClearExpenseCallback
import app.command.callbacks.InvalidFieldCollector
import app.command.callbacks.ScreenClickListener
import com.daimajia.swipe.SwipeLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.dialog.MessageDialog
import app.dialog.ScoreDialog
import guard.ClickGuard
import viewutil.FormValidator
import java.lang.reflect.Type
import session.UserSession
import numbers.NumberFormatter

class CMDFollowActivity : BaseActivity() {

    companion object {
        /**
         * Mode code given to ScreenClickListener for the expense panel.
         */
        const val DEFAULT_CODE = 0

        /** The leave-the-screen dialog's buttons (FollowDialogClickListener mode 0), as onBackPressed's. */
        @JvmStatic
        fun onBackConfirmed(v: View, activity: CMDFollowActivity, dialog: MessageDialog) {
            // Tag 2 is the confirming button; any other button only closes the dialog. RESULT_OK
            // is set before finish so the caller sees the change.
            if (v.tag as Int == 2) {
                if (activity.resultChanged) activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            dialog.dismissDialog()
        }
    }

    lateinit var descriptionInput: InputHeaderEditTextView
    lateinit var messageLayout: LinearLayout
    lateinit var groupLayout: LinearLayout

    lateinit var caseResultsListView: LinearLayout
    lateinit var commandData: CommandData
    lateinit var placeDescView: TextView
    lateinit var expenseAmountTextView: TextView
    lateinit var expenseTotalTextView: TextView
    lateinit var payListLinearLayout: LinearLayout
    lateinit var commitButton: Button
    lateinit var rejectButton: Button
    lateinit var cmdToNameDroplist: InputDropListView
    lateinit var scrollView: ScrollView

    lateinit var imageListView: ImageGalleryListView
    /**
     * Set when a confirm moves step 200 to 300. A successful update then reloads the command, and
     * leaving the screen reports RESULT_OK.
     */
    var resultChanged: Boolean = false

    /**
     * Read only when a successful update has resultChanged false: true shows the success message,
     * false calls the clear-expense service.
     */
    var showSuccessDialog: Boolean = false

    /**
     * Step held before onConfClicked advanced cmdStep; submitUpdate takes it once and clears it,
     * so it applies to a single update.
     */
    private var stepBeforeConfirm: Int? = null

    /**
     * A null list leaves both labels as they are; an empty list blanks the count but still writes
     * an amount.
     */
    fun updateExpenseSummary() {
        if (commandData.expenseList == null) return
        expenseTotalTextView.text = if (commandData.expenseList!!.size > 0)
            String.format("%d รายการ", commandData.expenseList!!.size)
        else ""
        // Null amounts count as zero, so amounts 100, null and 50.5 give 150.5, which is passed to
        // the formatter with 2 decimals.
        expenseAmountTextView.text = String.format("%s %s",
            commandData.expenseList?.sumOf { it.amount?.toDouble() ?: 0.0 }
                ?.let { NumberFormatter.formatCurrency(it, 2) } ?: "", resources.getString(
                R.string.txt_baht))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_follow)
        scrollView = findViewById(R.id.scrollView)
        expenseTotalTextView = findViewById(R.id.expenseTotalTextView)
        expenseTotalTextView.text = ""
        expenseAmountTextView = findViewById(R.id.expenseAmountTextView)
        expenseAmountTextView.text = String.format("0 " + getString(R.string.txt_baht))

        imageListView = findViewById(R.id.imageListView)
        caseResultsListView = findViewById(R.id.claimListView)
        messageLayout = findViewById(R.id.messageLinearLayout)
        placeDescView = findViewById(R.id.placeDescText)
        descriptionInput = findViewById(R.id.descriptionInput)
        groupLayout = findViewById(R.id.groupLiner)
        commitButton = findViewById(R.id.btnCmdCommit)
        rejectButton = findViewById(R.id.btnCmdReject)
        cmdToNameDroplist = findViewById(R.id.cmdToNameDroplist)
        // Starts with empty lists so handlers that run before the load result arrives see non-null
        // lists rather than null.
        commandData = CommandData()
        commandData.caseResults = ArrayList()
        commandData.cmdMessage = ArrayList()
        commandData.expenseList = ArrayList()
        // cmdNo may be null if the extra is missing; it is passed to the load request unchanged.
        val cmdNo: String? = intent.getStringExtra("cmdNo")
        showLoadingPanel()
        val commandService: RvpCMD07GetCommandType3 = RvpCMD07GetCommandType3()
        commandService.request.data.cmdNo = cmdNo
        commandService.call(CommandDetailCallback(this))

        payListLinearLayout = findViewById(R.id.payListLinearLayout)
        // The tag holds the current list object for the click listener; onActivityResult sets it
        // again whenever it swaps the list.
        payListLinearLayout.tag = commandData.expenseList
        payListLinearLayout.setOnClickListener(ScreenClickListener(DEFAULT_CODE, this))
    }

    fun onConfClicked(v: View?) {
        ClickGuard.guard(v)

        // collects the views that fail validation
        val invalidViews = ArrayList<View?>()
        // Walks the whole content view and adds each failing field to invalidViews; if any fail,
        // the screen scrolls to the first one and the confirm stops there.
        FormValidator(InvalidFieldCollector(1, invalidViews)).validate(
            findViewById<ViewGroup>(android.R.id.content)
        )


        if (invalidViews.size > 0) {
           ClickGuard.scrollTo(scrollView, invalidViews[0])
        }
        if (invalidViews.size != 0) {
            return
        }

        // An expense of type "1" with no toPlace blocks the confirm with a message, before any
        // input is copied or the step changes.
        for (expense in commandData.expenseList ?: ArrayList()) {
            if (expense.type == "1" && expense.toPlace == null) {
                val messageDialog = MessageDialog(3, "เนื่องจากค่าใช้จ่ายติดสถานะอยู่ระหว่างการเดินทาง")
                messageDialog.showMessage(
                    this,
                    getString(R.string.popupTitle_fail),
                    getString(R.string.ok)
                )
                return
            }
        }
        // The inputs are copied into commandData first, so the update sends what is on screen.
        saveDescription()
        collectCaseResults()

        // Each confirm moves one step forward, for example 100 to 200, and previousStep keeps 100
        // so a failed update can put it back.
        val previousStep = commandData.cmdStep
        if (commandData.cmdStep == 100) {
            commandData.cmdStep = 200
            commandData.assignUser2 = cmdToNameDroplist.selectedValue //ผู้รับ
            // The report text becomes the only entry in addMessage; when addMessage is null the
            // new message is built but not added.
            if (commandData.addMessage != null) {
                commandData.addMessage!!.clear()
            }
            val cmdMessage = CommandData.AddMessageData()
            cmdMessage.genMessage(descriptionInput.text)
            if (commandData.addMessage != null) {
                commandData.addMessage!!.add(cmdMessage)
            }
        } else if (commandData.cmdStep == 200) {
            commandData.cmdStep = 300
            resultChanged = true
        } else if (commandData.cmdStep == 300) {
            commandData.cmdStep = 400
        } else if (commandData.cmdStep == 400) {

            // Step 400 shows a score dialog instead of an update and leaves cmdStep at 400;
            // ActivityClickListener mode 4 handles its buttons.
            val scoreDialog = ScoreDialog()
            val cmdScore = commandData.score
            scoreDialog.scoreData = cmdScore
            scoreDialog.hideButtons = true
            scoreDialog.canceledOnTouchOutside = true
            scoreDialog.buttonListener = ActivityClickListener(this, 4, scoreDialog)
            scoreDialog.showSimpleMessage(this, "ให้คะแนน")
            return
        } else return

        // Any other step returns above, so submitUpdate only runs after a step change made here.
        stepBeforeConfirm = previousStep
        submitUpdate()
    }


    /**
     * Sends commandData through the update service and picks the next action from the response.
     */
    fun submitUpdate(): Unit {
        // When submitUpdate is called without onConfClicked setting the step first, restoreStep is
        // null and a failure leaves cmdStep as it is.
        val restoreStep = stepBeforeConfirm
        stepBeforeConfirm = null
        showLoadingPanel();
        val commandService = RvpCMD06UpdateType3Command()
        commandService.request.data = commandData
        // The request carries commandData with the diagnostic and both image fields set to null.
        commandService.request.data?.diagnostic = null
        commandService.request.data?.imageInfoData = null
        commandService.request.data?.roadImageData = null
        commandService.call(object : RvpCMD06UpdateType3Command.Callback() {
            override fun onResponse(
                response: RvpCMD06UpdateType3Command.Response,
                serviceResult: RvpAPIResult
            ) {
                removeLoadingPanel()
                if (!response.isSuccess) {
                    // A rejected update puts the step back, so pressing confirm again retries the
                    // same step.
                    if (restoreStep != null) commandData.cmdStep = restoreStep
                    showResultMessage(response, serviceResult)
                } else {
                    // Only the 200 to 300 move sets resultChanged; the command is reloaded,
                    // RESULT_OK is set, and the flag is cleared so the next success takes the
                    // other branch.
                    if (resultChanged) {
                        val cmdNo = commandData.cmdNo
                        showLoadingPanel()
                        val commandService: RvpCMD07GetCommandType3 = RvpCMD07GetCommandType3()
                        commandService.request.data.cmdNo = cmdNo
                        commandService.call(CommandDetailCallback(this@CMDFollowActivity));
                        setResult(Activity.RESULT_OK)
                        resultChanged = false
                    } else {
                        if (showSuccessDialog) {
                            // trimIndent drops the blank first and last lines and the shared
                            // five-space indent, so a cmdNo of 12 gives two lines, the fixed text
                            // and the line ending in 12.
                            val message = "\n     ปฎิเสธออกตรวจสอบ\n     เลขคำสั่งการ " + commandData.cmdNo + "\n     "
                            val messageDialog = MessageDialog(1, message.trimIndent())
                            messageDialog.buttonListener = FollowDialogClickListener(messageDialog, this@CMDFollowActivity)
                            messageDialog.showMessage(
                                this@CMDFollowActivity,
                                getString(R.string.popupTitle_success),
                                getString(R.string.txtBackMain)
                            )
                        } else {
                            // The loading panel stays up while FollowClearExpenseCallback waits
                            // for the clear-expense result.
                            showLoadingPanel();
                            val commandService = RvpCMD10ClearExpense();
                            commandService.request.data.cmdNo = commandData.cmdNo
                            commandService.call(FollowClearExpenseCallback(this@CMDFollowActivity));

                        }
                    }
                }
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                if (restoreStep != null) commandData.cmdStep = restoreStep
                removeLoadingPanel()
                showResultMessage(null, result)
            }
        })
    }


    /**
     * Rebuilds one row per case result, in list order; a null or empty list returns before the old
     * rows are removed.
     */
    fun renderCaseResults() {
        var caseResults = commandData.caseResults
        if (caseResults == null || caseResults.size == 0) {
            return
        }
        caseResultsListView.removeAllViews()
        for (i in caseResults.indices) {
            val caseResult: CommandData.CaseResult = caseResults[i]
            val claimRowView =
                (this.layoutInflater.inflate(R.layout.rowitem_cmd_caseresults, null))
            val claimNumberInput = claimRowView.findViewById<InputTextView>(R.id.claimNumberInput)
            val claimTypeRadio = claimRowView.findViewById<InputRadioGroupView>(R.id.claimTypeRadio)
            claimNumberInput.setText(caseResult.claimNo ?: "")
            claimTypeRadio.setRadio(caseResult.claimResult ?: "")

            /* Swipe */
            val contentLayout = claimRowView.findViewById<SwipeLayout>(R.id.contentView)
            // Swiping to open a row's hidden action works only at step 300 and only when the
            // session allows editing.
            contentLayout.isSwipeEnabled = (commandData.cmdStep == 300) && UserSession.getInstance().canEdit()
            val bottomWrapper = claimRowView.findViewById<FrameLayout>(R.id.bottom_wrapper)
            // The row index in the tag lets ClickDispatcher mode 1 find which case result the
            // hidden action belongs to.
            bottomWrapper.tag = i
            bottomWrapper.setOnClickListener(ClickDispatcher(1,this));
            contentLayout.setShowMode(SwipeLayout.ShowMode.LayDown)
            contentLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper)
            contentLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout) {}
                override fun onOpen(layout: SwipeLayout) {}
                override fun onStartClose(layout: SwipeLayout) {}
                override fun onClose(layout: SwipeLayout) {}
                override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
                override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
            })

            caseResultsListView.addView(claimRowView)
        }
    }

    /** Shows the loaded command's report text and expense total again. */
    fun updateViews() {
        restoreDescription()
        updateExpenseSummary()
    }

    fun saveDescription() {
        commandData.reportDescription = descriptionInput.text
    }

    /**
     * Copies each row's claim number and radio choice back into the case result with the same
     * index, so rows must be in the order renderCaseResults added them.
     */
    fun collectCaseResults() {
        val caseResults = commandData.caseResults

        if (caseResults == null || caseResults.size == 0) return

        val childCount: Int = caseResultsListView.childCount
        for (idx in 0 until childCount) {
            // The loop runs over child views, so each row index must also exist in the list.
            val caseResult: CommandData.CaseResult = commandData.caseResults!![idx]

            val rowView = caseResultsListView.getChildAt(idx)
            if (rowView is LinearLayout) {

                val contentListCount = rowView.childCount
                for (rv in 0 until contentListCount) {
                    val contentView = rowView.getChildAt(rv)
                    // Only the layout nesting row, SwipeLayout, LinearLayout, field is searched; a
                    // field placed anywhere else is not read, and if one level holds two fields of
                    // a kind, the last one wins.
                    if (contentView is SwipeLayout) {
                        val fieldsCount = contentView.childCount
                        for (fr in 0 until fieldsCount) {
                            val fieldView = contentView.getChildAt(fr)
                            if (fieldView is LinearLayout) {
                                val attrViewCount = fieldView.childCount
                                for (ar in 0 until attrViewCount) {
                                    val attrView = fieldView.getChildAt(ar)
                                    if (attrView is InputTextView) {
                                        caseResult.claimNo = attrView.getText()
                                    }
                                    if (attrView is InputRadioGroupView) {
                                        caseResult.claimResult = attrView.getValue()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Writes the same object back into its slot; its fields were already changed above.
            caseResults[idx] = caseResult
        }
    }

    /**
     * While assignUser2 is null the input keeps whatever text it has; once it is set, a null
     * reportDescription clears the input.
     */
    fun restoreDescription() {
        if (commandData.assignUser2 != null) {
            descriptionInput.text = commandData.reportDescription ?: ""
        }
    }

    /**
     * Only a result with RESULT_CANCELED and requestCode 1 carrying an intent is accepted; any other
     * combination leaves the current expense list untouched. The list is replaced wholesale from
     * the "expenseList" JSON extra, so expenses removed on the other screen disappear here too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null || resultCode != Activity.RESULT_CANCELED || requestCode != 1) return
        val expenseList: String? = intent.getStringExtra("expenseList")
        val listType: Type = object : TypeToken<ArrayList<ExpenseData>>() {}.type
        // Gson returns null for a null string, so a result without the extra leaves expenseList
        // null and updateExpenseSummary then returns early.
        commandData.expenseList = Gson().fromJson<ArrayList<ExpenseData>>(expenseList, listType)
        payListLinearLayout.tag = commandData.expenseList
        updateExpenseSummary()
    }

    fun onAddClaim(v: View?) {
        ClickGuard.guard(v)

        // Typed claim values are saved first, because renderCaseResults rebuilds every row from
        // the list and would otherwise lose them.
        collectCaseResults()
        if (commandData.caseResults != null) {
            // The new empty CaseResult shows as a blank row at the end; with a null list no row is
            // added.
            commandData.caseResults?.add(CommandData.CaseResult())
        }
        renderCaseResults()
    }

    /**
     * Asks before leaving; button tag 2 leaves the screen, any other button only closes the
     * dialog.
     */
    override fun onBackPressed() {
        val messageText = "ท่านต้องการออกจากทำรายการออกตรวจสอบ"
        val messageDialog = MessageDialog(3, messageText)
        messageDialog.title = getString(R.string.warning)
        messageDialog.buttonListener = View.OnClickListener { v ->
            val dialogAction = v.tag as Int
            if (dialogAction == 2) {
                if (resultChanged) {
                    setResult(Activity.RESULT_OK)
                }
                // The system back handling runs only after the user confirms, and RESULT_OK is set
                // first when the command changed.
                super.onBackPressed()
            }

            messageDialog.dismissDialog()
        }
        messageDialog.showLabeledDialog(this)
    }

    fun onClickCancel(view: View? ) {
        ClickGuard.guard(view)

        val messageText: String

        val messageDialog = MessageDialog(3)
        // Only steps 200 and 400 get a detail text; at other steps the dialog shows no detail text
        // set here. ActionClickListener2 mode 0 handles the buttons.
        if (commandData.cmdStep == 200) {
            messageText = "ต้องการปฏิเสธออกตรวจสอบใช่หรือไม่"
            messageDialog.detailText = messageText
        } else if(commandData.cmdStep == 400) {
            messageText = "ต้องการตรวจสอบ/เพิ่มข้อมูลใช่หรือไม่"
            messageDialog.detailText = messageText
        }

        messageDialog.title = getString(R.string.warning)
        messageDialog.buttonListener = ActionClickListener2(this, 0, messageDialog)
        messageDialog.showAltLabelsDialog(this)
    }

    override fun onPause() {
        super.onPause()
        // Saving here and restoring in onResume keeps typed report text in commandData while the
        // screen is paused.
        saveDescription()
    }

    override fun onResume() {
        super.onResume()
        restoreDescription()
    }
}
