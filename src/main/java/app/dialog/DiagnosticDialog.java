/*
 * Lists the diagnostics as check boxes in a grid inside the base dialog, with one equally wide
 * cell per entry, and sets black title and button colours. Each box starts with its entry's label
 * and checked state and carries its list index as its tag. Every change is sent to a
 * MultiCheckedChangeListener built with this dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.command.callbacks.MultiCheckedChangeListener;

import app.cyrolor.com.data.CommandData;

import java.util.ArrayList;

import app.dispatch.FontLoader;

import id.Assertions;

import compat.ColorUtils;

import app.cyrolor.com.R;

public final class DiagnosticDialog extends BaseDialog {
    
    /**
     * Must be filled before the dialog is built; an empty list leaves the grid empty.
     */
    public ArrayList<CommandData.Diagnostic> diagnostics = new ArrayList<CommandData.Diagnostic>();
    
    @Override
    public final View createContentView(Activity activity) {
        Assertions.checkParameter("activity", activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_diagnostic, (ViewGroup) activity.findViewById(android.R.id.content), false);
        this.titleColor = ColorUtils.getColor(activity, R.color.colorBlack);
        this.firstButtonColor = ColorUtils.getColor(activity, R.color.colorBlack);
        GridLayout grid = (GridLayout) view.findViewById(R.id.grid);
        grid.setBackgroundColor(ColorUtils.getColor(activity, R.color.colorLightRed));
        // Clears any cells already in the layout, so only the diagnostics added below appear.
        grid.removeAllViews();
        int i = 0;
        int size = this.diagnostics.size();
        // One equally weighted grid cell with a check box per diagnostic
        while (i < size) {
            LinearLayout lt = new LinearLayout(activity);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // A width of 0 together with column weight 1 splits the row width equally between
            // cells; a height of -1 is MATCH_PARENT.
            lp.width = 0;
            lp.height = -1;
            // Integer.MIN_VALUE is GridLayout.UNDEFINED, which lets the grid place each cell in
            // the next free column.
            lp.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0F);
            lt.setGravity(Gravity.TOP);
            lt.setLayoutParams((ViewGroup.LayoutParams) lp);
            CheckBox cb = new CheckBox(new ContextThemeWrapper(activity, R.style.EditText_MACC_Red));
            // -2 is WRAP_CONTENT in both directions.
            LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(-2, -2);
            cb.setPadding(0, 8, 0, 0);
            cb.setGravity(Gravity.TOP);
            cb.setLayoutParams((ViewGroup.LayoutParams) cblp);
            cb.setTextColor(ColorUtils.getColor(activity, R.color.colorLightSlateBlue));
            cb.setTypeface(FontLoader.getFont(activity, R.font.mainfont_semibold));
            // The boxed loop index identifies which entry in diagnostics this box belongs to.
            cb.setTag((Object) i);
            cb.setText((CharSequence) this.diagnostics.get(i).getLabel());
            cb.setChecked(this.diagnostics.get(i).getChecked());
            cb.setOnCheckedChangeListener(new MultiCheckedChangeListener(2, this));
            lt.addView((View) cb);
            grid.addView((View) lt);
            ++i;
        }
        return view;
    }
}
