/*
 * Fills the map-hospital dialog layout with three texts, a subtitle, a detail and a phone, copied
 * from public fields when the content view is built.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cyrolor.com.R;
import id.Assertions;

public final class MapHospitalDialog extends BaseDialog {

    public String detail;
    public String phone;
    public String subTitle;

    /**
     * Each text defaults to "-", so a field that is never set still shows a placeholder.
     */
    public MapHospitalDialog() {
        super();
        this.subTitle = "-";
        this.detail = "-";
        this.phone = "-";
    }

    @Override
    public final View createContentView(final Activity activity) {
		Assertions.checkParameterNotNull("activity", activity);
        final ViewGroup group = activity.findViewById(android.R.id.content);
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		final View view = layoutinflater.inflate(R.layout.dialog_map_hospitals, group, false);
        final TextView subTitle = view.findViewById(R.id.subTitle);
        final TextView detail = view.findViewById(R.id.detail);
        final TextView phone = view.findViewById(R.id.phone);
        // The values are copied only once, so changing the fields after this call does not update
        // the views.
        subTitle.setText(this.subTitle);
        detail.setText(this.detail);
        phone.setText(this.phone);
        return view;
    }
}
