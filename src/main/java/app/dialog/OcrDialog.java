/*
 * Builds the content of the OCR dialog: a warning-coloured title and two tappable areas, library
 * and camera. Each area is wired to its own listener, which receives the dialog and the activity.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.cyrolor.com.R;
import compat.ColorUtils;
import id.Assertions;
import app.command.callbacks.ActionClickListener;
import app.command.callbacks.ActivityClickListener;

public final class OcrDialog extends BaseDialog {

    @Override
    public final View createContentView(final Activity activity) {
		Assertions.checkParameterNotNull("activity", activity);
		final ViewGroup group = activity.findViewById(android.R.id.content);
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		final View view = layoutinflater.inflate(R.layout.dialog_ocr, group, false);
        titleColor = ColorUtils.getColor(activity, R.color.colorWarning);
		final LinearLayout btnLibrary = (LinearLayout) view.findViewById(R.id.btnLibrary);
		final LinearLayout btnCamera = (LinearLayout) view.findViewById(R.id.btnCamera);
		// The two listeners are different classes with different codes, 23 and 14, and different
		// argument orders. Each code stays tied to the area it is set on here.
		btnLibrary.setOnClickListener(new ActivityClickListener(activity,23,this));
		btnCamera.setOnClickListener(new ActionClickListener(this,14,activity));
        return view;
    }
}
