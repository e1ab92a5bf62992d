/*
 * Applies a plate-recognition result to CMDCarActivity's form. It fills in the plate type, country
 * and plate number, shows the pick-plate button, and hides the first pick layout half a second
 * later. It then scans the shared province list for a name equal to the recognised province. On
 * the first match, it attaches the province adapter and selects that label. An error only opens
 * the not-found dialog.
 */
package app.command.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.cyrolor.com.Activity.Command.CMDCarActivity;
import app.cyrolor.com.data.EClaimPlace;
import app.recognition.PlateRecognizer;

import java.util.ArrayList;
import java.util.Objects;

import app.cyrolor.com.R;

/**
 * PlateSelectCallback — รับผลการอ่านป้ายทะเบียนให้ CMDCarActivity
 *   • onResult: ตั้งประเภทป้าย, ประเทศ, เลขทะเบียน, แสดงปุ่มเลือกป้าย
 *     แล้วเลือกจังหวัดที่ชื่อตรงกับผลลัพธ์ (ถ้ามี)
 *   • onError: showPlateNotFoundDialog()
 */
public final class PlateSelectCallback extends PlateRecognizer.RecognitionCallback {

    public final CMDCarActivity activity;

    public PlateSelectCallback(CMDCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(PlateRecognizer.PlateResult plateData) {
        activity.radioPlateType.setRadio("1");
        activity.countryDropList.showMessage(activity.getString(R.string.countrycode_thai));
        activity.inputPlateNumber.setText(plateData.plateNumber);
        activity.btnPickCarPlate.setVisibility(View.VISIBLE);
        // The hide is posted to the main looper with a 500 ms delay rather than done at once.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> activity.layoutPickCar1.setVisibility(View.GONE), 500L);

        ArrayList<EClaimPlace.PROVINCELIST> provinces = EClaimPlace.Companion.instance().getProvinces();
        // idx is the last valid index; a null or empty list gives -1, and the loop is skipped.
        int idx = (provinces != null ? provinces.size() : 0) - 1;
        if (idx >= 0) {
            for (int i = 0; i <= idx; i++) {
                // The list is fetched again on every pass. With five provinces, the loop checks i
                // = 0 to 4 and stops at the first name match.
                ArrayList<EClaimPlace.PROVINCELIST> current = EClaimPlace.Companion.instance().getProvinces();
                EClaimPlace.PROVINCELIST province = current != null ? current.get(i) : null;
                if (Objects.equals(province != null ? province.getCHANGWATNAME() : null,
                        plateData.province)) {
                    activity.provinceDropList.setAdapter(activity.provinceAdapter);
                    activity.provinceDropList.selectLabel(plateData.province);
                    // With no match, the province field keeps its previous adapter and selection.
                    return;
                }
            }
        }
    }

    @Override
    public final void onError() {
        activity.showPlateNotFoundDialog();
    }
}
