/*
 * Runs a negotiation appointment command from a local "prepare" step, where a reference number is
 * checked, through creation, assignment, the branch's negotiation report and approval. The single
 * NegotiateData in commandData is the shared state. onCreate either loads it from the server
 * through fetchAsync or starts it locally. refreshLayout redraws the whole form from
 * commandData.cmdStep and the user's role flags, and saveFormToData copies the inputs back before
 * every save and on pause. Confirm leads to NEG01 create, NEG02 update or a vote dialog for
 * approval, and processMedia deletes queued media ids before uploadNextImage sends queued image
 * requests one at a time. Many results arrive through separate listener and callback classes that
 * call back into the public methods and fields here.
 */
package app.cyrolor.com.Activity.Command

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity
import app.cyrolor.com.Activity.Command.Negotiate.NEGDetailActivity
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TimePickerView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EClaimBranch
import app.cyrolor.com.data.EClaimPoliceStation
import app.cyrolor.com.data.EClaimPoliceTitleName
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.data.NegotiateData
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.RvpCMD05DetectIndicator
import app.cyrolor.com.services.RvpCMD08AddExpense
import app.cyrolor.com.services.RvpCMD09GetExpense
import app.cyrolor.com.services.RvpEA02GetAccident
import app.cyrolor.com.services.RvpIM04UploadImage
import app.cyrolor.com.services.RvpIM05ListMedia
import app.cyrolor.com.services.RvpIM06DeMedia
import app.cyrolor.com.services.RvpNEG01CreateNegotiate
import app.cyrolor.com.services.RvpNEG02UpdateNegotiate
import app.cyrolor.com.services.RvpNEG03GetNegotiate
import app.cyrolor.com.services.RvpNEG04Approve
import app.cyrolor.com.services.RvpNEG06Verify
import app.cyrolor.com.services.RvpPF03GetUserInBranch
import app.cyrolor.com.services.base.RvpAPIResult
import app.baseui.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.command.callbacks.ActionClickListener
import app.command.callbacks.ActionClickListener3
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.AppointmentAddExpenseCallback
import app.command.callbacks.AppointmentToggleListener
import app.command.callbacks.AppointmentGetExpenseCallback
import app.command.callbacks.AppointmentMediaCallback
import app.command.callbacks.AppointmentMediaDeleteCallback
import app.command.callbacks.AppointmentMediaListCallback
import app.command.callbacks.ItemsListener
import app.command.callbacks.DetectIndicatorCallback
import app.command.callbacks.ClickDispatcher
import app.command.callbacks.ActionClickListener4
import app.command.callbacks.IndicatorFragment
import app.command.callbacks.ItemTypeDropListSource
import app.command.callbacks.ActivityCheckedListener
import app.command.callbacks.NegotiateCheckListener
import app.command.callbacks.NegotiateCheckedListener
import app.command.callbacks.NegotiateClickListener
import app.command.callbacks.NegotiateCreateCallback
import app.command.callbacks.NegotiateResponseCallback
import app.command.callbacks.NegotiateSelectListener
import app.command.callbacks.NegotiateUpdateCallback
import app.command.callbacks.CarTypeCheckListener
import app.command.callbacks.SecondaryFieldFilter
import app.command.callbacks.AppointmentDialogClickListener
import app.command.callbacks.UserInBranchCallback
import app.command.callbacks.VerifyCallback
import dates.DateFormatter
import app.command.callbacks.AppUtils
import app.command.callbacks.CallGetDataLambda
import app.dialog.ActivityDialogHost
import app.dialog.DeleteReasonDialog
import app.dialog.DiagnosticDialog
import app.dialog.MessageDialog
import app.dialog.VoteDialog
import util.FileUtils
import numbers.NumberFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import app.media.ImageUtils
import org.json.JSONArray
import org.json.JSONObject
import session.UserSession
import network.NetworkUtils
import guard.ClickGuard
import viewutil.FormValidator

/**
 * Implementing ItemsListener lets the indicator list reach onItems, which stores it in
 * commandData.indicators; refreshLayout passes that list to IndicatorFragment.
 */
class CMDAppointmentActivity : BaseActivity(), ItemsListener {

    lateinit var scrollView: ScrollView
    lateinit var datePicker: DatePickerView
    lateinit var timePicker: TimePickerView
    lateinit var subTypeDropList: InputDropListView
    lateinit var refNoInput: InputTextView
    lateinit var branchDropList: InputDropListView
    lateinit var assignUserDropList: InputDropListView
    lateinit var policeReportNoInput: InputTextView
    lateinit var policeTitleNameDropList: InputDropListView
    lateinit var policeNameInput: InputTextView
    lateinit var policeSurnameInput: InputTextView
    lateinit var policeStationDropList: InputDropListView
    lateinit var policeStationDescDropList: InputDropListView
    lateinit var appointmentListLinearLayout: LinearLayout
    lateinit var requestByDropList: InputDropListView
    lateinit var dateNewPicker: DatePickerView
    lateinit var timeNewPicker: TimePickerView
    lateinit var meetRadio: InputRadioGroupView
    lateinit var isNextMeetRadio: InputRadioGroupView
    lateinit var expenseLinearLayout: LinearLayout
    lateinit var descriptionInputText: InputHeaderEditTextView

    /**
     * Set only when the intent carries a cmdNo. It separates an existing command from one being
     * created: refreshLayout's last override block, the step choice in updateNegotiate and
     * onBackPressed all branch on it.
     */
    @JvmField var hasCmdNo = false
    var requestCode = 1

    /**
     * The one mutable copy of the command. Adapters write into it when an item is selected, and
     * saveFormToData fills it from the inputs. updateNegotiate usually sends a Gson deep copy of
     * it rather than the object itself.
     */
    @JvmField var commandData: NegotiateData = NegotiateData()

    /**
     * A FIFO queue of upload requests. processMedia clears and refills it, and uploadNextImage
     * always sends element 0. It removes that element only after a successful response, so a
     * failure leaves the remaining requests queued.
     */
    val imageRequests = ArrayList<RvpIM04UploadImage.RequestData>()
    /**
     * addAppointmentRow appends three entries, one per image gallery, for each type-1 row whose
     * data has refNo2. Each entry pairs the gallery with its label TextView, its tag and that
     * refNo2.
     */
    @JvmField val type1Entries = ArrayList<NegotiateData.Type1>()
    /**
     * Media ids waiting to be deleted. While the list is non-empty, processMedia deletes only
     * imageIds[0] per call and builds no upload requests.
     */
    @JvmField val imageIds = ArrayList<String>()

    /**
     * refreshLayout sets this to false when a supervisor or approver views an assigned-step
     * command with no assignTo. In the assigned-step branch with assignTo set, a false value hides
     * the description and both buttons.
     */
    var allowEdit = true

    /**
     * These four role flags are read once when the activity is constructed and read again at the
     * start of every refreshLayout, so a session change takes effect on the next refresh.
     */
    @JvmField var isBranchUser = UserSession.instance().isBranchStaff
    @JvmField var isSupervisor = UserSession.instance().isSupervisor()
    @JvmField var isCentral = UserSession.instance().isCentral()
    @JvmField var isApprover = UserSession.instance().isApprover()

    /**
     * Two fixed choices whose values "1" and "2" match isEClaimSubType and isAccidentSubType.
     * Selecting one stores the value in cmdSubType and reveals refNoInput so the reference number
     * can be typed.
     */
    val subTypeAdapter = object : InputDropListView.DataAdapter {
        var a: Array<String> = arrayOf("ข้อมูลจาก E-Claim", "ข้อมูลจาก E-Accident")
        var b: Array<String> = arrayOf("1", "2")

        override fun canSelect(position: Int): Boolean {
            commandData.cmdSubType = b[position]
            refNoInput.visibility = View.VISIBLE
            return true
        }

        override fun refresh() {}

        override fun getValues2(): Array<String> = b

        override fun getLabels2(): Array<String> = a
    }

    /**
     * Branch picker used in the new and assigned steps. Labels and values are kept as two arrays
     * with matching indices, so canSelect's position indexes both.
     */
    val branchAdapter = object : InputDropListView.DataAdapter {
        var a = arrayOf<String>()
        var b = arrayOf<String>()

        override fun canSelect(position: Int): Boolean {
            // Changing the branch clears assignTo and assignUserId because the previous assignee
            // belongs to the old branch; detectIndicatorBranch then loads the new branch's users.
            commandData.branchId = b[position]
            commandData.assignTo = null
            commandData.assignUserId = null

            detectIndicatorBranch(commandData.branchId)

            // Set again after branchId changes because policeStationDescAdapter.refresh derives
            // its province, and so its stations, from commandData.branchId.
            policeStationDescDropList.setAdapter(policeStationDescAdapter)

            // central users get the case's police station description preselected
            if (isCentral) {
                commandData.casePoliceDetail?.policeStationDesc?.let { desc ->
                    if (!desc.isBlank()) {
                        policeStationDescDropList.selectLabel(desc)
                    }
                }
            }

            return true
        }

        // E-Accident cases list branches from RvpBranch by name. E-Claim cases and any other
        // subtype use EClaimBranch. A null name or id becomes "" so both arrays keep the same
        // length.
        override fun refresh() {
            if (isEClaimSubType()) {
                val branchs = EClaimBranch.instance().getBranchData()
                a = branchs.map { it.branchName ?: "" }.toTypedArray()
                b = branchs.map { it.branchId ?: "" }.toTypedArray()
            } else if (isAccidentSubType()) {
                val branchs = RvpBranch.instance()?.getBranchs() ?: arrayOf()
                a = branchs.map { it.name ?: "" }.toTypedArray()
                b = branchs.map { it.branchId ?: "" }.toTypedArray()
            } else {
                val branchs = EClaimBranch.instance().getBranchData()
                a = branchs.map { it.branchName ?: "" }.toTypedArray()
                b = branchs.map { it.branchId ?: "" }.toTypedArray()
            }
        }

        override fun getValues2(): Array<String> = b

        override fun getLabels2(): Array<String> = a
    }

    /**
     * Labels come from TITLEDESC and values from TITLENAME. Selection writes through a safe call,
     * so nothing is stored while casePoliceDetail is null.
     */
    val policeTitleAdapter = object : InputDropListView.DataAdapter {
        var a = arrayOf<String>()
        var b = arrayOf<String>()

        override fun canSelect(position: Int): Boolean {
            commandData.casePoliceDetail?.policeTitleName = b[position]
            return true
        }

        override fun refresh() {
            val titles = EClaimPoliceTitleName.instance().getPoliceTitleNameListNew()
            a = Array(titles.size) { titles[it].TITLEDESC ?: "" }
            b = Array(titles.size) { titles[it].TITLENAME ?: "" }
        }

        override fun getValues2(): Array<String> = b
        override fun getLabels2(): Array<String> = a
    }

    /**
     * Labels and values are both station names, so canSelect stores a name in placeDesc and
     * refreshLayout re-selects it with selectLabel rather than selectValue.
     */
    val policeStationDescAdapter = object : InputDropListView.DataAdapter {

        var a = arrayOf<String>()
        var b = arrayOf<String>()

        override fun canSelect(position: Int): Boolean {

            commandData.placeDesc = a[position]

            return true
        }

        override fun refresh() {

            // Without a chosen branch, the session's branch decides the province. For example, no
            // branchId and a session branch whose province short name maps to three stations gives
            // three entries.
            val branchId = commandData.branchId ?: UserSession.instance().branchId()

            val provinceId = EClaimBranch.instance().getCHANGWATSHORTNAME(branchId ?: "")

            val stations = EClaimPoliceStation
                .instance()
                .getPoliceStationByProvinceId(provinceId ?: "")

            a = stations.map { it.POLICESTATIONNAME }.toTypedArray()

            b = stations.map { it.POLICESTATIONNAME }.toTypedArray()
        }

        override fun getValues2(): Array<String> = b

        override fun getLabels2(): Array<String> = a
    }

    /**
     * Built from the same province lookup as the description list, but the values are station ids.
     * Selection stores the id in casePoliceDetail.policeStation, and refreshLayout restores it
     * with selectValue.
     */
    val policeStationAdapter = object : InputDropListView.DataAdapter {

        var a = arrayOf<String>()
        var b = arrayOf<String>()

        override fun canSelect(position: Int): Boolean {

            commandData.casePoliceDetail?.policeStation = b[position]

            return true
        }

        override fun refresh() {

            val branchId = commandData.branchId ?: UserSession.instance().branchId()

            val provinceId = EClaimBranch.instance().getCHANGWATSHORTNAME(branchId ?: "")

            val stations = EClaimPoliceStation
                .instance()
                .getPoliceStationByProvinceId(provinceId ?: "")

            a = stations.map { it.POLICESTATIONNAME }.toTypedArray()

            b = stations.map { it.POLICESTATIONID }.toTypedArray()
        }

        override fun getValues2(): Array<String> = b

        override fun getLabels2(): Array<String> = a
    }

    /**
     * Binds every view, configures the request-by list and the radio listeners, then takes one of
     * three paths: a cmdNo extra loads an existing command; cmdSubType and refNo extras start at
     * step "100" and load that case; otherwise the screen stays at "prepare".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_appointment)

        scrollView = findViewById(R.id.scrollView)

        datePicker = findViewById(R.id.datePicker)

        timePicker = findViewById(R.id.timePicker)

        subTypeDropList = findViewById(R.id.subTypeDropList)

        refNoInput = findViewById(R.id.refNoInput)

        branchDropList = findViewById(R.id.branchDropList)

        assignUserDropList = findViewById(R.id.assignUserDropList)

        descriptionInputText = findViewById(R.id.descriptionInputText)

        policeTitleNameDropList = findViewById(R.id.policeTitleNameDropList)

        policeNameInput = findViewById(R.id.policeNameInput)

        policeSurnameInput = findViewById(R.id.policeSurnameInput)

        policeStationDropList = findViewById(R.id.policeStationDropList)

        policeStationDescDropList = findViewById(R.id.policeStationDescDropList)

        appointmentListLinearLayout = findViewById(R.id.appointmentListLinearLayout)

        policeReportNoInput = findViewById(R.id.policeReportNoInput)

        requestByDropList = findViewById(R.id.requestByDropList)
        dateNewPicker = findViewById(R.id.dateNewPicker)
        timeNewPicker = findViewById(R.id.timeNewPicker)
        meetRadio = findViewById(R.id.meetRadio)
        isNextMeetRadio = findViewById(R.id.isNextMeetRadio)
        expenseLinearLayout = findViewById(R.id.expenseLinearLayout)

        descriptionInputText.setEnableScroll(true)

        // Non-central users get the fixed branch value preselected; central users must choose the
        // requester themselves.
        requestByDropList.showFilter = false
        requestByDropList.setAdapter(ItemTypeDropListSource())

        if (!isCentral) {
            requestByDropList.selectValue("สาขา")
        }

        // Meeting radios use ActivityCheckedListener with code 0, and next-meeting radios use
        // AppointmentToggleListener with code 0; the codes tell those shared listener classes
        // which handler to run.
        for (button in meetRadio.radioButton) {
            button.setOnCheckedChangeListener(ActivityCheckedListener(this, 0))
        }

        for (button in isNextMeetRadio.radioButton) {
            button.setOnCheckedChangeListener(AppointmentToggleListener(this, 0))
        }

        val cmdNo = intent.getStringExtra("cmdNo")

        if (cmdNo != null) {

            hasCmdNo = true
            commandData.cmdNo = cmdNo

            // The scroll view is not made visible on this path; fetchNegotiate hides it, and
            // refreshLayout reveals it again after a delay.
            fetchAsync()
        } else {

            // The prepare step is held only on the device; the steps the server uses are numeric
            // codes such as "100" and "200".
            commandData.cmdStep = "prepare"

            scrollView.visibility = View.VISIBLE

            val cmdSubType = intent.getStringExtra("cmdSubType")

            val refNo = intent.getStringExtra("refNo")

            // Both extras are required. The case is then fetched with loadEClaim or loadAccident,
            // which on success call detectIndicator. A subtype other than "1" or "2" leaves the
            // screen at "100" with nothing loaded.
            if (cmdSubType != null && refNo != null) {

                commandData.cmdStep = "100"
                commandData.cmdSubType = cmdSubType
                commandData.refNo = refNo

                if (isEClaimSubType()) {
                    loadEClaim()
                } else if (isAccidentSubType()) {
                    loadAccident()
                }
            } else if (isSupervisor) {
                // The prepare step shows the assignee list and requires it of a supervisor, so it is
                // filled now with the staff of the supervisor's own branch.
                detectIndicatorBranch(UserSession.instance().branchId())
            }
        }
    }

    override fun onItems(list: ArrayList<*>) {
        // The list is written out as JSON with Gson and parsed back as a list of strings.
        commandData.indicators =
            Gson().fromJson(Gson().toJson(list), object : TypeToken<ArrayList<String>>() {}.type)
    }

    /**
     * The load runs on the main dispatcher through CallGetDataLambda; each fetch suspends until
     * its callback resumes it, so the layout is refreshed only after all callbacks return.
     */
    private fun fetchAsync() {
        // showLoading is shown before the launch. Hiding it is left to the code that finishes the
        // load or reports a failure.
        val scope = CoroutineScope(Dispatchers.Main)
        showLoading()
        scope.launch {
            CallGetDataLambda(this@CMDAppointmentActivity)()
        }
    }

    /**
     * The timeNo extra selects which round of the negotiation is loaded and defaults to 1. The
     * coroutine resumes only when NegotiateResponseCallback resumes the continuation.
     */
    suspend fun fetchNegotiate() = suspendCoroutine<Unit> { continuation ->
        scrollView.visibility = View.GONE
        val service = RvpNEG03GetNegotiate()
        service.request.data.cmdNo = commandData.cmdNo
        service.request.data.timeNo = intent.getIntExtra("timeNo", 1)
        service.call(NegotiateResponseCallback(this, continuation))
    }

    /**
     * Reads commandData.cmdNo and timeNo at call time, so both must already be filled, as they are
     * after the negotiate record has been loaded.
     */
    suspend fun fetchExpenses() = suspendCoroutine<Unit> { continuation ->
        val service = RvpCMD09GetExpense()
        service.request.data.cmdNo = commandData.cmdNo
        service.request.data.timeNo = commandData.timeNo
        service.call(AppointmentGetExpenseCallback(this, continuation))
    }

    /**
     * Lists the images stored under the negotiate system name for this cmdNo and returns them
     * through the continuation once AppointmentMediaCallback resumes it.
     */
    suspend fun fetchMedia() = suspendCoroutine<ArrayList<RvpIM05ListMedia.Images>> { continuation ->
        val service = RvpIM05ListMedia()
        service.request.data.systemName = RvpIM04UploadImage.systemName_CMD_Negotiate
        service.request.data.refNo = commandData.cmdNo
        service.call(AppointmentMediaCallback(this, continuation))
    }

    /**
     * Same listing as fetchMedia but scoped to the expense system and negotiate-expense
     * sub-system, so only images attached to expenses of this command are returned.
     */
    suspend fun fetchExpenseMedia() = suspendCoroutine<ArrayList<RvpIM05ListMedia.Images>> { continuation ->
        val service = RvpIM05ListMedia()
        service.request.data.systemName = RvpIM04UploadImage.systemName_EXPENSE
        service.request.data.subSystemName = RvpIM04UploadImage.subSystemName_NEG_EXPENSE
        service.request.data.refNo = commandData.cmdNo
        service.call(AppointmentMediaListCallback(this, continuation))
    }

    /**
     * Sends the reference number from refNoInput, not commandData.refNo, together with the stored
     * subtype. DetectIndicatorCallback receives the result.
     */
    fun detectIndicator() {
        showLoading()
        val service = RvpCMD05DetectIndicator()
        service.request.data.cmdSubType = commandData.cmdSubType
        service.request.data.refNo = refNoInput.text
        service.call(DetectIndicatorCallback(this))
    }

    // Deletes pending media first; once none are left, queues the new images and uploads them
    fun processMedia() {
        // Deletion comes first. Uploads are built only once imageIds is empty, so each call either
        // deletes one id or starts the whole upload queue.
        if (imageIds.size == 0) {
            imageRequests.clear()
            // Row i is read together with commandData.negotiateData[i], so rows must be added to
            // appointmentListLinearLayout in the same order as that list. Views that are not
            // LinearLayouts are skipped.
            for (i in 0 until appointmentListLinearLayout.childCount) {
                val row = appointmentListLinearLayout.getChildAt(i)
                if (row is LinearLayout) {
                    for (j in 0 until row.childCount) {
                        val request = RvpIM04UploadImage.RequestData()
                        val negotiate = commandData.negotiateData[i]
                        val child = row.getChildAt(j)
                        // Only gallery views in rows whose data has a victimName are uploaded. The
                        // gallery's tag, such as "medCert" set in addAppointmentRow, becomes
                        // subSystemName. refNo2 joins name and surname with a dot: victim "A" "B"
                        // gives "A.B".
                        if (child is ImageGalleryListView && negotiate.victimName != null) {
                            request.systemName = RvpIM04UploadImage.systemName_CMD_Negotiate
                            request.subSystemName = child.tag.toString()
                            request.refNo = commandData.cmdNo
                            request.refNo2 =
                                "${negotiate.victimName ?: "".trim()}.${negotiate.victimSurname ?: "".trim()}"
                            for (image in child.imageItems) {
                                if (image != null && image.imageURL != null) {
                                    // Only images with a non-empty imageURL are encoded; each is
                                    // read from its Uri and encoded rotated before it is queued.
                                    if (image.imageURL.isNotEmpty()) {
                                        request.images.add(
                                            RvpIM04UploadImage.Images(ImageUtils.encodeRotatedImage(this, image.getUri()))
                                        )
                                    }
                                }
                            }
                            // A gallery with no usable images adds no request, so the queue holds
                            // only requests that carry at least one image.
                            if (request.images.isNotEmpty()) {
                                imageRequests.add(request)
                            }
                        }
                    }
                }
            }

            // expenseList must be non-null at this point, because the !! throws otherwise. Each
            // expense with a non-blank id and at least one image gets one request whose refNo2 is
            // that expense id.
            for (expense in commandData.expenseList!!) {
                val expenseId = expense.expenseId
                if (!(expenseId == null || expenseId.isBlank()) && expense.imageItems != null) {
                    if (expense.imageItems!!.size > 0) {
                        val request = RvpIM04UploadImage.RequestData()
                        request.systemName = RvpIM04UploadImage.systemName_EXPENSE
                        request.subSystemName = RvpIM04UploadImage.subSystemName_NEG_EXPENSE
                        request.refNo = commandData.cmdNo
                        request.refNo2 = expense.expenseId
                        for (i in 0 until expense.imageItems!!.size) {
                            val image = expense.imageItems!![i]
                            if (image.imageURL != null && image.imageURL.isNotEmpty()) {
                                request.images.add(
                                    RvpIM04UploadImage.Images(ImageUtils.encodeRotatedImage(this, image.getUri()))
                                )
                            }
                        }
                        if (request.images.isNotEmpty()) {
                            imageRequests.add(request)
                        }
                    }
                }
            }
            // Starts the chain only after both loops, so every gallery and expense request is
            // queued before the first upload is sent.
            uploadNextImage()
        } else {
            // Deletes only the first pending id. AppointmentMediaDeleteCallback receives the
            // result.
            val service = RvpIM06DeMedia()
            service.request.data.imageId = imageIds[0]
            service.call(AppointmentMediaDeleteCallback(this))
        }
    }

    fun refreshLayout() {
        // Role flags are re-read on every refresh before any visibility is decided from them.
        isBranchUser = UserSession.instance().isBranchStaff
        isSupervisor = UserSession.instance().isSupervisor()
        isCentral = UserSession.instance().isCentral()
        isApprover = UserSession.instance().isApprover()

        val frameTitle = findViewById<TitleView>(R.id.frameTitle)
        frameTitle.setTitle(getString(R.string.appointmentCMDText))
        frameTitle.setBarColor(ContextCompat.getColor(this, R.color.colorYellowGold))

        renderMessages()

        val stepCreateLinearLayout = findViewById<View>(R.id.stepCreateLinearLayout)
        // Visibility is decided in layers. Step-based defaults come first, then role blocks, then
        // step and role text, and the hasCmdNo block last, so a later assignment overrides an
        // earlier one for the same view.
        stepCreateLinearLayout.visibility = if (isPrepareStep()) View.VISIBLE else View.GONE

        val dateLinearLayout = findViewById<View>(R.id.dateLinearLayout)
        dateLinearLayout.visibility = if (isPrepareStep()) View.GONE else View.VISIBLE

        val dateSpaceView = findViewById<View>(R.id.dateSpaceView)

        dateSpaceView.visibility = if (isPrepareStep()) View.GONE else View.VISIBLE

        val initialLinearLayout = findViewById<View>(R.id.initialLinearLayout)

        initialLinearLayout.visibility = if (isPrepareStep()) View.GONE else View.VISIBLE

        // Only central users pick a branch, and only while the command is new.
        branchDropList.visibility = if (isCentral && isNewStep()) View.VISIBLE else View.GONE

        assignUserDropList.visibility =
            if (!isBranchUser && isNewStep() || isAssignedStep()) View.VISIBLE else View.GONE

        assignUserDropList.visibility =
            if (isPrepareStep() || isNewStep() || isAssignedStep()) View.VISIBLE else View.GONE

        // Branch staff lose the assignee list here. Later blocks, such as the supervisor branch or
        // the hasCmdNo block, can set it back to visible.
        if (isBranchUser) {
            assignUserDropList.visibility = View.GONE
        }

        val fragment_container = findViewById<View>(R.id.fragment_container)
        fragment_container.visibility = if (isPrepareStep()) View.GONE else View.VISIBLE

        val workingLinearLayout = findViewById<View>(R.id.workingLinearLayout)

        workingLinearLayout.visibility =
            if (isDraftStep() || isNegotiateStep() || isCompletedStep() || isFollowUpStep())
                View.VISIBLE
            else View.GONE

        // The place description stays editable only until the command has been assigned; from the
        // negotiate step on it is shown read-only.
        policeStationDescDropList.setEditable(isPrepareStep() || isNewStep() || isAssignedStep())

        // A null message list counts as 0, so the history header reads zero messages instead of
        // failing.
        val sum = if (commandData.message == null) 0 else commandData.message.size

        val sumMsgTextView = findViewById<TextView>(R.id.sumMsgTextView)
        sumMsgTextView.text = String.format("ประวัติข้อความ %s ข้อความ", sum)

        descriptionInputText.visibility =
            if (!isPrepareStep() && !isAssignedStep()) View.VISIBLE else View.GONE

        val msgLinearLayout = findViewById<View>(R.id.msgLinearLayout)

        msgLinearLayout.visibility =
            if (!isAssignedStep() && (!hasCmdNo || !isNewStep() || !isBranchUser) || commandData.message.size == 0)
                View.GONE
            else View.VISIBLE

        val historyLinearLayout = findViewById<View>(R.id.historyLinearLayout)

        historyLinearLayout.visibility = if (isPrepareStep() || isNewStep() || isAssignedStep()) View.GONE else View.VISIBLE

        expenseLinearLayout.visibility = if (isPrepareStep() || isNewStep() || isAssignedStep()) View.GONE else View.VISIBLE

        val negDetailLinearLayout = findViewById<View>(R.id.negDetailLinearLayout)

        // The negotiation detail link appears only in the new or assigned step, and only once the
        // command has a cmdNo.
        negDetailLinearLayout.visibility =
            if (!isNewStep() && !isAssignedStep() || commandData.cmdNo == null) View.GONE
            else View.VISIBLE

        descriptionInputText.setCaption("ข้อความสั่งการ")

        if (isBranchUser) {
            descriptionInputText.setCaption("ข้อความรายละเอียด")
        }

        // In the report steps (draft, negotiate, completed, follow-up) the caption switches to the
        // report label, police titles are bound, and the meeting date and time are locked.
        if (isDraftStep() || isNegotiateStep() || isCompletedStep() || isFollowUpStep()) {
            descriptionInputText.setCaption("รายงานการนัดหมาย")
            policeTitleNameDropList.setAdapter(policeTitleAdapter)
            datePicker.isEnabled = false
            timePicker.isEnabled = false
        }

        val refNoView = findViewById<InputTextView>(R.id.refNoView)

        val addItemLinearLayout = findViewById<View>(R.id.addItemLinearLayout)

        addItemLinearLayout.visibility =
            if (isNegotiateStep() && isBranchUser) View.VISIBLE else View.GONE

        val approveLinearLayout = findViewById<View>(R.id.approveLinearLayout)

        // The approval section needs all three conditions: completed step, a supervisor or
        // approver, and a proposed next meeting. For example, completed with no nextMeetDate keeps
        // it hidden.
        approveLinearLayout.visibility =
            if (isCompletedStep() && (isSupervisor || isApprover) && commandData.nextMeetDate != null)
                View.VISIBLE
            else View.GONE

        val timeNoTextView = findViewById<TextView>(R.id.timeNoTextView)
        timeNoTextView.visibility =
            if (isDraftStep() || isNegotiateStep() || isCompletedStep() || isFollowUpStep())
                View.VISIBLE
            else View.GONE
        timeNoTextView.text = "ครั้งที่ ${commandData.timeNo}"

        // The requester list is shown only before the command exists on the server.
        requestByDropList.visibility =
            if (commandData.cmdNo == null) View.VISIBLE else View.GONE

        val confirmButton = findViewById<Button>(R.id.confirmButton)

        val cancelButton = findViewById<Button>(R.id.cancelButton)

        // Defaults for the two action buttons; the role and step blocks below change them.
        confirmButton.visibility = View.VISIBLE
        cancelButton.visibility = View.GONE

        val detailButton = findViewById<View>(R.id.detailButton)
        detailButton.visibility = if (isEClaimSubType() || isAccidentSubType()) View.VISIBLE else View.GONE

        // Hides the indicator container regardless of the setting made earlier in this method.
        fragment_container.visibility = View.GONE

        if (isPrepareStep()) {
            confirmButton.text = "ต่อไป"
        } else {
            // The indicator fragment is editable only in the new or assigned step, and only while
            // the command is unsaved or has no assignee. For example, step "100" with hasCmdNo
            // true and assignUserId "u1" gives false.
            val modeEdit = ((isNewStep() || isAssignedStep()) && (!hasCmdNo || commandData.assignUserId == null))

            // The fragment is replaced on every refresh, so it always receives the current
            // indicators, theme 1 and the edit mode just computed.
            val bundle = Bundle()
            bundle.putStringArrayList("indicators", commandData.indicators)
            bundle.putInt("theme", 1)
            bundle.putBoolean("modeEdit", modeEdit)
            val fragment = IndicatorFragment()
            fragment.arguments = bundle
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.fragment_container, fragment)
            ft.commit()

            refNoView.setText(commandData.refNo ?: "")
        }

        // Central users see confirm only in prepare, new and completed. Supervisors and approvers
        // lose it in negotiate and follow-up. Everyone else loses it in completed and follow-up
        // and gets cancel in assigned.
        if (isCentral) {
            assignUserDropList.setRequired(false)

            confirmButton.visibility =
                if (isPrepareStep() || isNewStep() || isCompletedStep()) View.VISIBLE
                else View.GONE
        } else if (isSupervisor || isApprover) {
            confirmButton.visibility =
                if (isNegotiateStep() || isFollowUpStep()) View.GONE
                else View.VISIBLE

            branchDropList.visibility = View.GONE
        } else {
            confirmButton.visibility =
                if (isCompletedStep() || isFollowUpStep()) View.GONE
                else View.VISIBLE

            cancelButton.visibility =
                if (isAssignedStep()) View.VISIBLE
                else View.GONE
        }

        // Branch staff request the appointment and others issue the command. Once a branch request
        // exists (hasCmdNo), branch staff get no confirm button in this step.
        if (isNewStep()) {
            if (isBranchUser) {
                confirmButton.text = "ขอนัดหมาย"

                if (hasCmdNo) confirmButton.visibility = View.GONE
            } else {
                confirmButton.text = "สั่งการ"
            }
        }

        // Supervisors choose an assignee directly. Central users and approvers get the branch list
        // preselected with the case's branch, with casePoliceDetail.branchId taking priority over
        // commandData.branchId.
        if (isNewStep() || isAssignedStep()) {
            if (isSupervisor) {
                branchDropList.visibility = View.GONE
                assignUserDropList.visibility = View.VISIBLE
            }

            if (isCentral || isApprover) {
                branchDropList.setAdapter(branchAdapter)
                val branchId = commandData.casePoliceDetail?.branchId ?: commandData.branchId
                branchDropList.selectValue(branchId)
            }
        }

        // In the assigned step central users need no assignee, others get a cancel button, and
        // branch staff confirm with the acknowledge label.
        if (isAssignedStep()) {
            if (isCentral) {
                assignUserDropList.setRequired(false)
            } else {
                cancelButton.visibility = View.VISIBLE
            }

            if (isBranchUser) {
                confirmButton.text = "รับทราบปฏิบัติ"
            }
        }

        // Only branch staff in the negotiate step fill in the police station and send the report
        // for approval.
        if (isNegotiateStep() && isBranchUser) {
            policeStationDropList.setAdapter(policeStationAdapter)
            confirmButton.text = "ส่งอนุมัติ"
        }

        // A completed report is approved or sent back by supervisors and approvers; other users
        // see neither button.
        if (isCompletedStep()) {
            if (isSupervisor || isApprover) {
                confirmButton.text = "อนุมัติ"
                cancelButton.text = "ปฏิเสธกลับไปแก้ไข"
                cancelButton.visibility = View.VISIBLE
            } else {
                confirmButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
            }
        }

        // Overrides for a command that already exists, applied last so they take precedence over
        // every setting above.
        if (hasCmdNo) {
            if (isDraftStep()) {
                confirmButton.visibility = View.GONE
            } else if (isNewStep()) {
                if (isBranchUser) {
                    descriptionInputText.visibility = View.GONE
                } else {
                    setViewClickable(refNoView, false)
                    // When a central user created the command and is also its assignee, the
                    // message box is hidden because there is no one else to write to.
                    if (commandData.createUser == commandData.assignUser && isCentral) {
                        descriptionInputText.visibility = View.GONE
                    }
                    if (commandData.message.size > 0) {
                        findViewById<View>(R.id.msgLinearLayout).visibility = View.VISIBLE
                    }
                    renderMessages()
                    branchDropList.visibility = View.GONE
                    assignUserDropList.visibility = View.GONE
                    confirmButton.text = "อนุมัติ"
                    cancelButton.visibility = View.VISIBLE
                    if (isSupervisor || isApprover) {
                        if (isApprover) {
                            branchDropList.visibility = View.VISIBLE
                            confirmButton.text = "สั่งการ"
                            confirmButton.visibility = View.VISIBLE
                            cancelButton.visibility = View.VISIBLE
                        }
                        assignUserDropList.visibility = View.VISIBLE
                        // With no assignee id yet, the confirm text is the command label, so the
                        // next confirm assigns rather than approves.
                        if (commandData.assignUserId == null) {
                            confirmButton.text = "สั่งการ"
                        }
                    } else if (!isCentral) {
                        // A non-central creator who is also the assignee, with a resolvable
                        // assignee id, gets the reject wording on the cancel button.
                        if (commandData.assignUser == commandData.createUser) {
                            val id = getAssignUserId()
                            if (id != null && id.length > 0) {
                                cancelButton.text = "ปฏิเสธ"
                            }
                        }
                    } else {
                        confirmButton.visibility = View.GONE
                        cancelButton.visibility = View.GONE
                    }
                }
            } else if (isAssignedStep()) {
                // Central users see the current assignee preselected; getAssignUserId handles
                // assignUser held as either an id string or an object.
                if (isCentral) {
                    assignUserDropList.selectValue(getAssignUserId())
                } else if (isSupervisor || isApprover) {
                    descriptionInputText.visibility = View.VISIBLE
                    confirmButton.text = "สั่งการ"
                    cancelButton.visibility = View.GONE
                    // With an assignTo set, the approver can approve or reject, unless allowEdit
                    // was cleared earlier. Without assignTo the screen becomes read-only and
                    // allowEdit is cleared for later refreshes.
                    if (commandData.assignTo != null) {
                        assignUserDropList.visibility = View.VISIBLE
                        confirmButton.text = "อนุมัติ"
                        cancelButton.visibility = View.VISIBLE
                        if (!allowEdit) {
                            descriptionInputText.visibility = View.GONE
                            confirmButton.visibility = View.GONE
                            cancelButton.visibility = View.GONE
                        }
                    } else {
                        descriptionInputText.visibility = View.GONE
                        confirmButton.visibility = View.GONE
                        cancelButton.visibility = View.GONE
                        allowEdit = false
                    }
                    // When creator and assignee are the same and an assignee id exists, approve
                    // and reject are shown again even after the read-only branch above.
                    if (commandData.assignUser == commandData.createUser && getAssignUserId() != null) {
                        assignUserDropList.visibility = View.VISIBLE
                        confirmButton.text = "อนุมัติ"
                        confirmButton.visibility = View.VISIBLE
                        cancelButton.visibility = View.VISIBLE
                    }
                } else {
                    if (commandData.assignUser == commandData.createUser) {
                        confirmButton.visibility = View.GONE
                        cancelButton.visibility = View.GONE
                    }
                }
            } else if (isCompletedStep() && isApprover) {
                confirmButton.text = "อนุมัติ"
                cancelButton.text = "ปฏิเสธกลับไปแก้ไข"
                findViewById<View>(R.id.approveLinearLayout).visibility =
                    if (commandData.nextMeetDate != null) View.VISIBLE else View.GONE
                confirmButton.visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
            }
        }

        // Reveals the scroll view half a second after the refresh, undoing fetchNegotiate's hiding
        // once the layout has been rebuilt.
        Handler(Looper.getMainLooper()).postDelayed({
            scrollView.visibility = View.VISIBLE
        }, 500L)

        if (isPrepareStep()) {
            subTypeDropList.setAdapter(subTypeAdapter)
        }

        // Rebound so the station list matches the current branch, then re-selected by label
        // because placeDesc holds a station name.
        policeStationDescDropList.setAdapter(policeStationDescAdapter)

        policeStationDescDropList.selectLabel(commandData.placeDesc)

        refNoInput.setText(commandData.refNo ?: "")

        descriptionInputText.text = commandData.reportDescription ?: ""

        // meetDate is stored as "yyyy-MM-dd HH:mm"; the date goes to the date picker and only the
        // time part to the time picker.
        if (commandData.meetDate != null) {
            val meetDate = DateFormatter.parseDate(commandData.meetDate, "yyyy-MM-dd HH:mm")

            datePicker.date = meetDate

            timePicker.setText(DateFormatter.formatDate(meetDate, "HH:mm"))
        }

        // Police fields are filled only when casePoliceDetail exists; otherwise the inputs keep
        // whatever they already hold.
        if (commandData.casePoliceDetail != null) {

            if (commandData.casePoliceDetail?.informTime != null) {
                val informTime = DateFormatter.parseDate(commandData.casePoliceDetail?.informTime, "yyyy-MM-dd HH:mm")
                findViewById<DatePickerView>(R.id.informDatePicker).date = informTime
                findViewById<TimePickerView>(R.id.informTimePicker).setText(DateFormatter.formatDate(informTime, "HH:mm"))
            }

            policeStationDropList.setAdapter(policeStationAdapter)
            if (commandData.casePoliceDetail?.policeStation != null) {
                policeStationDropList.selectValue(commandData.casePoliceDetail?.policeStation)
            }

            policeReportNoInput.setText(commandData.casePoliceDetail?.policeReportNo ?: "")
            policeTitleNameDropList.selectValue(commandData.casePoliceDetail?.policeTitleName ?: "")
            policeNameInput.setText(commandData.casePoliceDetail?.policeName ?: "")
            policeSurnameInput.setText(commandData.casePoliceDetail?.policeSurname ?: "")
        }

        // In completed and follow-up, meetRadio shows "true" when any appointment row exists, and
        // isNextMeetRadio shows "true" exactly when nextMeetDate is set.
        if (isCompletedStep() || isFollowUpStep()) {
            meetRadio.setRadio(if (appointmentListLinearLayout.childCount > 0) "true" else "false")
            isNextMeetRadio.setRadio(if (commandData.nextMeetDate == null) "false" else "true")
        }
    }

    // ================= RENDER MESSAGE =================
    fun renderMessages() {

        // With no messages the old rows are left as they are; the layout is cleared only when
        // there is a list to draw.
        if (commandData.message == null) return

        // A JSON round trip turns whatever commandData.message holds into typed MessageData items
        // before their fields are read.
        val type = object : TypeToken<ArrayList<NegotiateData.MessageData>>() {}.type
        val messages = Gson().fromJson<ArrayList<NegotiateData.MessageData>>(
            Gson().toJson(commandData.message),
            type
        )

        val layout = findViewById<LinearLayout>(R.id.messageLayout)
        // Rows are removed first, so repeated refreshes do not duplicate messages.
        layout.removeAllViews()

        for (msg in messages) {

            val view = layoutInflater.inflate(R.layout.rowitem_cmd_message_new, null)

            val dateTextView = view.findViewById<TextView>(R.id.dateTextView)
            val detailTextView = view.findViewById<TextView>(R.id.detailTextView)

            // Each row header is the message date reformatted from "yyyy-MM-dd" to "dd MMM yy",
            // then " - " and the author description.
            dateTextView.text = String.format(
                "%s - %s",
                DateFormatter.formatDate(DateFormatter.parseDate(msg.msgDate, "yyyy-MM-dd"), "dd MMM yy"),
                msg.msgByDesc
            )

            detailTextView.text = msg.msgDetail

            layout.addView(view)
        }
    }

    /**
     * Offers the four result types, with values "1" to "4" matching the negType cases handled in
     * addAppointmentRow. NegotiationDialogListener receives the labels, this activity and the
     * dialog to act on the choice.
     */
    fun onAddAppointmentClicked(view: View) {
        ClickGuard.guard(view)
        val dialog = ActivityDialogHost(ContextCompat.getColor(this, R.color.colorYellowGold))
        val labels = arrayOf("ค่าอนามัย", "เรียกร้องบุคคล", "ต่อสู้ลักษณะการเกิดเหตุ", "การต่อสู้ข้อเท็จจริง")
        val values = arrayOf("1", "2", "3", "4")
        val list = ArrayList<ActivityDialogHost.ListItem>()

        for (i in 0..3) {
            list.add(ActivityDialogHost.ListItem(values[i], labels[i]))
        }

        dialog.setFilterVisible(false)
        dialog.itemDataList = list
        dialog.filteredItemDataList = list
        dialog.listener = NegotiationDialogListener(
            labels,
            this,
            dialog
        )
        dialog.show(this, "เพิ่มผลการนัดหมาย", getString(R.string.txt_cancel))
    }

    fun onCancelClicked(view: View) {
        ClickGuard.guard(view)
        // Rejection is offered only in the new, assigned and completed steps. In the completed
        // step the reason title speaks of sending back for edits, elsewhere of rejecting the
        // appointment. The reason dialog reports through ActivityClickListener with code 1.
        if (isNewStep() || isAssignedStep() || isCompletedStep()) {
            val dialog = DeleteReasonDialog()
            dialog.title =
                "กรุณาให้เหตุผลในการ" + if (isCompletedStep()) "ปฏิเสธกลับไปแก้ไข" else "ปฏิเสธนัดหมายเจรจา"
            dialog.buttonListener = ActivityClickListener(dialog, 1, this)
            dialog.showLabeledDialog(this)
        }
    }

    fun onConfirmClicked(view: View) {
        ClickGuard.guard(view)

        // ================= VALIDATION =================
        if (!isCompletedStep()) {
            // Validation is skipped in the completed step, where nothing is edited.
            // SecondaryFieldFilter collects empty required views, and the screen scrolls to the
            // first one before stopping.
            val emptyInputList = ArrayList<View>()

            val formValidator = FormValidator(
                SecondaryFieldFilter(
                    0,
                    emptyInputList
                )
            )

            formValidator.validate(findViewById<ViewGroup>(android.R.id.content))

            if (emptyInputList.size > 0) {
                ClickGuard.scrollTo(scrollView, emptyInputList[0])
            }

            if (emptyInputList.size != 0) return
        }

        // ================= PREPARE =================
        if (isPrepareStep()) {

            // The typed reference number is trimmed before use. E-Claim and E-Accident subtypes
            // then fetch their case and end here.
            commandData.refNo = refNoInput.text?.trim()

            if (isEClaimSubType()) {
                loadEClaim()
                return
            }

            if (isAccidentSubType()) {
                loadAccident()
                return
            }

            // Without a subtype, the number must be longer than 10 characters and contain "/". For
            // example "AB/12345678" (11 characters) passes, while "12/3" shows the format warning.
            val hasCaseNumber = commandData.refNo!!.length > 10 && commandData.refNo!!.contains("/")

            if (hasCaseNumber) {

                // Clears every choice tied to a previous case before verifying the number with
                // NEG06 as subtype "0"; VerifyCallback handles the answer.
                commandData.branchId = null
                commandData.casePoliceDetail = null

                branchDropList.clearSelection()
                assignUserDropList.clearSelection()
                policeStationDropList.clearSelection()
                policeStationDescDropList.clearSelection()
                requestByDropList.clearSelection()

                descriptionInputText.text = ""

                showLoading()
                val service = RvpNEG06Verify()
                service.request.data.subType = "0"
                service.request.data.refNo = commandData.refNo
                service.call(VerifyCallback(this))

            } else {

                val warningDialog = MessageDialog(3, "รูปแบบเลขเคลมไม่ถูกต้อง")
                warningDialog.showMessage(
                    this,
                    getString(R.string.warning),
                    getString(R.string.ok)
                )
            }

            return
        }

        // ================= SAVE FORM =================
        saveFormToData()

        // ================= EXPENSE CHECK =================
        if (isNegotiateStep() && commandData.expenseList != null) {

            // In the negotiate step, saving is blocked while any expense of type "1" has no
            // toLatitude; the dialog explains that the trip is still in progress.
            for (expense in commandData.expenseList!!) {

                if (expense.type == "1" && expense.toLatitude == null) {

                    val dialog = MessageDialog(
                        3,
                        "เนื่องจากค่าดำเนินงาน อยู่ระหว่างการเดินทาง"
                    )

                    dialog.showMessage(this, getString(R.string.popupTitle_fail), getString(R.string.ok))

                    return
                }
            }
        }

        // ================= CREATE NEW =================
        if (isNewStep() && !hasCmdNo) {

            // Creation sends the chosen branch, or the session branch when none was chosen. Branch
            // staff are always set as their own assignee, and the requester is sent as the
            // selected label, not a value.
            showLoading()

            val service = RvpNEG01CreateNegotiate()

            service.request.data.cmdSubType = commandData.cmdSubType
            service.request.data.refNo = commandData.refNo
            service.request.data.branchId = commandData.branchId ?: UserSession.instance().branchId()

            service.request.data.assignTo = commandData.assignUserId

            if (isBranchUser) {
                service.request.data.assignTo = RvpAppInfo.instance().userId
            }

            service.request.data.meetDate = commandData.meetDate
            service.request.data.placeDesc = commandData.placeDesc
            service.request.data.requestBy = requestByDropList.selectedLabel

            service.call(NegotiateCreateCallback(this))

        } else if (isCompletedStep()) {

            // When a next meeting was proposed, the approver must answer the agreement radio and
            // write a description. A missing answer tints the radio and a missing description
            // shows an error, and nothing is sent.
            if (commandData.nextMeetDate != null) {

                val agreeNextMeetRadio =
                    findViewById<InputRadioGroupView>(R.id.agreeNextMeetRadio)

                val descriptionEditText =
                    findViewById<InputHeaderEditTextView>(R.id.descriptionEditText)

                if (agreeNextMeetRadio.value == "" || descriptionEditText.text == "") {

                    if (agreeNextMeetRadio.value == "") {
                        agreeNextMeetRadio.setBackgroundColor(0x11FF0000)
                    }

                    if (descriptionEditText.text == "") {
                        descriptionEditText.showError("โปรดระบุ")
                    }

                    return
                }
            }

            // Approval goes through a score dialog; ActionClickListener with code 0 handles its
            // buttons.
            val dialog = VoteDialog()
            dialog.buttonListener = ActionClickListener(
                this,
                0,
                dialog
            )
            dialog.showSimpleMessage(this, "ให้คะแนน")

        } else {

            // All other steps save through NEG02, with the next step chosen inside
            // updateNegotiate.
            updateNegotiate(null)
        }
    }

    /**
     * Builds the next step and the fields for NEG02 on a copy of commandData. A non-null cmdStep
     * forces that step, as for a rejection or a chained second update. The callback then shows
     * success, reloads, or adds expenses, depending on the step.
     */
    fun updateNegotiate(cmdStep: String?) {
        showLoading()

        // A Gson deep copy, so the fields cleared before sending (assignUserId, expenseList,
        // branchId) stay intact in commandData.
        val copy = Gson().fromJson(Gson().toJson(commandData), NegotiateData::class.java)

        // New step: non-branch users move to "200", except central users with no assignee, who
        // stay at "100". Branch staff stay at "100" and, without a forced step, assign to
        // themselves.
        if (isNewStep()) {
            copy.cmdStep = if (!isBranchUser) {
                if (isCentral) {
                    if (assignUserDropList.text.isBlank()) "100" else "200"
                } else {
                    "200"
                }
            } else {
                "100"
            }
            if (isBranchUser && cmdStep == null) {
                copy.assignTo = RvpAppInfo.instance().userId
            }
        } else if (isAssignedStep()) {
            // When the creator is also the assignee and the user is a supervisor or approver, the
            // live commandData is sent with step "200" and NegotiateUpdateCallback handles it,
            // skipping every adjustment below.
            if (commandData.assignUser == commandData.createUser && (isSupervisor || isApprover)) {
                val svc = RvpNEG02UpdateNegotiate()
                svc.request.data = commandData
                svc.request.data!!.cmdStep = "200"
                svc.call(NegotiateUpdateCallback(this))
                return
            }
            // Assigned step: branch staff move to "300", others stay at "200", and supervisors or
            // approvers who have picked an assignee move to "300".
            copy.cmdStep = if (isBranchUser) "300" else "200"
            if ((isSupervisor || isApprover) && commandData.assignUserId != null) {
                copy.cmdStep = "300"
            }
        } else if (isNegotiateStep()) {
            copy.cmdStep = "400"
        } else if (isCompletedStep()) {
            copy.cmdStep = "900"
        }

        // An existing command in the new step, opened by a supervisor or approver, goes to "200",
        // or straight to "300" when creator and assignee are the same; this overrides the choice
        // made above.
        if (hasCmdNo && isNewStep() && (isSupervisor || isApprover)) {
            copy.cmdStep = "200"
            if (commandData.assignUser == commandData.createUser) {
                copy.cmdStep = "300"
            }
        }

        // Reads as new step, or assigned step for supervisors and approvers. The typed text
        // becomes a message signed "name (detail)", but it is dropped again when an assignee id
        // already exists.
        if (isNewStep() || isAssignedStep() && (isSupervisor || isApprover)) {
            copy.msgDetail = descriptionInputText.text
            copy.msgByDesc = String.format(
                "%s (%s)",
                UserSession.instance().userName(),
                UserSession.instance().userDetail()
            )
            if (getAssignUserId() != null) {
                copy.msgDetail = null
                copy.msgByDesc = null
            }
        }

        // A freshly picked assignee id always replaces whatever assignTo the copy carried.
        if (commandData.assignUserId != null) {
            copy.assignTo = commandData.assignUserId
        }

        // A forced step wins over everything computed above. Branch staff clear assignTo in the
        // assigned step and keep themselves elsewhere; other users returning a command to "100"
        // clear assignUser.
        if (cmdStep != null) {
            copy.cmdStep = cmdStep
            if (isBranchUser) {
                if (isAssignedStep()) {
                    copy.assignTo = null
                } else {
                    copy.assignTo = RvpAppInfo.instance().userId
                }
            } else if (cmdStep == "100") {
                copy.assignUser = null
            }
        }

        // These fields are stripped from the copy before sending; expenses travel separately
        // through CMD08 after a negotiate-step save.
        copy.assignUserId = null
        copy.expenseList = null
        copy.branchId = null

        // The negotiate report is filed under the current user. Rows are rebuilt from the views,
        // and a next meeting is sent only while the new-appointment section is visible, combining
        // the new date and time pickers.
        if (isNegotiateStep()) {
            copy.assignUser = RvpAppInfo.instance().userId
            copy.negotiateData = buildNegotiateData()
            if (findViewById<View>(R.id.appointmentNewLinearLayout).visibility == View.VISIBLE) {
                copy.nextMeetDate = "${dateNewPicker.dateText} ${timeNewPicker.timeText}"
            } else {
                copy.nextMeetDate = null
            }
        }

        val svc = RvpNEG02UpdateNegotiate()
        svc.request.data = copy
        svc.call(object : RvpNEG02UpdateNegotiate.Callback() {
            override fun onResponse(response: RvpNEG02UpdateNegotiate.Response, result: RvpAPIResult) {
                if (!response.isSuccess()) {
                    hideLoading()
                    showServiceError(response, result)
                    return
                }

                // When creator and assignee are the same in the assigned step, a successful save
                // is followed by another update forced to step "300".
                if (commandData.assignUser == commandData.createUser && isAssignedStep()) {
                    updateNegotiate("300")
                    return
                }

                // After a save: steps other than negotiate and assigned, or any forced step, show
                // success. An assigned step reloads the whole command. The negotiate step goes on
                // to add the expense list with CMD08.
                if (!isNegotiateStep() && !isAssignedStep() || cmdStep != null) {
                    showSuccess()
                } else if (isAssignedStep()) {
                    fetchAsync()
                } else {
                    val expenseService = RvpCMD08AddExpense()
                    expenseService.request.data.cmdNo = commandData.cmdNo
                    expenseService.request.data.timeNo = commandData.timeNo
                    expenseService.request.data.expenses = commandData.expenseList ?: ArrayList()
                    expenseService.call(AppointmentAddExpenseCallback(this@CMDAppointmentActivity))
                }
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                hideLoading()
                showServiceError(null, result)
            }
        })
    }

    /**
     * Rebuilds the appointment list from the row views. Visible tagged views become JSON fields
     * named by their tags, each row gets timeStamp and negType from commandData.negotiateData at
     * the same index, per-type fields are adjusted, and the result is parsed back into
     * NegotiaData.
     */
    fun buildNegotiateData(): ArrayList<NegotiateData.NegotiaData> {
        appointmentListLinearLayout.requestLayout()

        val jsonArray = JSONArray()

        for (i in 0 until appointmentListLinearLayout.childCount) {

            val jsonObject = JSONObject()

            val view = appointmentListLinearLayout.getChildAt(i)

            if (view is LinearLayout) {

                for (j in 0 until view.childCount) {

                    val child = view.getChildAt(j)

                    // Only views that are visible and tagged are read, and only one level deep
                    // inside each row, so hidden sections contribute nothing.
                    if (child.visibility == View.VISIBLE && child.tag != null) {

                        val convert = convertViewToData(child)

                        val key = convert.key ?: ""
                        val value = convert.value ?: ""

                        jsonObject.put(key, value)
                    }
                }
            } else if (view.visibility == View.VISIBLE && view.tag != null) {

                val convert = convertViewToData(view)

                val key = convert.key ?: ""
                val value = convert.value ?: ""

                jsonObject.put(key, value)
            }

            // Row i must match commandData.negotiateData[i]; a row without matching data throws
            // here.
            val data = commandData.negotiateData[i]

            jsonObject.put("timeStamp", data.timeStamp)
            jsonObject.put("negType", data.negType)

            // ================= TYPE 1 =================
            if (data.negType == "1") {

                // Type 1 rows get refNo2 as "name.surname", the same format processMedia uses when
                // it tags uploaded images, and disabilityLevel defaults to "0" when that field was
                // not read.
                if (jsonObject.has("victimName") &&
                    jsonObject.has("victimSurname")
                ) {

                    jsonObject.put(
                        "refNo2",
                        "${jsonObject.get("victimName")}.${jsonObject.get("victimSurname")}"
                    )
                }

                if (!jsonObject.has("disabilityLevel")) {
                    jsonObject.put("disabilityLevel", "0")
                }

                // ================= TYPE 2 =================
            } else if (data.negType == "2") {

                // With a "discount" pay type, payAmount becomes kclAmt minus the typed discount,
                // with commas removed. For example, kclAmt 50000.0 and "12,500" gives 37500.0. Any
                // other pay type sends kclAmt itself as payAmount.
                if (jsonObject["payType"] == "discount" &&
                    jsonObject.has("payAmount")
                ) {

                    var payAmount = jsonObject.getString("payAmount") ?: "0.0"

                    if (payAmount.isNotEmpty()) {
                        payAmount = payAmount.replace(",", "")
                    }

                    val total =
                        (data.kclAmt ?: 0.0) -
                                payAmount.toDouble()

                    jsonObject.put("payAmount", total)

                } else {
                    jsonObject.put("payAmount", data.kclAmt)
                }

                // ================= TYPE 4 =================
            } else if (data.negType == "4") {

                // Type 4 rows send their corruption flag keys as a JSON array built from the
                // in-memory list, since no view holds them.
                jsonObject.put(
                    "corruptionFlags",
                    JSONArray(Gson().toJson(data.corruptionFlags))
                )
            }

            jsonArray.put(jsonObject)
        }

        JSONObject().put("appointments", jsonArray)

        val negotiateData: ArrayList<NegotiateData.NegotiaData> =
            Gson().fromJson(
                jsonArray.toString(),
                object : TypeToken<ArrayList<NegotiateData.NegotiaData>>() {}.type
            )

        // Local-only fields are cleared before sending; timeStamp and diagnostics serve only to
        // match rows and draw the flag grid.
        for (item in negotiateData) {

            item.timeStamp = null
            item.diagnostics = null
            item.diagnostic = null

            if (item.negType != "4") {
                item.diagnostic = null
            }
        }

        return negotiateData
    }

    /**
     * A tag-and-value pair read from one form view; equality and hashing use both key and value.
     */
    class ConvertViewData(val key: String?, val value: Any?) {

        override fun toString(): String {
            return "ConvertViewToData(key=$key, value=$value)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConvertViewData) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Draws one appointment row for the negotiateData item with this timeStamp and appends it to
     * the list. victimIndex, when given, prefills a type-1 row from commandData.victims. An empty
     * list does nothing, and a timeStamp with no match throws at filtered[0].
     */
    fun addAppointmentRow(timeStamp: String, victimIndex: Int?) {

        if (commandData.negotiateData.size == 0) {
            return
        }

        // --- UI state ---
        findViewById<View>(R.id.add1Image).visibility = View.GONE
        // Once a row exists, the first-add icon is swapped for the add-more icon.
        findViewById<View>(R.id.add2Image).visibility = View.VISIBLE

        // --- find data by timeStamp ---
        val filtered = commandData.negotiateData.filter { it.timeStamp == timeStamp }
        val data = filtered[0]

        // The inflated layout depends on negType "1" to "4". Any other type yields null, and no
        // row is added.
        val view: View? = when (data.negType) {

            "1" -> {
                val v = layoutInflater.inflate(R.layout.rowitem_cmd_appointment_type1, null)

                val victimTitleNameDropList = v.findViewById<InputDropListView>(R.id.victimTitleNameDropList)
                val victimNameInput = v.findViewById<InputTextView>(R.id.victimNameInput)
                val victimSurnameInput = v.findViewById<InputTextView>(R.id.victimSurnameInput)
                val victimTypeDropList = v.findViewById<InputDropListView>(R.id.victimTypeDropList)
                val victimRelationDropList = v.findViewById<InputDropListView>(R.id.victimRelationDropList)
                val victimOccupationDropList = v.findViewById<InputDropListView>(R.id.victimOccupationDropList)
                val victimIncomeAmtInput = v.findViewById<InputTextView>(R.id.victimIncomeAmtInput)
                val victimIncomeTypeRadio = v.findViewById<InputRadioGroupView>(R.id.victimIncomeTypeRadio)

                val incomeImages = v.findViewById<ImageGalleryListView>(R.id.incomeImages)
                val medCertImageView = v.findViewById<ImageGalleryListView>(R.id.medCertImageView)
                val admitCertImageView = v.findViewById<ImageGalleryListView>(R.id.admitCertImageView)

                val medicalFeeAmtInput = v.findViewById<InputTextView>(R.id.medicalFeeAmtInput)
                val needClaimAmtInput = v.findViewById<InputTextView>(R.id.needClaimAmtInput)
                val negotiateAmtInput = v.findViewById<InputTextView>(R.id.negotiateAmtInput)
                val hospitalTypeRadio = v.findViewById<InputRadioGroupView>(R.id.hospitalTypeRadio)

                val disabilityRadio = v.findViewById<InputRadioGroupView>(R.id.disabilityRadio)
                val disabilityLevelDropList = v.findViewById<InputDropListView>(R.id.disabilityLevelDropList)
                val disabilityRateInput = v.findViewById<InputTextView>(R.id.disabilityRateInput)
                val summaryCompInput = v.findViewById<InputTextView>(R.id.summaryCompInput)
                val admitTypeRadio = v.findViewById<InputRadioGroupView>(R.id.admitTypeRadio)
                val admitDaysInput = v.findViewById<InputTextView>(R.id.admitDaysInput)
                val admitCompInput = v.findViewById<InputTextView>(R.id.admitCompInput)
                val sumTextView = v.findViewById<TextView>(R.id.sumTextView)
                val carTypeDropList = v.findViewById<InputDropListView>(R.id.carTypeDropList)

                admitDaysInput.setCaption("จำนวนวันที่เข้ารับการรักษา (สูงสุด 20 วัน)")

                // These three amounts are computed from other inputs, so their views are made
                // unclickable rather than edited directly.
                setViewClickable(disabilityRateInput, false)
                setViewClickable(summaryCompInput, false)
                setViewClickable(admitCompInput, false)

                victimTypeDropList.showFilter = false
                victimTypeDropList.setAdapter(VisibilityDropListener(victimRelationDropList, carTypeDropList))

                carTypeDropList.showFilter = false
                carTypeDropList.setAdapter(ReceiptOptions())

                victimRelationDropList.showFilter = false
                victimRelationDropList.setAdapter(RelationshipOptions())

                // The victim's occupation is a plain choice here; OccupationDropList's own
                // selection writes to the investigate screen's diagnostic.
                victimOccupationDropList.setAdapter(object : InputDropListView.DataAdapter by OccupationDropList() {
                    override fun canSelect(index: Int): Boolean = true
                })

                // --- disability radio ---
                for (button in disabilityRadio.radioButton) {
                    // Every disability option gets a NegotiateCheckedListener holding all the
                    // amount fields and victimIndex, so it can recalculate the totals when the
                    // answer changes.
                    button.setOnCheckedChangeListener(
                        NegotiateCheckedListener(
                            this,
                            medicalFeeAmtInput,
                            victimIndex,
                            data,
                            needClaimAmtInput,
                            negotiateAmtInput,
                            disabilityLevelDropList,
                            disabilityRateInput,
                            summaryCompInput,
                            admitCompInput,
                            sumTextView
                        )
                    )
                }

                // --- disability level adapter ---
                disabilityLevelDropList.setAdapter(object : InputDropListView.DataAdapter {
                    // Three aligned arrays from the asset disabilityLevel.json: labels, ids and
                    // compensation amounts.
                    var a = arrayOf<String>()
                    var b = arrayOf<String>()
                    var c = arrayOf<Double?>()

                    // Sets the disability rate to the level's amount. The summary is rate minus
                    // medical fee when a fee is entered, for example 100000 minus 20000 gives
                    // 80000. The total is that summary (or the negotiated amount when disability
                    // is not "true") plus admitComp, shown with two decimals and the baht suffix.
                    override fun canSelect(position: Int): Boolean {
                        disabilityRateInput.setText(NumberFormatter.formatCurrency(c[position]!!, 2))

                        if (medicalFeeAmtInput.text.length > 0) {
                            val cal = disabilityRateInput.text.toDouble() - medicalFeeAmtInput.text.toDouble()
                            summaryCompInput.setText(NumberFormatter.formatCurrency(cal, 2))
                        } else {
                            summaryCompInput.setText(NumberFormatter.formatCurrency(b[position].toDouble(), 2))
                        }

                        val compensation = if (disabilityRadio.value == "true") {
                            summaryCompInput.text.toDouble()
                        } else if (negotiateAmtInput.text.length > 0) {
                            negotiateAmtInput.text.replace(",", "").toDouble()
                        } else {
                            0.0
                        }
                        val admitComp = admitCompInput.text.toDouble()

                        sumTextView.text = NumberFormatter.formatCurrency(compensation + admitComp, 2) + " บาท"

                        return true
                    }

                    // Reads the asset again on every refresh; a level with a null label or id
                    // becomes "", and its amount stays nullable.
                    override fun refresh() {
                        val disabilityLevelType = object : TypeToken<ArrayList<NegotiateData.DisabilityLevel>>() {}.type
                        val list: ArrayList<NegotiateData.DisabilityLevel> = Gson().fromJson(
                            FileUtils.readAsset(this@CMDAppointmentActivity, "disabilityLevel.json"), disabilityLevelType
                        )

                        a = Array(list.size) { list[it].label ?: "" }
                        b = Array(list.size) { list[it].id ?: "" }
                        c = Array<Double?>(list.size) { list[it].amount }
                    }

                    override fun getValues2() = b
                    override fun getLabels2() = a
                })

                // --- amount watcher ---
                admitDaysInput.editText.addTextChangedListener(
                    AmountTextWatcher(
                        admitDaysInput,
                        admitCompInput,
                        disabilityRadio,
                        summaryCompInput,
                        negotiateAmtInput,
                        sumTextView
                    )
                )

                // --- admit type check listener ---
                for (button in admitTypeRadio.radioButton) {
                    // Changing the admission type goes to CarTypeCheckListener with code 0, which
                    // receives the days and compensation inputs.
                    button.setOnCheckedChangeListener(
                        CarTypeCheckListener(admitDaysInput, admitCompInput, 0)
                    )
                }

                // --- bind data fields ---
                victimTitleNameDropList.setAdapter(TitleNameDropList())
                // Stored values are applied after all adapters and listeners are attached, so
                // selections resolve against populated lists.
                victimTitleNameDropList.selectValue(data.victimTitleName ?: "")
                victimNameInput.setText(data.victimName ?: "")
                victimSurnameInput.setText(data.victimSurname ?: "")
                victimTypeDropList.selectValue(data.statusOnCar ?: "")
                carTypeDropList.selectValue(data.carType ?: "")
                victimRelationDropList.selectValue(data.victimRelation ?: "")
                victimOccupationDropList.selectValue(data.victimOccupation ?: "")
                victimIncomeTypeRadio.setRadio(data.victimIncomeType ?: "")

                victimIncomeAmtInput.setText(NumberFormatter.formatCurrency(data.victimIncomeAmt ?: 0.0, 2))
                medicalFeeAmtInput.setText(NumberFormatter.formatCurrency(data.medicalFeeAmt ?: 0.0, 2))
                needClaimAmtInput.setText(NumberFormatter.formatCurrency(data.needClaimAmt ?: 0.0, 2))
                negotiateAmtInput.setText(NumberFormatter.formatCurrency(data.negotiateAmt ?: 0.0, 2))
                admitCompInput.setText(NumberFormatter.formatCurrency(data.admitComp ?: 0.0, 2))

                hospitalTypeRadio.setRadio(data.hospitalType ?: "")

                // The radio answers "true" only for a level other than "0", matching the "0"
                // default that buildNegotiateData writes for no disability.
                disabilityRadio.setRadio(
                    if (data.disabilityLevel != null && data.disabilityLevel != "0") "true" else "false"
                )

                if (data.disabilityLevel != null) {
                    disabilityLevelDropList.selectValue(data.disabilityLevel ?: "")

                    val summaryComp: String
                    // Before completion the raw numbers are shown so they can be edited; in
                    // completed and follow-up they are shown formatted with two decimals.
                    if (!isCompletedStep() && !isFollowUpStep()) {
                        disabilityRateInput.setText((data.disabilityRate ?: "").toString())
                        summaryComp = (data.summaryComp ?: "").toString()
                    } else {
                        disabilityRateInput.setText(NumberFormatter.formatCurrency(data.disabilityRate ?: 0.0, 2))
                        summaryComp = NumberFormatter.formatCurrency(data.summaryComp ?: 0.0, 2)
                    }
                    summaryCompInput.setText(summaryComp)
                }

                admitTypeRadio.setRadio(data.admitType ?: "")
                admitDaysInput.setText(data.admitDays ?: "")

                // --- image tags ---
                incomeImages.tag = "vtmIncome"
                // These tags become the subSystemName that processMedia sends with each gallery's
                // images.
                medCertImageView.tag = "medCert"
                admitCertImageView.tag = "admitCert"

                // --- supporting text labels ---
                val textView1 = v.findViewById<TextView>(R.id.textView1)
                val textView2 = v.findViewById<TextView>(R.id.textView2)
                val textView3 = v.findViewById<TextView>(R.id.textView3)

                // Entries are recorded only when the row already has a refNo2, since refNo2 links
                // the row's images to their victim.
                if (data.refNo2 != null) {
                    type1Entries.add(NegotiateData.Type1(incomeImages, textView1, "vtmIncome", data.refNo2 ?: ""))
                    type1Entries.add(NegotiateData.Type1(medCertImageView, textView2, "medCert", data.refNo2 ?: ""))
                    type1Entries.add(NegotiateData.Type1(admitCertImageView, textView3, "admitCert", data.refNo2 ?: ""))
                }

                // --- prefill from the selected victim ---
                if (victimIndex != null) {
                    // A chosen victim overrides the stored name fields, and the victim's
                    // medicalFee is copied into the row data.
                    val victim = commandData.victims!![victimIndex]

                    victimTitleNameDropList.selectValue(victim.titleName ?: "")
                    victimNameInput.setText(victim.name ?: "")
                    victimSurnameInput.setText(victim.surname ?: "")

                    data.medicalFeeAmt = victim.medicalFee
                }

                v
            }

            "2" -> {
                val v = layoutInflater.inflate(R.layout.rowitem_cmd_appointment_type2, null)

                val payTypeRadio = v.findViewById<InputRadioGroupView>(R.id.payTypeRadio)
                val kclTextView = v.findViewById<TextView>(R.id.kclTextView)
                val sumLinearLayout = v.findViewById<View>(R.id.sumLinearLayout)

                val type2Input1 = v.findViewById<InputTextView>(R.id.type2Input_1)
                val payInstallmentInput = v.findViewById<InputTextView>(R.id.payInstallmentInput)
                val payDateInput = v.findViewById<InputTextView>(R.id.payDateInput)

                val type2LinearLayout2 = v.findViewById<View>(R.id.type2LinearLayout_2)
                val payNowRadio = v.findViewById<InputRadioGroupView>(R.id.payNowRadio)
                val type2LinearLayout3 = v.findViewById<View>(R.id.type2LinearLayout_3)
                val isEndRadio = v.findViewById<InputRadioGroupView>(R.id.isEndRadio)

                // The pay-type listener receives every dependent view plus the data and timeStamp,
                // so it can show or hide the installment, date and pay-now sections.
                for (button in payTypeRadio.radioButton) {
                    button.setOnCheckedChangeListener(
                        NegotiateCheckListener(
                            this, sumLinearLayout, type2Input1, payInstallmentInput,
                            payDateInput, type2LinearLayout2, payNowRadio,
                            type2LinearLayout3, isEndRadio, data, timeStamp
                        )
                    )
                }

                for (button in isEndRadio.radioButton) {
                    button.setOnCheckedChangeListener(
                        NegotiateSelectListener(this, timeStamp)
                    )
                }

                // The pay-now radios share CarTypeCheckListener, using code 1 and the row's
                // timeStamp.
                for (button in payNowRadio.radioButton) {
                    button.setOnCheckedChangeListener(
                        CarTypeCheckListener(this, timeStamp, 1)
                    )
                }

                kclTextView.text = String.format("%s บาท", NumberFormatter.formatCurrency(data.kclAmt ?: 0.0, 2))

                if (data.payType != null) {
                    payTypeRadio.setRadio(data.payType)
                }

                // The raw amount is shown for editing in the negotiate step and formatted in
                // completed and follow-up; in other steps the field is left as inflated.
                if (isNegotiateStep()) {
                    type2Input1.setText((data.payAmount ?: "").toString())
                }

                if (isCompletedStep() || isFollowUpStep()) {
                    type2Input1.setText(NumberFormatter.formatCurrency(data.payAmount ?: 0.0, 2))
                }

                payInstallmentInput.setText((data.payInstallment ?: "").toString())
                payDateInput.setText((data.payDate ?: "").toString())

                if (data.payNow != null) {
                    payNowRadio.setRadio("${data.payNow}")
                }

                v
            }

            "3" -> {
                val v = layoutInflater.inflate(R.layout.rowitem_cmd_appointment_type3, null)

                val agreeWithResultRadio = v.findViewById<InputRadioGroupView>(R.id.agreeWithResultRadio)
                val caseResultRadio = v.findViewById<InputRadioGroupView>(R.id.caseResultRadio)
                val isEndRadio = v.findViewById<InputRadioGroupView>(R.id.isEndRadio)

                // Radios are set only for answers already stored, so a new row starts unanswered.
                if (data.agreeWithResult != null) {
                    agreeWithResultRadio.setRadio(data.agreeWithResult.toString())
                }

                if (data.caseResult != null) {
                    caseResultRadio.setRadio(data.caseResult ?: "")
                }

                isEndRadio.setRadio(data.isEnd.toString())

                v
            }

            "4" -> {
                val v = layoutInflater.inflate(R.layout.rowitem_cmd_appointment_type4, null)

                val corruptionDescInput = v.findViewById<InputTextView>(R.id.corruptionDescInput)
                corruptionDescInput.setText(data.corruptionDesc ?: "")

                // Diagnostics are rebuilt from the fixed key and label lists each time the row is
                // drawn, marked checked when their key is among the row's corruptionFlags.
                val index = commandData.negotiateData.indexOfFirst { it.timeStamp == timeStamp }

                commandData.negotiateData[index].diagnostics = ArrayList()

                if (commandData.negotiateData[index].corruptionFlags == null) {
                    commandData.negotiateData[index].corruptionFlags = ArrayList()
                }

                // The keys and labels are read from separate CommandData instances and paired by
                // index, so both lists must have the same order and length.
                val diagnosticKeys = CommandData().diagnosticKeys!!
                for (i in diagnosticKeys.indices) {
                    val diagnostic = CommandData.Diagnostic()
                    diagnostic.key = CommandData().diagnosticKeys!![i]
                    diagnostic.label = CommandData().diagnosticLabels!![i]

                    val corruptionFlags = commandData.negotiateData[index].corruptionFlags
                    diagnostic.checked = corruptionFlags.any { it == diagnostic.key }

                    commandData.negotiateData[index].diagnostics?.add(diagnostic)
                }

                // A row without flags opens the selection dialog at once; otherwise the saved
                // flags are drawn into the grid.
                if (commandData.negotiateData[index].corruptionFlags.size == 0) {
                    showDiagnosticDialog(v, timeStamp, Button(this))
                } else {
                    showCorruptionFlags(v, timeStamp)
                }

                v
            }

            else -> null
        }

        // Every row layout must contain isEndRadio and removeText. The end radio uses
        // AppointmentToggleListener with code 1, and the remove link carries the row's timeStamp
        // for ClickDispatcher code 0.
        if (view != null) {

            val isEndRadio = view.findViewById<InputRadioGroupView>(R.id.isEndRadio)
            for (button in isEndRadio.radioButton) {
                button.setOnCheckedChangeListener(
                    AppointmentToggleListener(this, 1)
                )
            }

            isEndRadio.setRadio(data.isEnd.toString())

            val removeText = view.findViewById<TextView>(R.id.removeText)

            val visible = isNegotiateStep() && isBranchUser
            // INVISIBLE rather than GONE keeps the link's space, so rows line up whether or not
            // removal is allowed.
            removeText.visibility = if (visible) View.VISIBLE else View.INVISIBLE

            removeText.tag = timeStamp
            removeText.setOnClickListener(ClickDispatcher(0, this))

            appointmentListLinearLayout.addView(view)
        }
    }

    /**
     * Lets the companion's popup handler reach the default back behaviour, bypassing the
     * confirmation dialog in onBackPressed.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Copies inputs into commandData for the current step only: meeting fields in the new and
     * assigned steps, police and report fields in the negotiate step. Other steps change nothing.
     */
    fun saveFormToData() {
        if (isNewStep() || isAssignedStep()) {

            commandData.refNo = refNoInput.text

            // meetDate is filled when none is set or when a date has been chosen in the picker.
            if (commandData.meetDate == null || !datePicker.dateText.isNullOrBlank()) {
                // The stored value has the form "date time" as given by the two pickers' text.
                commandData.meetDate = "${datePicker.dateText} ${timePicker.timeText}"
            }

            // Stores the selected label because station descriptions use names as both labels and
            // values.
            commandData.placeDesc = policeStationDescDropList.selectedLabel

        } else if (isNegotiateStep()) {

            // Police fields are written through safe calls, so nothing is kept when
            // casePoliceDetail is null.
            commandData.casePoliceDetail?.policeReportNo = policeReportNoInput.text

            commandData.casePoliceDetail?.informTime =
                "${findViewById<DatePickerView>(R.id.informDatePicker).dateText} ${findViewById<TimePickerView>(R.id.informTimePicker).timeText}"

            commandData.casePoliceDetail?.policeTitleName = policeTitleNameDropList.selectedValue
            commandData.casePoliceDetail?.policeName = policeNameInput.text
            commandData.casePoliceDetail?.policeSurname = policeSurnameInput.text

            commandData.reportDescription = descriptionInputText.text
        }
    }

    /**
     * Ends every successful save path. The message includes the command number, and
     * AppointmentDialogClickListener handles the OK button.
     */
    fun showSuccess() {
        hideLoading()
        val dialog = MessageDialog(
            1,
            "บันทึกข้อมูลเรียบร้อยแล้ว\nหมายเลขนัดหมายของคุณคือ\n${commandData.cmdNo}"
        )
        dialog.buttonListener = AppointmentDialogClickListener(this, dialog)
        dialog.showMessage(this, getString(R.string.popupTitle_success), getString(R.string.ok))
    }

    fun approveNegotiate(score: Int) {
        showLoading()
        val agreeNextMeetRadio = findViewById<InputRadioGroupView>(R.id.agreeNextMeetRadio)
        val descriptionEditText = findViewById<InputHeaderEditTextView>(R.id.descriptionEditText)

        val service = RvpNEG04Approve()
        service.request.data.cmdNo = commandData.cmdNo
        service.request.data.timeNo = commandData.timeNo
        // A positive score approves, and 0 or less rejects. Approval sends the score, the
        // agreement answer and, when a next meeting was proposed, the approver's message.
        // Rejection sends commandData.msgDetail signed by the current user.
        service.request.data.approve = score > 0

        if (service.request.data.approve!!) {
            service.request.data.score = score
            service.request.data.agreeNextMeet = agreeNextMeetRadio.value == "true"
            if (commandData.nextMeetDate != null) {
                service.request.data.msgDetail = descriptionEditText.text
                service.request.data.msgByDesc = String.format(
                    "%s (%s)",
                    UserSession.instance().userName(),
                    UserSession.instance().userDetail()
                )
            }
        } else {
            service.request.data.msgDetail = commandData.msgDetail
            service.request.data.msgByDesc = String.format(
                "%s (%s)",
                UserSession.instance().userName(),
                UserSession.instance().userDetail()
            )
        }

        service.call(object : RvpNEG04Approve.Callback() {
            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                hideLoading()
                showServiceError(null, result)
            }

            override fun onResponse(response: RvpNEG04Approve.Response, result: RvpAPIResult) {
                if (!response.isSuccess()) {
                    hideLoading()
                    showServiceError(response, result)
                    return
                }
                showSuccess()
            }
        })
    }

    /**
     * Sends queued uploads one at a time: each success removes the head and recurses, and an empty
     * queue shows success. The first failure stops the chain and leaves the unsent requests
     * queued.
     */
    fun uploadNextImage() {
        if (imageRequests.isEmpty()) {
            showSuccess()
        } else {
            val service = RvpIM04UploadImage()
            service.request.data = imageRequests[0]
            service.call(object : RvpIM04UploadImage.Callback() {
                override fun onResponse(response: RvpIM04UploadImage.Response, result: RvpAPIResult) {
                    if (!response.isSuccess()) {
                        hideLoading()
                        showServiceError(response, result)
                        return
                    }
                    imageRequests.removeAt(0)
                    uploadNextImage()
                }

                override fun onFailure(t: Throwable, result: RvpAPIResult) {
                    hideLoading()
                    showServiceError(null, result)
                }
            })
        }
    }

    /**
     * In the new step before anything is saved, back returns to the prepare form. Otherwise it
     * asks for confirmation, handled by ActivityClickListener with code 2.
     */
    override fun onBackPressed() {
        if (isNewStep() && !hasCmdNo) {
            commandData.cmdStep = "prepare"
            refreshLayout()
        } else {
            val dialog = MessageDialog(3, "ท่านต้องการออกจากการทำรายการนัดหมายเจรจา")
            dialog.title = getString(R.string.warning)
            dialog.buttonListener = ActivityClickListener(this, 2, dialog)
            dialog.showDialog(this)
        }
    }

    // ================= STEP CHECK =================

    fun isNewStep(): Boolean =
        commandData.cmdStep == "100"

    /**
     * The steps used by this screen: "prepare" (local only), "100" new, "200" assigned, "300"
     * negotiate, "400" completed awaiting approval, "900" follow-up, "0" draft. updateNegotiate
     * moves 100 to 200 or 300, 200 to 300, 300 to 400, and 400 to 900.
     */
    fun isAssignedStep(): Boolean =
        commandData.cmdStep == "200"

    fun isDraftStep(): Boolean =
        commandData.cmdStep == "0"

    fun isCompletedStep(): Boolean =
        commandData.cmdStep == "400"

    fun isPrepareStep(): Boolean =
        commandData.cmdStep == "prepare"

    fun isFollowUpStep(): Boolean =
        commandData.cmdStep == "900"

    fun isNegotiateStep(): Boolean =
        commandData.cmdStep == "300"

    /**
     * Subtype "2" is E-Accident and "1" is E-Claim; any other value, including "0" sent when
     * verifying a plain number, matches neither.
     */
    fun isAccidentSubType(): Boolean =
        commandData.cmdSubType != null &&
                commandData.cmdSubType == "2"

    fun isEClaimSubType(): Boolean =
        commandData.cmdSubType != null &&
                commandData.cmdSubType == "1"

    // ================= CLICK =================

    fun onDetailClicked(view: View) {
        ClickGuard.guard(view)

        // E-Claim cases open EClaimActivity, and E-Accident cases open EAccActivity with accType
        // "1"; both are read-only views of the case with accNo set to refNo.
        var intent =
            Intent(this, EClaimActivity::class.java)

        if (isAccidentSubType()) {
            intent = Intent(this, EAccActivity::class.java)
            intent.putExtra("accType", "1")
        }

        intent.putExtra("viewMode", true)
        intent.putExtra("accNo", commandData.refNo)

        startActivity(intent)
    }

    fun onExpenseClicked(view: View) {
        ClickGuard.guard(view)

        // Each expense gets its list index before the list is sent, so the list screen can address
        // items by position.
        commandData.expenseList?.forEachIndexed { index, expense ->
            expense.expensePosition = index
        }

        val intent = Intent(
            this,
            CMDExpenseListActivity::class.java
        )

        intent.putExtra(
            "expenseList",
            Gson().toJson(commandData.expenseList)
        )

        // cmdStep is passed as an Int, so this screen must be at a numeric step when expenses are
        // opened.
        intent.putExtra("cmdStep", commandData.cmdStep?.toInt())
        intent.putExtra("cmdNo", commandData.cmdNo)

        // Request code 1, the code onActivityResult checks for the returned expense list.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data == null) return

        // The expense list returns RESULT_CANCELED with data; other screens use
        // requestCode, which also starts at 1, so their results reach this branch too.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {

            // A returned list replaces the stored one entirely, and the total text is shown
            // exactly as the list screen formatted it.
            data.getStringExtra("expenseList")?.let { json ->

                val listType =
                    object : TypeToken<ArrayList<ExpenseData>>() {}.type

                commandData.expenseList =
                    Gson().fromJson(json, listType)

                val sumExpenseTextView =
                    findViewById<TextView>(R.id.sumExpenseTextView)

                sumExpenseTextView.text =
                    data.getStringExtra("expenseTotalText")
            }
        }
    }

    fun onMessageClicked(view: View) {
        ClickGuard.guard(view)

        val intent = Intent(
            this,
            CMDMessageActivity::class.java
        )

        intent.putExtra(
            "messageJson",
            Gson().toJson(commandData.message)
        )

        // Uses the requestCode field, whose value 1 equals the expense list's code.
        startActivityForResult(intent, requestCode)
    }

    fun onNegDetailClicked(view: View) {
        ClickGuard.guard(view)

        val intent = Intent(
            this,
            NEGDetailActivity::class.java
        )

        // The detail screen receives the whole command as JSON rather than just its number.
        intent.putExtra(
            "negotiateJson",
            Gson().toJson(commandData)
        )

        startActivityForResult(intent, requestCode)
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause keeps typed values, because onResume's refreshLayout rewrites the inputs
        // from commandData.
        saveFormToData()
    }

    override fun onResume() {
        super.onResume()
        refreshLayout()
    }

    fun showDiagnosticDialog(view: View, timeStamp: String?, button: Button) {
        ClickGuard.guard(button)

        // The row is found by timeStamp, and a timeStamp with no matching row makes idx -1. The
        // dialog edits the row's diagnostics list directly, and NegotiateClickListener receives
        // the row view so the flags can be redrawn.
        val idx = commandData.negotiateData.indexOfFirst { it.timeStamp == timeStamp }

        val dialog = DiagnosticDialog()

        val diagnostics = commandData.negotiateData[idx].diagnostics
        if (diagnostics != null) {
            dialog.diagnostics = diagnostics
        }

        // timeStamp must be non-null here, because the !! throws otherwise.
        dialog.buttonListener = NegotiateClickListener(this, idx, dialog, view, timeStamp!!)

        dialog.showMessage(this, "ข้อทุจจริต", "ตกลง")
    }

    fun showCorruptionFlags(view: View, timeStamp: String) {
        val idx = commandData.negotiateData.indexOfFirst { it.timeStamp == timeStamp }

        // rebuild the flags from the checked diagnostics
        commandData.negotiateData[idx].corruptionFlags = ArrayList()

        // corruptionFlags is replaced by the keys of the checked diagnostics. For example, two of
        // five checked gives a two-key list.
        val diag = commandData.negotiateData[idx].diagnostics
        if (diag != null) {
            val activeList = commandData.negotiateData[idx].corruptionFlags
            val filtered = diag.filter { it.checked }
            val mapped = filtered.map { it.key ?: "" }
            activeList.addAll(mapped)
        }

        // With nothing checked the dialog opens again instead of drawing an empty grid, so a
        // type-4 row always asks for at least one flag.
        if (commandData.negotiateData[idx].corruptionFlags.size == 0) {
            showDiagnosticDialog(view, timeStamp, Button(this))
            return
        }

        val grid = view.findViewById<GridLayout>(R.id.grid)
        grid.removeAllViews()

        grid.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLightRed))

        val activeList = commandData.negotiateData[idx].diagnostics?.filter { it.checked } ?: ArrayList()

        grid.visibility = if (activeList.isEmpty()) View.GONE else View.VISIBLE

        // Only branch staff in the negotiate step can reopen the dialog, by tapping the grid or
        // the edit link.
        if (isNegotiateStep() && isBranchUser) {
            grid.setOnClickListener(ActionClickListener4(this, view, timeStamp, 0))
        }

        val editText = view.findViewById<TextView>(R.id.editTextView)
        val visible = !activeList.isEmpty() && isNegotiateStep() && isBranchUser
        editText.visibility = if (visible) View.VISIBLE else View.GONE

        if (isNegotiateStep() && isBranchUser) {
            editText.setOnClickListener(ActionClickListener3(this, view, timeStamp))
        }

        if (commandData.negotiateData[idx].diagnostics != null) {
            var count = 0
            val diag2 = commandData.negotiateData[idx].diagnostics!!

            // Each checked diagnostic becomes one weighted column holding a read-only checkbox.
            // The checkbox's tag is the item's index in the full diagnostics list, because count
            // also advances for unchecked items.
            for (item in diag2) {
                if (item.checked) {
                    // --- column layout ---
                    val ll = LinearLayout(this)
                    val lp = GridLayout.LayoutParams()
                    lp.width = 0
                    lp.height = GridLayout.LayoutParams.MATCH_PARENT
                    // Column weight 1 with width 0 shares the grid's width equally among the drawn
                    // flags.
                    lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1F)
                    ll.layoutParams = lp

                    // --- checkbox ---
                    val ctx = ContextThemeWrapper(this, R.style.EditText_MACC_Red)
                    val checkBox = CheckBox(ctx)
                    val cbp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    checkBox.layoutParams = cbp
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.colorLightSlateBlue))
                    checkBox.typeface = ResourcesCompat.getFont(this, R.font.mainfont_semibold)

                    checkBox.tag = count
                    checkBox.text = item.label
                    checkBox.isChecked = item.checked
                    // The checkboxes only display the saved choice; changes go through the dialog.
                    checkBox.isClickable = false
                    checkBox.isFocusable = false

                    ll.addView(checkBox)
                    grid.addView(ll)

                    val corruptDescInput =
                        view.findViewById<InputTextView>(R.id.corruptionDescInput)

                    corruptDescInput.visibility = if (item.key == "corrupt") View.VISIBLE else View.GONE
                }

                count++
            }
        }
    }

    fun scheduleDelayedAction() {

        // Refreshes only in the negotiate step. Posting with a zero delay runs the refresh after
        // the current main-thread message has finished.
        if (!isNegotiateStep()) {
            return
        }

        Handler(Looper.getMainLooper()).postDelayed({
            refreshLayout()
        }, 0)
    }

    fun loadEClaim() {
        showLoading()

        val service = RvpCLM10GetEClaim()
        service.request.data.jsonData.accNo = commandData.refNo

        // The E-Claim lookup also sends the device IP, the user id and the session branch along
        // with the number.
        service.request.data.jsonData.ip = NetworkUtils.getIpAddress(this)
        service.request.data.jsonData.userid = RvpAppInfo.instance().userId
        service.request.data.jsonData.branchid = UserSession.instance().branchId()

        service.call(object : RvpCLM10GetEClaim.Callback() {
            override fun onResponse(response: RvpCLM10GetEClaim.Response, result: RvpAPIResult) {
                hideLoading()

                if (!response.isSuccess()) {
                    showServiceError(response, result)
                    return
                }

                // A result with an accNo adopts its number and branch and goes on to
                // detectIndicator; a result without one shows the no-data warning.
                if (response.data.accNo != null) {
                    commandData.refNo = response.data.accNo
                    commandData.branchId = response.data.branchid

                    detectIndicator()
                } else {
                    val dialog = MessageDialog(
                        3,
                        getString(R.string.txt_noData)
                    )

                    dialog.showMessage(
                        this@CMDAppointmentActivity,
                        getString(R.string.warning),
                        getString(R.string.ok)
                    )
                }
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                hideLoading()
                showServiceError(null, result)
            }
        })
    }

    fun loadAccident() {

        showLoading()

        val service = RvpEA02GetAccident()
        service.request.data.accNo = commandData.refNo

        service.call(object : RvpEA02GetAccident.Callback() {

            override fun onResponse(
                response: RvpEA02GetAccident.Response,
                result: RvpAPIResult
            ) {

                hideLoading()

                if (!response.isSuccess()) {
                    showServiceError(response, result)
                    return
                }

                val data = response.data
                // A non-null accident record supplies refNo and branchId before detectIndicator; a
                // null record shows the no-data warning.
                if (data != null) {

                    commandData.refNo = data.accNo
                    commandData.branchId = response.data?.branchId

                    detectIndicator()

                } else {

                    val dialog = MessageDialog(
                        3,
                        getString(R.string.txt_noData)
                    )

                    dialog.showMessage(
                        this@CMDAppointmentActivity,
                        getString(R.string.warning),
                        getString(R.string.ok)
                    )
                }
            }

            override fun onFailure(
                t: Throwable,
                result: RvpAPIResult
            ) {

                hideLoading()
                showServiceError(null, result)
            }
        })
    }

    fun detectIndicatorBranch(branchId: String?) {

        // Branch staff never load the user list, since they cannot assign others. A null branch id
        // also skips the call, and UserInBranchCallback receives the branch id with the result.
        if (!isBranchUser && branchId != null) {

            showLoading()

            val service = RvpPF03GetUserInBranch()
            service.request.data.branchId = branchId

            service.call(UserInBranchCallback(this, branchId))
        }
    }

    fun getAssignUserId(): String? {

        return if (commandData.assignUser != null) {

            // assignUser may hold a plain id string or a structured object. An object is converted
            // to CommandData.User through a JSON round trip and its id is returned; null gives
            // null.
            if (commandData.assignUser is String) {

                commandData.assignUser.toString()

            } else if (commandData.assignUser != null) {

                val assignData = Gson().fromJson(
                    Gson().toJson(commandData.assignUser),
                    CommandData.User::class.java
                )

                assignData?.id

            } else {
                null
            }

        } else {
            null
        }
    }

    /**
     * Static entry points that let the separate listener and callback classes call back into the
     * activity.
     */
    companion object {
        const val NO_SELECTION = 0

        @JvmStatic
        fun prepareImageUploads(activity: CMDAppointmentActivity) = activity.processMedia()

        @JvmStatic
        fun loadBranchUsers(activity: CMDAppointmentActivity, branchId: String?) = activity.detectIndicatorBranch(branchId)

        @JvmStatic
        fun onPopupButtonClick(v: View, activity: CMDAppointmentActivity, dialog: MessageDialog) {
            // The popup's tag decides the action: 2 finishes with RESULT_OK through the default
            // back behaviour, and every tag closes the dialog.
            val id = v.tag as Int

            if (id == 2) {
                activity.setResult(Activity.RESULT_OK)
                activity.superOnBackPressed()
            }

            dialog.dismissDialog()
        }

        /**
         * Reads one form view as tag and value, checked in this order: text inputs only when
         * non-blank, radios and drop lists only when a value is chosen, checkboxes always as a
         * Boolean. Anything else gives null key and value.
         */
        @JvmStatic
        fun convertViewToData(view: View): ConvertViewData {
            if (view is InputTextView) {
                val text = view.text
                if (!(text == null || text.isBlank())) {
                    return if (view.inputType != "numberDecimal" && view.inputType != "currency") {
                        ConvertViewData(view.tag.toString(), view.text)
                    } else {
                        ConvertViewData(view.tag.toString(), view.text)
                    }
                }
            }

            if (view is InputRadioGroupView && !view.value.isNullOrEmpty()) {
                return ConvertViewData(view.tag.toString(), view.value)
            }

            if (view is InputDropListView && !view.selectedValue.isNullOrEmpty()) {
                return ConvertViewData(view.tag.toString(), view.selectedValue)
            }

            if (view is CheckBox) {
                return ConvertViewData(view.tag.toString(), view.isChecked)
            }

            return ConvertViewData(null, null)
        }

        /**
         * Applies the flag to the view and, recursively, to all of its children; image views
         * always stay clickable and focusable. For example, false on a row leaves its image
         * thumbnails tappable while the inputs stop responding.
         */
        @JvmStatic
        fun setViewClickable(view: View?, flag: Boolean) {
            if (view == null) {
                return
            }

            view.isClickable = flag
            view.isFocusable = flag

            if (view is ImageView) {
                view.isClickable = true
                view.isFocusable = true
            }

            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    setViewClickable(view.getChildAt(i), flag)
                }
            }
        }
    }
}
