/*
 * Handles one image-delete reply for the appointment screen. The loading panel is hidden on every
 * response. An unsuccessful response shows the result message. Success drops the first id from the
 * activity's imageIds and hands control back to prepareImageUploads.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpIM06DeMedia;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * Appointment image delete callback.
 * After a successful delete, removes the first entry of imageIds and
 * continues with prepareImageUploads.
 */
public final class AppointmentMediaDeleteCallback extends RvpIM06DeMedia.Callback {

    public final CMDAppointmentActivity activity;

    public AppointmentMediaDeleteCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpIM06DeMedia.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
        } else {
            // Precondition: imageIds is not empty, because remove(0) on an empty list throws
            // IndexOutOfBoundsException.
            activity.imageIds.remove(0);
            CMDAppointmentActivity.prepareImageUploads(activity);
        }
    }
}
