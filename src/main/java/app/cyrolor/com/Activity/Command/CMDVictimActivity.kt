/*
 * Edits one accident victim record (EAccVictim) in a scrolling form and returns it to the caller
 * as JSON. onCreate reads the record, step and position from the intent, binds the views, attaches
 * the four drop-list adapters and loads attached images. onResume copies victimData into the
 * views, and collectInputs, called from onPause and on confirm, copies the views back. The
 * adapters' canSelect callbacks write chosen codes straight into victimData or
 * selectedNationality, so victimData must exist before any selection. onConfClicked validates the
 * form, gathers the images and returns the serialized record with RESULT_OK.
 */
package app.cyrolor.com.Activity.Command

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.baseui.BaseActivity
import app.command.callbacks.InvalidFieldFilter
import app.cyrolor.com.R
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputMaskedTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.data.EClaimCardType
import app.cyrolor.com.data.EClaimInjuryType
import app.cyrolor.com.data.EClaimNationality
import app.cyrolor.com.data.EClaimTitleName
import com.google.gson.Gson
import util.FileUtils
import session.UserSession
import guard.ClickGuard
import viewutil.FormValidator

class CMDVictimActivity : BaseActivity() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Null until the user picks a nationality; while null, collectInputs keeps whatever
     * nationality victimData already had.
     */
    private var selectedNationality: String? = null
    private lateinit var inputName: InputTextView
    private lateinit var inputSurname: InputTextView
    private lateinit var ageInput: InputTextView
    private lateinit var titleDropList: InputDropListView
    private lateinit var dropListNationality: InputDropListView
    private lateinit var radioSex: InputRadioGroupView
    /**
     * The record being edited. onCreate either parses it from the "victimData" extra or creates an
     * empty one, and every adapter and lifecycle method reads or writes this same instance.
     */
    private lateinit var victimData: EAccVictim
    private lateinit var radioStatusOnCar: InputRadioGroupView
    private lateinit var injuryTypeDropList: InputDropListView
    private lateinit var medicalExpenseTypeRadio: InputRadioGroupView
    private lateinit var medicalExpenseInput: InputTextView
    private lateinit var inputAddress: InputTextView
    private lateinit var inputPhone: InputTextView
    private lateinit var victimImage: ImageGalleryListView
    private lateinit var inputCardType: InputDropListView
    private lateinit var inputCardTypeName: InputTextView
    private lateinit var inputCardNumber: InputMaskedTextView
    private lateinit var scrollView: ScrollView
    /**
     * Read from the "cmdStep" extra, defaulting to 0. Through CommandData.isSuccess it decides
     * whether images are editable and whether onResume calls initInputViews; the value 300 also
     * hides the empty-images hint and can trigger initInputViews.
     */
    private var cmdStep = 0

    /**
     * refresh fills values and labels in parallel, so index i pairs a shown label with its stored
     * code; both stay empty until refresh runs.
     */
    val titleAdapter: InputDropListView.DataAdapter = object : InputDropListView.DataAdapter {
        private var values: Array<String> = arrayOf<String>()
        private var labels: Array<String> = arrayOf<String>()
        override fun getValues2(): Array<String> {
            return values
        }

        override fun getLabels2(): Array<String> {
            return labels
        }

        override fun refresh() {
            // A null title list becomes an empty array, so the drop list offers no choices instead
            // of failing; missing fields map to "".
            val items = EClaimTitleName.instance().getTitleNameList() ?: arrayOf<EClaimTitleName.JSONData>()
            values = Array<String>(items.size, init = { i -> items[i].TITLENAME?:"" })
            labels = Array<String>(items.size, init = { i -> items[i].TITLEDESC?:""})
        }

        override fun canSelect(i: Int): Boolean {
            // collectInputs never sets titleName, so this callback is the only place the edited
            // title code is stored.
            victimData.titleName = values[i]
            return true
        }
    }

    private val nationalityAdapter: InputDropListView.DataAdapter =
        object : InputDropListView.DataAdapter {
            private var values: Array<String> = arrayOf<String>()
            private var labels: Array<String> = arrayOf<String>()
            override fun getValues2(): Array<String> {
                return values
            }

            override fun getLabels2(): Array<String> {
                return labels
            }

            override fun refresh() {
                val items = EClaimNationality.instance().nationality ?: arrayOf<EClaimNationality.JSONData>()
                values = Array<String>(items.size, init = { i -> items[i].NationalityId?:"" })
                labels = Array<String>(items.size, init = { i ->  items[i].CountryInThai?:""})
            }

            // Every selection, Thai included, is recorded in selectedNationality, and
            // collectInputs writes that value into victimData.nationality.
            override fun canSelect(i: Int): Boolean {
                selectedNationality = values[i]
                return true
            }
        }

    private val cardTypeAdapter: InputDropListView.DataAdapter =
        object : InputDropListView.DataAdapter {
            private var labels: Array<String> = arrayOf()
            private var values: Array<String> = arrayOf()
            // Builds labels and values from the same array, keeping them index-aligned for
            // canSelect.
            override fun refresh() {
                val cardTypes = EClaimCardType.instance().cardType ?: arrayOf<EClaimCardType.JSONData>()
                labels = Array(cardTypes.size) { index -> cardTypes[index].CardTypeDetail ?: "" }
                values = Array(cardTypes.size) { index -> cardTypes[index].CardTypeID ?: "" }
            }

            // Each selection first resets caption, mask, input type and text to plain-text
            // defaults, so switching away from the masked type leaves no mask behind; the stored
            // number is then put back.
            override fun canSelect(i: Int): Boolean {
                victimData.cardType = values[i]
                inputCardNumber.setTextCaption(getString(R.string.txt_cardNumber))
                inputCardNumber.setMask(null)
                inputCardNumber.setInputType(InputType.TYPE_CLASS_TEXT)
                inputCardNumber.text = ""
                // Citizen ID cards use a masked numeric input
                if (values[i].equals("C", ignoreCase = true)) {
                    inputCardNumber.setTextCaption(getString(R.string.txt_cardID))
                    inputCardNumber.setMask("#-####-#####-##-#")
                    inputCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER)
                }
                val cardNumber = victimData.cardNumber
                if (cardNumber != null) {
                    // substringAfter returns the whole string when ":@:" is absent, so
                    // "Passport:@:AB123" shows "AB123" and "1234" shows "1234".
                    inputCardNumber.text = cardNumber.substringAfter(":@:")
                }
                // Only the OTHER type stores a type name ahead of the number, so only it needs the
                // name field.
                inputCardTypeName.visibility =
                    if (values[i].equals("OTHER", ignoreCase = true)) View.VISIBLE else View.GONE
                return true
            }

            override fun getValues2(): Array<String> {
                return values
            }

            override fun getLabels2(): Array<String> {
                return labels
            }
        }

    private var injuryTypeAdapter: InputDropListView.DataAdapter =
        object : InputDropListView.DataAdapter {
            private var values: Array<String> = arrayOf<String>()
            private var labels: Array<String> = arrayOf<String>()
            override fun getValues2(): Array<String> {
                return values
            }

            override fun getLabels2(): Array<String> {
                return labels
            }

            override fun refresh() {
                val items = EClaimInjuryType.instance().injuryType ?: arrayOf<EClaimInjuryType.JSONData>()
                values = Array<String>(items.size, init = { i -> items[i].brokenId?:"" })
                labels = Array<String>(items.size, init = { i -> items[i].brokenDesc?:""})
            }

            override fun canSelect(i: Int): Boolean {
                // Stores the injury code right away; collectInputs later overwrites it with the
                // drop list's selectedValue.
                victimData.injuryType = values[i]
                return true
            }
        }

    /**
     * Validates every view under the content root, collecting failing fields into invalids, then
     * scrolls to the first one and returns without finishing.
     */
    fun onConfClicked(view: View) {
        ClickGuard.guard(view)
        val invalids = ArrayList<View?>()
        val validator = FormValidator(InvalidFieldFilter(1, invalids))
        validator.validate(findViewById<ViewGroup>(android.R.id.content))
        if (invalids.size > 0) {
            ClickGuard.scrollTo(scrollView, invalids[0])
        }
        if (invalids.size != 0) return
        // Runs before serializing so values typed since the last pause are included.
        collectInputs()
        // imagePath is cleared and rebuilt from the gallery so removed images drop out, while
        // cancelled images are appended. If either list is null, the safe calls skip it and it
        // stays null in the result.
        victimData.imagePath?.clear()
        for (cancelImage in victimImage.cancelImage) {
            victimData.cancelImage?.add(cancelImage)
        }
        for (imageGalleryData in victimImage.images) {
            victimData.imagePath?.add(imageGalleryData.path)
        }

        val result = Intent()
        val serializer = Gson()
        // The caller reads the edited record under "victimJson", while the incoming record arrives
        // under "victimData".
        result.putExtra("victimJson", serializer.toJson(victimData))
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * All lateinit views and victimData are assigned here, so they must be set before onResume
     * reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cmd_victim)
        val victimPosition = intent.getStringExtra("victimPosition")
        cmdStep = intent.getIntExtra("cmdStep", 0)
        val victimDataJson = intent.getStringExtra("victimData")
        scrollView = findViewById(R.id.scrollView)
        victimImage = findViewById(R.id.victimImage)
        // At a success step the gallery becomes read-only and the add button INVISIBLE, keeping
        // its layout space.
        victimImage.isEditableMode = !CommandData.isSuccess(cmdStep)
        findViewById<View>(R.id.addNewButton)
            .setVisibility(if (CommandData.isSuccess(cmdStep)) View.INVISIBLE else View.VISIBLE)
        titleDropList = findViewById(R.id.inputTitle)
        titleDropList.setAdapter(titleAdapter)
        inputName = findViewById(R.id.inputName)
        inputSurname = findViewById(R.id.inputSurname)
        ageInput = findViewById(R.id.ageInput)
        ageInput.visibility = View.VISIBLE
        dropListNationality = findViewById(R.id.inputNationality)
        dropListNationality.setAdapter(nationalityAdapter)
        inputCardType = findViewById(R.id.inputCardType)
        inputCardType.setAdapter(cardTypeAdapter)
        inputCardNumber = findViewById(R.id.inputCardNumber)
        radioSex = findViewById(R.id.radioGender)
        radioStatusOnCar = findViewById(R.id.radioStatus)
        injuryTypeDropList = findViewById(R.id.injuryTypeDropList)
        medicalExpenseTypeRadio = findViewById(R.id.medicalExpenseTypeRadio)
        medicalExpenseInput = findViewById(R.id.medicalExpenseInput)
        inputCardTypeName = findViewById(R.id.inputCardTypeName)
        inputAddress = findViewById(R.id.inputAddress)
        inputPhone = findViewById(R.id.inputPhone)
        injuryTypeDropList.setAdapter(injuryTypeAdapter)
        // With no extra a fresh record is used, and the image and hint setup below is skipped.
        if (victimDataJson == null) {
            victimData = EAccVictim()
        } else {
            val serializer = Gson()
            victimData = serializer.fromJson(victimDataJson, EAccVictim::class.java)
            val attachedImagePath: List<String> = victimData.imagePath ?: ArrayList<String>()
            for (it in attachedImagePath) {
                // Local URIs are added without an id; any other path is treated as remote and
                // split to get one.
                if (FileUtils.isUri(it)) {
                    val imageGalleryData = Uri.parse(it)
                    victimImage.addImage(imageGalleryData, null)
                } else {
                    // Remote images carry their id after "imageId="
                    val parts = it.split("imageId=").toTypedArray()
                    val imageGalleryData = Uri.parse(it)
                    // For a path ending "?imageId=42", parts[1] is "42" and is passed as the image
                    // id.
                    victimImage.addImage(imageGalleryData, parts[1])
                }
            }
            victimImage.refreshImages()
            // The empty-images hint appears only when a loaded record has no images and cmdStep is
            // not 300.
            findViewById<View>(R.id.textView1)
                .setVisibility(if (victimImage.images.size != 0 || cmdStep == 300) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Copies each form field into victimData; titleName and the image lists are not touched here.
     */
    private fun collectInputs() {
        victimData.name = inputName.getText()
        victimData.surName = inputSurname.getText()
        victimData.sex = radioSex.getValue()
        victimData.age = ageInput.getTextToInt()
        victimData.nationality = selectedNationality ?: victimData.nationality
        victimData.cardType = inputCardType.selectedValue
        // For OTHER, the type name and number are joined, e.g. "Passport" and "AB123" give
        // "Passport:@:AB123", which onResume and cardTypeAdapter split back apart.
        victimData.cardNumber =
            if (victimData.cardType.equals("OTHER", ignoreCase = true))
                inputCardTypeName.getText() + ":@:" + inputCardNumber.text
            else inputCardNumber.text
        victimData.statusOnCar = radioStatusOnCar.getValue()
        victimData.injuryType = injuryTypeDropList.selectedValue
        victimData.medicalExpenseType = medicalExpenseTypeRadio.getValue()
        victimData.medicalExpense = medicalExpenseInput.getTextToDouble()
        victimData.address = inputAddress.getText()
        victimData.phoneNumber = inputPhone.getText()
    }

    /**
     * Saving here lets onResume redisplay the latest input after the activity returns to the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        collectInputs()
    }

    /**
     * Repopulates every view from victimData each time, both after onCreate and after returning
     * from another screen.
     */
    override fun onResume() {
        super.onResume()

        titleDropList.showMessage(victimData.titleName)
        val victimName = victimData.name
        val mockupStatue = victimData.knownNameMock
        // When the name equals this literal or knownNameMock is "2", the name, surname and card
        // number fields are cleared instead of showing stored values.
        if ((victimName != null && victimName.equals(
                "ไม่ทราบ",
                ignoreCase = true
            )) || (mockupStatue != null && mockupStatue.equals("2", ignoreCase = true))
        ) {
            inputName.setText("")
            inputSurname.setText("")
            inputCardNumber.text = ""
        } else {
            inputName.setText(victimData.name ?: "")
            inputSurname.setText(victimData.surName ?: "")
            inputCardNumber.text = victimData.cardNumber ?: ""
            val cardType = victimData.cardType
            if (cardType != null) {
                inputCardType.showMessage(cardType)
            }
        }
        val cardType = victimData.cardType
        val cardNumber = victimData.cardNumber
        // For "OTHER" card types the stored value is "<type name>:@:<number>"
        if (cardType != null && cardType.equals(
                "OTHER",
                ignoreCase = true
            ) && cardNumber != null
        ) {
            // parts[0] is the type name; without the delimiter, parts has one element, so only the
            // name field is set and the card number keeps the text set above.
            val parts = cardNumber.split(":@:").toTypedArray()
            inputCardTypeName.setText(parts[0])
            if (parts.size > 1) {
                inputCardNumber.text = parts[1]
            }
        } else {
            // For any non-OTHER type the raw stored number is shown unchanged.
            inputCardNumber.text = victimData.cardNumber
        }
        val age = victimData.age
        // Zero is treated as unset, so an age of 0 leaves the field as it was; the medical expense
        // below does the same with 0.0.
        if (age != null && age != 0) {
            ageInput.setText(age.toString())
        }
        val nationality = victimData.nationality
        // "-1" is skipped. Thai nationality hides the list and clears required, so the hidden
        // field cannot block validation.
        if (nationality != null && nationality != "-1") {
            dropListNationality.showMessage(nationality)
            if (nationality.equals(EAccVictim.NATIONALITY_THAILAND, ignoreCase = true)) {
                dropListNationality.visibility = View.GONE
                dropListNationality.required = false
            } else {
                dropListNationality.visibility = View.VISIBLE
                dropListNationality.required = true
            }
        }
        val statusOnCar = victimData.statusOnCar
        if (statusOnCar != null) {
            radioStatusOnCar.setRadio(statusOnCar)
        }
        val injuryType = victimData.injuryType
        if (injuryType != null) {
            injuryTypeDropList.showMessage(injuryType)
        }
        val medicalExpenseType = victimData.medicalExpenseType
        if (medicalExpenseType != null) {
            medicalExpenseTypeRadio.setRadio(medicalExpenseType)
        }
        val medicalExpense = victimData.medicalExpense
        if (medicalExpense != null && medicalExpense != 0.0) {
            medicalExpenseInput.setText(medicalExpense.toString())
        }
        val sex = victimData.sex
        if (sex != null) {
            radioSex.setRadio(sex)
        }
        val address = victimData.address
        if (address != null) {
            inputAddress.setText(address)
        }
        val phoneNumber = victimData.phoneNumber
        if (phoneNumber != null) {
            inputPhone.setText(phoneNumber)
        }
        // Either condition calls initInputViews: step 300 without edit rights, or any success
        // step.
        if (cmdStep == 300 && !UserSession.getSession().canEdit()) {
            initInputViews(this)
        }
        if (CommandData.isSuccess(cmdStep)) {
            initInputViews(this)
        }
    }
}
