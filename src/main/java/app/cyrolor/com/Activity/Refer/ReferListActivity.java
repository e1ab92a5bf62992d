/*
 * Lists refer cases returned by RvpCLM16GetReferList for a start/end date range and lets the user
 * answer incoming cases or start a new refer. onCreate binds the views, sets the start date six
 * days back, attaches the date click listener to both pickers, captures the user id and IP once,
 * then calls loadReferList. Each load replaces `cases`, toggles the empty hint and refreshes
 * CaseAdapter. Every row tags its accept and reject areas with the case's account, victim and
 * sequence values and shares one listener for each action. acceptReferCase sends a yes/no decision
 * for one case through RvpCLM14AcceptReferCase.
 */
package app.cyrolor.com.Activity.Refer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.data.EClaimHospital;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.services.RvpCLM14AcceptReferCase;
import app.cyrolor.com.services.RvpCLM16GetReferList;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.baseui.BaseActivity;

import app.command.callbacks.ScreenClickListener;

import dates.DateFormatter;

import compat.ColorUtils;

import id.Assertions;

import java.util.ArrayList;
import java.util.Calendar;

import app.boot.callbacks.ClickDispatcher;

import network.NetworkUtils;

import app.cyrolor.com.R;

import app.refer.AcceptReferCallback;

import session.UserSession;

public final class ReferListActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * The adapter reads this field on every count and bind, so assigning a new list and then
     * notifying the adapter is enough to show it.
     */
    public ArrayList<RvpCLM16GetReferList.Cases> cases = new ArrayList<>();

    /**
     * One accept listener, one reject listener and one date listener are each shared by every row
     * or picker. Each is built with this activity and a fixed number.
     */
    public ClickDispatcher acceptListener = new ClickDispatcher(12, this);

    public app.command.callbacks.ClickDispatcher rejectListener = new app.command.callbacks.ClickDispatcher(15, this);

    public ScreenClickListener dateClickListener = new ScreenClickListener(13, this);

    /**
     * Captured once in onCreate and reused for every later request, so a user id change while this
     * screen is open is not picked up. The same value also sets the refer list request's username.
     */
    public String userId;

    /**
     * Read once in onCreate, so a network change while the screen is open is not reflected in
     * later requests.
     */
    public String ip;

    public DatePickerView startDate;

    public DatePickerView endDate;

    public TextView textHintLabel;

    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_refer_list);
        View fv = this.findViewById(R.id.textHintLabel);
        Assertions.checkNotNullValue("findViewById(R.id.textHintLabel)", fv);
        this.textHintLabel = (TextView) fv;
        View view = this.findViewById(R.id.dataListView);
        Assertions.checkNotNullValue("findViewById(R.id.dataListView)", view);
        this.recyclerView = (RecyclerView) view;
        view = this.findViewById(R.id.startDate);
        Assertions.checkNotNullValue("findViewById(R.id.startDate)", view);
        this.startDate = (DatePickerView) view;
        // Both date pickers share dateClickListener, so the listener cannot tell them apart by
        // instance alone.
        this.getStartDate().setOnClickListener(this.dateClickListener);
        Calendar cal = Calendar.getInstance();
        // The default start day is six days before today, e.g. the 10th gives the 4th.
        int minusSixDays = cal.get(Calendar.DAY_OF_MONTH) - 6;
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // The arguments go in the order month, year, day. The end picker is not given a date here,
        // so it keeps the DatePickerView default.
        this.getStartDate().setDateFromParts(month, year, minusSixDays);

        view = this.findViewById(R.id.endDate);
        Assertions.checkNotNullValue("findViewById(R.id.endDate)", view);
        this.endDate = (DatePickerView) view;
        this.getEndDate().setOnClickListener(this.dateClickListener);
        this.getRecyclerView().setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        this.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        this.getRecyclerView().setNestedScrollingEnabled(false);
        this.getRecyclerView().setAdapter(this.new CaseAdapter());
        this.userId = RvpAppInfo.Companion.instance().getUserId();
        this.ip = NetworkUtils.getIpAddress(this);
        // The first load runs only after both pickers, the adapter, `userId` and `ip` are set,
        // since loadReferList reads all of them.
        this.loadReferList();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Sends one decision for a single case: `decision` true accepts it and false rejects it.
     * accNo, vicNo and seqNo match, in order, the three values each row stores in its accept and
     * reject tags. The panel is shown before the request, and removing it is left to
     * AcceptReferCallback's side.
     */
    public final void acceptReferCase(
            String accNo,
            String vicNo,
            String seqNo,
            boolean decision
    ) {
        this.showLoadingPanel();
        RvpCLM14AcceptReferCase acceptCase = new RvpCLM14AcceptReferCase();
        acceptCase.getRequest().getData().getJsonData().setAccNo(accNo);
        acceptCase.getRequest().getData().getJsonData().setAccept(decision);
        acceptCase.getRequest().getData().getJsonData().setVictimNo(vicNo);
        acceptCase.getRequest().getData().getJsonData().setSeqNo(seqNo);
        acceptCase.getRequest().getData().getJsonData().setUserid(this.userId);
        acceptCase.getRequest().getData().getJsonData().setIp(this.ip);
        acceptCase
                .getRequest()
                .getData()
                .getJsonData()
                .setBranchid(UserSession.getInstance().getBranchId());
        acceptCase.call(new AcceptReferCallback(this));
    }

    public final void loadReferList() {
        this.showLoadingPanel();

        // Both dates go out as "yyyy-MM-dd" with a fixed "en" locale, so the request text does not
        // follow the device's language settings.
        String startDateText = DateFormatter.formatDateLocalized("yyyy-MM-dd", "en", this.getStartDate().getDate());
        String endDateText = DateFormatter.formatDateLocalized("yyyy-MM-dd", "en", this.getEndDate().getDate());
        RvpCLM16GetReferList referList = new RvpCLM16GetReferList();
        // The same captured user id fills both the username and the userid fields of the request.
        referList.getRequest().getData().getJsonData().setUsername(this.userId);
        referList.getRequest().getData().getJsonData().setStartDate(startDateText);
        referList.getRequest().getData().getJsonData().setEndDate(endDateText);
        referList.getRequest().getData().getJsonData().setUserid(this.userId);
        referList.getRequest().getData().getJsonData().setIp(this.ip);
        referList
                .getRequest()
                .getData()
                .getJsonData()
                .setBranchid(UserSession.getInstance().getBranchId());
        referList.call(new RvpCLM16GetReferList.Callback() {
            @Override
            public final void onResponse(RvpCLM16GetReferList.Response response, RvpAPIResult serviceResult) {
                Assertions.checkNotNullParameter("response", response);
                Assertions.checkNotNullParameter("serviceResult", serviceResult);
                // On an unsuccessful response the old `cases` list and the adapter are left as
                // they were, so the previous rows stay on screen.
                if (!response.isSuccess()) {
                    showResultMessage(response, serviceResult);
                    removeLoadingPanel();
                } else {
                    // The panel is removed before the list is swapped.
                    ReferListActivity.this.removeLoadingPanel();
                    ArrayList<RvpCLM16GetReferList.Cases> cases = response.getData().getCases();
                    Assertions.checkNotNullParameter("<set-?>", cases);
                    // The list is replaced by reference, not merged, so each load shows exactly
                    // the cases the latest response returned.
                    ReferListActivity.this.cases = cases;
                    TextView textHintLabel = ReferListActivity.this.textHintLabel;
                    if (textHintLabel == null) {
                        Assertions.throwUninitialized("textHintLabel");
                        throw null;
                    }
                    // The hint label shows only when the result has no cases.
                    textHintLabel.setVisibility(ReferListActivity.this.cases.size() > 0 ? View.GONE : View.VISIBLE);
                    RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
                    // notifyDataSetChanged is needed because the adapter holds no copy and cannot
                    // see that `cases` was reassigned.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onFailure(Throwable t, RvpAPIResult result) {
                Assertions.checkNotNullParameter("t", t);
                Assertions.checkNotNullParameter("result", result);
                // A transport failure shows the raw body text of the result as a toast and leaves
                // the current list unchanged.
                showToastOnUi(ReferListActivity.this, result.bodyString);
                removeLoadingPanel();
            }
        });
    }

    public final DatePickerView getEndDate() {
        DatePickerView endDate = this.endDate;
        if (endDate != null) return endDate;

        Assertions.throwUninitialized("endDate");
        throw null;
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) return recyclerView;

        Assertions.throwUninitialized("recyclerView");
        throw null;
    }

    public final DatePickerView getStartDate() {
        DatePickerView startDate = this.startDate;
        if (startDate != null) return startDate;

        Assertions.throwUninitialized("startDate");
        throw null;
    }

    /**
     * No "accNo" extra is passed, so ReferActivity opens with an empty input. The plain
     * startActivity call means ReferActivity's request-code-1 result handling is not reached from
     * here.
     */
    public final void onAddReferClicked(View v) {
        Intent intent = new Intent(this, ReferActivity.class);
        this.startActivity(intent);
    }

    public final class CaseAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            // The ternary gives the same value as size() for any list, so an empty `cases` gives
            // zero rows.
            return cases.size() > 0 ? cases.size() : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder bh, int position) {
            CaseViewHolder cvh = (CaseViewHolder) bh;

            RvpCLM16GetReferList.Cases caseItem = cases.get(position);
            Assertions.checkNotNullValue("cases[position]", caseItem);

            // The key's order is account number, victim number, sequence. The same array is set as
            // the tag on both the accept and reject areas.
            String[] acctKey = new String[] {
                    caseItem.getAccNo(),
                    caseItem.getVicNo(),
                    caseItem.getSeq()
            };
            // The header turns light blue when the case's sending hospital equals the stored user
            // id, and green otherwise.
            cvh.headerLayout.setBackgroundTintList(
                    ColorUtils.getColorStateList(
                            outerActivity(),
                            Assertions.areEqual(caseItem.getFromHospital(), outerActivity().userId) ?
                                    R.color.colorLightBlue : R.color.colorGreenEClaim
                    )
            );
            LinearLayout ll = cvh.checkLayout;
            // The accept/reject area is hidden for cases the user sent out, so only
            // incoming cases can be answered.
            int visibility =
                    Assertions.areEqual(caseItem.getFromHospital(), outerActivity().userId) ? View.GONE : View.VISIBLE;
            ll.setVisibility(visibility);
            // get from hospital name
            String fromHospital = caseItem.getFromHospital();
            // Null hospital codes become an empty string before lookup. A null name from the
            // lookup is handled only on the incoming branch below.
            String fromHositalName =
                    EClaimHospital.Companion
                            .instance()
                            .getHospitalsName(fromHospital == null ? "" : fromHospital);
            // get to hospital name
            String toHospital = caseItem.getToHospital();
            String toHospitalName =
                    EClaimHospital.Companion
                            .instance()
                            .getHospitalsName(toHospital == null ? "" : toHospital);

            // This check compares the sending hospital with the session's hospital id, not with
            // `userId` as the header colour and visibility do, so the two decisions are made
            // separately. An outgoing case reads as forwarding to the receiving hospital. An
            // incoming one names the sender, or a fixed Thai fallback when the lookup returns
            // null.
            cvh.hospitalText.setText(
                    Assertions.areEqual(caseItem.getFromHospital(),
                            UserSession.getInstance().getHospitalId()) ?
                            "กำลังส่งต่อไปยัง " + toHospitalName :
                            "มีการ Refer จาก " +
                                    (
                                            fromHositalName == null ?
                                                    "บริษัทกลาง" :
                                                    fromHositalName
                                    )
            );
            // Java string concatenation prints a null name or surname as "null".
            cvh.nameText.setText(caseItem.getVtmName() + " " + caseItem.getVtmSurname());

            // Gender "M" and "F" map to the Thai words for male and female. Null or any other code
            // maps to the Thai word for unspecified.
            String genderText = caseItem.getVtmGender() != null ?
                    (
                            Assertions.areEqual(caseItem.getVtmGender(), "M") ? "ชาย" :
                                    Assertions.areEqual(caseItem.getVtmGender(), "F") ?
                                            "หญิง" :
                                            "ไม่ระบุ"
                    ) : "ไม่ระบุ";
            String identityText = "ไม่ระบุ";

            // A non-empty card number wins over nationality. For example, card "123" gives "id
            // 123". With no card number, a non-null nationality gives the nationality label plus
            // its Thai name. With neither, the value stays unspecified.
            if (
                    caseItem.getVtmCardNumber() != null
                            && !caseItem.getVtmCardNumber().equals("")
            ) {
                identityText = "id " + caseItem.getVtmCardNumber();
            } else if (caseItem.getVtmNationality() != null) {
                String text = outerActivity().getString(R.string.txt_nationality);
                String nationality = caseItem.getVtmNationality();
                identityText =
                        text +
                                ' ' +
                                EClaimNationality.Companion.instance()
                                        .getNationalityThaiString(nationality == null ?
                                                "" :
                                                nationality
                                        );
            }

            // Example: gender "F" and card "123" give the sex label, the Thai word for female,
            // then "id 123", each separated by a single space.
            cvh.sexText.setText(outerActivity().getString(R.string.txt_sex) + " " + genderText + " " + identityText);
            // Tags are reset on every bind because view holders are recycled. Without this, a
            // reused row would keep the key of the case it showed before.
            cvh.acceptLayout.setTag(acctKey);
            cvh.acceptLayout.setOnClickListener(outerActivity().acceptListener);
            cvh.rejectLayout.setTag(acctKey);
            cvh.rejectLayout.setOnClickListener(outerActivity().rejectListener);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            Assertions.checkNotNullParameter("parent", parent);
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rowitem_detail_refer, parent, false);
            Assertions.checkNotNullValue("view", view);
            return new CaseViewHolder(view);
        }

        private ReferListActivity outerActivity() {
            return ReferListActivity.this;
        }

        public final class CaseViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout headerLayout;

            public LinearLayout checkLayout;

            public LinearLayout acceptLayout;

            public LinearLayout rejectLayout;

            public TextView hospitalText;

            public TextView nameText;

            public TextView sexText;

            public CaseViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.id.header);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.header)", findViewById);
                this.headerLayout = (LinearLayout) findViewById;
                findViewById = view.findViewById(R.id.checkLiner);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.checkLiner)", findViewById);
                this.checkLayout = (LinearLayout) findViewById;
                findViewById = view.findViewById(R.id.acceptLiner);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.acceptLiner)", findViewById);
                this.acceptLayout = (LinearLayout) findViewById;
                findViewById = view.findViewById(R.id.rejectLiner);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.rejectLiner)", findViewById);
                this.rejectLayout = (LinearLayout) findViewById;
                findViewById = view.findViewById(R.id.hospitalTV);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.hospitalTV)", findViewById);
                this.hospitalText = (TextView) findViewById;
                findViewById = view.findViewById(R.id.nameTV);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.nameTV)", findViewById);
                this.nameText = (TextView) findViewById;
                findViewById = view.findViewById(R.id.sexTv);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.sexTv)", findViewById);
                this.sexText = (TextView) findViewById;
            }
        }
    }
}
