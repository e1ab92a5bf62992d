/*
 * Switches an InputTextView's text between a raw and a formatted number as focus changes. Gaining
 * focus strips the grouping commas for editing. Losing focus reformats the value through
 * NumberFormatter.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import numbers.NumberFormatter;

import app.cyrolor.com.UI.InputTextView;

import id.Assertions;

import text.StringReplacer;

public final class NumberFormatFocusListener implements View.OnFocusChangeListener {

    public final InputTextView inputView;

    public NumberFormatFocusListener(InputTextView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        InputTextView inputTextView = this.inputView;
        int defaultZero = InputTextView.DEFAULT_ZERO;
        Assertions.checkParameterNotNull("this$0", inputTextView);
        EditText editText = inputTextView.getEditText();
        Assertions.checkNotNull(editText);
        // Commas are removed in both directions, so "1,234.5" shows as "1234.5" on focus and
        // parses as 1234.5 when focus is lost.
        String replace = StringReplacer.replace(editText.getText().toString(), ",", "");
        TextView textView = inputTextView.getEditText();
        Assertions.checkNotNull(textView);
        // An empty or non-numeric value is left as typed when focus is lost.
        String shown = replace;
        if (!hasFocus) {
            try {
                // The parsed value is formatted by NumberFormatter with the argument 2.
                shown = NumberFormatter.format(Double.parseDouble(replace), 2);
            } catch (NumberFormatException e) {
                shown = replace;
            }
        }
        textView.setText(shown);
    }
}
