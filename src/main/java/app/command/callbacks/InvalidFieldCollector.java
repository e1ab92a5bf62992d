/*
 * Collects views a form validator reports, keeping only Requirable views whose isValid returns
 * false. Results go into a list owned by the caller, which it reads after validation. The kind
 * code picks a switch branch, but every branch applies the same test. Views that are not
 * Requirable are ignored.
 */
package app.command.callbacks;

import android.view.View;

import app.ui.helpers.Requirable;
import viewutil.FormValidator.InvalidFieldListener;

import java.util.ArrayList;

public final class InvalidFieldCollector implements InvalidFieldListener {
    public final int kind;
    public final ArrayList invalidFields;

    /**
     * The list is shared with the caller rather than copied, and adds are not deduplicated, so a
     * view reported twice appears twice.
     */
    public InvalidFieldCollector(int kind, ArrayList invalidFields) {
        this.kind = kind;
        this.invalidFields = invalidFields;
    }

    @Override
    public void onInvalidField(View v) {
        switch (kind) {
            case 0: {
                ArrayList invalidField = invalidFields;
                if (v instanceof Requirable && !((Requirable) v).isValid())
                    invalidField.add(v);
            }
            //noinspection UnnecessaryReturnStatement
            return;

            case 1: {
                if (v instanceof Requirable && !((Requirable) v).isValid())
                    invalidFields.add(v);
            }
            //noinspection UnnecessaryReturnStatement
            return;

            case 2: {
                ArrayList invalidField = invalidFields;
                if (v instanceof Requirable) {
                    Requirable requirable = (Requirable) v;
                    if (!requirable.isValid())
                        invalidField.add(v);
                }
            }
            //noinspection UnnecessaryReturnStatement
            return;

            case 3: {
                ArrayList invalidField = invalidFields;
                if (v instanceof Requirable) {
                    Requirable requirable = (Requirable) v;
                    if (!requirable.isValid())
                        invalidField.add(v);
                }
            }
            //noinspection UnnecessaryReturnStatement
            return;

            case 4: {
                ArrayList invalidField = invalidFields;
                if (v instanceof Requirable) {
                    Requirable requirable = (Requirable) v;
                    if (!requirable.isValid())
                        invalidField.add(v);
                }
            }
            //noinspection UnnecessaryReturnStatement
            return;

            case 5: {
                if (v instanceof Requirable && !((Requirable) v).isValid())
                    invalidFields.add(v);
            }
            //noinspection UnnecessaryReturnStatement
            return;
            // Kinds outside 0 to 5 get the same test as the numbered cases.
            default: {
                ArrayList invalidField = invalidFields;
                if (v instanceof Requirable) {
                    Requirable requirable = (Requirable) v;
                    if (!requirable.isValid())
                        invalidField.add(v);
                }
            }
        }
    }
}
