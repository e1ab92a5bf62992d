/*
 * Collects one accident claim (date, time, type, style, province, amphur and tambol, a map point,
 * police blotter details, and a list of cars that each hold victims) and submits it to the server.
 * The claim lives in the companion's static currentClaim: onCreate resets it, onResume copies it
 * into the views through bindFormFromClaim, and onPause copies the views back through
 * saveFormToClaim. Car, victim and map screens return JSON that onActivityResult merges into the
 * claim. The drop-down adapters build cascading lists from the claim's stored province and amphur
 * and write each choice straight back into it. On confirm, each remote call is wrapped as a
 * suspending function that waits for its callback, so the queued cancellations, the accident, each
 * car and each victim are sent strictly one after another.
 */
package app.cyrolor.com.Activity.EClaim

import app.command.callbacks.ActionClickListener
import app.command.callbacks.ActionClickListener2
import app.command.callbacks.ActionClickListener3
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.ClickDispatcher
import app.command.callbacks.InvalidFieldCollector
import app.command.callbacks.ActivityCheckedListener
import app.command.callbacks.ScreenClickListener
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TimePickerView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.EClaimBranch
import app.cyrolor.com.data.EClaimCar
import app.cyrolor.com.data.EClaimCarType
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.EClaimHospital
import app.cyrolor.com.data.EClaimPlace
import app.cyrolor.com.data.EClaimPoliceStation
import app.cyrolor.com.data.EClaimPoliceTitleName
import app.cyrolor.com.data.EClaimProvinceforCarPlate
import app.cyrolor.com.data.EClaimTitleName
import app.cyrolor.com.data.EClaimVictim
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.RvpCLM01EClaimAddAccident
import app.cyrolor.com.services.RvpCLM02EClaimAddCar
import app.cyrolor.com.services.RvpCLM03EClaimAddVictim
import app.cyrolor.com.services.RvpCLM04EClaimEditAccident
import app.cyrolor.com.services.RvpCLM05EClaimEditCar
import app.cyrolor.com.services.RvpCLM06EClaimEditVictim
import app.cyrolor.com.services.RvpCLM08EClaimCancelCar
import app.cyrolor.com.services.RvpCLM09EClaimCancelVictim
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.RvpLD02SmartSearch
import app.cyrolor.com.services.base.RvpAPIResult
import app.baseui.BaseActivity
import callbacks.AddClaimCallback
import callbacks.AddCarCallback
import callbacks.AddVictimCallback
import callbacks.AddressLookupCallback
import callbacks.CancelCarCallback
import callbacks.CancelVictimCallback
import callbacks.EditAccidentCallback
import callbacks.EditCarCallback
import callbacks.EditVictimCallback
import callbacks.GetClaimCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import network.NetworkUtils.getIpAddress
import app.dialog.LocationDialog
import app.dialog.MessageDialog
import app.boot.callbacks.ClickDispatcher as ViewClickHandler
import imaging.ImageLoader
import java.lang.reflect.Type
import java.util.ArrayList
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.geo.GoogleStaticMap
import app.geo.SyneRaAddress
import session.UserSession
import app.recognition.PlateRecognizer
import dates.DateFormatter
import guard.ClickGuard
import viewutil.FormValidator

/**
 * The public click methods (onConfClicked, onAddCar, onMapClicked) each take the clicked View and
 * hide the keyboard before doing anything else.
 */
class EClaimActivity : BaseActivity() {

    /**
     * Holds state and helpers that are static rather than per instance, so every EClaimActivity
     * and every listener class sees the same claim and delete queue; a new onCreate replaces both
     * and drops whatever an earlier instance left in them.
     */
    companion object {

        /**
         * The claim being edited, shared through this static field
         */
        @JvmStatic
        var currentClaim = EClaimData()

        /**
         * Queue of cars and victims to cancel, filled from the claimDelete extra of car results.
         * In onConfClicked an entry with a victim number cancels only that victim, and an entry
         * without one cancels the whole car; duplicate entries are sent once each.
         */
        @JvmStatic
        var deletedItems = ArrayList<EClaimData.EClaimDelete>()

        /**
         * [] Back dialog button handling
         */
        @JvmStatic
        fun onBackDialogButton(v: View, activity: EClaimActivity, dialog: MessageDialog) {
            // The dialog is dismissed for every button, so it closes even when the user chooses to
            // stay on the form.
            dialog.dismissDialog()

            // Close the activity when the button with tag 2 is pressed
            if (v.tag as Int == 2) {
                // Goes through the private wrapper so that the base class handles back directly,
                // instead of this class's override, which would open the warning dialog again.
                activity.superOnBackPressed()
            }
        }

        /**
         * Reverse-geocodes a point into an address; returns without showing the loading panel when
         * either coordinate is missing. applyAddress, which takes the resulting AddressResult,
         * ends by removing the panel.
         */
        @JvmStatic
        fun lookupAddress(activity: EClaimActivity, lat: Double?, lon: Double?) {
            if (lat == null || lon == null) return
            activity.showLoadingPanel()
            SyneRaAddress.lookupAddress(2, AddressLookupCallback(activity), lat, lon)
        }
    }

    /**
     * Top of the location cascade; its adapter is attached once in onCreate, and
     * ProvinceAdapter.canSelect detaches and reattaches the amphur and tambol adapters on every
     * province choice.
     */
    lateinit var provinceInput: InputDropListView
    /**
     * Has no adapter until a province is chosen, so its list is always built for the claim's
     * current province.
     */
    lateinit var amphurInput: InputDropListView
    /**
     * Has no adapter until an amphur is chosen; see AmphurAdapter.canSelect.
     */
    lateinit var tambolInput: InputDropListView
    /**
     * Shown only when province, amphur and tambol are all set (bindFormFromClaim), or when an
     * applied address carries a latitude (applyAddress).
     */
    lateinit var mapPickerFrame: FrameLayout
    lateinit var accStyleLayout: LinearLayout
    lateinit var datePicker: DatePickerView
    lateinit var blotterDatePicker: DatePickerView
    lateinit var descriptionInput: EditText
    /**
     * Accident type; the value Y makes saveFormToClaim store a null accident style.
     */
    lateinit var radioAccType: InputRadioGroupView
    /**
     * Accident style; its value is ignored on save whenever the accident type is Y.
     */
    lateinit var accStyleRadio: InputRadioGroupView
    // ActivityCheckedListener kind 2 reaches the style views under these names.
    val accStyleLiner get() = accStyleLayout
    val radioAccStyle get() = accStyleRadio
    lateinit var blotterNoInput: InputTextView
    lateinit var policeTitleInput: InputDropListView
    lateinit var policeNameInput: InputTextView
    lateinit var policeSurnameInput: InputTextView
    lateinit var policeStationInput: InputDropListView
    lateinit var accPlaceInput: InputHeaderEditTextView
    lateinit var timePicker: TimePickerView
    lateinit var locationNameText: TextView
    lateinit var locationImage: ImageView
    /**
     * Target of the scroll to the first invalid field in onConfClicked.
     */
    lateinit var scrollView: ScrollView

    /**
     * userId and ipAddress are refreshed in onCreate and on every onResume, and every request
     * built below stamps them onto its payload.
     */
    var userId: String? = null
    var ipAddress: String? = null
    /**
     * Parsed from the cmdSubType extra; a value above zero hides the add and remove buttons and
     * makes back leave without the warning dialog.
     */
    var subType: Int = 0
    /**
     * Starts true; TambolSearchCallback sets it false after the first tambol search that returns
     * coordinates, so later tambol choices no longer move the map point. Nothing in this class
     * sets it back to true.
     */
    var autoLocateEnabled = true
    /**
     * Read from the viewMode extra; true hides the add buttons here and the remove buttons in
     * refreshCarList, and schedules ViewModeRunnable on each bind.
     */
    var viewMode: Boolean = false

    /**
     * One adapter per drop-down, created with the activity and reused; the province, amphur and
     * tambol adapters are inner classes because they reach this activity's views, while the police
     * adapters only touch the static claim.
     */
    var policeTitleAdapter = PoliceTitleAdapter()
    var policeStationAdapter = PoliceStationAdapter()
    var provinceAdapter = ProvinceAdapter()
    var amphurAdapter = AmphurAdapter()
    var tambolAdapter = TambolAdapter()

    // ================================================================== ACTIVITY LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eclaim)

        // Empties the shared plate-recognition result list before the new claim starts.
        PlateRecognizer.getInstance().results.clear()

        // ----- Creating new empty claim

        currentClaim = EClaimData()
        // The delete queue is reset together with the claim, so cancellations never carry over
        // from an earlier form.
        deletedItems = ArrayList()

        val intent = intent

        // A null accNo extra means a new claim; a non-null one puts the screen in edit mode, shows
        // the number in the title and fetches the stored claim below.
        currentClaim.setAccNo(intent.getStringExtra("accNo"))

        // The subtitle is only set when an accident number was passed in.
        val title = findViewById<TitleView>(R.id.frameTitle)
        if (currentClaim.getAccNo() != null) {
            title.setSubTitle("เลขรับแจ้ง " + currentClaim.getAccNo())
        }

        // ----- Views

        scrollView = findViewById(R.id.scrollView)
        provinceInput = findViewById(R.id.inputProvince)
        provinceInput.setAdapter(provinceAdapter)
        amphurInput = findViewById(R.id.inputAmpher)
        amphurInput.setAdapter(null)  // Will be filled when select province
        tambolInput = findViewById(R.id.inputTambol)
        tambolInput.setAdapter(null)  // Will be filled when select amphur

        mapPickerFrame = findViewById(R.id.mapPickerFrame)
        val policeFrame: LinearLayout = findViewById(R.id.policeFrame)
        blotterDatePicker = findViewById(R.id.inputBlotterDate)
        descriptionInput =  findViewById(R.id.inputDescription)
        radioAccType =  findViewById(R.id.radioAccType)
        accStyleRadio = findViewById(R.id.radioAccStyle)
        blotterNoInput = findViewById(R.id.inputBlotterNo)
        policeStationInput = findViewById(R.id.inputPoliceStation)
        policeStationInput.setAdapter(null)  // Will be filled when select province
        policeTitleInput = findViewById(R.id.inputPoliceTitle)
        policeTitleInput.setAdapter(policeTitleAdapter)
        policeNameInput = findViewById(R.id.inputPoliceName)
        policeSurnameInput = findViewById(R.id.inputPoliceSurname)
        locationNameText = findViewById(R.id.tvNameLocation)
        accStyleLayout = findViewById(R.id.accStyleLiner)
        datePicker = findViewById(R.id.datePicker)
        timePicker = findViewById(R.id.timePicker)
        locationImage = findViewById(R.id.imgLocation)
        val carListLayout: LinearLayout = findViewById(R.id.llCarListView)
        accPlaceInput = findViewById(R.id.inputAccPlace)

        // Set the tag of each radio button to its tag as a string

        for (i in 0 until radioAccType.radioButton.size) {
            val button = radioAccType.radioButton[i] as RadioButton
            // Forces each tag to a String whatever type the layout set; a missing tag becomes the
            // text null.
            button.tag = button.tag.toString()
            // radioCheckListener is declared further down, but as a property initialiser it runs
            // during construction, so it is already set when onCreate runs.
            button.setOnCheckedChangeListener(radioCheckListener)
        }

        // Captured once here and again on every onResume, and later sent with each request.
        ipAddress = getIpAddress(this)
        userId = RvpAppInfo.instance().userId

        // Call get claim data if it is editing claim

        if (currentClaim.getAccNo() != null) {
            // The loading panel is left up for GetClaimCallback; the fetch is asynchronous, so the
            // defaults below are applied before the stored claim arrives.
            showLoadingPanel()
            val service = RvpCLM10GetEClaim()
            service.request.data.jsonData.accNo = currentClaim.getAccNo()
            service.request.data.jsonData.ip = getIpAddress(this)
            service.request.data.jsonData.userid = RvpAppInfo.instance().userId
            service.request.data.jsonData.branchid = UserSession.instance().branchId
            // The request carries the accident number, the device IP, the user id and the session
            // branch id.
            service.call(GetClaimCallback(this))
        }

        // ----- Load default data

        if (UserSession.instance().hospitalId != null && UserSession.instance().hospitalId != "") {
            // When a hospital id is present this selects the province of the branch id; the next
            // block, run when a branch id is present, then selects by hospital id, so when both
            // ids are set the hospital's province is the one left selected.
            val branchProvinceName = EClaimBranch.instance()
                .getCHANGWATSHORTNAME(UserSession.instance().branchId ?: "")
            provinceInput.selectLabel(branchProvinceName)
        }

        // An empty or null branch id skips this block; an unknown id is looked up as the empty
        // string.
        if (UserSession.instance().branchId != null && UserSession.instance().branchId != "") {
            val hospitalProvinceName = EClaimHospital.instance()
                .getHospitalsCHANGWATSHORTNAME(UserSession.instance().hospitalId ?: "")
            provinceInput.selectLabel(hospitalProvinceName)
        }

        // Each date change is written straight into the claim, because saveFormToClaim takes the
        // picker text only when the claim has no accident date yet.
        datePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                currentClaim.setAccDate(datePicker.dateText)
            }
        }

        // Same immediate write for the blotter date, for the same reason.
        blotterDatePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                currentClaim.setBlotterDate(blotterDatePicker.dateText)
            }
        }

        // For example an extra of 3 gives 3, while a missing or non-numeric extra gives 0 and
        // leaves the buttons visible.
        subType = intent.getStringExtra("cmdSubType")?.toIntOrNull() ?: 0
        if (subType > 0) {
            // Hide the add car buttons when a sub type is given
            findViewById<View>(R.id.addNewButton).visibility = View.GONE
            findViewById<View>(R.id.txtAddCar).visibility = View.GONE
        }

        // Check for view mode
        viewMode = this.getIntent().getBooleanExtra("viewMode", false)

        // View mode hides the same two add buttons; the per-row remove buttons are hidden later in
        // refreshCarList.
        if (viewMode) {
            findViewById<View>(R.id.addNewButton).visibility = View.GONE
            findViewById<View>(R.id.txtAddCar).visibility = View.GONE
        }
    }

    /**
     * Runs after onActivityResult when returning from a child screen, so merged cars, victims and
     * addresses show up in this rebind.
     */
    public override fun onResume() {
        super.onResume()
        bindFormFromClaim()
    }

    /**
     * Saves typed values before a child screen or the dialog covers the form, so the next onResume
     * does not overwrite them with stale claim data.
     */
    public override fun onPause() {
        super.onPause()
        saveFormToClaim()
    }

    /**
     * Back leaves at once with a positive sub type; otherwise it opens a warning dialog whose
     * buttons are handled by ActionClickListener.
     */
    @Suppress("DEPRECATION")
    public override fun onBackPressed() {
        if (subType > 0) {
            // Do not ask when a sub type is given
            super.onBackPressed()
        } else {
            // Shows warning dialog
            val dialog = MessageDialog(3,
                "ท่านต้องการออกจากทำรายการแจ้งเหตุ")
            dialog.title = getString(R.string.warning)
            dialog.buttonListener = ActionClickListener(dialog, 6, this)
            // The dialog is shown with this activity, and its title is the warning string
            // resource.
            dialog.showDialog(this)
        }
    }

    // ================================================================== DATA FORMATING

    fun bindFormFromClaim() {
        // Identity and IP are refreshed here as well as in onCreate, so requests sent after a
        // resume carry current values.
        userId = RvpAppInfo.instance().userId
        ipAddress = getIpAddress(this)

        // The stored accident date is expected as yyyy-MM-dd, and the picker is given the parsed
        // value.
        if (currentClaim.getAccDate() != null) {
            val d = DateFormatter.parseDate(currentClaim.getAccDate(), "yyyy-MM-dd")
            DateFormatter.formatDate(d, "dd MMM yyyy")
            // Setting the date here may trigger the picker's change listener, which writes the
            // same text back into the claim.
            datePicker.date = d
        }
        if (currentClaim.getAccTime() != null) {
            timePicker.setText(currentClaim.getAccTime())
        }
        if (currentClaim.getAccType() != null) {
            // Null type or style leaves the radio group as it is.
            radioAccType.setRadio(currentClaim.getAccType())
        }
        // A null description leaves the field empty.
        descriptionInput.setText(currentClaim.getAccDesc())
        if (currentClaim.getAccStyle() != null) {
            accStyleRadio.setRadio(currentClaim.getAccStyle())
        }
        // Province, amphur and tambol are restored in this order to match the cascade, in which
        // each level's list is built from the level above; empty strings are treated like null.
        if (currentClaim.getAccProvince() != null && currentClaim.getAccProvince() != "") {
            provinceInput.selectValue(currentClaim.getAccProvince())
        }
        if (currentClaim.getAccAmphur() != null && currentClaim.getAccAmphur() != "") {
            amphurInput.selectValue(currentClaim.getAccAmphur())
        }
        if (currentClaim.getAccTambol() != null && currentClaim.getAccTambol() != "") {
            tambolInput.selectValue(currentClaim.getAccTambol())
        }

        // Update the visibility of google map
        if (currentClaim.getAccProvince() != null && currentClaim.getAccProvince() != "" && currentClaim.getAccAmphur() != null && currentClaim.getAccAmphur() != "" && currentClaim.getAccTambol() != null && currentClaim.getAccTambol() != "") {
            // The map frame needs all three location levels; any one missing or empty hides it.
            mapPickerFrame.visibility = View.VISIBLE
        } else {
            // Hide the map picker layout
            mapPickerFrame.visibility = View.GONE
        }

        // Police stations are listed per province, so this selection depends on the province
        // restored above.
        if (currentClaim.getAccPoliceStation() != null && currentClaim.getAccPoliceStation() != "") {
            policeStationInput.selectValue(currentClaim.getAccPoliceStation())
        }
        blotterNoInput.setText(currentClaim.getBlotterNo() ?: "") // Not null

        // Null and empty blotter dates are both skipped, leaving the picker unchanged.
        if (currentClaim.getBlotterDate() != null) {
            val blotterDateStr = currentClaim.getBlotterDate()

            if (blotterDateStr!!.isNotEmpty()) {
                val d = DateFormatter.parseDate(blotterDateStr, "yyyy-MM-dd")
                blotterDatePicker.date = d
            }
        }
        // Name fields below fall back to the empty string when the claim holds null.
        if (currentClaim.getPoliceTitle() != null && currentClaim.getPoliceTitle() != "") {
            policeTitleInput.selectValue(currentClaim.getPoliceTitle())
        }
        policeNameInput.setText(currentClaim.getPoliceName() ?: "")
        policeSurnameInput.setText(currentClaim.getPoliceSurname() ?: "")

        accPlaceInput.text = currentClaim.getAccPlace() ?: "" // Not null

        // Post a delayed task in view mode
        if (viewMode) {
            // Handler binds to the main looper here, so the runnable runs about 250 ms later,
            // after this method and refreshCarList have filled the views.
            Handler().postDelayed(runnables.ViewModeRunnable(4, this), 250L)
        }

        // The car and victim rows are rebuilt on every bind.
        refreshCarList()
    }

    /**
     * Rebuilds both row lists from the claim and stamps each car and victim with its list
     * position; onActivityResult later uses those positions to put edited items back in place.
     */
    fun refreshCarList() {
        val carList = findViewById<LinearLayout>(R.id.llCarListView)
        // Both lists are cleared before the early return, so a claim with no cars shows two empty
        // lists.
        carList.removeAllViews()
        val victimList = findViewById<LinearLayout>(R.id.llVictimListView)
        victimList.removeAllViews()

        // A null or empty car list ends here with nothing added.
        if (currentClaim.getCars() == null || currentClaim.getCars().size == 0) return

        // Victims are numbered across all cars; for example, cars holding 2 and 1 victims show
        // victim numbers 1, 2 and then 3.
        var victimNumber = 0
        // Show item
        for ((carIndex, car) in currentClaim.getCars().withIndex()) {
            // Inflating with a null parent adds the row without layout parameters from a parent;
            // the same holds for victim rows.
            val nextCarLayout = layoutInflater.inflate(R.layout.rowitem_eclaim_detail_car, null)

            // Views of the car item
            val carHeaderView = nextCarLayout.findViewById<LinearLayout>(R.id.header)
            val removeCarButton = nextCarLayout.findViewById<FrameLayout>(R.id.flRemove)
            val carNumberText = nextCarLayout.findViewById<TextView>(R.id.tvNo)
            val carPlateText = nextCarLayout.findViewById<TextView>(R.id.tvPlatenumber)
            val victimCountText = nextCarLayout.findViewById<TextView>(R.id.tvVictimCount)

            // Setup the content
            car.setCarIndex(carIndex)

            // The header carries the car index as its tag, and the click listener also receives
            // the car object.
            carHeaderView.tag = carIndex
            // Tapping the car header is handled by ActionClickListener with the car itself.
            carHeaderView.setOnClickListener(ActionClickListener(this, 7, car))

            // Setup the remove button
            val claimTag = EClaimData.EClaimTag(carIndex, car.getCarNo(), -1, null)

            // Hide the remove button in sub type or view mode
            if (subType > 0 || viewMode) {
                // The row is still built in view mode; only the remove control is hidden.
                removeCarButton.visibility = View.GONE
            }

            // Set click listener for action and attach tag on for identification
            removeCarButton.tag = claimTag
            // This tag has victim index -1 and a null victim number, which marks the whole car;
            // victim rows get a tag with a real index and number.
            removeCarButton.setOnClickListener(ClickDispatcher(7, this))

            // Numbers are shown from one, so car index 0 is labelled 1.
            carNumberText.text = getString(R.string.txt_no) + " " + (carIndex + 1)
            // The car type is shown by looking up its stored index; a null type is looked up as
            // the empty string.
            val carType = EClaimCarType.instance().getCarTypeByIndex(car.getCarType() ?: "")
            // A null city and the value -1 both mean no plate province is chosen, and either shows
            // as empty text.
            val carCity = if (car.getCarCity() != null && car.getCarCity() != "-1")
            EClaimProvinceforCarPlate.instance().getProvinceforCarPlateByIndex(
                car.getCarCity() ?: "") else ""
            // A null plate prints as empty text between the type and the city.
            val carPlate = if (car.getCarPlate() != null) car.getCarPlate() else ""
            carPlateText.text = carType + " " + carPlate + " " + carCity
            // A car without a victims list is counted as having no victims.
            victimCountText.text = getString(R.string.txt_victim) + " " + (car.getVictims()?.size ?: 0)
                    .toString() + " ราย"

            if (car.getVictims() == null) continue

            // Show list of victim in this car
            for ((victimIndex, victim) in car.getVictims().withIndex()) {
                // Each victim gets its own row layout, filled from the victim's fields.
                val nextVictimLayout = layoutInflater.inflate(
                        R.layout.rowitem_eclaim_detail_victim, null)

                // Views of the victim item
                val victimHeaderView = nextVictimLayout.findViewById<LinearLayout>(R.id.header)
                val victimNumberText = nextVictimLayout.findViewById<TextView>(R.id.tvNo)
                val victimNameText = nextVictimLayout.findViewById<TextView>(R.id.tvName)
                val victimCardIdText = nextVictimLayout.findViewById<TextView>(R.id.tvCardID)
                val removeVictimButton = nextVictimLayout.findViewById<FrameLayout>(R.id.flRemove)
                // Both indices must match the victim's position, because result code 103 writes
                // the returned victim back at exactly these indices.
                victim.setCarIndex(carIndex)
                victim.setVicIndex(victimIndex)

                // Setup the content
                victimNumberText.text = getString(R.string.txt_no) + " " + (++victimNumber) + " " + getString(R.string.txt_carNo) + " " + (carIndex + 1)
                // A null or empty title code shows no title prefix.
                val title = if (victim.getVtmTitleName() != null && victim.getVtmTitleName() != "")
                    EClaimTitleName.instance().getTitleNameByIndex(victim.getVtmTitleName() ?: "") else ""
                var gender = ""
                // Only M and F map to a label; any other value shows no gender text.
                if (victim.getVtmGender() != null) {
                    if (victim.getVtmGender() == "M") {
                        gender = getString(R.string.txt_sex_man)
                    } else if (victim.getVtmGender() == "F") {
                        gender = getString(R.string.txt_sex_female)
                    }
                }
                victimNameText.text = title + victim.getVtmName() + " " + victim.getVtmSurname()
                // A null card number shows as empty after the id label.
                victimCardIdText.text = getString(R.string.txt_sex) + gender + " id " + (victim.getVtmCardNumber() ?: "")

                // Setup the remove button
                val claimTag = EClaimData.EClaimTag(carIndex, car.getCarNo(), victimIndex, victim.getVicNo())

                // Apply click listener for victim item
                victimHeaderView.tag = victim
                // The victim header carries the victim object itself as its tag, unlike the car
                // header, which carries its index.
                victimHeaderView.setOnClickListener(ScreenClickListener(7, this))

                // Hide the remove button in sub type or view mode
                if (subType > 0 || viewMode) {
                    // As with cars, remove controls are hidden for a positive sub type and in view
                    // mode.
                    removeVictimButton.visibility = View.GONE
                }

                // Set click listener for action and attach tag on for identification
                removeVictimButton.tag = claimTag
                // ViewClickHandler is the import alias of app.boot.callbacks.ClickDispatcher,
                // which is a different class from the ClickDispatcher used on the car rows.
                removeVictimButton.setOnClickListener(ViewClickHandler(5, this))

                // All victims go into the single shared victim list, in car order, and not inside
                // their car's row.
                victimList.addView(nextVictimLayout)
            }

            // add to linear layout
            carList.addView(nextCarLayout)
        }
    }

    /**
     * [SAVE] Copies the form values into the current claim
     */
    fun saveFormToClaim() {
        // A date already in the claim wins over the picker, because the picker's listener keeps it
        // current.
        currentClaim.setAccDate(if (currentClaim.getAccDate() == null) datePicker.dateText else currentClaim.getAccDate())
        currentClaim.setAccTime(timePicker.timeText)
        // Radio values are read as they stand; the type is stored before the style because the
        // style rule below reads it.
        currentClaim.setAccType(radioAccType.getValue())
        // Example: type Y stores a null style even if a style button is checked.
        currentClaim.setAccStyle(if (currentClaim.getAccType() == "Y")
            null else accStyleRadio.getValue())
        currentClaim.setAccDesc(descriptionInput.text.toString())
        // Blotter number and names come from the inputs on every save, so clearing a field saves
        // an empty value.
        currentClaim.setBlotterNo(blotterNoInput.getText())
        // Same rule as the accident date: the picker text is used only when the claim has no
        // blotter date.
        currentClaim.setBlotterDate(if (currentClaim.getBlotterDate() == null)
            blotterDatePicker.dateText else currentClaim.getBlotterDate())
        currentClaim.setPoliceName(policeNameInput.getText())
        currentClaim.setPoliceSurname(policeSurnameInput.getText())
        // Location levels are left out here because the drop-down adapters already write them when
        // chosen.
        currentClaim.setAccPlace(accPlaceInput.text)

        // Province will not be saved
        // Amphurs will not be saved
        // Tambol will not be saved
    }

    // ================================================================== UI HANDLING

    fun applyAddress(address: SyneRaAddress.AddressResult) {
        // The coordinates and all three location ids are written before the drop-downs are
        // selected, so adapters that read the claim see the new province and amphur.
        currentClaim.setAccLattitude(address.latitude)
        currentClaim.setAccLongitude(address.longitude)
        currentClaim.setAccProvince(address.provinceId)
        currentClaim.setAccAmphur(address.amphurId)
        currentClaim.setAccTambol(address.tumbolId)

        // Update the selected item the drop down box
        provinceInput.selectValue(address.provinceId)
        amphurInput.selectValue(currentClaim.getAccAmphur())
        tambolInput.selectValue(currentClaim.getAccTambol())

        // Update the image
        val url = GoogleStaticMap.get().buildStaticMapUrl(address.latitude, address.longitude)

        // Swaps the select-location prompt for a static map image and shows the marker over it.
        findViewById<View>(R.id.tvSelectLocation).visibility = View.GONE
        // The image URL is built from the address coordinates.
        ImageLoader.loadInto(url, locationImage)
        findViewById<View>(R.id.markerImageView).visibility = View.VISIBLE

        // Show the map picker layout
        mapPickerFrame.visibility = if (address.latitude != null) View.VISIBLE else View.GONE

        // update the location name
        locationNameText.text = address.fullAddress

        // Ends the loading panel opened by lookupAddress.
        removeLoadingPanel()
    }

    // ================================================================== INTERNAL BUSINESS LOGIC

    suspend fun addAccident(activity: EClaimActivity): String? = suspendCoroutine { continuation ->
        val service = RvpCLM01EClaimAddAccident()
        // The JSON round trip makes a separate copy, so the changes below alter only the request
        // and not the shared claim.
        service.request.data.jsonData = (Gson().fromJson(Gson().toJson(currentClaim),
            EClaimData::class.java))
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        // A new accident is sent without a number, and its result becomes the claim's accident
        // number in onConfClicked.
        service.request.data.jsonData.setAccNo(null)
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        // Cars and deletions are stripped because they are sent by their own calls after the
        // accident is saved.
        service.request.data.jsonData.setCars(ArrayList<EClaimCar>())
        service.request.data.jsonData.setDelete(ArrayList<EClaimData.EClaimDelete>())
        // The coroutine stays suspended until AddClaimCallback resumes the continuation, and the
        // String it resumes with is this function's result.
        service.call(AddClaimCallback(activity, continuation))
    }

    /**
     * Sends one car with its number cleared and its victims stripped; the resumed String is taken
     * as the new car number.
     */
    suspend fun addCar(activity: EClaimActivity, car: EClaimCar): String? = suspendCoroutine { continuation ->
        val service = RvpCLM02EClaimAddCar()
        service.request.data.jsonData = (Gson().fromJson(Gson().toJson(car),
            EClaimCar::class.java))
        // Clearing the number marks the request as an insert; victims are added separately after
        // the car number is known.
        service.request.data.jsonData.setCarNo(null)
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        service.request.data.jsonData.setVictims(ArrayList<EClaimVictim>())
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        // This call suspends until AddCarCallback resumes it.
        service.call(AddCarCallback(activity, continuation))
    }

    /**
     * Unlike the car calls this sends the victim object itself without a copy, so the stamps below
     * change that object; onConfClicked passes victims from its upload copy.
     */
    suspend fun addVictim(activity: EClaimActivity, victim: EClaimVictim): String? = suspendCoroutine { continuation ->
        val service = RvpCLM03EClaimAddVictim()
        service.request.data.jsonData = victim
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        // This call suspends until AddVictimCallback resumes it.
        service.call(AddVictimCallback(activity, continuation))
    }

    /**
     * Same copying and stripping as addAccident, but it keeps the existing accident number so that
     * the server edits the stored accident.
     */
    suspend fun editAccident(activity: EClaimActivity): String? = suspendCoroutine { continuation ->
        val service = RvpCLM04EClaimEditAccident()
        service.request.data.jsonData = (Gson().fromJson(Gson().toJson(currentClaim),
            EClaimData::class.java))
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        // The number is read from the shared claim, which onConfClicked has already checked is
        // non-null before choosing this path.
        service.request.data.jsonData.setAccNo(currentClaim.getAccNo())
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        // Cars and deletions are sent by their own calls, as in addAccident.
        service.request.data.jsonData.setCars(ArrayList<EClaimCar>())
        service.request.data.jsonData.setDelete(ArrayList<EClaimData.EClaimDelete>())
        service.call(EditAccidentCallback(activity, continuation))
    }

    /**
     * Sends a copy of a changed car without its victims; the String it resumes with is used as the
     * car number for that car's victims.
     */
    suspend fun editCar(activity: EClaimActivity, car: EClaimCar): String? = suspendCoroutine { continuation ->
        val service = RvpCLM05EClaimEditCar()
        service.request.data.jsonData = (Gson().fromJson(Gson().toJson(car),
            EClaimCar::class.java))
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        service.request.data.jsonData.setVictims(ArrayList<EClaimVictim>())
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        // The local list position is cleared so it does not go into the request.
        service.request.data.jsonData.setCarIndex(null)
        service.call(EditCarCallback(activity, continuation))
    }

    /**
     * Edits one victim in place on the object passed in, which onConfClicked takes from its upload
     * copy.
     */
    suspend fun editVictim(activity: EClaimActivity, victim: EClaimVictim): String? = suspendCoroutine { continuation ->
        val service = RvpCLM06EClaimEditVictim()
        service.request.data.jsonData = victim
        service.request.data.jsonData.setUserid(activity.userId)
        service.request.data.jsonData.setIp(activity.ipAddress)
        service.request.data.jsonData.setBranchid(UserSession.instance().branchId)
        service.request.data.jsonData.setCarIndex(null)
        // Both local indices are cleared before sending, so they are not part of the request.
        service.request.data.jsonData.setVicIndex(null)
        service.call(EditVictimCallback(activity, continuation))
    }

    /**
     * Cancels a whole car by accident number and car number; only the number is needed, not the
     * car data.
     */
    suspend fun cancelCar(activity: EClaimActivity, carNo: String): String? = suspendCoroutine { continuation ->
        val service = RvpCLM08EClaimCancelCar()
        service.request.data.jsonData.accNo = currentClaim.getAccNo()
        service.request.data.jsonData.carNo = carNo
        service.request.data.jsonData.note = "test"
        service.request.data.jsonData.userid = activity.userId
        service.request.data.jsonData.ip = activity.ipAddress
        service.request.data.jsonData.branchid = UserSession.instance().branchId

        // Suspends until CancelCarCallback resumes the continuation.
        service.call(CancelCarCallback(activity, continuation))
    }

    /**
     * Cancels one victim identified by accident, car and victim numbers.
     */
    suspend fun cancelVictim(activity: EClaimActivity, carNo: String, vicNo: String): String? = suspendCoroutine { continuation ->
        val service = RvpCLM09EClaimCancelVictim()
        service.request.data.jsonData.accNo = currentClaim.getAccNo()
        service.request.data.jsonData.carNo = carNo
        service.request.data.jsonData.vicNo = vicNo
        service.request.data.jsonData.note = "test"
        service.request.data.jsonData.userid = activity.userId
        service.request.data.jsonData.ip = activity.ipAddress
        service.request.data.jsonData.branchid = UserSession.instance().branchId

        service.call(CancelVictimCallback(activity, continuation))
    }

    // ================================================================== OTHER HANDLING

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data Intent is ignored for every request code, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return

        // 100 is the map picker started by onMapClicked, 102 the car screen started by onAddCar
        // (and possibly by row clicks), and 103 returns an edited victim.
        when (requestCode) {
            // Check for request google map location
            100 -> {
                if (resultCode == RESULT_OK) {

                    // Convert the address provided from previous activity
                    val dataJson = data.getStringExtra("addressData")
                    // The picker returns the address as JSON under addressData.
                    val a = Gson().fromJson(dataJson, SyneRaAddress.AddressResult::class.java)

                    // The ids are shown for confirmation first; the address is applied only
                    // through the dialog's button listener, which holds it.
                    val dialog = LocationDialog(a.provinceId, a.amphurId, a.tumbolId)
                    dialog.buttonListener = ActionClickListener3(a, dialog, this, 3)
                    // The dialog confirms on its second button (tag 2), labelled OK here.
                    dialog.showLabeledDialog(this)
                }
            }

            // Check request from add/edit car activity
            102 -> {
                if (resultCode == RESULT_OK) {
                    // Translate the carData from json string
                    val carData = data.getStringExtra("carData")
                    // The car screen returns the car as JSON under carData.
                    val car = Gson().fromJson(carData, EClaimCar::class.java)

                    // -- Update the list/array
                    if (car.getCarIndex() == null) {
                        // A car with no index is new and is appended to the end of the list.
                        currentClaim.getCars().add(car)
                    } else {
                        // Otherwise the car replaces the one at its stamped index; index 1, for
                        // example, replaces the second car.
                        currentClaim.getCars()[car.getCarIndex()!!] = car
                    }

                    // Read delete list
                    val delete = data.getStringExtra("claimDelete")
                    // Cancellations chosen in the car screen are appended to the queue and sent
                    // only when the whole claim is confirmed.
                    if (delete != null) {
                        // A TypeToken subclass keeps the generic list type, so Gson builds
                        // EClaimDelete items rather than maps.
                        val type: Type = DeleteListTypeToken().type
                        val deleteArray: ArrayList<EClaimData.EClaimDelete> = Gson().fromJson(delete, type)
                        deletedItems.addAll(deleteArray)
                    }
                    // The rows are rebuilt so the numbering and indices match the changed list.
                    refreshCarList()
                }
            }

            // Check request from victim activity
            103 -> {
                if (resultCode == RESULT_OK) {
                    // Translate the victimData from json string
                    val victimData = data.getStringExtra("victimData")
                    // The victim must carry both indices; it always replaces an existing victim
                    // and is never appended.
                    val victim = Gson().fromJson(victimData, EClaimVictim::class.java)

                    // -- Update the list/array
                    currentClaim.getCars()[victim.getCarIndex()!!].getVictims()[victim.getVicIndex()!!] = victim
                    // The rows are rebuilt so the changed victim is shown with its new values.
                    refreshCarList()
                }
            }
        }
    }

    // ================================================================== ON CLICKED HANDLING

    /**
     * [ќ] Confirm button click
     */
    fun onConfClicked(v: View) {
        ClickGuard.hideKeyboard(v)

        // Check and validate invalid fields
        val invalidList = ArrayList<View>()
        // The collector gathers every view that fails validation into invalidList, in the order
        // the validator walks the content root.
        val collector = InvalidFieldCollector(4, invalidList)
        FormValidator(collector).validate(findViewById<ViewGroup>(android.R.id.content))

        // scroll to first invalid field if have
        if (invalidList.size > 0) {
            // Only the first invalid field is scrolled to.
            ClickGuard.scrollToView(scrollView, invalidList[0])
        }

        // Proceed the submit if valid
        if (invalidList.size != 0) return

        // The form is copied into the claim before anything is read for upload.
        saveFormToClaim()
        // On the Main dispatcher the UI calls in this block run on the UI thread, between the
        // suspended network calls.
        val scope = CoroutineScope(Dispatchers.Main)
        showLoadingPanel()
        scope.launch {
            // Any exception stops all remaining steps; requests already completed are not undone,
            // and the message is shown in a dialog.
            try {
                // Delete list of canceled cars and victims
                for (delete in deletedItems) {
                    // Cancellations are sent first, one at a time and in queue order.
                    if (delete.getVictimNo() != null) {
                        // A missing car or victim number throws here, and the catch below turns
                        // that into the error dialog.
                        cancelVictim(this@EClaimActivity, delete.getCarNo()!!, delete.getVictimNo()!!)
                    } else {
                        cancelCar(this@EClaimActivity, delete.getCarNo()!!)
                    }
                }

                // Save the claim first
                val accNo = if (currentClaim.getAccNo() == null) addAccident(
                        this@EClaimActivity) else editAccident(this@EClaimActivity)

                // Writing the number back means a later confirm on the same claim takes the edit
                // path.
                currentClaim.setAccNo(accNo.toString())
                // This takes a deep copy through a JSON round trip, so the per-car and per-victim
                // changes below (accNo, carNo) touch only the upload copy. Only the numbers of
                // newly added cars and victims are written back to the shared currentClaim.
                val finalClaimToUpload = Gson().fromJson(Gson().toJson(currentClaim),
                    EClaimData::class.java)

                // Iterate car save
                for ((carIndex, car) in finalClaimToUpload.getCars().withIndex()) {
                    // Stamped on the copy only, so the shared claim's cars are unchanged.
                    car.setAccNo(accNo.toString())

                    // Three cases: a car without a number is added and its new number is stored on
                    // the shared claim at the same index (the copy keeps the list order), a car
                    // flagged as updated is edited, and any other car keeps its number without a
                    // call.
                    val carNo = if (car.getCarNo() == null) {
                        addCar(this@EClaimActivity, car).also {
                            currentClaim.getCars()[carIndex].setCarNo(it)
                        }
                    } else if (car.isUpdate()) {
                        // The String resumed by editCar becomes carNo for this car's victims.
                        editCar(this@EClaimActivity, car)
                    } else {
                        car.getCarNo()
                    }

                    // The victims receive the car number just resolved, so victims of a newly
                    // added car go under its new number.
                    for ((victimIndex, victim) in car.getVictims().withIndex()) {
                        victim.setAccNo(accNo.toString())
                        victim.setCarNo(carNo.toString())

                        // Same rule as cars: no number means add and store the returned number on
                        // the shared claim, and updated means edit. Unchanged victims send
                        // nothing.
                        if (victim.getVicNo() == null) {
                            addVictim(this@EClaimActivity, victim).also {
                                currentClaim.getCars()[carIndex].getVictims()[victimIndex].setVicNo(it)
                            }
                        } else if (victim.isUpdate()) {
                            editVictim(this@EClaimActivity, victim)
                        }
                    }
                }

                // Runs only when every step has finished; it removes the panel itself.
                showSaveResult(this@EClaimActivity)
            } catch (ex: Exception) {
                // The loading panel is removed before the error dialog is shown.
                removeLoadingPanel()
                showDialogOnUi(this@EClaimActivity, ex.message, false)
            }
        }
    }

    /**
     * [▤/@] Add new car button click
     */
    fun onAddCar(v: View) {
        // The keyboard is hidden before the car screen opens.
        ClickGuard.hideKeyboard(v)
        // Show add car activity
        val intent = Intent(this, EClaimCarActivity::class.java)
        // The car screen is told to insert; its result comes back under request code 102, where a
        // car without an index is appended.
        intent.putExtra("function", "insert")
        startActivityForResult(intent, 102)
    }

    /**
     * [o] Map picker button click
     */
    fun onMapClicked(v: View) {
        // The keyboard is hidden before the map picker opens.
        ClickGuard.hideKeyboard(v)
        val intent = Intent(this, GoogleMapPickerActivity::class.java)
        // The claim's current coordinates are passed so the picker can start there.
        intent.putExtra("latitude", currentClaim.getAccLattitude())
        intent.putExtra("longitude", currentClaim.getAccLongitude())
        intent.putExtra("MapPiker", 2)
        // The result is handled under request code 100, which asks for confirmation in
        // LocationDialog.
        startActivityForResult(intent, 100)
    }

    // ================================================================== VIEW DELEGATE HANDLING

    @Suppress("DEPRECATION")
    private fun superOnBackPressed() {
        // Private, but reachable from the companion's onBackDialogButton, because a companion can
        // call its class's private members.
        super.onBackPressed()
    }

    // ================================================================== LISTENNER AND TASK HANDLING

    /**
     * Radio-button check listener event
     */
    var radioCheckListener = ActivityCheckedListener(this, 2)

    /**
     * Geolocation smart search callback
     */
    class TambolSearchCallback(val activity: EClaimActivity) : RvpLD02SmartSearch.Callback() {

        // Handles the forward search started by TambolAdapter for the chosen tambol.
        override fun onResponse(response: RvpLD02SmartSearch.Response, result: RvpAPIResult) {
            activity.removeLoadingPanel()
            // Only the first result is used, and only when it has both latitude and longitude;
            // otherwise the claim keeps its old point.
            if (response.data.size != 0 && response.data[0].lat != null && response.data[0].lon != null) {
                // Auto-locate is switched off before the address lookup, so a tambol change caused
                // by that lookup does not start another search.
                activity.autoLocateEnabled = false
                currentClaim.setAccLattitude(response.data[0].lat)
                currentClaim.setAccLongitude(response.data[0].lon)
                // Starts a reverse lookup from the new point, which opens the loading panel again.
                lookupAddress(activity, currentClaim.getAccLattitude(),
                        currentClaim.getAccLongitude())
            }
        }

        // On failure the panel is removed and the claim is left unchanged.
        override fun onFailure(e: Throwable, result: RvpAPIResult) {
            activity.removeLoadingPanel()
        }

    }

    /**
     * Supplies province names as labels and province ids as values, at the same index for the same
     * province.
     */
    inner class ProvinceAdapter : InputDropListView.DataAdapter {
        var provinceNames: Array<String?> = arrayOf()
        var provinceIds: Array<String?> = arrayOf()

        override fun refresh() {
            // A null province list gives empty arrays.
            val provinces = EClaimPlace.instance().getProvinces() ?: ArrayList()

            val names = arrayOfNulls<String>(provinces.size)
            for (i in names.indices) {
                // Null names and ids become the empty string, so the later casts to Array<String>
                // do not hand nulls to the view; the casts succeed at runtime because both types
                // are String arrays on the JVM.
                names[i] = provinces[i].CHANGWATNAME ?: ""
            }
            this.provinceNames = names

            val ids = arrayOfNulls<String>(provinces.size)
            for (i in ids.indices) {
                ids[i] = provinces[i].CHANGWATID ?: ""
            }
            this.provinceIds = ids
        }

        override fun getLabels2(): Array<String> {
            return provinceNames as Array<String>
        }

        override fun getValues2(): Array<String> {
            return provinceIds as Array<String>
        }

        /**
         * Accepts every choice; the lower levels are detached first so they cannot show lists for
         * the old province.
         */
        override fun canSelect(index: Int): Boolean {
            amphurInput.setAdapter(null)
            tambolInput.setAdapter(null)
            // The province is stored before the amphur adapter is attached, because
            // AmphurAdapter.refresh reads it from the claim.
            currentClaim.setAccProvince(provinceIds[index])
            amphurInput.setAdapter(amphurAdapter)

            // Update police station list (All Station in its Province)
            policeStationInput.clearSelection()
            // The station list is rebuilt for the new province, and the station stored on the
            // claim is then selected again in it.
            policeStationInput.setAdapter(policeStationAdapter)
            policeStationInput.selectValue(currentClaim.getAccPoliceStation())
            return true
        }
    }

    /**
     * Same label and value arrays as ProvinceAdapter, filtered to the claim's stored province.
     */
    inner class AmphurAdapter : InputDropListView.DataAdapter {

        var amphurNames: Array<String?> = arrayOf()
        var amphurIds: Array<String?> = arrayOf()

        override fun refresh() {
            // A null province is looked up as the empty string.
            val amphurs = EClaimPlace.instance().getAmphurs(
                    currentClaim.getAccProvince() ?: "") ?: ArrayList()

            val names = arrayOfNulls<String>(amphurs.size)
            for (i in names.indices) {
                names[i] = amphurs[i].AMPHURNAME ?: ""
            }
            this.amphurNames = names

            val ids = arrayOfNulls<String>(amphurs.size)
            for (i in ids.indices) {
                ids[i] = amphurs[i].AMPHURID ?: ""
            }
            this.amphurIds = ids
        }

        override fun getLabels2(): Array<String> {
            return amphurNames as Array<String>
        }

        override fun getValues2(): Array<String> {
            return amphurIds as Array<String>
        }

        /**
         * The tambol adapter is detached, and the amphur is stored, before the tambol adapter is
         * reattached, because TambolAdapter.refresh reads both levels from the claim.
         */
        override fun canSelect(index: Int): Boolean {
            tambolInput.setAdapter(null)
            currentClaim.setAccAmphur(amphurIds[index])
            tambolInput.setAdapter(tambolAdapter)
            return true
        }
    }

    /**
     * Lists tambols for the stored province and amphur; choosing one may start a geocoding search.
     */
    inner class TambolAdapter : InputDropListView.DataAdapter {

        var tambolNames: Array<String?> = arrayOf()
        var tambolIds: Array<String?> = arrayOf()

        override fun refresh() {
            // The amphur is passed as stored, including null, while the province falls back to the
            // empty string.
            val tumbols = EClaimPlace.instance().getTumbols(
                    currentClaim.getAccProvince() ?: "", currentClaim.getAccAmphur()) ?: ArrayList()

            val names = arrayOfNulls<String>(tumbols.size)
            for (i in names.indices) {
                names[i] = tumbols[i].TUMBOLNAME ?: ""
            }
            this.tambolNames = names

            val ids = arrayOfNulls<String>(tumbols.size)
            for (i in ids.indices) {
                ids[i] = tumbols[i].TUMBOLID ?: ""
            }
            this.tambolIds = ids
        }

        override fun getLabels2(): Array<String> {
            return tambolNames as Array<String>
        }

        override fun getValues2(): Array<String> {
            return tambolIds as Array<String>
        }

        /**
         * Stores the choice and accepts every index.
         */
        override fun canSelect(index: Int): Boolean {
            currentClaim.setAccTambol(tambolIds[index])

            // Update address based on selection if location not selected
            if (autoLocateEnabled && currentClaim.getAccNo() == null) {
                // The search runs only for a new claim, and only while auto-locate is on; the
                // loading panel stays until TambolSearchCallback removes it.
                showLoadingPanel()
                // The three names are looked up from the stored ids, each falling back to the
                // empty string when an id is null.
                val province = EClaimPlace.instance().getProvincesName(
                        currentClaim.getAccProvince() ?: "")
                val amphur = EClaimPlace.instance().getAmphurName(
                        currentClaim.getAccProvince() ?: "", currentClaim.getAccAmphur() ?: "")
                val tambol = EClaimPlace.instance().getTambolName(currentClaim.getAccProvince() ?: "",
                        currentClaim.getAccAmphur() ?: "", currentClaim.getAccTambol() ?: "")

                // Joins the three names, each with its own prefix, into one query string for the
                // search.
                val address = "ต.$tambol อ.$amphur จ.$province"

                // Request for the mapping
                RvpLD02SmartSearch(this@EClaimActivity, address)
                    .call(TambolSearchCallback(this@EClaimActivity))
            }
            // The choice is accepted whether or not a search was started.
            return true
        }
    }

    /**
     * A nested class rather than an inner one; it reaches the claim only through the companion.
     */
    class PoliceTitleAdapter : InputDropListView.DataAdapter {

        var policeTitleNames: Array<String?> = arrayOf()
        var policeTitleIds: Array<String?> = arrayOf()

        override fun refresh() {
            // Titles come from the title-name list, not from police station data.
            val policeStations = EClaimPoliceTitleName.instance().getPoliceTitleNameListNew()

            // Arrays of the same size as the title array
            val names = arrayOfNulls<String>(policeStations.size)

            // Fill the names and ids
            for (i in names.indices) {
                // TITLEDESC is the shown label and TITLENAME the stored value, with nulls replaced
                // by the empty string.
                names[i] = policeStations[i].TITLEDESC ?: ""
            }
            policeTitleNames = names
            val ids = arrayOfNulls<String>(policeStations.size)
            for (i in ids.indices) {
                ids[i] = policeStations[i].TITLENAME ?: ""
            }
            policeTitleIds = ids
        }

        override fun getLabels2(): Array<String> {
            return policeTitleNames as Array<String>
        }

        override fun getValues2(): Array<String> {
            return policeTitleIds as Array<String>
        }

        /**
         * The chosen title is written straight into the claim.
         */
        override fun canSelect(index: Int): Boolean {
            currentClaim.setPoliceTitle(policeTitleIds[index])
            return true
        }
    }

    /**
     * Lists police stations for the claim's stored province; it is reattached by
     * ProvinceAdapter.canSelect whenever the province changes.
     */
    class PoliceStationAdapter : InputDropListView.DataAdapter {

        var policeStationNames: Array<String?> = arrayOf()
        var policeStationIds: Array<String?> = arrayOf()

        /**
         * Unlike the other adapters, the names and ids are copied here without an empty-string
         * fallback.
         */
        override fun refresh() {
            // Get policestation list by selected province id
            val policeStations = EClaimPoliceStation.instance().getPoliceStationByProvinceId(
                    currentClaim.getAccProvince() ?: "")

            // Arrays of the same size as the station array
            policeStationNames = Array(policeStations.size) { policeStations[it].POLICESTATIONNAME }

            // Fill the ids
            policeStationIds = Array(policeStations.size) { policeStations[it].POLICESTATIONID }
        }

        /**
         * The array is returned with the same cast as the other adapters.
         */
        override fun getLabels2(): Array<String> {
            return policeStationNames as Array<String>
        }

        override fun getValues2(): Array<String> {
            return policeStationIds as Array<String>
        }

        /**
         * The chosen station id goes straight into the claim.
         */
        override fun canSelect(index: Int): Boolean {
            currentClaim.setAccPoliceStation(policeStationIds[index])
            return true
        }
    }

    /**
     * Removes the loading panel, then shows the success dialog when the claim has a number;
     * otherwise it returns RESULT_OK and closes.
     */
    fun showSaveResult(activity: EClaimActivity) {
        activity.removeLoadingPanel()
        // After a successful confirm the number was set in onConfClicked, so the dialog path is
        // the usual one.
        if (currentClaim.getAccNo() != null) {
            // The detail text shows the claim's accident number, and trimIndent strips the
            // literal's indentation.
            val dialog = MessageDialog(1)
            dialog.detailText = """
                บันทึกข้อมูลเรียบร้อยแล้ว
                หมายเลขรับแจ้งของคุณคือ
                ${currentClaim.getAccNo()}
                """.trimIndent()

            // The session decides between a two-button dialog that offers the refer step and a
            // single back-to-main button.
            if (UserSession.instance().isReferEnabled()) {
                // Offer the refer button as well
                dialog.buttonListener = ActionClickListener2(activity, 4, dialog)
                dialog.showDialogWithButtons(activity, activity.getString(R.string.popupTitle_success),
                        activity.getString(R.string.txtBackMain), "ทำการ Refer ต่อ")
            } else {
                // The single-button dialog's click is handled by ActivityClickListener.
                dialog.buttonListener = ActivityClickListener(dialog, activity, 9)
                dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.txtBackMain))
            }
        } else {
            // Only reached when the claim has no accident number.
            activity.setResult(RESULT_OK)
            activity.finish()
        }
    }

    /**
     * Lets Gson build a typed delete list from the claimDelete extra.
     */
    class DeleteListTypeToken : TypeToken<ArrayList<EClaimData.EClaimDelete>>()
}
