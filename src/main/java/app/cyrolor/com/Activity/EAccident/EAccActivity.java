/*
 * Runs the accident report form: onCreate turns the Intent extras into one fresh EAccData, binds
 * the views, and then either fetches an existing record by accNo or starts a new one from the
 * device's last known location. That eAccData object is the shared state. The form views, the
 * listener and callback classes built with this activity, and the car and victim screens all read
 * or change it. populateForm copies it into the views and collectForm copies the views back. Cars
 * and victims come back as JSON through onActivityResult and are merged by index. Saving runs in
 * this order: validate, confirm the address, submit, then submitImages cancels removed images
 * before uploading new ones.
 */
package app.cyrolor.com.Activity.EAccident;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import app.baseui.BaseActivity;
import app.command.callbacks.ActionClickListener;
import app.command.callbacks.ActivityClickListener;
import app.command.callbacks.InvalidFieldCollector;
import app.command.callbacks.ScreenClickListener;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.UI.ImageGalleryListView;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputHeaderEditTextView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TimePickerView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.EAccCar;
import app.cyrolor.com.data.EAccData;
import app.cyrolor.com.data.EAccVictim;
import app.cyrolor.com.data.RvpEAccSubtype;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.services.RvpEA02GetAccident;
import app.cyrolor.com.services.RvpEA06GetGeneral;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.cyrolor.com.services.RvpIM02CancelImg;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.AddressDialog;
import app.dialog.MessageDialog;
import app.geo.GoogleStaticMap;
import app.geo.SyneRaAddress;
import callbacks.EAccActivityHolder;
import callbacks.EAccActivityRef;
import callbacks.EAccClickListener;
import callbacks.EAccResultClickListener;
import callbacks.EAccUploadCallback;
import callbacks.EAccVictimClickListener;
import callbacks.GetAccidentCallback;
import callbacks.GetGeneralCallback;
import callbacks.TimeSetListener;
import guard.ClickGuard;
import imaging.ImageLoader;
import json.JsonSerializer;
import session.UserSession;
import viewutil.FormValidator;

/**
 * Reports, views and edits one E-Accident incident: a car type ("1", cars with their victims) or
 * a general type ("2".."6", victims only), with its place, time and images. Loads with EA02/EA06
 * when an accNo is given; saves through EAccStartTask, EAccActionHandler, then submitImages.
 */
public final class EAccActivity extends BaseActivity {
    public static final int UNSET = 0;

    /**
     * The one model object for the screen. It is created in onCreate, so every getter below
     * returns null until then. Listeners, callbacks and the subtype adapter all read and write
     * this same instance.
     */
    public EAccData eAccData;
    public boolean isHwPoliceMode;
    /**
     * Set only from the "viewMode" extra. When true, onCreate hides the confirm, add-car and
     * add-victim buttons, the list builders hide each row's remove button, and back leaves without
     * a prompt.
     */
    public boolean viewMode;
    public Uri pickedImageUri;
    /**
     * New images waiting to upload. submitImages hands this list itself to the IM01 request once
     * every cancellation has gone through.
     */
    public ArrayList<RvpIM01UpImgAccident.Image> pendingImages = new ArrayList<>();
    public TimePickerView timePickerSpctime1, timePickerSpctime2, timePickerSpctime3, timePickerSpctime4;
    public DatePickerView datePicker;
    public TimePickerView timePicker;
    public InputDropListView subtypeDropList;
    public InputHeaderEditTextView descriptionInput;
    public InputTextView roadInput, roadInKmInput;
    public ImageGalleryListView imageGallery;

    /** The subtypes of the report's type, from the datadic assets. */
    public InputDropListView.DataAdapter subtypeAdapter = new InputDropListView.DataAdapter() {
        // labels and values are parallel arrays of the same length: index i holds a subtype's name
        // and its id. They start empty, so the drop list has nothing to show until refresh runs.
        String[] labels = new String[0];
        String[] values = new String[0];

        @Override
        public void refresh() {
            RvpEAccSubtype subtypes = RvpEAccSubtype.instance();
            String type = eAccData.getAccType();
            // The type picks the list: "2" gives natural, "3" sickness, "4" specific, and any
            // other value, including "5", "6" or null, falls to etc. For example, type "3" yields
            // getSickness().
            RvpEAccSubtype.Acci[] list = "2".equals(type) ? subtypes.getNatural() : "3".equals(type) ? subtypes.getSickness()
                    : "4".equals(type) ? subtypes.getSpecific() : subtypes.getEtc();
            // A missing list is treated as empty, so both arrays get length zero and the drop list
            // shows no choices.
            if (list == null) list = new RvpEAccSubtype.Acci[0];
            labels = new String[list.length];
            values = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                labels[i] = list[i].name;
                values[i] = list[i].id;
            }
        }

        @Override
        public String[] getLabels2() { return labels; }

        @Override
        public String[] getValues2() { return values; }

        @Override
        public boolean canSelect(int index) {
            // The chosen id goes straight into eAccData and the choice is always accepted. index
            // must lie within values, which refresh sized.
            eAccData.setAccSubtype(values[index]);
            return true;
        }
    };

    public EAccData getEAccData() { return eAccData; }

    public EAccData getAccidentData() { return eAccData; }

    public EAccData getAccData() { return eAccData; }

    public EAccData getData() { return eAccData; }

    public TimePickerView getTimePickerSpctime2() { return timePickerSpctime2; }

    public TimePickerView getTimePickerSpctime3() { return timePickerSpctime3; }

    public TimePickerView getTimePickerSpctime4() { return timePickerSpctime4; }

    public ImageGalleryListView getImageGallery() { return imageGallery; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eacc);
        Intent intent = getIntent();
        // accType may be absent. Then the report is not a car type, and the adapter falls back to
        // the etc list.
        String accType = intent.getStringExtra("accType");
        viewMode = intent.getBooleanExtra("viewMode", false);
        // The highway-police flag comes from the session, not the Intent. It decides whether the
        // road, km and four special-time fields are shown and collected.
        isHwPoliceMode = UserSession.sessionStore.get().isHighwayPolice();

        eAccData = new EAccData();
        eAccData.setAccType(accType);
        eAccData.setAccSubtype(intent.getStringExtra("accSubtype"));
        // The report is a car type only when accType equals ACCIDENT_CAR. This choice later
        // selects EA02 over EA06 and the car frame over the victim frame.
        eAccData.setEAccCarType(EAccData.ACCIDENT_CAR.equals(accType));
        eAccData.setBranchId(UserSession.sessionStore.get().getBranchId());
        String cmdSubType = intent.getStringExtra("cmdSubType");
        // cmdSubType is applied only when the whole string is digits. "12" sets 12, while null, ""
        // or "1a" leave it as it was.
        if (cmdSubType != null && cmdSubType.matches("\\d+")) eAccData.setCmdSubType(Integer.parseInt(cmdSubType));

        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);
        subtypeDropList = findViewById(R.id.subtypeDropList);
        descriptionInput = findViewById(R.id.inputDescription);
        roadInput = findViewById(R.id.inputRoad);
        roadInKmInput = findViewById(R.id.inputRoadInKm);
        timePickerSpctime1 = findViewById(R.id.timePickerSpctime1);
        timePickerSpctime2 = findViewById(R.id.timePickerSpctime2);
        timePickerSpctime3 = findViewById(R.id.timePickerSpctime3);
        timePickerSpctime4 = findViewById(R.id.timePickerSpctime4);
        timePickerSpctime1.setOnClickListener(new EAccVictimClickListener(this, 1));
        timePickerSpctime2.setOnClickListener(new ScreenClickListener(3, this));
        timePickerSpctime3.setOnClickListener(new EAccClickListener(this, 2));
        imageGallery = findViewById(R.id.imageListView);
        imageGallery.setActivity(this);
        // The gallery gets holders pointing back to this activity, so its own callbacks can reach
        // eAccData and the activity.
        imageGallery.eAccHolder = new EAccActivityHolder(this);
        imageGallery.eAccRef = new EAccActivityRef(this);

        // Subtypes are picked here for the general types; a car report and a highway-police
        // report get theirs from the screen that opened this one.
        boolean general = !eAccData.isEAccCarType() && !EAccData.ACCIDENT_HWPolice.equals(accType) && intent.getStringExtra("accSubtype") == null;
        subtypeDropList.setVisibility(general ? View.VISIBLE : View.GONE);
        if (general) subtypeDropList.setAdapter(subtypeAdapter);
        findViewById(R.id.hwPoliceLinear).setVisibility(isHwPoliceMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.carFrame).setVisibility(eAccData.isEAccCarType() ? View.VISIBLE : View.GONE);
        findViewById(R.id.victimFrame).setVisibility(eAccData.isEAccCarType() ? View.GONE : View.VISIBLE);

        // An accNo means an existing report. Its number goes into the subtitle and the matching
        // service fetches it behind the loading panel. Without an accNo, a new report starts from
        // locate().
        String accNo = intent.getStringExtra("accNo");
        if (accNo != null) {
            ((TitleView) findViewById(R.id.frameTitle)).getSubTitleTextView().setText("เลขรับแจ้ง " + accNo);
            showLoadingPanel();
            // Car reports load through EA02 and general reports through EA06. Each callback gets
            // this activity so it can fill eAccData.
            if (eAccData.isEAccCarType()) {
                RvpEA02GetAccident service = new RvpEA02GetAccident();
                service.request.data.accNo = accNo;
                service.call(new GetAccidentCallback(this));
            } else {
                RvpEA06GetGeneral service = new RvpEA06GetGeneral();
                service.request.data.accNo = accNo;
                service.call(new GetGeneralCallback(this));
            }
        } else {
            locate();
        }
        // The view-mode hiding runs whether or not a record is being loaded.
        if (viewMode) {
            findViewById(R.id.confirmButton).setVisibility(View.GONE);
            findViewById(R.id.addCarButton).setVisibility(View.GONE);
            findViewById(R.id.addVictimButton).setVisibility(View.GONE);
        }
    }

    /** Takes the last known fix of the device and looks up its address. */
    private void locate() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // GPS is tried first and the network provider second. Both give only a cached fix,
            // which may be old or null.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException noPermission) {
            // the report is still made; the address dialog asks for the place
        }
        // With no fix, latitude and longitude stay unset and showPlace will skip the map. The user
        // then sets the place in the address dialog.
        if (location == null) return;
        eAccData.setLatitude(location.getLatitude());
        eAccData.setLongitude(location.getLongitude());
        showLoadingPanel();
        // Both outcomes of the lookup remove the loading panel shown just above, so it never stays
        // on screen. Only success stores the province, amphur, tambol and address text.
        SyneRaAddress.lookupAddress(1, new SyneRaAddress.AddressCallback() {
            @Override
            public void onAddressResolved(SyneRaAddress.AddressResult result) {
                removeLoadingPanel();
                eAccData.setProvince(result.provinceId);
                eAccData.setAmphur(result.amphurId);
                eAccData.setTambol(result.tumbolId);
                eAccData.setAddressDesc(result.fullAddress);
                showPlace();
            }

            @Override
            public void onAddressError() {
                removeLoadingPanel();
            }
        }, eAccData.getLatitude(), eAccData.getLongitude());
    }

    private void showPlace() {
        ((TextView) findViewById(R.id.tvNameLocation)).setText(eAccData.getAddressDesc());
        // The static map is loaded only when both coordinates are set, so a report without a fix
        // shows just the address text.
        if (eAccData.getLatitude() != null && eAccData.getLongitude() != null)
            ImageLoader.loadInto(GoogleStaticMap.GoogleStaticMapHolder.get().buildStaticMapUrl(eAccData.getLatitude(), eAccData.getLongitude()),
                    findViewById(R.id.imgLocation));
    }

    /** Shows the loaded or edited accident in the form. */
    public void populateForm() {
        // The date picker and the time picker are both filled from the same accDateTime string,
        // and only when it is set.
        if (eAccData.getAccDateTime() != null) {
            datePicker.setText(eAccData.getAccDateTime());
            timePicker.setText(eAccData.getAccDateTime());
        }
        // Null text fields are shown as empty strings rather than passed on as null.
        descriptionInput.setText(eAccData.getAccDescription() == null ? "" : eAccData.getAccDescription());
        roadInput.setText(eAccData.getRoad() == null ? "" : eAccData.getRoad());
        roadInKmInput.setText(eAccData.getRoadInKm() == null ? "" : eAccData.getRoadInKm());
        timePickerSpctime1.setText(eAccData.getSpctime1());
        timePickerSpctime2.setText(eAccData.getSpctime2());
        timePickerSpctime3.setText(eAccData.getSpctime3());
        timePickerSpctime4.setText(eAccData.getSpctime4());
        if (eAccData.getAccSubtype() != null) subtypeDropList.showMessage(eAccData.getAccSubtype());
        // This guarantees the delete list exists before any later code adds to it.
        if (eAccData.getDelete() == null) eAccData.setDelete(new ArrayList<>());
        // Images are added only while the gallery is empty, so calling populateForm again does not
        // add them twice. i gives each image its position, counted from 0.
        if (eAccData.getImages() != null && imageGallery.getSizeImage() == 0) {
            int i = 0;
            for (EAccData.EAccImage image : eAccData.getImages())
                imageGallery.addImage(Uri.parse(image.getImageURL()), i++, image.getImageNo(), image.getImageType(), image.getImageMIME());
            imageGallery.refreshImages();
        }
        showPlace();
        buildCarList();
        refreshVictims();
        // In view mode, EAccInfoTask kind 1 is posted to run 250 ms later on this thread's looper,
        // after the form has been filled.
        if (viewMode) new android.os.Handler().postDelayed(new callbacks.EAccInfoTask(this, 1), 250L);
    }

    /** Copies the form into the accident data. */
    public void collectForm() {
        // Date and time are joined with one space, giving the date text, a space, then the time
        // text.
        eAccData.setAccDateTime(datePicker.getDateText() + " " + timePicker.getTimeText());
        eAccData.setAccDescription(descriptionInput.getText());
        // These fields are copied only for highway police. Otherwise eAccData keeps whatever
        // values it already had for them.
        if (isHwPoliceMode) {
            eAccData.setRoad(roadInput.getText());
            eAccData.setRoadInKm(roadInKmInput.getText());
            eAccData.setSpctime1(timePickerSpctime1.getTimeText());
            eAccData.setSpctime2(timePickerSpctime2.getTimeText());
            eAccData.setSpctime3(timePickerSpctime3.getTimeText());
            eAccData.setSpctime4(timePickerSpctime4.getTimeText());
        }
    }

    /** Lists the cars of a car report; a row opens the car, its remove button asks first. */
    public void buildCarList() {
        LinearLayout list = findViewById(R.id.llCarListView);
        // The list is rebuilt from scratch on every call, so callers run it after any change to
        // the cars.
        list.removeAllViews();
        if (eAccData.getCars() == null) return;
        int index = 0;
        for (EAccCar car : eAccData.getCars()) {
            // Each car's carIndex is renumbered to its position, so indexes stay matched to the
            // list after a removal. Since index was already incremented, the label counts from 1:
            // the first car gets carIndex 0 and the label number 1.
            car.carIndex = index++;
            View row = getLayoutInflater().inflate(R.layout.rowitem_eclaim_detail_car, list, false);
            ((TextView) row.findViewById(R.id.tvNo)).setText(getString(R.string.txt_carNo) + " " + index);
            ((TextView) row.findViewById(R.id.tvPlatenumber)).setText(car.plateNumber == null ? "" : car.plateNumber);
            ((TextView) row.findViewById(R.id.tvVictimCount)).setText(getString(R.string.txt_victim) + " " + car.victims.size() + " ราย");
            View header = row.findViewById(R.id.header);
            // The car is stored as the tag on both the header and the remove button, so the shared
            // listeners can tell which row was tapped.
            header.setTag(car);
            header.setOnClickListener(new EAccClickListener(this, 0));
            View remove = row.findViewById(R.id.flRemove);
            remove.setTag(car);
            remove.setOnClickListener(new EAccVictimClickListener(this, 0));
            remove.setVisibility(viewMode ? View.GONE : View.VISIBLE);
            list.addView(row);
        }
    }

    /** Lists the victims of a general report; a row opens the victim, its remove button asks first. */
    public void refreshVictims() {
        LinearLayout list = findViewById(R.id.llVictimListView);
        list.removeAllViews();
        if (eAccData.getVictims() == null) return;
        int index = 0;
        for (EAccVictim victim : eAccData.getVictims()) {
            // As with cars, victimIndex is reset to the victim's position while the label counts
            // from 1.
            victim.victimIndex = index++;
            View row = getLayoutInflater().inflate(R.layout.rowitem_detail_victim, list, false);
            ((TextView) row.findViewById(R.id.tvNo)).setText(getString(R.string.txt_no) + " " + index);
            ((TextView) row.findViewById(R.id.tvName)).setText((victim.name == null ? "" : victim.name) + " " + (victim.surName == null ? "" : victim.surName));
            ((TextView) row.findViewById(R.id.tvSex)).setText(getString(R.string.txt_sex) + " "
                    + ("M".equals(victim.sex) ? getString(R.string.txt_sex_man) : "F".equals(victim.sex) ? getString(R.string.txt_sex_female) : ""));
            ((TextView) row.findViewById(R.id.tvHospital)).setText(victim.hospital == null ? "" : RvpHospital.Companion.instance().getHospitalValue(victim.hospital));
            View header = row.findViewById(R.id.header);
            header.setTag(victim);
            header.setOnClickListener(new ActivityClickListener(victim, 7, this));
            View remove = row.findViewById(R.id.flRemove);
            remove.setTag(victim);
            // The listener wants a car; a general report's victims belong to none, so it gets an empty one.
            remove.setOnClickListener(new ActionClickListener(this, 4, new EAccCar()));
            remove.setVisibility(viewMode ? View.GONE : View.VISIBLE);
            list.addView(row);
        }
    }

    public void onAddCar(View view) {
        ClickGuard.guard(view);
        Intent intent = new Intent(this, EAccCarActivity.class);
        if (isHwPoliceMode) intent.putExtra("accType", eAccData.getAccType());
        // carIndex is set to the current count, so a new car comes back with an index equal to the
        // size and is appended. With 2 cars, it gets index 2.
        intent.putExtra("carIndex", eAccData.getCars().size());
        intent.putExtra("latitude", eAccData.getLatitude());
        intent.putExtra("longitude", eAccData.getLongitude());
        // Request codes 102 (car) and 103 (victim) are the ones onActivityResult matches.
        startActivityForResult(intent, 102);
    }

    public void onAddVictim(View view) {
        ClickGuard.guard(view);
        Intent intent = new Intent(this, EAccVictimActivity.class);
        intent.putExtra("isEAccCarType", false);
        // A general report's victims belong to no car, so carIndex is 0 and isEAccCarType is
        // false. victimIndex is the count, so the victim is appended.
        intent.putExtra("carIndex", 0);
        intent.putExtra("victimIndex", eAccData.getVictims().size());
        intent.putExtra("latitude", eAccData.getLatitude());
        intent.putExtra("longitude", eAccData.getLongitude());
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data change nothing.
        if (resultCode != RESULT_OK || data == null) return;
        JsonSerializer json = new JsonSerializer();
        if (requestCode == 102 && data.getStringExtra("carData") != null) {
            EAccCar car = json.fromJson(EAccCar.class, data.getStringExtra("carData"));
            // Merge rule: a null or out-of-range index appends and any other index replaces. With
            // 2 cars, carIndex 1 replaces the second car and carIndex 2 adds a third.
            if (car.carIndex == null || car.carIndex >= eAccData.getCars().size()) eAccData.getCars().add(car);
            else eAccData.getCars().set(car.carIndex, car);
            buildCarList();
        } else if (requestCode == 103 && data.getStringExtra("victimData") != null) {
            EAccVictim victim = json.fromJson(EAccVictim.class, data.getStringExtra("victimData"));
            // Victims follow the same rule as cars: a null or out-of-range index appends,
            // otherwise the victim at that index is replaced.
            if (victim.victimIndex == null || victim.victimIndex >= eAccData.getVictims().size()) eAccData.getVictims().add(victim);
            else eAccData.getVictims().set(victim.victimIndex, victim);
            refreshVictims();
        }
    }

    /** Checks the form, then asks to confirm the place; ActionClickListener kind 5 goes on with submit. */
    public void onConfClicked(View view) {
        ClickGuard.guard(view);
        ArrayList<View> invalid = new ArrayList<>();
        // The validator walks the whole content view and collects every invalid field. Only the
        // first is scrolled to, and nothing is saved.
        new FormValidator(new InvalidFieldCollector(0, invalid)).validate((ViewGroup) findViewById(android.R.id.content));
        if (!invalid.isEmpty()) {
            ClickGuard.scrollTo((ScrollView) findViewById(R.id.scrollView), invalid.get(0));
            return;
        }
        // The form is copied into eAccData before the dialog opens, so the data is current when
        // the dialog continues to submit.
        collectForm();
        AddressDialog dialog = new AddressDialog(eAccData.getProvince(), eAccData.getAmphur(), eAccData.getTambol());
        dialog.buttonListener = new ActionClickListener(dialog, 5, this);
        dialog.showLabeledDialog(this);
    }

    /** Runs once the place is confirmed: a car report needs a car, every report an image. */
    public void submit() {
        // Any loading panel is removed first, because each branch below decides for itself whether
        // to show one.
        removeLoadingPanel();
        // A car report with a null or empty car list runs EAccInfoTask kind 0 instead of saving.
        if (eAccData.isEAccCarType() && (eAccData.getCars() == null || eAccData.getCars().isEmpty())) {
            new callbacks.EAccInfoTask(this, 0).run();
        } else if (imageGallery.getSizeImage() == 0) {
            new callbacks.EAccStartTask(this, 0).run();
        } else {
            showLoadingPanel();
            new callbacks.EAccStartTask(this, 1).run();
        }
    }

    /** After the accident is saved: cancels the images removed from the gallery, then uploads the new ones. */
    public void submitImages() {
        // Cancellations are sent one request at a time. On success the first entry is removed and
        // submitImages runs again. The first failure stops the chain, removes the loading panel
        // and shows the result. Uploads start only after this list is empty.
        ArrayList<String> cancelled = imageGallery.getCancelImage();
        if (!cancelled.isEmpty()) {
            RvpIM02CancelImg service = new RvpIM02CancelImg();
            service.request.data.accNo = eAccData.getAccNo();
            service.request.data.imageNo = cancelled.get(0);
            service.call(new RvpIM02CancelImg.Callback() {
                @Override
                public void onResponse(RvpIM02CancelImg.Response response, RvpAPIResult result) {
                    if (!response.isSuccess()) {
                        removeLoadingPanel();
                        showResultToast(response, result);
                        return;
                    }
                    cancelled.remove(0);
                    submitImages();
                }

                @Override
                public void onFailure(Throwable t, RvpAPIResult result) {
                    removeLoadingPanel();
                    showResultToast(null, result);
                }
            });
        } else if (!pendingImages.isEmpty()) {
            RvpIM01UpImgAccident service = new RvpIM01UpImgAccident();
            // The upload service's autoRetry is set to 3 before the call.
            service.autoRetry = 3;
            service.request.data.accNo = eAccData.getAccNo();
            service.request.data.images = pendingImages;
            service.call(new EAccUploadCallback(this));
        } else {
            // With nothing to cancel or upload, the save result is shown at once.
            showSaveResult();
        }
    }

    public void showSaveResult() {
        removeLoadingPanel();
        // The success message ends with the saved accNo, so it must already be set by this point.
        MessageDialog dialog = new MessageDialog(1, "บันทึกข้อมูลเรียบร้อยแล้ว\nหมายเลขรับแจ้งของคุณคือ\n" + eAccData.getAccNo());
        dialog.buttonListener = new EAccResultClickListener(dialog, this);
        dialog.showMessage(this, getString(R.string.popupTitle_success), getString(R.string.ok));
    }

    public void showTimePicker(TimePickerView hourView, TimePickerView minuteView) {
        // The dialog opens at the current hour and minute in 24-hour view. TimeSetListener gets
        // both target views and this activity.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimeSetListener(hourView, minuteView, this),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * The loading panel is removed before the screen closes.
     */
    public void eAccBackToMain() {
        removeLoadingPanel();
        finish();
    }

    @Override
    public void onBackPressed() {
        // In view mode there is nothing to lose, so back behaves normally with no prompt.
        if (viewMode) {
            super.onBackPressed();
            return;
        }
        MessageDialog dialog = new MessageDialog(3, "ท่านต้องการออกจากทำรายการแจ้งเหตุ");
        dialog.title = getString(R.string.warning);
        // The back prompt builds its listener with the activity first, while showSaveResult builds
        // it with the dialog first.
        dialog.buttonListener = new EAccResultClickListener(this, dialog);
        dialog.showLabeledDialog(this);
    }

    /** The back prompt's buttons: tag 2 leaves the screen. */
    public static void onDialogButtonClick(View v, EAccActivity activity, MessageDialog dialog) {
        dialog.dismissDialog();
        // Every button dismisses the dialog, but only a button whose Integer tag is 2 also
        // finishes the activity.
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == 2) activity.finish();
    }
}
