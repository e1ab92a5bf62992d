/*
 * Keeps a plate field formatted with one space before the trailing digits. The field to watch is
 * set through setWatchedView.
 */
package formatting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps a licence-plate field in the shown form "<letters> <number>", e.g. "1กข1234" becomes
 * "1กข 1234".
 */
public final class TextFieldWatcher implements TextWatcher {

    /** The field this watcher formats. */
    public TextView editText;

    /** Moves this watcher to the given field. */
    public void setWatchedView(TextView view) {
        // Detaches from the previous field, so one watcher never reformats two fields.
        if (editText != null) editText.removeTextChangedListener(this);
        editText = view;
        view.addTextChangedListener(this);
    }

    /** Splits the plate into its prefix and its trailing digits with one space; null stays null. */
    public static String formatPlate(String plate) {
        if (plate == null) return null;
        String compact = plate.replace(" ", "");
        // Counts down from the end over trailing digits. For "1กข1234" it stops at 3, which splits
        // "1กข" from "1234".
        int digits = compact.length();
        while (digits > 0 && Character.isDigit(compact.charAt(digits - 1))) digits--;
        // If every character is a digit ("1234") or the text ends in a non-digit ("1กข"), the text
        // comes back without spaces.
        if (digits == 0 || digits == compact.length()) return compact;
        return compact.substring(0, digits) + " " + compact.substring(digits);
    }

    public static String format(String plate) {
        return formatPlate(plate);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = formatPlate(s.toString());
        // replace fires afterTextChanged again. The second pass finds equal text and stops, which
        // prevents endless recursion.
        if (!formatted.contentEquals(s)) s.replace(0, s.length(), formatted);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
