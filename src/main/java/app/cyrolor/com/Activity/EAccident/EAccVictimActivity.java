/*
 * Edits one accident victim record held in victimData. onCreate either builds a fresh EAccVictim
 * from the carIndex and victimIndex extras or parses the JSON in the victimData extra, then finds
 * the form views and attaches listeners. onResume pushes the record into the form, while onPause
 * and onConfClicked copy the form back through saveVictimData. onConfClicked returns the record as
 * JSON only when the validator reports no invalid fields. The three inner drop-list adapters fill
 * parallel label and id arrays in refresh and write the chosen id straight into victimData in
 * canSelect, so victimData is the state every part shares.
 */
package app.cyrolor.com.Activity.EAccident;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputMaskedTextView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.EAccVictim;
import app.cyrolor.com.data.RvpCountry;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.data.RvpProfileData;

import app.baseui.BaseActivity;

import app.command.callbacks.InvalidFieldCollector;
import app.command.callbacks.ActivityCheckedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import json.JsonSerializer;

import callbacks.CardNumberWatcher;
import callbacks.VictimCardTypeListener;
import callbacks.VictimCheckListener;

import runnables.ViewModeRunnable;

import session.UserSession;

import guard.ClickGuard;
import viewutil.FormValidator;

public final class EAccVictimActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public ScrollView scrollView;
    public InputRadioGroupView nationalityRadioGroup;
    public InputRadioGroupView sexRadioGroup;
    public InputRadioGroupView cardTypeRadioGroup;
    public InputRadioGroupView injuryRadioGroup;
    public InputRadioGroupView statusOnCarRadioGroup;
    public InputRadioGroupView knownNameRadioGroup;
    public InputRadioGroupView deadPointRadioGroup;
    public InputRadioGroupView admitTypeRadioGroup;
    public InputDropListView titleDropList;
    public InputDropListView nationalityDropList;
    public InputDropListView hospitalDropList;
    public InputTextView nameInput;
    public InputTextView surnameInput;
    public InputTextView injuryDetailInput;
    public InputTextView ageInput;
    public InputMaskedTextView cardNumberInputMasked;
    public CheckBox injuryDetailCheckBox;
    /**
     * The record being edited; onCreate assigns it before any view work, so the lifecycle methods
     * and adapters that dereference it rely on onCreate having run first.
     */
    public EAccVictim victimData;
    /**
     * Read from the viewMode extra; when true, onCreate hides the add button and posts a
     * ViewModeRunnable.
     */
    public boolean isViewMode;
    /**
     * Each listener instance is shared by every radio button of its group. The int argument picks
     * the behaviour, so the card-type and known-name groups use the same listener class with kinds
     * 0 and 1.
     */
    public VictimCardTypeListener cardTypeCheckedListener = new VictimCardTypeListener(this, 0);
    public VictimCheckListener injuryTypeCheckedListener = new VictimCheckListener(this, 1);
    public ActivityCheckedListener nationalityCheckedListener = new ActivityCheckedListener(this, 1);
    public VictimCardTypeListener knownNameCheckedListener = new VictimCardTypeListener(this, 1);
    /**
     * These inner adapters read and write victimData, and HospitalAdapter.refresh reads its
     * coordinates, so they depend on onCreate having set it.
     */
    public TitleAdapter titleAdapter = new TitleAdapter();
    public HospitalAdapter hospitalAdapter = new HospitalAdapter();
    public NationalityAdapter nationalityAdapter = new NationalityAdapter();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eacc_victim);
        // Without a victimData extra a new record is made, and the indexes default to 0 when their
        // extras are absent. Otherwise the indexes come from the parsed JSON.
        if (getIntent().getStringExtra("victimData") == null) {
            victimData = new EAccVictim();
            victimData.carIndex = getIntent().getIntExtra("carIndex", 0);
            victimData.victimIndex = getIntent().getIntExtra("victimIndex", 0);
        } else {
            victimData = (EAccVictim) new JsonSerializer().fromJson(
                    EAccVictim.class, getIntent().getStringExtra("victimData"));
        }
        // Applied to both new and parsed records, so the intent extra always wins over any value
        // stored in the JSON. It defaults to false.
        victimData.isEAccCarType = getIntent().getBooleanExtra("isEAccCarType", false);
        isViewMode = getIntent().getBooleanExtra("viewMode", false);
        // Missing extras read as 0.0 and the next lines turn that into null, so a real coordinate
        // of exactly 0.0 is also stored as absent.
        double lat = getIntent().getDoubleExtra("latitude", 0.0);
        double lng = getIntent().getDoubleExtra("longitude", 0.0);
        // A coordinate of 0.0 means no location was passed
        victimData.setLatitude(lat == 0.0 ? null : Double.valueOf(lat));
        victimData.setLongitude(lng == 0.0 ? null : Double.valueOf(lng));
        TitleView ttl = (TitleView) findViewById(R.id.frameTitle);
        // The title string depends on whether the session user is highway police.
        ttl.setTitle(
                getString(UserSession.Companion.getInstance().isHighwayPolice() ? R.string.txt_main_victim_hwpolice : R.string.txt_victim));
        if (isViewMode) {
            findViewById(R.id.addNewButton).setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        nationalityRadioGroup =
                (InputRadioGroupView) findViewById(R.id.radioNationality);
        sexRadioGroup = (InputRadioGroupView) findViewById(R.id.radioSex);
        titleDropList =
                (InputDropListView) findViewById(R.id.inputTitle);
        titleDropList.setAdapter(this.titleAdapter);
        nameInput = (InputTextView) findViewById(R.id.inputName);
        surnameInput = (InputTextView) findViewById(R.id.inputSurname);
        cardTypeRadioGroup =
                (InputRadioGroupView) findViewById(R.id.radioCardType);
        cardNumberInputMasked =
                (InputMaskedTextView) findViewById(R.id.inputCardNumber);
        injuryRadioGroup = (InputRadioGroupView) findViewById(R.id.radioInjury);
        injuryDetailCheckBox =
                (CheckBox) findViewById(R.id.checkboxInjuryDetail);
        injuryDetailInput =
                (InputTextView) findViewById(R.id.inputInjuryDetail);
        knownNameRadioGroup =
                (InputRadioGroupView) findViewById(R.id.radioKnownName);
        ageInput = (InputTextView) findViewById(R.id.ageInput);
        deadPointRadioGroup =
                (InputRadioGroupView) findViewById(R.id.radioDeadPoint);
        admitTypeRadioGroup =
                (InputRadioGroupView) findViewById(R.id.admitTypeRadioGroup);

        // Each button's tag is replaced by its own string form, so later readers of the tag get a
        // String. getTag must be non-null here or toString throws.
        for (RadioButton bt : cardTypeRadioGroup.getRadioButton()) {
            bt.setTag(bt.getTag().toString());
            bt.setOnCheckedChangeListener(this.cardTypeCheckedListener);
        }

        for (RadioButton bt : injuryRadioGroup.getRadioButton()) {
            bt.setTag(bt.getTag().toString());
            bt.setOnCheckedChangeListener(this.injuryTypeCheckedListener);
        }

        for (RadioButton bt : nationalityRadioGroup.getRadioButton()) {
            bt.setTag(bt.getTag().toString());
            bt.setOnCheckedChangeListener(this.nationalityCheckedListener);
        }

        // Unlike the three groups above, the known-name buttons keep their tags unchanged.
        for (RadioButton bt : knownNameRadioGroup.getRadioButton()) {
            bt.setOnCheckedChangeListener(this.knownNameCheckedListener);
        }

        hospitalDropList =
                (InputDropListView) findViewById(R.id.dropListHospital);
        hospitalDropList.setAdapter(this.hospitalAdapter);
        statusOnCarRadioGroup =
                (InputRadioGroupView) findViewById(R.id.radioStatusOnCar);
        nationalityDropList =
                (InputDropListView) findViewById(R.id.dropListNationality);
        nationalityDropList.setAdapter(this.nationalityAdapter);

        // The detail checkbox shares the VictimCheckListener class with the injury radios but uses
        // kind 0 where the radios use kind 1.
        injuryDetailCheckBox.setOnCheckedChangeListener(new VictimCheckListener(this, 0));
        // The watcher is attached only when the masked view exposes an edit text; otherwise card
        // number input has no watcher.
        TextView editText = cardNumberInputMasked.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new CardNumberWatcher(this));
        }

        // The status-on-car row and group are shown only for car-type victims. For other victims
        // saveVictimData stores a fixed literal instead of reading this group.
        findViewById(R.id.statusOnCarLinearLayout)
                .setVisibility(!victimData.isEAccCarType ? View.GONE : View.VISIBLE);
        statusOnCarRadioGroup.setVisibility(!victimData.isEAccCarType ? View.GONE : View.VISIBLE);
        // The runnable is posted on a Handler for the current (main) thread and runs 500 ms after
        // onCreate returns.
        if (isViewMode) {
            new Handler().postDelayed(new ViewModeRunnable(3, this), 500L);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A title of "-1" is treated like no title and is not shown.
        if (victimData.titleName != null && !"-1".equals(victimData.titleName)) {
            titleDropList.showMessage(victimData.titleName);
        }
        // saveVictimData writes a name literal containing this substring for unknown victims, so a
        // saved unknown victim reopens with radio "2". In both unknown branches the text fields
        // are blanked so the placeholders never appear as typed input.
        if (victimData.name != null && victimData.name.contains("ไม่ทราบ")) {
            knownNameRadioGroup.setRadio("2");
            nameInput.setText("");
            surnameInput.setText("");
            cardNumberInputMasked.setText("");
        } else if (victimData.knownNameMock != null && victimData.knownNameMock.equalsIgnoreCase("2")) {
            knownNameRadioGroup.setRadio("2");
            nameInput.setText("");
            surnameInput.setText("");
            cardNumberInputMasked.setText("");
        } else {
            // Only in the known-name branch are the stored name, surname, card number and card
            // type shown. Nulls become empty text.
            knownNameRadioGroup.setRadio("1");
            nameInput.setText(victimData.name != null ? victimData.name : "");
            surnameInput.setText(victimData.surName != null ? victimData.surName : "");
            cardNumberInputMasked.setText(victimData.cardNumber != null ? victimData.cardNumber : "");
            if (victimData.getCardType() != null) {
                cardTypeRadioGroup.setRadio(victimData.getCardType());
            }
        }
        injuryDetailInput.setText(victimData.getInjuryDetail() != null ? victimData.getInjuryDetail() : "");
        // The Thailand constant selects that radio and hides the drop list while making it not
        // required. Any other non-empty value selects radio "2" and makes the drop list visible
        // and required. An empty string leaves both controls untouched.
        if (victimData.getNationality() != null) {
            if (victimData.getNationality().length() > 0) {
                nationalityDropList.showMessage(victimData.getNationality());
                if (victimData.getNationality().equalsIgnoreCase(
                        EAccVictim.Companion.getNATIONALITY_THAILAND())) {
                    nationalityRadioGroup.setRadio(EAccVictim.Companion.getNATIONALITY_THAILAND());
                    nationalityDropList.setVisibility(View.GONE);
                    nationalityDropList.setRequired(false);
                } else {
                    nationalityRadioGroup.setRadio("2");
                    nationalityDropList.setVisibility(View.VISIBLE);
                    nationalityDropList.setRequired(true);
                }
            }
        }
        if (victimData.sex != null) {
            sexRadioGroup.setRadio(victimData.sex);
        }

        // Resets the checkbox and dead-point group before applying the stored injury type. A
        // stored "6" comes from a ticked checkbox in saveVictimData, so it maps back to radio "3"
        // with the checkbox visible and ticked. A stored "5" also shows the dead-point group.
        injuryDetailCheckBox.setChecked(false);
        injuryDetailCheckBox.setVisibility(View.GONE);
        deadPointRadioGroup.setVisibility(View.GONE);
        if (victimData.getInjuryType() != null && victimData.getInjuryType().equals("6")) {
            injuryDetailCheckBox.setChecked(true);
            injuryRadioGroup.setRadio("3");
            injuryDetailCheckBox.setVisibility(View.VISIBLE);
        } else if (victimData.getInjuryType() != null && victimData.getInjuryType().equals("5")) {
            injuryRadioGroup.setRadio(victimData.getInjuryType());
            deadPointRadioGroup.setVisibility(View.VISIBLE);
            if (victimData.getDeadPoint() != null) {
                deadPointRadioGroup.setRadio(victimData.getDeadPoint());
            }
        } else if (victimData.getInjuryType() != null) {
            injuryRadioGroup.setRadio(victimData.getInjuryType());
        }
        if (victimData.getStatusOnCar() != null) {
            statusOnCarRadioGroup.setRadio(victimData.getStatusOnCar());
        }
        if (victimData.hospital != null) {
            hospitalDropList.showMessage(victimData.hospital);
        }

        // A null or zero age shows as empty text rather than "0".
        ageInput.setText(
                victimData.getAge() == null || victimData.getAge().intValue() == 0 ? "" : String.valueOf(victimData
                        .getAge()));
        if (victimData.getAdmitType() != null) {
            admitTypeRadioGroup.setRadio(victimData.getAdmitType());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saving on every pause keeps entries when another screen opens on top; onResume then
        // reloads them from victimData.
        saveVictimData();
    }

    /** Copies the current form input into victimData. */
    public final void saveVictimData() {
        // Only the Thailand value is written here. Other nationalities reach victimData through
        // NationalityAdapter.canSelect.
        String nationality = nationalityRadioGroup.getValue();
        if (nationality != null && nationality.equalsIgnoreCase(
                EAccVictim.Companion.getNATIONALITY_THAILAND())) {
            victimData.setNationality(EAccVictim.Companion.getNATIONALITY_THAILAND());
        }
        victimData.sex = sexRadioGroup.getValue();
        victimData.name = nameInput.getText();
        victimData.surName = surnameInput.getText();
        victimData.setCardType(cardTypeRadioGroup.getValue());
        victimData.cardNumber = cardNumberInputMasked.getText();
        // Dead point is cleared first and restored only when the injury radio is "5", so a value
        // from an earlier choice is not kept.
        victimData.setDeadPoint(null);
        // A ticked detail checkbox takes precedence and stores "6" whatever the injury radio
        // shows.
        if (injuryDetailCheckBox.isChecked()) {
            victimData.setInjuryType("6");
        } else {
            victimData.setInjuryType(injuryRadioGroup.getValue());
            if ("5".equals(injuryRadioGroup.getValue())) {
                victimData.setDeadPoint(deadPointRadioGroup.getValue());
            }
        }
        // Non-car victims always get the fixed literal, because their status group is hidden.
        victimData.setStatusOnCar(victimData.isEAccCarType ? statusOnCarRadioGroup
                .getValue() : "บน");
        victimData.setInjuryDetail(injuryDetailInput.getText());
        victimData.knownNameMock = knownNameRadioGroup.getValue();
        // "2" marks a victim whose identity is unknown
        if ("2".equals(victimData.knownNameMock)) {
            // These assignments overwrite the values just copied from the inputs, so an unknown
            // victim is saved with placeholder literals, an empty title and card type "3".
            // onResume recognises the name placeholder on reload.
            victimData.titleName = "";
            victimData.name = "ไม่ทราบชื่อ";
            victimData.surName = "ไม่ทราบ";
            victimData.setCardType("3");
            victimData.cardNumber = "ไม่ทราบบัตร";
        }
        victimData.setAge(ageInput.getTextToInt());
        // An empty selected hospital value is the fixed first entry of HospitalAdapter, and in
        // that case admit type is stored as empty instead of the radio value.
        victimData.setAdmitType("".equals(hospitalDropList.getSelectedValue()) ? "" : admitTypeRadioGroup
                .getValue());
    }

    public final void onMapClicked(View view) {
        ClickGuard.guard(view);
    }

    public final void onConfClicked(View view) {
        ClickGuard.guard(view);
        // The validator walks the whole content view and the collector (kind 3) adds each invalid
        // view to invalList. The screen scrolls to the first invalid view, and the record is saved
        // and returned only when the list is empty.
        ArrayList<View> invalList = new ArrayList<>();
        FormValidator validator = new FormValidator(new InvalidFieldCollector(3, invalList));
        validator.validate((ViewGroup) findViewById(android.R.id.content));
        if (invalList.size() > 0) {
            ClickGuard.scrollTo(scrollView, invalList.get(0));
        }
        if (invalList.size() == 0) {
            saveVictimData();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("victimData", new JsonSerializer().toJson(this.victimData));
            // The caller receives the victim serialised as JSON under
            // the same "victimData" key that onCreate reads.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    public final InputMaskedTextView getCardNumberInputMasked() {
        return cardNumberInputMasked;
    }

    public final InputRadioGroupView getDeadPointRadioGroup() {
        return deadPointRadioGroup;
    }

    public final CheckBox getInjuryDetailCheckBox() {
        return injuryDetailCheckBox;
    }

    public final InputTextView getInjuryDetailInput() {
        return injuryDetailInput;
    }

    public final InputRadioGroupView getInjuryRadioGroup() {
        return injuryRadioGroup;
    }

    public final InputDropListView getNationalityDropList() {
        return nationalityDropList;
    }

    /** The name ActivityCheckedListener kind 1 reaches the drop list under. */
    public final InputDropListView nationalityInput() {
        return nationalityDropList;
    }

    public final EAccVictim getVictimData() {
        return victimData;
    }

    /**
     * refresh rebuilds labels and ids as parallel arrays from the country list. canSelect indexes
     * ids with the picked position, so that position must lie within the arrays from the last
     * refresh.
     */
    public final class NationalityAdapter implements InputDropListView.DataAdapter {
        public String[] labels = new String[0];
        public String[] ids = new String[0];

        @Override
        public final String[] getLabels2() {
            return this.labels;
        }

        @Override
        public final String[] getValues2() {
            return this.ids;
        }

        @Override
        public final void refresh() {
            RvpCountry.Country[] national = RvpCountry.Companion.instance().getCountry();
            this.labels = new String[national.length];
            this.ids = new String[national.length];
            for (int i = 0; i < national.length; i++) {
                labels[i] = national[i].name;
                ids[i] = national[i].id;
            }
        }

        @Override
        public final boolean canSelect(int selectedPos) {
            victimData.setNationality(this.ids[selectedPos]);
            return true;
        }
    }

    /**
     * Offers a fixed first entry with an empty id followed by nearby hospitals sorted by name.
     * Selecting an entry stores its id in victimData.hospital and toggles the admit-type group.
     */
    public final class HospitalAdapter implements InputDropListView.DataAdapter {
        public String[] labels = new String[0];
        public String[] ids = new String[0];

        @Override
        public final String[] getLabels2() {
            return this.labels;
        }

        @Override
        public final String[] getValues2() {
            return this.ids;
        }

        @Override
        public final void refresh() {
            RvpHospital.Hospital[] hos = RvpHospital.Companion.instance().getHospitalList();
            // A null hospital list is treated as empty, which leaves only the fixed first entry.
            if (hos == null) {
                hos = new RvpHospital.Hospital[0];
            }
            ArrayList<RvpHospital.Hospital> hosList = new ArrayList<>();
            // Only hospitals within 20 km of the accident location are offered
            if (victimData.getLatitude() != null && victimData.getLongitude() != null) {
                // The empty provider string is unused; the Location objects only carry coordinates
                // for distanceTo. When victimData has no coordinates this block is skipped and no
                // hospitals are listed.
                Location l = new Location("");
                l.setLatitude(victimData.getLatitude() != null ? victimData
                        .getLatitude().doubleValue() : 0.0);
                l.setLongitude(victimData.getLongitude() != null ? victimData
                        .getLongitude().doubleValue() : 0.0);
                for (int i = 0; i < hos.length; i++) {
                    RvpHospital.Hospital h1 = hos[i];
                    // Hospitals missing either coordinate are left out.
                    if (h1.getLatitude() != null && h1.getLongitude() != null) {
                        Location l2 = new Location("");
                        l2.setLatitude(h1.getLatitude() != null ? h1.getLatitude()
                                .doubleValue() : 0.0);
                        l2.setLongitude(h1.getLongitude() != null ? h1.getLongitude()
                                .doubleValue() : 0.0);
                        float dist = l.distanceTo(l2);
                        // distanceTo returns metres, so 20000 is the 20 km limit. A hospital
                        // 19,500 m away is kept, while one 20,001 m away is dropped.
                        if (dist <= 20000.0F) {
                            hosList.add(hos[i]);
                        }
                    }
                }
            }
            Collections.sort(hosList, new HospitalNameComparator());
            // The arrays are one longer than the filtered list. Index 0 is the fixed entry with id
            // "", so three nearby hospitals give four entries with hospital ids at positions 1 to
            // 3.
            this.labels = new String[hosList.size() + 1];
            this.ids = new String[hosList.size() + 1];
            this.labels[0] = "ไม่นำส่ง";
            this.ids[0] = "";
            int i = 1;
            for (RvpHospital.Hospital h : hosList) {
                this.labels[i] = h.getHospitalName();
                this.ids[i] = h.getHospitalId();
                i++;
            }
        }

        @Override
        public final boolean canSelect(int selectedPos) {
            // Position 0 stores an empty hospital id, hides the admit-type group and clears its
            // selection, matching the empty admit type saveVictimData writes in that case.
            victimData.hospital = this.ids[selectedPos];
            findViewById(R.id.admitTypeRadioGroup).setVisibility(selectedPos == 0 ? View.GONE : View.VISIBLE);
            if (selectedPos == 0) {
                admitTypeRadioGroup.clearSelection();
            }
            return true;
        }
    }

    /**
     * Fills labels and ids from the profile title list, treating a null list as empty.
     */
    public final class TitleAdapter implements InputDropListView.DataAdapter {
        public String[] labels = new String[0];
        public String[] ids = new String[0];

        @Override
        public final String[] getLabels2() {
            return this.labels;
        }

        @Override
        public final String[] getValues2() {
            return this.ids;
        }

        @Override
        public final void refresh() {
            RvpProfileData.Title[] ts = RvpProfileData.Companion.instance().getTitle();
            if (ts == null) {
                ts = new RvpProfileData.Title[0];
            }
            this.labels = new String[ts.length];
            this.ids = new String[ts.length];
            for (int i = 0; i < ts.length; i++) {
                labels[i] = ts[i].titleLabel;
                ids[i] = ts[i].titleId;
            }
        }

        @Override
        public final boolean canSelect(int selectedPos) {
            // The title id, not its label, is stored, and onResume passes that stored value to
            // showMessage.
            victimData.titleName = this.ids[selectedPos];
            return true;
        }
    }

    /**
     * Orders hospitals by name with String.compareTo, which compares by char code and is
     * case-sensitive. Null names count as empty strings, so they sort first.
     */
    public final class HospitalNameComparator implements Comparator<RvpHospital.Hospital> {
        @Override
        public final int compare(RvpHospital.Hospital o1, RvpHospital.Hospital o2) {
            String name1 = o1.getHospitalName();
            String name2 = o2.getHospitalName();
            return (name1 == null ? "" : name1).compareTo(
                    name2 != null ? name2 : "");
        }
    }
}
