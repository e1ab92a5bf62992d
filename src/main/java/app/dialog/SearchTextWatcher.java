/*
 * Refilters the owning ActivityDialogHost's list on each edit of its search box. afterTextChanged
 * builds a new filtered list from itemDataList and tells the adapter to redraw; the other two
 * callbacks only check their argument.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import id.Assertions;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchTextWatcher implements TextWatcher {
	/**
	 * The dialog host whose itemDataList it reads and whose filteredItemDataList it replaces.
	 */
	public final ActivityDialogHost owner;

	public SearchTextWatcher(ActivityDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		Assertions.checkParameterNotNull("s", editable);
		String query = editable.toString();
		query = query.toLowerCase(Locale.getDefault());

		ArrayList<ActivityDialogHost.ListItem> filteredList = new ArrayList<>();
		final List<ActivityDialogHost.ListItem> itemDataList = owner.itemDataList;
		if (itemDataList == null) {
			Assertions.throwUninitializedProperty("itemDataList");
			throw null;
		}
		// The order of itemDataList is kept. Each subLabel and the query are lowercased with the
		// default locale, so the match ignores case. Example: the query "AB" keeps an item with
		// subLabel "xAby" when StringUtils.contains finds "ab" in "xaby".
		for (ActivityDialogHost.ListItem item : itemDataList) {
			String sublabel = item.subLabel;
			Assertions.checkNotNull(sublabel);
			sublabel = sublabel.toLowerCase(Locale.getDefault());
			query = query.toLowerCase(Locale.getDefault());
			if (StringUtils.contains(sublabel, query)) {
				filteredList.add(item);
			}
		}
		// The old list is replaced with a new one rather than edited, and then the whole adapter
		// reloads, since any row may have changed.
		owner.filteredItemDataList = filteredList;

		final RecyclerView listView = owner.listView;
		if (listView == null) {
			Assertions.throwUninitializedProperty("listView");
			throw null;
		}
		final RecyclerView.Adapter<?> adapter = listView.getAdapter();
		Assertions.checkNotNull(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
		Assertions.checkParameterNotNull("s", charSequence);
	}

	@Override
	public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
		Assertions.checkParameterNotNull("s", charSequence);
	}
}
