package app.command.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.dialog.DiagnosticDialog;

import java.util.Objects;

import guard.ClickGuard;

/**
 * NegotiateClickListener — click listener of a negotiate row's diagnostic dialog.
 * Each row receives its own `activity`, `position`, `dialog`, `child`, `timeStamp`.
 * When the clicked view's tag is 1: stores the dialog's diagnostics on that row's
 * negotiate data and calls showCorruptionFlags(child, timeStamp).
 * The dialog is dismissed in every case.
 */
public final class NegotiateClickListener implements View.OnClickListener {

    public final CMDAppointmentActivity activity;
    public final int position;
    public final DiagnosticDialog dialog;
    public final View child;
    public final String timeStamp;

    public NegotiateClickListener(@NonNull CMDAppointmentActivity activity, int position,
                                  @NonNull DiagnosticDialog dialog,
                                  @NonNull View child, @NonNull String timeStamp) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
        this.child = child;
        this.timeStamp = timeStamp;
    }

    @Override
    public final void onClick(View v) {
        ClickGuard.onViewClicked(v);
        // Only a tag equal to the Integer 1 counts as confirm; any other tag, or a null view, just
        // dismisses.
        if (v != null && Objects.equals(v.getTag(), 1)) {
            // position must be a valid index into the negotiate data list.
            activity.commandData.getNegotiateData()
                    .get(position).setDiagnostics(dialog.diagnostics);
            // The diagnostics are stored before showCorruptionFlags runs, so it sees the new
            // values.
            activity.showCorruptionFlags(child, timeStamp);
        }
        // The dialog is dismissed whether or not the click was a confirm.
        dialog.dismissDialog();
    }
}
