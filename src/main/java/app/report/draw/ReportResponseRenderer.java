/*
 * Paints a monthly summary table onto a caller-supplied canvas once the summary request answers,
 * then hands the bitmap to the activity to save and display. The constructor captures the
 * activity, paint, scratch rectangle, canvas and bitmap. onResponse later reuses the same paint
 * and rectangle for every cell, so the color, text size and typeface set before one draw carry
 * into the next. A successful response with a case list first yields a totals row summed over
 * every case, then one row per case for at most the first five cases, each at a fixed y position.
 * onFailure only clears the loading panel and reports the result.
 */
package app.report.draw;

import app.command.callbacks.AppUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.cyrolor.com.Activity.Report.ReportActivity;
import app.cyrolor.com.services.RvpRP01MonthlySummaryList;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.dispatch.FontLoader;

import id.Assertions;

import app.cyrolor.com.R;

/**
 * Extends the summary list callback so the request layer can call onResponse or onFailure when the
 * call completes. All drawing state comes from the constructor, so each call draws onto the same
 * canvas and bitmap.
 */
public final class ReportResponseRenderer extends RvpRP01MonthlySummaryList.Callback {
    public final ReportActivity activity;
    public final Paint paint;
    /**
     * Scratch rectangle that each getTextBounds call overwrites with the measured extent of the
     * next string. Only its width is read, to right-align numbers.
     */
    public final Rect bounds;
    /**
     * Target of every drawText call in onResponse.
     */
    public final Canvas canvas;
    /**
     * Passed unchanged to ReportActivity.saveBitmapAndOpenViewer after the last row is drawn. Its
     * null check happens only at that point.
     */
    public final Bitmap bitmap;

    /**
     * Stores the five references without further work. Nothing is drawn until onResponse runs, so
     * the caller must keep the paint, canvas and bitmap usable until the request finishes.
     */
    public ReportResponseRenderer(ReportActivity activity, Paint paint, Rect rect, Canvas canvas, Bitmap bitmap) {
        this.activity = activity;
        this.paint = paint;
        this.bounds = rect;
        this.canvas = canvas;
        this.bitmap = bitmap;
    }

    /**
     * Runs once the summary request returns. The loading panel is removed before any outcome
     * check, so it disappears on failure, on a missing case list and on success alike. Only a
     * successful response with a non-null case list reaches the drawing and the save.
     */
    @Override
    public final void onResponse(RvpRP01MonthlySummaryList.Response response, RvpAPIResult rvpAPIResult) {
        // These values feed the totals row. Both branches of the injure check below assign every
        // one of them, so each is definitely assigned before use.
        int totalsRowY;
        int totalCount;
        int placeColumnX;
        int deadAtPlaceCount;
        int deadWhileReferCount;
        int deadAtHospitalCount;
        String injureTotalText;
        RvpRP01MonthlySummaryList.Response summaryResponse = response;
        // Each argument is checked for null under a given name before anything else runs.
        Assertions.checkNotNullParameter("response", summaryResponse);
        Assertions.checkNotNullParameter("serviceResult", rvpAPIResult);
        this.activity.removeLoadingPanel();
        ReportActivity reportActivity = this.activity;
        // An unsuccessful response is reported through the activity's toast with both the response
        // and the result, and nothing is drawn or saved.
        if (!response.isSuccess()) {
            reportActivity.showResultToast(summaryResponse, rvpAPIResult);
            return;
        }
        // A null case list ends the call silently: there is no toast, no drawing and no saved
        // bitmap. An empty list behaves differently: it still draws a row of dashes and saves.
        if (response.getData().getCases() == null) {
            return;
        }
        // size is read once here for the loop; the row blocks below query the list size again each
        // time.
        int size = response.getData().getCases().size();
        // Running sums across all cases, including those past the fifth, which get no row of their
        // own. Example: cases with injure counts 3, 0 and 5 give injureSum 8.
        int totalSum = 0;
        int injureSum = 0;
        int deadAtPlaceSum = 0;
        int deadWhileReferSum = 0;
        int deadAtHospitalSum = 0;
        int totalDeadSum = 0;
        // Sum every case for the totals row
        for (int index = 0; index < size; index++) {
            // Each field is read through AppUtils.getCaseAt with the same index, giving six
            // lookups per case, one per column.
            injureSum += AppUtils.getCaseAt(summaryResponse, index).getSumInjure();
            deadAtPlaceSum += AppUtils.getCaseAt(summaryResponse, index).getSumDeadAtPlace();
            deadWhileReferSum += AppUtils.getCaseAt(summaryResponse, index).getSumDeadWhileRefer();
            deadAtHospitalSum += AppUtils.getCaseAt(summaryResponse, index).getSumDeadAtHospital();
            totalDeadSum += AppUtils.getCaseAt(summaryResponse, index).getTotalDead();
            totalSum += AppUtils.getCaseAt(summaryResponse, index).getTotal();
        }
        // Text size for the totals row. The typeface is not set here, so this row uses whatever
        // typeface the paint carries on entry.
        this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
        // Both branches set the same y, column x and counts and differ only in the injure text.
        // That text becomes the sum when it is positive and a dash otherwise. Example: injureSum 0
        // gives "-", while injureSum 12 gives "12".
        if (injureSum > 0) {
            totalsRowY = 480;
            totalCount = totalSum;
            placeColumnX = 705;
            deadAtPlaceCount = deadAtPlaceSum;
            deadWhileReferCount = deadWhileReferSum;
            deadAtHospitalCount = deadAtHospitalSum;
            injureTotalText = String.valueOf(injureSum);
        } else {
            totalsRowY = 480;
            deadAtHospitalCount = deadAtHospitalSum;
            deadWhileReferCount = deadWhileReferSum;
            deadAtPlaceCount = deadAtPlaceSum;
            placeColumnX = 705;
            totalCount = totalSum;
            injureTotalText = "-";
        }
        // Measuring before drawing puts the string's ink width into bounds, and subtracting that
        // width from the column edge right-aligns the text. Example: a width of 40 at edge 510
        // starts the text at 470, so it ends at 510.
        this.paint.getTextBounds(injureTotalText, 0, injureTotalText.length(), this.bounds);
        // Gray for numeric cells; set once here and kept for the whole totals row.
        this.paint.setColor(Color.parseColor("#4E4E4E"));
        // The injure column ends at x 510, and the following columns end at 705, 876, 1050, 1230
        // and 1455. Every case row below reuses these same edges, so its cells line up under the
        // totals.
        this.canvas.drawText(injureTotalText, 510 - this.bounds.width(), (float) totalsRowY, this.paint);
        // The remaining totals follow the same rule: a count above zero prints as digits and zero
        // or a negative count prints as a dash. The text is then right-aligned against its column
        // edge.
        String placeTotalText = deadAtPlaceCount > 0 ? String.valueOf(deadAtPlaceCount) : "-";
        this.paint.getTextBounds(placeTotalText, 0, placeTotalText.length(), this.bounds);
        this.canvas.drawText(placeTotalText, (float) (placeColumnX - this.bounds.width()), (float) totalsRowY, this.paint);
        String referTotalText = deadWhileReferCount > 0 ? String.valueOf(deadWhileReferCount) : "-";
        this.paint.getTextBounds(referTotalText, 0, referTotalText.length(), this.bounds);
        this.canvas.drawText(referTotalText, (float) (876 - this.bounds.width()), (float) totalsRowY, this.paint);
        String hospitalTotalText = deadAtHospitalCount > 0 ? String.valueOf(deadAtHospitalCount) : "-";
        this.paint.getTextBounds(hospitalTotalText, 0, hospitalTotalText.length(), this.bounds);
        this.canvas.drawText(hospitalTotalText, (float) (1050 - this.bounds.width()), (float) totalsRowY, this.paint);
        String deadTotalText = totalDeadSum > 0 ? String.valueOf(totalDeadSum) : "-";
        this.paint.getTextBounds(deadTotalText, 0, deadTotalText.length(), this.bounds);
        // The dead column shows the sum of getTotalDead across cases, not the sum of the three
        // dead columns drawn before it.
        this.canvas.drawText(deadTotalText, (float) (1230 - this.bounds.width()), (float) totalsRowY, this.paint);
        String grandTotalText = totalCount > 0 ? String.valueOf(totalCount) : "-";
        this.paint.getTextBounds(grandTotalText, 0, grandTotalText.length(), this.bounds);
        // The last column shows the sum of getTotal over all cases.
        this.canvas.drawText(grandTotalText, (float) (1455 - this.bounds.width()), (float) totalsRowY, this.paint);
        // First case row, drawn only when at least one case exists. Each case row repeats the same
        // layout: the region name in bold black at x 60, then six gray counts right-aligned at the
        // totals row's column edges.
        if (response.getData().getCases().size() > 0) {
            // A null region name is replaced by an empty string, so measuring and drawing never
            // receive null.
            String regionName = AppUtils.getCaseAt(summaryResponse, 0).getRegionName();
            if (regionName == null) {
                regionName = "";
            }
            // The bold typeface applies only to the region name. The text size is set again to the
            // same dimension the totals row uses.
            this.paint.setTypeface(FontLoader.load(this.activity, R.font.mainfont_bold));
            this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
            this.paint.getTextBounds(regionName, 0, regionName.length(), this.bounds);
            // Black for region names; the gray numeric color is set again before the first number.
            this.paint.setColor(Color.parseColor("#000000"));
            // Row baselines step by 93 starting at 615, so the first to fifth case rows sit at
            // 615, 708, 801, 894 and 987.
            this.canvas.drawText(regionName, 60, 615.0f, this.paint);
            // Resetting the typeface to null returns the paint to its default typeface, so the
            // numbers after the name are not bold.
            this.paint.setTypeface((Typeface) null);
            // The injure value is read through the list's get, while the other cells use
            // AppUtils.getCaseAt with the same index 0. The same dash rule as the totals applies:
            // only a value above zero prints as digits.
            String injureText = summaryResponse.getData().getCases().get(0).getSumInjure() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getSumInjure()) : "-";
            this.paint.getTextBounds(injureText, 0, injureText.length(), this.bounds);
            // In the case rows, color is set before every numeric cell, although it only changes
            // once, after the black region name.
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(injureText, 510 - this.bounds.width(), 615.0f, this.paint);
            String placeText = AppUtils.getCaseAt(summaryResponse, 0).getSumDeadAtPlace() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getSumDeadAtPlace()) : "-";
            this.paint.getTextBounds(placeText, 0, placeText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(placeText, (float) (705 - this.bounds.width()), 615.0f, this.paint);
            String referText = AppUtils.getCaseAt(summaryResponse, 0).getSumDeadWhileRefer() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getSumDeadWhileRefer()) : "-";
            this.paint.getTextBounds(referText, 0, referText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(referText, (float) (876 - this.bounds.width()), 615.0f, this.paint);
            String hospitalText = AppUtils.getCaseAt(summaryResponse, 0).getSumDeadAtHospital() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getSumDeadAtHospital()) : "-";
            this.paint.getTextBounds(hospitalText, 0, hospitalText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(hospitalText, (float) (1050 - this.bounds.width()), 615.0f, this.paint);
            String deadText = AppUtils.getCaseAt(summaryResponse, 0).getTotalDead() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getTotalDead()) : "-";
            this.paint.getTextBounds(deadText, 0, deadText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(deadText, (float) (1230 - this.bounds.width()), 615.0f, this.paint);
            String sumText = AppUtils.getCaseAt(summaryResponse, 0).getTotal() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 0).getTotal()) : "-";
            this.paint.getTextBounds(sumText, 0, sumText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(sumText, (float) (1455 - this.bounds.width()), 615.0f, this.paint);
        }
        // Second case row at y 708. It uses the same layout, and its last cell shows getTotal for
        // this case only.
        if (response.getData().getCases().size() > 1) {
            String regionName = AppUtils.getCaseAt(summaryResponse, 1).getRegionName();
            if (regionName == null) {
                regionName = "";
            }
            this.paint.setTypeface(FontLoader.load(this.activity, R.font.mainfont_bold));
            this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
            this.paint.getTextBounds(regionName, 0, regionName.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#000000"));
            this.canvas.drawText(regionName, 60, 708.0f, this.paint);
            this.paint.setTypeface((Typeface) null);
            // Index 1 is used for every lookup in this block, so every cell in this row comes from
            // the same case.
            String injureText = summaryResponse.getData().getCases().get(1).getSumInjure() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 1).getSumInjure()) : "-";
            this.paint.getTextBounds(injureText, 0, injureText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(injureText, 510 - this.bounds.width(), 708.0f, this.paint);
            String placeText = AppUtils.getCaseAt(summaryResponse, 1).getSumDeadAtPlace() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 1).getSumDeadAtPlace()) : "-";
            this.paint.getTextBounds(placeText, 0, placeText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(placeText, (float) (705 - this.bounds.width()), 708.0f, this.paint);
            String referText = AppUtils.getCaseAt(summaryResponse, 1).getSumDeadWhileRefer() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 1).getSumDeadWhileRefer()) : "-";
            this.paint.getTextBounds(referText, 0, referText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(referText, (float) (876 - this.bounds.width()), 708.0f, this.paint);
            String hospitalText = AppUtils.getCaseAt(summaryResponse, 1).getSumDeadAtHospital() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 1).getSumDeadAtHospital()) : "-";
            this.paint.getTextBounds(hospitalText, 0, hospitalText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(hospitalText, (float) (1050 - this.bounds.width()), 708.0f, this.paint);
            String deadText = AppUtils.getCaseAt(summaryResponse, 1).getTotalDead() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 1).getTotalDead()) : "-";
            this.paint.getTextBounds(deadText, 0, deadText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(deadText, (float) (1230 - this.bounds.width()), 708.0f, this.paint);
            // This row's total column is the case total
            int sumInjure = AppUtils.getCaseAt(summaryResponse, 1).getSumInjure();
            int rowTotal = AppUtils.getCaseAt(summaryResponse, 1).getTotal();
            String sumText = rowTotal > 0 ? String.valueOf(rowTotal) : "-";
            this.paint.getTextBounds(sumText, 0, sumText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(sumText, (float) (1455 - this.bounds.width()), 708.0f, this.paint);
        }
        // Third case row at y 801, guarded by size greater than 2 so that index 2 exists.
        if (response.getData().getCases().size() > 2) {
            String regionName = AppUtils.getCaseAt(summaryResponse, 2).getRegionName();
            if (regionName == null) {
                regionName = "";
            }
            this.paint.setTypeface(FontLoader.load(this.activity, R.font.mainfont_bold));
            this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
            this.paint.getTextBounds(regionName, 0, regionName.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#000000"));
            this.canvas.drawText(regionName, 60, 801.0f, this.paint);
            this.paint.setTypeface((Typeface) null);
            String injureText = summaryResponse.getData().getCases().get(2).getSumInjure() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getSumInjure()) : "-";
            this.paint.getTextBounds(injureText, 0, injureText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(injureText, 510 - this.bounds.width(), 801.0f, this.paint);
            String placeText = AppUtils.getCaseAt(summaryResponse, 2).getSumDeadAtPlace() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getSumDeadAtPlace()) : "-";
            this.paint.getTextBounds(placeText, 0, placeText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(placeText, (float) (705 - this.bounds.width()), 801.0f, this.paint);
            String referText = AppUtils.getCaseAt(summaryResponse, 2).getSumDeadWhileRefer() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getSumDeadWhileRefer()) : "-";
            this.paint.getTextBounds(referText, 0, referText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(referText, (float) (876 - this.bounds.width()), 801.0f, this.paint);
            String hospitalText = AppUtils.getCaseAt(summaryResponse, 2).getSumDeadAtHospital() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getSumDeadAtHospital()) : "-";
            this.paint.getTextBounds(hospitalText, 0, hospitalText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(hospitalText, (float) (1050 - this.bounds.width()), 801.0f, this.paint);
            String deadText = AppUtils.getCaseAt(summaryResponse, 2).getTotalDead() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getTotalDead()) : "-";
            this.paint.getTextBounds(deadText, 0, deadText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(deadText, (float) (1230 - this.bounds.width()), 801.0f, this.paint);
            String sumText = AppUtils.getCaseAt(summaryResponse, 2).getTotal() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 2).getTotal()) : "-";
            this.paint.getTextBounds(sumText, 0, sumText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(sumText, (float) (1455 - this.bounds.width()), 801.0f, this.paint);
        }
        // Fourth case row at y 894, guarded by size greater than 3.
        if (response.getData().getCases().size() > 3) {
            String regionName = AppUtils.getCaseAt(summaryResponse, 3).getRegionName();
            if (regionName == null) {
                regionName = "";
            }
            this.paint.setTypeface(FontLoader.load(this.activity, R.font.mainfont_bold));
            this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
            this.paint.getTextBounds(regionName, 0, regionName.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#000000"));
            this.canvas.drawText(regionName, 60, 894.0f, this.paint);
            this.paint.setTypeface((Typeface) null);
            String injureText = summaryResponse.getData().getCases().get(3).getSumInjure() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getSumInjure()) : "-";
            this.paint.getTextBounds(injureText, 0, injureText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(injureText, 510 - this.bounds.width(), 894.0f, this.paint);
            String placeText = AppUtils.getCaseAt(summaryResponse, 3).getSumDeadAtPlace() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getSumDeadAtPlace()) : "-";
            this.paint.getTextBounds(placeText, 0, placeText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(placeText, (float) (705 - this.bounds.width()), 894.0f, this.paint);
            String referText = AppUtils.getCaseAt(summaryResponse, 3).getSumDeadWhileRefer() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getSumDeadWhileRefer()) : "-";
            this.paint.getTextBounds(referText, 0, referText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(referText, (float) (876 - this.bounds.width()), 894.0f, this.paint);
            String hospitalText = AppUtils.getCaseAt(summaryResponse, 3).getSumDeadAtHospital() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getSumDeadAtHospital()) : "-";
            this.paint.getTextBounds(hospitalText, 0, hospitalText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(hospitalText, (float) (1050 - this.bounds.width()), 894.0f, this.paint);
            String deadText = AppUtils.getCaseAt(summaryResponse, 3).getTotalDead() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getTotalDead()) : "-";
            this.paint.getTextBounds(deadText, 0, deadText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(deadText, (float) (1230 - this.bounds.width()), 894.0f, this.paint);
            String sumText = AppUtils.getCaseAt(summaryResponse, 3).getTotal() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 3).getTotal()) : "-";
            this.paint.getTextBounds(sumText, 0, sumText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(sumText, (float) (1455 - this.bounds.width()), 894.0f, this.paint);
        }
        // Fifth and last drawn row, at y 987. A sixth or later case adds only to the totals row
        // and gets no row of its own. Example: seven cases give five rows and totals over all
        // seven.
        if (response.getData().getCases().size() > 4) {
            String regionName = AppUtils.getCaseAt(summaryResponse, 4).getRegionName();
            if (regionName == null) {
                regionName = "";
            }
            this.paint.setTypeface(FontLoader.load(this.activity, R.font.mainfont_bold));
            this.paint.setTextSize(this.activity.getResources().getDimension(R.dimen.dim_fontsize_14));
            this.paint.getTextBounds(regionName, 0, regionName.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#000000"));
            this.canvas.drawText(regionName, 60, 987.0f, this.paint);
            this.paint.setTypeface((Typeface) null);
            String injureText = summaryResponse.getData().getCases().get(4).getSumInjure() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getSumInjure()) : "-";
            this.paint.getTextBounds(injureText, 0, injureText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(injureText, 510 - this.bounds.width(), 987.0f, this.paint);
            String placeText = AppUtils.getCaseAt(summaryResponse, 4).getSumDeadAtPlace() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getSumDeadAtPlace()) : "-";
            this.paint.getTextBounds(placeText, 0, placeText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(placeText, (float) (705 - this.bounds.width()), 987.0f, this.paint);
            String referText = AppUtils.getCaseAt(summaryResponse, 4).getSumDeadWhileRefer() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getSumDeadWhileRefer()) : "-";
            this.paint.getTextBounds(referText, 0, referText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(referText, (float) (876 - this.bounds.width()), 987.0f, this.paint);
            String hospitalText = AppUtils.getCaseAt(summaryResponse, 4).getSumDeadAtHospital() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getSumDeadAtHospital()) : "-";
            this.paint.getTextBounds(hospitalText, 0, hospitalText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(hospitalText, (float) (1050 - this.bounds.width()), 987.0f, this.paint);
            String deadText = AppUtils.getCaseAt(summaryResponse, 4).getTotalDead() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getTotalDead()) : "-";
            this.paint.getTextBounds(deadText, 0, deadText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(deadText, (float) (1230 - this.bounds.width()), 987.0f, this.paint);
            String sumText = AppUtils.getCaseAt(summaryResponse, 4).getTotal() > 0 ? String.valueOf(AppUtils.getCaseAt(summaryResponse, 4).getTotal()) : "-";
            this.paint.getTextBounds(sumText, 0, sumText.length(), this.bounds);
            this.paint.setColor(Color.parseColor("#4E4E4E"));
            this.canvas.drawText(sumText, (float) (1455 - this.bounds.width()), 987.0f, this.paint);
        }
        // Reached only after a successful response with a non-null case list. This includes an
        // empty list, whose picture holds just the dashed totals row.
        ReportActivity target = this.activity;
        Bitmap dstBitmap = this.bitmap;
        // The bitmap field is checked for null right before it is handed over, not in the
        // constructor.
        Assertions.checkNotNullExpressionValue("dstBitmap", dstBitmap);
        // Static call on ReportActivity with the activity passed explicitly. It receives the
        // bitmap only after every row has been drawn onto the canvas.
        ReportActivity.saveBitmapAndOpenViewer(target, dstBitmap);
    }

    /**
     * Called when the request fails outright with a throwable, as opposed to a response whose
     * isSuccess is false.
     */
    @Override
    public final void onFailure(Throwable throwable, RvpAPIResult rvpAPIResult) {
        Assertions.checkNotNullParameter("t", throwable);
        Assertions.checkNotNullParameter("result", rvpAPIResult);
        // Same order as onResponse: clear the loading panel first, then report.
        this.activity.removeLoadingPanel();
        // A null response is passed because none exists, so the API result is the only outcome
        // information given. No drawing or saving happens on this path.
        this.activity.showResultToast((RvpRP01MonthlySummaryList.Response) null, rvpAPIResult);
    }
}
