/*
 * Checks the server-status reply. If the server's minimum version is above 156, a message dialog
 * with a close-app listener is shown. Otherwise it asks Firebase for the instance ID and hands the
 * result to ActivityCallbacks. A failed reply or request error only shows a toast.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.services.RvpOA01GetServerStatus;
import app.cyrolor.com.services.base.RvpAPIResult;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Objects;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

public final class ServerStatusCallback extends RvpOA01GetServerStatus.Callback {

    public final BootActivity activity;

    public ServerStatusCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(RvpOA01GetServerStatus.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
            return;
        }
        String minVersion = response.getData().getMinVersion();
        // A null minimum version throws here, and a non-numeric one makes parseInt below throw
        // NumberFormatException.
        Objects.requireNonNull(minVersion);
        // Force an update when the server requires a newer version code than this build
        if (Integer.parseInt(minVersion) > 156) {
            BaseDialog dialog = new MessageDialog(3, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e14\u0e32\u0e27\u0e19\u0e4c\u0e42\u0e2b\u0e25\u0e14\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e48\u0e19\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14\u0e01\u0e48\u0e2d\u0e19\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19");
            dialog.buttonListener = new CloseAppListener(activity, 1);
            dialog.showMessage(activity, "3P-Accident", "ตกลง");
        } else {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new ActivityCallbacks(activity, 0));
        }
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }
}
