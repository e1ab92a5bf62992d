/*
 * Builds the content of a picker dialog: a vertical list of eight centred text rows, one for each
 * expense type. Each row carries its type code as its tag and gets its own ActivityClickListener.
 * Names and codes come from two static parallel arrays, filled once when the class loads, and are
 * paired by index.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyrolor.com.R;
import compat.ColorUtils;
import app.dispatch.FontLoader;
import id.Assertions;
import app.command.callbacks.ActivityClickListener;

/**
 * Dialog listing the expense types to choose from; each entry is tagged
 * with its type code.
 */
public final class ExpenseTypeDialog extends BaseDialog {

	/**
	 * Parallel to expenseTypes, so the code at index i belongs to the name at index i.
	 */
	public static String[] expenseTypeIds;
	public static String[] expenseTypes;
	public boolean checked = false;
	static {
		// The order of this array sets the order of the rows. expenseTypeIds must list its codes
		// in the same order.
		String[] types = new String[]{"\u0e22\u0e32\u0e19\u0e1e\u0e32\u0e2b\u0e19\u0e30\u0e2a\u0e48\u0e27\u0e19\u0e1a\u0e38\u0e04\u0e04\u0e25","\u0e22\u0e32\u0e19\u0e1e\u0e32\u0e2b\u0e19\u0e30\u0e2a\u0e32\u0e18\u0e32\u0e23\u0e13\u0e30","\u0e04\u0e48\u0e32\u0e43\u0e0a\u0e49\u0e08\u0e48\u0e32\u0e22\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07\u0e2d\u0e37\u0e48\u0e19\u0e46","\u0e04\u0e48\u0e32\u0e18\u0e23\u0e23\u0e21\u0e40\u0e19\u0e35\u0e22\u0e21\u0e40\u0e23\u0e35\u0e22\u0e01\u0e23\u0e49\u0e2d\u0e07","\u0e04\u0e48\u0e32\u0e40\u0e1a\u0e35\u0e49\u0e22\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07\u0e01\u0e32\u0e23\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07","\u0e04\u0e48\u0e32\u0e04\u0e31\u0e14\u0e2a\u0e33\u0e40\u0e19\u0e32","\u0e04\u0e48\u0e32\u0e16\u0e48\u0e32\u0e22\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23","\u0e04\u0e48\u0e32\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e37\u0e48\u0e19\u0e46"};
		expenseTypes = types;
		types = new String[]{"1","2","3","4","5","6","7","8"};
		expenseTypeIds = types;
	}


	@Override
	public final View createContentView(final Activity activity) {
		Assertions.checkParameterNotNull("activity", activity);
		final ViewGroup group = activity.findViewById(android.R.id.content);
		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_expense, group, false);
		// Sets the inherited titleColor from colorSky.
		titleColor = ColorUtils.getColor(activity, R.color.colorSky);
		final LinearLayout lvLinearLayout = view.findViewById(R.id.linearLayout);
		// Any rows already present in the layout are removed, so only the generated rows remain.
		lvLinearLayout.removeAllViews();
		// The count is fixed at 8, matching the length of both arrays; a shorter array would throw
		// ArrayIndexOutOfBoundsException. Example: i = 0 gives a row showing expenseTypes[0] with
		// the tag "1".
		for (int i = 0; i < 8; i++) {
			final TextView tv = new TextView(activity);
			tv.setPadding(0, 8, 0, 8);
			tv.setText(expenseTypes[i]);
			tv.setTag(expenseTypeIds[i]);
			tv.setTextSize(16.0F);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(FontLoader.getFont(activity, R.font.mainfont_regular));
			tv.setTextColor(ColorUtils.getColor(activity, R.color.colorBlack));
			// Each row gets a new ActivityClickListener built with the dialog, code 22 and the
			// activity. The tapped TextView, together with its tag, reaches that listener as the
			// clicked view.
			tv.setOnClickListener(new ActivityClickListener(this,22,activity));
			lvLinearLayout.addView(tv);
		}
		return view;
	}
}
