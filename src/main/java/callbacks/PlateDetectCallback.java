package callbacks;

import runnables.ViewModeRunnable;

import android.os.Handler;

import app.cyrolor.com.Activity.EAccident.EAccCarActivity;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.RvpCarProvince;
import app.recognition.PlateRecognizer;

import app.cyrolor.com.R;

/**
 * Fills the accident car form from a plate recognition result: plate type, country, plate number
 * and, where the name matches, province. A recognition error shows the plate not found dialog
 * instead.
 */
public final class PlateDetectCallback extends PlateRecognizer.RecognitionCallback {
    public final EAccCarActivity activity;

    public PlateDetectCallback(EAccCarActivity a) {
        this.activity = a;
    }

    @Override
    public void onError() {
        activity.showPlateNotFoundDialog();
    }

    @Override
    public void onResult(PlateRecognizer.PlateResult result) {
        id.Assertions.checkParameter("result", result);
        EAccCarActivity ac = activity;
        InputRadioGroupView inputRadioGroupView = ac.plateTypeRadioGroup;
        if (inputRadioGroupView == null) {
            id.Assertions.throwUninitializedProperty("plateTypeRadioGroup");
            throw null;
        }
        // A recognized plate is taken as a Thai plate: radio value "1" and the Thai country code
        // are set first.
        inputRadioGroupView.setRadio("1");
        ac.getCountryDropList().selectValue(ac.getString(R.string.countrycode_thai));

        // The plate number must not be null, or the assertion throws before the field is set.
        InputTextView plateView = ac.getPlateNumberInput();
        String plateNumber = result.plateNumber;
        id.Assertions.checkExpressionNotNull("carPlateDetector.plateNumber", plateNumber);
        plateView.setText(plateNumber);
        // After 500 ms a ViewModeRunnable in mode 2 runs on the Looper of the calling thread,
        // which needs a Looper for new Handler() to work.
        new Handler().postDelayed(new ViewModeRunnable(2, ac), 500L);

        int count = RvpCarProvince.Companion.instance().getProvinces().length;
        // The first province whose name equals the result is selected, then the method returns.
        // With provinces A and B and result B, index 1 is chosen; with no match the province list
        // stays as it was.
        for (int counter = 0; counter < count; counter++) {
            String name = RvpCarProvince.Companion.instance().getProvinces()[counter].getProvinceName();
            if (id.Assertions.areEqual(name, result.province)) {
                ac.getProvinceDropList().selectIndex(counter);
                return;
            }
        }
    }
}
