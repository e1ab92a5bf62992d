/*
 * Shows and edits the expense list of one command, held in the shared expenseList field that the
 * adapter reads on every bind. onCreate reads cmdStep, cmdNo and the list JSON from the intent,
 * then refreshExpenseList sorts, totals and redraws. Each row header's tag carries its ExpenseData
 * stamped with its list position. onActivityResult either appends a returned entry or replaces the
 * entry at its expensePosition, then refreshes. For id-less travel entries it also writes a draft
 * list into RvpDraftExpense under cmdNo. The back press returns the list JSON and the displayed
 * total to the caller.
 */
package app.cyrolor.com.Activity.Command.Expense;

import app.command.callbacks.ActivityActionListener;

import numbers.NumberFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.data.ExpenseData;
import app.cyrolor.com.data.RvpDraftExpense;


import com.daimajia.swipe.SwipeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import com.google.gson.Gson;

import dates.DateFormatter;

import app.cyrolor.com.R;

import app.baseui.BaseActivity;

import session.UserSession;

import com.google.gson.reflect.TypeToken;

import androidx.core.content.ContextCompat;

import app.dialog.ExpenseTypeDialog;

import guard.ClickGuard;

public final class CMDExpenseListActivity
extends BaseActivity {
    public RecyclerView recyclerView;
    public TextView expenseTextView;
    public String cmdNo;
    public ArrayList<ExpenseData> expenseList = new ArrayList<>();
    /**
     * Stays -1 when the intent has no "cmdStep". Only the value 300 shows the add button and the
     * in-transit row state.
     */
    public int cmdStep = -1;
    /**
     * One listener instance is shared by every row's bottomWrapper, and each wrapper's tag holds
     * its row position.
     */
    public ActivityActionListener bottomWrapperClickListener = new ActivityActionListener(0, this);

    public final void refreshExpenseList() {
        // Order by type; within a type, trips without a destination yet come first
        List<ExpenseData> sortedList = new ArrayList<>(this.expenseList);
        // Null types sort first, and types compare as strings. List.sort is stable, so entries
        // with equal keys keep their previous relative order.
        sortedList.sort(Comparator.comparing(ExpenseData::getType, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
                .thenComparing(data -> data.getToLatitude() != null));
        // Replaces the field with a new list. The adapter reads the field on every call, so it
        // sees the new order without being replaced itself.
        this.expenseList = new ArrayList<>(sortedList);
        double totalExpense = 0.0;
        for (ExpenseData expenseData : this.expenseList) {
            // Deleted entries and entries without an amount are left out of the total. For
            // example, 100.0 live, 50.5 deleted and a null amount give 100.0.
            if (!expenseData.getDelete() && expenseData.getAmount() != null) {
                totalExpense += expenseData.getAmount();
            }
        }
        Object[] objectArray = new Object[]{NumberFormatter.formatCurrency(totalExpense, 2)};
        this.expenseTextView.setText(String.format("%s บาท", Arrays.copyOf(objectArray, objectArray.length)));
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter != null) {
            // A full refresh is needed because sorting can move any row.
            adapter.notifyDataSetChanged();
        }
    }

    public final void onAddExpenseClicked(View view) {
        ClickGuard.check(view);
        ExpenseTypeDialog dialog = new ExpenseTypeDialog();
        // A travel expense without a destination means a trip is still in progress
        boolean travelInProgress = false;
        for (ExpenseData expenseData : this.expenseList) {
            if (Objects.equals(expenseData.getType(), "1") && expenseData.getToLatitude() == null) {
                travelInProgress = true;
                break;
            }
        }
        // The dialog is told whether any type "1" entry lacks a destination. The loop stops at the
        // first such entry.
        dialog.checked = travelInProgress;
        String title = this.getString(R.string.txt_sel_expenseType);
        String okText = this.getString(R.string.ok);
        dialog.showMessage(this, title, okText);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result intent returns before any change, so the list is not refreshed either.
        if (intent == null) {
            return;
        }
        // Request 1 with RESULT_OK adds a new entry or replaces the one at its stored
        // position.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ExpenseData expenseData = (ExpenseData) new Gson().fromJson(intent.getStringExtra("expenseData"), ExpenseData.class);
            // No stored position means the entry is new and is appended. Otherwise it replaces
            // that index, and set throws if the index is outside the list.
            if (expenseData.getExpensePosition() == null) {
                this.expenseList.add((ExpenseData) new Gson().fromJson(intent.getStringExtra("expenseData"), ExpenseData.class));
            } else {
                Integer expensePosition = expenseData.getExpensePosition();
                this.expenseList.set(expensePosition, (ExpenseData) new Gson().fromJson(intent.getStringExtra("expenseData"), ExpenseData.class));
            }
            String cmdNo = this.cmdNo;
            if (cmdNo != null) {
                RvpDraftExpense draftExpense = RvpDraftExpense.Companion.instance();
                ArrayList<ExpenseData> draftExpenses;
                // A missing store, or no drafts for this cmdNo, starts from an empty draft list.
                if (draftExpense == null || (draftExpenses = draftExpense.find(cmdNo)) == null) {
                    draftExpenses = new ArrayList<>();
                }
                // An empty draft list takes the returned entry whatever its type. Otherwise only
                // id-less type "1" entries replace every draft with the same atDate, and a list
                // with no match is left as it was.
                if (draftExpenses.size() == 0) {
                    draftExpenses.add(expenseData);
                } else if (expenseData.getExpenseId() == null && Objects.equals(expenseData.getType(), "1")) {
                    for (int i3 = 0; i3 < draftExpenses.size(); ++i3) {
                        if (!Objects.equals(draftExpenses.get(i3).getAtDate(), expenseData.getAtDate())) continue;
                        draftExpenses.set(i3, expenseData);
                    }
                }
                // The draft list is saved back only for id-less type "1" entries.
                if (expenseData.getExpenseId() == null && Objects.equals(expenseData.getType(), "1")) {
                    RvpDraftExpense draftExpense1 = RvpDraftExpense.Companion.instance();
                    if (draftExpense1 != null) {
                        draftExpense1.set(cmdNo, draftExpenses);
                    }
                }
            }
        } else {
            // Any request other than 1 or 2, or any result other than RESULT_OK, returns without
            // refreshing.
            if (requestCode != 2 || resultCode != RESULT_OK) {
                return;
            }
            ExpenseData expenseData = (ExpenseData) new Gson().fromJson(intent.getStringExtra("expenseData"), ExpenseData.class);
            // For request 2, only an entry that carries a position is applied. It always replaces
            // an existing index and never appends.
            if (expenseData.getExpensePosition() == null) {
                return;
            }
            Integer expensePosition = expenseData.getExpensePosition();
            this.expenseList.set(expensePosition, (ExpenseData) new Gson().fromJson(intent.getStringExtra("expenseData"), ExpenseData.class));
        }
        this.refreshExpenseList();
    }

    @Override
    public final void onBackPressed() {
        String cmdNo = this.cmdNo;
        if (cmdNo != null) {
            RvpDraftExpense draftExpense = RvpDraftExpense.Companion.instance();
            ArrayList<ExpenseData> draftExpenses;
            if (draftExpense == null || (draftExpenses = draftExpense.find(cmdNo)) == null) {
                draftExpenses = new ArrayList<>();
            }
            for (int expenseIndex = 0; expenseIndex < this.expenseList.size(); ++expenseIndex) {
                ExpenseData expenseData = this.expenseList.get(expenseIndex);
                for (int i3 = 0; i3 < draftExpenses.size(); ++i3) {
                    if (!Objects.equals(draftExpenses.get(i3).getAtDate(), expenseData.getAtDate()) || !Objects.equals(draftExpenses.get(i3).getType(), expenseData.getType())) continue;
                    expenseData = draftExpenses.get(i3);
                }
            }
        }
        // The result is built from the current expenseList and the total text as displayed, so it
        // reflects the last refresh.
        Intent intent = new Intent();
        intent.putExtra("expenseList", new Gson().toJson(this.expenseList));
        intent.putExtra("expenseTotalText", this.expenseTextView.getText());
        // RESULT_CANCELED still carries the list JSON and the total text back to
        // the caller.
        this.setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cmd_expenselist);
        this.cmdStep = this.getIntent().getIntExtra("cmdStep", -1);
        this.cmdNo = this.getIntent().getStringExtra("cmdNo");
        String expenseJson = this.getIntent().getStringExtra("expenseList");
        Type listType = new ExpenseListTypeToken().getType();
        this.expenseList = (ArrayList<ExpenseData>) new Gson().fromJson(expenseJson, listType);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.mRecyclerView);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setNestedScrollingEnabled(false);
        // The adapter is attached before refreshExpenseList runs, so that method's
        // notifyDataSetChanged reaches it.
        this.recyclerView.setAdapter(new ExpenseListAdapter());
        this.expenseTextView = (TextView) this.findViewById(R.id.expenseTextView);
        Object[] objectArray = new Object[0];
        // Placeholder zero total, overwritten when refreshExpenseList runs at the end of onCreate.
        String zeroText = String.format("0 " + this.getString(R.string.txt_baht), Arrays.copyOf(objectArray, objectArray.length));
        this.expenseTextView.setText(zeroText);
        // The add button is shown only at cmdStep 300 and when the current session allows adding
        // expenses.
        this.findViewById(R.id.addNewButton).setVisibility(
                this.cmdStep != 300 || !UserSession.Companion.getInstance().canAddExpense() ? View.GONE : View.VISIBLE);
        this.refreshExpenseList();
    }

    public static final class ExpenseListTypeToken
    extends TypeToken<ArrayList<ExpenseData>> {
    }

    public final class ExpenseListAdapter
    extends RecyclerView.Adapter {
        @Override
        public final int getItemCount() {
            // Reads the field live, so it stays correct after refreshExpenseList swaps the list.
            return CMDExpenseListActivity.this.expenseList.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ExpenseViewHolder holder = (ExpenseViewHolder) viewHolder;
            CMDExpenseListActivity activity = CMDExpenseListActivity.this;
            ExpenseData expenseData = activity.expenseList.get(position);
            // Deleted entries keep their adapter slot but hide both layouts, so positions still
            // match list indexes.
            holder.swipeLayout.setVisibility(expenseData.getDelete() ? View.GONE : View.VISIBLE);
            holder.bodyLayout.setVisibility(expenseData.getDelete() ? View.GONE : View.VISIBLE);
            // The boxed position lets the shared bottomWrapper listener know which row was swiped
            // open.
            holder.bottomWrapper.setTag(Integer.valueOf(position));
            if (expenseData.getAtDate() != null) {
                // atDate is parsed with a time part but displayed as the date only.
                String dateText = DateFormatter.formatDate(DateFormatter.parseDate(expenseData.getAtDate(), "yyyy-MM-dd HH:mm"), "dd MMM yy");
                holder.dateTimeText.setText(dateText);
            }
            // A travel expense without a destination is a trip still under way
            boolean travelling = expenseData.getType() != null && kotlin.text.StringsKt.equals(expenseData.getType(), "1", false)
                    && expenseData.getToLatitude() == null && activity.cmdStep == 300;
            holder.detailText.setText(travelling ? "อยู่ระหว่างการเดินทาง" : expenseData.getDescription());
            if (expenseData.getType() != null) {
                String type = expenseData.getType();
                String typeName = "";
                // Type codes "1" to "8" map to expenseTypes indexes 0 to 7, so "3" gives index 2.
                // Any other code leaves the type text empty.
                for (int n5 = 0; n5 < 8; ++n5) {
                    if (Objects.equals(type, String.valueOf(n5 + 1))) {
                        typeName = ExpenseTypeDialog.expenseTypes[n5];
                        break;
                    }
                }
                holder.typeText.setText(typeName);
            }
            String amountText;
            if (expenseData.getAmount() == null) {
                // A null amount displays as zero here, but at step 300 it is replaced by a fixed
                // label below.
                amountText = "0 ฿";
            } else {
                amountText = NumberFormatter.formatCurrency(expenseData.getAmount(), 2) + " ฿";
            }
            holder.amountText.setText(amountText);
            holder.headerLayout.setBackgroundColor(ContextCompat.getColor(activity,
                    travelling ? R.color.colorYellowLight : R.color.colorWhite));
            View.OnClickListener listener;
            // Both branches write the position into the entry itself and put the entry in the
            // header tag. A click can then hand back an entry whose expensePosition
            // onActivityResult uses for replacement. Only the action code passed to the listener
            // differs: 2 for an amount-less entry at step 300, 1 otherwise.
            if (expenseData.getAmount() == null && activity.cmdStep == 300) {
                holder.amountText.setText("กำลังเดินทาง");
                holder.amountText.setTextColor(ContextCompat.getColor(activity, R.color.colorYellowGold));
                expenseData.setExpensePosition(position);
                holder.headerLayout.setTag(expenseData);
                listener = new ActivityActionListener(2, activity);
            } else {
                holder.amountText.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
                expenseData.setExpensePosition(position);
                holder.headerLayout.setTag(expenseData);
                listener = new ActivityActionListener(1, activity);
            }
            holder.headerLayout.setOnClickListener(listener);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params, while RecyclerView does the attaching.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_cmd_pay_list, parent, false);
            return new ExpenseViewHolder(view);
        }

        public final class ExpenseViewHolder
        extends RecyclerView.ViewHolder {
            public final TextView amountText;
            public final LinearLayout bodyLayout;
            public final LinearLayout bottomWrapper;
            public final TextView dateTimeText;
            public final TextView detailText;
            public final LinearLayout headerLayout;
            public final SwipeLayout swipeLayout;
            public final TextView typeText;

            public ExpenseViewHolder(View itemView) {
                super(itemView);
                this.dateTimeText = (TextView) itemView.findViewById(R.id.txtDateTime);
                this.detailText = (TextView) itemView.findViewById(R.id.txtDetail);
                this.typeText = (TextView) itemView.findViewById(R.id.txtType);
                this.amountText = (TextView) itemView.findViewById(R.id.expenseTextView);
                this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.contentView);
                this.headerLayout = (LinearLayout) itemView.findViewById(R.id.header);
                this.bodyLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
                this.bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
                // All holders share the activity's single bottomWrapper listener instead of
                // creating one each.
                this.bottomWrapper.setOnClickListener(CMDExpenseListActivity.this.bottomWrapperClickListener);
                // Swiping is turned off whenever CommandData.isSuccess reports true for the
                // current cmdStep.
                this.swipeLayout.setSwipeEnabled(!CommandData.Companion.isSuccess(CMDExpenseListActivity.this.cmdStep));
                this.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                // Dragging from the right edge reveals bottomWrapper, which the LayDown mode keeps
                // fixed underneath the sliding content.
                this.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, this.bottomWrapper);
                this.swipeLayout.addSwipeListener(new SwipeStateListener());
            }

            // Swipe callbacks are not acted on
            public final class SwipeStateListener
            implements SwipeLayout.SwipeListener {
                @Override
                public final void onStartOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public final void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public final void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public final void onClose(SwipeLayout swipeLayout) {
                }

                @Override
                public final void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                }

                @Override
                public final void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
                }
            }
        }
    }
}
