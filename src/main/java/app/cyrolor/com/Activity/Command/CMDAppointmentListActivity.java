/*
 * Lists appointment commands fetched from an appointment-list service and lets the user open
 * CMDAppointmentActivity. onCreate wires the RecyclerView to AppointmentAdapter and calls
 * loadAppointments, whose callback replaces cmdLists and refreshes the adapter. The refNo field,
 * copied from the intent, switches the screen between two modes. Without it, each row shows the
 * command number, reference, subtype and step. With it, rows are numbered and show a case result
 * or an in-progress status. A RESULT_OK return from the opened screen reloads the list.
 */
package app.cyrolor.com.Activity.Command;

import text.MessageStrings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.baseui.BaseActivity;
import app.command.callbacks.ActivityClickListener;
import app.command.callbacks.AppUtils;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.services.RvpNEG05GetAppointmentList;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import java.util.ArrayList;
import java.util.Date;

import dates.DateFormatter;

import text.StringReplacer;

import app.cyrolor.com.R;

import compat.ColorUtils;

import guard.ClickGuard;

public final class CMDAppointmentListActivity extends BaseActivity
{

    /**
     * Rows shown by the adapter and shared with the load callback, which swaps in a new list
     * rather than editing this one. The list starts empty, so no rows exist until a response
     * arrives.
     */
    public ArrayList<RvpNEG05GetAppointmentList.Command> cmdLists = new ArrayList<>();
    /**
     * Copied from the intent extra in loadAppointments. Null selects the main-menu row layout and
     * binding; non-null selects the numbered history rows and a visible reference header.
     */
    public String refNo;
    /**
     * Assigned in onCreate and read through getRecyclerView, which throws if it is still null.
     */
    public RecyclerView recyclerView;

    /**
     * Binds each Command to a row whose layout and fields depend on refNo when the holder is
     * created and when it is bound, so both must see the same mode.
     */
    public final class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public final int getItemCount() {
            return cmdLists.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Assertions.checkNotNullParameter("parent", parent);
            Context context = parent.getContext();
            // The chosen layout must contain every view id the holder looks up for the same mode,
            // or the holder's null checks fail during construction.
            int i = refNo == null ? R.layout.rowitem_cmd_appointment_list_mainmenu : R.layout.rowitem_cmd_appointment_list;
            View inflate = LayoutInflater.from(context).inflate(i, parent, false);
            Assertions.checkValueNotNull("from(context).inflate(layout, parent, false)", inflate);
            return new AppointmentViewHolder(inflate);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever returns AppointmentViewHolder.
            AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) viewHolder;
            Object obj = cmdLists.get(i);
            Assertions.checkValueNotNull("cmdLists[position]", obj);
            RvpNEG05GetAppointmentList.Command command = (RvpNEG05GetAppointmentList.Command) obj;
            String str = "";
            // Black is the fallback colour; the history branch keeps it when the case result
            // matches none of the known codes.
            int color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorBlack);
            if (refNo == null) {
                CommandData.Companion companion = CommandData.Companion;
                // The step name and colour both come from CommandData for the command's step,
                // passed as a string with the same second argument.
                String stepName = companion.getStepName(String.valueOf(command.getCmdStep()), "2");
                color = companion.getStepColor(CMDAppointmentListActivity.this, String.valueOf(command.getCmdStep()), "2");
                TextView textView = appointmentViewHolder.cmdNoText;
                // Each null check below throws through throwUninitialized. The holder fills these
                // views only when it was built with refNo null, so a holder built in the other
                // mode would end up in these branches.
                if (textView != null) {
                    textView.setText(command.getCmdNo());
                    TextView textView1 = appointmentViewHolder.refNoText;
                    if (textView1 != null) {
                        textView1.setText(MessageStrings.newBuilder("อ้างอิง : ").append(command.getRefNo()).toString());
                        TextView textView2 = appointmentViewHolder.cmdSubTypeText;
                        if (textView2 != null) {
                            String cmdSubType = command.getCmdSubType();
                            // Subtype "1" shows e-claim and "2" shows e-accident; any other value,
                            // including null, leaves the label empty.
                            if (Assertions.areEqual(cmdSubType, "1")) {
                                str = "e-claim";
                            } else if (Assertions.areEqual(cmdSubType, "2")) {
                                str = "e-accident";
                            }
                            textView2.setText(str);
                            TextView textView3 = appointmentViewHolder.cmdNoText;
                            if (textView3 != null) {
                                // The command number turns dark green for subtype 1 and takes the
                                // title colour for every other subtype.
                                textView3.setTextColor(ColorUtils.getColor(CMDAppointmentListActivity.this, Assertions.areEqual(command.getCmdSubType(), "1") ? R.color.colorDarkGreen : R.color.colorCMDTitle));
                                // In main-menu mode the status cell shows the step name instead of
                                // a case result.
                                str = stepName;
                            } else {
                                str = stepName;
                                Assertions.throwUninitialized("cmdNoText");
                                throw null;
                            }
                        } else {
                            str = stepName;
                            Assertions.throwUninitialized("cmdSubTypeText");
                            throw null;
                        }
                    } else {
                        str = stepName;
                        Assertions.throwUninitialized("refNoText");
                        throw null;
                    }
                } else {
                    str = stepName;
                    Assertions.throwUninitialized("cmdNoText");
                    throw null;
                }
            } else {
                String str2 = "";
                String caseResult = command.getCaseResult();
                if (caseResult != null) {
                    // A one-character string's hashCode is its character code, so 78, 82, 84 and
                    // 87 select N, R, T and W. The equals call then rejects longer strings that
                    // share the same hash, and null or unmatched values keep the empty label.
                    int hashCode = caseResult.hashCode();
                    if (hashCode != 78) {
                        if (hashCode != 82) {
                            if (hashCode != 84) {
                                if (hashCode == 87 && caseResult.equals("W")) {
                                    str2 = "ผิด";
                                }
                            } else if (caseResult.equals("T")) {
                                str2 = "\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e17\u0e23\u0e48\u0e27\u0e21";
                            }
                        } else if (caseResult.equals("R")) {
                            str2 = "ถูก";
                        }
                    } else if (caseResult.equals("N")) {
                        str2 = "ไม่ทราบผล";
                    }
                }
                String caseResult2 = command.getCaseResult();
                // Uses the same dispatch as above to choose the colour for each result code; an
                // unknown code keeps the black fallback.
                if (caseResult2 != null) {
                    int hashCode2 = caseResult2.hashCode();
                    if (hashCode2 != 78) {
                        if (hashCode2 != 82) {
                            if (hashCode2 != 84) {
                                if (hashCode2 == 87 && caseResult2.equals("W")) {
                                    color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorRed);
                                }
                            } else if (caseResult2.equals("T")) {
                                color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorOrangeLight);
                            }
                        } else if (caseResult2.equals("R")) {
                            color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorGreen);
                        }
                    } else if (caseResult2.equals("N")) {
                        color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorTextLight);
                    }
                }
                Date parse = DateFormatter.parse(command.getMeetDate(), "yyyy-MM-dd HH:mm");
                Date date = new Date();
                // The status shows the fixed in-progress text in yellow-gold when the meeting date
                // parses and either lies in the future or the step is from 1 to 399. Otherwise it
                // shows the case-result label and colour. Example: step 250 with a past date is in
                // progress, step 400 with a past date shows the result, and an unparseable date
                // always shows the result.
                if ((parse == null || !(date.before(parse) || (command.getCmdStep() > 0 && command.getCmdStep() < 400)))) {
                    str = str2;
                } else {
                    color = ColorUtils.getColor(CMDAppointmentListActivity.this, R.color.colorYellowGold);
                    str = "อยู่ระหว่างดำเนินการ";
                }
                TextView textView4 = appointmentViewHolder.numberText;
                if (textView4 != null) {
                    // Rows are numbered from the end: with 5 commands, position 0 shows 5 and
                    // position 4 shows 1.
                    AppUtils.formatIntoView(new Object[]{Integer.valueOf(cmdLists.size() - i)}, 1, "ครั้งที่ %s", "format(format, *args)", textView4);
                    TextView textView5 = appointmentViewHolder.descriptionText;
                    if (textView5 != null) {
                        String reportDescription = command.getReportDescription();
                        if (reportDescription == null) {
                            reportDescription = "";
                        }
                        textView5.setText(reportDescription);
                        // Reuses the meeting date parsed for the status check and shows it in a
                        // short day, month and year form.
                        appointmentViewHolder.dateText.setText(DateFormatter.format(parse, "dd MMM yy"));
                    } else {
                        Assertions.throwUninitialized("descriptionText");
                        throw null;
                    }
                } else {
                    Assertions.throwUninitialized("numberText");
                    throw null;
                }
            }
            TextView textView6 = appointmentViewHolder.assignUserTextView;
            CommandData.User assignUser = command.getAssignUser();
            String id = assignUser != null ? assignUser.getId() : null;
            // When the assignee is missing, or its id is null or blank, the row shows the
            // placeholder text; otherwise it shows the assignee's name.
            textView6.setText((id == null || StringReplacer.isBlank(id)) ? "ยังไม่มอบหมาย" : command.getAssignUser() != null ? command.getAssignUser().getName() : null);
            TextView textView7 = appointmentViewHolder.policeStationDescText;
            String placeDesc = command.getPlaceDesc();
            TextView textView8 = textView7;
            if (placeDesc == null) {
                placeDesc = "";
            }
            textView8.setText(placeDesc);
            appointmentViewHolder.caseResultText.setText(str);
            appointmentViewHolder.caseResultText.setTextColor(color);
            // The command is stored as the row's tag and is also passed, with this activity, to
            // the click listener.
            appointmentViewHolder.itemView.setTag(command);
            appointmentViewHolder.itemView.setOnClickListener(new ActivityClickListener(command, 3, CMDAppointmentListActivity.this));
        }

        /**
         * Looks up only the views used by the current refNo mode; the other mode's fields stay
         * null, and the binding code checks for that.
         */
        public final class AppointmentViewHolder extends RecyclerView.ViewHolder
        {

            public TextView assignUserTextView;
            public TextView caseResultText;
            public TextView cmdNoText;
            public TextView cmdSubTypeText;
            public TextView dateText;
            public TextView descriptionText;
            public TextView numberText;
            public TextView policeStationDescText;
            public TextView refNoText;

            public AppointmentViewHolder(View itemView) {
                super(itemView);
                // refNo is read at construction time and must match the mode that chose the layout
                // in onCreateViewHolder.
                if (CMDAppointmentListActivity.this.refNo == null) {
                    View findViewById = itemView.findViewById(R.id.refNoText);
                    Assertions.checkValueNotNull("itemView.findViewById(R.id.refNoText)", findViewById);
                    refNoText = (TextView) findViewById;
                    View findViewById2 = itemView.findViewById(R.id.cmdSubTypeText);
                    Assertions.checkValueNotNull("itemView.findViewById(R.id.cmdSubTypeText)", findViewById2);
                    cmdSubTypeText = (TextView) findViewById2;
                    View findViewById3 = itemView.findViewById(R.id.cmdNoText);
                    Assertions.checkValueNotNull("itemView.findViewById(R.id.cmdNoText)", findViewById3);
                    cmdNoText = (TextView) findViewById3;
                } else {
                    View findViewById4 = itemView.findViewById(R.id.numberText);
                    Assertions.checkValueNotNull("itemView.findViewById(R.id.numberText)", findViewById4);
                    numberText = (TextView) findViewById4;
                    View findViewById5 = itemView.findViewById(R.id.descriptionText);
                    Assertions.checkValueNotNull("itemView.findViewById(R.id.descriptionText)", findViewById5);
                    descriptionText = (TextView) findViewById5;
                }
                View findViewById6 = itemView.findViewById(R.id.policeStationDescText);
                Assertions.checkValueNotNull("itemView.findViewById(R.id.policeStationDescText)", findViewById6);
                policeStationDescText = (TextView) findViewById6;
                View findViewById7 = itemView.findViewById(R.id.caseResultText);
                Assertions.checkValueNotNull("itemView.findViewById(R.id.caseResultText)", findViewById7);
                caseResultText = (TextView) findViewById7;
                View findViewById8 = itemView.findViewById(R.id.dateText);
                Assertions.checkValueNotNull("itemView.findViewById(R.id.dateText)", findViewById8);
                dateText = (TextView) findViewById8;
                View findViewById9 = itemView.findViewById(R.id.assignUserTextView);
                Assertions.checkValueNotNull("itemView.findViewById(R.id.assignUserTextView)", findViewById9);
                assignUserTextView = (TextView) findViewById9;
            }

            public static final int defaultCode;

            static {
                defaultCode = 0;
            }


        }
    }

    /**
     * Each call re-reads refNo and cmdSubType from the intent, builds a fresh request and shows
     * the loading panel, which both callbacks remove.
     */
    public final void loadAppointments() {
        showLoadingPanel();
        refNo = getIntent().getStringExtra("refNo");
        RvpNEG05GetAppointmentList rvpNEG05GetAppointmentList = new RvpNEG05GetAppointmentList();
        rvpNEG05GetAppointmentList.getRequest().getData().setCmdSubType(getIntent().getStringExtra("cmdSubType"));
        rvpNEG05GetAppointmentList.getRequest().getData().setRefNo(refNo);
        // The header with the reference number appears only when one was passed; subtype "2" gives
        // it the main colour and anything else green.
        if (rvpNEG05GetAppointmentList.getRequest().getData().getRefNo() != null) {
            Object findViewById = findViewById(R.id.refNo);
            TextView textView = (TextView) findViewById;
            textView.setVisibility(View.VISIBLE);
            textView.setText(rvpNEG05GetAppointmentList.getRequest().getData().getRefNo());
            textView.setBackgroundColor(ColorUtils.getColor(this, Assertions.areEqual(rvpNEG05GetAppointmentList.getRequest().getData().getCmdSubType(), "2") ? R.color.colorMain : R.color.colorGreen));
        }
        rvpNEG05GetAppointmentList.call(new RvpNEG05GetAppointmentList.Callback()
        {

            @Override
            public final void onResponse(RvpNEG05GetAppointmentList.Response response, RvpAPIResult result) {
                Assertions.checkNotNullParameter("response", response);
                Assertions.checkNotNullParameter("serviceResult", result);
                removeLoadingPanel();
                // On an unsuccessful response the toast reports it, and the current list and
                // adapter stay as they were.
                if (!response.isSuccess()) {
                    showResultToast(response, result);
                    return;
                }
                // The list is reset first, so a response without data or without a command list
                // leaves it empty and the empty label shows.
                cmdLists = new ArrayList<>();
                if (response.getData() != null) {
                    RvpNEG05GetAppointmentList.Responses data = response.getData();
                    if (data != null) {
                        ArrayList<RvpNEG05GetAppointmentList.Command> cmdLists2 = data.getCmdLists();
                        if (cmdLists2 != null) {
                            cmdLists = cmdLists2;
                            RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
                            if (adapter != null) {
                                // Notifies the adapter when a new list arrived.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Shown here when data is absent; the size check below reaches the same result
                    // because the list was just reset.
                    findViewById(R.id.noDataTextView).setVisibility(View.VISIBLE);
                }
                RecyclerView.Adapter listAdapter = getRecyclerView().getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                View findViewById = findViewById(R.id.noDataTextView);
                // The empty label shows only for an empty list.
                int i = cmdLists.size() == 0 ? View.VISIBLE : View.GONE;
                findViewById.setVisibility(i);
            }

            @Override
            public final void onFailure(Throwable t, RvpAPIResult result) {
                Assertions.checkNotNullParameter("t", t);
                Assertions.checkNotNullParameter("result", result);
                removeLoadingPanel();
                showResultToast(null, result);
            }
        });
    }

    /**
     * Throws through throwUninitialized when called before onCreate has assigned the view.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView2 = recyclerView;
        if (recyclerView2 != null) {
            return recyclerView2;
        }
        Assertions.throwUninitialized("mRecyclerView");
        throw null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the appointment screen returns RESULT_OK for request 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadAppointments();
        }
    }

    /**
     * Forwards both extras from this activity's own intent unchanged. Request code 1 matches the
     * check in onActivityResult, so a successful return triggers a reload.
     */
    public final void onButtonClicked(View view) {
        Assertions.checkNotNullParameter("view", view);
        ClickGuard.guard(view);
        Intent intent = new Intent(this, CMDAppointmentActivity.class);
        intent.putExtra("cmdSubType", getIntent().getStringExtra("cmdSubType"));
        intent.putExtra("refNo", getIntent().getStringExtra("refNo"));
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmd_appointment_list);
        Object findViewById = findViewById(R.id.recyclerView);
        Assertions.checkValueNotNull("findViewById(R.id.recyclerView)", findViewById);
        recyclerView = (RecyclerView) findViewById;
        getRecyclerView().setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().setAdapter(new AppointmentAdapter());
        loadAppointments();
    }
}
