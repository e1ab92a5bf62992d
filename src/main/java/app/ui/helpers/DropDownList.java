/*
 * Searchable list shown inside an AlertDialog. items holds every entry, filteredItems holds what
 * the RecyclerView shows, and the nested adapter binds filteredItems to rows. Tapping a row
 * dismisses the dialog and hands the tapped item to the SelectionListener. Filtering and dismissal
 * handling live in separate listeners that write filteredItems and read listener from here.
 */
package app.ui.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout;

import id.Assertions;

import java.util.List;

import app.cyrolor.com.R;

public final class DropDownList {

    public AlertDialog dialog;

    public RoundKornerFrameLayout frameLayout;
    public String defaultLabel = "\u0e2b\u0e31\u0e27\u0e02\u0e49\u0e2d";
    public SelectionListener listener;
    public RecyclerView listView;
    public boolean enabled = true;
    /**
     * Source list that filtering reads from when it builds filteredItems.
     */
    public List<DropItem> items;
    /**
     * The entries the adapter shows; null counts as an empty list.
     */
    public List<DropItem> filteredItems;

    /**
     * Only the label is kept; rows display it and selection matching compares it.
     */
    public static final class DropItem {
        public String label;
        public DropItem(final String value, final String label) {
            this.label = label;
        }
    }

    /**
     * onItemSelected runs after the dialog is dismissed on a tap; onDismiss is forwarded by the
     * dialog's dismiss listener.
     */
    public interface SelectionListener {
        void onItemSelected(DropItem dropItem);
        void onDismiss();
    }

    public final class DropItemAdapter extends RecyclerView.Adapter {

        public final class DropItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final View itemView;
            public final TextView labelView;
            public final TextView subLabelView;

            public DropItemViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                this.itemView = view;
                View findViewById = view.findViewById(R.id.label);
                Assertions.checkExpressionNotNull("view.findViewById(app.ma\u2026eaccident.com.R.id.label)", findViewById);
                this.labelView = (TextView) findViewById;
                View findViewById2 = view.findViewById(R.id.subLabel);
                Assertions.checkExpressionNotNull("view.findViewById(app.ma\u2026cident.com.R.id.subLabel)", findViewById2);
                this.subLabelView = (TextView) findViewById2;
            }

            @Override
            public void onClick(View view) {
                Assertions.checkParameterNotNull("view", view);
                // The tag set in onBindViewHolder is how a tap finds its item, and rows without a
                // DropItem tag are ignored.
                Object tag = view.getTag();
                if (tag == null) return;
                if (!(tag instanceof DropItem)) return;
                AlertDialog dialog = DropDownList.this.dialog;
                // Dismissing first means the dialog is already closing when the listener reacts to
                // the choice.
                if (dialog != null) dialog.dismiss();

                SelectionListener listener   = DropDownList.this.listener;
                if ( listener != null) {
                    Assertions.checkNotNull(listener);
                    listener.onItemSelected((DropItem) tag);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while filteredItems is null, so the list shows no rows until filteredItems
            // is assigned.
            if (filteredItems != null) {
                Assertions.checkNotNull(filteredItems);
                return filteredItems.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DropItemViewHolder holder = (DropItemViewHolder) viewHolder;
            List<DropItem> list = DropDownList.this.filteredItems;
            // Guards against a position past the end in case filteredItems was replaced with a
            // shorter list before this row is rebound.
            if (list == null || position >= list.size()) return;
            List<DropItem> list2 = DropDownList.this.filteredItems;
            Assertions.checkNotNull(list2);
            DropItem dropItem = list2.get(position);
            if (dropItem != null) {
                holder.itemView.setTag(dropItem);
                // A null label hides the label view rather than showing empty text; the sub-label
                // is hidden for every row.
                if (dropItem.label == null) {
                    holder.labelView.setVisibility(View.GONE);
                } else {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(dropItem.label);
                }
                holder.subLabelView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
            Assertions.checkParameterNotNull("parent", recyclerView);
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the row's layout params resolve against it.
            View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.rowitem_dialoglistview, recyclerView, false);
            Assertions.checkExpressionNotNull("rowItem", inflate);
            return new DropItemViewHolder(inflate);
        }
    }
}
