/*
 * Listens to inputs on EAccVictimActivity that decide whether injury details are required, with
 * kind choosing the behaviour. Kind 0 makes the injury-detail input required exactly when the
 * button is unchecked. Any other kind follows the injury-state radio. When a button becomes
 * checked, it first resets the input to optional and hides and disables the checkbox and the
 * dead-point radio group. It then reveals or requires fields according to the checked button's
 * tag.
 */
package callbacks;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccVictimActivity;
import id.Assertions;
import text.StringReplacer;

public final class VictimCheckListener implements CompoundButton.OnCheckedChangeListener {
    @NonNull
    public final EAccVictimActivity activity;
    /**
     * 0 ties the injury-detail input to one check box; every other value handles the injury-state
     * radio.
     */
    public final int kind;

    public VictimCheckListener(@NonNull EAccVictimActivity activity, int kind) {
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
                // Checking makes the detail optional and unchecking makes it required, so the two
                // always hold opposite values.
                activity.getInjuryDetailInput().setRequired(!isChecked);
                break;
            }
            default: {
                EAccVictimActivity activity = this.activity;
                int DEFAULT_VALUE = EAccVictimActivity.DEFAULT_VALUE;
                Assertions.checkParameter("this$0", activity);
                if (isChecked) {
                    // The reset below runs on every check, so moving between tags never leaves
                    // fields visible or required from the previous choice.
                    activity.clearFocusedInput();
                    activity.getInjuryDetailInput().setRequired(false);
                    activity.getInjuryDetailCheckBox().setEnabled(false);
                    activity.getInjuryDetailCheckBox().setVisibility(View.GONE);
                    activity.getDeadPointRadioGroup().setVisibility(View.GONE);
                    // Tags "3" and "6" show and enable the checkbox and require the detail; "5"
                    // shows only the dead-point group; "2" only requires the detail; any other tag
                    // keeps the reset state.
                    if (!StringReplacer.equals(buttonView.getTag().toString(), "3", true) && !StringReplacer.equals(buttonView.getTag().toString(), "6", true)) {
                        if (StringReplacer.equals(buttonView.getTag().toString(), "5", true)) {
                            activity.getDeadPointRadioGroup().setVisibility(View.VISIBLE);
                        } else {
                            if (StringReplacer.equals(buttonView.getTag().toString(), "2", true)) {
                                activity.getInjuryDetailInput().setRequired(true);
                            }
                        }
                    } else {
                        // Reached only for tags "3" and "6"; for example, tag "3" leaves the
                        // checkbox visible and enabled and the detail input required.
                        activity.getInjuryDetailCheckBox().setEnabled(true);
                        activity.getInjuryDetailInput().setRequired(true);
                        activity.getInjuryDetailCheckBox().setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }


}
