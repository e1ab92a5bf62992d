/*
 * Runs the screen for one investigation command, opened either from a saved local draft or from
 * the server by command number. onCreate fills the static commandData from one of those two
 * sources, and bindData then paints every view from it. bindData also picks which inputs,
 * galleries and action buttons are live, based on cmdStep and the session's rights. The form flows
 * back into commandData through saveForm. From there it goes either to RvpDraft (saveDraft) or to
 * the server through callUpdateData and approveCommand, which also move the step forward. Network
 * calls run one after another inside a coroutine, each wrapped in suspendCoroutine. The callback
 * for each call gets the continuation and the activity, so the next request starts only after the
 * previous one resumes.
 */
package app.cyrolor.com.Activity.Command

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.baseui.BaseActivity
import app.command.callbacks.ActionClickListener
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.AddExpenseCallback
import app.command.callbacks.ApproveCallback
import app.command.callbacks.ClickDispatcher
import app.command.callbacks.CmdInvestigateAccidentCheckedListener
import app.command.callbacks.CmdInvestigateCheckedListener
import app.command.callbacks.CommandGetCallback
import app.command.callbacks.CommandUpdateCallback
import app.command.callbacks.DialogButtonListener
import app.command.callbacks.ExpenseListCallback
import app.command.callbacks.IndexedClickListener
import app.command.callbacks.IndicatorFragment
import app.command.callbacks.InvalidFieldFilter
import app.command.callbacks.InvestigateCheckedChangeListener
import app.command.callbacks.InvestigateClickListener
import app.command.callbacks.ItemsListener
import app.command.callbacks.MediaListCallback
import app.command.callbacks.UploadImageContinuationCallback
import app.cyrolor.com.R
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputMaskedTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EAccCar
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.data.RvpDraft
import app.cyrolor.com.services.RvpCMD03UpdateCommand
import app.cyrolor.com.services.RvpCMD04GetCommand
import app.cyrolor.com.services.RvpCMD08AddExpense
import app.cyrolor.com.services.RvpCMD09GetExpense
import app.cyrolor.com.services.RvpCMD12Approve
import app.cyrolor.com.services.RvpIM04UploadImage
import app.cyrolor.com.services.RvpIM05ListMedia
import app.cyrolor.com.services.RvpIM06DeMedia
import app.cyrolor.com.services.RvpPF03GetUserInBranch
import app.cyrolor.com.services.base.RvpAPIResult
import app.dialog.DeleteReasonDialog
import app.dialog.DiagnosticDialog
import app.dialog.MessageDialog
import app.dialog.ScoreDialog
import app.media.ImageUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import guard.ClickGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import numbers.NumberFormatter
import session.UserSession
import viewutil.FormValidator
import java.util.Date
import kotlin.coroutines.suspendCoroutine

/**
 * Works a type-1 (investigation) command, or a local draft of one: indicators, diagnosis, liable
 * party, police detail, cars and victims, photos and expenses, through steps 100, 200, 300, 400
 * and 900. The command being worked is held in the static commandData that the callbacks and drop
 * lists read.
 */
class CMDInvestigateActivity : BaseActivity(), ItemsListener {

    companion object {
        /**
         * Shared by every instance and by the callback classes, so it must be assigned in onCreate
         * before bindData or any listener reads it; opening a second instance replaces the command
         * the first one sees.
         */
        lateinit var commandData: CommandData

        /** Back-confirm answer: the first button saves the local draft, the second leaves. */
        @JvmStatic
        fun handleDialogClick(view: View, activity: CMDInvestigateActivity, dialog: MessageDialog) {
            // After the guard the dialog is closed first, so neither branch leaves it on screen
            // behind the draft dialog or the finished activity.
            ClickGuard.guard(view)
            dialog.dismissDialog()
            // The tag is compared as Any with the boxed Int 1, so only an Int tag of 1 saves; a
            // String "1" or a null tag falls through to finish().
            if (view.tag == 1) {
                activity.saveDraft()
                DraftSavedDialog.showDraftSavedDialog(activity, commandData.cmdNo)
            } else {
                activity.finish()
            }
        }
    }

    object DraftSavedDialog {
        @JvmStatic
        fun showDraftSavedDialog(activity: CMDInvestigateActivity, cmdNo: String?) {
            // A null command number prints as an empty string after the label, so the dialog still
            // shows for a command that has none yet.
            val dialog = MessageDialog(1, "บันทึกข้อมูลเรียบร้อยแล้ว\nเลขคำสั่งการ ${cmdNo ?: ""}")
            dialog.buttonListener = DialogButtonListener(1, activity, dialog)
            dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.ok))
        }
    }

    lateinit var scrollView: ScrollView
    lateinit var imageInfoView: ImageGalleryListView
    lateinit var roadImageView: ImageGalleryListView
    lateinit var liableIDCardImageView: ImageGalleryListView
    lateinit var liablePolicyTableImageView: ImageGalleryListView
    /**
     * Image ids queued for removal with IM06. callUpdateData works through them only when moving
     * to step 400, then clears the list. The list is stored in the draft so the queue outlives the
     * activity.
     */
    lateinit var deleteImageIdList: ArrayList<String>
    lateinit var draft: RvpDraft.Draft
    lateinit var payListLinearLayout: LinearLayout
    @JvmField
    var isLoading = false
    /**
     * -1 means the screen was opened for a server command; zero or more is an index into
     * RvpDraft.instance().getDraftData().
     */
    var draftPosition = -1

    lateinit var accTypeRadio: InputRadioGroupView
    lateinit var accStyleDropList: InputDropListView
    lateinit var diagnosticTypeRadio: InputRadioGroupView
    lateinit var liabilityRadio: InputRadioGroupView
    lateinit var countryRadio: InputRadioGroupView
    lateinit var reportByRadio: InputRadioGroupView
    lateinit var branchDropList: InputDropListView
    lateinit var insuranceDropList: InputDropListView
    lateinit var liableOccupationDropList: InputDropListView
    lateinit var assignUserDropList: InputDropListView
    lateinit var IOCClaimNoInput: InputTextView
    lateinit var IOCAccNoInput: InputTextView
    lateinit var liableNameInput: InputTextView
    lateinit var liableSurnameInput: InputTextView
    lateinit var liableOccupationInput: InputTextView
    lateinit var liableTelInput: InputTextView
    lateinit var liableAddressInput: InputTextView
    lateinit var liableIDCardAddressInput: InputTextView
    lateinit var liableIDCardInput: InputMaskedTextView
    lateinit var corruptionDetailInput: InputTextView
    lateinit var policeReportNoInput: InputTextView
    lateinit var policeNameInput: InputTextView
    lateinit var policeSurnameInput: InputTextView
    lateinit var descriptionInput: InputHeaderEditTextView
    lateinit var diagnosticLinearLayout: LinearLayout
    lateinit var carListLinearLayout: LinearLayout
    lateinit var commitButton: Button
    lateinit var rejectButton: Button

    val branchAdapter = ReportBranchDropList()
    val commandActionH = FoundationDropList()
    val commandActionI = InsuranceDropList()
    val commandActionJ = OccupationDropList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_investigate)
        scrollView = findViewById(R.id.scrollView)
        imageInfoView = findViewById(R.id.imageInfoView)
        roadImageView = findViewById(R.id.roadImageView)
        liableIDCardImageView = findViewById(R.id.liableIDCardImageView)
        liablePolicyTableImageView = findViewById(R.id.liablePolicyTableImageView)
        payListLinearLayout = findViewById(R.id.payListLinearLayout)
        accTypeRadio = findViewById(R.id.accTypeRadio)
        accStyleDropList = findViewById(R.id.accStyleDropList)
        diagnosticTypeRadio = findViewById(R.id.diagnosticTypeRadio)
        liabilityRadio = findViewById(R.id.liabilityRadio)
        countryRadio = findViewById(R.id.countryRadio)
        reportByRadio = findViewById(R.id.reportByRadio)
        branchDropList = findViewById(R.id.branchDropList)
        insuranceDropList = findViewById(R.id.insuranceDropList)
        liableOccupationDropList = findViewById(R.id.liableOccupationDropList)
        assignUserDropList = findViewById(R.id.assignUserDropList)
        IOCClaimNoInput = findViewById(R.id.IOCClaimNoInput)
        IOCAccNoInput = findViewById(R.id.IOCAccNoInput)
        liableNameInput = findViewById(R.id.liableNameInput)
        liableSurnameInput = findViewById(R.id.liableSurnameInput)
        liableOccupationInput = findViewById(R.id.liableOccupationInput)
        liableTelInput = findViewById(R.id.liableTelInput)
        liableAddressInput = findViewById(R.id.liableAddressInput)
        liableIDCardAddressInput = findViewById(R.id.liableIDCardAddressInput)
        liableIDCardInput = findViewById(R.id.liableIDCardInput)
        corruptionDetailInput = findViewById(R.id.corruptionDetailInput)
        policeReportNoInput = findViewById(R.id.policeReportNoInput)
        policeNameInput = findViewById(R.id.policeNameInput)
        policeSurnameInput = findViewById(R.id.policeSurnameInput)
        descriptionInput = findViewById(R.id.descriptionInput)
        diagnosticLinearLayout = findViewById(R.id.diagnosticLinearLayout)
        carListLinearLayout = findViewById(R.id.carListLinearLayout)
        commitButton = findViewById(R.id.btnCmdCommit)
        rejectButton = findViewById(R.id.btnCmdReject)

        accStyleDropList.setAdapter(AccStyleDropList())
        // The second argument differs between groups that share a listener class (0 and 1), which
        // is how one class tells the radio groups apart.
        for (b in accTypeRadio.radioButton) b.setOnCheckedChangeListener(CmdInvestigateAccidentCheckedListener(this, 0))
        for (b in diagnosticTypeRadio.radioButton) b.setOnCheckedChangeListener(InvestigateCheckedChangeListener(this, 0))
        for (b in liabilityRadio.radioButton) b.setOnCheckedChangeListener(InvestigateCheckedChangeListener(this, 1))
        for (b in countryRadio.radioButton) b.setOnCheckedChangeListener(CmdInvestigateCheckedListener(this, 1))
        for (b in reportByRadio.radioButton) b.setOnCheckedChangeListener(CmdInvestigateCheckedListener(this, 0))
        liableAddressInput.checkBox.setOnCheckedChangeListener(CmdInvestigateAccidentCheckedListener(this, 1))
        // The expense row opens its screen through IndexedClickListener with code 0; the current
        // list travels on this view's tag, set in bindData and onActivityResult.
        payListLinearLayout.setOnClickListener(IndexedClickListener(this, 0))

        draftPosition = intent.getIntExtra("draftPosition", -1)
        // A draft is shown exactly as stored, with no server call. A new command starts empty and
        // is filled by loadCommand.
        if (draftPosition >= 0) {
            // The index is trusted as given; a position past the end of the draft data throws here
            // before anything is shown.
            draft = RvpDraft.instance().getDraftData()[draftPosition]
            // A draft saved without command data still opens, on an empty CommandData, so later
            // code can assume commandData is set.
            commandData = draft.commandData ?: CommandData()
            deleteImageIdList = draft.deleteImageIdList
            // Pairs each stored image list with its gallery. Draft images hold the address that
            // draftImages wrote into imageData, so they are parsed back into a Uri with their
            // saved id. A null list adds nothing, but the gallery is still refreshed.
            for ((data, gallery) in listOf(commandData.roadImageData to roadImageView, commandData.imageInfoData to imageInfoView,
                    commandData.liableIDCardData to liableIDCardImageView, commandData.liablePolicyTableData to liablePolicyTableImageView)) {
                for (image in data?.images ?: ArrayList()) gallery.addImage(Uri.parse(image.imageData), image.imageId)
                gallery.refresh()
            }
            bindData()
        } else {
            draft = RvpDraft.Draft()
            deleteImageIdList = ArrayList()
            commandData = CommandData()
            // The number may be null if the extra is missing; loadCommand sends it to CMD04 as it
            // is.
            commandData.cmdNo = intent.getStringExtra("cmdNo")
            loadCommand()
        }
    }

    /** CMD04, then CMD09 and the four photo lists (IM05), then the screen is filled. */
    fun loadCommand() {
        // The panel is removed on both the success path and the catch path, so it never stays up
        // after the coroutine ends.
        showLoadingPanel()
        // The Main dispatcher keeps every view change made after a resumed call on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The command is fetched first because CMD09 and IM05 below both read
                // commandData.cmdNo, and bindData needs the fetched step and fields.
                suspendCoroutine<String> { c ->
                    val service = RvpCMD04GetCommand()
                    service.request.data.cmdNo = commandData.cmdNo
                    service.call(CommandGetCallback(this@CMDInvestigateActivity, c))
                }
                suspendCoroutine<String> { c ->
                    val service = RvpCMD09GetExpense()
                    service.request.data.cmdNo = commandData.cmdNo
                    service.call(ExpenseListCallback(this@CMDInvestigateActivity, c))
                }
                // mapOf keeps insertion order, so the four lists load one by one: road, image
                // info, ID card, then policy table. The same order is used again in uploadImages.
                val galleries = mapOf(
                    RvpIM04UploadImage.subSystemName_CMD_RoadInfo to roadImageView,
                    RvpIM04UploadImage.subSystemName_CMD_ImageInfo to imageInfoView,
                    RvpIM04UploadImage.subSystemName_CMD_LiableIDCard to liableIDCardImageView,
                    RvpIM04UploadImage.subSystemName_CMD_LiablePolicyTable to liablePolicyTableImageView
                )
                for ((subSystem, gallery) in galleries) {
                    // Each IM05 call asks for one subsystem under the command-system name with the
                    // command number as reference; the callback resumes with that subsystem's
                    // image list.
                    val images = suspendCoroutine<ArrayList<RvpIM05ListMedia.Images>> { c ->
                        val service = RvpIM05ListMedia()
                        service.request.data.systemName = RvpIM04UploadImage.systemName_CMD
                        service.request.data.subSystemName = subSystem
                        service.request.data.referenceNumber = commandData.cmdNo
                        service.call(MediaListCallback(this@CMDInvestigateActivity, c))
                    }
                    for (image in images) {
                        // Server images enter the gallery by their URL and server id, unlike draft
                        // images, which enter by their stored address.
                        gallery.addImage(Uri.parse(image.imageURL), image.imageId)
                    }
                    gallery.refresh()
                }
                removeLoadingPanel()
                // The screen is bound only after every request has resumed. If any one resumes
                // with an exception, control jumps to the catch and bindData never runs.
                bindData()
            } catch (e: Exception) {
                removeLoadingPanel()
                // The exception's own message is shown when present, otherwise the generic error
                // string.
                val dialog = MessageDialog(3, e.message ?: getString(R.string.txtError))
                dialog.buttonListener = DialogButtonListener(0, this@CMDInvestigateActivity, dialog)
                dialog.showMessage(this@CMDInvestigateActivity, getString(R.string.warning), getString(R.string.ok))
            }
        }
    }

    /**
     * Paints commandData onto the form, then sets edit mode and action buttons. It reads only
     * commandData and the session, so calling it again repaints from the same state.
     */
    fun bindData() {
        val step = commandData.cmdStep
        val session = UserSession.get()
        val title = findViewById<TitleView>(R.id.frameTitle)
        // The step is passed as text together with the command type "1" to get the title and bar
        // colour for this kind of command.
        title.setTitle(CommandData.getStepName(step.toString(), "1"))
        title.setBarColor(CommandData.getStepColor(this, step.toString(), "1"))
        findViewById<TextView>(R.id.refNoText).text = "${commandData.cmdNo ?: ""} อ้างอิงรับแจ้ง ${commandData.refNo ?: ""}"
        renderMessages()

        val bundle = Bundle()
        bundle.putStringArrayList("indicators", commandData.indicators)
        // Indicators can be edited only at step 300. IndicatorFragment hands the list back through
        // onItems.
        bundle.putBoolean("modeEdit", step == 300)
        val fragment = IndicatorFragment()
        fragment.arguments = bundle
        // replace rather than add, so binding again swaps the fragment instead of stacking a
        // second one.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()

        // A missing diagnostic is created and stored back, so saveForm and populateDiagnostics
        // later write into this same object.
        val diagnostic = commandData.diagnostic ?: CommandData.DiagnosticData().also { commandData.diagnostic = it }
        accTypeRadio.setRadio(commandData.accType ?: "")
        accStyleDropList.showMessage(commandData.accStyle)
        diagnosticTypeRadio.setRadio(diagnostic.diagnosticType ?: "")
        liabilityRadio.setRadio(diagnostic.liability ?: "")
        countryRadio.setRadio(diagnostic.liableType ?: "")
        reportByRadio.setRadio(diagnostic.reportBy ?: "")
        branchDropList.showMessage(diagnostic.reportByRefID)
        insuranceDropList.showMessage(diagnostic.insurance)
        liableOccupationDropList.showMessage(diagnostic.liableOccupation)
        IOCClaimNoInput.setText(diagnostic.iocClaimNo ?: "")
        IOCAccNoInput.setText(diagnostic.iocAccNo ?: "")
        liableIDCardInput.text = diagnostic.liableIDCard ?: ""
        liableIDCardAddressInput.setText(diagnostic.liableIDCardAddress ?: "")
        liableAddressInput.setText(diagnostic.liableAddress ?: "")
        liableNameInput.setText(diagnostic.liableName ?: "")
        liableSurnameInput.setText(diagnostic.liableSurname ?: "")
        liableTelInput.setText(diagnostic.liableTel ?: "")
        corruptionDetailInput.setText(diagnostic.corruptionDetail ?: "")
        // Same pattern for the police detail: created once when absent, then shared with saveForm.
        val police = commandData.casePoliceDetail ?: CommandData.CasePoliceDetailData().also { commandData.casePoliceDetail = it }
        policeReportNoInput.setText(police.policeReportNo ?: "")
        policeNameInput.setText(police.policeName ?: "")
        policeSurnameInput.setText(police.policeSurname ?: "")
        descriptionInput.text = commandData.reportDescription ?: ""
        populateDiagnostics()
        populateCarList()
        // The expense row carries the list on its tag; the sum below counts only entries not
        // marked deleted.
        payListLinearLayout.tag = commandData.expenseList
        updateExpenseSummary()

        // Editing is allowed only at step 300 for a user whose session can approve; every other
        // step or user gets a view-only form.
        val working = step == 300 && session.canApprove()
        // The working section appears for step 0 and for every step from 300 up, so 100 and 200
        // hide it.
        findViewById<View>(R.id.workingLinearLayout).visibility = if (step >= 300 || step == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.addCarText).visibility = if (working) View.VISIBLE else View.GONE
        for (gallery in arrayOf(imageInfoView, roadImageView, liableIDCardImageView, liablePolicyTableImageView)) {
            // Galleries accept adding or removing photos only in working mode.
            gallery.isEditableMode = working
        }
        if (!working) initInputViews(this)
        assignUserDropList.visibility = if (step == 100 && session.isSupervisor()) View.VISIBLE else View.GONE
        // Branch users are fetched only when the assign list is shown, that is at step 100 for a
        // supervisor.
        if (assignUserDropList.visibility == View.VISIBLE) loadBranchUsers()
        // Both buttons start visible, and each step below hides what does not apply. Steps outside
        // 100–400, such as 0 or 900, hide both.
        commitButton.visibility = View.VISIBLE
        rejectButton.visibility = View.VISIBLE
        when (step) {
            // At 100 there is only the assign button, and only a supervisor sees it; onConfClicked
            // then needs a chosen user.
            100 -> { commitButton.text = getString(R.string.btn_cmd); rejectButton.visibility = View.GONE
                if (!session.isSupervisor()) commitButton.visibility = View.GONE }
            // At 200 a user who can approve gets both buttons, for example acknowledge moves to
            // 300 and reject opens the reason dialog; anyone else sees neither.
            200 -> { commitButton.text = "รับทราบปฏิบัติ"; rejectButton.text = "ปฏิเสธ"
                if (!session.canApprove()) { commitButton.visibility = View.GONE; rejectButton.visibility = View.GONE } }
            // At 300 only the send-for-approval button is shown, and only in working mode.
            300 -> { commitButton.text = "ส่งอนุมัติ"; rejectButton.visibility = View.GONE
                if (!working) commitButton.visibility = View.GONE }
            400 -> { commitButton.text = "อนุมัติ"; rejectButton.text = "ตรวจสอบ/เพิ่มข้อมูล"
                if (session.canApprove()) { commitButton.visibility = View.GONE; rejectButton.visibility = View.GONE } }
            else -> { commitButton.visibility = View.GONE; rejectButton.visibility = View.GONE }
        }
    }

    /**
     * Rebuilds the message list from scratch. The old rows are removed first, so binding twice
     * does not double them; a null message list leaves the section empty.
     */
    fun renderMessages() {
        val layout = findViewById<LinearLayout>(R.id.messageLinearLayout)
        layout.removeAllViews()
        for (message in commandData.cmdMessage ?: ArrayList()) {
            val row = layoutInflater.inflate(R.layout.rowitem_cmd_message, null)
            row.findViewById<TextView>(R.id.txtFrom).text = "${getString(R.string.txt_from)} ${message.msgByDesc ?: ""}"
            row.findViewById<TextView>(R.id.txtData).text = message.msgDate ?: ""
            row.findViewById<TextView>(R.id.txtDetail).text = message.msgDetail ?: ""
            layout.addView(row)
        }
    }

    /** PF03 for the command's branch: branch staff with 6-character ids may be assigned. */
    fun loadBranchUsers() {
        // The command's own branch wins; the user's branch is used only when the command has none.
        val service = RvpPF03GetUserInBranch()
        service.request.data.branchId = commandData.branchId ?: UserSession.get().branchId
        service.call(object : RvpPF03GetUserInBranch.Callback() {
            override fun onResponse(response: RvpPF03GetUserInBranch.Response?, result: RvpAPIResult?) {
                // On a failed or missing response the result message is shown and the drop list
                // keeps its old adapter.
                if (response == null || !response.isSuccess) return showResultMessage(response, result)
                // Keeps users whose id is exactly six characters and whose tag contains
                // "branchstaff". For example, "123456" tagged "branchstaff" stays, while "12345"
                // or an untagged user is dropped.
                val users = (response.data?.users ?: arrayOf()).filter {
                    it.userId?.length == 6 && it.tag?.contains("branchstaff") == true
                }
                // Labels and values are built from the same filtered list, so index i in one
                // always matches index i in the other; a missing id becomes an empty value.
                val labels = users.map { "${it.name ?: ""} ${it.surName ?: ""}" }.toTypedArray()
                val values = users.map { it.userId ?: "" }.toTypedArray()
                assignUserDropList.setAdapter(object : InputDropListView.DataAdapter {
                    override fun getLabels2() = labels
                    override fun getValues2() = values
                    override fun canSelect(index: Int) = true
                    override fun refresh() {}
                })
            }

            // A transport failure reports through the same message path with no response.
            override fun onFailure(t: Throwable, result: RvpAPIResult) = showResultMessage(null, result)
        })
    }

    /**
     * Round-trips through JSON to turn the untyped list from the fragment into an
     * ArrayList<String> before storing it.
     */
    override fun onItems(items: ArrayList<*>) {
        commandData.indicators = Gson().fromJson(Gson().toJson(items), object : TypeToken<ArrayList<String>>() {}.type)
    }

    /**
     * Shows only the checked diagnostic items, as ticked but unclickable boxes, and mirrors their
     * keys into corruptionFlags.
     */
    fun populateDiagnostics() {
        val grid = findViewById<GridLayout>(R.id.grid)
        grid.removeAllViews()
        val checked = (commandData.diagnostics ?: ArrayList()).filter { it.checked }
        // Runs only when a diagnostic exists (bindData makes one); a checked item with no key is
        // stored as an empty string, so flag count always equals checked count.
        commandData.diagnostic?.corruptionFlags = ArrayList(checked.map { it.key ?: "" })
        for (item in checked) {
            val box = CheckBox(this)
            box.text = item.label
            box.isChecked = true
            box.isClickable = false
            val params = GridLayout.LayoutParams()
            // Width 0 with a column weight of 1 lets the grid share each row evenly among its
            // columns instead of sizing boxes by their text.
            params.width = 0
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            box.layoutParams = params
            grid.addView(box)
        }
        // The grid is hidden when nothing is checked. The second label shows only at step 300
        // while the diagnostic section is visible.
        grid.visibility = if (checked.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.grid2).visibility =
            if (commandData.cmdStep == 300 && diagnosticLinearLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun onManageDiagnosticClicked(view: View) {
        ClickGuard.guard(view)
        val dialog = DiagnosticDialog()
        // When diagnostics exist the dialog gets that very list, so changes made in it are seen
        // here; a fresh empty list is not stored back into commandData.
        dialog.diagnostics = commandData.diagnostics ?: ArrayList()
        // ActionClickListener code 2 receives the dialog's answer for this activity.
        dialog.buttonListener = ActionClickListener(dialog, 2, this)
        dialog.showMessage(this, "ข้อทุจริต", getString(R.string.ok))
    }

    /**
     * Rebuilds the car rows. Each car's carIndex is reset to its position, so a car edited in
     * CMDCarActivity comes back able to replace the right entry.
     */
    fun populateCarList() {
        carListLinearLayout.removeAllViews()
        // A missing car list is created and stored, so onActivityResult can append to the same
        // list.
        val cars = commandData.cars ?: ArrayList<EAccCar>().also { commandData.cars = it }
        for ((index, car) in cars.withIndex()) {
            car.carIndex = index
            val row = layoutInflater.inflate(R.layout.rowitem_detail_victim, null)
            row.findViewById<TextView>(R.id.tvNo).text = "${getString(R.string.txt_carNo)} ${index + 1}"
            row.findViewById<TextView>(R.id.tvName).text = car.plateNumber ?: ""
            row.findViewById<TextView>(R.id.tvSex).text = "${car.carBrand ?: ""} ${car.carColor ?: ""}"
            row.findViewById<TextView>(R.id.tvHospital).text = "ผู้ประสบภัย ${car.victims.size} คน"
            val header = row.findViewById<View>(R.id.header)
            header.tag = car
            // Tapping the header hands the car itself (on the tag) to ClickDispatcher code 2; the
            // remove button hands it to IndexedClickListener code 1.
            header.setOnClickListener(ClickDispatcher(2, this))
            val remove = row.findViewById<View>(R.id.flRemove)
            remove.tag = car
            remove.setOnClickListener(IndexedClickListener(this, 1))
            // Cars can be removed only at step 300.
            remove.visibility = if (commandData.cmdStep == 300) View.VISIBLE else View.GONE
            carListLinearLayout.addView(row)
        }
    }

    fun onAddCarClicked(view: View) {
        ClickGuard.guard(view)
        val intent = Intent(this, CMDCarActivity::class.java)
        // No car is passed, so the car that comes back has no index here and onActivityResult
        // appends it.
        intent.putExtra("cmdStep", commandData.cmdStep)
        startActivityForResult(intent, 1)
    }

    /**
     * Counts and sums only entries whose delete flag is not true. For example, amounts of 100.0
     * and 250.5 plus a deleted 50.0 give two items and 350.50 baht; a null amount adds 0.0.
     */
    fun updateExpenseSummary() {
        val list = commandData.expenseList ?: ArrayList()
        val shown = list.filter { it.delete != true }
        // With no shown entries the count text is blank, while the amount still shows 0.00.
        findViewById<TextView>(R.id.expenseTotalTextView).text = if (shown.isNotEmpty()) "${shown.size} รายการ" else ""
        findViewById<TextView>(R.id.expenseAmountTextView).text =
            "${NumberFormatter.formatCurrency(shown.sumOf { it.amount ?: 0.0 }, 2)} ${getString(R.string.txt_baht)}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both results below read extras, so a result without data is ignored.
        if (data == null) return
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The car comes back as JSON in "carJson" and is rebuilt with Gson.
            val car = Gson().fromJson(data.getStringExtra("carJson"), EAccCar::class.java)
            val cars = commandData.cars ?: ArrayList<EAccCar>().also { commandData.cars = it }
            val index = car.carIndex
            // With three cars, a returned carIndex of 1 replaces cars[1]; a null index or an index
            // of 3 or more appends.
            if (index != null && index < cars.size) cars[index] = car else cars.add(car)
            populateCarList()
        } else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED) {
            // A request-3 result that comes back with the cancel code and an expenseList extra
            // replaces the whole expense list and re-points the row's tag at the new list.
            commandData.expenseList = Gson().fromJson(data.getStringExtra("expenseList"), object : TypeToken<ArrayList<ExpenseData>>() {}.type)
            payListLinearLayout.tag = commandData.expenseList
            updateExpenseSummary()
        }
    }

    /** Copies the form into commandData. */
    fun saveForm() {
        // Reuses or creates the same diagnostic object bindData filled, so all copied fields land
        // in commandData.
        val diagnostic = commandData.diagnostic ?: CommandData.DiagnosticData().also { commandData.diagnostic = it }
        commandData.accType = accTypeRadio.getValue()
        diagnostic.diagnosticType = diagnosticTypeRadio.getValue()
        diagnostic.liability = liabilityRadio.getValue()
        diagnostic.liableType = countryRadio.getValue()
        diagnostic.insurance = insuranceDropList.selectedValue
        diagnostic.iocClaimNo = IOCClaimNoInput.getText()
        diagnostic.iocAccNo = IOCAccNoInput.getText()
        diagnostic.liableIDCard = liableIDCardInput.text
        diagnostic.liableIDCardAddress = liableIDCardAddressInput.getText()
        diagnostic.liableAddress = liableAddressInput.getText()
        diagnostic.liableName = liableNameInput.getText()
        diagnostic.liableSurname = liableSurnameInput.getText()
        diagnostic.liableTel = liableTelInput.getText()
        diagnostic.corruptionDetail = corruptionDetailInput.getText()
        val police = commandData.casePoliceDetail ?: CommandData.CasePoliceDetailData().also { commandData.casePoliceDetail = it }
        police.policeReportNo = policeReportNoInput.getText()
        police.policeName = policeNameInput.getText()
        police.policeSurname = policeSurnameInput.getText()
        commandData.reportDescription = descriptionInput.text
    }

    /** A gallery's pictures as a draft keeps them: each one's address in imageData, with its image id. */
    private fun draftImages(gallery: ImageGalleryListView) = RvpIM04UploadImage.RequestData().apply {
        // Uses the picture's Uri text as imageData and its imageNo as the id; onCreate parses this
        // text back when reopening the draft.
        for (item in gallery.images) images.add(RvpIM04UploadImage.Images(item.getUri().toString(), item.imageNo))
    }

    /**
     * Stores the form, the four galleries and the pending deletions as this command's draft.
     */
    fun saveDraft() {
        saveForm()
        // Draft images keep local or remote addresses rather than uploaded data; callUpdateData
        // strips these four fields before sending.
        commandData.roadImageData = draftImages(roadImageView)
        commandData.imageInfoData = draftImages(imageInfoView)
        commandData.liableIDCardData = draftImages(liableIDCardImageView)
        commandData.liablePolicyTableData = draftImages(liablePolicyTableImageView)
        draft.dateTime = Date()
        draft.commandData = commandData
        draft.deleteImageIdList = deleteImageIdList
        val drafts = RvpDraft.instance().getDraftList()
        // At most one draft per command number: any older one is removed before adding. Commands
        // with a null number all match each other, so a new unnumbered draft replaces an older
        // unnumbered one.
        drafts.draftList.removeAll { it.commandData?.cmdNo == commandData.cmdNo }
        drafts.draftList.add(draft)
        // The whole list is written back, so the removal and the addition are saved together.
        RvpDraft.instance().set(drafts)
    }

    fun removeDraft() {
        val drafts = RvpDraft.instance().getDraftList()
        // Storage is written only when a draft was actually removed.
        if (drafts.draftList.removeAll { it.commandData?.cmdNo == commandData.cmdNo }) RvpDraft.instance().set(drafts)
    }

    /**
     * Each step's action has its own check before anything is sent; steps other than 100–400 do
     * nothing.
     */
    fun onConfClicked(view: View) {
        ClickGuard.guard(view)
        when (commandData.cmdStep) {
            100 -> {
                // Step 100 needs an assignee; an empty selection shows a remark on the drop list
                // and sends nothing.
                if (assignUserDropList.selectedValue.isEmpty()) return assignUserDropList.showRemark(getString(R.string.txt_pleaseEnter))
                commandData.assignUser = assignUserDropList.selectedValue
                callUpdateData(200)
            }
            200 -> callUpdateData(300)
            300 -> {
                val invalids = ArrayList<View>()
                // The validator walks the whole content view, and InvalidFieldFilter collects each
                // invalid field into the list; the screen scrolls to the first one and stops.
                FormValidator(InvalidFieldFilter(0, invalids)).validate(findViewById<ViewGroup>(android.R.id.content))
                if (invalids.isNotEmpty()) return ClickGuard.scrollTo(scrollView, invalids[0])
                for (expense in commandData.expenseList ?: ArrayList()) {
                    // An expense of type "1" that has no destination yet blocks the move to 400
                    // with a fail dialog; the first such entry ends the loop.
                    if (expense.type == "1" && expense.toPlace == null) {
                        MessageDialog(3, "เนื่องจากค่าใช้จ่ายติดสถานะอยู่ระหว่างการเดินทาง")
                            .showMessage(this, getString(R.string.popupTitle_fail), getString(R.string.ok))
                        return
                    }
                }
                callUpdateData(400)
            }
            400 -> {
                // At 400 the confirm button does not call the server directly: it opens the score
                // dialog on the current score or a new one, and ActivityClickListener code 6
                // carries the answer.
                val dialog = ScoreDialog()
                dialog.scoreData = commandData.score ?: CommandData.ScoreData()
                dialog.buttonListener = ActivityClickListener(dialog, 6, this)
                dialog.showMessage(this, "ให้คะแนน", getString(R.string.ok))
            }
        }
    }

    /** Reject at 200 (back to 100 or cancel) and send back at 400 take a reason. */
    fun onClickCancel(view: View) {
        ClickGuard.guard(view)
        val dialog = DeleteReasonDialog()
        // The dialog title asks for a review reason at 400 and a rejection reason otherwise;
        // ActionClickListener code 1 carries the typed reason.
        dialog.title = if (commandData.cmdStep == 400) "กรุณาให้เหตุผลในการตรวจสอบ/เพิ่มข้อมูล" else "กรุณาให้เหตุผลในการปฏิเสธ"
        dialog.buttonListener = ActionClickListener(dialog, 1, this)
        dialog.showLabeledDialog(this)
    }

    /** CMD12: approve at 900 with the score, or send back to 300 with the reason. */
    fun approveCommand(message: String?, approve: Boolean) {
        showLoadingPanel()
        val service = RvpCMD12Approve()
        service.request.data.cmdNo = commandData.cmdNo
        service.request.data.approve = approve
        service.request.data.msgDetail = message
        // The sender is written as name then surname in brackets, e.g. "A (B)", from the session.
        service.request.data.msgByDesc = String.format("%s (%s)", UserSession.get().name, UserSession.get().surName)
        // Score fields are sent only when commandData has a score; otherwise they stay at whatever
        // the request starts with.
        commandData.score?.let {
            service.request.data.scoreReport = it.scoreReport
            service.request.data.scorePhoto = it.scorePhoto
            service.request.data.scoreMap = it.scoreMap
            service.request.data.scoreNote = it.scoreNote
            service.request.data.scoreDiagnostic = it.scoreDiagnostic
        }
        service.call(ApproveCallback(this))
    }

    /** CMD03 with the step, then at 400 CMD08 and the photo changes (IM06, IM04). */
    fun callUpdateData(cmdStep: Int) {
        // The form is copied back only when leaving 300, the one step whose inputs can be edited.
        if (commandData.cmdStep == 300) saveForm()
        val previousStep = commandData.cmdStep
        var updated = false
        // The new step is set before the request so the sent copy carries it; previousStep lets
        // the catch undo this.
        commandData.cmdStep = cmdStep
        showLoadingPanel()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                suspendCoroutine<String> { c ->
                    val service = RvpCMD03UpdateCommand()
                    // A JSON round trip makes a separate copy, so nulling the four image fields
                    // below leaves the draft image lists in commandData untouched.
                    service.request.data = Gson().fromJson(Gson().toJson(commandData), CommandData::class.java)
                    service.request.data?.roadImageData = null
                    service.request.data?.imageInfoData = null
                    service.request.data?.liableIDCardData = null
                    service.request.data?.liablePolicyTableData = null
                    service.call(CommandUpdateCallback(this@CMDInvestigateActivity, c))
                }
                // Marks that the server accepted the step change; after this point a later failure
                // no longer restores the old step.
                updated = true
                if (cmdStep == 400) {
                    suspendCoroutine<String> { c ->
                        val service = RvpCMD08AddExpense()
                        service.request.data.cmdNo = commandData.cmdNo
                        // The full expense list is sent, including entries flagged as deleted.
                        service.request.data.expenses = commandData.expenseList ?: ArrayList()
                        service.call(AddExpenseCallback(this@CMDInvestigateActivity, c))
                    }
                    for (imageId in deleteImageIdList) {
                        suspendCoroutine<Unit> { c ->
                            val service = RvpIM06DeMedia()
                            service.request.data.imageId = imageId
                            service.call(object : RvpIM06DeMedia.Callback() {
                                // Both outcomes resume with success, so a failed delete neither
                                // stops the chain nor reaches the catch.
                                override fun onResponse(response: RvpIM06DeMedia.Response, result: RvpAPIResult) = c.resumeWith(Result.success(Unit))
                                override fun onFailure(t: Throwable, result: RvpAPIResult) = c.resumeWith(Result.success(Unit))
                            })
                        }
                    }
                    // Cleared after every id has been tried, failed ones included, so they are not
                    // sent again.
                    deleteImageIdList.clear()
                    uploadImages()
                }
                removeLoadingPanel()
                // The draft is removed only after every call has resumed, so a failure keeps it
                // for another try.
                removeDraft()
                DraftSavedDialog.showDraftSavedDialog(this@CMDInvestigateActivity, commandData.cmdNo)
            } catch (e: Exception) {
                // For example, 300 to 400: if CMD03 fails the step goes back to 300, but if CMD08
                // or an upload fails afterwards it stays at 400, as the server already holds.
                if (!updated) commandData.cmdStep = previousStep
                removeLoadingPanel()
                MessageDialog(3, e.message ?: getString(R.string.txtError))
                    .showMessage(this@CMDInvestigateActivity, getString(R.string.warning), getString(R.string.ok))
            }
        }
    }

    /**
     * Uploads, per gallery in the fixed order, only pictures without an imageURL, all in one IM04
     * request per gallery; a gallery with no new pictures sends nothing.
     */
    private suspend fun uploadImages() {
        val galleries = mapOf(
            RvpIM04UploadImage.subSystemName_CMD_RoadInfo to roadImageView,
            RvpIM04UploadImage.subSystemName_CMD_ImageInfo to imageInfoView,
            RvpIM04UploadImage.subSystemName_CMD_LiableIDCard to liableIDCardImageView,
            RvpIM04UploadImage.subSystemName_CMD_LiablePolicyTable to liablePolicyTableImageView
        )
        for ((subSystem, gallery) in galleries) {
            val newImages = gallery.images.filter { it.imageURL.isNullOrEmpty() }
            if (newImages.isEmpty()) continue
            suspendCoroutine<String> { c ->
                val service = RvpIM04UploadImage()
                service.request.data.systemName = RvpIM04UploadImage.systemName_CMD
                service.request.data.subSystemName = subSystem
                service.request.data.refNo = commandData.cmdNo
                for (image in newImages) {
                    val item = RvpIM04UploadImage.Images()
                    // Each new picture is read from its Uri and encoded by
                    // ImageUtils.encodeRotatedImage into the request's imageData.
                    item.imageData = ImageUtils.encodeRotatedImage(this, image.getUri())
                    service.request.data.images.add(item)
                }
                // The next gallery starts only after this callback resumes; an exception here ends
                // the loop and reaches callUpdateData's catch.
                service.call(UploadImageContinuationCallback(this@CMDInvestigateActivity, c))
            }
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        // Only an approving user at step 300 is asked about saving a draft; everyone else leaves
        // at once.
        if (commandData.cmdStep != 300 || !UserSession.get().canApprove()) return super.onBackPressed()
        val dialog = MessageDialog(3, "ท่านต้องการบันทึกแบบร่างก่อนออกหรือไม่")
        dialog.title = getString(R.string.warning)
        dialog.buttonListener = InvestigateClickListener(1, this, dialog)
        // InvestigateClickListener code 1 gets the two-button answer for this dialog and activity.
        dialog.showAltLabelsDialog(this)
    }
}
