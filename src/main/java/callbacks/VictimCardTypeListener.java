/*
 * Listens to two radio groups on EAccVictimActivity, with kind choosing which. Kind 0 follows the
 * card-type radio: it resets the masked card-number input, then sets caption, mask, input type and
 * whether it is required from the checked button's tag. It then restores the stored card number.
 * Kind 1 or any other value follows the known-name radio: it shows or hides knownNameLinear and
 * stores the tag in knownNameMock. Both kinds act only when a button becomes checked and ignore
 * the uncheck event.
 */
package callbacks;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccVictimActivity;
import app.cyrolor.com.UI.InputRadioGroupView;

import id.Assertions;
import text.StringReplacer;
import text.StringUtils;
import app.cyrolor.com.R;

public final class VictimCardTypeListener implements CompoundButton.OnCheckedChangeListener {
    @NonNull public final EAccVictimActivity activity;
    /**
     * 0 handles the card-type radio; every other value handles the known-name radio.
     */
    public final int kind;

    public VictimCardTypeListener(@NonNull EAccVictimActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                EAccVictimActivity activity = this.activity;
                int DEFAULT_VALUE = EAccVictimActivity.DEFAULT_VALUE;
                Assertions.checkParameter("this$0", activity);
                if (isChecked) {
                    activity.clearFocusedInput();
                    // When the victim's name contains a fixed Thai marker text, the checked
                    // button's tag is overwritten with "1", so the ID-card branch below is taken;
                    // a null name counts as empty and never matches. The new tag stays on that
                    // button.
                    if (StringUtils.contains(activity.getVictimData().name != null ? activity.getVictimData().name : "", "ไม่ทราบ"))
                        buttonView.setTag("1");
                    // Reset first, so tags "2" and "3", which only change the caption, leave the
                    // input with no mask, optional and plain text.
                    activity.getCardNumberInputMasked().setMask("");
                    activity.getCardNumberInputMasked().setRequired(false);
                    activity.getCardNumberInputMasked().setInputType(InputType.TYPE_CLASS_TEXT);
                    if (StringReplacer.equals(buttonView.getTag().toString(), "1", true)) {
                        activity.getCardNumberInputMasked().setTextCaption(activity.getString(R.string.txt_cardID));
                        // The mask groups digits as 1-4-5-2-1, 13 in total, and only this tag
                        // makes the field numeric and required.
                        activity.getCardNumberInputMasked().setMask("#-####-#####-##-#");
                        activity.getCardNumberInputMasked().setInputType(InputType.TYPE_CLASS_NUMBER);
                        activity.getCardNumberInputMasked().setRequired(true);
                    } else if (StringReplacer.equals(buttonView.getTag().toString(), "2", true)) {
                        activity.getCardNumberInputMasked().setTextCaption(activity.getString(R.string.txt_passport));
                    } else if (StringReplacer.equals(buttonView.getTag().toString(), "3", true)) {
                        activity.getCardNumberInputMasked().setTextCaption(activity.getString(R.string.txt_cardDetail));
                    }
                    // Only names without the marker text get the stored card number back; a null
                    // stored number clears the field to "".
                    if (!StringUtils.contains(activity.getVictimData().name != null ? activity.getVictimData().name : "", "ไม่ทราบ")) {
                        activity.getCardNumberInputMasked().setText(activity.getVictimData().cardNumber != null ? activity.getVictimData().cardNumber : "");
                    }
                }
                break;
            }
            default: {
                EAccVictimActivity activity = this.activity;
                int DEFAULT_VALUE = EAccVictimActivity.DEFAULT_VALUE;
                Assertions.checkParameter("this$0", activity);
                if (isChecked) {
                    activity.clearFocusedInput();
                    // Tag "2" hides knownNameLinear; any other tag shows it and sets the card-type
                    // radio back to "1".
                    if (StringReplacer.equals(buttonView.getTag().toString(), "2", true)) {
                        activity.findViewById(R.id.knownNameLinear).setVisibility(View.GONE);
                    } else {
                        activity.findViewById(R.id.knownNameLinear).setVisibility(View.VISIBLE);
                        InputRadioGroupView radioGroup = activity.cardTypeRadioGroup;
                        // cardTypeRadioGroup must be set before this listener fires; if it is
                        // null, throwUninitialized is called and the following throw null makes
                        // sure the method goes no further.
                        if (radioGroup == null) {
                            Assertions.throwUninitialized("cardTypeRadioGroup");
                            throw null;
                        }
                        radioGroup.setRadio("1");
                    }
                    // The tag is stored for every checked button, including "2".
                    activity.getVictimData().knownNameMock = buttonView.getTag().toString();
                }
            }
        }
    }


}
