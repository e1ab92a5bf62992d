/*
 * Handles the update-event service reply for EventActivity. Each path first hides the loading
 * indicator. An unsuccessful reply or a transport failure goes to the activity's service-error
 * display, a successful reply without data shows a warning dialog, and a successful reply with
 * data records the returned event number and continues with the image upload.
 */
package app.dialog.click;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.data.EventData;
import app.cyrolor.com.services.RvpEV01UpdateEvent;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.MessageDialog;
import id.Assertions;
import app.cyrolor.com.R;

public final class AccidentUpdateCallback extends RvpEV01UpdateEvent.Callback {

    public final EventActivity activity;



    @Override
    public void onResponse(RvpEV01UpdateEvent.Response response, RvpAPIResult serviceResult) {

        Assertions.checkParameterIsNotNull("response", response);
        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);

        this.activity.hideLoading();

        if (!response.isSuccess()) {
            activity.showServiceError(response, serviceResult);
            return;
        }

        // A success flag without a payload is treated as an error: the loading panel is removed
        // and the dialog's button gets a DialogClickListener with mode 1.
        if (response.getData() == null) {
            activity.removeLoadingPanel();
            MessageDialog dialog = new MessageDialog(2, activity.getString(R.string.txt_addEAccError));
            EventActivity activity = this.activity;
            dialog.buttonListener = new DialogClickListener(dialog, activity, 1);
            String title = activity.getString(R.string.warning);
            Assertions.checkExpressionValueIsNotNull("getString(R.string.warning)", title);
            String ok = this.activity.getString(R.string.ok);
            Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", ok);
            dialog.showMessage(activity, title, ok);
            return;
        }
        EventData eventData = activity.getEventData();
        RvpEV01UpdateEvent.JSONDATA data = response.getData();
        Assertions.checkNotNull(data);
        // The event number returned by the server is written into the activity's event data before
        // uploadImages runs.
        eventData.setEventNo(data.getEventNo());
        this.activity.uploadImages();
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult serviceResult) {
        Assertions.checkParameterIsNotNull("t", t);
        Assertions.checkParameterIsNotNull("result", serviceResult);
        this.activity.hideLoading();
        // No reply exists on failure, so null is passed as the response.
        this.activity.showServiceError(null, serviceResult);
    }


    public AccidentUpdateCallback(EventActivity activity) {
        this.activity = activity;
    }


}
