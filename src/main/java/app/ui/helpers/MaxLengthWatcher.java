/*
 * Enforces a character limit on an InputHeaderEditTextView. Each text change hides the remark
 * line. Once the text exceeds the view's maximum length, the view is marked required and shows an
 * error message.
 */
package app.ui.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.cyrolor.com.UI.InputHeaderEditTextView;

import text.MessageStrings;

import id.Assertions;

public final class MaxLengthWatcher implements TextWatcher {

    public final InputHeaderEditTextView view;

    public MaxLengthWatcher(InputHeaderEditTextView view) {
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Assertions.checkParameterNotNull("s", editable);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Assertions.checkParameterNotNull("s", charSequence);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Assertions.checkParameterNotNull("s", charSequence);
        this.view.getTextViewRemark().setVisibility(View.GONE);
        // A maximum length of 0 or less turns the check off.
        if (this.view.getMaxLength() > 0) {
            int length = charSequence.length();
            int maxLength = this.view.getMaxLength() + 1;
            // maxLength here is the limit plus one, so with a limit of 10 the error appears at 11
            // characters and not at 10.
            if (1 <= maxLength && maxLength <= length) {
                this.view.setRequired(true);
                this.view.showError(MessageStrings.newStringBuilder("\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 ").append(this.view.getMaxLength()).append(" \u0e15\u0e31\u0e27\u0e2d\u0e31\u0e01\u0e29\u0e23").toString());
            }
        }
    }
}
