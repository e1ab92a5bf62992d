/*
 * Handles the cancel-event service reply for EventListActivity. After hiding the loading indicator
 * it shows the service error on failure, or on success shows a success dialog naming the cancelled
 * event and reloads the event list.
 */
package app.dialog.click;

import app.cyrolor.com.Activity.Event.EventListActivity;
import app.cyrolor.com.services.RvpEV03CancelEvent;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import id.Assertions;
import app.cyrolor.com.R;
import text.MessageStrings;
import text.ArrayFactory;

public final class CancelEventCallback extends RvpEV03CancelEvent.Callback {

    public final EventListActivity activity;
    /**
     * Event number of the cancelled event, used only to build the success message.
     */
    public final String eventNo;



    @Override
    public void onResponse(RvpEV03CancelEvent.Response response, RvpAPIResult serviceResult) {

        Assertions.checkParameterIsNotNull("response", response);
        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);

        this.activity.hideLoading();

        if (!response.isSuccess()) {
            activity.showServiceError(response, serviceResult);
            return;
        }

        // The Thai message is assembled as prefix, event number, then suffix, so the number
        // appears inside the sentence.
        BaseDialog dialog = new MessageDialog(1,
                ArrayFactory.concat(MessageStrings.start("ลบกิจกรรม "), this.eventNo, " แล้ว"));

        EventListActivity activity = this.activity;

        String title = activity.getString(R.string.popupTitle_success);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.popupTitle_success)", title);
        String ok = this.activity.getString(R.string.ok);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", ok);
        dialog.showMessage(activity, title, ok);

        // The list is reloaded right after the dialog is shown, so the displayed cases are fetched
        // again.
        this.activity.loadEvents();
    }


    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterIsNotNull("t", t);
        Assertions.checkParameterIsNotNull("result", result);

        this.activity.hideLoading();
        this.activity.showServiceError(null, result);
    }




    public CancelEventCallback(EventListActivity activity, String eventNo) {
        this.activity = activity;
        this.eventNo = eventNo;
    }


}
