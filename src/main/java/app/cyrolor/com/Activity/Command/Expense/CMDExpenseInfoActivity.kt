/*
 * An Android screen for editing one expense record, which is held in expenseData and arrives as
 * JSON in the "expenseData" extra or is started fresh from an "expenseType" extra. For type "1",
 * the user slides to pick a start point and then a destination in GoogleMapPickerActivity. Each
 * pick returns through onActivityResult with request code 1 or 2, and the amount is computed from
 * the distance typed or filled into kmInput. Other types take a typed amount. onPause and
 * submitResult copy the form into expenseData through saveFormToExpense, onResume redraws the
 * views from it, and submitResult returns it as JSON with RESULT_OK.
 */
package app.cyrolor.com.Activity.Command.Expense

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TimePickerView
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.data.RvpExpenseRate
import app.baseui.BaseActivity
import callbacks.RouteDistanceCallback
import callbacks.FetchGPSLocationCallback
import callbacks.FetchLocationCallback
import com.google.gson.Gson
import com.ncorti.slidetoact.SlideToActView
import dates.DateFormatter
import app.dialog.ExpenseTypeDialog
import app.dialog.MessageDialog
import app.geo.SyneRaAddress.AddressResult
import numbers.NumberFormatter
import session.UserSession
import service.SingleLocationRequest
import app.command.callbacks.InvalidFieldFilter
import guard.ClickGuard
import viewutil.FormValidator
import java.util.Date
import java.util.Locale

class CMDExpenseInfoActivity : BaseActivity() {
    /**
     * Used by validateInputs to bring the first invalid field into view.
     */
    lateinit var scrollView:ScrollView
    lateinit var datePicker:DatePickerView
    lateinit var timePicker: TimePickerView
    lateinit var subTypeDropList: InputDropListView
    lateinit var expenseInput: InputTextView
    lateinit var descriptionInput: InputHeaderEditTextView
    lateinit var locationSlide: SlideToActView
    lateinit var locationStartTextView:TextView
    lateinit var locationEndTextView:TextView
    lateinit var distanceInput:InputTextView
    lateinit var amountTextView:TextView
    lateinit var saveButton:Button
    lateinit var expenseImages:ImageGalleryListView

    /**
     * The one record every method reads or writes; onCreate replaces it when an "expenseData"
     * extra is present.
     */
    var expenseData:ExpenseData = ExpenseData()
    /**
     * Comes from the "cmdStep" extra. Step 300 with a logged-in session keeps a finished record
     * editable in onResume, and steps 400 and 900 affect the empty-attachment label in onCreate.
     */
    var cmdStep = -1;
    /**
     * Attached to subTypeDropList only for types "1" and "2".
     */
    var subTypeAdapter = SubTypeDropListAdapter()

    companion object {
        /** cmdStep without a "cmdStep" extra. */
        const val DEFAULT_STEP = -1

        /** The leave-the-screen dialog's buttons (ActionClickListener2 case 1), as onBackPressed's. */
        @JvmStatic
        fun onDialogButtonClicked(activity: CMDExpenseInfoActivity, dialog: MessageDialog, v: View) {
            // A button tagged 2 closes the activity; any other tag only dismisses the dialog.
            if (v.tag as Int == 2) activity.finish()
            dialog.dismissDialog()
        }
    }

    /**
     * Keeps labels and values as parallel arrays, so index i of one matches index i of the other;
     * both stay empty until refresh runs.
     */
    inner class SubTypeDropListAdapter : InputDropListView.DataAdapter {
        var subTypeLabels = arrayOf<String>()
        var subTypeValues = arrayOf<String>()

        /**
         * Stores the chosen value, not the label, in expenseData.subType and never refuses a
         * selection. The position must index the arrays filled by refresh.
         */
        override fun canSelect(position: Int): Boolean {
            expenseData.subType = subTypeValues[position]
            return true
        }

        override fun refresh() {
            // Type "1" offers two vehicles valued "1" and "1.30". Only "1" selects the car rate in
            // the rate text, so "1.30" gets the bike rate.
            if(expenseData.type == "1") {
                subTypeLabels = arrayOf("รถยนต์ส่วนบุคคล", "มอเตอร์ไซต์")
                subTypeValues = arrayOf("1", "1.30")
            } else {
                // Every other type gets five options valued "1" to "5".
                subTypeLabels = arrayOf("รถโดยสารประจำทาง", "มอเตอร์ไซค์รับจ้าง", "เรือโดยสาร", "เครื่องบิน", "อื่นๆ")
                subTypeValues = arrayOf("1", "2", "3", "4", "5")
            }
        }

        override fun getValues2(): Array<String> {
            return subTypeValues
        }

        override fun getLabels2(): Array<String> {
            return subTypeLabels
        }
    }

    /**
     * FormValidator walks the whole content view and InvalidFieldFilter gathers the failing views
     * into invalidFields. The method returns true only when that list stays empty, and it scrolls
     * to the first failure.
     */
    fun validateInputs():Boolean {
        var invalidFields:ArrayList<View> = arrayListOf()
        val filter = InvalidFieldFilter(2, invalidFields)
        val validator = FormValidator(filter);
        validator.validate(findViewById<ViewGroup>(android.R.id.content))

        if(invalidFields.size > 0) {
            ClickGuard.scrollTo(scrollView, invalidFields.get(0))
        }

        return invalidFields.size == 0
    }

    /**
     * Handles the map picker's result; cancelled results or results without data change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null || resultCode != RESULT_OK)
            return

        val jsonData = Gson()
        val addressResult = jsonData.fromJson(data.getStringExtra("addressData"), AddressResult::class.java)

        findViewById<View>(R.id.locationLinearLayout).setVisibility(View.VISIBLE)

        // A missing raw coordinate reads as 0.0, and the lines below store it as null, so a real
        // 0.0 is also stored as null.
        var latitudeRaw = data.getDoubleExtra("latitudeRaw", 0.0)
        val longitudeRaw = data.getDoubleExtra("longitudeRaw", 0.0)

        // Request code 1 picks the start point, 2 the destination
        if(requestCode == 1) {
            expenseData.fromLatitude = addressResult.latitude;
            expenseData.fromLogitude = addressResult.longitude;
            expenseData.fromPlace = addressResult.fullAddress;
            expenseData.fromLatitudeRaw = if(latitudeRaw == 0.0) null else latitudeRaw
            expenseData.fromLogitudeRaw = if(longitudeRaw == 0.0) null else longitudeRaw

            // With no destination yet, a start pick saves and closes the screen at once. Picking
            // the start again after a destination exists shows the loading panel and reruns the
            // route request instead.
            if(expenseData.toLatitude == null) {
                submitResult()
            } else {
                showLoadingPanel()
                val service = SingleLocationRequest(this)
                service.execute(RouteDistanceCallback(0, this));
            }
        } else
        if(requestCode == 2) {
            // A destination pick also moves the screen to its summary state: the slider gives way
            // to save and cancel, and the typed amount input is hidden because the amount now
            // comes from distance.
            expenseData.toLatitude = addressResult.latitude;
            expenseData.toLogitude = addressResult.longitude;
            expenseData.toLatitudeRaw = if(latitudeRaw == 0.0) null else latitudeRaw
            expenseData.toLogitudeRaw = if(longitudeRaw == 0.0) null else longitudeRaw
            expenseData.toPlace = addressResult.fullAddress;
            locationEndTextView.setText(expenseData.toPlace)
            // The loading panel is taken down by the distance watcher in onCreate once a numeric
            // distance reaches kmInput.
            showLoadingPanel()
            val service = SingleLocationRequest(this)
            service.execute(RouteDistanceCallback(0, this));
            locationSlide.setVisibility(View.GONE)
            saveButton.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.sumLinearLayout).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.cancelBtn).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.generalLinearLayout).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.expenseInput).setVisibility(View.GONE)
        }
    }

    /**
     * A saved record (non-blank expenseId) closes without a result. A new one steps back to before
     * the destination pick: the slider returns and the destination coordinates and place are
     * cleared.
     */
    fun onCancelClicked(view:View) {
        ClickGuard.guard(view)

        if(!expenseData.expenseId.isNullOrBlank()) {
            finish()
        } else {
            findViewById<View>(R.id.sumLinearLayout).setVisibility(View.GONE)
            saveButton.setVisibility(View.GONE)
            findViewById<View>(R.id.cancelBtn).setVisibility(View.GONE)
            locationSlide.setVisibility(View.VISIBLE)

            locationEndTextView.setText("-")

            expenseData.toLogitude = null;
            expenseData.toLatitude = null;
            expenseData.toPlace = null;
        }
    }

    /**
     * Redraws the views from expenseData. It runs after onCreate and again on each return from the
     * map picker, after onActivityResult has stored the pick.
     */
    override fun onResume() {
        super.onResume()

        if(expenseData.imageItems != null) {
            expenseImages.imageItems = expenseData.imageItems!!
            expenseImages.reload()
        }

        if(expenseData.subType != null) {
            subTypeDropList.showMessage(expenseData.subType)
        }

        if(expenseData.atDate != null) {
            // atDate is parsed as "yyyy-MM-dd HH:mm", so saveFormToExpense must produce that shape
            // from dateText and timeText.
            val convTime = DateFormatter.parse(expenseData.atDate, "yyyy-MM-dd HH:mm")
            datePicker.date = convTime
            timePicker.setText(DateFormatter.format(convTime, "HH:mm"))
        }

        if(isType1()) {
            locationStartTextView.setText(expenseData.fromPlace)
            if(expenseData.toPlace != null)
                locationEndTextView.setText(expenseData.toPlace)

            // Once a start point exists, date, time and subtype are locked so the trip keeps the
            // values it began with, and the slider is relabelled for the arrival step.
            if(expenseData.fromLatitude != null) {
                subTypeDropList.setClickEnabled(false)
                datePicker.isEnabled = false
                timePicker.isEnabled = false
                locationSlide.text = "ถึงจุดหมาย"
                findViewById<View>(R.id.locationLinearLayout).visibility = View.VISIBLE;
            }
        } else {
            descriptionInput.text = expenseData.description ?: "";
            if(expenseData.amount != null)
                expenseInput.setText(expenseData.amount.toString());
        }
        if(expenseData.description != null)
            descriptionInput.text = expenseData.description ?: "";

        // A finished record is one that is already saved or has both places set.
        if(!expenseData.expenseId.isNullOrBlank()
            || (expenseData.fromPlace != null && expenseData.toPlace != null) ) {

            // Outside step 300 with a login, the record becomes read-only: images cannot be
            // edited, the place labels stop opening the picker, and the slider and save button are
            // hidden.
            if(cmdStep != 300 || !UserSession.getSession().isLoggedIn) {
                initInputViews(this)
                expenseImages.isEditableMode = false
                locationStartTextView.setOnClickListener(null)
                locationEndTextView.setOnClickListener(null)
                locationSlide.setVisibility(View.GONE)
                findViewById<View>(R.id.addNewButton).visibility = View.GONE
            }
            descriptionInput.text = expenseData.description ?: "";

            locationStartTextView.setText(expenseData.fromPlace)
            locationEndTextView.setText(expenseData.toPlace)

            if(isType1()) {
                expenseInput.visibility = View.GONE
                findViewById<View>(R.id.sumLinearLayout).visibility = View.VISIBLE
                if(expenseData.distance != null)
                    distanceInput.setText(expenseData.distance!!.toDouble().toString())
                // The estimate is printed with two decimals in Thai locale, so a distanceEstimate
                // of 12.5 shows as "12.50" followed by the km label.
                findViewById<TextView>(R.id.kmTextView).setText(
                    String.format(Locale("th"), "%.2f %s", expenseData.distanceEstimate, getString(R.string.txt_km))
                )
                if(expenseData.amount != null)
                    amountTextView.setText(String.format("%s %s", NumberFormatter.formatDecimal(expenseData.amount!!.toDouble(), 2), getString(R.string.txt_baht)))
            }

            // Step 300 with a login keeps save and cancel visible while still hiding the slider.
            if(cmdStep == 300 && UserSession.getSession().isLoggedIn) {
                locationSlide.visibility = View.GONE
                findViewById<View>(R.id.addNewButton).visibility = View.VISIBLE
                findViewById<View>(R.id.cancelBtn).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies the form into expenseData and is called from onPause, submitResult, the slider and
     * the distance watcher. Types without a drop list get subType "1"; type "1" keeps its amount
     * from the distance watcher rather than from expenseInput.
     */
    fun saveFormToExpense() {
        expenseData.atDate = "${datePicker.dateText} ${timePicker.timeText}"
        expenseData.description = descriptionInput.text

        if(!isType1()) {
            if(expenseData.type != "2") {
                expenseData.subType = "1"
            }
            expenseData.amount = expenseInput.getTextToDouble()
        }
    }

    fun isType1():Boolean {
        return expenseData.type == "1"
    }

    /**
     * Adds the gallery's cancelled images to expenseData.cancelImages, then returns the whole
     * record as JSON under "expenseData" with RESULT_OK and closes the screen.
     */
    fun submitResult() {
        saveFormToExpense()

        expenseData.imageItems = expenseImages.imageItems
        val items = expenseImages.cancelImage
        if(items != null) {
            for (item in items) {
                expenseData.cancelImages.add(item)
            }
        }

        val intent = Intent()
        val json = Gson().toJson(expenseData)
        intent.putExtra("expenseData", json);
        setResult(RESULT_OK, intent)

        hideKeyboard()
        finish()
    }

    /**
     * Submits only after validateInputs passes; otherwise validateInputs has already scrolled to
     * the problem field.
     */
    fun onAddExpenseClicked(view:View) {
        ClickGuard.guard(view)
        if(!validateInputs()) {
            return
        }

        submitResult()
    }

    /**
     * Back press always asks for confirmation first. Only a button tagged 2 runs the default back
     * action, so a back press never sets a result.
     */
    override fun onBackPressed() {
        hideKeyboard()

        val messageDialog = MessageDialog(3, "ท่านต้องการออกจากทำรายการค่าดำเนินงาน")
        messageDialog.title = getString(R.string.warning)
        messageDialog.buttonListener = View.OnClickListener { view ->
            val value = view.tag as Int
            if(value == 2) {
                super.onBackPressed()
            }
            messageDialog.dismissDialog()
        }
        messageDialog.showLabeledDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_expense)

        scrollView = findViewById(R.id.scrollView)
        datePicker = findViewById(R.id.datePicker)
        timePicker = findViewById(R.id.timePicker)
        locationStartTextView = findViewById(R.id.locationStartTextView);
        locationEndTextView = findViewById(R.id.locationEndTextView);
        subTypeDropList = findViewById(R.id.subTypeDropList);
        locationSlide = findViewById(R.id.locationSlide)
        saveButton = findViewById(R.id.addNewButton)
        expenseInput = findViewById(R.id.expenseInput)
        descriptionInput = findViewById(R.id.descriptionInput)
        distanceInput = findViewById(R.id.kmInput)
        amountTextView = findViewById(R.id.amountTextView)
        expenseImages = findViewById(R.id.expenseImages)

        // Keeps the expense date from being set in the future.
        datePicker.maxDate = Date().time

        var expenseDataStr = intent.getStringExtra("expenseData")
        cmdStep = intent.getIntExtra("cmdStep", -1)

        if(expenseDataStr != null) {
            val jsonData = Gson()
            expenseData = jsonData.fromJson(expenseDataStr, ExpenseData::class.java)
        } else {
            expenseData.type = intent.getStringExtra("expenseType")
        }

        // The type string is turned into a zero-based index, so type "3" reads expenseTypes[2].
        findViewById<TextView>(R.id.typeTextView).setText(ExpenseTypeDialog.expenseTypes[(expenseData.type?.toInt() ?: 0) - 1]);
        findViewById<View>(R.id.generalLinearLayout).visibility = View.VISIBLE

        // For type "1", the general section stays hidden until both points exist; onActivityResult
        // shows it after the destination pick.
        if(isType1() && (expenseData.fromLatitude == null || expenseData.toLatitude == null)) {
            findViewById<View>(R.id.generalLinearLayout).visibility = View.GONE
        }

        if(!isType1())
            saveButton.visibility = View.VISIBLE

        if(isType1() || expenseData.type == "2") {
            subTypeDropList.setAdapter(subTypeAdapter)
        }

        subTypeDropList.visibility  = if(isType1() || expenseData.type == "2") View.VISIBLE else View.GONE
        locationSlide.visibility = if(isType1()) View.VISIBLE else View.GONE;
        // The slider starts the next trip step only after validation and a form save; every path
        // ends in resetSlider, so the slider can be used again.
        locationSlide.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(view: SlideToActView) {
                if(validateInputs()) {
                    saveFormToExpense()
                    // The "hasExpenseType1" extra blocks a new private-vehicle trip with a
                    // warning. resetSlider is called here because the return skips the call at the
                    // end.
                    if(intent.getBooleanExtra("hasExpenseType1", false)) {
                        val dialog = MessageDialog(3, "ท่านไม่สามารถเพิ่มค่าดำเนินงานยานพาหนะส่วนบุคคลได้เนื่องจากอยู่ระหว่างการเดินทาง")
                        dialog.showMessage(this@CMDExpenseInfoActivity, getString(R.string.warning), getString(R.string.ok))

                        view.resetSlider();
                        return
                    }

                    // Inside this block, intent now means the picker intent, not the activity's
                    // own.
                    var intent = Intent(this@CMDExpenseInfoActivity, GoogleMapPickerActivity::class.java)
                    intent.putExtra("titleColor", ContextCompat.getColor(this@CMDExpenseInfoActivity, R.color.colorSky))
                    intent.putExtra("isRadius", true)
                    intent.putExtra("isConfirm", true)
                    // Without a start point, the GPS callback takes the picker intent. With a
                    // start but no destination, the location callback does; when both points
                    // exist, nothing is launched.
                    if(expenseData.fromLatitude == null || expenseData.fromLogitude == null) {
                        val service = SingleLocationRequest(this@CMDExpenseInfoActivity)
                        service.execute(FetchGPSLocationCallback(intent, this@CMDExpenseInfoActivity));
                    } else if(expenseData.toLatitude == null || expenseData.toLogitude == null) {
                        val service = SingleLocationRequest(this@CMDExpenseInfoActivity)
                        service.execute(FetchLocationCallback(intent, this@CMDExpenseInfoActivity));
                    }
                }

                view.resetSlider();
            }
        }

        // Recomputes the amount each time kmInput holds a number, whether the user typed it or a
        // route request filled it.
        distanceInput.editText.addTextChangedListener(object:TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text is ignored, so clearing the field keeps the previous
                // distance and amount.
                if(s.toString().toDoubleOrNull() != null) {
                    expenseData.distance = s.toString().toDouble();
                    removeLoadingPanel()
                    // Distance is rounded to two decimals with Locale.US, so the dot separator
                    // parses back. For example, 10.456 becomes "10.46", which is passed to
                    // calAmount as 10.46.
                    if(cmdStep == 300 || UserSession.getSession().isLoggedIn) {
                        saveFormToExpense()
                        saveButton.setEnabled(true)
                        val distanceTxt = String.format(Locale.US, "%.2f", expenseData.distance);

                        // subType must already be set here, which the locked drop list in onResume
                        // and validation before the slider step provide.
                        expenseData.amount = RvpExpenseRate.instance().calAmount(expenseData.atDate, expenseData.subType!!, distanceTxt.toDouble())
                        val amountTxt = NumberFormatter.formatDecimal(expenseData.amount!!.toDouble(), 2)

                        amountTextView.text = String.format("%s %s", amountTxt, getString(R.string.txt_baht))
                        findViewById<TextView>(R.id.rateTextView).text =
                            run {
                                // The rate is looked up by expense time and the session's branch,
                                // with an empty branch id when none is set. A rate found with no
                                // car or bike value prints as 0.00, and no rate at all shows the
                                // fallback message.
                                val rate = RvpExpenseRate.instance()
                                    .findRateByBranchId(
                                        expenseData.atDate,
                                        UserSession.getSession().branchId ?: ""
                                    );
                                val unitCost = if (rate != null) {
                                    if (expenseData.subType == "1") {
                                        rate.car ?: 0.0;
                                    } else {
                                        rate.bike ?: 0.0;
                                    }
                                } else null

                                if(unitCost != null)
                                    String.format("อัตราค่าเดินทาง %s บาทต่อ 1 กิโลเมตร", NumberFormatter.formatDecimal(unitCost, 2))
                                else
                                    "ไม่สามารถคำนวณอัตราค่าเดินทางได้"
                            }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Only a record passed in as JSON has server images, which are added to the gallery by URL
        // and image id.
        if(expenseDataStr != null) {
            if(expenseData.responseImageItems != null) {
                for (item in expenseData.responseImageItems!!) {
                    expenseImages.addImage(Uri.parse(item.imageURL), item.imageId)
                }
            }

            expenseImages.reload()

            run {
                // The empty-attachment label shows for steps 400 and 900 when the gallery is
                // empty. Without a login it follows the gallery alone, so a logged-in user at step
                // 300 never sees it.
                var expenseAttachEmpty =
                    if (cmdStep == 400 || cmdStep == 900) {
                        if (expenseImages.imageItems.size == 0) true else false
                    } else
                        false
                if (!UserSession.getSession().isLoggedIn)
                    expenseAttachEmpty = if (expenseImages.imageItems.size != 0) false else true

                findViewById<View>(R.id.textView1).visibility = if (expenseAttachEmpty) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Saves the form so that onResume and a later submitResult see the latest input.
     */
    override fun onPause() {
        super.onPause()
        saveFormToExpense()
    }

    /**
     * The view's tag picks the end: "from" opens the picker at the start point with request code
     * 1, and any other tag uses the destination with code 2.
     */
    fun onUpdateLocationClicked(view:View) {
        ClickGuard.guard(view);
        val intent = Intent(this@CMDExpenseInfoActivity, GoogleMapPickerActivity::class.java)
        intent.putExtra("titleColor", ContextCompat.getColor(this@CMDExpenseInfoActivity, R.color.colorSky))
        intent.putExtra("isRadius", true)
        intent.putExtra("isConfirm", true)

        val isFromPlace = view.tag == "from";

        intent.putExtra("latitude", if(isFromPlace) expenseData.fromLatitude else expenseData.toLatitude)
        intent.putExtra("longitude", if(isFromPlace) expenseData.fromLogitude else expenseData.toLogitude)
        intent.putExtra("titleName", if(view.tag == "from") "จุดเริ่มต้น" else "ปลายทาง")
        intent.putExtra("imageMarker",  R.drawable.ic_location_end)
        intent.putExtra("dialogMessage", if(view.tag == "from") "ยืนยันตำแหน่งต้นทาง"  else "ยืนยันตำแหน่งปลายทาง")


        // The destination cannot be changed before one has been picked by the slider flow.
        if(view.tag == "to" && expenseData.toLatitude == null) {
            return
        }

        startActivityForResult(intent, if(view.tag == "from") 1 else 2)
    }
}
