/*
 * Handles the daily report reply by drawing four totals onto a canvas that is backed by the given
 * bitmap. It then passes the bitmap to the activity to be saved and shown. The single paint and
 * bounds objects are reused for every value, so the size and colour are set again before each
 * measurement and draw. Any failed call or unsuccessful response hides the loading state and shows
 * an error instead.
 */
package app.report.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.cyrolor.com.Activity.Report.ReportActivity;
import app.cyrolor.com.services.RvpRP02GetDailyReport;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class DailyReportDrawer extends RvpRP02GetDailyReport.Callback {

    public final ReportActivity activity;
    public final Paint paint;
    public final Rect bounds;
    public final Canvas canvas;
    public final Bitmap bitmap;

    public DailyReportDrawer(ReportActivity activity, Paint paint, Rect bounds, Canvas canvas, Bitmap bitmap) {
        this.activity = activity;
        this.paint = paint;
        this.bounds = bounds;
        this.canvas = canvas;
        this.bitmap = bitmap;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        // A transport failure has no response object, so only the service result reaches the error
        // display.
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public final void onResponse(RvpRP02GetDailyReport.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();
        if (response.isSuccess()) {
            RvpRP02GetDailyReport.JSONData data = response.getData();
            // If data is null, string concatenation turns the value into the text "null", and that
            // text is drawn.
            String day = "" + (data != null ? data.getTotalDay() : null);
            paint.setTextSize(150);
            paint.getTextBounds("" + (response.getData() != null ? response.getData().getTotalDay() : null), 0, day.length(), bounds);
            paint.setColor(Color.parseColor("#B82D2E"));
            // Right-aligns the text at x 1230: for example, a measured width of 200 starts it at x
            // 1030, at baseline y 495.
            canvas.drawText(day, 1230 - bounds.width(), 495, paint);

            String month = "" + (response.getData() != null ? response.getData().getTotalMonth() : null);
            paint.setTextSize(96);
            paint.getTextBounds(month, 0, month.length(), bounds);
            paint.setColor(Color.parseColor("#493C75"));
            canvas.drawText(month, 1230 - bounds.width(), 630, paint);

            String year = "" + (response.getData() != null ? response.getData().getTotal() : null);
            paint.setTextSize(96);
            paint.getTextBounds(year, 0, year.length(), bounds);
            paint.setColor(Color.parseColor("#493C75"));
            canvas.drawText(year, 1230 - bounds.width(), 804, paint);

            String lastYear = "" + (response.getData() != null ? response.getData().getTotalLastYear() : null);
            paint.setTextSize(96);
            paint.getTextBounds(lastYear, 0, lastYear.length(), bounds);
            paint.setColor(Color.parseColor("#4E4E4E"));
            canvas.drawText(lastYear, 1230 - bounds.width(), 984, paint);

            // This runs only after all four values are drawn, so the saved bitmap holds the full
            // report.
            ReportActivity.saveBitmapAndOpenViewer(activity, bitmap);
        } else {
            // Unlike onFailure, this passes the response on, so the error display can use its
            // contents.
            activity.showError(response, serviceResult);
        }
    }
}
