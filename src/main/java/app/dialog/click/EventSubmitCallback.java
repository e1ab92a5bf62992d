/*
 * Receives the outcome of preparing images for an event in EventActivity. When images are ready it
 * stores them on the activity, shows loading and sends the event update, whose reply
 * AccidentUpdateCallback handles. The two error paths each show a warning dialog, one for an
 * oversized total image size and one naming a file that could not be read.
 */
package app.dialog.click;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.services.RvpEV01UpdateEvent;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.geo.ImageUtil;
import id.Assertions;
import media.ImageItem;
import app.cyrolor.com.R;
import text.MessageStrings;

import java.util.ArrayList;

public final class EventSubmitCallback extends ImageUtil.ImageCallback {

    public final EventActivity activity;

    public EventSubmitCallback(EventActivity activity) {
        this.activity = activity;
    }




    @Override
    public void onImagesLoaded(ArrayList<RvpIM01UpImgAccident.Image> imageList) {

        activity.setImageList(imageList);

        activity.showLoading();

        RvpEV01UpdateEvent eventRequest = new RvpEV01UpdateEvent();

        // The request carries the activity's current event data object as its payload.
        eventRequest.getRequest().setData(activity.getEventData());

        eventRequest.call(new AccidentUpdateCallback(activity));

    }


    @Override
    public void onImageError() {
        BaseDialog dialog = new MessageDialog(3, "ขนาดไฟล์ภาพรวมกันทั้งหมดใหญ่เกินไป\nโปรดเลือกภาพที่มีขนาดเล็กลงหรือบันทึกรอบละ 1-3 ภาพ");


        String title = this.activity.getString(R.string.warning);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.warning)", title);
        String ok = this.activity.getString(R.string.ok);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", ok);
        dialog.showMessage(activity, title, ok);
    }

    @Override
    public void onImageResult(ImageItem item) {
        // Loading is hidden here before the dialog names the unreadable file by its display name.
        activity.hideLoading();

        BaseDialog dialog = new MessageDialog(3, MessageStrings.start("ไม่สามารถเข้าถึงไฟล์ ").append(item.displayName).toString());
        String title = activity.getString(R.string.warning);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.warning)", title);
        String ok = activity.getString(R.string.ok);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", ok);
        dialog.showMessage(activity, title, ok);
    }



}
