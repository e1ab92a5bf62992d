/*
 * Shows one reward and drives either redeeming it or confirming that it was received, depending on
 * whether the loaded RvpRedeem has a status. onCreate takes the redeem from the "data" extra. When
 * a "redeemId" extra is given, onCreate instead requests the redeem through RvpRW08GetRedeem.
 * initViews binds the layout's views into the fields and then calls bindRedeem, which onResume
 * also calls to refresh the screen. bindRedeem sets which sections are visible from the status,
 * and onClicked validates the form before opening either a redeem confirmation dialog or a rating
 * dialog.
 */
package app.cyrolor.com.Activity.Pinto.Reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cyrolor.com.UI.InputHeaderEditTextView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputRadioView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.RvpRedeem;
import app.cyrolor.com.services.RvpRW08GetRedeem;
import app.baseui.BaseActivity;
import app.reward.callbacks.DialogDismissClickListener;
import app.reward.callbacks.RedeemConfirmClickListener;
import app.reward.callbacks.RedeemDetailCallback;
import id.Assertions;
import app.command.callbacks.ActivityClickListener;
import app.command.callbacks.InvalidFieldFilter;
import dates.DateFormatter;
import app.dialog.BaseDialog;
import app.dialog.ScoreRewardDialog;
import app.dialog.MessageDialog;
import guard.ClickGuard;
import viewutil.FormValidator;
import app.geo.ImageUtil;
import java.util.ArrayList;
import json.JsonSerializer;
import callbacks.ToggleCheckedListener;
import numbers.NumberFormatter;
import app.cyrolor.com.R;
import session.UserSession;
import text.ArrayFactory;
import text.MessageStrings;

public final class RewardConfirmActivity extends BaseActivity {
    public static final int NONE = 0;
    
    public ScrollView scrollView;
    
    public ImageView rewardImageView;
    public TextView rewardNameTextView;
    public TextView rewardDetailTextView;
    public TextView rewardStatusTextView;
    public TextView rewardPointTextView;
    
    public InputRadioGroupView deliveryType;
    public InputHeaderEditTextView descriptionTextView;
    
    public Button button;
    
    
    /**
     * Set in onCreate from the "data" extra and may stay null, in which case bindRedeem does
     * nothing. A null status marks a reward not yet redeemed, and the visibility switches, title,
     * button label and onClicked branch all depend on that.
     */
    public RvpRedeem redeem;
    
    /**
     * One instance is shared by every radio button of deliveryType; initViews attaches it to each
     * of them.
     */
    public ToggleCheckedListener checkedChangeListener = new ToggleCheckedListener(this, 1);
    
    /**
     * Reads every view field, so initViews must have bound the views before this runs. It can run
     * repeatedly because the history rows are cleared before they are refilled.
     */
    public final void bindRedeem() {
        if (redeem == null) {
            return;
        }
        
        // With no status the screen is in redeem mode: the detail text and description input are
        // shown, and the status row and history are hidden. Any status reverses all four.
        rewardDetailTextView.setVisibility(redeem.getStatus() == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.rewardStatusView).setVisibility(redeem.getStatus() == null ? View.GONE : View.VISIBLE);
        descriptionTextView.setVisibility(redeem.getStatus() == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.historyView).setVisibility(redeem.getStatus() == null ? View.GONE : View.VISIBLE);
        
        // Example: a null status shows the button. The delivery status with a delivery type set
        // also shows it. The delivery status with no delivery type, or any other status, hides it.
        if ((redeem.getStatus() == null) || (redeem.getDeliveryType() != null && Assertions.areEqual(redeem.getStatus(), RvpRedeem.Companion.getStatus_DELIVERY()))) {
            getButton().setVisibility(View.VISIBLE);
        } else {
            getButton().setVisibility(View.GONE);
        }
        
        TitleView frameTitle = findViewById(R.id.frameTitle);
        // The title gets its prefix only in redeem mode; otherwise the prefix is an empty string.
        frameTitle.setTitle((redeem.getStatus() == null ? "แลก" : "") + "ของรางวัล");
        
        // The image falls back from the cover image to the campaign image, and is null when both
        // are missing.
        String imageUrl = (redeem.getCoverImgNo() == null) ? ((redeem.getCampaignImageNo() == null) ? null : redeem.getCampaignImageNo()) : redeem.getCoverImgNo();
        ImageUtil.ImageUtilHolder.get();
        ImageUtil.loadImage(imageUrl, rewardImageView);
        
        // The name uses the same fallback order but ends at an empty string, so setText never
        // receives null here.
        String name = (redeem.getName() == null) ? ((redeem.getCampaignName() == null) ? "" : redeem.getCampaignName()) : redeem.getName();
        rewardNameTextView.setText(name);
        
        rewardStatusTextView.setText(RvpRedeem.Companion.genStatus(redeem.getStatus()));
        rewardStatusTextView.setTextColor(RvpRedeem.Companion.genColor(redeem.getStatus()));
        rewardDetailTextView.setText(redeem.getDescription() == null ? "" : redeem.getDescription());
        // Trace: a null status and a null delivery type give the redeem label. Any other
        // combination, for example a status that is set, gives the received label.
        getButton().setText(redeem.getStatus() == null && redeem.getDeliveryType() == null ? "แลกของรางวัล" : "ได้รับเรียบร้อย");
        
        InputRadioView sendInputRadio = findViewById(R.id.sendInputRadio);
        // The delivery option label changes with whether the session user is a station member.
        sendInputRadio.setText(MessageStrings.newBuilder("ส่งที่").append(UserSession.Companion.getInstance().isStationMember() ? " สน." : "จุดหน่วยมูลนิธิ").toString());
        
        // Points are shown with zero decimal places.
        rewardPointTextView.setText(NumberFormatter.format(redeem.getPoint(), 0));
        
        if (redeem.getHistory() != null && redeem.getHistory().size() > 0) {
            ViewGroup historyView = findViewById(R.id.historyLinear);
            // Old rows are removed first because onResume runs bindRedeem again on every return to
            // the screen; without this step the history rows would be appended again each time.
            historyView.removeAllViews();
            for (RvpRedeem.History item : redeem.getHistory()) {
                // stop at the first missing entry
                if (item == null) {
                    return;
                }
                
                View view = getLayoutInflater().inflate(R.layout.rowitem_reward_history, null);
                TextView dateTextView = view.findViewById(R.id.dateTextView);
                TextView statusTextView = view.findViewById(R.id.statusTextView);
                TextView trackingTextView = view.findViewById(R.id.trackingTextView);
                // Each row's date uses Thai locale as day, short month and two-digit year; a
                // missing update time shows as empty text.
                dateTextView.setText(item.getUpdatedAt() == null ? "" : DateFormatter.format("d MMM yy", "th", item.getUpdatedAt()));
                statusTextView.setText(RvpRedeem.Companion.genStatusTracking(item.getStatus()));
                historyView.addView(view);
            }
        }
    }
    
    /**
     * Click handler that receives the clicked view. A description longer than 256 characters ends
     * the click with no message before validation starts.
     */
    public final void onClicked(View view) {
        ClickGuard.guard(view);
        if (String.valueOf(descriptionTextView.getText()).length() > 256) {
            return;
        }
        
        ArrayList invalidFields = new ArrayList<>();
        // FormValidator walks the whole content view, and InvalidFieldFilter collects the failing
        // fields into invalidFields. The screen scrolls to the first collected field, and any
        // failure stops the click.
        new FormValidator(new InvalidFieldFilter(5, invalidFields)).validate((ViewGroup) findViewById(android.R.id.content));
        if (invalidFields.size() > 0) {
            ClickGuard.scrollToView(scrollView, (View) invalidFields.get(0));
        }
        if (invalidFields.size() != 0) {
            return;
        }
        
        // In redeem mode, or with no redeem, a confirmation dialog that names the reward opens,
        // and RedeemConfirmClickListener handles its buttons.
        if (redeem == null || redeem.getStatus() == null) {
            MessageDialog dialog = new MessageDialog(3, ArrayFactory.join(MessageStrings.newBuilder("ท่านต้องการแลกของวางวัล "), (redeem == null) ? null : redeem.getName(), " ใช่หรือไม่"));
            String string = getString(R.string.txtConfirmFull);
            Assertions.checkNotNullExpression("getString(R.string.txtConfirmFull)", string);
            dialog.title = string;
            dialog.buttonListener = new RedeemConfirmClickListener(dialog, this, 0);
            dialog.showAltLabelsDialog(this);
            return;
        }
        // Any other status opens a rating dialog with its buttons hidden, which closes on an
        // outside touch. Choices reach this activity through ActivityClickListener.
        BaseDialog confirmDialog = new ScoreRewardDialog();
        confirmDialog.hideButtons = true;
        confirmDialog.canceledOnTouchOutside = true;
        confirmDialog.buttonListener = new ActivityClickListener(confirmDialog, 16, this);
        confirmDialog.showSimpleMessage(this, "ท่านพอใจในของรางวัลระดับไหน");
    }
    
    /**
     * Chooses where the redeem comes from. When both extras are present, the remote fetch is used
     * and initViews is not called here.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        redeem = new JsonSerializer().fromJson(RvpRedeem.class, intent.getStringExtra("data"));
        String redeemId = intent.getStringExtra("redeemId");
        // With neither extra, only a warning dialog is shown and no layout is set;
        // DialogDismissClickListener handles its button.
        if (redeem == null && redeemId == null) {
            MessageDialog dialog = new MessageDialog(3, "ไม่พบของรางวัล");
            dialog.buttonListener = new DialogDismissClickListener(dialog, this, 0);
            String string = getString(R.string.warning);
            Assertions.checkNotNullExpression("getString(R.string.warning)", string);
            String string2 = getString(R.string.ok);
            Assertions.checkNotNullExpression("getString(R.string.ok)", string2);
            dialog.showMessage(this, string, string2);
        } else if (redeemId == null) {
            initViews();
        } else {
            // Shows the loading panel, then sends RvpRW08GetRedeem with only the redeem id set;
            // the response goes to RedeemDetailCallback, which is given this activity.
            showLoadingPanel();
            RvpRW08GetRedeem redeemCall = new RvpRW08GetRedeem();
            redeemCall.getRequest().getData().setRedeemId(redeemId);
            redeemCall.call(new RedeemDetailCallback(this));
        }
    }
    
    /**
     * Sets the layout and binds every view field. Each lookup is passed to checkNotNullExpression
     * with its expression text before the cast.
     */
    public final void initViews() {
        setContentView(R.layout.activity_reward_confirm);
        
        View view = findViewById(R.id.scrollView);
        Assertions.checkNotNullExpression("findViewById(R.id.scrollView)", view);
        scrollView = (ScrollView) view;
        View view2 = findViewById(R.id.rewardImageView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardImageView)", view2);
        rewardImageView = (ImageView) view2;
        View view3 = findViewById(R.id.rewardNameTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardNameTextView)", view3);
        rewardNameTextView = (TextView) view3;
        View view4 = findViewById(R.id.rewardDetailTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardDetailTextView)", view4);
        rewardDetailTextView = (TextView) view4;
        View view5 = findViewById(R.id.rewardStatusTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardStatusTextView)", view5);
        rewardStatusTextView = (TextView) view5;
        View view6 = findViewById(R.id.rewardPointTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardPointTextView)", view6);
        rewardPointTextView = (TextView) view6;
        View view7 = findViewById(R.id.deliveryType);
        Assertions.checkNotNullExpression("findViewById(R.id.deliveryType)", view7);
        deliveryType = (InputRadioGroupView) view7;
        View view8 = findViewById(R.id.descriptionTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.descriptionTextView)", view8);
        descriptionTextView = (InputHeaderEditTextView) view8;
        View view9 = findViewById(R.id.button);
        Assertions.checkNotNullExpression("findViewById(R.id.button)", view9);
        button = (Button) view9;
        // Every delivery radio shares checkedChangeListener.
        for (RadioButton radioButton : deliveryType.getRadioButton()) {
            radioButton.setOnCheckedChangeListener(checkedChangeListener);
        }
        bindRedeem();
    }
    
    /**
     * Rebinds on each resume, so the text, button and history refresh when the screen comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        bindRedeem();
    }
    
    /**
     * Returns the bound button, or calls throwUninitializedProperty when initViews has not run.
     * The throw null after that call keeps the method from ending without a return.
     */
    public final Button getButton() {
        Button view = button;
        if (view != null) {
            return view;
        }
        Assertions.throwUninitializedProperty("button");
        throw null;
    }
    
    
    /**
     * Same pattern as getButton, for the description input.
     */
    public final InputHeaderEditTextView getDescriptionTextView() {
        InputHeaderEditTextView view = descriptionTextView;
        if (view != null) {
            return view;
        }
        Assertions.throwUninitializedProperty("descriptionTextView");
        throw null;
    }
}
