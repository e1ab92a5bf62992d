/*
 * Sends a finished accident report to one of four services once its images are loaded, and reports
 * image loading problems in warning dialogs. The service is chosen from two flags: the activity's
 * highway-police mode and whether the accident data is of the car type. Before the call, the
 * images are stored on the activity. Each branch shows the loading panel, sets three automatic
 * retries and passes a callback that takes over once the service answers.
 */
package callbacks;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.data.EAccCar;
import app.cyrolor.com.data.EAccData;
import app.cyrolor.com.services.RvpEA01AddAccident;
import app.cyrolor.com.services.RvpEA05AddGeneral;
import app.cyrolor.com.services.RvpEA08AccidentHWPolice;
import app.cyrolor.com.services.RvpEA10AccidentGeneralHWPolice;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.geo.ImageUtil;
import media.ImageItem;

import java.util.ArrayList;

import com.google.gson.Gson;

import app.cyrolor.com.R;

public final class EAccActionHandler extends ImageUtil.ImageCallback {
    public final EAccActivity activity;

    public EAccActionHandler(EAccActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageError() {
        // The Thai message says the combined image size is too large and asks for smaller images
        // or saving 1 to 3 images at a time.
        BaseDialog alert = new MessageDialog(3,"ขนาดไฟล์ภาพ รวมกันทั้งหมดใหญ่เกินไป\n" +
                "โปรดเลือกภาพที่มีขนาดเล็กลงหรือบันทึกรอบละ 1-3 ภาพ");
        alert.showMessage(activity,
                activity.getString(R.string.warning),
                activity.getString(R.string.ok));
    }

    @Override
    public void onImageResult(ImageItem image) {
        // The panel is removed before the dialog so that it does not sit over the warning about
        // the unreadable file.
        activity.removeLoadingPanel();
        BaseDialog alert = new MessageDialog(3,new StringBuilder("ไม่สามารถเข้าถึงไฟล์ ").append(image.displayName).toString());
        alert.showMessage(activity,
                activity.getString(R.string.warning),
                activity.getString(R.string.ok));
    }

    @Override
    public void onImagesLoaded(ArrayList<RvpIM01UpImgAccident.Image> images) {
        // This throws a NullPointerException if the activity reference is null, before any state
        // is written.
        activity.getClass();
        // The images are kept on the activity before the service starts, so the response callbacks
        // can find them.
        activity.pendingImages = images;
        boolean isHWPolice = activity.isHwPoliceMode;
        boolean isEAccCar = activity.getAccidentData().isEAccCarType();
        if (isHWPolice) {
            if (isEAccCar) {
                activity.showLoadingPanel();
                RvpEA08AccidentHWPolice service = new RvpEA08AccidentHWPolice();
                service.autoRetry = 3;
                // Deep copy of the accident data through JSON
                service.request.data = new Gson()
                        .fromJson(new Gson().toJson(activity.getAccidentData()), EAccData.class);
                service.call(new AccidentHWPoliceCallback(activity));
            } else {
                activity.showLoadingPanel();
                RvpEA10AccidentGeneralHWPolice service = new RvpEA10AccidentGeneralHWPolice();
                service.autoRetry = 3;
                service.request.data = activity.getAccidentData();
                // No copy is made here, so clearing victims and behavior below changes whatever
                // object getAccidentData returned.
                EAccData data = service.request.data;
                if (data != null) {
                    ArrayList<EAccCar> reduceAuthorizePerson = data.getCars();
                    if (reduceAuthorizePerson != null) {
                        // Each car keeps its entry but gets an empty victims list, so the request
                        // carries cars without their victims.
                        for (EAccCar c : reduceAuthorizePerson) {
                            c.victims = new ArrayList<>();
                        }
                    }
                }
                if (service.request.data != null) {
                    service.request.data.setBehavior(null);
                }
                service.call(new AccidentGeneralHWPoliceCallback(activity));
            }
            return;
        }

        if (isEAccCar) {
            activity.showLoadingPanel();
            RvpEA01AddAccident service = new RvpEA01AddAccident();
            service.autoRetry = 3;
            service.request.data = activity.getAccidentData();
            service.call(new AddAccidentCallback(activity));
        } else {
            activity.showLoadingPanel();
            // For a general accident, behavior and cars are cleared on the activity's data before
            // it is sent as the request.
            activity.getAccidentData().setBehavior(null);
            activity.getAccidentData().setCars(null);
            RvpEA05AddGeneral service = new RvpEA05AddGeneral();
            service.autoRetry = 3;
            service.request.data = activity.getAccidentData();
            service.call(new AddGeneralCallback(activity));
        }
    }
}
