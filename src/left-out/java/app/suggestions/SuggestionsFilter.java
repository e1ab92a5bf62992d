/*
 * Filter that runs search suggestion queries through its owner, which the code casts to
 * SuggestionsAdapter, and to BaseCursorAdapter when publishing. performFiltering builds a query
 * string and asks the owner for a cursor, but only while the view and its window are visible. It
 * wraps that cursor and its row count in FilterResults. publishResults then passes a new, non-null
 * cursor to the owner's c method.
 */
package app.suggestions;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

public final class SuggestionsFilter extends Filter {

    public interface FilterOwner {
    }

    public FilterOwner owner;

    public SuggestionsFilter(FilterOwner filterOwner) {
        owner = filterOwner;
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        FilterOwner owner = this.owner;
        return ((SuggestionsAdapter)owner).d((Cursor) obj);
    }

    @Override
    public final FilterResults performFiltering(CharSequence text) {
        SuggestionsAdapter owner = (SuggestionsAdapter) this.owner;
        String qry;
        // A null constraint becomes an empty query string rather than skipping the query.
        if (text == null) {
            qry = "";
        } else {
            qry = text.toString();
        }
        Cursor cursor = null;
        // Only query suggestions while the search view is actually shown
        if (owner.y_3.getVisibility() == View.VISIBLE && owner.y_3.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = owner.h(owner.z, qry);
                if (cursor != null) {
                    // Calling getCount here, inside the try, means a RuntimeException it raises is
                    // logged instead of escaping the filter.
                    cursor.getCount();
                }
            } catch (RuntimeException ex) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", ex);
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            int count = cursor.getCount();
            results.count = count;
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        FilterOwner filterOwner = this.owner;

        Cursor oldcursor = ((BaseCursorAdapter) filterOwner).currentCursor;
        // A null result, or the cursor the owner already holds, is ignored, so the owner's current
        // cursor stays unchanged.
        if(filterResults.values != null && filterResults.values != oldcursor) {
            Cursor cursor = (Cursor)filterResults.values;
            SuggestionsAdapter adapter = (SuggestionsAdapter)filterOwner;
            adapter.c(cursor);
        }
    }
}
