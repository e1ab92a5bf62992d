/*
 * Shows accident summaries for a date range in a list and opens a viewer for a saved report image.
 * onCreate binds the views, sets the start picker to six days before today and calls loadSummary.
 * loadSummary sends the formatted dates plus a branch or sub-organisation scope. On success, its
 * callback replaces summaryList and refreshes ReportAdapter, which turns each ResponseData into
 * one row. saveBitmapAndOpenViewer writes a bitmap to the shared report file before starting
 * ViewPictureActivity, which reads that same file back.
 */
package app.cyrolor.com.Activity.Report;

import app.baseui.BaseActivity;
import app.command.callbacks.ClickDispatcher;
import app.command.callbacks.ScreenClickListener;
import app.geo.AppHelper;
import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.services.RvpRP03GetSummary;
import app.cyrolor.com.services.base.RvpAPIResult;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.Assertions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import dates.DateFormatter;

import text.StringReplacer;

import session.UserSession;

import compat.ColorUtils;

import app.cyrolor.com.R;

public final class ReportActivity extends BaseActivity {
    /**
     * Not read by any code in this class.
     */
    public static final int DEFAULT_FLAG = 0;

    public DatePickerView startDatePicker;
    public DatePickerView endDatePicker;
    public RecyclerView reportListView;

    /**
     * Backing list for ReportAdapter. It is replaced as a whole, not changed in place, so code
     * that holds the old reference keeps stale rows.
     */
    public ArrayList<RvpRP03GetSummary.ResponseData> summaryList;
    /**
     * The same listener instance is attached to both date pickers.
     */
    public ScreenClickListener dateClickListener;
    /**
     * Fully qualified because a different ClickDispatcher class is already imported for
     * viewClickListener.
     */
    public app.boot.callbacks.ClickDispatcher shareClickListener;
    public ClickDispatcher viewClickListener;
    /**
     * Holds the request data behind the rows on screen. Only a successful, non-null response sets
     * it from a real request.
     */
    public RvpRP03GetSummary.RequestData lastRequest;

    public ReportActivity() {

        // Gives getItemCount a non-null list even if the adapter is queried before onCreate runs.
        summaryList = new ArrayList<>();

        dateClickListener = new ScreenClickListener(14, this);

        shareClickListener = new app.boot.callbacks.ClickDispatcher(13, this);
        viewClickListener = new ClickDispatcher(16, this);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Resets the list on each creation, so rows from a previous instance never show before the
        // first response.
        summaryList = new ArrayList<>();

        View viewById = findViewById(R.id.startDate);
        Assertions.checkExpressionNotNull("findViewById(R.id.startDate)", viewById);
        startDatePicker = (DatePickerView) viewById;

        View viewById2 = findViewById(R.id.endDate);
        Assertions.checkExpressionNotNull("findViewById(R.id.endDate)", viewById2);
        endDatePicker = (DatePickerView) viewById2;

        View viewById3 = findViewById(R.id.dataListView);
        Assertions.checkExpressionNotNull("findViewById(R.id.dataListView)", viewById3);
        reportListView = (RecyclerView) viewById3;

        // MONTH is zero-based. The start date is six days before today, giving a seven-day window
        // that ends on the end picker's date. For example, on the 10th the start day is 4. On the
        // 3rd the day becomes -3, which depends on how setDateFromParts handles a day below 1.
        Calendar instance = Calendar.getInstance();
        int i = instance.get(Calendar.DAY_OF_MONTH) - 6;
        int i2 = instance.get(Calendar.MONTH);
        int i3 = instance.get(Calendar.YEAR);
        getStartDatePicker().setOnClickListener(dateClickListener);
        // Only the start picker is given a date here; the end picker keeps whatever date the view
        // starts with.
        getStartDatePicker().setDateFromParts(i2, i3, i);
        getEndDatePicker().setOnClickListener(dateClickListener);
        getReportListView().setItemAnimator(new DefaultItemAnimator());
        getReportListView().setLayoutManager(new LinearLayoutManager(this));
        getReportListView().setNestedScrollingEnabled(false);
        // The adapter must be attached before loadSummary, because the success callback reads it
        // back and passes it to requireNonNull.
        getReportListView().setAdapter(new ReportAdapter());
        // Both dates are read back from the pickers, so the request uses whatever the pickers hold
        // after setDateFromParts.
        loadSummary(getStartDatePicker().getDate(), getEndDatePicker().getDate());
        // Replaces whatever lastRequest held at this point with an empty RequestData.
        lastRequest = new RvpRP03GetSummary.RequestData();
    }

    /**
     * Any IOException is swallowed, so a failed write opens no viewer and shows no message.
     */
    public static final void saveBitmapAndOpenViewer(ReportActivity reportActivity, Bitmap bitmap) {

        try {

            File file = AppHelper.getReportShareImageFile(reportActivity);

            // Passing false truncates the file, so each share overwrites the previous image
            // instead of appending to it.
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);

            // JPEG at quality 70 trades some image detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);

            fileOutputStream.flush();
            // The stream is closed before the URI is built, so the viewer reads a fully written
            // file.
            fileOutputStream.close();

            Uri uri = FileProvider.getUriForFile(reportActivity, "p3.cyrolor.com.provider", file);

            Intent intent = new Intent(reportActivity, ViewPictureActivity.class);
            // Only the URI path is passed. ViewPictureActivity checks that it is non-null, then
            // rebuilds the URI from the same file.
            intent.putExtra("imagePath", uri.getPath());

            reportActivity.startActivity(intent);

        } catch (IOException ex) {
        }
    }

    /**
     * Both dates are sent as yyyy-MM-dd in an English locale, so a date such as 5 March 2024
     * becomes "2024-03-05" whatever the device language.
     */
    public final void loadSummary(Date date, Date date2) {

        // Every callback path calls removeLoadingPanel, so this panel is always paired with a
        // removal once a response or failure arrives.
        showLoadingPanel();

        RvpRP03GetSummary rvpRP03GetSummary = new RvpRP03GetSummary();

        String fromDate = DateFormatter.format("yyyy-MM-dd", "en", date);
        String toDate = DateFormatter.format("yyyy-MM-dd", "en", date2);

        rvpRP03GetSummary.getRequest().getData().fromDate = fromDate;
        rvpRP03GetSummary.getRequest().getData().toDate = toDate;

        // A branch user with a branch id sends branchID. A branch user without one sends neither
        // scope field. Every other user sends subOrgID.
        if (UserSession.Companion.getInstance().isBranchUser()) {
            if (UserSession.Companion.getInstance().hasBranchId()) {
                rvpRP03GetSummary.getRequest().getData().branchID = UserSession.Companion.getInstance().getBranchId();
            }
        } else {
            rvpRP03GetSummary.getRequest().getData().subOrgID = UserSession.Companion.getInstance().getSubOrgId();
        }

        rvpRP03GetSummary.call(new RvpRP03GetSummary.Callback() {

            @Override // app.cyrolor.com.services.RvpRP03GetSummary.Callback
            public void onResponse(RvpRP03GetSummary.Response response, RvpAPIResult serviceResult) {

                Assertions.checkParameterNotNull("response", response);
                Assertions.checkParameterNotNull("serviceResult", serviceResult);

                removeLoadingPanel();

                // A response that is not successful keeps the current list and only shows the
                // result message.
                if (!response.isSuccess()) {

                    showResultMessage(response, serviceResult);

                } else {
                    // A successful response with null data leaves both summaryList and lastRequest
                    // unchanged.
                    if (response.getData() != null) {
                        // Recorded only here, so lastRequest always matches the rows currently
                        // shown after a successful load.
                        lastRequest = rvpRP03GetSummary.getRequest().getData();
                        ArrayList<RvpRP03GetSummary.ResponseData> data = response.getData();
                        Assertions.checkNotNull(data);
                        summaryList = data;
                        RecyclerView.Adapter adapter = getReportListView().getAdapter();
                        Objects.requireNonNull(adapter);
                        // A full refresh is needed because the list object itself was swapped, not
                        // edited.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override // app.cyrolor.com.services.RvpRP03GetSummary.Callback
            public void onFailure(Throwable t, RvpAPIResult result) {

                Assertions.checkParameterNotNull("t", t);
                Assertions.checkParameterNotNull("result", result);

                removeLoadingPanel();

                // The failure text comes from the raw response body, so it may be empty.
                showToastOnUi(ReportActivity.this, result.bodyString);
            }
        });
    }

    /**
     * All three getters throw through throwUninitialized when called before onCreate has assigned
     * the view.
     */
    public final DatePickerView getEndDatePicker() {

        DatePickerView datePickerView = endDatePicker;

        if (datePickerView != null) {
            return datePickerView;
        }
        Assertions.throwUninitialized("endDatePicker");
        throw null;
    }

    public final RecyclerView getReportListView() {

        RecyclerView recyclerView = reportListView;

        if (recyclerView != null) {
            return recyclerView;
        }
        Assertions.throwUninitialized("reportListView");
        throw null;
    }

    public final DatePickerView getStartDatePicker() {

        DatePickerView datePickerView = startDatePicker;

        if (datePickerView != null) {
            return datePickerView;
        }
        Assertions.throwUninitialized("startDatePicker");
        throw null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Maps account type codes "1" to "5" to localized labels. Any other code returns an empty
     * string. Code "1" uses txt_car here, while the list rows use txt_accType_car. A null accType
     * throws NullPointerException, because Java's switch on a String dereferences it.
     */
    public final String getAccTypeLabel(String accType) {

        String string;

        switch (accType) {
            case "1":
                string = getString(R.string.txt_car);
                Assertions.checkExpressionNotNull("getString(R.string.txt_car)", string);
                return string;
            case "2":
                string = getString(R.string.alertmenu_nataral);
                Assertions.checkExpressionNotNull("getString(R.string.alertmenu_nataral)", string);
                return string;
            case "3":
                string = getString(R.string.alertmenu_sickness);
                Assertions.checkExpressionNotNull("getString(R.string.alertmenu_sickness)", string);
                return string;
            case "4":
                string = getString(R.string.alertmenu_special);
                Assertions.checkExpressionNotNull("getString(R.string.alertmenu_special)", string);
                return string;
            case "5":
                string = getString(R.string.txt_other);
                Assertions.checkExpressionNotNull("getString(R.string.txt_other)", string);
                return string;
            default:
                return "";
        }
    }

    public final class ReportAdapter extends RecyclerView.Adapter {

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            // Reads the field on every call, so it always reports the size of the list most
            // recently assigned by loadSummary.
            return summaryList.size();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Assertions.checkParameterNotNull("parent", parent);

            // Passing false as attachToRoot lets RecyclerView add the row itself, as it requires.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_report, parent, false);
            Assertions.checkExpressionNotNull("view", inflate);

            return new ReportViewHolder(inflate);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;

            Object obj = summaryList.get(position);
            Assertions.checkExpressionNotNull("summaryList[position]", obj);
            RvpRP03GetSummary.ResponseData responseData = (RvpRP03GetSummary.ResponseData) obj;

            // Codes "1" to "4" are compared exactly, while "5" goes through textEquals with true
            // as the third argument. Any other value gets an empty label, the main colour and the
            // car icon.
            if (Assertions.areEqual(responseData.getAccType(), "1")) {
                reportViewHolder.tvType.setText(R.string.txt_accType_car);
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorStrongPink));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_car));
            } else if (Assertions.areEqual(responseData.getAccType(), "2")) {
                reportViewHolder.tvType.setText(R.string.alertmenu_nataral);
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorSky));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_natural));
            } else if (Assertions.areEqual(responseData.getAccType(), "3")) {
                reportViewHolder.tvType.setText(R.string.alertmenu_sickness);
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorRed));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_sickness));
            } else if (Assertions.areEqual(responseData.getAccType(), "4")) {
                reportViewHolder.tvType.setText(R.string.alertmenu_special);
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorOrange));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_special));
            } else if (StringReplacer.textEquals(responseData.getAccType(), "5", true)) {
                reportViewHolder.tvType.setText(R.string.txt_other);
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorLightGreen));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_etc));
            } else {
                // Every branch sets text, colour and icon, so a recycled row never keeps the
                // previous item's styling.
                reportViewHolder.tvType.setText("");
                reportViewHolder.tvType.setTextColor(ColorUtils.getColor(ReportActivity.this, R.color.colorMain));
                reportViewHolder.imgType.setImageDrawable(ColorUtils.Drawables.getDrawable(ReportActivity.this, R.drawable.ic_alertmenu_car));
            }

            // The same viewClickListener instance serves every row; this tag is the only per-row
            // value set on the clicked view.
            reportViewHolder.tvList.setTag(responseData.getAccType());

            TextView textView = reportViewHolder.tvList;

            // Locale.US keeps the counts in ASCII digits whatever the device locale.
            Locale locale = Locale.US;
            String format = "%d รายการ";
            Integer[] argArray = {responseData.getAll()};
            // Shows the total count followed by a fixed suffix. For example, getAll() of 12 gives
            // "12" plus that suffix.
            String format2 = String.format(locale, format, argArray);

            Assertions.checkExpressionNotNull("format(locale, format, *args)", format2);

            textView.setText(format2);

            reportViewHolder.tvList.setOnClickListener(viewClickListener);

            TextView textView2 = reportViewHolder.tvInjuries;

            Object[] argArray2 = {getString(R.string.txt_main_Injury), responseData.getInjury(), getString(R.string.txt_people)};
            String format3 = "%s %d %s";
            // Builds label, count and unit with single spaces. For example, an injury count of 3
            // gives the injury label, then "3", then the people label.
            String format4 = String.format(locale, format3, argArray2);

            Assertions.checkExpressionNotNull("format(locale, format, *args)", format4);

            textView2.setText(format4);

            TextView textView3 = reportViewHolder.tvDead;

            Object[] argArray3 = {getString(R.string.txt_dead), responseData.getDead(), getString(R.string.txt_people)};
            String format5 = String.format(locale, format3, argArray3);

            Assertions.checkExpressionNotNull("format(locale, format, *args)", format5);

            textView3.setText(format5);

            TextView textView4 = reportViewHolder.tvDeform;

            Object[] argArray4 = {getString(R.string.txt_main_disability), responseData.getDisability(), getString(R.string.txt_people)};
            String format6 = String.format(locale, format3, argArray4);

            Assertions.checkExpressionNotNull("format(locale, format, *args)", format6);

            textView4.setText(format6);

            // Set on every bind because recycled rows keep the visibility from their previous item.
            reportViewHolder.imgShare.setVisibility(UserSession.Companion.getInstance().canShareReport() ? View.VISIBLE : View.GONE);

            // Like tvList, the share icon carries the accType so that one shared listener can be
            // used for all rows.
            reportViewHolder.imgShare.setTag(responseData.getAccType());

            reportViewHolder.imgShare.setOnClickListener(shareClickListener);
        }

        /**
         * Looks up all seven child views once per inflated row, so binding reuses them instead of
         * searching the view tree again.
         */
        public final class ReportViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgShare;
            public ImageView imgType;
            public TextView tvDeform;
            public TextView tvDead;
            public TextView tvInjuries;
            public TextView tvList;
            public TextView tvType;

            public ReportViewHolder(View view) {
                super(view);

                View viewById = view.findViewById(R.id.imgType);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.imgType)", viewById);

                imgType = (ImageView) viewById;

                View viewById2 = view.findViewById(R.id.imgShare);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.imgShare)", viewById2);

                imgShare = (ImageView) viewById2;

                View viewById3 = view.findViewById(R.id.tvType);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.tvType)", viewById3);

                tvType = (TextView) viewById3;

                View viewById4 = view.findViewById(R.id.tvList);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.tvList)", viewById4);

                tvList = (TextView) viewById4;

                View viewById5 = view.findViewById(R.id.tvDead);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.tvDead)", viewById5);

                tvDead = (TextView) viewById5;

                View viewById6 = view.findViewById(R.id.tvInjuries);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.tvInjuries)", viewById6);

                tvInjuries = (TextView) viewById6;

                View viewById7 = view.findViewById(R.id.tvDeform);

                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.tvDeform)", viewById7);

                tvDeform = (TextView) viewById7;
            }
        }
    }

    public static final class ReportImageLoader {
        /**
         * Returns null when the asset cannot be opened. BitmapFactory.decodeStream can also return
         * null if the data cannot be decoded, so callers must handle null.
         */
        public static Bitmap loadAssetBitmap(ReportActivity activity, String filePath) {

            AssetManager assets = activity.getAssets();

            Bitmap bitmap = null;

            try {
                InputStream open = assets.open(filePath);
                Assertions.checkExpressionNotNull("assetManager.open(filePath)", open);
                bitmap = BitmapFactory.decodeStream(open);
            } catch (IOException ignored) {
            }

            return bitmap;
        }
    }
}
