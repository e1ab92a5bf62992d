/*
 * Builds views in code rather than from a screen: an InputTextView form walked by FormValidator,
 * and a DatePickerView whose text, parts and picker dialog are checked. The validator calls back
 * for each view it reaches. The test collects those that are Requirable and not valid, which must
 * be exactly the visible, required, empty field.
 */
package app.cyrolor.com.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import app.cyrolor.com.R;
import app.ui.helpers.Requirable;
import viewutil.FormValidator;

/** The form walk that every screen's save runs, and the date field's text forms. */
@RunWith(RobolectricTestRunner.class)
public class FormFieldsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final AttributeSet attrs = Robolectric.buildAttributeSet().build();

    private InputTextView field(LinearLayout parent, String text) {
        InputTextView view = new InputTextView(context, attrs);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    @Test
    public void validationReportsEmptyRequiredFieldsButNotHiddenOrOptionalOnes() {
        // The theme is set before any view is built, so the views can resolve its attributes.
        context.setTheme(R.style.AppTheme);
        LinearLayout form = new LinearLayout(context);
        InputTextView empty = field(form, "");
        field(form, "filled");
        // Empty but marked not required, so it must pass.
        field(form, "").setRequired(false);
        FrameLayout hiddenFrame = new FrameLayout(context);
        LinearLayout hiddenForm = new LinearLayout(context);
        field(hiddenForm, "");
        hiddenFrame.addView(hiddenForm);
        // The empty field inside this GONE frame must not be reported.
        hiddenFrame.setVisibility(View.GONE);
        form.addView(hiddenFrame);

        List<View> invalid = new ArrayList<>();
        new FormValidator(v -> {
            if (v instanceof Requirable && !((Requirable) v).isValid()) invalid.add(v);
        }).validate(form);

        assertEquals(List.of(empty), invalid);
        // The failing field also shows the please-enter prompt in its remark view.
        assertEquals(context.getString(R.string.txt_pleaseEnter), empty.getTextViewRemark().getText().toString());
    }

    @Test
    public void dateFieldReadsStoredTextAndTakesThePickedDate() {
        DatePickerView view = new DatePickerView(context, attrs);
        view.setText("2024-02-29 10:30");
        // Only the date part of stored text with a time is kept.
        assertEquals("2024-02-29", view.getDateText());
        // a day before the 1st (as the list screens compute "six days ago") rolls into the month before
        view.setDateFromParts(0, 2024, -5);
        // From 0, 2024 and -5 the date becomes 26 December 2023: read as January 2024, day 0 is 31
        // December and day -5 five days earlier.
        assertEquals("2023-12-26", view.getDateText());

        List<String> changes = new ArrayList<>();
        view.setListenner(() -> changes.add(view.getDateText()));
        DatePickerView.showDatePicker(view, view);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // The dialog opens on the field's current date, hence 2023.
        assertEquals(2023, ((ShadowDatePickerDialog) shadowOf(dialog)).getYear());
        // The month is zero-based, so 6 is July, giving 2025-07-09; the positive button fires the
        // listener once.
        dialog.updateDate(2025, 6, 9);
        dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals(List.of("2025-07-09"), changes);
    }
}
