/*
 * Shows five map filter switches, for car, event, company, hospital and police, and keeps their
 * states in the mapsetting preferences. onCreate binds the switches, sets each one from its stored
 * value, and only after that attaches one shared ActivityCheckedListener, so restoring the states
 * does not go through the listener. A key that has never been written reads as on, so every filter
 * starts enabled. onClickReport opens MapReportActivity and passes on the lat and log extras this
 * screen was started with.
 */
package app.cyrolor.com.Activity.SyneRa;

import app.command.callbacks.ActivityCheckedListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cyrolor.com.R;

import app.baseui.BaseActivity;

import com.kyleduo.switchbutton.SwitchButton;

import id.Assertions;

public final class MapSettingActivity extends BaseActivity {
    /**
     * One instance is shared by all five switches and is attached at the end of onCreate.
     */
    public ActivityCheckedListener checkedChangeListener = new ActivityCheckedListener(this, 3);
    public SwitchButton switchCar;
    public SwitchButton switchCompany;
    public SwitchButton switchEvent;
    public SwitchButton switchHospital;
    public SwitchButton switchPolice;

    public static final class SettingsStore {
        /**
         * Reads the state of one switch; a key not yet written defaults to true, so a new install
         * shows every filter on.
         */
        public static boolean isSettingEnabled(Context context, String key) {
            Assertions.checkParameterIsNotNull("context", context);
            // The file name must match wherever these keys are written.
            return context.getSharedPreferences("mapsetting", Context.MODE_PRIVATE).getBoolean(key, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        View findViewById = findViewById(R.id.switchCar);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.switchCar)", findViewById);
        this.switchCar = (SwitchButton) findViewById;
        View findViewById2 = findViewById(R.id.switchEvent);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.switchEvent)", findViewById2);
        this.switchEvent = (SwitchButton) findViewById2;
        View findViewById3 = findViewById(R.id.switchCompany);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.switchCompany)", findViewById3);
        this.switchCompany = (SwitchButton) findViewById3;
        View findViewById4 = findViewById(R.id.switchHospital);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.switchHospital)", findViewById4);
        this.switchHospital = (SwitchButton) findViewById4;
        View findViewById5 = findViewById(R.id.switchPolice);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.switchPolice)", findViewById5);
        this.switchPolice = (SwitchButton) findViewById5;
        // The stored states are restored while no listener is attached, so these setChecked calls
        // do not reach checkedChangeListener.
        SwitchButton switchButton = this.switchCar;
        if (switchButton == null) {
            Assertions.throwUninitializedProperty("switchCar");
            throw null;
        }
        switchButton.setChecked(SettingsStore.isSettingEnabled(this, "car"));
        SwitchButton switchButton2 = this.switchEvent;
        if (switchButton2 == null) {
            Assertions.throwUninitializedProperty("switchEvent");
            throw null;
        }
        switchButton2.setChecked(SettingsStore.isSettingEnabled(this, "event"));
        SwitchButton switchButton3 = this.switchCompany;
        if (switchButton3 == null) {
            Assertions.throwUninitializedProperty("switchCompany");
            throw null;
        }
        switchButton3.setChecked(SettingsStore.isSettingEnabled(this, "company"));
        SwitchButton switchButton4 = this.switchHospital;
        if (switchButton4 == null) {
            Assertions.throwUninitializedProperty("switchHospital");
            throw null;
        }
        switchButton4.setChecked(SettingsStore.isSettingEnabled(this, "hospital"));
        SwitchButton switchButton5 = this.switchPolice;
        if (switchButton5 == null) {
            Assertions.throwUninitializedProperty("switchPolice");
            throw null;
        }
        switchButton5.setChecked(SettingsStore.isSettingEnabled(this, "police"));
        // Listeners are attached only after all five states are restored, and every switch gets
        // the same instance.
        SwitchButton switchButton6 = this.switchCar;
        if (switchButton6 == null) {
            Assertions.throwUninitializedProperty("switchCar");
            throw null;
        }
        ActivityCheckedListener onCheckedChangeListener = this.checkedChangeListener;
        switchButton6.setOnCheckedChangeListener(onCheckedChangeListener);
        SwitchButton switchButton7 = this.switchEvent;
        if (switchButton7 == null) {
            Assertions.throwUninitializedProperty("switchEvent");
            throw null;
        }
        switchButton7.setOnCheckedChangeListener(onCheckedChangeListener);
        SwitchButton switchButton8 = this.switchCompany;
        if (switchButton8 == null) {
            Assertions.throwUninitializedProperty("switchCompany");
            throw null;
        }
        switchButton8.setOnCheckedChangeListener(onCheckedChangeListener);
        SwitchButton switchButton9 = this.switchHospital;
        if (switchButton9 == null) {
            Assertions.throwUninitializedProperty("switchHospital");
            throw null;
        }
        switchButton9.setOnCheckedChangeListener(onCheckedChangeListener);
        SwitchButton switchButton10 = this.switchPolice;
        if (switchButton10 == null) {
            Assertions.throwUninitializedProperty("switchPolice");
            throw null;
        }
        switchButton10.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Opens the location report with a fixed title string.
     */
    public final void onClickReport(View view) {
        Intent intent = new Intent(this, MapReportActivity.class);
        // The lat and log extras are passed on unchanged, each falling back to 0.0 when the
        // starting intent lacks it.
        intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0.0d));
        intent.putExtra("log", getIntent().getDoubleExtra("log", 0.0d));
        intent.putExtra("titleReport", getString(R.string.titleReportLocationNotFound));
        startActivity(intent);
    }
}
