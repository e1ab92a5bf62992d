/*
 * Builds a monthly summary of claim cases. It fetches them in two chained requests and groups them
 * into the month buckets returned by genStartDate. onCreate resets cases and months, shows the
 * pending score from the session and calls loadClaims with PIN01. A successful PIN01 response
 * appends its cases and calls loadClaims with PIN02, and that response triggers grouping and
 * rendering. Grouping moves each case into the bucket with the same year and month, so only
 * unmatched cases stay in cases. A header shows completed and total counts with a percent bar, and
 * each bucket after the first gets one row with its counts.
 */
package app.cyrolor.com.Activity.Pinto.Claim;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.baseui.BaseActivity;
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim;
import app.cyrolor.com.services.base.RvpAPIResult;

import numbers.NumberFormatter;

import id.Assertions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import progress.ProgressRunnable;

import dates.DateFormatter;

import app.cyrolor.com.R;

import session.UserSession;

public final class PintoSummaryActivity extends BaseActivity {
    public static final int DEFAULT_STATE;
    /**
     * Holds cases from both responses until grouping moves each matched one into a month bucket;
     * afterwards only cases no bucket took remain.
     */
    public ArrayList<RvpPIN0102GetListOfClaim.Case> cases;
    /**
     * Month buckets from genStartDate; each Responses carries a Calendar plus running sumAll and
     * sumCompete counts and a case list that the grouping loop fills.
     */
    public ArrayList<RvpPIN0102GetListOfClaim.Responses> months;

    static {
        DEFAULT_STATE = 0;
    }

    public PintoSummaryActivity() {
        cases = new ArrayList<>();
        months = RvpPIN0102GetListOfClaim.Companion.genStartDate();
    }

    /**
     * Fetches claims for one path and handles the result in the callback. It calls itself once
     * more with PIN02, so a full load is two requests in sequence, and the loading panel is shown
     * and removed around each one.
     */
    public final void loadClaims(final String path) {
        Assertions.checkParameterNotNull("path", path);
        showLoadingPanel();
        final RvpPIN0102GetListOfClaim service = new RvpPIN0102GetListOfClaim(path);
        // The range starts at the date of the last entry in months, formatted as yyyy-MM-dd in
        // English, and ends at DateFormatter.daysFromToday(1); a null bucket date passes null to
        // the formatter.
        service.getRequest().setStartDate(
                DateFormatter.formatWithLocale("yyyy-MM-dd", "en", months.get(months.size() - 1).getDate() != null ? months.get(months.size() - 1).getDate().getTime() : null));
        service.getRequest().setEndDate(DateFormatter.daysFromToday(1));
        service.call(new RvpPIN0102GetListOfClaim.Callback() {
            @Override
            public final void onResponse(RvpPIN0102GetListOfClaim.Response response, RvpAPIResult serviceResult) {
                Assertions.checkParameterNotNull("response", response);
                Assertions.checkParameterNotNull("serviceResult", serviceResult);
                removeLoadingPanel();
                if (response.isSuccess()) {
                    // Only the PIN01 response chains to PIN02; any other path is treated as the
                    // final response and renders the screen.
                    if (Assertions.areEqual(path, RvpPIN0102GetListOfClaim.Companion.getPIN01())) {
                        if (response.getData() != null && response.getData().getCases() != null)
                            cases.addAll(response.getData().getCases());
                        // Rendering waits for this second request, so cases from both paths are
                        // grouped together.
                        loadClaims(RvpPIN0102GetListOfClaim.Companion.getPIN02());
                    } else {
                        if (response.getData() != null && response.getData().getCases() != null)
                            cases.addAll(response.getData().getCases());
                        findViewById(R.id.scoreView).setVisibility(View.VISIBLE);
                        // Each bucket scans the remaining cases and takes those whose registration
                        // year and month equal its date's. The iterator's remove drops a taken
                        // case so no later bucket counts it again. Cases with a null registration
                        // date are never taken.
                        for (RvpPIN0102GetListOfClaim.Responses month : months) {
                            Iterator<RvpPIN0102GetListOfClaim.Case> caseIterator = cases.iterator();
                            Assertions.checkExpressionNotNull("caseList.iterator()", caseIterator);
                            while (caseIterator.hasNext()) {
                                Object next = caseIterator.next();
                                Assertions.checkExpressionNotNull("caseIterator.next()", next);
                                final RvpPIN0102GetListOfClaim.Case aCase = (RvpPIN0102GetListOfClaim.Case) next;
                                if (
                                        aCase.getRegisDate() != null &&
                                                (aCase.getRegisDate())
                                                        .get(Calendar.YEAR) == (month.getDate()).get(Calendar.YEAR) && (aCase.getRegisDate()).get(Calendar.MONTH) == (month.getDate()).get(Calendar.MONTH)
                                ) {
                                    month.setSumAll(month.getSumAll() + 1);
                                    // Status must equal COMPLETE exactly; a case with any other
                                    // status still counts toward sumAll.
                                    if (aCase.getStatus() != null && Assertions.areEqual(aCase.getStatus(), "COMPLETE")) {
                                        month.setSumCompete(month.getSumCompete() + 1);
                                    }
                                    month.getCases().add(aCase);
                                    caseIterator.remove();
                                }
                            }
                        }
                        final TextView sumUserTextView = findViewById(R.id.sumUserTextView);
                        final TextView sumAllTextView = findViewById(R.id.sumAllTextView);
                        final TextView dateTextView = findViewById(R.id.dateTextView);
                        final TextView headerPercentTextView = findViewById(R.id.headerPercentTextView);
                        final View progressView = findViewById(R.id.progressView);
                        final View progressMaxView = findViewById(R.id.progressMaxView);
                        findViewById(R.id.sumLinearLayout).setVisibility(View.VISIBLE);
                        Calendar monthAgo = Calendar.getInstance();
                        // Moves back 30 days. For example, 15 Mar goes back to 14 Feb in a non-leap
                        // year.
                        monthAgo.add(Calendar.DAY_OF_YEAR, -30);
                        Calendar today = Calendar.getInstance();
                        dateTextView.setText(DateFormatter.formatDate(monthAgo.getTime(), "dd MMM yy") + " - " + DateFormatter.formatDate(today.getTime(), "dd MMM yy"));
                        // Doubles make the division below give a fraction instead of truncating to
                        // an integer.
                        double completed = 0.0d;
                        double total = 0.0d;
                        // Every case in the first bucket counts toward the header totals.
                        for (RvpPIN0102GetListOfClaim.Case aCase : months.get(0).getCases()) {
                            ++total;
                            if (aCase.getStatus() != null && Assertions.areEqual(aCase.getStatus(), "COMPLETE")) {
                                ++completed;
                            }
                        }
                        // previous month only counts cases registered on or after today's day of month
                        for (RvpPIN0102GetListOfClaim.Case previousCase : months.get(1).getCases()) {
                            if (previousCase.getRegisDate() != null && today.get(Calendar.DAY_OF_MONTH) <= (previousCase.getRegisDate()).get(Calendar.DAY_OF_MONTH)) {
                                ++total;
                                if (previousCase.getStatus() != null && Assertions.areEqual(previousCase.getStatus(), "COMPLETE")) {
                                    ++completed;
                                }
                            }
                        }
                        if (completed > total) {
                            completed = total;
                        }
                        // For example, 6 complete out of 8 total gives 75.0.
                        double percent = completed / total * 100.0d;
                        if (percent > 100.0d) {
                            percent = 100.0d;
                        }
                        // With total 0 the division is 0/0, which yields NaN, so the header shows
                        // 0 instead.
                        if (Double.isNaN(percent)) {
                            percent = 0.0d;
                        }
                        sumUserTextView.setText(NumberFormatter.formatCurrency(completed, 0));
                        sumAllTextView.setText(NumberFormatter.formatCurrency(total, 0));
                        headerPercentTextView.setText(NumberFormatter.formatCurrency(percent, 0) + "%");
                        String formatCurrency = NumberFormatter.formatCurrency(percent, 0);
                        Assertions.checkExpressionNotNull("formatCurrency(percent, 0)", formatCurrency);
                        // The formatted percent text, e.g. "75", is parsed back to an int and used
                        // as the minimum width in pixels. ProgressRunnable is then posted and runs
                        // on the UI thread after this callback returns.
                        progressView.setMinimumWidth(Integer.parseInt(formatCurrency));
                        final double progressPercent = percent;
                        progressMaxView.post(new ProgressRunnable(progressMaxView, progressView, progressPercent));
                        // At this point cases holds only cases no bucket took; their registration
                        // dates are moved to day 1 of their month.
                        for (Object o : cases) {
                            RvpPIN0102GetListOfClaim.Case aCase = (RvpPIN0102GetListOfClaim.Case) o;
                            if (aCase.getRegisDate() != null) {
                                aCase.getRegisDate().set(Calendar.DAY_OF_MONTH, 1);
                            }
                        }
                        final LinearLayout linearLayout = findViewById(R.id.sumUploadView);
                        linearLayout.removeAllViews();
                        // With no buckets, the not-found text is shown instead of rows.
                        if ((months.size()) == 0) {
                            findViewById(R.id.dataNotFoundTextView).setVisibility(View.VISIBLE);
                        } else {
                            // Rows cover every bucket except the first, whose cases feed the
                            // header instead; removing from the copy leaves months itself
                            // unchanged.
                            final ArrayList<RvpPIN0102GetListOfClaim.Responses> pastMonths = new ArrayList<>(months);
                            pastMonths.remove(0);
                            for (RvpPIN0102GetListOfClaim.Responses monthData : pastMonths) {
                                final View row = getLayoutInflater().inflate(R.layout.rowitem_pinto_summary, null);
                                row.findViewById(R.id.separatorView).setVisibility(View.VISIBLE);
                                row.findViewById(R.id.sumLinearLayout).setVisibility(View.GONE);
                                TextView monthTextView = row.findViewById(R.id.mountTextView);
                                TextView rangeTextView = row.findViewById(R.id.dateTextView);
                                TextView completeTextView = row.findViewById(R.id.sumUserTextView);
                                TextView allTextView = row.findViewById(R.id.sumAllTextView);
                                monthTextView.setVisibility(View.VISIBLE);
                                StringBuilder builder = new StringBuilder();
                                // MONTH is zero-based (0–11) and is used directly as an index into
                                // MONTH_NAMES.
                                int monthIndex = (monthData.getDate()).get(Calendar.MONTH);
                                final String[] monthNames = DateFormatter.MONTH_NAMES;
                                // year is shown in the Buddhist era (+543)
                                monthTextView.setText(builder.append((0 <= monthIndex) && (monthIndex <= 12) ? monthNames[monthIndex] : "").append(' ').append((monthData.getDate()).get(Calendar.YEAR) + 543).toString());
                                // The bucket's own Calendar is changed in place to the last day of
                                // its month. For example, a February 2024 bucket becomes 29
                                // February, and the label reads 1- followed by that date.
                                monthData.getDate().set(monthData.getDate().get(Calendar.YEAR), monthData.getDate().get(Calendar.MONTH), 1);
                                monthData.getDate().set(monthData.getDate().get(Calendar.YEAR), monthData.getDate().get(Calendar.MONTH), monthData.getDate().getActualMaximum(Calendar.DAY_OF_MONTH));
                                rangeTextView.setText("1-" + DateFormatter.formatDate(monthData.getDate() != null ? monthData.getDate().getTime() : null, "dd MMM yy"));
                                // sumAll and sumCompete are cast to int for display, dropping any
                                // fraction.
                                allTextView.setText(String.valueOf((int) monthData.getSumAll()));
                                completeTextView.setText(String.valueOf((int) monthData.getSumCompete()));
                                linearLayout.addView(row);
                            }
                        }
                    }
                } else {
                    // An unsuccessful response stops the chain: PIN02 is not requested and nothing
                    // is rendered.
                    showResultToast(response, serviceResult);
                }
            }

            @Override
            public final void onFailure(Throwable t, RvpAPIResult result) {
                Assertions.checkParameterNotNull("t", t);
                Assertions.checkParameterNotNull("result", result);
                // A failed call also stops the chain and passes a null response to the toast.
                removeLoadingPanel();
                showResultToast(null, result);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinto_summary);
        // Both lists are rebuilt before loading, so each onCreate starts with empty cases and
        // fresh buckets.
        cases = new ArrayList<>();
        months = RvpPIN0102GetListOfClaim.Companion.genStartDate();
        // Shows the session's scorePending value with no decimals, or 0 when the session has no
        // data map or no such key. The value is parsed from its string form, so a non-numeric
        // value throws NumberFormatException.
        View pointView = findViewById(R.id.pointTextView);
        Assertions.checkExpressionNotNull("findViewById(R.id.pointTextView)", pointView);
        TextView textView = (TextView) pointView;
        UserSession session = UserSession.Companion.getInstance();
        boolean containsKey;
        if (session.data == null) {
            containsKey = false;
        } else {
            containsKey = session.data.containsKey("scorePending");
        }
        textView.setText(containsKey ? NumberFormatter.formatCurrency(Double.parseDouble(String.valueOf(session.data.get("scorePending"))), 0) : "0");
        loadClaims(RvpPIN0102GetListOfClaim.Companion.getPIN01());
    }
}
