package app.command.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.cyrolor.com.R;
import app.cyrolor.com.data.CommandData;
import compat.ColorUtils;
import app.dispatch.FontLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * IndicatorFragment
 *
 * Shows one CheckBox per indicator key of {@link CommandData}.
 *
 * Supports two display modes:
 *   Edit mode — every indicator is shown, selected ones pre-checked.
 *   View mode — only checked indicators are shown, with clickable=false (read-only).
 *
 * onCreateView reads bundle arguments:
 *   "indicators" — ArrayList<String> of initially checked indicator keys
 *   "modeEdit"   — Boolean: true = edit mode, false = view mode
 *   "theme"      — Int: 1 = red style, anything else = default style
 */
public final class IndicatorFragment extends Fragment {

    /**
     * Unused in the code shown here.
     */
    public static final int defaultValue = 0;

    /** Host context, when it implements ItemsListener. */
    public ItemsListener listener;

    /** Holds the selected indicator keys and the indicator label/key arrays. */
    public CommandData commandData;

    /** One entry per indicator row: key, label and checked state. */
    public ArrayList<Indicator> indicatorItems;

    /**
     * Required no-arg constructor (Fragment convention).
     * Initialises both the data object and items list inline.
     */
    public IndicatorFragment() {
        this.commandData = new CommandData();
        this.indicatorItems = new ArrayList<>();
    }

    /**
     * Inflates the fragment layout and builds one CheckBox per indicator
     * defined in {@link CommandData#getIndicationKeys()}.
     *
     * In edit mode all indicators are shown (selected ones pre-checked).
     * In view mode only the checked indicators are added to the layout,
     * and each CheckBox is set to non-clickable / non-focusable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(
                R.layout.fragment_cmd_indicator, container, false);

        // Register the host as the change listener if it implements ItemsListener
        Context context = this.getContext();
        // A host that does not implement ItemsListener leaves listener null, so anything using it
        // must allow for null.
        this.listener = (context instanceof ItemsListener) ? (ItemsListener) context : null;

        GridLayout indicatorLayout = (GridLayout)
                fragView.findViewById(R.id.indicatorFragmentLayout);
        indicatorLayout.removeAllViews();

        Bundle args = this.getArguments();
        // Without arguments, no keys are pre-checked, and isEditMode and theme stay null.
        ArrayList<String> preCheckedIndicators = (args != null)
                ? args.getStringArrayList("indicators") : null;

        // "modeEdit": true = edit (all items shown, interactive), false = view (checked only, read-only)
        Boolean isEditMode = (args != null) ? args.getBoolean("modeEdit", true) : null;

        // "theme": 1 = red style, otherwise the default style
        Integer theme = (args != null) ? args.getInt("theme", 0) : null;

        // Keys already in commandData are kept when the "indicators" argument is missing.
        if (preCheckedIndicators != null) {
            // Seed commandData.indicators with the keys the host wants pre-checked
            this.commandData.setIndicators(preCheckedIndicators);
        }

        // A null theme or any value other than 1 gives the default style; only 1 selects the red
        // style.
        ContextThemeWrapper themeWrapper =
                (theme == null || theme != 1)
                        ? new ContextThemeWrapper(this.requireContext(), R.style.EditText_MACC)
                        : new ContextThemeWrapper(this.requireContext(), R.style.EditText_MACC_Red);

        // LayoutParams applied to every dynamically created CheckBox (WRAP_CONTENT both ways)
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(-2, -2);

        // Always clear the previous indicator list before rebuilding
        this.indicatorItems.clear();

        // Build one Indicator item per key, checking the ones in commandData.indicators
        String[] allKeys = this.commandData.getIndicationKeys();
        Objects.requireNonNull(allKeys);
        int index = 0;

        // Keys and labels are matched by position, so the label array must be at least as long as
        // the key array or labels[index] throws.
        for (String key : allKeys) {
            Indicator item = new Indicator();
            String[] keys = this.commandData.getIndicationKeys();
            Objects.requireNonNull(keys);
            item.key = keys[index];
            String[] labels = this.commandData.getIndicationLabels();
            Objects.requireNonNull(labels);
            item.label = labels[index];
            // Mark as checked if this key is in the selected indicators list
            item.checked = this.commandData.getIndicators().stream()
                    .anyMatch(selectedKey -> Objects.equals(selectedKey, item.key));
            this.indicatorItems.add(item);
            ++index;
        }

        // Build one CheckBox row per Indicator item currently in the list
        int row = 0;
        Iterator<Indicator> iter = this.indicatorItems.iterator();

        while (iter.hasNext()) {
            // The row counter goes up before use, so the tag row - 1 is 0-based; with three keys
            // the tags are 0, 1 and 2.
            ++row;
            Indicator item = iter.next();

            LinearLayout rowLayout = new LinearLayout(this.requireContext());

            GridLayout.LayoutParams rowParams = new GridLayout.LayoutParams();
            // With width 0 and a column weight of 1.0, the grid cells share the free width
            // equally.
            rowParams.width = 0;          // width 0 + weight → fills equally
            rowParams.height = GridLayout.LayoutParams.MATCH_PARENT;
            rowParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f);

            rowLayout.setLayoutParams(rowParams);

            CheckBox cb = new CheckBox(themeWrapper);
            cb.setGravity(Gravity.LEFT);
            cb.setPadding(0, 8, 0, 0); // 8px top padding
            cb.setLayoutParams(checkParams);
            cb.setTextColor(ColorUtils
                    .getColor(this.requireContext(), R.color.colorMainDark));
            // MainFont_SemiBold for checkbox labels
            cb.setTypeface(FontLoader.load(this.requireContext(), R.font.mainfont_semibold));

            // The tag holds the 0-based row index
            cb.setTag(row - 1);
            cb.setText(item.label);
            cb.setChecked(item.checked);

            // Each box gets its own listener holding this fragment; which box fired is known only
            // from the tag.
            cb.setOnCheckedChangeListener(new MultiCheckedChangeListener(0, this));

            // Add CheckBox to the per-row LinearLayout, then add the row to the grid
            rowLayout.addView(cb);

            // A null edit flag, which happens only without arguments, matches neither branch, so
            // no rows are added at all.
            if (Objects.equals(isEditMode, Boolean.TRUE)) {
                // Edit mode: show every indicator, checked or not
                indicatorLayout.addView(rowLayout);

            } else if (Objects.equals(isEditMode, Boolean.FALSE) && item.checked) {
                // View mode: show only the checked indicators (read-only display)
                cb.setClickable(false);
                // View-mode boxes keep their listener but cannot be clicked or focused, so the
                // checked state does not change.
                cb.setFocusable(false);
                indicatorLayout.addView(rowLayout);
            }
        }

        return fragView;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Inner data class — one indicator row
    // ═══════════════════════════════════════════════════════════════════

    /**
     * Data holder for a single indicator.
     *
     * key     — Identifier from the indication keys of CommandData.
     * label   — Display text shown next to the CheckBox.
     * checked — Whether this indicator is checked.
     */
    public static final class Indicator {
        /** Indicator key */
        public String key;

        /** Display label shown in the UI */
        public String label;

        /** Whether this indicator is currently checked / selected */
        public boolean checked;
    }
}
