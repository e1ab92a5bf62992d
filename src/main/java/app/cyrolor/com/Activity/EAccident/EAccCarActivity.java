/*
 * Runs an Android screen for entering one accident vehicle and its list of victims, kept in a
 * single EAccCar object that is serialized as JSON between screens. onCreate binds the views and
 * loads that object from the launching intent, or creates a new one. onResume copies the object
 * into the form and redraws the victim rows. onPause copies the form back into the object. Victims
 * are added or edited through a separate screen whose result is merged in onActivityResult, and
 * onConfClicked validates the form and returns the object to the caller.
 */
package app.cyrolor.com.Activity.EAccident;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.EAccCar;
import app.cyrolor.com.data.EAccVictim;
import app.cyrolor.com.data.RvpCarProvince;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.data.RvpProfileData;

import app.baseui.BaseActivity;

import app.command.callbacks.AppUtils;
import app.command.callbacks.InvalidFieldCollector;
import app.command.callbacks.ScreenClickListener;

import id.Assertions;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import formatting.TextFieldWatcher;

import guard.ClickGuard;
import viewutil.FormValidator;

import java.util.ArrayList;
import java.util.List;

import json.JsonSerializer;

import callbacks.EAccCarClickListener;
import callbacks.MultiTaskRunnable;
import callbacks.ProvinceDismissListener;
import callbacks.ProvinceSelectListener;
import callbacks.ToggleCheckedListener;

import app.recognition.PlateRecognizer;

import runnables.ViewModeRunnable;

import session.UserSession;

import text.StringUtils;

/**
 * 事故車両と被害者の入力画面
 */
public final class EAccCarActivity extends BaseActivity {
    /**
     * Used as the car index when the intent supplies none, and as the first slot of the country
     * drop-list arrays.
     */
    public static final int DEFAULT_INDEX = 0;

    public ScrollView scrollView;
    /**
     * Read from the "viewMode" extra in onCreate; when true, victim rows are drawn without a
     * remove control.
     */
    public boolean viewMode;

    public InputRadioGroupView carTypeRadioGroup;
    public InputRadioGroupView plateTypeRadioGroup;
    /**
     * Created when the field is initialized and attached in onCreate to every plate-type radio
     * button.
     */
    public ToggleCheckedListener radioCheckedListener = new ToggleCheckedListener(this, 0);
    public InputTextView carChassisInput;
    public InputTextView plateNumberInput;
    public LinearLayout carDetailLayout;
    public InputDropListView countryDropList;
    public InputDropListView provinceDropList;
    public Button pickCarPlateButton;
    public LinearLayout pickCarPlateLayout;

    /**
     * The single state shared by the form, both drop-list adapters and the victim list; getCarData
     * throws while it is still unset.
     */
    public EAccCar carData;
    public LinearLayout victimListView;

    /**
     * Plate types "2" and "3" store a fixed resource label as the plate number and clear country
     * and province, so text typed in the plate field is dropped for those types. Every other type
     * takes the plate number from the input.
     */
    public final void collectCarFromForm() {
        getCarData().carType = this.carTypeRadioGroup.getValue();
        getCarData().plateType = this.plateTypeRadioGroup.getValue();
        if (Assertions.areEqual(getCarData().plateType, "2")) {
            getCarData().plateNumber = getString(R.string.txt_plateType_3);
            getCarData().country = null;
            getCarData().province = null;
        } else if (Assertions.areEqual(getCarData().plateType, "3")) {
            getCarData().plateNumber = getString(R.string.txt_plateType_2);
            getCarData().country = null;
            getCarData().province = null;
        } else {
            getCarData().plateNumber = getPlateNumberInput().getText();
        }

        // 種別 "2" では車台番号を保存しない
        getCarData().carChassis = Assertions.areEqual(getCarData().plateType, "2")
                ? null
                : getCarChassisInput().getText();
    }

    /**
     * Looks up the container again on each call and clears it, so the rows always mirror the
     * current victims list in order.
     */
    public final void refreshVictimList() {
        View findViewById = findViewById(R.id.victimListView);
        this.victimListView = (LinearLayout) findViewById;

        this.victimListView.removeAllViews();

        // sequenceNo is the 1-based number shown to the user, and victimPosition is the 0-based
        // list index written back into each victim.
        int sequenceNo = 1;
        int victimPosition = 0;
        for (EAccVictim victim : getCarData().victims) {
            // Inflating with a null parent means the row's root layout params come from addView
            // rather than from the XML.
            View inflate = getLayoutInflater().inflate(R.layout.rowitem_detail_victim, null);
            View header = inflate.findViewById(R.id.header);
            TextView detail001 = inflate.findViewById(R.id.tvNo);
            TextView detail002 = inflate.findViewById(R.id.tvName);
            TextView detail003 = inflate.findViewById(R.id.tvSex);
            TextView detail004 = inflate.findViewById(R.id.tvHospital);
            FrameLayout fl_remove = inflate.findViewById(R.id.flRemove);
            StringBuilder sb = new StringBuilder();

            sb.append(getString(R.string.txt_no));
            sb.append(' ');
            sb.append(sequenceNo);
            sb.append(' ');
            sb.append(getString(R.string.txt_carNo));
            sb.append(' ');
            // Example: carIndex 0 on the second victim gives the label text_no, then 2, then
            // text_carNo, then 1, because the car index is shown 1-based.
            int index = carData.carIndex != null ? carData.carIndex : DEFAULT_INDEX;
            sb.append(index + 1);
            detail001.setText(sb.toString());
            String sex = "";
            if (victim.sex != null) {
                if (Assertions.areEqual(victim.sex, "M")) {
                    sex = getString(R.string.txt_sex_man);
                } else {
                    sex = getString(R.string.txt_sex_female);
                }
            }

            // When titleName is non-null it is replaced by the profile lookup result; otherwise it
            // stays empty and the name line starts with the first name.
            String titleName = "";
            if (victim.titleName != null) {
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("");
                RvpProfileData instance = RvpProfileData.Companion.instance();
                String str = victim.titleName;
                if (str == null) {
                    str = "";
                }
                strBuilder.append(instance.getTitleName(str));
                titleName = strBuilder.toString();
            }

            AppUtils.formatIntoView(
                    new Object[]{titleName, victim.name, victim.surName},
                    3,
                    "%s%s %s",
                    "format(format, *args)",
                    detail002);

            AppUtils.formatIntoView(
                    new Object[]{getString(R.string.txt_sex), sex, victim.cardNumber},
                    3,
                    "%s %s id %s",
                    "format(format, *args)",
                    detail003);

            // 病院が未設定 (null) のときは 0 と比較して非表示にする
            String hospitalText = "";
            Object txtElse = victim.hospital != null ? victim.hospital : 0;
            if (!Assertions.areEqual(txtElse, 0)) {
                String txtHospitalName = "";

                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(getString(R.string.txt_sand));
                strBuilder.append(' ');
                RvpHospital instance2 = RvpHospital.Companion.instance();
                if (victim.hospital != null) {
                    txtHospitalName = victim.hospital;
                }
                strBuilder.append(instance2.getHospitalValue(txtHospitalName));
                hospitalText = strBuilder.toString();
            }
            detail004.setText(hospitalText);

            // The visibility uses the same test as the text above, so the row is hidden exactly
            // when no hospital text was built.
            txtElse = victim.hospital != null ? victim.hospital : 0;
            detail004.setVisibility(Assertions.areEqual(txtElse, 0) ? View.GONE : View.VISIBLE);

            // Each redraw renumbers victimIndex from list position, so after a removal the
            // remaining rows carry fresh indexes for the edit and remove handlers that read the
            // tag.
            victim.carIndex = carData.carIndex;
            victim.victimIndex = victimPosition;
            victim.cmdSubType = carData.cmdSubType;
            victim.isEAccCarType = true;
            header.setTag(victim);
            header.setOnClickListener(new ScreenClickListener(5, this));

            victim.carNo = carData.carNo;
            // In view mode the remove frame gets neither a tag nor a listener.
            if (viewMode) {
                fl_remove.setVisibility(View.GONE);
            } else {
                fl_remove.setTag(victim);
                fl_remove.setOnClickListener(new EAccCarClickListener(this, 1));
            }

            this.victimListView.addView(inflate);
            victimPosition++;
            sequenceNo++;
        }
    }

    /**
     * Does nothing when the recognizer holds no results; otherwise it lists them in a choice
     * dialog.
     */
    public final void onAutoPlateClicked(View view) {
        if (PlateRecognizer.getInstance().results.size() < 1) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("กรุณาเลือกทะเบียนรถ");

        // plateNumber and province are parallel arrays filled in recognizer order, so index i in
        // the dialog matches both arrays for the selection listener.
        String[] plateNumber = new String[PlateRecognizer.getInstance().results.size()];
        String[] province = new String[PlateRecognizer.getInstance().results.size()];
        int i = 0;
        for (PlateRecognizer.PlateResult result : PlateRecognizer.getInstance().results) {
            plateNumber[i] = TextFieldWatcher.formatPlate(result.plateNumber);
            province[i] = result.province;
            i++;
        }
        CharSequence[] items = (CharSequence[]) plateNumber;
        ProvinceSelectListener selectListener = new ProvinceSelectListener(this, plateNumber, province, 0);
        builder.setItems(items, selectListener);
        builder.setOnDismissListener(new ProvinceDismissListener(0));
        builder.create().show();
    }

    /**
     * Every view under the content root is validated. The screen scrolls to the first invalid view
     * and stops there, so the result is only returned when nothing is invalid.
     */
    public final void onConfClicked(View view) {
        ClickGuard.guard(view);
        ArrayList<View> invalidList = new ArrayList<>();
        new FormValidator(
                new InvalidFieldCollector(2, invalidList)).
                validate((ViewGroup) findViewById(android.R.id.content));
        if (invalidList.size() > 0) {
            ClickGuard.scrollToView(scrollView, invalidList.get(0));
        }
        boolean isValid = invalidList.size() == 0;
        if (!isValid) {
            return;
        }

        // Copies the form first, so the returned JSON holds the on-screen values.
        collectCarFromForm();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("carData", (new JsonSerializer()).toJson(getCarData()));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_eacc_car);
        View findViewById = findViewById(R.id.scrollView);
        this.scrollView = (ScrollView) findViewById;

        View findViewById2 = findViewById(R.id.radioCarType);
        this.carTypeRadioGroup = (InputRadioGroupView) findViewById2;

        View findViewById3 = findViewById(R.id.radioPlateType);
        this.plateTypeRadioGroup = (InputRadioGroupView) findViewById3;

        View findViewById4 = findViewById(R.id.countryDropList);
        this.countryDropList = (InputDropListView) findViewById4;
        getCountryDropList().setShowFilter(false);
        getCountryDropList().setAdapter(countryDropAdapter);

        View findViewById5 = findViewById(R.id.provinceDropList);
        this.provinceDropList = (InputDropListView) findViewById5;
        getProvinceDropList().setAdapter(provinceDropAdapter);

        View findViewById6 = findViewById(R.id.frameCarDetail);
        carDetailLayout = (LinearLayout) findViewById6;

        View findViewById7 = findViewById(R.id.carChassisInput);
        carChassisInput = (InputTextView) findViewById7;

        View findViewById8 = findViewById(R.id.plateNumberInput);
        plateNumberInput = (InputTextView) findViewById8;

        View findViewById9 = findViewById(R.id.btnPickCarPlate);
        pickCarPlateButton = (Button) findViewById9;
        pickCarPlateLayout = findViewById(R.id.pickCarPlateLayout);

        // The victim section is hidden only for a logged-in user whose accType is present and not
        // "1". Example: logged in with accType "2" hides it, while a logged-out user always sees
        // it.
        String accType = getIntent().getStringExtra("accType");
        View findLinearLayout = findViewById(R.id.victimLinearLayout);
        boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
        int txtVisibility = isLoggedIn && accType != null && !Assertions.areEqual(accType, "1") ? View.GONE : View.VISIBLE;
        findLinearLayout.setVisibility(txtVisibility);

        // The watcher is detached from any earlier edit text before being bound to the plate
        // field, so it listens to one field at a time.
        TextFieldWatcher textFieldWatcher = new TextFieldWatcher();
        EditText editText = getPlateNumberInput().getEditText();
        if (textFieldWatcher.editText != null) {
            textFieldWatcher.editText.removeTextChangedListener(textFieldWatcher);
        }
        textFieldWatcher.editText = editText;
        editText.addTextChangedListener(textFieldWatcher);

        for (RadioButton radioButton : plateTypeRadioGroup.getRadioButton()) {
            // Rewrites each tag as its string form, so tags are Strings when the checked-change
            // listener reads them.
            radioButton.setTag(radioButton.getTag().toString());
            radioButton.setOnCheckedChangeListener(radioCheckedListener);
        }

        // With no "carData" extra a new car is created using the "carIndex" extra, default 0.
        // Otherwise the serialized car is restored with its own index.
        if (getIntent().getStringExtra("carData") == null) {
            this.carData = new EAccCar();
            getCarData().carIndex = getIntent().getIntExtra("carIndex", DEFAULT_INDEX);
        } else {
            JsonSerializer serializer = new JsonSerializer();
            Object fromJson = serializer.fromJson(EAccCar.class, getIntent().getStringExtra("carData"));
            this.carData = (EAccCar) fromJson;
        }

        TitleView titleView = findViewById(R.id.frameTitle);
        titleView.setOnClickedRightText(new EAccCarClickListener(this, 0));
        this.viewMode = getIntent().getBooleanExtra("viewMode", false);
        // View mode hides the add-victim controls and the title's right action, then posts a
        // runnable after 500 ms.
        if (this.viewMode) {
            findViewById(R.id.addNewButton).setVisibility(View.GONE);
            findViewById(R.id.txtAddVictim).setVisibility(View.GONE);
            titleView.setVisibilityRight(View.INVISIBLE);
            new Handler().postDelayed(new ViewModeRunnable(4, this), 500L);
        }

        // A missing extra reads as 0.0 and is stored as null. Any exact 0.0 coordinate is also
        // treated as missing, and the values from the intent always overwrite those in a restored
        // car.
        double doubleExtra = getIntent().getDoubleExtra("latitude", 0.0d);
        boolean isTerminate = doubleExtra == 0.0d;
        getCarData().latitude = isTerminate ? null : doubleExtra;

        double doubleExtra2 = getIntent().getDoubleExtra("longitude", 0.0d);
        boolean isLoc = doubleExtra2 == 0.0d;
        getCarData().longitude = isLoc ? null : doubleExtra2;
    }

    /**
     * The label and value arrays stay empty until refresh fills them; index i of labels pairs with
     * index i of values.
     */
    public InputDropListView.DataAdapter countryDropAdapter = new InputDropListView.DataAdapter() {
        String[] values = new String[0];
        String[] labels = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return values;
        }

        // Stores the chosen value. The province list and the plate-pick button are shown only when
        // the value equals the countrycode_thai resource, and choosing any other country also
        // clears the saved province and its selection. Every choice is accepted.
        @Override
        public boolean canSelect(int index) {
            getCarData().country = values[index];
            getProvinceDropList().setVisibility(getCarData().country != null && Assertions.areEqual(getCarData().country, getString(R.string.countrycode_thai)) ? View.VISIBLE : View.GONE);
            pickCarPlateButton.setVisibility(getCarData().country != null && Assertions.areEqual(getCarData().country, getString(R.string.countrycode_thai)) ? View.VISIBLE : View.GONE);
            if (getCarData().country != null && !Assertions.areEqual(getCarData().country, getString(R.string.countrycode_thai))) {
                getCarData().province = null;
                getProvinceDropList().clearSelection();
            }
            return true;
        }

        @Override
        public void refresh() {
            // Four fixed entries: slot 0 comes from resources and the other three are literal
            // labels with literal code values.
            this.labels = new String[4];
            this.labels[DEFAULT_INDEX] = getString(R.string.txt_countryTH);
            this.labels[1] = "พม่า";
            this.labels[2] = "ลาว";
            this.labels[3] = "เวียดนาม";
            this.values = new String[4];
            this.values[DEFAULT_INDEX] = getString(R.string.countrycode_thai);
            this.values[1] = "095";
            this.values[2] = "856";
            this.values[3] = "084";
        }
    };

    public InputDropListView.DataAdapter provinceDropAdapter = new InputDropListView.DataAdapter() {
        String[] values = new String[0];
        String[] labels = new String[0];

        @Override
        public String[] getLabels2() {
            return labels;
        }

        @Override
        public String[] getValues2() {
            return values;
        }

        // Accepts every choice and stores the province id, not its display name.
        @Override
        public boolean canSelect(int index) {
            getCarData().province = values[index];
            return true;
        }

        @Override
        public void refresh() {
            // Builds labels from province names and values from province ids, in the order
            // getProvinces returns them.
            RvpCarProvince.Companion companion = RvpCarProvince.Companion;
            RvpCarProvince instance = companion.instance();
            RvpCarProvince.Province[] provinces = instance.getProvinces();
            this.labels = new String[provinces.length];
            this.values = new String[provinces.length];
            int i = 0;
            for (RvpCarProvince.Province p : provinces) {
                this.labels[i] = p.getProvinceName();
                this.values[i] = p.getProvinceId();
                i++;
            }
        }
    };

    /**
     * Runs after onActivityResult on return from the victim editor, so a victim merged there is
     * already in carData when the list is redrawn below.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // A stored country of "0", "1" or "2" is rewritten to a code value before the drop list is
        // shown.
        if (getCarData().country != null && Assertions.areEqual(getCarData().country, "0")) {
            getCarData().country = getString(R.string.countrycode_thai);
        } else if (getCarData().country != null && Assertions.areEqual(getCarData().country, "1")) {
            getCarData().country = "856";
        } else if (getCarData().country != null && Assertions.areEqual(getCarData().country, "2")) {
            getCarData().country = "095";
        }

        if (getCarData().carType != null) {
            carTypeRadioGroup.setRadio(getCarData().carType);
        }
        // Unlike the car type, the plate type is passed to the radio group even when it is null.
        plateTypeRadioGroup.setRadio(getCarData().plateType);

        // When the plate number is null or contains either fixed marker text, the plate input is
        // left as it is.
        boolean invalidCheck2 = getCarData().plateNumber == null || StringUtils.contains(getCarData().plateNumber, "ไม่ทราบ") || StringUtils.contains(getCarData().plateNumber, "ป้ายแดง");
        if (!invalidCheck2) {
            InputTextView input = getPlateNumberInput();
            String plateNum = "";
            if (getCarData().plateNumber != null) {
                plateNum = getCarData().plateNumber;
            }
            input.setText(plateNum);
        }

        getCarChassisInput().setText(getCarData().carChassis != null ? getCarData().carChassis : "");

        // With no country the list displays the countrycode_thai value, but carData.country stays
        // null, so the province list and pick button below remain hidden until a country is
        // chosen.
        getCountryDropList().showMessage(getCarData().country == null ? getString(R.string.countrycode_thai) : getCarData().country);

        if (getCarData().province != null) {
            getProvinceDropList().showMessage(getCarData().province);
        }

        boolean visible = getCarData().country != null && Assertions.areEqual(getCarData().country, getString(R.string.countrycode_thai));
        getProvinceDropList().setVisibility(visible ? View.VISIBLE : View.GONE);

        boolean invalidCheck3 = getCarData().country != null && Assertions.areEqual(getCarData().country, getString(R.string.countrycode_thai));
        pickCarPlateButton.setVisibility(invalidCheck3 ? View.VISIBLE : View.GONE);

        // Type "2" hides both the detail layout and the chassis input; type "3" hides only the
        // detail layout. Neither branch makes them visible again here.
        if (getCarData().plateType != null && Assertions.areEqual(getCarData().plateType, "2")) {
            getCarDetailLayout().setVisibility(View.GONE);
            getCarChassisInput().setVisibility(View.GONE);
        } else if (getCarData().plateType != null && Assertions.areEqual(getCarData().plateType, "3")) {
            getCarDetailLayout().setVisibility(View.GONE);
        }

        refreshVictimList();
    }

    /**
     * The getters below return their field or fail through throwUninitialized; the trailing throw
     * null means a null is never returned to the caller.
     */
    public final InputTextView getCarChassisInput() {
        InputTextView inputTextView = carChassisInput;
        if (inputTextView != null) {
            return inputTextView;
        }
        Assertions.throwUninitialized("carChassisInput");
        throw null;
    }

    public final LinearLayout getCarDetailLayout() {
        LinearLayout linearLayout = carDetailLayout;
        if (linearLayout != null) {
            return linearLayout;
        }
        Assertions.throwUninitialized("carDetailLinear");
        throw null;
    }

    public final EAccCar getCarData() {
        EAccCar eACCcar = carData;
        if (eACCcar != null) {
            return eACCcar;
        }
        Assertions.throwUninitialized("carsData");
        throw null;
    }

    public final InputDropListView getCountryDropList() {
        InputDropListView inputDropListView = countryDropList;
        if (inputDropListView != null) {
            return inputDropListView;
        }
        Assertions.throwUninitialized("countryDropList");
        throw null;
    }

    public final InputTextView getPlateNumberInput() {
        InputTextView inputTextView = plateNumberInput;
        if (inputTextView != null) {
            return inputTextView;
        }
        Assertions.throwUninitialized("plateNumberInput");
        throw null;
    }

    public final InputDropListView getProvinceDropList() {
        InputDropListView inputDropListView = provinceDropList;
        if (inputDropListView != null) {
            return inputDropListView;
        }
        Assertions.throwUninitialized("provinceDropList");
        throw null;
    }

    /**
     * Removes the loading panel shown by onActivityResult for request 1 before showing a fixed
     * message with the app name as title.
     */
    public final void showPlateNotFoundDialog() {
        ((BaseActivity) this).removeLoadingPanel();

        BaseDialog dialog = new MessageDialog(3, "ไม่พบหมายเลขทะเบียนรถ");
        String appname = getString(R.string.app_name);
        String ok = getString(R.string.ok);
        dialog.showMessage(this, appname, ok);
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        EAccVictim eACCVictim;
        // Request 103 is the victim editor. A victimIndex equal to the
        // current size appends a new victim. Any other index, or null treated as 0, replaces an
        // entry, and an index beyond the list throws.
        if (i == 103 && i2 == RESULT_OK) {
            if (intent == null) {
                return;
            }
            eACCVictim = new JsonSerializer().fromJson(EAccVictim.class, intent.getStringExtra("victimData"));
            int size = getCarData().victims.size();
            Integer num = eACCVictim.victimIndex;
            if (num == null || size != num) {
                ArrayList<EAccVictim> arrayList = getCarData().victims;
                Integer num2 = eACCVictim.victimIndex;
                arrayList.set(num2 != null ? num2 : 0, eACCVictim);
            } else {
                getCarData().victims.add(eACCVictim);
            }

            refreshVictimList();
        } else if (i == 1 && i2 == RESULT_OK) {
            showLoadingPanel();
            if (intent != null) {
                new Handler().postDelayed(new MultiTaskRunnable(intent, 0, this), 500);
                return;
            } else {
                showPlateNotFoundDialog();
            }
        }
    }

    /**
     * Passes the current list size as victimIndex, so an unchanged index in the editor's result is
     * appended by onActivityResult instead of replacing an entry.
     */
    public final void onAddVictim(View view) {
        ClickGuard.guard(view);
        Intent intent = new Intent(this, EAccVictimActivity.class);
        intent.putExtra("isEAccCarType", true);
        intent.putExtra("carIndex", getCarData().carIndex);
        intent.putExtra("victimIndex", getCarData().victims.size());
        intent.putExtra("latitude", getCarData().latitude);
        intent.putExtra("longitude", getCarData().longitude);
        startActivityForResult(intent, 103);
    }

    /**
     * Saves the form into carData whenever the screen leaves the foreground, so onResume can
     * restore typed values after the victim editor or the plate flow returns.
     */
    @Override
    public final void onPause() {
        super.onPause();
        collectCarFromForm();
    }
}
