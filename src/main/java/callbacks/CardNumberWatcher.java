/*
 * Keeps the victim's cardNumber in step with the masked card-number input: after each edit, the
 * input's current text is copied into the activity's victim data.
 */
package callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.cyrolor.com.Activity.EAccident.EAccVictimActivity;

import id.Assertions;

public final class CardNumberWatcher implements TextWatcher {
    public final EAccVictimActivity activity;

    public CardNumberWatcher(EAccVictimActivity activity) { this.activity = activity; }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { Assertions.checkParameter("s", s); }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { Assertions.checkParameter("s", s); }

    @Override
    public void afterTextChanged(Editable s) { Assertions.checkParameter("s", s); this.activity.getVictimData().cardNumber = this.activity.getCardNumberInputMasked().getText(); }
}
