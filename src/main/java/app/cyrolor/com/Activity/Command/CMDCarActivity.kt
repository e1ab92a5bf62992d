package app.cyrolor.com.Activity.Command

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EAccCar
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.data.EClaimCarBrand
import app.cyrolor.com.data.EClaimCarType
import app.cyrolor.com.data.EClaimNationality
import app.cyrolor.com.data.EClaimProvinceforCarPlate
import app.cyrolor.com.data.EClaimTitleName
import app.cyrolor.com.data.RvpCountry
import app.baseui.BaseActivity
import app.command.callbacks.CarActionClickListener
import app.command.callbacks.CarDismissListener
import app.command.callbacks.CarTypeCheckListener
import app.command.callbacks.PlateProvinceClickListener
import app.command.callbacks.SecondaryFieldFilter
import app.boot.callbacks.ClickDispatcher
import com.google.gson.Gson
import app.dialog.MessageDialog
import guard.ClickGuard
import viewutil.FormValidator
import app.cyrolor.com.R
import app.recognition.PlateRecognizer
import app.dispatch.TaskRunner
import session.UserSession
import util.FileUtils
import formatting.TextFieldWatcher

/**
 * Edits one car of a command: plate, country and province, chassis, brand, type,
 * colour, images and the list of its victims.
 */
class CMDCarActivity : BaseActivity() {

    /**
     * Used by onConfClicked as the container to scroll in, so the first field that fails
     * validation comes into view.
     */
    lateinit var scrollView: ScrollView

    lateinit var inputPlateNumber: InputTextView

    lateinit var carChassisInput: InputTextView

    lateinit var carBrandDropList: InputDropListView
    lateinit var carTypeDropList: InputDropListView

    lateinit var carColorInput: InputTextView

    lateinit var btnPickCarPlate: Button
    lateinit var radioPlateType: InputRadioGroupView

    lateinit var countryDropList: InputDropListView
    lateinit var provinceDropList: InputDropListView
    lateinit var carImageView: ImageGalleryListView
    lateinit var galleryView: LinearLayout
    /**
     * Built with a string template from the "carPosition" extra, so a missing extra becomes the
     * literal text "null". renderVictimList checks for that text before turning the value into a
     * number.
     */
    lateinit var carPosition:String
    lateinit var carDetailFrame: LinearLayout
    lateinit var layoutPickCar1: View

    /**
     * Passed to CommandData.isSuccess to decide whether the screen is read-only. The value 300 is
     * also checked on its own in onCreate and onResume, and the value is forwarded to the victim
     * screen.
     */
    var cmdStep:Int = 0

    /**
     * Because carsData sits in the companion, every instance of this activity shares one car. Each
     * onCreate replaces it, and the adapters and result handlers read and write it directly.
     */
    companion object {
        // Car being edited, shared with the drop list adapters
        lateinit var carsData: EAccCar
    }

    /**
     * Reads the extras and wires up every view. It then either starts an empty EAccCar or parses
     * "carJson". Images and the victim list are loaded only in the parsed case; field values are
     * pushed into the views later, in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cmd_car)
        carPosition = "${intent.getStringExtra("carPosition")}"
        cmdStep = intent.getIntExtra("cmdStep", 0)

        val json = intent.getStringExtra("carJson")
        scrollView = findViewById(R.id.scrollView)



        findViewById<TitleView>(R.id.frameTitle).apply {
            // Hides the right-hand title action once CommandData.isSuccess reports the command as
            // done for this step.
            setVisibilityRight(if(CommandData.isSuccess(cmdStep)) View.INVISIBLE else View.VISIBLE)
            setOnClickedRightText(
                CarActionClickListener(
                    this@CMDCarActivity,
                    0
                )
            )
        }

        carImageView = findViewById(R.id.carInfoList)
        // Images stay editable only when the command is not done and a user is logged in. The same
        // condition decides whether the add-victim label and button are shown.
        carImageView.isEditableMode = !CommandData.isSuccess(cmdStep) && UserSession.getSession().isLoggedIn
        findViewById<View>(R.id.txtAddVictim).visibility  = if(!CommandData.isSuccess(cmdStep) && UserSession.getSession().isLoggedIn)View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.addNewButton).visibility = if(!CommandData.isSuccess(cmdStep) && UserSession.getSession().isLoggedIn)View.VISIBLE else View.INVISIBLE
        countryDropList = findViewById(R.id.countryDropList)
        countryDropList.required = false
        // The adapters are property initialisers, so they already exist when onCreate runs and can
        // be attached here.
        countryDropList.setAdapter(countryAdapter)

        carChassisInput = findViewById(R.id.inputCarChassis)
        carChassisInput.required = false

        inputPlateNumber = findViewById(R.id.inputPlateNumber)
        // Attaches a watcher to the plate's edit text. onAutoPlateClicked uses the same class
        // statically, through formatPlate, to format recognised plates.
        val plateTextWatcher = TextFieldWatcher()
        plateTextWatcher.setWatchedView(inputPlateNumber.editText)

        provinceDropList = findViewById(R.id.inputProvince)
        provinceDropList.required = false
        provinceDropList.setAdapter(provinceAdapter)

        carBrandDropList = findViewById(R.id.carBrandDropList)
        carBrandDropList.setAdapter(carBrandAdapter)
        carBrandDropList.required = false
        carColorInput = findViewById(R.id.inputCarColor)
        carColorInput.required = false
        galleryView = findViewById<LinearLayout>(R.id.galleryView)
        carTypeDropList = findViewById(R.id.inputCarType)
        carTypeDropList.setAdapter(carTypeAdapter)

        carTypeDropList.visibility = View.VISIBLE
        carChassisInput.setImeOptions("next")
        carBrandDropList.visibility = View.VISIBLE
        carColorInput.visibility = View.VISIBLE

        galleryView.visibility = View.VISIBLE
        btnPickCarPlate = findViewById(R.id.btnPickCarPlate)
        layoutPickCar1 = findViewById(R.id.layoutPickCar1)
        carDetailFrame = findViewById<LinearLayout>(R.id.frameCarDetail)

        radioPlateType = findViewById(R.id.radioPlateType)
        val radios = radioPlateType.radioButton
       // Provides one tag per radio button, with the first tag being "1". The loop indexes radios
       // by the number of tags, so radioPlateType must supply at least three buttons. onResume
       // selects by these tags, and the normal plate uses "1".
       val radioTags = arrayOf("1", getString(R.string.txt_dontKnow), getString(R.string.txt_plateType_2))

        for (i in radioTags.indices) {
            val r = radios[i]
            r.tag = radioTags[i]
            r.setOnCheckedChangeListener(
                CarTypeCheckListener(
                    this@CMDCarActivity,
                    radioTags,
                    2
                )
            )
        }

        // Without JSON the car starts empty, and no images or victim rows are rendered.
        if (json == null) {
            carsData = EAccCar()
        } else {
            carsData = Gson().fromJson(json, EAccCar::class.java)

            carsData.imagePath?.let { images ->
                for (image in images) {
                    if( FileUtils.isUrl(image)) {
                        val img = Uri.parse(image)
                        carImageView.addImage(img, null)
                    } else{
                        val imageId = image.split("imageId=").toTypedArray()[1]
                        val img = Uri.parse(image)
                        carImageView.addImage(img, imageId )
                    }
                }
            }

            carImageView.showImages()
            // Hides the placeholder text when at least one image is loaded or cmdStep is 300.
            findViewById<View>(R.id.textView1).visibility = if (carImageView.images.size != 0 || cmdStep == 300) View.GONE else View.VISIBLE

            renderVictimList()
        }
    }

    /**
     * Copies carsData back into the views every time the screen returns. onPause first saves the
     * typed values into carsData through saveCarInput, so they survive a trip to another activity.
     */
    override fun onResume() {
        super.onResume()

        carsData.carType?.let {
            carTypeDropList.showMessage(it)
        }

        // When no country is stored, the drop list shows the Thai country code, but
        // carsData.country itself stays null.
        countryDropList.showMessage(carsData.country ?: getString(R.string.countrycode_thai))

        carsData.province?.let {
            provinceDropList.showMessage(it)
        }
        provinceDropList.showMessage(carsData.province)
        // The stored plate is also shown as the hint of the plate field.
        carsData.plateNumber?.also {
            inputPlateNumber.setHint(it)
        }
        // A plate that contains one of the two marker strings selects the matching radio button
        // and leaves the text field untouched. Any other plate, including null, is written into
        // the field as text, with an empty string for null, and the "1" radio button is selected.
        if (carsData.plateNumber != null && carsData.plateNumber!!.contains("ไม่ทราบ")
        ) {
            radioPlateType.setRadio("ไม่ทราบ")
        } else if (carsData.plateNumber != null && carsData.plateNumber!!.contains(
                "ป้ายแดง"
            )
        ) {
            radioPlateType.setRadio("ป้ายแดง")
        } else {
            inputPlateNumber.setText((carsData.plateNumber ?: "")) // Set text field
            radioPlateType.setRadio("1")
        }

        carChassisInput.setText((carsData.carChassis ?: ""))

        carBrandDropList.showMessage(carsData.carBrand)


        carColorInput.setText((carsData.carColor ?: ""))
        // The plate-pick button is shown only for the Thai country code. When the country is null,
        // its visibility is left as it is.
        carsData.country?.let {
            btnPickCarPlate.visibility =if (it == getString(R.string.countrycode_thai)) View.VISIBLE else View.GONE
        }

        // Input views are set up in two cases: at step 300 with nobody logged in, and at any step
        // that CommandData.isSuccess accepts.
        if (cmdStep == 300 && !UserSession.getSession().isLoggedIn) {
            initInputViews(this@CMDCarActivity)
        }

        if (CommandData.isSuccess(cmdStep)) {
            initInputViews(this@CMDCarActivity)
        }
    }

    /**
     * refresh fills two parallel arrays from RvpCountry. A position chosen in the list indexes
     * both arrays, and a missing name or id becomes "".
     */
    private val countryAdapter = object : InputDropListView.DataAdapter {
        var countryValues = arrayOf<String>()
        var countryLabels = arrayOf<String>()
        override fun getValues2(): Array<String> {
            return countryValues
        }
        override fun getLabels2(): Array<String> {
            return countryLabels
        }
        // Writes the chosen country straight into carsData and clears the province selection. For
        // a non-Thai country it also hides the province list and sets carsData.province to null.
        // For the Thai code it shows the list and keeps the province that was stored.
        override fun canSelect(position: Int): Boolean {
            carsData.country = countryValues[position]
            provinceDropList.clearSelection()
            provinceDropList.visibility =
                if (carsData.country == this@CMDCarActivity.getString(R.string.countrycode_thai)) View.VISIBLE else View.GONE

            // The province only applies to Thai plates
            carsData.province =
                if (carsData.country == getString(R.string.countrycode_thai)) carsData.province else null
            return true
        }

        override fun refresh() {
            val country = RvpCountry.instance().getCountry()
            countryLabels = Array(country.size) { i -> country[i].name ?: "" }
            countryValues = Array(country.size) { i -> country[i].id ?: "" }
        }
    }
    private val carTypeAdapter = object : InputDropListView.DataAdapter {
        var typeValues = arrayOf<String>()
        var typeLabels = arrayOf<String>()
        override fun getValues2(): Array<String> {
            return typeValues
        }
        override fun getLabels2(): Array<String> {
            return typeLabels
        }

        override fun canSelect(position: Int): Boolean {
            carsData.carType = typeValues[position]
            return true
        }

        override fun refresh() {
            // When no car type data is available, both arrays become empty, so the list offers no
            // choices.
            val cartypedata = EClaimCarType.instance().getCarTypeData() ?: arrayOf()
            typeLabels = Array(cartypedata.size) { i -> cartypedata[i]. carlistName ?: "" }
            typeValues = Array(cartypedata.size) { i -> cartypedata[i].carlistId ?: "" }
        }
    }
    /**
     * Unlike the other adapters, this one is exposed as a public JVM field.
     */
    @JvmField val provinceAdapter = object : InputDropListView.DataAdapter {
        var provinceValues = arrayOf<String>()
        var provinceLabels = arrayOf<String>()
        override fun getValues2(): Array<String> {
            return provinceValues
        }
        override fun getLabels2(): Array<String> {
            return provinceLabels
        }

        override fun canSelect(position: Int): Boolean {
            carsData.province = provinceValues[position]
            return true
        }

        override fun refresh() {
            val province = EClaimProvinceforCarPlate.instance().getProvinceforCarPlate() ?: arrayOf()

            // Labels come from CHANGWATNAME and values from CHANGWATSHORTNAME, so
            // carsData.province holds the short-name value, not the label.
            provinceLabels = Array(province.size) { i -> province[i].CHANGWATNAME ?: "" }
            provinceValues = Array(province.size) { i -> province[i].CHANGWATSHORTNAME ?: "" }
        }
    }
    private val carBrandAdapter = object : InputDropListView.DataAdapter {
        var carBrandValues = arrayOf<String>()
        var carBrandLabels = arrayOf<String>()
        override fun getValues2(): Array<String> {
            return carBrandValues
        }
        override fun getLabels2(): Array<String> {
            return carBrandLabels
        }

        // Accepts every position without touching carsData. The brand reaches the car only through
        // carBrandDropList.selectedValue in saveCarInput.
        override fun canSelect(position: Int): Boolean {
            return true
        }

        override fun refresh() {
            // When brand data is null, refresh returns early and keeps whatever arrays were filled
            // before.
            val cartypebrand = EClaimCarBrand.instance().getCarBrandData() ?: return

            carBrandLabels = Array(cartypebrand.size) { i -> cartypebrand[i].CARNAME ?: "" }
            carBrandValues = Array(cartypebrand.size) { i -> cartypebrand[i].CARID ?: "" }
        }
    }


    /**
     * Copies the current view values into the shared carsData. It is called from onPause and again
     * from onConfClicked just before the result is built.
     */
    fun saveCarInput() {
        carsData.carType = carTypeDropList.selectedValue
        // The typed plate is only taken over for an existing plate that is neither red nor unknown
        if (carsData.plateNumber != null &&
            !carsData.plateNumber!!.contains("ป้ายแดง") &&
            !carsData.plateNumber!!.contains("ไม่ทราบ")) {
            carsData.plateNumber = inputPlateNumber.getText()
        }
        carsData.carChassis = carChassisInput.getText()
        carsData.carBrand = carBrandDropList.selectedValue
        carsData.carColor = carColorInput.getText()
    }

    /**
     * Saving here keeps carsData current before onResume writes it back into the views. This also
     * covers a child activity being opened.
     */
    override fun onPause() {
        super.onPause()
        saveCarInput()
    }

    /**
     * Removes the loading panel first, so the message does not appear over a spinner that stays on
     * screen.
     */
    fun showPlateNotFoundDialog() {
        removeLoadingPanel()
        MessageDialog(3, "ไม่พบหมายเลขทะเบียนรถ").showMessage(
            this@CMDCarActivity,
            getString(R.string.app_name),
            getString(R.string.ok)
        )
    }

    /**
     * Builds a chooser from PlateRecognizer results. The list and province arrays share one order,
     * so PlateProvinceClickListener can pair a chosen plate with its province by index. Nothing is
     * shown when there are no results.
     */
    fun onAutoPlateClicked(view: View?) {
        val results = PlateRecognizer.getInstance().results

        if (results.size < 1)
            return

        val builder = AlertDialog.Builder(this)
        builder.setTitle("กรุณาเลือกทะเบียนรถ")
        val list = arrayOfNulls<String>(results.size)
        val province = arrayOfNulls<String>(results.size)
        var i = 0

        for (result in results) {
            list[i] = TextFieldWatcher.formatPlate(result.plateNumber)
            province[i] = result.province
            i++
        }
        builder.setItems(list, PlateProvinceClickListener(this@CMDCarActivity, list, province))
        builder.setOnDismissListener(CarDismissListener())
        builder.show()
    }

    /**
     * FormValidator walks the whole content view, and SecondaryFieldFilter collects the views that
     * fail into invalidFields. The screen scrolls to the first failing view and stops, so no
     * result is set while any field is invalid.
     */
    fun onConfClicked(view: View) {
        ClickGuard.guard(view)
        val invalidFields = ArrayList<View>()
        val nextValidator = SecondaryFieldFilter(1, invalidFields)
        FormValidator(nextValidator).validate(findViewById(android.R.id.content))

        if (invalidFields.size > 0)
            ClickGuard.scrollToView(
                scrollView,
                invalidFields[0]
            )

        if (invalidFields.isNotEmpty())
            return

        saveCarInput()

        // The image list is rebuilt from the gallery: it is cleared and then refilled with the
        // gallery's current paths. If imagePath is null, no paths are stored. The gallery's
        // cancelled images are added to cancelImage.
        carsData.imagePath?.clear()
        carsData.cancelImage?.addAll(carImageView.cancelImage)
        carsData.imagePath?.let{
            for (image in carImageView.images ){
                it.add( image.path)
            }
        }
        // Returns the car as JSON under "carJson", the same key that onCreate reads.
        val resultIntent = Intent()
        resultIntent.putExtra(
            "carJson",
            "${Gson().toJson(carsData)}"
        )
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Request 1 handles a plate recognition result, and request 10 handles a victim returned from
     * CMDVictimActivity. Results that are not RESULT_OK are ignored.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {
            1 -> {
                showLoadingPanel()
                if (data == null) {
                    showPlateNotFoundDialog()
                    return
                }
                // Recognition runs on the main looper after a 500 ms delay, and the loading panel
                // is removed once TaskRunner.run returns.
                Handler(Looper.getMainLooper()).postDelayed({
                    TaskRunner(data, 1, this@CMDCarActivity).run()
                    removeLoadingPanel()
                }, 500)
            }

            10 ->
                data?.let {
                    val json = it.getStringExtra("victimJson")
                    val victim = Gson().fromJson(json, EAccVictim::class.java)
                    // A victim without an index is new and is appended. Otherwise it replaces the
                    // entry at that index. Indexes are set by renderVictimList, so a victim opened
                    // from a row comes back with its position.
                    if (victim.victimIndex == null) {
                        carsData.victims.add(victim)
                    } else {
                        carsData.victims[victim.victimIndex!!] = victim
                    }
                    renderVictimList()
                }
        }
    }
    /**
     * Sends only cmdStep, with no victim JSON, and the result returns through request code 10.
     */
    fun onAddVictim(v :View){
        ClickGuard.guard(v)
        val intent = Intent(this, CMDVictimActivity::class.java)
        intent.putExtra("cmdStep", cmdStep)
        startActivityForResult(intent, 10)
    }
    /**
     * Rebuilds the whole victim list on every call. removeAllViews runs first so rows are not
     * added twice.
     */
    fun renderVictimList() {
        val wrap = findViewById<LinearLayout>(R.id.llVictimListView)
        wrap.removeAllViews()
        for((i, victim) in carsData.victims.withIndex() ) {

            val row = layoutInflater.inflate(R.layout.rowitem_detail_victim, null)
            val header = row.findViewById<LinearLayout>(R.id.header)
            val tvVictimNo = row.findViewById<TextView>(R.id.tvNo)
            val tvName = row.findViewById<TextView>(R.id.tvName)
            val tvGenderNationality = row.findViewById<TextView>(R.id.tvSex)
            val tvRemark = row.findViewById<TextView>(R.id.tvHospital)

            // Indexes are rewritten on every render, so they always match the victim's current
            // position in carsData.victims after an add or a remove.
            victim.carIndex = carsData.carIndex
            victim.victimIndex = i
            header.tag = victim
            header.setOnClickListener(ClickDispatcher(1, this))

            val btnRemove = row.findViewById<FrameLayout>(R.id.flRemove)
            // The remove button is shown only for victims whose victimNo is null.
            btnRemove.visibility = (if (victim.victimNo == null) View.VISIBLE else View.GONE)
            btnRemove.tag = victim
            btnRemove.setOnClickListener(
                CarActionClickListener(
                    this@CMDCarActivity,
                    1
                )
            )

            // The first number is carPosition plus one, or 1 when the extra was missing. The
            // second is the row position plus one. For example, carPosition "0" and the first
            // victim give 1 and 1.
            tvVictimNo.text = String.format(
                resources.getString(R.string.txt_no) + " %d " + resources.getString(R.string.txt_carNo) + " %d",
                carPosition.takeIf { it!="null" }?.toInt()?.plus(1) ?: 1,
                i+1
            )

            // A name matching the marker string, ignoring case, or a knownNameMock of "2" shows
            // the marker instead of the title, name and id.
            if(victim.name?.equals("ไม่ทราบ", true) == true
                || (victim.knownNameMock?.equals("2", true) == true ) || victim.name?.equals("ไม่ทราบ", true) == true){
                tvName.text = "ไม่ทราบ"
            }else {
                tvName.text = String.format(
                    "%s%s %s id %s",
                    EClaimTitleName.instance().getTitleNameByIndex(victim.titleName ?: ""),
                    victim.name,
                    victim.surName,
                    victim.cardNumber
                )


            }
            // Shows the nationality when one is set, and otherwise falls back to the card number.
            val id = (if (victim.nationality != null) "${getString(R.string.txt_nationality)} " + EClaimNationality.instance().getNationalityString(victim.nationality?:"") else "id ${victim.cardNumber}")
            // Only an exact "M" picks the male label. Any other value, null included, picks the
            // female label.
            tvGenderNationality.text = String.format("%s %s %s", resources.getString(R.string.txt_sex), if (victim.sex.equals("M", false)) resources.getString(R.string.txt_sex_man) else resources.getString(R.string.txt_sex_female), id)

            // Each known status code maps to a string resource, and any other code gives an empty
            // status.
            val status = when (victim.statusOnCar) {
                "ผสป" -> getString(R.string.txt_eclaim_status_2)
                "ผสค" -> getString(R.string.txt_eclaim_status_4)
                "ผขป" -> getString(R.string.txt_eclaim_status_1)
                "ผขค" -> getString(R.string.txt_eclaim_status_3)
                "บน" -> getString(R.string.txt_outsider)
                else -> ""
            }

            // Codes "1" to "4" append a fixed suffix. Any other value, null included, adds
            // nothing.
            val injuryType = when (victim.injuryType) {
                "1" -> " / เสียชีวิต"
                "2" -> " / ศูนย์เสียอวัยวะ"
                "3" -> " / ทุพพลภาพ"
                "4" -> " / บาดเจ็บ"
                else -> ""
            }

            // Null adds nothing and "1" adds one suffix. Every other non-null value adds the
            // second suffix.
            val medicalExpenseType = when (victim.medicalExpenseType) {
                null -> ""
                "1" -> " / เบื้องต้น"
                else ->  " / สินไหมส่วนเกิน"
            }

            // Joins the three parts with nothing between them, because each suffix already begins
            // with " / ".
            tvRemark.text = String.format("%s%s%s", status, injuryType, medicalExpenseType)

            wrap.addView(row)
        }}
}
