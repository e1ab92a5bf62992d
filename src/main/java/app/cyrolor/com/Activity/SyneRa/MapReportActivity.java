/*
 * Builds a form for reporting a problem about a place: either a general issue described in free
 * text, or a missing place given by name, address, phone and a map point. The mode depends on
 * reportTitle. The default title offers only the three place types, and any other title adds a
 * general entry at index 0. The drop-list adapter toggles which fields show and which are
 * required, and reportData holds the form from onPause to onResume. onClickReport validates the
 * views, copies them into reportData and sends it to the issue-reporting service. Map points come
 * from the intent, a device location request or the picker screen.
 */
package app.cyrolor.com.Activity.SyneRa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputHeaderEditTextView;
import app.cyrolor.com.UI.InputMaskedTextView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.services.RvpIS01IssueReporting;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.baseui.BaseActivity;

import app.command.callbacks.ActionClickListener2;
import app.command.callbacks.SecondaryFieldFilter;

import app.dialog.MessageDialog;

import app.geo.GoogleStaticMap;
import app.geo.SyneRaAddress;

import id.Assertions;

import imaging.ImageLoader;

import java.util.ArrayList;

import json.JsonSerializer;

import app.cyrolor.com.R;

import callback.ResultCallback;

import service.SingleLocationRequest;

import guard.ClickGuard;
import viewutil.FormValidator;

public final class MapReportActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;
    public LinearLayout typeOtherLinear;

    public ScrollView scrollView;
    public InputDropListView typeDropList;

    public DropListAdapter dropListAdapter = new DropListAdapter();
    public InputTextView nameInput;
    public InputTextView addressInput;
    public InputMaskedTextView phoneInput;
    public InputHeaderEditTextView descriptionInput;
    /**
     * The single request object that holds the form between pause and resume and is sent on
     * submit.
     */
    public RvpIS01IssueReporting.RequestData reportData;
    /**
     * Compared against the default titleReport string everywhere to choose between the three-entry
     * and four-entry modes.
     */
    public String reportTitle;
    public ImageView locationImageView;

    /**
     * Cleared each time refreshLocation starts a new lookup.
     */
    public boolean locationResolved;

    /**
     * Supplies labels and the value strings that onClickReport parses into the issue subtype.
     * canSelect also reshapes the form for the chosen entry and accepts every index.
     */
    public final class DropListAdapter implements InputDropListView.DataAdapter {
        /**
         * items and values are parallel arrays and stay empty until refresh fills them.
         */
        public String[] items = new String[0];

        public String[] values = new String[0];

        @Override
        public boolean canSelect(int i10) {
            // In the four-entry mode, index 0 returns early and leaves the description visible and
            // required. Any other index falls through to the shared tail, which hides the
            // description again, so the VISIBLE set just below lasts only for index 0.
            if (!Assertions.areEqual(MapReportActivity.this.reportTitle, MapReportActivity.this.getString(R.string.titleReport))) {
                View otherView = MapReportActivity.this.typeOtherLinear;
                if (otherView == null) {
                    Assertions.throwUninitialized("typeOtherLinear");
                    throw null;
                }
                // Index 0 hides the place fields and uses the description instead.
                otherView.setVisibility(i10 == 0 ? View.GONE : View.VISIBLE);
                MapReportActivity.this.getNameInput().setRequired(i10 != 0);
                MapReportActivity.this.getPhoneInput().setRequired(i10 != 0);
                MapReportActivity.this.getDescriptionInput().setVisibility(View.VISIBLE);
                if (i10 == 0) {
                    MapReportActivity.this.getDescriptionInput().setRequired(true);
                    MapReportActivity.this.getDescriptionInput().setVisibility(View.VISIBLE);
                    return true;
                }
            } else {
                View otherView = MapReportActivity.this.typeOtherLinear;
                if (otherView == null) {
                    Assertions.throwUninitialized("typeOtherLinear");
                    throw null;
                }
                // With the default title every entry is a place type, so the place fields are
                // always shown and required.
                otherView.setVisibility(View.VISIBLE);
                MapReportActivity.this.getNameInput().setRequired(true);
                MapReportActivity.this.getPhoneInput().setRequired(true);
            }
            // Place types need a map point: refreshLocation shows the stored one or asks for the
            // device location.
            MapReportActivity.this.refreshLocation();
            MapReportActivity.this.getDescriptionInput().setRequired(false);
            MapReportActivity.this.getDescriptionInput().setVisibility(View.GONE);
            return true;
        }

        @Override
        public String[] getLabels2() {
            return this.items;
        }

        @Override
        public String[] getValues2() {
            return this.values;
        }

        @Override
        public void refresh() {
            if (Assertions.areEqual(MapReportActivity.this.reportTitle, MapReportActivity.this.getString(R.string.titleReport))) {
                this.items = new String[]{"ไม่พบข้อมูลสาขาบริษัทกลางฯ", "ไม่พบข้อมูลโรงพยาบาล", "ไม่พบข้อมูลสถานีตำรวจ"};
                this.values = new String[]{"1", "2", "3"};
                return;
            }
            // The general entry and the first place type both map to "1". collectReportData
            // therefore uses the selected index to tell them apart.
            this.items = new String[]{"แจ้งปัญหาทั่วไป", "ไม่พบข้อมูลสาขาบริษัทกลางฯ", "ไม่พบข้อมูลโรงพยาบาล", "ไม่พบข้อมูลสถานีตำรวจ"};
            this.values = new String[]{"1", "1", "2", "3"};
        }
    }

    /**
     * Turns the stored coordinates into a static map URL and loads it into the preview. The only
     * caller shown, refreshLocation, checks the latitude first.
     */
    public final void showLocationImage() {
        String mapUrl = GoogleStaticMap.GoogleStaticMapHolder.get().buildStaticMapUrl(getReportData().getPlaceLatitude(), getReportData().getPlaceLongitude());
        ImageView imageView = this.locationImageView;
        if (imageView == null) {
            Assertions.throwUninitialized("locationImageView");
            throw null;
        }
        ImageLoader.loadImage(mapUrl, imageView);
    }

    public void onClickReport(View view) {
        ClickGuard.onClick(view);
        ArrayList arrayList = new ArrayList();
        // The validator collects the fields it rejects into arrayList; an empty list means the
        // form passes.
        new FormValidator(new SecondaryFieldFilter(3, arrayList)).validate((ViewGroup) findViewById(android.R.id.content));
        if (arrayList.size() > 0) {
            ScrollView targetScrollView = this.scrollView;
            if (targetScrollView == null) {
                Assertions.throwUninitialized("scrollView");
                throw null;
            }
            // Bring the first collected field into view
            ClickGuard.scrollToView(targetScrollView, (View) arrayList.get(0));
        }
        // Only a form with no rejected fields is sent.
        if ((arrayList.size() == 0 ? 1 : 0) != 0) {
            collectReportData();
            // collectReportData first stores the selected index, then the subtype is replaced.
            // Issue type 1 always sends 1. Otherwise the selected value is parsed: for example, in
            // the default mode index 0 has value "1", so 1 is sent. The value must be a numeric
            // string or parseInt throws.
            getReportData().setIssueSubType(getReportData().getIssueType() == 1 ? 1 : Integer.parseInt(getTypeDropList().getSelectedValue()));
            showLoadingPanel();
            RvpIS01IssueReporting reporting = new RvpIS01IssueReporting();
            reporting.getRequest().setData(getReportData());
            reporting.call(new RvpIS01IssueReporting.Callback() {

                @Override
                public void onFailure(Throwable th, RvpAPIResult result) {
                    Assertions.checkParameterNotNull("t", th);
                    Assertions.checkParameterNotNull("result", result);
                    MapReportActivity.this.removeLoadingPanel();
                    MapReportActivity.this.showResultToast(null, result);
                }

                @Override
                public void onResponse(RvpIS01IssueReporting.Response response, RvpAPIResult result) {
                    Assertions.checkParameterNotNull("response", response);
                    Assertions.checkParameterNotNull("serviceResult", result);
                    MapReportActivity.this.removeLoadingPanel();
                    // On success a dialog opens whose button listener gets the activity, the code
                    // 7 and the dialog. An unsuccessful response goes to the toast together with
                    // the response.
                    if (response.isSuccess()) {
                        MessageDialog dialog = new MessageDialog(1);
                        dialog.detailText = "แจ้งปัญหาการใช้งานสำเร็จ";
                        MapReportActivity mapReportActivity = MapReportActivity.this;
                        dialog.buttonListener = new ActionClickListener2(mapReportActivity, 7, dialog);
                        String title = mapReportActivity.getString(R.string.popupTitle_success);
                        Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", title);
                        String buttonText = MapReportActivity.this.getString(R.string.txtBackMain);
                        Assertions.checkExpressionNotNull("getString(R.string.txtBackMain)", buttonText);
                        dialog.showMessage(mapReportActivity, title, buttonText);
                        return;
                    }
                    MapReportActivity.this.showResultToast(response, result);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mapreport);
        Intent intent = getIntent();
        // A missing or empty titleReport extra selects the default title, which means the
        // three-entry mode.
        this.reportTitle = (intent.getStringExtra("titleReport") == null || Assertions.areEqual(intent.getStringExtra("titleReport"), "")) ? getString(R.string.titleReport) : intent.getStringExtra("titleReport");
        View findViewById = findViewById(R.id.scrollView);
        Assertions.checkExpressionNotNull("findViewById(R.id.scrollView)", findViewById);
        this.scrollView = (ScrollView) findViewById;
        View findViewById2 = findViewById(R.id.imgLocation);
        Assertions.checkExpressionNotNull("findViewById(R.id.imgLocation)", findViewById2);
        this.locationImageView = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.typeDropList);
        Assertions.checkExpressionNotNull("findViewById(R.id.typeDropList)", findViewById3);
        this.typeDropList = (InputDropListView) findViewById3;
        getTypeDropList().setShowFilter(false);
        getTypeDropList().setVisibility(View.VISIBLE);
        getTypeDropList().setAdapter(this.dropListAdapter);
        View findViewById4 = findViewById(R.id.inputName);
        Assertions.checkExpressionNotNull("findViewById(R.id.inputName)", findViewById4);
        this.nameInput = (InputTextView) findViewById4;
        View findViewById5 = findViewById(R.id.inputAddress);
        Assertions.checkExpressionNotNull("findViewById(R.id.inputAddress)", findViewById5);
        this.addressInput = (InputTextView) findViewById5;
        View findViewById6 = findViewById(R.id.inputPhone);
        Assertions.checkExpressionNotNull("findViewById(R.id.inputPhone)", findViewById6);
        this.phoneInput = (InputMaskedTextView) findViewById6;
        ((TitleView) findViewById(R.id.frameTitle)).setTitle(this.reportTitle);
        View findViewById7 = findViewById(R.id.typeOtherLinear);
        Assertions.checkExpressionNotNull("findViewById(R.id.typeOtherLinear)", findViewById7);
        this.typeOtherLinear = (LinearLayout) findViewById7;
        View findViewById8 = findViewById(R.id.headerDescription);
        Assertions.checkExpressionNotNull("findViewById(R.id.headerDescription)", findViewById8);
        this.descriptionInput = (InputHeaderEditTextView) findViewById8;
        getDescriptionInput().setVisibility(View.GONE);
        this.reportData = new RvpIS01IssueReporting.RequestData();
        // -99.0 is the fallback when the extra is absent. refreshLocation treats that value, like
        // null, as no point and asks for the device location.
        getReportData().setPlaceLatitude( Double.valueOf(intent.getDoubleExtra("lat", -99.0)));
        getReportData().setPlaceLongitude(Double.valueOf(intent.getDoubleExtra("log", -99.0)));
        getReportData().setPlaceName(intent.getStringExtra("placeName"));
        getReportData().setPlaceAddress(intent.getStringExtra("placeAddress"));
        getReportData().setPlaceTel(intent.getStringExtra("placeTel"));
        // The extra is one-based: 2 is stored as 1 and later selected as drop-list index 1 by
        // onResume. A value of 0, a negative value or a missing extra keeps the request's own
        // default.
        int intExtra = intent.getIntExtra("issueSubType", 0);
        if (intExtra > 0) {
            getReportData().setIssueSubType(intExtra - 1);
        }
    }

    /**
     * Copies the form into reportData. Only the general entry in the non-default mode takes the
     * early branch: issue type 1, subtype 0, the description, and both coordinates cleared, which
     * makes the next refreshLocation ask for the device location. Every other choice becomes issue
     * type 2, with the selected index as subtype, no description and the place fields read from
     * the inputs.
     */
    public final void collectReportData() {
        if (!Assertions.areEqual(this.reportTitle, getString(R.string.titleReport))) {
            getReportData().setIssueType(1);
            getReportData().setIssueSubType(0);
            if (getTypeDropList().getSelectedIndex() == 0) {
                getReportData().setDescription(getDescriptionInput().getText());
                getReportData().setPlaceLatitude(null);
                getReportData().setPlaceLongitude(null);
                return;
            }
        }
        getReportData().setIssueType( 2);
        getReportData().setIssueSubType( getTypeDropList().getSelectedIndex());
        getReportData().setDescription(null);
        getReportData().setPlaceName(getNameInput().getText());
        getReportData().setPlaceAddress(getAddressInput().getText());
        getReportData().setPlaceTel(getPhoneInput().getText());
    }

    /**
     * Each getter in this group returns the field set in onCreate and throws through Assertions if
     * called earlier. The throw null only gives Java a terminating statement.
     */
    public final InputTextView getAddressInput() {
        InputTextView input = this.addressInput;
        if (input != null) {
            return input;
        }
        Assertions.throwUninitialized("addressInput");
        throw null;
    }

    public final InputHeaderEditTextView getDescriptionInput() {
        InputHeaderEditTextView input = this.descriptionInput;
        if (input != null) {
            return input;
        }
        Assertions.throwUninitialized("descriptionInput");
        throw null;
    }

    public final InputTextView getNameInput() {
        InputTextView input = this.nameInput;
        if (input != null) {
            return input;
        }
        Assertions.throwUninitialized("nameInput");
        throw null;
    }

    public final InputMaskedTextView getPhoneInput() {
        InputMaskedTextView input = this.phoneInput;
        if (input != null) {
            return input;
        }
        Assertions.throwUninitialized("phoneInput");
        throw null;
    }

    public final RvpIS01IssueReporting.RequestData getReportData() {
        RvpIS01IssueReporting.RequestData requestData = this.reportData;
        if (requestData != null) {
            return requestData;
        }
        Assertions.throwUninitialized("reportData");
        throw null;
    }

    public final InputDropListView getTypeDropList() {
        InputDropListView dropList = this.typeDropList;
        if (dropList != null) {
            return dropList;
        }
        Assertions.throwUninitialized("typeDropList");
        throw null;
    }

    /**
     * A non-null latitude other than -99.0 shows the static map at once. Otherwise a single
     * location request starts with a callback bound to this activity. Only the latitude is
     * checked, so the longitude is read as set along with it.
     */
    public final void refreshLocation() {
        this.locationResolved = false;
        if (getReportData().getPlaceLatitude() != null && !Assertions.areEqualToDouble(getReportData().getPlaceLatitude(), -99.0)) {
            showLocationImage();
        } else {
            new SingleLocationRequest(this).request(new ResultCallback(3,MapReportActivity.this));
        }
    }

    /** The map under the form opens the in-app picker; its point comes back to onActivityResult. */
    public final void onMapClicked(View view) {
        // No extras are passed, so the picker starts from its -99.0 coordinate defaults and a
        // MapPiker value of 1.
        startActivityForResult(new Intent(this, SyneRaPickerActivity.class), 1);
    }

    @Override
    public void onActivityResult(int i10, int i11, Intent intent) {
        super.onActivityResult(i10, i11, intent);
        // requestCode 1 is the picker screen; a cancelled pick or missing data changes nothing.
        if (intent != null && i10 == 1 && i11 == RESULT_OK) {
            // The picker stores its result as JSON under addressData. Only latitude and longitude
            // are taken; the resolved address text is not copied into the form.
            SyneRaAddress.AddressResult addressResult = new JsonSerializer().fromJson(SyneRaAddress.AddressResult.class, intent.getStringExtra("addressData"));
            getReportData().setPlaceLatitude(addressResult.latitude);
            getReportData().setPlaceLongitude( addressResult.longitude);
            // With a real latitude the static map is redrawn. If the picker never resolved an
            // address, it returns its -99.0 start values and a device location request runs
            // instead.
            refreshLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the form when the screen is left, including the trip to the
        // picker. onActivityResult runs before onResume and changes only the coordinates, which
        // onResume does not put back into any view.
        collectReportData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on collectReportData in onPause having stored the selected index as issueSubType.
        // On the first resume the value comes instead from the intent extra or the request
        // default.
        getTypeDropList().selectIndex(getReportData().getIssueSubType());
        getDescriptionInput().setText(getReportData().getDescription());
        InputTextView nameInput2 = getNameInput();
        String placeName = getReportData().getPlaceName();
        // Name and address fall back to an empty string, while the phone is passed as stored, null
        // included.
        if (placeName == null) {
            placeName = "";
        }
        nameInput2.setText(placeName);
        InputTextView addressInput2 = getAddressInput();
        String placeAddress = getReportData().getPlaceAddress();
        if (placeAddress == null) {
            placeAddress = "";
        }
        addressInput2.setText(placeAddress);
        getPhoneInput().setText(getReportData().getPlaceTel());
    }
}
