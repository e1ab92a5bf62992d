/*
 * Handles the buttons of the redeem dialogs on the reward confirmation screen. In mode 0 a click
 * shows the loading panel and sends an RW06 redeem request, whose result RedeemRequestCallback
 * handles. RedeemRequestCallback then shows a success dialog with this listener in mode 1, whose
 * click returns RESULT_OK and closes the screen. In both modes the click is guarded and the dialog
 * dismissed before anything else happens.
 */
package app.reward.callbacks;

import android.app.Activity;
import android.view.View;

import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;
import app.cyrolor.com.data.RvpRedeem;
import app.cyrolor.com.services.RvpRW06RequestRedeem;

import java.util.Objects;

import guard.ClickGuard;
import app.dialog.MessageDialog;

/**
 * [RW06] ข้อความยืนยันส่งต่อข้อมูล การแลกของรางวัล
 */
public final class RedeemConfirmClickListener implements View.OnClickListener {
    // 0: send the redeem request, otherwise close the screen with RESULT_OK
    public final int mode;
    public final MessageDialog dialog;
    public final RewardConfirmActivity activity;

    public RedeemConfirmClickListener(MessageDialog dialog, RewardConfirmActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ClickGuard.guard(v);
                dialog.dismissDialog();

                // A button tagged 2 only closes the dialog, and no request is sent.
                if (!Objects.equals(v.getTag(), Integer.valueOf(2))) {
                    activity.showLoadingPanel();

                    RvpRW06RequestRedeem service = new RvpRW06RequestRedeem();
                    // If the campaign detail has not loaded, redeem is null and the request goes
                    // out with a null campaign id rather than throwing.
                    service.getRequest().getData().setCampaignId(activity.redeem != null ? activity.redeem.getCampaignId() : null);
                    service.getRequest().getData().setDeliveryType(RvpRedeem.Companion.getStatus_DELIVERY());
                    service.getRequest().getData().setDescription(activity.getDescriptionTextView().getText());
                    service.call(new RedeemRequestCallback(activity));
                }
                return;
            default:
                ClickGuard.guard(v);
                dialog.dismissDialog();

                if (!Objects.equals(v.getTag(), Integer.valueOf(2))) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return;
        }
    }
}
