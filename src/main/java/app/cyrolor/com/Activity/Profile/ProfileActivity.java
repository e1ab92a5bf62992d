/*
 * Shows and edits the signed-in user's profile. onCreate sets up the views from UserSession, then
 * requests the profile through RvpPF01GetProfile with ProfileLoadCallback. A single
 * RvpPF02UpdateProfile.RequestData collects edits: onPause copies the email and phone inputs into
 * it, and onResume writes it and the session back into the fields. onSave validates, drops values
 * equal to the session and asks for confirmation if the phone changed. It then either sends the
 * update or, when nothing is left, only shows success.
 */
package app.cyrolor.com.Activity.Profile;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputMaskedTextView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.services.RvpPF01GetProfile;
import app.cyrolor.com.services.RvpPF02UpdateProfile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.baseui.BaseActivity;

import app.command.callbacks.ActionClickListener;
import app.command.callbacks.ActionClickListener2;
import app.command.callbacks.SecondaryFieldFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import app.geo.GoogleStaticMap;
import app.geo.SyneRaAddress;

import handlers.ProfileImageCallback;
import app.profile.callbacks.ProfileLoadCallback;
import app.profile.callbacks.ProfileUpdateCallback;

import id.Assertions;

import imaging.ImageLoader;

import java.util.ArrayList;

import json.JsonSerializer;

import app.cyrolor.com.R;

import session.UserSession;

import app.media.ImagePathUtil;

import guard.ClickGuard;
import viewutil.FormValidator;

public final class ProfileActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;
    public static final int NO_VALUE = 0;

    public ScrollView scrollView;

    public TextView editPoliceTextView;
    public InputTextView emailInput, nameInput, surNameInput;
    public ImageView profileImageView, locationImageView;
    public InputMaskedTextView phoneNumberInput;
    public TextView nameTextView, foundationTextView, lastLoginTextView, scoreTextView;
    public InputDropListView policeTitleNameDropList;
    /**
     * Shared by the input handlers, the picker results and the update call. It is created in
     * onCreate before the profile request starts.
     */
    public RvpPF02UpdateProfile.RequestData requestData;
    /**
     * Read in onBackPressed: when true, leaving by back returns RESULT_OK to the caller.
     */
    public boolean isDataChanged;

    public PoliceTitleAdapter policeTitleAdapter = new PoliceTitleAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        scrollView = findViewById(R.id.scrollView);
        profileImageView = findViewById(R.id.profile_image);
        phoneNumberInput = findViewById(R.id.phoneNumberInput);
        locationImageView = findViewById(R.id.imgLocation);
        Button resendButton = findViewById(R.id.btnSendOTP);
        nameTextView = findViewById(R.id.nameTextView);
        foundationTextView = findViewById(R.id.foundationTextView);
        lastLoginTextView = findViewById(R.id.lastLoginTextView);
        scoreTextView = findViewById(R.id.txtScore);
        emailInput = findViewById(R.id.emailInput);
        nameInput = findViewById(R.id.nameInput);
        surNameInput = findViewById(R.id.surNameInput);
        editPoliceTextView = findViewById(R.id.editPoliceTextView);

        TextView readonlyTextView = findViewById(R.id.policeTextView);
        UserSession.Companion sessionHolder = UserSession.Companion;
        // policeTitleNameDropList is looked up only for police users and stays null otherwise, so
        // later uses such as populateFields check isPolice() first. Non-police users instead get a
        // fixed prefix added to the read-only label text.
        if (sessionHolder.get().isPolice()) {
            policeTitleNameDropList = findViewById(R.id.policeTitleNameDropList);
            policeTitleNameDropList.setAdapter(policeTitleAdapter);
        } else {
            String showNoPolice = String.format("จุด%s", readonlyTextView.getText());
            readonlyTextView.setText(showNoPolice);
        }
        // The link text depends on hasRegisteredPolice, and the link is shown only when
        // canEditPolice is true.
        String txtEditPolice = sessionHolder.get().hasRegisteredPolice() ?
                "ย้ายจุดหน่วยบริการ >" :
                "ขอย้ายสังกัด >";
        editPoliceTextView.setText(txtEditPolice);

        editPoliceTextView.setVisibility(sessionHolder.get().canEditPolice() ? View.VISIBLE : View.GONE);

        this.requestData = new RvpPF02UpdateProfile.RequestData();

        showLoadingPanel();
        RvpPF01GetProfile rvpPF01GetProfile = new RvpPF01GetProfile();
        rvpPF01GetProfile.call(new ProfileLoadCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // clear phone number input
            phoneNumberInput.setText("");

            // the countdown is never created, so this always throws
            Assertions.throwUninitialized("countDown");
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            findViewById(R.id.txtSelectLocation).setVisibility(View.GONE);
            // The location picker returns its choice as JSON in the addressData extra. It is
            // parsed into an AddressResult, and its latitude and longitude go through
            // applyLocation, which stores them and redraws the map preview.
            SyneRaAddress.AddressResult address = new JsonSerializer().fromJson(SyneRaAddress.AddressResult.class, data.getStringExtra("addressData"));
            applyLocation(address.latitude, address.longitude);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // The chosen image is loaded with centre crop, a 50000 ms timeout and no animation,
            // and ProfileImageCallback is registered as the listener for the load.
            RequestBuilder<Drawable> requestCreator = Glide.with(profileImageView.getContext())
                    .load(uri)
                    .centerCrop()
                    .timeout(50000)
                    .dontAnimate();
            requestCreator.listener(new ProfileImageCallback(this)).into(profileImageView);
        }
    }

    public void onMapClicked(View view) {
        ClickGuard.onClick(view);
        // When requestStoragePermission returns false, nothing opens here. A grant reported under
        // request code 101 opens the picker from onRequestPermissionsResult instead.
        if (!requestStoragePermission()) {
            return;
        }

        openLocationPicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 101: {
                // Only the first entry is checked, and an empty result array opens nothing.
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLocationPicker();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copying the inputs into requestData on pause is what lets onResume restore the email and
        // phone after another activity, such as a picker, was on top. The name fields are instead
        // reread from the session on every resume.
        fillRequestFromInputs();
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
    }

    public void onSave(View view) {
        ClickGuard.onClick(view);
        ArrayList<View> invalidFields = new ArrayList<>();
        SecondaryFieldFilter filter = new SecondaryFieldFilter(5, invalidFields);
        new FormValidator(filter).validate((ViewGroup) findViewById(android.R.id.content));

        if (invalidFields.size() > 0) {
            ClickGuard.scrollTo(scrollView, invalidFields.get(0));
        }
        boolean isCompleteValidateForm = invalidFields.size() == 0;
        if (!isCompleteValidateForm) {
            return;
        }
        // Refreshes requestData from the inputs so the comparisons below see what is on screen.
        fillRequestFromInputs();

        // An empty avatar value is set to null so it is not sent as a change.
        if (ImagePathUtil.isEmpty(getRequestData().getAvatarImages())) {
            getRequestData().setAvatarImages(null);
        }
        // Each value equal to the session copy is set to null, and the {} check below treats a
        // request whose fields are all null as having nothing to send.
        UserSession.Companion sessionHolder = UserSession.Companion;
        if (null != sessionHolder.get().getEmail()
                && Assertions.equalValues(sessionHolder.get().getEmail(), emailInput.getText())) {
            getRequestData().setEmail(null);
        }
        if (null != sessionHolder.get().getPhoneNumber()
                && Assertions.equalValues(sessionHolder.get().getPhoneNumber(), getPhoneNumberInput().getText())) {
            getRequestData().setPhoneNumber(null);
        }
        // Coordinates are compared as doubles. With a session latitude of 13.75, a request of
        // 13.75 drops the latitude, while 13.8 keeps it.
        if (null != sessionHolder.get().getBaseLatitude()
                && getRequestData().getBaseLatitude() != null
                && sessionHolder.get().getBaseLatitude().doubleValue() == getRequestData().getBaseLatitude().doubleValue()) {
            getRequestData().setBaseLatitude(null);
        }
        if (null != sessionHolder.get().getBaseLongitude()
                && getRequestData().getBaseLongitude() != null
                && sessionHolder.get().getBaseLongitude().doubleValue() == getRequestData().getBaseLongitude().doubleValue()) {
            // An unchanged longitude is dropped. In every other case the session's base location
            // is set from the request's current latitude and longitude, which may already be null
            // from the step above.
            getRequestData().setBaseLongitude(null);
        } else {
            sessionHolder.get().setBaseLocation(getRequestData().getBaseLatitude(), getRequestData().getBaseLongitude());
        }

        // A changed phone stops the save here and shows a two-choice dialog, and what happens next
        // is left to ActionClickListener2 with this activity and 12. The phone stays in
        // requestData, because the earlier step clears only an unchanged one.
        if (null != sessionHolder.get().getPhoneNumber()
                && !Assertions.equalValues(sessionHolder.get().getPhoneNumber(), getPhoneNumberInput().getText())) {
            String msg = "คุณต้องการเปลี่ยนเบอร์โทรติดต่อใช่หรือไม่";
            MessageDialog dialog = new MessageDialog(0);
            dialog.detailText = msg;
            dialog.title = "แจ้งเตือน";
            dialog.buttonListener = new ActionClickListener2(dialog, this, 12);
            dialog.showAltLabelsDialog(this);
            return;
        }
        // For example, if the email, phone and both coordinates matched the session and no avatar
        // was set, the request serializes to {}. Then only the success dialog shows and
        // submitUpdate is not called.
        if ("{}".equals(new JsonSerializer().toJson(getRequestData()))) {
            showSuccessDialog();
        } else {
            submitUpdate();
        }
    }

    public void onUpdateProfileClicked(View view) {
        ClickGuard.onClick(view);
        // permission check before picking an image
        if (!requestStoragePermission()) {
            return;
        }
        // The image picked here comes back in onActivityResult under request code 103.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        startActivityForResult(pickIntent, 103);
    }

    // to show dialog success
    public void showSuccessDialog() {
        MessageDialog successDialog = new MessageDialog(1);
        successDialog.detailText = "บันทึกข้อมูลสำเร็จ";
        String ok = getResources().getString(R.string.ok);
        successDialog.showMessage(this, "สำเร็จ", ok);
    }

    public void onEditPolice(View view) {
        ClickGuard.onClick(view);
        startActivity(new Intent(this, ChangeOrgActivity.class));
    }

    public void onHistoryClicked(View view) {
        ClickGuard.onClick(view);
        startActivity(new Intent(this, ProfileHistoryActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The result is set only when isDataChanged is true; otherwise the default result stays.
        if (this.isDataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    // populate fields
    public void populateFields() {
        UserSession.Companion sessionHolder = UserSession.Companion;
        // Unlike the inputs, the header name is formatted without null checks, so a missing
        // surname appears as the text null after the first name.
        String fullname = String.format("%s %s", sessionHolder.get().getName(), sessionHolder.get().getSurName());
        String firstName = sessionHolder.get().getName();
        nameInput.setText(firstName == null ? "" : firstName);
        String lastName = sessionHolder.get().getSurName();
        surNameInput.setText(lastName == null ? "" : lastName);
        nameTextView.setText(fullname);
        foundationTextView.setText(sessionHolder.get().getFoundationName());
        // Phone and email come from requestData rather than the session, so they show what
        // fillRequestFromInputs last stored.
        getPhoneNumberInput().setText(this.getRequestData().getPhoneNumber());
        String email = this.getRequestData().getEmail();
        emailInput.setText(email != null ? email : "");
        if (sessionHolder.get().isPolice()) {
            // Reached only for police users, the only case in which policeTitleNameDropList was
            // looked up.
            policeTitleNameDropList.showMessage(sessionHolder.get().getTitleName());
        }
    }

    public void fillRequestFromInputs() {
        RvpPF02UpdateProfile.RequestData requestData = this.getRequestData();

        // Email is always taken from the input, and onSave later clears it if it equals the
        // session value.
        requestData.setEmail(emailInput.getText());

        UserSession.Companion sessionHolder = UserSession.Companion;
        // When the input equals the session phone, the session value is stored; otherwise the
        // typed text is.
        if (sessionHolder.get().getPhoneNumber() != null &&
                Assertions.equalValues(sessionHolder.get().getPhoneNumber(), getPhoneNumberInput().getText())) {
            requestData.setPhoneNumber(sessionHolder.get().getPhoneNumber());
        } else {
            requestData.setPhoneNumber(getPhoneNumberInput().getText());
        }
    }

    public void openLocationPicker() {
        Intent intent = new Intent(ProfileActivity.this, GoogleMapPickerActivity.class);
        // add location latitude, longitude
        if (null != getRequestData().getBaseLatitude() && null != getRequestData().getBaseLongitude()) {
            intent.putExtra("latitude", this.getRequestData().getBaseLatitude());
            intent.putExtra("longitude", this.getRequestData().getBaseLongitude());
        }

        intent.putExtra("titleName", getString(R.string.txt_location_point));
        UserSession.Companion sessionHolder = UserSession.Companion;
        // The marker extra is checked for isFoundation first, then isRvp, and is left out for
        // other users.
        if (sessionHolder.get().isFoundation()) {
            intent.putExtra("locationImageMarker", R.drawable.marker_foundation);
        } else if (sessionHolder.get().isRvp()) {
            intent.putExtra("locationImageMarker", R.drawable.marker_rvp);
        }

        // The picker's result returns under request code 102.
        startActivityForResult(intent, 102);
        removeLoadingPanel();
    }

    public void applyLocation(Double latitude, Double longitude) {
        showLoadingPanel();
        UserSession.Companion sessionHolder = UserSession.Companion;
        // Foundation and isRvp users with a missing coordinate get a cancel-or-OK dialog, handled
        // by ActionClickListener with 11, and nothing is stored. Other users' values, null
        // included, are stored as given.
        if ((sessionHolder.get().isFoundation() || sessionHolder.get().isRvp()) && (latitude == null || longitude == null)) {
            String msg = "ไม่มีข้อมูลพิกัดของหน่วยงาน\nท่านต้องการเพิ่มข้อมูล";
            BaseDialog dialog = new MessageDialog(3, msg);
            dialog.buttonListener = new ActionClickListener(dialog, 11, this);

            String hdr = getString(R.string.warning);
            String cancelLabel = getString(R.string.txt_cancel);
            String ok = getString(R.string.ok);
            dialog.showDialogWithButtons(this, hdr, cancelLabel, ok);
            return;
        }
        findViewById(R.id.txtSelectLocation).setVisibility(View.GONE);
        this.getRequestData().setBaseLatitude(latitude);
        this.getRequestData().setBaseLongitude(longitude);

        // The preview is built from the stored values, so the map shows the coordinates that
        // requestData will send.
        String mapUrl = GoogleStaticMap.GoogleStaticMapHolder.get().buildStaticMapUrl(getRequestData().getBaseLatitude(),
                getRequestData().getBaseLongitude());
        ImageLoader.loadInto(mapUrl, this.locationImageView);
        findViewById(R.id.markerImageView).setVisibility(View.VISIBLE);

        removeLoadingPanel();
    }

    public void submitUpdate() {
        showLoadingPanel();
        RvpPF02UpdateProfile rvpPF02UpdateProfile = new RvpPF02UpdateProfile();
        // The service request carries the activity's requestData, which onSave has already trimmed
        // when the call comes from there.
        rvpPF02UpdateProfile.getRequest().setData(this.getRequestData());
        rvpPF02UpdateProfile.call(new ProfileUpdateCallback(this));
    }

    public InputMaskedTextView getPhoneNumberInput() {
        return phoneNumberInput;
    }

    public RvpPF02UpdateProfile.RequestData getRequestData() {
        return requestData;
    }
}
