/*
 * Reports the outcome of a cancel request on the investigate screen. Every path removes the
 * loading panel first. A success builds a one-button message dialog whose click is handled by
 * InvestigateClickListener. An unsuccessful response or a transport failure falls back to the
 * activity's own result message or result dialog.
 */
package app.command.callbacks;

import androidx.annotation.NonNull;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.services.RvpCMD13Cancel;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.cyrolor.com.R;

/**
 * Callback สำหรับ RvpCMD13Cancel — ยกเลิกคำสั่ง
 * onResponse(isSuccess=true) → แสดง dialog สำเร็จ โดยปุ่ม done ใช้ InvestigateClickListener
 * onResponse(isSuccess=false) → showResultMessage
 * onFailure → showResultDialog
 */
public final class CommandCancelCallback extends RvpCMD13Cancel.Callback {

    public final CMDInvestigateActivity activity;

    public CommandCancelCallback(CMDInvestigateActivity activity) { this.activity = activity; }

    @Override
    public final void onResponse(@NonNull RvpCMD13Cancel.Response response,
                                 @NonNull RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (response.isSuccess()) {
            MessageDialog dialog1 = new MessageDialog(
                    1, activity.getString(R.string.txt_done));
            // The listener is attached before showMessage, so the button already has a handler
            // when the dialog appears; it holds this same dialog and the activity.
            dialog1.buttonListener = new InvestigateClickListener(dialog1, activity);
            dialog1.showMessage(activity,
                    activity.getString(R.string.popupTitle_success),
                    activity.getString(R.string.ok));
        } else {
            activity.showResultMessage(response, serviceResult);
        }
    }


    @Override
    public final void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        activity.removeLoadingPanel();
        // A failure carries no response, so null is passed alongside the error result.
        activity.showResultDialog(null, result, true);
    }
}
