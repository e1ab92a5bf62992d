/*
 * Shows one reward campaign and lets the user start redeeming it. onCreate needs a campaignId
 * extra. Without it, a warning dialog is shown and nothing is requested; with it, a campaign
 * request is sent with RewardCampaignCallback. bindRedeem copies redeem into the view fields on
 * each onResume. onClicked checks stock and the session score before passing the serialized redeem
 * to RewardConfirmActivity.
 */
package app.cyrolor.com.Activity.Pinto.Reward;

import app.command.callbacks.ActionClickListener2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import text.MessageStrings;

import numbers.NumberFormatter;

import app.baseui.BaseActivity;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.data.RvpRedeem;
import app.cyrolor.com.services.RvpRW02GetCampaign;

import id.Assertions;

import guard.ClickGuard;

import dates.DateFormatter;

import app.reward.callbacks.RewardCampaignCallback;

import json.JsonSerializer;

import app.geo.ImageUtil;

import app.cyrolor.com.R;

import session.UserSession;

public final class RewardActivity extends BaseActivity {
    public static final int DEFAULT_STATE;
    /**
     * Campaign shown on screen; bindRedeem and onClicked both do nothing while it is null.
     */
    public RvpRedeem redeem;
    public ImageView imageView;
    public TextView nameTextView;
    public TextView descriptionTextView;
    public TextView pointTextView;
    public TextView dateTextView;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Copies redeem into the views. Each view field must already be assigned; otherwise
     * Assertions.throwUninitialized is called with that field's name. A null name or description
     * shows as empty text, and a null point shows as 0.
     */
    public final void bindRedeem() {
        RvpRedeem rvpRedeem = redeem;
        if (rvpRedeem != null) {
            // The cover image is loaded only when a cover number is present; otherwise the
            // ImageView is left as it was.
            if (rvpRedeem.getCoverImgNo() != null) {
                ImageUtil.ImageUtilHolder.get();
                String coverImgNo = rvpRedeem.getCoverImgNo();
                ImageView coverView = imageView;
                if (coverView == null) {
                    Assertions.throwUninitialized("imageView");
                    throw null;
                }
                ImageUtil.loadImage(coverImgNo, coverView);
            }
            TextView textView = nameTextView;
            if (textView == null) {
                Assertions.throwUninitialized("nameTextView");
                throw null;
            }
            String name = rvpRedeem.getName();
            if (name == null) {
                name = "";
            }
            textView.setText(name);
            TextView textView2 = descriptionTextView;
            if (textView2 == null) {
                Assertions.throwUninitialized("descriptionTextView");
                throw null;
            }
            String description = rvpRedeem.getDescription();
            textView2.setText(description != null ? description : "");
            TextView textView3 = pointTextView;
            if (textView3 == null) {
                Assertions.throwUninitialized("pointTextView");
                throw null;
            }
            textView3.setText(NumberFormatter.formatCurrency((rvpRedeem.getPoint() == null ? 0 : rvpRedeem.getPoint()), 0));
            // The date line needs both dates; when either is null the method returns and
            // dateTextView keeps its previous text.
            if (rvpRedeem.getStartDate() == null || rvpRedeem.getEndDate() == null) {
                return;
            }
            // Both dates are formatted as d MMM yy in the Thai locale and joined with " - " after
            // a fixed prefix.
            String dateText = MessageStrings.builderOf(MessageStrings.concat(MessageStrings.builderOf("แลกได้ตั้งแต่ ").append(DateFormatter.formatWithLocale("d MMM yy", "th", rvpRedeem.getStartDate())).toString(), " - ")).append(DateFormatter.formatWithLocale("d MMM yy", "th", rvpRedeem.getEndDate())).toString();
            TextView textView4 = dateTextView;
            if (textView4 != null) {
                textView4.setText(dateText);
            } else {
                Assertions.throwUninitialized("dateTextView");
                throw null;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RvpRW02GetCampaign.RequestData requestData = new RvpRW02GetCampaign.RequestData();
        // campaignId comes from the launching Intent; without it a warning dialog is shown and no
        // request is made.
        requestData.setCampaignId(getIntent().getStringExtra("campaignId"));
        if (requestData.getCampaignId() == null) {
            MessageDialog messageDialog = new MessageDialog(3, "ไม่พบของรางวัล");
            // The dialog's button handler is an ActionClickListener2 built from the dialog, this
            // activity and the code 10.
            messageDialog.buttonListener = new ActionClickListener2(
                    messageDialog,
                    RewardActivity.this,
                    10
            );
            String string = getString(R.string.warning);
            Assertions.checkExpressionNotNull("getString(R.string.warning)", string);
            String string2 = getString(R.string.ok);
            Assertions.checkExpressionNotNull("getString(R.string.ok)", string2);
            messageDialog.showMessage(this, string, string2);
            return;
        }
        showLoadingPanel();
        RvpRW02GetCampaign rvpRW02GetCampaign = new RvpRW02GetCampaign();
        rvpRW02GetCampaign.getRequest().setData(requestData);
        // The response is handled by RewardCampaignCallback, which is given this activity.
        rvpRW02GetCampaign.call(new RewardCampaignCallback(RewardActivity.this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Binding on every resume refreshes the views each time the activity returns to the
        // foreground.
        bindRedeem();
    }

    public final void onClicked(View v) {
        // ClickGuard.guard receives the clicked view before any check runs.
        ClickGuard.guard(v);
        RvpRedeem rvpRedeem = redeem;
        if (rvpRedeem == null) {
            return;
        }
        if (rvpRedeem != null) {
            // Redemption is refused once the redeemed count reaches maxRedeem, for example 100 of
            // 100.
            if (rvpRedeem.getRedeemed() >= rvpRedeem.getMaxRedeem()) {
                BaseDialog messageDialog = new MessageDialog(3, "ขออภัยในความไม่สะดวก\nของรางวัลหมดแล้ว");
                String string = getString(R.string.warning);
                Assertions.checkExpressionNotNull("getString(R.string.warning)", string);
                String string2 = getString(R.string.ok);
                Assertions.checkExpressionNotNull("getString(R.string.ok)", string2);
                messageDialog.showMessage(this, string, string2);
                return;
            }
            // A null point skips the score check. Otherwise the score is compared with the point
            // as an int, so a score of 450 against 500 points shows a not-enough-points dialog and
            // stops.
            if (rvpRedeem.getPoint() != null) {
                double score = UserSession.Companion.getInstance().getScore();
                Integer point = rvpRedeem.getPoint();
                if (score < point.intValue()) {
                    BaseDialog messageDialog = new MessageDialog(3, "คะแนนของท่านไม่เพียงพอต่อการแลกของรางวัล");
                    String string = getString(R.string.warning);
                    Assertions.checkExpressionNotNull("getString(R.string.warning)", string);
                    String string2 = getString(R.string.ok);
                    Assertions.checkExpressionNotNull("getString(R.string.ok)", string2);
                    messageDialog.showMessage(this, string, string2);
                    return;
                }
            }
        }
        // This is reached only when redeem is set and both checks pass. The confirm screen then
        // receives the serialized campaign.
        Intent intent = new Intent(this, RewardConfirmActivity.class);
        // The confirm screen receives redeem as a JSON string under the data extra.
        intent.putExtra("data", new JsonSerializer().toJson(redeem));
        startActivity(intent);
    }
}
