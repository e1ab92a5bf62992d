/*
 * Shows a list of accident cases fetched from a remote service for a date range, in a RecyclerView
 * whose rows swipe to reveal a bottom panel. onCreate binds the views, sets the start picker six
 * days back and checks the "intentRP03" extra; when present, it hides the date pickers and the add
 * button, and loadAccidents uses that request's range and scope. loadAccidents sends the filter,
 * then on success replaces the shared `cases` list and refreshes the adapter. CasesAdapter reads
 * that same field on every count and bind, so the list and the adapter share one source. onResume
 * re-renders the rows, and an activity result of RESULT_OK triggers a fresh fetch.
 */
package app.cyrolor.com.Activity.EAccident;

import app.command.callbacks.AppUtils;
import app.command.callbacks.ClickDispatcher;
import app.command.callbacks.ScreenClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.R;
import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.RvpEAccSubtype;
import app.cyrolor.com.services.RvpEA04GetListAcc;
import app.cyrolor.com.services.RvpRP03GetSummary;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.baseui.BaseActivity;
import app.boot.callbacks.MessagingComponent;
import app.dialog.BaseDialog;
import app.dialog.EventDialog;
import app.dialog.MessageDialog;
import app.media.LocationHelper;

import com.daimajia.swipe.SwipeLayout;

import id.Assertions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import dates.DateFormatter;
import session.UserSession;
import service.SingleLocationRequest;
import compat.ColorUtils;
import guard.ClickGuard;

public final class EAccListActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public DatePickerView endDatePicker;
    /**
     * The list of cases shown. It is written only by the success callback of loadAccidents, which
     * swaps in the response list whole, and read by CasesAdapter on each call. It can become null
     * if the response has no cases, and getItemCount then reports 0 rows.
     */
    public ArrayList<RvpEA04GetListAcc.Cases> cases = new ArrayList();
    public app.boot.callbacks.ClickDispatcher datePickerClickHandler;
    public ClickDispatcher headerClickListener;
    public ScreenClickListener bottomClickListener;
    /**
     * Copied from the current user session in onCreate; when true, the add button is collapsed and
     * the title is replaced.
     */
    public boolean isReadOnly;
    /**
     * Set in onCreate when the activity is opened with a summary request, that is, when the
     * pickers are hidden and the range comes from the extra.
     */
    public boolean isSummaryMode;
    public RecyclerView recyclerView;
    public LinearLayout dateTimeLinear;

    public DatePickerView startDatePicker;

    /**
     * The three listeners are built once per activity and shared. Both date pickers use
     * datePickerClickHandler, and every row's header and bottom wrapper use headerClickListener
     * and bottomClickListener, so handlers must tell rows apart by the view's tag.
     */
    public EAccListActivity() {
        this.datePickerClickHandler = new app.boot.callbacks.ClickDispatcher(4, this);
        this.headerClickListener = new ClickDispatcher(6, this);
        this.bottomClickListener = new ScreenClickListener(6, this);
    }

    /**
     * Shows the loading panel, builds the request and calls the service asynchronously; the
     * callback later removes the panel and updates `cases`. It needs the date pickers and the
     * recycler's adapter to be set, which onCreate does before its first call.
     */
    public final void loadAccidents() {
        showLoadingPanel();
        RvpRP03GetSummary.RequestData requestData = (RvpRP03GetSummary.RequestData) this.getIntent().getSerializableExtra("intentRP03");
        RvpEA04GetListAcc service = new RvpEA04GetListAcc();
        // Both picker dates are formatted as yyyy-MM-dd under the "en" locale. They are used only
        // when no summary request was passed.
        String startDate = DateFormatter.formatDateLocale("yyyy-MM-dd", "en", this.getStartDatePicker().getDate());
        String endDate = DateFormatter.formatDateLocale("yyyy-MM-dd", "en", this.getEndDatePicker().getDate());
        // Scope comes from the session first: a foundation operation id wins. Only branch users
        // who are not the head branch send their branch id, and everyone else sends neither.
        if (UserSession.store.current().hasFoundationOperation())
            service.request.data.foundationOperationId = UserSession.store.current().getFoundationOperationId();
        else if (UserSession.store.current().isBranchUser() && !UserSession.store.current().isHeadBranch())
            service.request.data.branchId = UserSession.store.current().getBranchId();

        // With no summary extra, the picker range forms the filter; the third filter value is
        // always an empty string here.
        if (requestData == null) {
            service.request.data.filter.set(startDate, endDate, "");
        } else {
            // With a summary request, its range and accType are used. A non-null subOrgID or
            // branchID overwrites the scope set from the session just above, while a null value
            // leaves the session value in place.
            service.request.data.filter.set(requestData.fromDate, requestData.toDate, "");
            RvpEA04GetListAcc.RequestData data = service.request.data;
            data.accType = requestData.accType;
            String subOrgID = requestData.subOrgID;
            if (subOrgID != null) {
                data.foundationOperationId = subOrgID;
            }
            String branchID = requestData.branchID;
            if (branchID != null) {
                data.branchId = branchID;
            }
        }
        service.call(new RvpEA04GetListAcc.Callback() {

            @Override
            public final void onResponse(RvpEA04GetListAcc.Response response, RvpAPIResult serviceResult) {
                Assertions.checkParameterIsNotNull("response", response);
                Assertions.checkParameterIsNotNull("serviceResult", serviceResult);
                // Removed before the success check, so both a success and a server-side error
                // clear the loading panel.
                removeLoadingPanel();
                if (response.isSuccess()) {
                    RvpEA04GetListAcc.JSONData data = response.data;
                    Assertions.checkNotNull(data);
                    // Replaces the list reference rather than merging, so rows from an earlier
                    // range vanish after the refresh below.
                    cases = data.cases;
                    View textHintLabel = findViewById(R.id.textHintLabel);
                    // The hint shows when the new list is null or empty, e.g. size 0 gives VISIBLE
                    // and size 3 gives GONE.
                    textHintLabel.setVisibility(cases != null && cases.size() > 0 ? View.GONE : View.VISIBLE);
                    RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
                    Assertions.checkNotNull(adapter);
                    // A full refresh is needed because the whole backing list changed; no per-item
                    // diff is computed.
                    adapter.notifyDataSetChanged();
                } else {
                    showResultToast(response, serviceResult);
                }
            }

            @Override
            public final void onFailure(Throwable t, RvpAPIResult result) {
                Assertions.checkParameterIsNotNull("t", t);
                Assertions.checkParameterIsNotNull("result", result);
                // There is no response object on a transport failure, so null is passed with the
                // result for the toast.
                showResultToast(null, result);
                removeLoadingPanel();
            }
        });
    }

    /**
     * Holds no data of its own: count and binding both read the outer activity's `cases` field, so
     * replacing that field and notifying is enough to change what is shown.
     */
    public final class CasesAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            ArrayList<RvpEA04GetListAcc.Cases> cases = EAccListActivity.this.cases;
            if (cases != null) {
                Assertions.checkNotNull(cases);
                return cases.size();
            } else {
                return 0;
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EAccListActivity.CasesAdapter.CaseViewHolder viewHolder = (EAccListActivity.CasesAdapter.CaseViewHolder) holder;
            ArrayList<RvpEA04GetListAcc.Cases> cases = EAccListActivity.this.cases;
            Assertions.checkNotNull(cases);
            // position is below cases.size() because RecyclerView only binds positions under
            // getItemCount, which reads the same list.
            Object item = cases.get(position);
            Assertions.checkExpressionValueIsNotNull("casesList!![position]", item);
            RvpEA04GetListAcc.Cases case_ = (RvpEA04GetListAcc.Cases) item;
            // Records the current row index on the case object, and the case is then set as the
            // tag of both clickable areas. The shared listeners get the case, and its latest bound
            // position, from the clicked view.
            case_.position = position;
            viewHolder.header.setTag(case_);
            viewHolder.bottomWrapper.setTag(case_);
            // Both icon visibilities are reset on every bind because holders are recycled; without
            // this, a row previously bound as type "6" would keep the type icon hidden.
            viewHolder.hwPoliceImage.setVisibility(View.GONE);
            viewHolder.typeImage.setVisibility(View.VISIBLE);
            String accType = case_.accType;
            // Unknown or missing types fall back to the default style
            switch (accType != null ? accType : "") {
                case "1":

                    viewHolder.typeText.setText(R.string.txt_accType_car);
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorStrongPink));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_car));
                    break;
                case "2":
                    viewHolder.typeText.setText(R.string.alertmenu_nataral);
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorSky));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_natural));
                    break;
                case "3":
                    viewHolder.typeText.setText(R.string.alertmenu_sickness);
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorRed));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_sickness));
                    break;
                case "4":
                    viewHolder.typeText.setText(R.string.alertmenu_special);
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorOrange));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_special));
                    break;
                case "5":
                    viewHolder.typeText.setText(R.string.txt_other);
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorLightGreen));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_etc));
                    break;
                case "6":
                    viewHolder.typeImage.setVisibility(View.GONE);
                    viewHolder.hwPoliceImage.setVisibility(View.VISIBLE);
                    // Type "6" swaps to the second icon and takes its label from the subtype
                    // lookup using accSubType instead of a fixed string resource.
                    viewHolder.typeText.setText(RvpEAccSubtype.Companion.instance().getNameHWPolice(case_.accSubType));
                    viewHolder.typeText.setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorMainPolice));
                    break;
                // Any other value, including a null type mapped to "", gets an empty label, the
                // main colour and the car icon.
                default:
                    (viewHolder.typeText).setText("");
                    (viewHolder.typeText)
                            .setTextColor(ColorUtils.getColor(EAccListActivity.this, R.color.colorMain));
                    viewHolder.typeImage.setImageDrawable(ColorUtils.DrawableCompat.getDrawable(EAccListActivity.this, R.drawable.ic_alertmenu_car));
                    break;
            }

            // The warning icon is shown when the case data is inconsistent
            int warningVisibility = View.INVISIBLE;
            // The three checks run only for cases flagged isWarning. Each one that matches shows
            // the icon, but a message is stored only when warningMsg is still null, so the first
            // matching rule's text wins. For example, isDead true with deadCount 0, plus isInjury
            // true with victimCount 0, keeps the first rule's message, and the icon shows.
            if (case_.isWarning) {
                boolean isDead = case_.isDead;
                // Matches a case flagged as having deaths but with a death count of 0.
                if (isDead && case_.deadCount == 0) {
                    if (case_.warningMsg == null) {
                        case_.warningMsg = "พบลักษณะเหตุมีผู้เสียชีวิตแต่ไม่มีข้อมูลผู้ประสบเหตุ";
                    }

                    warningVisibility = View.VISIBLE;
                }

                // The reverse mismatch: a positive death count on a case not flagged isDead.
                if (case_.deadCount > 0 && !isDead) {
                    if (case_.warningMsg == null) {
                        case_.warningMsg = "\u0e1e\u0e1a\u0e25\u0e31\u0e01\u0e29\u0e13\u0e30\u0e40\u0e2b\u0e15\u0e38\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1c\u0e39\u0e49\u0e40\u0e2a\u0e35\u0e22\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e44\u0e21\u0e48\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e4c\u0e01\u0e31\u0e1a\u0e08\u0e33\u0e19\u0e27\u0e19\u0e1c\u0e39\u0e49\u0e1b\u0e23\u0e30\u0e2a\u0e1a\u0e40\u0e2b\u0e15\u0e38\u0e17\u0e35\u0e48\u0e40\u0e2a\u0e35\u0e22\u0e0a\u0e35\u0e27\u0e34\u0e15";
                    }

                    warningVisibility = View.VISIBLE;
                }

                // Matches an injury case with no recorded victims.
                if (case_.isInjury && case_.victimCount == 0) {
                    // The message is written into the case object itself, so it persists across
                    // later rebinds of the same case until the list is replaced by a new fetch.
                    if (case_.warningMsg == null) {
                        case_.warningMsg = "พบลักษณะเหตุมีผู้บาดเจ็บแต่ไม่มีข้อมูลผู้ประสบเหตุ";
                    }

                    warningVisibility = View.VISIBLE;
                }
            }

            viewHolder.warningImage.setVisibility(warningVisibility);
            viewHolder.refText.setText(case_.accNo);
            // accDateTime is parsed as yyyy-MM-dd HH:mm, then formatted twice: a day part as dd
            // MMM yyyy and a time part as HH:mm. A value ending in 08:30 gives the time text
            // 08:30.
            Date date = DateFormatter.parseDate(case_.accDateTime, "yyyy-MM-dd HH:mm");
            String day = DateFormatter.formatDate(date, "dd MMM yyyy");
            String time = DateFormatter.formatDate(date, "HH:mm");
            viewHolder.dayText.setText(day);
            TextView timeView = viewHolder.timeText;
            // The time string is the single argument for the "%s น." template, so the view shows
            // the time followed by that suffix.
            AppUtils.formatIntoView(new Object[]{time}, 1, "%s น.", "format(format, *args)", timeView);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Assertions.checkParameterIsNotNull("parent", parent);
            // attachToRoot is false because RecyclerView attaches the row itself; attaching here
            // would add it twice.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_eacc_list, parent, false);
            Assertions.checkExpressionValueIsNotNull("from(context).inflate(R.\u2026eacc_list, parent, false)", itemView);
            return new EAccListActivity.CasesAdapter.CaseViewHolder(itemView);
        }

        /**
         * Looks up each row view once, when the holder is created, and wires the shared click
         * listeners and the swipe setup; onBindViewHolder then only sets content and tags.
         */
        public final class CaseViewHolder extends RecyclerView.ViewHolder {
            public TextView timeText;
            public TextView dayText;
            public ImageView warningImage;
            public TextView refText;
            public TextView typeText;
            public ImageView hwPoliceImage;
            public ImageView typeImage;
            public LinearLayout header;
            public LinearLayout bottomWrapper;
            public SwipeLayout swipeLayout;


            public CaseViewHolder(View itemView) {
                super(itemView);
                View header = itemView.findViewById(R.id.header);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.header)", header);
                this.header = (LinearLayout) header;
                (this.header).setOnClickListener(EAccListActivity.this.headerClickListener);
                View typeImage_ = itemView.findViewById(R.id.imgType);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.imgType)", typeImage_);
                this.typeImage = (ImageView) typeImage_;
                View hwPoliceImage_ = itemView.findViewById(R.id.imgTypeHWPolice);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.imgTypeHWPolice)", hwPoliceImage_);
                this.hwPoliceImage = (ImageView) hwPoliceImage_;
                View typeText = itemView.findViewById(R.id.tvType);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.tvType)", typeText);
                this.typeText = (TextView) typeText;
                View warningImage = itemView.findViewById(R.id.imgWarning);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.imgWarning)", warningImage);
                this.warningImage = (ImageView) warningImage;
                View refText = itemView.findViewById(R.id.tvRef);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.tvRef)", refText);
                this.refText = (TextView) refText;
                View dayText = itemView.findViewById(R.id.tvDay);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.tvDay)", dayText);
                this.dayText = (TextView) dayText;
                View timeText = itemView.findViewById(R.id.tvTime);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.tvTime)", timeText);
                this.timeText = (TextView) timeText;
                View deadText = itemView.findViewById(R.id.tvDead);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.tvDead)", deadText);
                TextView deadTextView = (TextView) deadText;
                View swipeLayout_ = itemView.findViewById(R.id.contentView);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.contentView)", swipeLayout_);
                this.swipeLayout = ((SwipeLayout) swipeLayout_);
                View bottomWrapper_ = itemView.findViewById(R.id.bottom_wrapper);
                Assertions.checkExpressionValueIsNotNull("itemView.findViewById(R.id.bottom_wrapper)", bottomWrapper_);
                this.bottomWrapper = (LinearLayout) bottomWrapper_;
                (this.bottomWrapper).setOnClickListener(EAccListActivity.this.bottomClickListener);
                // In LayDown mode the bottom wrapper stays in place and the content slides off it.
                // Dragging from the right edge reveals the wrapper registered here.
                this.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                this.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, this.bottomWrapper);
                // A new listener is attached per holder; its callbacks only check their argument
                // and change no state.
                SwipeListener listener = new SwipeListener();
                SwipeLayout swipeLayout = this.swipeLayout;
                swipeLayout.addSwipeListener(listener);
            }

            public final class SwipeListener implements SwipeLayout.SwipeListener {

                @Override
                public final void onStartOpen(SwipeLayout layout) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }

                @Override
                public final void onOpen(SwipeLayout layout) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }

                @Override
                public final void onStartClose(SwipeLayout layout) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }

                @Override
                public final void onClose(SwipeLayout layout) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }

                @Override
                public final void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }


                @Override
                public final void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    Assertions.checkParameterIsNotNull("layout", layout);
                }
            }
        }

    }

    /**
     * Never returns null: if the field is unset, throwUninitialized is called, and should that
     * return, `throw null` raises a NullPointerException.
     */
    public final DatePickerView getEndDatePicker() {
        DatePickerView view = endDatePicker;
        if (view == null) {
            Assertions.throwUninitialized("endDatePicker");
            throw null;
        }
        return view;
    }

    /**
     * Same contract as the picker getters; the adapter is set on this view in onCreate, which
     * later callers rely on.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView view = recyclerView;
        if (view == null) {
            Assertions.throwUninitialized("recyclerView");
            throw null;
        }
        return view;
    }

    /**
     * Used by loadAccidents for the start of the range; set in onCreate before the first fetch.
     */
    public final DatePickerView getStartDatePicker() {
        DatePickerView view = startDatePicker;
        if (view == null) {
            Assertions.throwUninitialized("startDatePicker");
            throw null;
        }
        return view;
    }

    /**
     * Any request code is accepted: a RESULT_OK from any child screen triggers a new fetch with
     * the current pickers or summary range.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            loadAccidents();
        }
    }

    /**
     * The click guard runs first, then a location request is made. If location is unavailable, a
     * warning message dialog appears; once it is ready, an event dialog opens with the two strings
     * shown.
     */
    public final void onAddAccidentClicked(View view) {
        ClickGuard.guard(view);
        LocationHelper location = LocationHelper.getInstance();
        LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {

            @Override
            public final void onUnavailable() {
                Activity activity = EAccListActivity.this;
                Assertions.checkParameterIsNotNull("activity", activity);
                BaseDialog alertDialog = (BaseDialog)(new MessageDialog(3, activity.getString(R.string.txt_isLocation)));
                String warning = activity.getString(R.string.warning);
                Assertions.checkExpressionValueIsNotNull("activity.getString(R.string.warning)", warning);
                String ok = activity.getString(R.string.ok);
                Assertions.checkExpressionValueIsNotNull("activity.getString(R.string.ok)", ok);
                alertDialog.showMessage(activity, warning, ok);
            }

            @Override
            public final void onReady() {
                (new EventDialog(0)).showMessage((Activity)EAccListActivity.this, "เลือกประเภทเหตุ", "ยกเลิก");
            }
        };
        location.getClass();

        LocationHelper.requestLocation((Activity)this, callback);
    }

    /**
     * Re-binds the rows from the current `cases` without fetching again. The adapter is non-null
     * because onCreate sets it and onResume always follows onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        Assertions.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The order matters: all view fields and the adapter are assigned before loadAccidents runs,
     * since it reads both pickers and its callback reads the recycler's adapter.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_eacc_list);
        this.isReadOnly = UserSession.store.current().isReadOnly();
        View startDatePic = this.findViewById(R.id.startDate);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.startDate)", startDatePic);
        this.startDatePicker = (DatePickerView) startDatePic;
        this.getStartDatePicker().setOnClickListener(this.datePickerClickHandler);
        // Start date defaults to six days before today
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero based.
        cal.add(Calendar.DAY_OF_MONTH, -6);
        // Calendar.add rolls over month and year, so on the 3rd of a month, going back six days
        // lands in the previous month and the parts read here reflect that.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        this.getStartDatePicker().setDateFromParts(month, year, day);
        View endViewDatePick = this.findViewById(R.id.endDate);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.endDate)", endViewDatePick);
        this.endDatePicker = (DatePickerView) endViewDatePick;
        this.getEndDatePicker().setOnClickListener(this.datePickerClickHandler);
        View linear = this.findViewById(R.id.dateTimeLinear);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.dateTimeLinear)", linear);
        this.dateTimeLinear = (LinearLayout) linear;
        View recyclerView = this.findViewById(R.id.dataListView);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.dataListView)", recyclerView);
        this.recyclerView = (RecyclerView) recyclerView;
        // Nested scrolling is turned off on the list.
        this.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        this.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        this.getRecyclerView().setNestedScrollingEnabled(false);
        this.getRecyclerView().setAdapter(new EAccListActivity.CasesAdapter());
        // The same extra is read again in loadAccidents; its presence alone decides summary mode
        // here.
        RvpRP03GetSummary.RequestData data = (RvpRP03GetSummary.RequestData) this.getIntent().getSerializableExtra("intentRP03");
        // Opened from a summary: the date range comes from the request, so hide the pickers
        if (data != null) {
            this.isSummaryMode = true;
            LinearLayout layout = this.dateTimeLinear;
            if (layout == null) {
                Assertions.throwUninitialized("dateTimeLinear");
                throw null;
            }
            // The picker row is collapsed by forcing height 1 and width 0 and then requesting
            // layout, rather than by changing its visibility. The field is re-read with a null
            // check before each step.
            layout.getLayoutParams().height = 1;
            layout = this.dateTimeLinear;
            if (layout == null) {
                Assertions.throwUninitialized("dateTimeLinear");
                throw null;
            }
            layout.getLayoutParams().width = 0;
            layout = this.dateTimeLinear;
            if (layout == null) {
                Assertions.throwUninitialized("dateTimeLinear");
                throw null;
            }
            layout.requestLayout();
        }

        // The add button is collapsed the same way for read-only users and in summary mode, but
        // the title is replaced only for read-only users.
        if (this.isReadOnly || data != null) {
            Button addNewButton = (Button) this.findViewById(R.id.addNewButton);
            addNewButton.getLayoutParams().height = 0;
            addNewButton.getLayoutParams().width = 0;
            addNewButton.requestLayout();
            TitleView frameTitle = (TitleView) this.findViewById(R.id.frameTitle);
            if (this.isReadOnly) {
                frameTitle.setTitle("รายการแจ้ง/บริการ");
            }

        }

        // The first fetch starts here, and then a one-off location request is made.
        this.loadAccidents();
        new SingleLocationRequest(this).execute(new MessagingComponent(1));
    }
}
