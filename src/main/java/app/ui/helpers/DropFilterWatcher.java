/*
 * Filters a DropDownList as the user types. After each edit it rebuilds filteredItems from items
 * by case-insensitive label matching and tells the list's adapter to redraw. The other two
 * TextWatcher callbacks only check their argument.
 */
package app.ui.helpers;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import id.Assertions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import text.StringUtils;

public final class DropFilterWatcher implements TextWatcher {

    public final DropDownList dropList;

    public DropFilterWatcher(DropDownList dropList) {
        this.dropList = dropList;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Assertions.checkParameterNotNull("s", editable);
        DropDownList dropList = this.dropList;
        // The query and every label are lowercased with the default locale, so typing "BaN" or
        // "ban" yields the same matches.
        String text = editable.toString();
        Locale locale = Locale.getDefault();
        Assertions.checkExpressionNotNull("getDefault()", locale);
        String lowerCase = text.toLowerCase(locale);
        Assertions.checkExpressionNotNull("this as java.lang.String).toLowerCase(locale)", lowerCase);
        ArrayList<DropDownList.DropItem> arrayList = new ArrayList<>();
        List<DropDownList.DropItem> list = dropList.items;
        // items must be set before typing starts, and every label in it must be non-null.
        Assertions.checkNotNull(list);
        for (DropDownList.DropItem dropItem : list) {
            String label = dropItem.label;
            Assertions.checkNotNull(label);
            Locale locale2 = Locale.getDefault();
            Assertions.checkExpressionNotNull("getDefault()", locale2);
            String lowerCase2 = label.toLowerCase(locale2);
            Assertions.checkExpressionNotNull("this as java.lang.String).toLowerCase(locale)", lowerCase2);
            Locale locale3 = Locale.getDefault();
            Assertions.checkExpressionNotNull("getDefault()", locale3);
            String lowerCase3 = lowerCase.toLowerCase(locale3);
            Assertions.checkExpressionNotNull("this as java.lang.String).toLowerCase(locale)", lowerCase3);
            // An item is kept when its lowercased label contains the query according to
            // StringUtils.contains; kept items stay in their original order.
            if (StringUtils.contains(lowerCase2, lowerCase3)) {
                arrayList.add(dropItem);
            }
        }
        // A new list replaces filteredItems rather than editing the old one. It is assigned before
        // notifyDataSetChanged so that the adapter reads the new size and rows.
        dropList.filteredItems = arrayList;
        RecyclerView recyclerView = dropList.listView;
        // listView must be assigned before any text changes; otherwise this throws as an
        // uninitialized property.
        if (recyclerView == null) {
            Assertions.throwUninitialized("listView");
            throw null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Assertions.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Assertions.checkParameterNotNull("s", charSequence);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Assertions.checkParameterNotNull("s", charSequence);
    }
}
