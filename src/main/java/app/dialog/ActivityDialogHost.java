/*
 * Shows a list inside an AlertDialog built from the dialog_rvp_listview layout, with an optional
 * search box and an optional single button. The caller fills itemDataList and filteredItemDataList
 * and then calls show. ItemAdapter draws rows from filteredItemDataList, and SearchTextWatcher
 * rebuilds that list from itemDataList on each edit and then refreshes the adapter. Tapping a row
 * dismisses the dialog held in the dialog field and passes that row's ListItem to listener. Title,
 * button text, theme colour, filter visibility and cancelability are read from fields at the
 * moment show runs.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout;

import app.boot.callbacks.ClickDispatcher;
import app.ui.helpers.DialogDismissListener;
import id.Assertions;

import java.util.List;
import java.util.Objects;

import app.cyrolor.com.R;

public final class ActivityDialogHost {
	
	/**
	 * Within this class only onItemSelected is called, from ItemViewHolder.onClick, after the
	 * dialog has been dismissed.
	 */
	public interface ItemSelectListener {
		void onItemSelected(final ListItem me);
		
		void onDismiss();
	}
	
	public static final class ListItem {
		public String value;
		public String subLabel;

		/**
		 * The first argument becomes value and is checked for null. The second becomes subLabel
		 * and may be null here, which hides the row's label when bound. SearchTextWatcher,
		 * however, passes every subLabel to Assertions.checkNotNull.
		 */
		public ListItem(final String me, final String value) {
			super();
			Assertions.checkParameterNotNull("value", me);
			this.value = me;
			this.subLabel = value;
		}
	}
	
	public final class ItemAdapter extends RecyclerView.Adapter {
		
		public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public final View itemView;
			public final TextView labelView;
			public final TextView subLabelView;
			
			/**
			 * Only a view tagged with a ListItem by onBindViewHolder counts, so any other tag, or
			 * none, makes the tap do nothing. The dialog is dismissed before the listener runs,
			 * and each of the two steps is skipped when its field is null.
			 */
			@Override
			public void onClick(final View view) {
				Assertions.checkParameterNotNull("view", view);
				ListItem item = null;
				Object tag = view.getTag();
				if (tag != null && tag instanceof ListItem) {
					item = (ListItem) tag;
					final AlertDialog dialog = ActivityDialogHost.this.dialog;
					if (dialog != null) {
						dialog.dismiss();
					}
					final ItemSelectListener listener = ActivityDialogHost.this.listener;
					if (listener != null) {
						listener.onItemSelected(item);
					}
				}
			}
			
			/**
			 * The holder registers itself as the row's click listener, so every tap on a row
			 * reaches onClick. The row layout must contain both the label and the subLabel views.
			 */
			public ItemViewHolder(final View view) {
				super(view);
				view.setOnClickListener(this);
				itemView = view;
				final View label = view.findViewById(R.id.label);
				Assertions.checkExpressionNotNull("view.findViewById(app.ma\u2026eaccident.com.R.id.label)", label);
				labelView = (TextView) label;
				final View subLabel = view.findViewById(R.id.subLabel);
				Assertions.checkExpressionNotNull("view.findViewById(app.ma\u2026cident.com.R.id.subLabel)", subLabel);
				subLabelView = (TextView) subLabel;
			}
		}

		/**
		 * A position past the end of the filtered list, or a null entry, leaves the holder
		 * untouched, so it keeps the tag and texts from its last bind. labelView shows subLabel,
		 * or is gone when subLabel is null, and subLabelView is always hidden. Example:
		 * ListItem("A", null) gives a row with no visible text whose tag is that item.
		 */
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
			final ItemViewHolder viewHolder = (ItemViewHolder) holder;
			List<ListItem> filteredItemDataList = ActivityDialogHost.this.getFilteredItemDataList();
			if (n < filteredItemDataList.size()) {
				filteredItemDataList = ActivityDialogHost.this.getFilteredItemDataList();
				final ListItem item = filteredItemDataList.get(n);
				if (item != null){
					viewHolder.itemView.setTag(item);
					if (item.subLabel == null) {
						viewHolder.labelView.setVisibility(View.GONE);
					}
					else {
						viewHolder.labelView.setVisibility(View.VISIBLE);
						viewHolder.labelView.setText(item.subLabel);
					}
					viewHolder.subLabelView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Counts the filtered list, so it fails in the same way as getFilteredItemDataList when
		 * that list was never assigned.
		 */
		@Override
		public int getItemCount() {
			return ActivityDialogHost.this.getFilteredItemDataList().size();
		}

		/**
		 * Inflates rowitem_dialoglistview with attachToRoot false, because RecyclerView adds the
		 * row to itself.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
			Assertions.checkParameterNotNull("parent", viewGroup);
			final LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
			final View row = from.inflate(R.layout.rowitem_dialoglistview, viewGroup, false);
			Assertions.checkExpressionNotNull("rowItem", row);
			final RecyclerView.ViewHolder holder = new ItemViewHolder(row);
			return holder;
		}
	}

	/**
	 * Replaced by the title argument on every call to show.
	 */
	public String title = "\u0e2b\u0e31\u0e27\u0e02\u0e49\u0e2d";
	/**
	 * Assigned by show just before the dialog appears; row taps read it to dismiss the dialog.
	 */
	public AlertDialog dialog;
	public RecyclerView listView;
	/**
	 * The full list that SearchTextWatcher filters. It must be set before the first edit in the
	 * search box.
	 */
	public List<ListItem> itemDataList;
	/**
	 * The list the adapter displays. It must be set before show, because the adapter reads it at
	 * layout and getFilteredItemDataList throws when it is null. SearchTextWatcher replaces it
	 * with a new list on each edit.
	 */
	public List<ListItem> filteredItemDataList;
	public RoundKornerFrameLayout filterFrame;
	public String buttonText;
	/**
	 * Set to true by the constructor, and copied onto filterFrame by setFilterVisible.
	 */
	public boolean filterVisible;
	public boolean cancelable = true;
	public ItemSelectListener listener;
	/**
	 * When non-null, show uses it in place of the fixed title and button colour.
	 */
	public Integer themeColor;
	
	/**
	 * Each call inflates a new view, creates a new adapter and a new AlertDialog, and overwrites
	 * listView, filterFrame and dialog. title and buttonText are stored first, so a null
	 * buttonText hides the button and its separator.
	 */
	public final void show(final Activity activity, String title, String buttonText) {
		Assertions.checkParameterNotNull("activity", activity);
		this.title = title;
		this.buttonText = buttonText;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final ViewGroup group = activity.findViewById(android.R.id.content);
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		final View rvpDialog = layoutinflater.inflate(R.layout.dialog_rvp_listview, group, false);
		final View view = rvpDialog.findViewById(R.id.listView);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026cident.com.R.id.listView)", view);
		listView = (RecyclerView) view;
		listView.setLayoutManager(new LinearLayoutManager(activity));
		if (listView == null) {
			Assertions.throwUninitializedProperty("listView");
			throw null;
		}
		// The adapter reads filteredItemDataList when the list lays out, so that field has to be
		// filled before this point.
		listView.setAdapter(new ItemAdapter());
		final TextView dialogTitle = rvpDialog.findViewById(R.id.titleDialog);
		dialogTitle.setTextColor(-8976770);
		dialogTitle.setText(this.title);
		final Button button = rvpDialog.findViewById(R.id.firstButton);
		// With a null buttonText, both the button and its separator are hidden.
		button.setVisibility((this.buttonText == null) ? View.GONE : View.VISIBLE);
		rvpDialog.findViewById(R.id.separatorView).setVisibility((this.buttonText == null) ? View.GONE : View.VISIBLE);
		button.setTextColor(-8976770);
		button.setText(this.buttonText);
		button.setOnClickListener(new ClickDispatcher(16, this));
		// The theme colour is applied after the fixed colour, so it takes effect whenever it is
		// set.
		if (this.themeColor != null) {
			dialogTitle.setTextColor((int)this.themeColor);
			Integer themeColor = this.themeColor;
			Assertions.checkNotNull(themeColor);
			button.setTextColor((int)themeColor);
		}
		// filterFrame is stored before setFilterVisible runs, so the flag chosen before show, or
		// the constructor's true, is applied to the frame now.
		this.filterFrame = rvpDialog.findViewById(R.id.filterFrame);
		this.setFilterVisible(this.filterVisible);
		// Every text change in the search box refilters the list through SearchTextWatcher.
		final View searchView = rvpDialog.findViewById(R.id.searchEditText);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026.com.R.id.searchEditText)", searchView);
		((EditText) searchView).addTextChangedListener(new SearchTextWatcher(this));
		builder.setView(rvpDialog);
		final AlertDialog alertDialog = builder.create();
		Window window = alertDialog.getWindow();
		Objects.requireNonNull(window);
		// Clears the default window background, so only the inflated layout is drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.setCancelable(cancelable);
		alertDialog.setOnDismissListener(new DialogDismissListener(2,activity,this));
		// dialog is assigned before show, so row taps can dismiss it.
		this.dialog = alertDialog;
		alertDialog.show();
	}
	
	/**
	 * The int is boxed into themeColor, so an instance built here has a theme colour until the
	 * field is changed. filterVisible starts as true.
	 */
	public ActivityDialogHost(int themeColor) {
		super();
		filterVisible = true;
		this.themeColor = themeColor;
	}
	
	/**
	 * Returns the stored list. When that list is null, the call throws instead of returning null.
	 */
	public final List<ListItem> getFilteredItemDataList() {
		final List<ListItem> list = this.filteredItemDataList;
		if (list != null)
			return list;
		Assertions.throwUninitializedProperty("filteredItemDataList");
		throw null;
	}

	/**
	 * The flag is always stored, but it reaches the view only once show has found filterFrame;
	 * until then, show applies it. Example: calling setFilterVisible(false) before show keeps the
	 * frame gone when the dialog opens.
	 */
	public final void setFilterVisible(final boolean filterVisible) {
		this.filterVisible = filterVisible;
		if (this.filterFrame != null) {
			final View view = this.filterFrame;
			Assertions.checkNotNull(view);
			int visibility;
			if (this.filterVisible) {
				visibility = View.VISIBLE;
			}
			else {
				visibility = View.GONE;
			}
			view.setVisibility(visibility);
		}
	}

}
