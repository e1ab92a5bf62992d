/*
 * Edits one accident victim record for a claim. The record arrives as JSON in the "victimData"
 * intent extra and is shown in the form widgets. Once the form validates, it goes back as JSON in
 * the activity result. Eight inner adapters each build parallel label and code arrays from a
 * lookup source, and on selection write the chosen code straight into the shared victimData
 * object. onResume pushes the record into the widgets, while onPause and onConfClicked copy widget
 * values back through fillVictimFromForm. Province, amphur and tambol are chained: picking a
 * higher level clears the lower codes and reattaches the next adapter, whose refresh reads the
 * codes already stored.
 */
package app.cyrolor.com.Activity.EClaim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.cyrolor.com.R;
import app.baseui.BaseActivity;
import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputMaskedTextView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.EClaimCardType;
import app.cyrolor.com.data.EClaimInjuryType;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.EClaimOccupation;
import app.cyrolor.com.data.EClaimPlace;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.EClaimVictim;

import app.command.callbacks.InvalidFieldCollector;
import com.google.gson.Gson;
import kotlin.text.StringsKt;
import dates.DateFormatter;
import guard.ClickGuard;
import viewutil.FormValidator;

import java.util.ArrayList;
import java.util.Date;

public final class EClaimVictimActivity extends BaseActivity {

    /**
     * Fallback for a missing "cmdSubType" extra; any sub type above it hides the add-new button in
     * onCreate.
     */
    public static final int DEFAULT_VALUE = 0x0;
    public InputDropListView inputTitle, inputNationality, inputHosInjury, inputCardType, inputJob, inputProvince, inputAmpher, inputTambol;
    public InputTextView inputName, inputSurname, inputPhone, inputHosInjuryDesc, inputHosExpense, inputHosAdmitDays, inputAddress, inputCardTypeName;
    public InputMaskedTextView inputCardNumber;
    public InputRadioGroupView radioGender, radioStatus, radioHosType;
    public DatePickerView inputBirthday, inputHosAdmitDate;
    /**
     * The single record every adapter and lifecycle method reads and writes through getVictim().
     * It is assigned in onCreate, and each adapter's canSelect and refresh dereference it, so they
     * rely on onCreate having run.
     */
    public EClaimVictim victimData;
    public ScrollView scrollView;
    public LinearLayout historyLinear;
    /**
     * Read from the "viewMode" extra. When true, the add-new button is hidden and onResume passes
     * the content root to ClickGuard.restView.
     */
    public boolean viewMode;

    /**
     * Keeps the labels shown in the list and the codes stored in the record as parallel arrays, so
     * index i of one matches index i of the other. Both start empty, so the getters return zero
     * entries until refresh has run.
     */
    private class TitleDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            // The index is used directly on codes, so it must fall within the array built by the
            // last refresh. Returning true accepts every selection.
            getVictim().setVtmTitleName(codes[index]);
            return true;
        }

        @Override
        public void refresh() {
            EClaimTitleName.JSONData[] titles = EClaimTitleName.Companion.instance().getTitleNameList();
            // A null lookup list is treated as empty, giving both arrays length 0 rather than
            // failing. A null name or code on a single item becomes "" so the arrays never hold
            // null.
            if (titles == null) titles = new EClaimTitleName.JSONData[0];

            labels = new String[titles.length];
            for (int i = 0; i < labels.length; i++) {
                String name = titles[i].getTITLEDESC();
                labels[i] = name != null ? name : "";
            }

            codes = new String[titles.length];
            for (int i = 0; i < codes.length; i++) {
                String code = titles[i].getTITLENAME();
                codes[i] = code != null ? code : "";
            }
        }
    }

    /**
     * Same pattern as the title list: labels come from getCountryInThai, and the code from
     * getNationalityId is stored with setVtmNationality.
     */
    private class NationalityDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            getVictim().setVtmNationality(codes[index]);
            return true;
        }

        @Override
        public void refresh() {
            EClaimNationality.JSONData[] nationalities = EClaimNationality.Companion.instance().getNationality();
            if (nationalities == null) nationalities = new EClaimNationality.JSONData[0];

            labels = new String[nationalities.length];
            for (int i = 0; i < labels.length; i++) {
                String name = nationalities[i].getCountryInThai();
                labels[i] = name != null ? name : "";
            }

            codes = new String[nationalities.length];
            for (int i = 0; i < codes.length; i++) {
                String code = nationalities[i].getNationalityId();
                codes[i] = code != null ? code : "";
            }
        }
    }

    /**
     * Besides storing the card type code, selection reconfigures the card number field for that
     * type.
     */
    private class CardTypeDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            getVictim().setVtmCardType(codes[index]);
            // The caption, mask, input type and text are first reset to the plain defaults, so
            // nothing from the previously chosen type remains. Every selection, even picking the
            // same type again, empties the typed number.
            getCardNumberInput().setTextCaption(getString(R.string.txt_cardNumber));
            getCardNumberInput().setMask("");
            getCardNumberInput().setInputType(InputType.TYPE_CLASS_TEXT);
            getCardNumberInput().setText("");

            // Code "C", in any letter case, overrides the defaults with a numeric field and the
            // mask "#-####-#####-##-#", which leaves 1+4+5+2+1 = 13 digit slots.
            if (StringsKt.equals(codes[index], "C", true)) {
                getCardNumberInput().setTextCaption(getString(R.string.txt_cardID));
                getCardNumberInput().setMask("#-####-#####-##-#");
                getCardNumberInput().setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The free-text type name field is shown only for "OTHER", in any case, and hidden for
            // every other code.
            if (StringsKt.equals(codes[index], "OTHER", true)) {
                inputCardTypeName.setVisibility(View.VISIBLE);
            } else {
                inputCardTypeName.setVisibility(View.GONE);
            }

            return true;
        }

        @Override
        public void refresh() {
            EClaimCardType.JSONData[] types = EClaimCardType.Companion.instance().getCardType();

            if (types == null) types = new EClaimCardType.JSONData[0];

            labels = new String[types.length];
            for (int i = 0; i < labels.length; i++) {
                String name = types[i].getCardTypeDetail();
                labels[i] = name != null ? name : "";
            }

            codes = new String[types.length];
            for (int i = 0; i < codes.length; i++) {
                String code = types[i].getCardTypeID();
                codes[i] = code != null ? code : "";
            }
        }
    }

    /**
     * Same pattern; the career id is stored with setVtmJob and the career detail is shown as the
     * label.
     */
    private class OccupationDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            getVictim().setVtmJob(codes[index]);
            return true;
        }

        @Override
        public void refresh() {
            EClaimOccupation.JSONData[] occu = EClaimOccupation.Companion.instance().getOccupation();
            if (occu == null) occu = new EClaimOccupation.JSONData[0];

            labels = new String[occu.length];
            for (int i = 0; i < labels.length; i++) {
                String s = occu[i].getCareerDetail();
                labels[i] = s != null ? s : "";
            }

            codes = new String[occu.length];
            for (int i = 0; i < codes.length; i++) {
                String s = occu[i].getCareerId();
                codes[i] = s != null ? s : "";
            }
        }
    }

    /**
     * Same pattern; the broken id is stored with setHosInjury and its description is shown as the
     * label.
     */
    private class InjuryDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            getVictim().setHosInjury(codes[index]);
            return true;
        }

        @Override
        public void refresh() {
            EClaimInjuryType.JSONData[] injury = EClaimInjuryType.Companion.instance().getInjuryType();
            if (injury == null) injury = new EClaimInjuryType.JSONData[0];

            labels = new String[injury.length];
            for (int i = 0; i < labels.length; i++) {
                String s = injury[i].getBrokenDesc();
                labels[i] = s != null ? s : "";
            }

            codes = new String[injury.length];
            for (int i = 0; i < codes.length; i++) {
                String s = injury[i].getBrokenId();
                codes[i] = s != null ? s : "";
            }
        }
    }

    /**
     * Top of the place chain. Its list does not depend on any stored code, so it can be attached
     * once in onCreate.
     */
    private class ProvinceDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            // Both lower adapters are detached and the stored amphur and tambol codes are nulled
            // before the new province is stored, so an old amphur code never stays paired with a
            // different province. The amphur adapter is reattached only after the new province
            // code is saved, because its refresh builds its list from that stored code. Tambol
            // stays detached until an amphur is picked.
            getAmphurDropList().setAdapter(null);
            getTambolDropList().setAdapter(null);
            getVictim().setVtmAmphur(null);
            getVictim().setVtmTambol(null);
            getVictim().setVtmProvince(codes[index]);
            getAmphurDropList().setAdapter(amphurAdapter);
            return true;
        }

        @Override
        public void refresh() {
            ArrayList<EClaimPlace.PROVINCELIST> province = EClaimPlace.Companion.instance().getProvinces();
            if (province == null) province = new ArrayList<>();

            labels = new String[province.size()];
            for (int i = 0; i < labels.length; i++) {
                String s = province.get(i).getCHANGWATNAME();
                labels[i] = s != null ? s : "";
            }

            codes = new String[province.size()];
            for (int i = 0; i < codes.length; i++) {
                String s = province.get(i).getCHANGWATID();
                codes[i] = s != null ? s : "";
            }
        }
    }

    /**
     * Middle of the place chain; refresh asks EClaimPlace for the amphurs of the stored province,
     * passing "" when no province is stored.
     */
    private class AmphurDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        @Override
        public boolean canSelect(int index) {
            // Same ordering one level down. The tambol code is cleared and the new amphur stored
            // before the tambol adapter is reattached, because its refresh reads both stored
            // codes.
            getTambolDropList().setAdapter(null);
            getVictim().setVtmTambol(null);
            getVictim().setVtmAmphur(codes[index]);
            getTambolDropList().setAdapter(tambolAdapter);
            return true;
        }

        @Override
        public void refresh() {
            String selProvince = getVictim().getVtmProvince();
            ArrayList<EClaimPlace.AMPHURLIST> amphur = EClaimPlace.Companion.instance().getAmphurs(selProvince != null ? selProvince : "");
            if (amphur == null) amphur = new ArrayList<>();

            labels = new String[amphur.size()];
            for (int i = 0; i < labels.length; i++) {
                String s = amphur.get(i).getAMPHURNAME();
                labels[i] = s != null ? s : "";
            }

            codes = new String[amphur.size()];
            for (int i = 0; i < codes.length; i++) {
                String s = amphur.get(i).getAMPHURID();
                codes[i] = s != null ? s : "";
            }
        }
    }

    /**
     * Bottom of the place chain. Its list depends on both the stored province and the stored
     * amphur, each replaced by "" when null.
     */
    private class TambolDropList implements InputDropListView.DataAdapter {
        private String[] labels = new String[0];
        private String[] codes = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return codes;
        }

        /**
         * Leaf level, so there is nothing below to clear; only the tambol code is stored.
         */
        @Override
        public boolean canSelect(int index) {
            getVictim().setVtmTambol(codes[index]);

            return true;
        }

        @Override
        public void refresh() {
            String selProvince = getVictim().getVtmProvince();
            String selAmphur = getVictim().getVtmAmphur();
            ArrayList<EClaimPlace.TUMBOLLIST> tambol = EClaimPlace.Companion.instance().getTumbols(
                    selProvince != null ? selProvince : "",
                    selAmphur != null ? selAmphur : ""
            );
            if (tambol == null) tambol = new ArrayList<>();

            labels = new String[tambol.size()];
            for (int i = 0; i < labels.length; i++) {
                String name = tambol.get(i).getTUMBOLNAME();
                labels[i] = (name != null) ? name : "";
            }

            codes = new String[tambol.size()];
            for (int i = 0; i < codes.length; i++) {
                String code = tambol.get(i).getTUMBOLID();
                codes[i] = (code != null) ? code : "";
            }
        }
    }

    /**
     * One adapter of each kind lives as long as the activity. The amphur and tambol adapters are
     * detached and reattached as the chain changes instead of being recreated.
     */
    public TitleDropList titleAdapter = new TitleDropList();
    public NationalityDropList nationalityAdapter = new NationalityDropList();
    public CardTypeDropList cardTypeAdapter = new CardTypeDropList();
    public OccupationDropList occupationAdapter = new OccupationDropList();
    public InjuryDropList injuryAdapter = new InjuryDropList();
    public ProvinceDropList provinceAdapter = new ProvinceDropList();
    public AmphurDropList amphurAdapter = new AmphurDropList();
    public TambolDropList tambolAdapter = new TambolDropList();

    /**
     * Binds the widgets, attaches the fixed lookup adapters, decodes the incoming record and wires
     * the date listeners. Amphur and tambol start with no adapter.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eclaim_victim);

        radioGender = findViewById(R.id.radioGender);
        inputAddress = findViewById(R.id.inputAddress);
        inputBirthday = findViewById(R.id.inputBirthday);
        inputHosAdmitDate = findViewById(R.id.inputHosAdmitDate);
        inputProvince = findViewById(R.id.inputProvince);
        inputProvince.setAdapter(provinceAdapter);

        inputAmpher = findViewById(R.id.inputAmpher);
        // Amphur and tambol stay without an adapter until onResume finds a stored code for the
        // level above, or the user picks one.
        getAmphurDropList().setAdapter(null);

        inputTambol = findViewById(R.id.inputTumbol);
        getTambolDropList().setAdapter(null);

        inputJob = findViewById(R.id.inputJob); // For Career
        inputJob.setAdapter(occupationAdapter);

        radioStatus = findViewById(R.id.radioStatus);
        inputHosInjury = findViewById(R.id.inputHosInjury);
        inputHosInjury.setAdapter(injuryAdapter);
        inputPhone = findViewById(R.id.inputPhone);
        inputHosExpense = findViewById(R.id.inputHosExpense);
        inputHosAdmitDays = findViewById(R.id.inputHosAdmitDays);
        scrollView = findViewById(R.id.scrollView);
        inputTitle = findViewById(R.id.inputTitle);
        inputTitle.setAdapter(titleAdapter);
        inputName = findViewById(R.id.inputName);
        inputSurname = findViewById(R.id.inputSurname);
        inputNationality = findViewById(R.id.inputNationality);
        inputNationality.setAdapter(nationalityAdapter);

        inputCardType = findViewById(R.id.inputCardType);
        inputCardType.setAdapter(cardTypeAdapter);
        inputCardTypeName = findViewById(R.id.inputCardTypeName);

        inputCardNumber = findViewById(R.id.inputCardNumber);

        radioHosType = findViewById(R.id.radioHosType);
        inputHosInjuryDesc = findViewById(R.id.inputHosInjuryDesc);
        historyLinear = findViewById(R.id.historyLinear);

        // A missing extra yields a new, empty EClaimVictim. This must complete before onResume,
        // which reads the record field by field.
        Intent it = getIntent();
        String victimJs = it.getStringExtra("victimData");
        victimData = (victimJs != null)
                ? new Gson().fromJson(victimJs, EClaimVictim.class)
                : new EClaimVictim();

        // Each date change writes the picker's text into the record at once, so the dates stay
        // current even without a later fillVictimFromForm.
        inputBirthday.setListenner(new DatePickerView.DateChangeListener() {
            @Override
            public void onDateChanged() {
                getVictim().setVtmBirthday(inputBirthday.getDateText());
            }
        });

        inputHosAdmitDate.setListenner(new DatePickerView.DateChangeListener() {
            @Override
            public void onDateChanged() {
                getVictim().setHosAdmitDate(inputHosAdmitDate.getDateText());
            }
        });

        // A missing extra gives DEFAULT_VALUE (0). For example, cmdSubType 2, or viewMode true,
        // hides the add-new button; 0 with viewMode false keeps it visible.
        int commandSubType = it.getIntExtra("cmdSubType", DEFAULT_VALUE);
        viewMode = it.getBooleanExtra("viewMode", false);


        if (commandSubType > DEFAULT_VALUE || viewMode == true)
            findViewById(R.id.addNewButton).setVisibility(View.GONE);
    }

    /**
     * Runs on every return to the foreground, so the values saved by onPause are shown again after
     * another screen closes.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // For the three place codes, "-1" is treated like no value. Each lower adapter is attached
        // only when the level above has a real stored code, so its refresh can find that code.
        if (getVictim().getVtmProvince() != null && getVictim().getVtmProvince().equals("-1") == false) {
            inputProvince.showMessage(getVictim().getVtmProvince());
            getAmphurDropList().setAdapter(amphurAdapter);
        }
        if (getVictim().getVtmAmphur() != null && getVictim().getVtmAmphur().equals("-1") == false) {
            getAmphurDropList().showMessage(getVictim().getVtmAmphur());
            getTambolDropList().setAdapter(tambolAdapter);
        }
        if (getVictim().getVtmTambol() != null && getVictim().getVtmTambol().equals("-1") == false) {
            getTambolDropList().showMessage(getVictim().getVtmTambol());
        }
        // The remaining drop lists skip only null and pass the stored code to showMessage.
        if (getVictim().getVtmTitleName() != null) {
            inputTitle.showMessage(getVictim().getVtmTitleName());
        }
        if (getVictim().getVtmJob() != null) {
            inputJob.showMessage(getVictim().getVtmJob());
        }

        if (getVictim().getVtmCardType() != null) {
            inputCardType.showMessage(getVictim().getVtmCardType());
        }

        if (getVictim().getVtmNationality() != null) {
            inputNationality.showMessage(getVictim().getVtmNationality());
        }

        if (getVictim().getHosInjury() != null) {
            inputHosInjury.showMessage(getVictim().getHosInjury());
        }

        radioGender.setRadio(getVictim().getVtmGender());

        String name = getVictim().getVtmName();
        inputName.setText((name != null) ? name : "");
        String surname = getVictim().getVtmSurname();
        inputSurname.setText((surname != null) ? surname : "");

        String injuryDesc = getVictim().getHosInjuryDesc();
        inputHosInjuryDesc.setText((injuryDesc != null) ? injuryDesc : "");

        // The card number is restored after the card type selection above, which clears it. For
        // "OTHER" the stored value is "<type name>:@:<number>".
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Example: type "OTHER" with the stored value "Passport:@:AB123" gives at = 8, so the
            // name field gets "Passport" and the number field gets "AB123". For any other type, at
            // is -1 and the whole value goes into the number field. The same happens under "OTHER"
            // when the separator is missing.
            @Override
            public void run() {
                String number = getVictim().getVtmCardNumber();
                if (number == null) return;
                int at = "OTHER".equals(getVictim().getVtmCardType()) ? number.indexOf(":@:") : -1;
                if (at >= 0) inputCardTypeName.setText(number.substring(0, at));
                getCardNumberInput().setText(number.substring(at < 0 ? 0 : at + 3));
            }
        }, 0);


        // The stored birthday text is parsed with the pattern yyyy-MM-dd before it is handed to
        // the picker; a null birthday leaves the picker untouched.
        String birthday = getVictim().getVtmBirthday();
        if (birthday != null) {
            Date conv_time = DateFormatter.parse(birthday, "yyyy-MM-dd");
            inputBirthday.setDate(conv_time);
        }

        String address = getVictim().getVtmAddress();
        inputAddress.setText((address != null) ? address : "");

        String phone = getVictim().getVtmPhone();
        inputPhone.setText((phone != null) ? phone : "");

        radioStatus.setRadio(getVictim().getVtmStatus());
        radioHosType.setRadio(getVictim().getHosType());

        // The admission date follows the same rule as the birthday: parsed as yyyy-MM-dd, and
        // skipped when null.
        String hosAdmitDate = getVictim().getHosAdmitDate();
        if (hosAdmitDate != null) {
            Date conv_time = DateFormatter.parse(hosAdmitDate, "yyyy-MM-dd");
            inputHosAdmitDate.setDate(conv_time);
        }

        // The expense is shown with two decimals, for example 1500.0 becomes "1500.00".
        // The US locale keeps the decimal point, so the text parses back on any device.
        inputHosExpense.setText(
                (getVictim().getHosExpense() != null)
                        ? String.format(java.util.Locale.US, "%.2f", getVictim().getHosExpense())
                        : ""
        );

        String hosAdmitDays = getVictim().getHosAdmitDays();

        inputHosAdmitDays.setText((hosAdmitDays != null) ? hosAdmitDays : "");

        // The medical history section is shown only when the refer history list has at least one
        // entry. The list is read without a null check.
        historyLinear.setVisibility((getVictim().getReferHistory().size() > 0)
                ? View.VISIBLE
                : View.GONE);

        // When viewMode is set, the content root is passed to ClickGuard.restView after a 500 ms
        // delay. That is later than the zero-delay runnable that restores the card number.
        if (viewMode == true)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClickGuard.restView(findViewById(android.R.id.content));
                }
            }, 500);
    }

    /**
     * Sends the refer history list as JSON under "referHistoryData" and starts the list screen
     * without waiting for a result, so nothing it does flows back into this record.
     */
    public final void onClickMedHistory(View v) {
        Intent it = new Intent(this, EClaimMedHistoryListActivity.class);
        it.putExtra("referHistoryData", new Gson().toJson(getVictim().getReferHistory()));
        startActivity(it);
    }

    /**
     * Copies the widgets back into the record whenever the screen leaves the foreground, so the
     * next onResume shows what was typed.
     */
    @Override
    public final void onPause() {
        super.onPause();

        ////////////////////////////////////////////////////////
        // Fill data
        ////////////////////////////////////////////////////////
        fillVictimFromForm();
    }

    /**
     * Drop-list and date values are written when they change. This method copies the text fields
     * and radio groups, and reads both dates again from their pickers.
     */
    public final void fillVictimFromForm() {
        ////////////////////////////////////////////////////////
        // Fill data
        ////////////////////////////////////////////////////////
        getVictim().setVtmGender(radioGender.getValue());
        getVictim().setVtmName(inputName.getText());
        getVictim().setVtmSurname(inputSurname.getText());


        // The card number is stored only once a card type exists. For "OTHER" the type name and
        // number are joined: name "Passport" and number "AB123" become "Passport:@:AB123", which
        // onResume splits back apart.
        if (getVictim().getVtmCardType() != null) {
            getVictim().setVtmCardNumber(
                    (getVictim().getVtmCardType().equals("OTHER"))
                            ? inputCardTypeName.getText() + ":@:" + getCardNumberInput().getText()
                            : getCardNumberInput().getText()
            );
        }

        getVictim().setVtmBirthday(inputBirthday.getDateText());

        getVictim().setVtmAddress(inputAddress.getText());
        getVictim().setVtmPhone(inputPhone.getText());

        getVictim().setVtmStatus(radioStatus.getValue());
        getVictim().setHosType(radioHosType.getValue());
        getVictim().setHosAdmitDate(inputHosAdmitDate.getDateText());
        getVictim().setHosInjuryDesc(inputHosInjuryDesc.getText());
        // The expense is read through getTextToDouble, matching the two-decimal US-locale text
        // that onResume writes into the field.
        getVictim().setHosExpense(inputHosExpense.getTextToDouble());
        getVictim().setHosAdmitDays(inputHosAdmitDays.getText());

    }

    /**
     * The click is passed to ClickGuard.guard, then the whole content tree is validated. The
     * collector gathers the failing views into invalids.
     */
    public final void onConfClicked(View v) {
        ClickGuard.guard(v);

        ArrayList<View> invalids = new ArrayList<>();
        InvalidFieldCollector icb = new InvalidFieldCollector(5, invalids);
        FormValidator validator = new FormValidator(icb);
        validator.validate((ViewGroup) findViewById(android.R.id.content));

        // The scroll view is moved to the first invalid field, and the method returns without
        // saving, so the record and the result are left unchanged.
        if (invalids.size() > 0) {
            ClickGuard.scrollToChild(scrollView, invalids.get(0));
        }

        if (invalids.size() != 0) {
            return;
        }

        // Only valid input reaches this point. The form is copied in, the record is marked as
        // updated, and it is returned as JSON under the same "victimData" key it arrived with,
        // with RESULT_OK.
        fillVictimFromForm();
        victimData.setUpdate(true);

        Intent it = new Intent();
        it.putExtra("victimData", new Gson().toJson(getVictim()));
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /**
     * Only passes the click to ClickGuard.guard; no other action follows.
     */
    public final void onMapClicked(View v) {
        ClickGuard.guard(v);

    }

    public final InputDropListView getAmphurDropList() {
        return inputAmpher;
    }

    public final InputDropListView getTambolDropList() {
        return inputTambol;
    }

    /**
     * Returns the field itself, so every change made through it alters the same object that
     * onConfClicked serialises.
     */
    public final EClaimVictim getVictim() {
        return victimData;
    }

    public final InputMaskedTextView getCardNumberInput() {
        return inputCardNumber;
    }
}
