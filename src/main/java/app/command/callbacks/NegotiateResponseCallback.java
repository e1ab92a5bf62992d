/*
 * Turns the NEG03 callback into a coroutine result for the appointment activity. A failed call, an
 * unsuccessful response or a missing payload resumes the waiting continuation with an IOException.
 * Otherwise the payload replaces the activity's commandData. A missing command number then shows a
 * dialog that finishes the activity. Any other payload has its assigned user id worked out, builds
 * one appointment row per negotiate entry, sets the meeting radio, and resumes the continuation
 * with the data.
 */
package app.command.callbacks;

import android.view.View;

import app.baseui.BaseActivity;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.data.NegotiateData;
import app.cyrolor.com.services.RvpNEG03GetNegotiate;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import guard.ClickGuard;
import json.JsonSerializer;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import dates.DateFormatter;

public final class NegotiateResponseCallback extends RvpNEG03GetNegotiate.Callback
{
    /**
     * The caller waiting for the data. Failures reach it as a result built by
     * ResultKt.createFailure, so the caller sees an IOException.
     */
    public final Continuation<NegotiateData> resultEmitter;
    public final CMDAppointmentActivity activity;

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result)
    {
        // Only the error message of the service result is kept; the Throwable is not passed on.
        this.resultEmitter.resumeWith(ResultKt.createFailure(new IOException(result.getErrorMessage())));
    }

    @Override
    public final void onResponse(RvpNEG03GetNegotiate.Response response, RvpAPIResult serviceResult)
    {
        if (!response.isSuccess()) {
            String message = BaseActivity.resolveErrorMessage(response, serviceResult);
            this.resultEmitter.resumeWith(ResultKt.createFailure(new IOException(message)));
        } else {
            // With no data the continuation resumes with a failure, so the waiting caller ends.
            if (response.getData() == null) {
                String message = BaseActivity.resolveErrorMessage(response, serviceResult);
                this.resultEmitter.resumeWith(ResultKt.createFailure(new IOException(message)));
                return;
            }

            // Assigned before the command number is checked, so the activity holds this data even
            // when the error dialog is shown.
            this.activity.commandData = response.getData();
            NegotiateData obj;
            if (this.activity.commandData.getCmdNo() == null) {
                MessageDialog dialog = new MessageDialog(3, this.activity.getString(R.string.txtError));
                dialog.buttonListener = new DismissAndFinishListener(dialog, this.activity);
                String title = this.activity.getString(R.string.warning);
                String buttonText = this.activity.getString(R.string.ok);
                dialog.showMessage(this.activity, title, buttonText);
            } else {
                // assignTo is copied first, and a non-null assignUser below overrides it. For
                // example, assignTo "A1" and assignUser "B2" leave "B2".
                if (this.activity.commandData.getAssignTo() != null) {
                    obj = this.activity.commandData;
                    obj.setAssignUserId(obj.getAssignTo());
                }

                if (this.activity.commandData.getAssignUser() != null) {
                    // A String assignee is used as the id directly.
                    if (this.activity.commandData.getAssignUser() instanceof String) {
                        obj = this.activity.commandData;
                        obj.setAssignUserId(String.valueOf(obj.getAssignUser()));
                    } else if (this.activity.commandData.getAssignUser() != null) {
                        // Round-trips the untyped assignee through JSON to read it as a User.
                        CommandData.User user = (CommandData.User) new JsonSerializer()
                                .fromJson(CommandData.User.class, new JsonSerializer().toJson(this.activity.commandData.getAssignUser()));
                        // A user with no id leaves the id set from assignTo, if any.
                        String userId = user != null ? user.getId() : null;
                        if (userId != null) {
                            this.activity.commandData.setAssignUserId(userId);
                        }
                    }
                }

                // Rows are built only in the draft, negotiate, completed and follow-up steps.
                if (this.activity.isDraftStep() || this.activity.isNegotiateStep() || this.activity.isCompletedStep() || this.activity.isFollowUpStep()) {
                    // The radio is "true" when there is at least one entry and "false" when the
                    // list is null or empty.
                    if (this.activity.commandData.getNegotiateData() != null && this.activity.commandData.getNegotiateData().size() > 0) {
                        this.activity.meetRadio.setRadio("true");
                        int index = 0;
                        // The iterator only counts the loop; each entry is read by index from the
                        // same list.
                        Iterator<NegotiateData.NegotiaData> objs = this.activity.commandData.getNegotiateData().iterator();

                        while(objs.hasNext()) {
                            objs.next();
                            NegotiateData.NegotiaData row = new NegotiateData.NegotiaData();
                            NegotiateData.NegotiaData datum = this.activity.commandData.getNegotiateData().get(index);
                            // The index suffix keeps timestamps unique within one pass.
                            row.setTimeStamp(DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss:ms") + index);
                            // The entry and its new row share this timestamp, which pairs the data
                            // with the row added below.
                            datum.setTimeStamp(row.getTimeStamp());
                            String negType = datum.getNegType();
                            // Type "1" sets refNo2 to the victim's name and surname joined by a
                            // dot. Type "2" copies the command's medicalFeeRef into kclAmt.
                            if (Objects.equals(negType, "1")) {
                                datum.setRefNo2(datum.getVictimName() + "." + datum.getVictimSurname());
                            }

                            if (Objects.equals(negType, "2")) {
                                datum.setKclAmt(this.activity.commandData.getMedicalFeeRef());
                            }

                            // Only the timestamp is passed, with null as the second argument.
                            this.activity.addAppointmentRow(row.getTimeStamp(), null);
                            index = index + 1;
                        }
                    } else {
                        this.activity.meetRadio.setRadio("false");
                    }
                }

                // Checked after the list, so the negotiate step shows "true" even when there are
                // no entries.
                if (this.activity.isNegotiateStep()) {
                    this.activity.meetRadio.setRadio("true");
                }

                // The same object now held in commandData is passed as the success value.
                this.resultEmitter.resumeWith(response.getData());
            }
        }
    }

    public NegotiateResponseCallback(CMDAppointmentActivity activity, Continuation continuation)
    {
        this.resultEmitter = continuation;
        this.activity = activity;
    }

    /**
     * Closes the dialog and finishes the activity without setting a result.
     */
    public static final class DismissAndFinishListener implements View.OnClickListener
    {
        public final MessageDialog dialog;
        public final CMDAppointmentActivity activity;

        @Override
        public final void onClick(View it)
        {
            ClickGuard.onClick(it);
            this.dialog.dismissDialog();
            this.activity.finish();
        }

        public DismissAndFinishListener(MessageDialog dialog, CMDAppointmentActivity activity)
        {
            this.dialog = dialog;
            this.activity = activity;
        }
    }
}
