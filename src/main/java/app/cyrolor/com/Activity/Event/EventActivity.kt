/*
 * Runs a form screen for creating or viewing an event: dates and times, name, description, a map
 * location and, for some sessions, a subtype and a budget, all kept in one EventData object.
 * onCreate binds the views, routes every date and time picker change to updateDateTime, and then
 * either loads an existing event by its number or asks for the current location. onPause copies
 * the views into eventData and onResume copies them back, so the form survives the screen being
 * paused. Confirming validates the inputs, collects them and asks the user to confirm the
 * location. Images are synced by cancelling the gallery's server images one at a time through
 * uploadImages, then sending imageList in one upload, then showing the success dialog.
 */
package app.cyrolor.com.Activity.Event

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.cyrolor.com.R
import app.baseui.BaseActivity
import app.boot.callbacks.ActivityCallbacks
import app.command.callbacks.ActivityClickListener
import app.command.callbacks.SecondaryFieldFilter
import app.dialog.AddressDialog
import app.dialog.BaseDialog
import app.dialog.MessageDialog
import app.dialog.click.EventClickListener
import app.dialog.click.DialogClickListener
import app.dialog.click.EventDetailCallback
import app.dialog.click.ImageUploadCallback
import app.geo.GoogleStaticMap
import app.geo.SyneRaAddress
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity
import app.cyrolor.com.UI.DatePickerView
import app.cyrolor.com.UI.ImageGalleryListView
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputHeaderEditTextView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.UI.TimePickerView
import app.cyrolor.com.UI.TitleView
import app.cyrolor.com.data.EventData
import app.cyrolor.com.data.RvpEvent
import app.cyrolor.com.services.RvpEV02GetEvent
import app.cyrolor.com.services.RvpIM01UpImgAccident
import app.cyrolor.com.services.RvpIM02CancelImg
import app.cyrolor.com.services.base.RvpAPIResult
import json.JsonSerializer
import imaging.ImageLoader
import session.UserSession
import service.SingleLocationRequest
import guard.ClickGuard
import viewutil.FormValidator

class EventActivity : BaseActivity() {
    /**
     * The form's state: created fresh in onCreate, filled by collectFormData, applyAddress and the
     * picker listeners, and read back by populateForm.
     */
    lateinit var eventData : EventData
    lateinit var frameTitle: TitleView
    lateinit var locationImageView: ImageView
    lateinit var nameLocationTextView: TextView
    lateinit var startDatePicker: DatePickerView
    lateinit var endDatePicker: DatePickerView
    lateinit var startTimePicker: TimePickerView
    lateinit var endTimePicker: TimePickerView
    lateinit var eventNameInput: InputTextView
    lateinit var budgetInput: InputTextView
    lateinit var eventDescriptionInput: InputHeaderEditTextView
    lateinit var eventSubtypeDropList: InputDropListView
    lateinit var imageGalleryView: ImageGalleryListView
    /**
     * New images sent together by addNewImages once the gallery has been emptied; when this list
     * is empty no upload is made and the success dialog shows at once.
     */
    var imageList: ArrayList<RvpIM01UpImgAccident.Image> = ArrayList();

    var firstLoad = true

    companion object {
        const val DEFAULT_CODE = 0

        /** The leave-screen question: button 2 closes the screen; either button closes the dialog. */
        @JvmStatic
        fun onDialogButtonClicked(v: View, activity: EventActivity, dialog: MessageDialog) {
            if (v.tag as Int == 2) activity.finish()
            dialog.dismissDialog()
        }
    }

    /**
     * Feeds the subtype drop list from the event list of the current eventType; labels and values
     * are parallel arrays, so index i in one matches index i in the other.
     */
    val subtypeAdapter = object : InputDropListView.DataAdapter {
        private var values: Array<String> = emptyArray()
        private var labels: Array<String> = emptyArray()

        override fun refresh() {
            // Each refresh re-reads RvpEvent for eventData.eventType; a null event list gives two
            // empty arrays.
            RvpEvent.instance().set(eventData.eventType)
            val events = RvpEvent.instance().getEvent().orEmpty()
            labels = Array(events.size) { events[it].name.toString() }
            values = Array(events.size) { events[it].id.toString() }
        }

        override fun getLabels2(): Array<String> {
            return labels
        }

        override fun getValues2(): Array<String> {
            return values
        }

        override fun canSelect(i: Int): Boolean {
            // Every selection is accepted, and the value at i goes straight into
            // eventData.eventSubtype; i indexes the arrays built by the last refresh.
            eventData.eventSubtype = values[i]
            return true
        }
    }


    /**
     * Drains the gallery from the front and calls itself after each removal. An entry with no
     * imageNo is dropped locally; an entry with one is first cancelled on the server. Example: for
     * a gallery of [an entry with no number, an entry numbered "A7"], the first pass drops the
     * first entry, the second pass cancels A7 and removes it on success, and the third pass finds
     * the gallery empty and moves on to addNewImages.
     */
    fun uploadImages() {
        if (imageGalleryView.images.size > 0) {
            if(imageGalleryView.images[0].imageNo.isNullOrEmpty()){
                imageGalleryView.images.removeAt(0);
                uploadImages()
            } else {
                // cancel the first image on the server before going on with the rest
                showLoadingPanel()
                var im02CancelImg = RvpIM02CancelImg();
                im02CancelImg.request.data.accNo = eventData.eventNo;
                im02CancelImg.request.data.imageNo = imageGalleryView.images[0].imageNo;
                im02CancelImg.call(object : RvpIM02CancelImg.Callback() {
                    // A failure ends the chain: the panel is removed, and the entries not yet
                    // cancelled stay in the gallery for a later call.
                    override fun onFailure(e: Throwable, result: RvpAPIResult) {
                        removeLoadingPanel()
                        showResultToast(null, result)
                    }
                    override fun onResponse(response: RvpIM02CancelImg.Response, result: RvpAPIResult) {
                        // The entry is removed only after the server reports success, so a refused
                        // cancel leaves it at index 0 and the next call starts with it again.
                        if(response.isSuccess){
                            imageGalleryView.images.removeAt(0)
                            uploadImages();
                        } else{
                            removeLoadingPanel()
                            showResultToast(response, result)
                        }
                    }
                })
            }
        } else {
            addNewImages();
        }
    }


    private fun addNewImages(){
        if(imageList.size > 0){
            showLoadingPanel()
            val accIm01UpImgAccident = RvpIM01UpImgAccident()
            accIm01UpImgAccident.autoRetry = 3
            // The whole imageList goes out in one request keyed by eventData.eventNo, and the
            // outcome goes to ImageUploadCallback, which is given this activity.
            accIm01UpImgAccident.request.data.accNo = eventData.eventNo;
            accIm01UpImgAccident.request.data.images = imageList;
            accIm01UpImgAccident.call(ImageUploadCallback(this))
        } else {
            showSuccessDialog();
        }
    }



    fun collectFormData() {
        // The start and end strings are rebuilt from the pickers only when one of them is missing;
        // otherwise the values kept current by updateDateTime are left as they are.
        if (eventData.eventStartDateTime == null || eventData.eventEndDateTime == null) {
            eventData.eventStartDateTime = startDatePicker.dateText + " " + startTimePicker.timeText
            eventData.eventEndDateTime = endDatePicker.dateText + " " + endTimePicker.timeText
        }
        eventData.eventName = eventNameInput.text
        eventData.eventDescription = eventDescriptionInput.text

        // Subtype and budget are read only when the session shows those fields, the same check
        // onCreate uses to make them visible; otherwise any earlier values in eventData are kept.
        if (UserSession.holder.current().isBudgetVisible) {
            eventData.eventSubtype = eventSubtypeDropList.selectedValue
            eventData.budget = budgetInput.getTextToInt()
        }
    }

    /**
     * Copies a picked address into eventData, replaces the select-location prompt with a static
     * map image and a marker, shows the full address text and removes the loading panel.
     */
    fun applyAddress(address: SyneRaAddress.AddressResult) {
        eventData.latitude = address.latitude
        eventData.longitude = address.longitude
        eventData.addressDesc = address.fullAddress
        eventData.province = address.provinceId
        eventData.amphur = address.amphurId
        eventData.tambol = address.tumbolId
        val mapUrl = GoogleStaticMap.get().run { this.buildStaticMapUrl(address.latitude, address.longitude) }
        findViewById<View>(R.id.tvSelectLocation).visibility = View.GONE
        ImageLoader.loadInto(mapUrl, locationImageView)
        findViewById<View>(R.id.markerImageView).visibility = View.VISIBLE
        nameLocationTextView.text = address.fullAddress
        removeLoadingPanel()
    }

    /**
     * Writes eventData back into the views on every onResume, restoring what onPause collected;
     * each date picker and each time picker is given the whole combined date-and-time string.
     */
    fun populateForm() {
        if (eventData.eventStartDateTime != null) {
            startDatePicker.text = eventData.eventStartDateTime
            startTimePicker.setText(eventData.eventStartDateTime)

        }
        if (eventData.eventEndDateTime != null) {
            endDatePicker.text = eventData.eventEndDateTime
            endTimePicker.setText(eventData.eventEndDateTime)
        }
        // This rebuilds both combined strings from the pickers, so eventData always ends in the
        // pickers' own format, even when no dates were saved.
        updateDateTime()
        eventNameInput.setText(eventData.eventName ?: "")
        eventDescriptionInput.text = eventData.eventDescription ?: ""

        if (UserSession.holder.current().isBudgetVisible) {
            eventSubtypeDropList.showMessage(eventData.eventSubtype)
            budgetInput.setText(eventData.budget?.toString() ?: "")
        }
    }

    /**
     * Every date or time change lands here. Start and end are each stored as the date text, one
     * space and the time text. Each date picker is then bounded by the other one, so the start
     * cannot be after the end date and the end cannot be before the start date.
     */
    fun updateDateTime() {
        eventData.eventStartDateTime = startDatePicker.dateText + " " + startTimePicker.timeText
        eventData.eventEndDateTime = endDatePicker.dateText + " " + endTimePicker.timeText

        startDatePicker.maxDate = endDatePicker.date.time
        endDatePicker.minDate = startDatePicker.date.time
    }


    fun oConfirmClicked(view: View) {
        ClickGuard.guard(view)

        val invalidFields = ArrayList<View>()
        val inputValidationFilter = SecondaryFieldFilter(2, invalidFields)
        val validator = FormValidator(inputValidationFilter)
        // Every input under the content view is checked; the filter gathers the failing views into
        // invalidFields, and the first one is scrolled into view.
        validator.validate(findViewById<ViewGroup>(android.R.id.content))

        if (invalidFields.size > 0) {
            val scrollView = findViewById<ScrollView>(R.id.scrollView)
            ClickGuard.scrollTo(scrollView, invalidFields[0])
        }

        // Any invalid field stops the flow before eventData is touched.
        if (invalidFields.size != 0) return

        collectFormData()


        val dialog: BaseDialog
        val listener: View.OnClickListener

        // A Thai address (country "TH" or the app's Thai country-code string) is confirmed in an
        // AddressDialog built from province, amphur and tambol; any other address is shown as
        // addressDesc in a message dialog with its own listener.
        if (eventData.country == "TH" || eventData.country == getString(R.string.countrycode_thai)) {
            dialog = AddressDialog(eventData.province, eventData.amphur, eventData.tambol)
            listener = ActivityClickListener(dialog, 11, this)
        } else {
            val messageDialog = MessageDialog(3, "ตำแหน่งคือ: " + eventData.addressDesc)
            messageDialog.title = "กรุณายืนยันตำแหน่ง"
            dialog = messageDialog
            listener = DialogClickListener(messageDialog, this, 0)
        }

        dialog.buttonListener = listener
        dialog.showLabeledDialog(this);

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_event)

        // A fresh EventData on every creation; eventType comes from the "eventType" intent extra.
        eventData = EventData()
        frameTitle = findViewById(R.id.frameTitle);
        locationImageView = findViewById(R.id.imgLocation)
        nameLocationTextView = findViewById(R.id.tvNameLocation)
        startDatePicker = findViewById(R.id.startDate)
        startTimePicker = findViewById(R.id.startTime)
        endDatePicker = findViewById(R.id.endDate)
        endTimePicker = findViewById(R.id.endTime)
        budgetInput = findViewById(R.id.budgetInput);
        eventNameInput = findViewById(R.id.eventNameInput)
        eventDescriptionInput = findViewById(R.id.eventDescriptionInput)
        eventSubtypeDropList = findViewById(R.id.eventSubtypeDropList)

        imageGalleryView = findViewById(R.id.imageListView);

        // All four pickers call updateDateTime, so eventData and the date limits follow every
        // change.
        startDatePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                updateDateTime()
            }
        }

        endDatePicker.listenner = object : DatePickerView.DateChangeListener {
            override fun onDateChanged() {
                updateDateTime()
            }
        }

        startTimePicker.listenner = object : TimePickerView.PickerListener {
            override fun onPicked() {
                updateDateTime()
            }
        }

        endTimePicker.listenner = object : TimePickerView.PickerListener {
            override fun onPicked() {
                updateDateTime()
            }
        }

        val intent = getIntent()
            val eventNo = intent.getStringExtra("eventNo");
            eventData.eventType = intent.getStringExtra("eventType");

        // An "eventNo" extra means an existing event is fetched and handed to EventDetailCallback.
        // Without one, the title comes from the event type and a single location request reports
        // to ActivityCallbacks with code 2.
        if (eventNo != null) {
            showLoadingPanel()
            val rvpEV02GetEvent = RvpEV02GetEvent()
            rvpEV02GetEvent.request.data.eventNo = eventNo
            rvpEV02GetEvent.call(EventDetailCallback(this))
        } else {
            frameTitle.setTitle(eventData.eventType?.let { EventData.typeLabel(it) })
            val locationRequest = SingleLocationRequest(this)
            locationRequest.execute(ActivityCallbacks(this, 2))
        }

        // The adapter is attached and the budget and subtype views are shown only for sessions
        // with isBudgetVisible.
        if (UserSession.holder.current().isBudgetVisible) {
            eventSubtypeDropList.setAdapter(subtypeAdapter)
            budgetInput.visibility = View.VISIBLE
            eventSubtypeDropList.visibility = View.VISIBLE
        }
    }

    fun showSuccessDialog(){
        // The message is the success text followed by the event number, with the outer spaces
        // trimmed.
        val dialog = MessageDialog(1, (" " + getString(R.string.txt_evenrt_create_success) + " " + eventData.eventNo + " ").trim())
        dialog.buttonListener = EventClickListener(dialog, this);
        val title =  getString(R.string.popupTitle_success)
        val labelOk =  getString(R.string.ok)
        dialog.showMessage(this, title, labelOk)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data intent is ignored. Only an OK result for request code 1, the map
        // picker started by onMapClicked, is handled: its "addressData" JSON is parsed and
        // applied.
        if (data == null) return
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                val address = JsonSerializer().fromJson(SyneRaAddress.AddressResult::class.java, data.getStringExtra("addressData")) as SyneRaAddress.AddressResult
                applyAddress(address)
            }
        }
    }

    override fun onBackPressed() {
        // Back does not leave at once. Any button closes the question dialog, and only the button
        // tagged 2 goes on to the normal back behaviour.
        val dialog = MessageDialog(3, "ท่านต้องการออกจากทำรายการกิจกรรม")
        dialog.title = getString(R.string.warning)
        dialog.buttonListener = View.OnClickListener { v ->
            if (v.tag as Int == 2) {
                super.onBackPressed()
            }
            dialog.dismissDialog()
        }
        dialog.showLabeledDialog(this)
    }

    fun onMapClicked(view: View) {
        val intent = Intent(this, GoogleMapPickerActivity::class.java)
        // Coordinates are passed only when both are set, so the picker can open at the saved
        // point; its answer returns through onActivityResult with request code 1.
        if (eventData.latitude != null && eventData.longitude != null) {
            intent.putExtra("latitude", eventData.latitude)
            intent.putExtra("longitude", eventData.longitude)
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Pairs with onResume: the views are saved into eventData here and written back there, for
     * example when the map picker covers this screen.
     */
    override fun onPause() {
        super.onPause()
        collectFormData()
    }

    override fun onResume() {
        super.onResume()
        populateForm()
    }

}
