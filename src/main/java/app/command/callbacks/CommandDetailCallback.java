/*
 * Turns the reply of the command-detail request into the state of a CMDFollowActivity. A failed
 * call or an unsuccessful response removes the loading panel and shows the result message. A
 * successful one stores the CommandData on the activity and rebuilds the message rows and case
 * results. It then sets the title bar, captions, button labels and visibilities from cmdStep,
 * cmdType and the user session. Depending on the step and type, it starts follow-up requests for
 * expenses, branch users and media, each handed the same activity. An unknown step shows an error
 * dialog that closes the screen and skips the media request.
 */
package app.command.callbacks;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.services.RvpCMD07GetCommandType3;
import app.cyrolor.com.services.RvpCMD09GetExpense;
import app.cyrolor.com.services.RvpIM04UploadImage;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.RvpPF03GetUserInBranch;
import app.cyrolor.com.services.base.RvpAPIResult;
import session.UserSession;
import id.Assertions;
import compat.ColorUtils;
import dates.DateFormatter;


import app.cyrolor.com.R;

public final class CommandDetailCallback extends RvpCMD07GetCommandType3.Callback {

    /**
     * The screen this callback reads and writes; its commandData field is the state shared with
     * the expense, user and media callbacks started below.
     */
    public final CMDFollowActivity activity;

    public CommandDetailCallback(CMDFollowActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * No response object exists here, so null is passed and the message is built from the service
     * result alone.
     */
    @Override
    public final void onFailure(Throwable t, RvpAPIResult serviceResult) {
        Assertions.checkNotNullParameter("t", t);
        Assertions.checkNotNullParameter("result", serviceResult);

        activity.removeLoadingPanel();
        activity.showResultMessage(null, serviceResult);
    }

    @Override
    public final void onResponse(RvpCMD07GetCommandType3.Response response, RvpAPIResult serviceResult) {
        Assertions.checkNotNullParameter("response", response);
        Assertions.checkNotNullParameter("serviceResult", serviceResult);

        String labelHighLight;
        activity.removeLoadingPanel();
        // An unsuccessful response only shows the message and returns, so nothing already on
        // screen is changed.
        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
            return;
        }
        CommandData data = response.getData();
        // A null payload leaves the activity's existing commandData in place, and the rest of this
        // method renders that earlier data.
        if (data != null) {
            activity.commandData = data;
        }
        // Steps above 200 (such as 300, 400 and 900) also fetch expenses. That request runs while
        // this method keeps configuring the screen, and ExpenseCallback gets the same activity.
        if (activity.commandData.getCmdStep() > 200) {
            activity.showLoadingPanel();
            final RvpCMD09GetExpense expense = new RvpCMD09GetExpense();
            expense.getRequest().getData().setCmdNo(activity.commandData.getCmdNo());
            expense.call(new ExpenseCallback(activity));
        }
        if (activity.commandData.getCmdMessage() != null && activity.commandData
                .getCmdMessage().size() > 0) {
            if (activity.commandData.getCmdMessage() != null && activity.commandData
                    .getCmdMessage().size() != 0) {
                // Existing rows are cleared first so that a second response does not add the
                // messages twice.
                activity.messageLayout.removeAllViews();
                for (int i = 0; i < activity.commandData.getCmdMessage().size(); i++) {
                    final CommandData.CmdMessageData cmdMessage = activity.commandData
                            .getCmdMessage().get(i);
                    final LayoutInflater layoutInflater = activity.getLayoutInflater();
                    // Inflated without a parent because the row is attached to messageLayout at
                    // the end of the loop.
                    @SuppressLint("InflateParams") final View rowView = layoutInflater.inflate(R.layout.rowitem_cmd_message, null);
                    final TextView txtFrom = rowView.findViewById(R.id.txtFrom);
                    final String fromLabel = activity.getResources().getString(R.string.txt_from);
                    final Object[] args = new Object[2];
                    args[0] = fromLabel;
                    args[1] = cmdMessage.getMsgByDesc();

                            // Produces the translated "from" label followed by a space and the
                            // sender description.
                            txtFrom.setText(String.format("%s %s", args));
                    // Re-formats the message date from the yyyy-MM-dd pattern of the data into the
                    // dd MMMM yy pattern for display.
                    final String format = DateFormatter.format(DateFormatter.parse(cmdMessage.getMsgDate(), "yyyy-MM-dd"), "dd MMMM yy");
                            ((TextView) rowView.findViewById(R.id.txtData)).setText(format);
                            ((TextView) rowView.findViewById(R.id.txtDetail)).setText(cmdMessage.getMsgDetail());
                            activity.messageLayout.addView(rowView);
                }
            }
        }
        // Case results are rendered only when the list holds at least one entry.
        if (activity.commandData.getCaseResults() != null && activity.commandData
                .getCaseResults().size() > 0) {
                    activity.renderCaseResults();
        }
        // Called before the step-specific block, so the visibilities set below are applied after
        // whatever updateViews sets.
        activity.updateViews();

        TitleView title = (TitleView) activity.findViewById(R.id.frameTitle);
        // The description input starts visible, and some step and permission branches below hide
        // it again.
        activity.descriptionInput.setVisibility(VISIBLE);
        String placeDesc;
        TextView txtRefNo = activity.findViewById(R.id.refNoText);
        // Type 2 shows the claim number in the reference text, hides claimLiner and takes its
        // label from cmdTypeLabels index 2. Any other type, including a null one, shows claimLiner
        // and uses index 3, and leaves the reference text unchanged.
        if (activity.commandData.getCmdType() != null
                && activity.commandData.getCmdType() == 2) {
            String claimNo = activity.getResources().getString(R.string.txt_claimNumber);

            Object[] refArgs = new Object[2];
            refArgs[0] = claimNo;
            refArgs[1] = activity.commandData.getRefNo();
            txtRefNo.setText(String.format("%s : %s", refArgs));

            activity.findViewById(R.id.claimLiner).setVisibility(View.GONE);

            labelHighLight = CMDAddActivity.cmdTypeLabels[2];
            // A null label is replaced by an empty string so that the place text below does not
            // print "null".
            if (labelHighLight == null) {
                labelHighLight = "";
            }
        } else {
            activity.findViewById(R.id.claimLiner).setVisibility(View.VISIBLE);
            labelHighLight = CMDAddActivity.cmdTypeLabels[3];
            if (labelHighLight == null) {
                labelHighLight = "";
            }
        }
        TextView placeDescView = activity.placeDescView;
        // placeDescView must already be set when the response arrives, and this path throws if it
        // is not.
        if (placeDescView == null) {
            Assertions.throwUninitializedPropertyAccessException("placeDescText");
            throw null;
        }
        Object[] placeArgs = new Object[2];
        placeArgs[0] = labelHighLight;
        // A missing place description is shown as "-".
        if (activity.commandData.getPlaceDesc() == null) {
            placeDesc = "-";
        } else {
            placeDesc = activity.commandData.getPlaceDesc();
        }
        placeArgs[1] = placeDesc;
        // Fills the Thai place template with the highlight label and the place description, and
        // writes the result into placeDescView.
        AppUtils.formatIntoView(placeArgs, 2, "สถานที่ %s : %s", "format(format, *args)", placeDescView);
        
        // Step 100 uses a fixed title with the normal colour. If the session has a branch id, it
        // loads that branch's users through FollowUserCallback. Working users get the description,
        // the recipient drop-down and the commit button, and all other users see only
        // labelInWorking.
        if (activity.commandData.getCmdStep() == 100) {
            title.setTitle("คำสั่งการ");
            title.setBarColor(ColorUtils.getColor(activity, R.color.colorNormal));
            String branchId = UserSession.holder.getSession().getBranchId();
            if (branchId != null) {
                activity.showLoadingPanel();
                RvpPF03GetUserInBranch userInBranchService = new RvpPF03GetUserInBranch();
                userInBranchService.getRequest().getData().setBranchId(branchId);
                userInBranchService.call(new FollowUserCallback(activity));
            }
            activity.descriptionInput.setCaption(activity.getString(R.string.txt_main_detail));
            activity.commitButton.setText("สั่งการต่อ");
            (activity.commitButton).setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(activity, R.color.colorNormal)));
            if (UserSession.holder.getSession().isWorking()) {
                activity.findViewById(R.id.labelInWorking).setVisibility(View.GONE);
                (activity.descriptionInput).setVisibility(VISIBLE);
                (activity.cmdToNameDroplist).setVisibility(VISIBLE);
                (activity.commitButton).setVisibility(VISIBLE);
            } else {
                activity.findViewById(R.id.labelInWorking).setVisibility(VISIBLE);
                (activity.groupLayout).setVisibility(View.GONE);
                (activity.descriptionInput).setVisibility(View.GONE);
                (activity.cmdToNameDroplist).setVisibility(View.GONE);
                (activity.commitButton).setVisibility(View.GONE);
                (activity.rejectButton).setVisibility(View.GONE);
            }
        } else {
            // Step 200 uses the highlight label on a red bar and hides the description. Users who
            // can approve get both the commit and the reject button, and all other users get
            // labelInWorking.
            if (activity.commandData.getCmdStep() == 200) {
                title.setTitle(labelHighLight);
                title.setBarColor(ColorUtils.getColor(activity, R.color.colorRed));
                activity.descriptionInput.setVisibility(View.GONE);
                TextView commitButton = activity.commitButton;
                commitButton.setText("รับทราบปฏิบัติ");
                (activity.commitButton).setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(activity, R.color.colorPrimary)));
                if (UserSession.holder.getSession().canApprove()) {
                    (activity.findViewById(R.id.labelInWorking)).setVisibility(View.GONE);
                    (activity.commitButton).setVisibility(VISIBLE);
                    (activity.rejectButton).setVisibility(VISIBLE);
                } else {
                    (activity.findViewById(R.id.labelInWorking)).setVisibility(View.VISIBLE);
                    (activity.commitButton).setVisibility(View.GONE);
                    (activity.rejectButton).setVisibility(View.GONE);
                }
            } else if (activity.commandData.getCmdStep() == 300) {
                // Step 300 shows the report caption and the done button. Approvers also get
                // addClaimLayout, the group and the description. Users who cannot approve see
                // labelInWorking, with every input and button hidden.
                title.setTitle(labelHighLight);
                title.setBarColor(ColorUtils.getColor(activity, R.color.colorRed));
                (activity.descriptionInput).setCaption("รายงานการตรวจสอบ");
                (activity.commitButton).setText(activity.getString(R.string.txt_done));
                (activity.commitButton).setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(activity, R.color.colorSuccess)));
                if (UserSession.holder.getSession().canApprove()) {
                    (activity.findViewById(R.id.labelInWorking)).setVisibility(View.GONE);
                    (activity.findViewById(R.id.addClaimLayout)).setVisibility(VISIBLE);
                    (activity.groupLayout).setVisibility(VISIBLE);
                    (activity.descriptionInput).setVisibility(VISIBLE);
                    (activity.commitButton).setVisibility(VISIBLE);
                    (activity.rejectButton).setVisibility(GONE);
                } else {
                    (activity.findViewById(R.id.labelInWorking)).setVisibility(VISIBLE);
                    (activity.groupLayout).setVisibility(GONE);
                    (activity.descriptionInput).setVisibility(GONE);
                    (activity.commitButton).setVisibility(GONE);
                    (activity.rejectButton).setVisibility(GONE);
                }

            } else if (activity.commandData.getCmdStep() == 400) {
                // Step 400 sets the approve and review labels on the two buttons, then sets their
                // visibility from canApprove. labelInWorking is hidden in both cases.
                title.setTitle("ตรวจสอบคำสั่งการ");
                title.setBarColor(ColorUtils.getColor(activity, R.color.colorNormal));
                activity.groupLayout.setVisibility(VISIBLE);
                activity.commitButton.setText("อนุมัติ");
                activity.commitButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getColor(activity, R.color.colorSuccess)));
                activity.rejectButton.setText("ตรวจสอบ/เพิ่มข้อมูล");
                activity.rejectButton.setVisibility(VISIBLE);
                if (UserSession.holder.getSession().canApprove()) {
                    activity.findViewById(R.id.labelInWorking).setVisibility(GONE);
                    activity.commitButton.setVisibility(GONE);
                    activity.rejectButton.setVisibility(GONE);
                } else {
                    activity.findViewById(R.id.labelInWorking).setVisibility(GONE);
                    activity.commitButton.setVisibility(View.VISIBLE);
                    activity.rejectButton.setVisibility(View.VISIBLE);
                }
            } else if (activity.commandData.getCmdStep() == 900) {
                // Step 900 is read-only: the group and the report description stay visible, and
                // both action buttons are hidden.
                title.setTitle(activity.getString(R.string.txt_cmd_step_reviewed));
                title.setBarColor(ColorUtils.getColor(activity, R.color.colorGreen));
                activity.descriptionInput.setCaption("รายงานการตรวจสอบ");
                activity.findViewById(R.id.labelInWorking).setVisibility(GONE);
                activity.groupLayout.setVisibility(VISIBLE);
                activity.descriptionInput.setVisibility(VISIBLE);
                activity.commitButton.setVisibility(GONE);
                activity.rejectButton.setVisibility(GONE);
            } else {
                // Any other step value opens an error dialog whose button dismisses it and
                // finishes the activity. The return skips the media request.
                MessageDialog messageDialog = new MessageDialog(3, activity.getString(R.string.txtError));
                messageDialog.buttonListener = view -> {
                    messageDialog.dismissDialog();
                    activity.finish();
                };
                String warningTitle = activity.getString(R.string.warning);
                Assertions.checkNotNullExpressionValue("getString(R.string.warning)", warningTitle);
                String okLabel = activity.getString(R.string.ok);
                Assertions.checkNotNullExpressionValue("getString(R.string.ok)", okLabel);
                messageDialog.showMessage(activity, warningTitle, okLabel);
                return;
            }
        }
        // Load the attached media unless the command is of type 2
        if (activity.commandData.getCmdType() == null
                || (activity.commandData.getCmdType() != null && activity.commandData.getCmdType() != 2)) {
            // Lists media stored under the command system and the CMD_TYPE3 subsystem, keyed by
            // the command number. FollowListMediaCallback handles the result with the same
            // activity.
            activity.showLoadingPanel();
            RvpIM05ListMedia svcMedia = new RvpIM05ListMedia();
            svcMedia.getRequest().getData().setSystemName(RvpIM04UploadImage.Companion.getSystemName_CMD());
            svcMedia.getRequest().getData().setSubSystemName(RvpIM04UploadImage.Companion.getSubSystemName_CMD_TYPE3());
            svcMedia.getRequest().getData().setReferenceNumber(activity.commandData.getCmdNo());
            svcMedia.call(new FollowListMediaCallback(activity));
        }
    }

}
