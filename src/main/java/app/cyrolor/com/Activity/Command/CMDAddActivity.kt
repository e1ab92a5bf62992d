/*
 * Drives a form that builds and submits a command. The user first picks a command type from a
 * four-entry drop list. For the first two entries a reference number is entered and looked up; the
 * third opens a separate appointment screen; the fourth fills branch, station, assignee,
 * description and images directly. onConfClicked validates the form, copies widget values into the
 * shared commandData through fillCommandFromForm, and then either starts the lookup or calls
 * createCommand, which creates the command and then sends a follow-up update. The three drop-list
 * adapters share the companion's selectedBranchId and selectedProvince, and widget visibility
 * serves as the mode flag that decides which path runs.
 */
package app.cyrolor.com.Activity.Command

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.baseui.BaseActivity
import app.command.callbacks.AccidentLookupCallback
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.AddCommandCallback
import app.command.callbacks.AddCommandType3Callback
import app.command.callbacks.AddEClaimCallback
import app.command.callbacks.BranchUserCallback
import app.command.callbacks.DialogClickListener
import app.command.callbacks.IndicatorFragment
import app.command.callbacks.InvalidFieldCollector
import app.command.callbacks.ItemsListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.dialog.MessageDialog
import app.cyrolor.com.R
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EAccData
import app.cyrolor.com.data.EClaimBranch
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.EClaimPoliceStation
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.RvpCMD01CreateCommand
import app.cyrolor.com.services.RvpCMD03UpdateCommand
import app.cyrolor.com.services.RvpCMD05DetectIndicator
import app.cyrolor.com.services.RvpCMD06UpdateType3Command
import app.cyrolor.com.services.RvpEA02GetAccident
import app.cyrolor.com.services.RvpPF03GetUserInBranch
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.theApplication
import network.NetworkUtils
import session.UserSession
import guard.ClickGuard
import viewutil.FormValidator
import java.lang.reflect.Type

/**
 * Implements ItemsListener so that a list of indicator items can be written back into
 * commandData.indicators through onItems.
 */
class CMDAddActivity() : BaseActivity(), ItemsListener {

    lateinit var scrollView: ScrollView
    lateinit var eAccData: EAccData
    lateinit var eClaimData: EClaimData
    lateinit var commandNoInput: InputTextView
    lateinit var detectIndicatorLinear: LinearLayout
    lateinit var button: Button
    lateinit var typeRefText: TextView
    lateinit var accNoText: TextView
    lateinit var imageListView: ImageGalleryListView
    lateinit var branchToCmdDroplist: InputDropListView
    lateinit var stationDroplist: InputDropListView
    lateinit var assignUserDroplist: InputDropListView
    lateinit var commandTypeInputDropList: InputDropListView
    /**
     * Passed to imageListView.maxItem in onCreate to cap how many images can be attached.
     */
    private var maxItem = 10
    lateinit var txt_Description: InputHeaderEditTextView
    /**
     * Replaced by a fresh instance each time the type list accepts a selection, so values from an
     * earlier type never carry over; every request built here reads from it.
     */
    lateinit var commandData: CommandData

    companion object {
        /**
         * Written by the branch adapter from the chosen branch's short province name and read by
         * the station adapter's refresh. It lives in the companion object, so its value is shared
         * by all instances and outlives the activity.
         */
        var selectedProvince: String? = null
        /**
         * Reset to null on every branch selection and set again only when the command type is 3.
         * fillCommandFromForm copies it into commandData.branchId, and onConfClicked checks it
         * before creating from the indicator section.
         */
        @JvmField var selectedBranchId: String? = null
        /**
         * Indexed in step with cmdTypeLabels. Entries 0 and 1 share type "1" and are told apart by
         * the cmdSubType that the type adapter sets.
         */
        val cmdTypeValues: Array<String> = arrayOf("1", "1", "2", "3")
        @JvmField val cmdTypeLabels: Array<String> = arrayOf("ตรวจสอบเหตุ เดินราวด์",
                "ตรวจสอบเหตุ รับแจ้ง",
                "ติดตามนัดหมาย",
                theApplication.instance.getString(R.string.txt_main_follow)
                )

        /**
         * Hides the assignee list and shows the loading panel while users of the branch are
         * requested; the result goes to BranchUserCallback together with the branch values and the
         * chosen index. A null branchId does nothing.
         */
        fun loadUsersInBranch(activity: CMDAddActivity, branchId: String?, values: Array<String>, selectedIndex: Int) {
            if(branchId!=null){
                activity.assignUserDroplist.visibility = View.GONE
                activity.showLoadingPanel()
                val request = RvpPF03GetUserInBranch()
                request.request.data.branchId = branchId
                request.call(BranchUserCallback(activity, values, selectedIndex))
            }
        }

        /** A leave-the-screen dialog's buttons (DialogClickListener action 0): the one tagged 2 leaves. */
        @JvmStatic
        fun onDialogButtonClicked(activity: CMDAddActivity, dialog: MessageDialog, v: View) {
            // The tag is cast to Int, so every button passed here must carry an Int tag; only tag
            // 2 finishes the activity, and the dialog is dismissed in every case.
            if (v.tag as Int == 2) activity.finish()
            dialog.dismissDialog()
        }
    }


    /**
     * Shown after a command is saved. trimIndent drops the blank first and last lines and the
     * common 15-space indent, so the detail text becomes three lines: the saved notice, the number
     * caption, and cmdNo.
     */
    fun showSaveSuccessDialog(){
        removeLoadingPanel()
        val dialog = MessageDialog(1)
        var message = "\n" +
                "               "
        message += "บันทึกข้อมูลเรียบร้อยแล้ว"
        message += "\n"
        message += "               หมายเลขคำสั่งการของคุณคือ"
        message += "\n               "
        message += commandData.cmdNo
        message += "\n               "
        dialog.detailText = message.trimIndent()
        dialog.buttonListener = DialogClickListener(this, dialog, 1)
        val title = getString(R.string.popupTitle_success)
        val btnCaption = getString(R.string.txtBackMain)
        dialog.showMessage(this, title, btnCaption)
    }

    
    /**
     * Each check returns early, so only a form that passes all of them is submitted, and the route
     * is chosen from which sections are visible.
     */
    fun onConfClicked(v: View) {
        ClickGuard.check(v)
        if(commandData.cmdType == null) {
            return
        }
        // The image list is visible only for type 3, so that type needs at least one image. The
        // form is scrolled to the list, and the picker opens 150 ms later on the main thread.
        if(imageListView.isShown && imageListView.images.size == 0) {
            ClickGuard.scrollTo(scrollView, imageListView)
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                imageListView.doClick()

            }, 150)

            return
        }
        // The collector gathers each invalid view that FormValidator finds under the content root;
        // the first one is scrolled into view and nothing is submitted.
        val invalids = ArrayList<View>()
        val collector = InvalidFieldCollector(0, invalids)
        val formValidator = FormValidator(collector)
        formValidator.validate(findViewById(android.R.id.content))

        if(invalids.size > 0) {
            ClickGuard.scrollTo(scrollView, invalids[0])
        }

        if(invalids.size == 0) {
            // Runs before routing so that refNo, branchId, createBy and assignUser in commandData
            // match the widgets.
            fillCommandFromForm()
            // The station list is made visible by the type adapter for type 3 when the branch is
            // fixed, and by the branch adapter for type 3 once a branch is picked, so a shown
            // station list sends the form straight to creation.
            if (stationDroplist.isShown) {
                createCommand()
            } else {
                // With the indicator section shown but no station list, a command needs a branch
                // id; while selectedBranchId is null, a warning dialog is shown instead of a
                // request.
                if (detectIndicatorLinear.isShown) {
                    if(selectedBranchId == null){
                        val dialog = MessageDialog(3, "ไม่พบผู้จัดการสาขาที่ต้องการสั่งการในระบบ")
                        dialog.buttonListener = ActivityClickListener(this, 0, dialog)
                        val title = getString(R.string.warning)
                        val btnCaption = getString(R.string.ok)
                        dialog.showMessage(this, title, btnCaption)
                    }
                    else{
                        createCommand()
                    }
                } else {
                    // Neither section is shown yet, so this is the first step for the number-based
                    // types: the entered number is looked up by a service chosen by cmdSubType,
                    // and the result goes to the callback that receives this activity.
                    stationDroplist.visibility = View.GONE
                    if (commandData?.cmdSubType == "1") {
                        showLoadingPanel()
                        val request = RvpCLM10GetEClaim()
                        request.request.data.jsonData.accNo = commandNoInput.getText()
                        // The claim lookup also carries the device IP, the app's user id and the
                        // session branch id.
                        request.request.data.jsonData.ip = NetworkUtils.getIpAddress(this)
                        request.request.data.jsonData.userid = RvpAppInfo.instance().userId
                        request.request.data.jsonData.branchid = UserSession.get().branchId
                        request.call(AddEClaimCallback(this))
                    }
                    else if(commandData?.cmdSubType == "2") {
                        showLoadingPanel()
                        val request = RvpEA02GetAccident()
                        request.request.data.accNo = commandNoInput.getText()
                        request.call(AccidentLookupCallback(this))
                    }
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_command)

        val titleView: TitleView = findViewById(R.id.frameTitle)
        titleView.setTitle("สร้างคำสั่งการ")

        scrollView = findViewById(R.id.scrollView)
        eAccData = EAccData()
        eClaimData = EClaimData()
        commandData = CommandData()

        commandTypeInputDropList = findViewById(R.id.commandTypeInputDropList)
        commandTypeInputDropList.showFilter = false
        // The type list runs without a filter and takes its entries from commandTypeCallback.
        commandTypeInputDropList.setAdapter(commandTypeCallback)

        commandNoInput = findViewById(R.id.commandNoInput)
        // The number input stays hidden until a command type is accepted.
        commandNoInput.visibility = View.GONE

        detectIndicatorLinear = findViewById(R.id.detectIndicatorLinear)
        button = findViewById(R.id.addNewButton)
        typeRefText = findViewById(R.id.txt_typeRef)
        accNoText = findViewById(R.id.accNoText)
        txt_Description = findViewById(R.id.txt_Description)

        stationDroplist = findViewById(R.id.stationDroplist)
        assignUserDroplist = findViewById(R.id.cmdToNameDroplist)
        branchToCmdDroplist = findViewById(R.id.branchToCmdDroplist)
        branchToCmdDroplist.setAdapter(branchCallback)

        // Users who may pick a branch see the branch list, have the station list hidden until a
        // branch is chosen, and may leave the assignee empty. Other users see their session branch
        // shown as a message, get stations for their own province, and must pick an assignee.
        if (UserSession.get().isBranchSelectable) {
            branchToCmdDroplist.visibility = View.VISIBLE
            stationDroplist.visibility = View.GONE
            assignUserDroplist.setRequired(false)
        } else {
            branchToCmdDroplist.showMessage(UserSession.get().branchId)
            stationDroplist.setAdapter(stationCallback)
            assignUserDroplist.setRequired(true)
        }
        imageListView = findViewById(R.id.imageListView)
        imageListView.maxItem = maxItem
        // showMp4 is set through the class rather than this view, so the setting is not tied to
        // imageListView.
        ImageGalleryListView.showMp4 = false

    }

    /**
     * Creation takes two requests. The first sends type, subtype, reference, branch and, for types
     * 2 and 3, the station label, and returns cmdNo. The second sends the full command as an
     * update whose kind depends on whether the station list is shown.
     */
    fun createCommand() {
        showLoadingPanel()
        val request = RvpCMD01CreateCommand()
        // Type and subtype are copied only when set, so a null leaves the request's own value
        // untouched.
        commandData.cmdType?.let { request.request.data.cmdType = it }
        commandData.cmdSubType?.let { request.request.data.cmdSubType = it }
        request.request.data.refNo = commandData.refNo
        request.request.data.branchId = commandData.branchId
        if(commandData.cmdType == 2 || commandData.cmdType == 3) {
            request.request.data.placeDesc = stationDroplist.selectedLabel
        }
        request.call(object:RvpCMD01CreateCommand.Callback() {
            override fun onResponse(response: RvpCMD01CreateCommand.Response, serviceResult: RvpAPIResult) {
                if(response.isSuccess && response.data != null) {
                    // cmdNo is stored on commandData before the update, so the update and the
                    // success dialog both carry it.
                    commandData.cmdNo = response.data!!.cmdNo
                    if(commandData.cmdNo != null ) {
                        // Station list shown: a type-3 update built from commandData itself, with
                        // the station label as placeDesc and the description appended as a
                        // message.
                        if(stationDroplist.isShown) {
                            val activity = this@CMDAddActivity
                            val createRequest = RvpCMD06UpdateType3Command()
                            createRequest.request.data = activity.commandData
                            createRequest.request.data?.placeDesc = activity.stationDroplist.selectedLabel
                            val addMessage = CommandData.AddMessageData()
                            addMessage.genMessage(activity.txt_Description.text)
                            // The safe call adds nothing if addMessage is null.
                            createRequest.request.data?.addMessage?.add(addMessage)

                            // cmdStep is 200 when an assignee was picked and 100 otherwise;
                            // fillCommandFromForm sets assignUser to null for an empty selection.
                            if (activity.commandData?.assignUser != null) {
                                createRequest.request.data?.cmdStep = 200
                            } else {
                                createRequest.request.data?.cmdStep = 100
                            }

                            // These fields are cleared on the activity's commandData before the
                            // update is sent.
                            activity.commandData.cars = null
                            activity.commandData.casePoliceDetail = null
                            activity.commandData.diagnostic = null
                            activity.commandData.roadImageData = null
                            activity.commandData.score = null
                            createRequest.call(AddCommandType3Callback(activity))
                        }
                        else{
                            val activity = this@CMDAddActivity
                            // Copies the widget values into commandData again before the JSON copy
                            // is taken.
                            activity.fillCommandFromForm()
                            val createRequest = RvpCMD03UpdateCommand()

                            // Deep copy of the command data through JSON
                            createRequest.request.data = Gson().fromJson(Gson().toJson(activity.commandData), CommandData::class.java)
                            // Only the copy loses these fields; the activity's commandData keeps
                            // them.
                            createRequest.request.data?.diagnosticKeys = null
                            createRequest.request.data?.diagnosticLabels = null
                            createRequest.request.data?.indicationKeys = null
                            createRequest.request.data?.indicationLabels = null
                            createRequest.request.data?.indicationLabels = null
                            createRequest.request.data?.imageInfoData = null
                            createRequest.request.data?.liableIDCardData = null
                            createRequest.request.data?.liablePolicyTableData = null
                            createRequest.request.data?.roadImageData = null

                            if (activity.commandData?.assignUser != null) {
                                createRequest.request.data?.cmdStep = 200
                            } else {
                                createRequest.request.data?.cmdStep = 100
                            }

                            val addMessage = CommandData.AddMessageData()
                            addMessage.genMessage(activity.txt_Description.text)
                            createRequest.request.data?.addMessage?.add(addMessage)

                            // Police details for the update come from eClaimData, which starts
                            // empty in onCreate.
                            val casePoliceDetail = CommandData.CasePoliceDetailData()
                            casePoliceDetail.policeStation = activity.eClaimData.accPoliceStation
                            casePoliceDetail.policeReportNo = activity.eClaimData.blotterNo
                            casePoliceDetail.informTime = activity.eClaimData.blotterDate
                            casePoliceDetail.policeTitleName = activity.eClaimData.policeTitle
                            casePoliceDetail.policeName = activity.eClaimData.policeName
                            casePoliceDetail.policeSurname = activity.eClaimData.policeSurname
                            createRequest.request.data?.casePoliceDetail = casePoliceDetail
                            createRequest.call(AddCommandCallback(activity))
                        }

                    }
                    else {
                        // The create call succeeded but returned no command number, so an error
                        // dialog is shown and no update is sent.
                        val dialog = MessageDialog(3, getString(R.string.txtError))
                        val activity = this@CMDAddActivity
                        val title = activity.getString(R.string.warning)
                        val btnCaption = getString(R.string.ok)
                        dialog.showMessage(activity, title, btnCaption)
                    }
                }
                else {
                    // A rejected create hides the loading panel and shows the service result
                    // instead of going on.
                    removeLoadingPanel()
                    showResultMessage(response, serviceResult)
                }
            }

            override fun onFailure(error: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultMessage(null, result)
            }
        })
    }


    /**
     * Asks the service for indicators that match the subtype and reference. On success it puts the
     * form in indicator mode: the indicator fragment is added, the number input is hidden, and the
     * indicator section and linearLayout1 are shown.
     */
    fun detectIndicators(refNo: String) {
        val activity = this@CMDAddActivity

        val request = RvpCMD05DetectIndicator()
        request.request.data.cmdSubType = commandData.cmdSubType
        request.request.data.refNo = refNo
        request.call(object: RvpCMD05DetectIndicator.Callback() {
            override fun onResponse(response: RvpCMD05DetectIndicator.Response, serviceResult: RvpAPIResult) {
                activity.removeLoadingPanel()
                if(response.isSuccess && response.data != null) {
                    val data = response.data!!
                    val indicators = data.indicators
                    // Null indicators keep whatever list commandData already holds, so the
                    // fragment shows the earlier list.
                    if(indicators != null) {
                        commandData.indicators = indicators
                    }
                    val fragment: Fragment = IndicatorFragment()
                    val bundle = Bundle()
                    // The fragment receives the list under the key "indicators".
                    bundle.putStringArrayList("indicators", commandData.indicators)
                    fragment.arguments = bundle
                    val fragmentManager: FragmentManager = activity.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.add(R.id.fragment_container, fragment)
                    fragmentTransaction.commit()
                    commandNoInput.visibility = View.GONE
                    detectIndicatorLinear.visibility = View.VISIBLE
                    val linearLayout1 = activity.findViewById<View>(R.id.linearLayout1)
                    linearLayout1.visibility = View.VISIBLE

                    // A user who may pick a branch sees selectedBranchId as the list's message;
                    // for other users the branch selection is cleared.
                    if (UserSession.get().isBranchSelectable) {
                        branchToCmdDroplist.showMessage(selectedBranchId)
                    } else {
                        branchToCmdDroplist.clearSelection()
                    }
                    button.text = getString(R.string.btn_cmd)
                }
                else{
                    // The loading panel was already removed at the top of onResponse.
                    showResultMessage(response, serviceResult)
                }
            }

            override fun onFailure(error: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultMessage(null, result)
            }
        })
    }


    /**
     * Called before each submit and from onPause, so commandData always mirrors the widgets at
     * those points.
     */
    fun fillCommandFromForm() {
        commandData.createBy = RvpAppInfo.instance().userId
        commandData.refNo = commandNoInput.getText()
        commandData.branchId = selectedBranchId
        // An empty selected value means no assignee, and the null later selects cmdStep 100.
        if (assignUserDroplist.selectedValue != "") {
            commandData.assignUser = assignUserDroplist.selectedValue
        } else {
            commandData.assignUser = null
        }
    }

    fun showNoDataWarning() {
        removeLoadingPanel()
        val dialog = MessageDialog(3, getString(R.string.txt_noData))
        val title = getString(R.string.warning)
        val btnCaption = getString(R.string.ok)
        dialog.showMessage(this, title, btnCaption)

    }

    override fun onItems(data: ArrayList<*>) {
        // The incoming list is written out as JSON with Gson and parsed back as a list of
        // strings. Its elements must therefore serialise to values Gson can read as strings.
        val listType: Type = object : TypeToken<ArrayList<String>>() {}.getType()
        commandData.indicators = Gson().fromJson<ArrayList<String>>(Gson().toJson(data), listType)
    }

    /**
     * Request code 1 is the appointment screen that the type list starts. When it returns
     * RESULT_OK, this screen passes RESULT_OK on to its own caller and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK)
            finish();
        }
    }

    /**
     * Outside indicator mode, Back asks for confirmation, and only the button tagged 2 leaves. In
     * indicator mode, Back instead returns the form to type selection: the number, description and
     * type are cleared, and the button caption is reset.
     */
    override fun onBackPressed() {
        if (!detectIndicatorLinear.isShown) {
            val dialog = MessageDialog(3, "ท่านต้องการออกจากทำรายการคำสั่งการ")
            val title = getString(R.string.warning)
            dialog.title = title
            dialog.buttonListener = View.OnClickListener { view ->
                // The button tagged 2 confirms leaving the screen
                if (view.tag as Int == 2) {
                    super.onBackPressed()
                }
                dialog.dismissDialog()
            }
            dialog.showDialog(this)
        } else {
            commandNoInput.setText("")
            commandNoInput.visibility = View.GONE
            detectIndicatorLinear.visibility = View.GONE
            txt_Description.text = ""
            button.text = getString(R.string.ok)
            commandTypeInputDropList.clearSelection()
            commandData.cmdType = null
            commandData.cmdSubType = null
        }
    }


    /**
     * Adapter for the command-type list. refresh loads the shared label and value arrays, and
     * canSelect resets the form and sets it up for the chosen index.
     */
    private val commandTypeCallback: InputDropListView.DataAdapter = object: InputDropListView.DataAdapter {

        private var values = arrayOf<String>()
        private var labels = arrayOf<String>()

        override fun refresh() {
            labels = cmdTypeLabels
            values = cmdTypeValues
        }

        override fun canSelect(selectedIndex: Int): Boolean {
            // Index 2 opens the appointment screen for result code 1 and refuses the selection, so
            // none of the resets below run for it.
            if(selectedIndex == 2) {
                val intent = Intent(this@CMDAddActivity, CMDAppointmentActivity::class.java)
                startActivityForResult(intent, 1)
                return false
            }
            // A fresh CommandData drops earlier values, including indicators, cmdNo and
            // assignUser.
            commandData = CommandData()
            commandNoInput.visibility = View.VISIBLE
            commandNoInput.setText("")
            commandNoInput.setCaption(getString(R.string.txt_cmdNo))
            txt_Description.text = ""
            button.text = getString(R.string.ok)
            detectIndicatorLinear.visibility = View.GONE
            imageListView.clearImages()
            imageListView.visibility = View.GONE

            // Branch-selectable users get the station and assignee lists hidden again until a
            // branch is picked.
            if (UserSession.get().isBranchSelectable) {
                stationDroplist.visibility = View.GONE
                assignUserDroplist.visibility = View.GONE
            }
            branchToCmdDroplist.clearSelection()
            stationDroplist.clearSelection()
            assignUserDroplist.clearSelection()

            // Index 0 gives type 1 with subtype "1" (claim lookup). Index 1 gives type 1 with
            // subtype "2" (accident lookup). In both, the number input stays visible for the
            // lookup.
            if(selectedIndex == 0) {
                commandData.cmdType = 1
                commandData.cmdSubType = "1"
            }
            else if(selectedIndex == 1) {
                commandData.cmdType = 1
                commandData.cmdSubType = "2"
            }
            else if(selectedIndex == 2) {
                commandData.cmdType = 2
                detectIndicatorLinear.visibility = View.VISIBLE
                findViewById<View>(R.id.linearLayout1).visibility = View.GONE
                button.text = getString(R.string.btn_cmd)
                commandNoInput.setCaption(getString(R.string.txt_claimNumber))
                commandNoInput.visibility = View.GONE
                stationDroplist.visibility = View.VISIBLE
            }
            else if(selectedIndex == 3) {
                // Type 3 skips the lookup: the indicator section and image list are shown at once.
                // The station list is shown now only when the branch is fixed; otherwise the
                // branch adapter shows it.
                commandData.cmdType = 3
                detectIndicatorLinear.visibility = View.VISIBLE
                findViewById<View>(R.id.linearLayout1).visibility = View.GONE
                button.text = getString(R.string.btn_cmd)
                commandNoInput.visibility = View.GONE
                imageListView.visibility = View.VISIBLE
                if (!UserSession.get().isBranchSelectable) {
                    stationDroplist.visibility = View.VISIBLE
                }
            }
            return true
        }

        override fun getValues2(): Array<String> {
            return values
        }

        override fun getLabels2(): Array<String> {
            return labels
        }

    }

    /**
     * Builds three parallel arrays from the same branch list, so one index gives a branch's id,
     * name and province short name; null fields become empty strings.
     */
    private val branchCallback: InputDropListView.DataAdapter = object: InputDropListView.DataAdapter{

        private var branchIds = arrayOf<String>()
        private var branchNames = arrayOf<String>()
        private var branchShortNames = arrayOf<String>()


        override fun refresh() {
            val dataList = EClaimBranch.instance().getBranchData() ?: arrayOf<EClaimBranch.JSONData>()
            branchNames = Array(dataList.size) { i -> dataList[i].branchName ?: ""}
            branchIds = Array(dataList.size) { i -> dataList[i].branchId ?: ""}
            branchShortNames =   Array(dataList.size) { i -> dataList[i].CHANGWATSHORTNAME ?: ""}
        }

        // selectedIndex must be within the arrays filled by refresh. Each choice clears the
        // assignee and the stored branch id, and records the branch's province for the station
        // list.
        override fun canSelect(selectedIndex: Int): Boolean {
            selectedBranchId = null
            selectedProvince = branchShortNames.get(selectedIndex)
            assignUserDroplist.clearSelection()

            // Only type 3 keeps the branch id in selectedBranchId; other types load that branch's
            // users without storing it.
            if (commandData.cmdType == 3) {
                selectedBranchId = branchIds.get(selectedIndex)
                loadUsersInBranch(this@CMDAddActivity, selectedBranchId, branchIds, selectedIndex)
            } else {
                loadUsersInBranch(this@CMDAddActivity, branchIds.get(selectedIndex), branchIds, selectedIndex)
            }

            if (commandData?.cmdType == 3) {
                stationDroplist.visibility = View.VISIBLE
            }
            // The station adapter is detached and set again after selectedProvince changes, and
            // its refresh reads that province.
            stationDroplist.setAdapter(null);
            stationDroplist.setAdapter(stationCallback)
            return true
        }

        override fun getValues2(): Array<String> {
            return branchIds
        }

        override fun getLabels2(): Array<String> {
            return branchNames
        }
    }

    /**
     * Adapter for police stations in selectedProvince. Every station can be selected.
     */
    private val stationCallback: InputDropListView.DataAdapter = object: InputDropListView.DataAdapter{

        private var stationIds = arrayOf<String>()
        private var stationNames = arrayOf<String>()

        override fun refresh() {
            // A branch user's province always comes from their own session branch, which overrides
            // any province set by the branch list; a null branch id or province becomes an empty
            // string.
            if (UserSession.get().isBranchUser()) {
                selectedProvince = EClaimBranch.instance().getCHANGWATSHORTNAME(UserSession.get().branchId ?: "")
            }
            val dataList = EClaimPoliceStation.instance().getPoliceStationByProvinceId(selectedProvince ?: "")
            stationNames = Array(dataList.size) { i -> dataList[i].POLICESTATIONNAME  }
            stationIds = Array(dataList.size) { i -> dataList[i].POLICESTATIONID }
        }

        override fun canSelect(selectedIndex: Int): Boolean {
            return true
        }

        override fun getValues2(): Array<String> {
            return stationIds
        }

        override fun getLabels2(): Array<String> {
            return stationNames

        }

    }


    /**
     * Saves the widget values into commandData when the screen is left, so onResume can put the
     * reference number back, for example after returning from the detail screen.
     */
    override fun onPause() {
        super.onPause()
        fillCommandFromForm()
    }

    override fun onResume() {
        super.onResume()
        val refNo = commandData.refNo
        commandNoInput.setText(refNo ?: "")
    }

    /**
     * Nothing opens until a subtype is chosen. Subtype "2" opens the accident screen with accType
     * "1", and any other subtype opens the claim screen. Both are opened read-only with the
     * reference number as accNo.
     */
    fun onDetailClicked(v: View) {
        ClickGuard.check(v)
        if(commandData.cmdSubType == null) {
            return
        }
        var intent = Intent(this, EClaimActivity::class.java)
        if(commandData.cmdSubType == "2") {
            intent = Intent(this, EAccActivity::class.java)
            intent.putExtra("accType", "1")
        }

        intent.putExtra("cmdSubType", commandData.cmdSubType)
        intent.putExtra("viewMode", true)
        intent.putExtra("accNo", commandData.refNo)
        startActivity(intent)
    }


}
