/*
 * Contract that BaseFrameLayout subclasses fulfil: layout id, setup, attribute reading, a required
 * flag and a validity check.
 */
package app.ui.helpers;

import android.content.res.TypedArray;

public interface Requirable {

    void initialize();

    boolean isValid();

    void setRequired(boolean required);

    void setupAttributes(TypedArray typedArray);

    int getLayoutResId();
}
