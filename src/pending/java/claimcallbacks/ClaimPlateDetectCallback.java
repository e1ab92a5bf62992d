package claimcallbacks;

import app.cyrolor.com.Activity.EClaim.EClaimCarActivity;
import app.recognition.PlateRecognizer;

/**
 * Fills the E-Claim car form from a recognized plate: a normal plate, its number and the province
 * whose name the recognizer read.
 */
public final class ClaimPlateDetectCallback extends PlateRecognizer.RecognitionCallback {
    public final EClaimCarActivity activity;

    public ClaimPlateDetectCallback(EClaimCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PlateRecognizer.PlateResult result) {
        activity.removeLoadingPanel();
        activity.getRadioPlateType().setRadio("1");
        activity.getInputPlateNumber().setText(result.plateNumber);
        activity.getInputProvince().selectLabel(result.province);
    }

    @Override
    public void onError() {
        activity.removeLoadingPanel();
        activity.showDialogOnUi(activity, "ไม่พบป้ายทะเบียนในภาพ", false);
    }
}
