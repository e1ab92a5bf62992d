/*
 * Receives the result of the NEG06 verify call for the appointment activity. A failed call resets
 * the step to "prepare", redraws the layout and shows the error. A successful response moves the
 * command to step "100" with subtype "0" and stores the police case detail. It then moves that
 * detail's medical fee into medicalFeeRef, relabels the confirm button by user role, shows the
 * description input and redraws. Finally it selects the police station, and supervisors also load
 * their branch's users.
 */
package app.command.callbacks;

import android.view.View;
import android.widget.Button;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.data.NegotiateData;
import app.cyrolor.com.services.RvpNEG06Verify;
import app.cyrolor.com.services.base.RvpAPIResult;

import kotlin.text.StringsKt;
import session.UserSession;

public final class VerifyCallback extends RvpNEG06Verify.Callback
{
    public final CMDAppointmentActivity activity;

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result)
    {
        // Reset before refreshLayout, so the redraw reflects the earlier step.
        this.activity.commandData.setCmdStep("prepare");
        this.activity.refreshLayout();
        this.activity.hideLoading();
        this.activity.showServiceError(null, result);
    }

    @Override
    public final void onResponse(RvpNEG06Verify.Response response, RvpAPIResult serviceResult)
    {
        // Hidden before either outcome is handled.
        this.activity.hideLoading();
        if (!response.isSuccess()) {
            this.activity.showServiceError(response, serviceResult);
        } else {
            this.activity.commandData.setCmdStep("100");
            this.activity.commandData.setCmdSubType("0");
            NegotiateData.CasePoliceDetailData data = response.getData();
            // A null payload keeps any detail already held.
            if (data != null) {
                this.activity.commandData.setCasePoliceDetail(data);
            }

            NegotiateData.CasePoliceDetailData casePoliceDetail = this.activity.commandData.getCasePoliceDetail();
            // The fee is moved rather than copied. A detail fee of "500" leaves medicalFeeRef
            // "500" and the detail's fee null. NegotiateResponseCallback later copies
            // medicalFeeRef into type "2" entries.
            this.activity.commandData.setMedicalFeeRef(casePoliceDetail != null ? casePoliceDetail.getMedicalFee() : null);
            casePoliceDetail = this.activity.commandData.getCasePoliceDetail();
            if (casePoliceDetail != null) {
                casePoliceDetail.setMedicalFee(null);
            }
            ((Button)this.activity.findViewById(R.id.confirmButton)).setText(this.activity.isBranchUser
                    ? "\u0e02\u0e2d\u0e19\u0e31\u0e14\u0e2b\u0e21\u0e32\u0e22"
                    : "\u0e2a\u0e31\u0e48\u0e07\u0e01\u0e32\u0e23");
            // Shown before refreshLayout, so the redraw includes it.
            this.activity.descriptionInputText.setVisibility(View.VISIBLE);
            // Runs before the police station is selected, so the selection is made on the updated
            // layout.
            this.activity.refreshLayout();
            casePoliceDetail = this.activity.commandData.getCasePoliceDetail();
            if (casePoliceDetail != null) {
                String policeStationDesc = casePoliceDetail.getPoliceStationDesc();
                if (policeStationDesc != null) {
                    // A null or blank description leaves the drop list's current selection.
                    if (!StringsKt.isBlank(policeStationDesc)) {
                        this.activity.policeStationDescDropList.selectLabel(policeStationDesc);
                    }
                }
            }

            if (this.activity.isSupervisor) {
                // The branch comes from the logged-in session, not from the command data.
                CMDAppointmentActivity.loadBranchUsers(this.activity, UserSession.Companion.getInstance().getBranchId());
            }
        }

    }

    public VerifyCallback(CMDAppointmentActivity activity)
    {
        this.activity = activity;
    }
}
