/*
 * Lets the user pick a place on a map and returns the address resolved for the camera's centre.
 * onCreate sets up the markers, title and subtitle from intent extras, then either uses the
 * latitude and longitude passed in or starts a SingleLocationRequest. The map itself arrives later
 * through onMapReady, which centres the camera with setupMap. Each time the camera stops,
 * onCameraIdle starts an address lookup for the camera target, keeps the result in selectedAddress
 * and shows it in the description text. Submit returns that address as JSON with RESULT_OK, and
 * back returns RESULT_CANCELED.
 */
package app.cyrolor.com.Activity.GoogleMap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.UI.TitleView;

import callback.ConfirmCallback;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import callback.MapCallback;
import callback.ResultCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.gson.Gson;

import app.cyrolor.com.R;

import app.baseui.BaseActivity;

import app.geo.SyneRaAddress;

import service.SingleLocationRequest;

import androidx.core.content.ContextCompat;

public final class GoogleMapPickerActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    public GoogleMap googleMap;
    public double latitude;
    public double longitude;
    /**
     * Zoom that setupMap applies whenever it centres the camera.
     */
    public float zoomLevel = 17f;
    public TextView descriptionText;
    public TextView subTitleText;
    public boolean isRadius;
    public boolean isConfirm;
    public String dialogMessage;
    public double longitudeRaw;
    public double latitudeRaw;
    public String subTitle;
    public SyneRaAddress.AddressResult selectedAddress;
    /**
     * A raw coordinate equal to this value is left out of the result, so a real coordinate of
     * exactly 0 is dropped too.
     */
    public static final int NO_VALUE = 0;

    public int requestCode = 1000;


    @SuppressLint("MissingPermission")
    public final void setupMap() {
        final GoogleMap googleMap = this.googleMap;
        if (googleMap != null) {
            googleMap.clear();
            googleMap.setOnCameraIdleListener(this);

            final LatLng newLatLng = new LatLng(latitude, longitude);
            final float zoomTo = zoomLevel;

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, zoomTo));
        }
    }

    public final void returnSelectedAddress() {
        // The launching intent is reused as the result, so the caller gets its own extras back
        // along with the ones added here.
        Intent intent = getIntent();
        intent.putExtra("addressData", new Gson().toJson(selectedAddress));
        if (latitudeRaw != NO_VALUE) {
            intent.putExtra("latitudeRaw", latitudeRaw);
        }
        if (longitudeRaw != NO_VALUE) {
            intent.putExtra("longitudeRaw", longitudeRaw);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // setupMap, called next, registers the activity itself as the camera-idle listener in
        // place of this one.
        googleMap.setOnCameraIdleListener(new MapCallback(this, googleMap));

        setupMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_picker);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map is delivered later through onMapReady, and googleMap stays null until then.
            mapFragment.getMapAsync(this);
        }

        View findViewById = findViewById(R.id.descriptionTextView);
        descriptionText = (TextView) findViewById;

        View findViewById2 = findViewById(R.id.subTitleText);
        subTitleText = (TextView) findViewById2;

        Intent intent = getIntent();


        ImageView markerView = ((ImageView) findViewById(R.id.marker));
        // -99 marks a missing drawable extra; a marker image passed in is tinted with the main
        // colour.
        int imageMarker = intent.getIntExtra("imageMarker", -99);
        if (imageMarker != -99) {
            markerView.setImageResource(imageMarker);
            markerView.setColorFilter(ContextCompat.getColor(this, R.color.colorMain));
        }

        int locationImageMarker = intent.getIntExtra("locationImageMarker", -99);
        // A location marker replaces the default one: the default view is hidden and the alternate
        // view is shown.
        if (locationImageMarker != -99) {
            markerView.setVisibility(View.GONE);
            ImageView locationMarker = (ImageView) findViewById(R.id.marker_location);
            locationMarker.setVisibility(View.VISIBLE);
            locationMarker.setImageResource(locationImageMarker);
        }

        String titleName = intent.getStringExtra("titleName");
        // The bar colour is always set and falls back to the main colour when no titleColor is
        // passed.
        int titleColor = intent.getIntExtra("titleColor", ContextCompat.getColor(this, R.color.colorMain));
        TitleView titleView = (TitleView) findViewById(R.id.frameTitle);
        if (titleName != null) {
            titleView.setTitle(titleName);
        }
        titleView.setBarColor(titleColor);

        isRadius = intent.getBooleanExtra("isRadius", false);
        isConfirm = intent.getBooleanExtra("isConfirm", false);
        dialogMessage = intent.getStringExtra("dialogMessage");
        subTitle = intent.getStringExtra("subTitle");
        subTitleText.setText(subTitle);
        subTitleText.setVisibility(subTitle != null ? View.VISIBLE : View.GONE);
        // -99.0 marks a coordinate that was not passed in
        latitude = intent.getDoubleExtra("latitude", -99.0);
        longitude = intent.getDoubleExtra("longitude", -99.0);
        // Both coordinates must be present to centre the map. Otherwise the position is obtained
        // through SingleLocationRequest. A real value of -99 would also count as absent.
        if (latitude != -99.0 && longitude != -99.0) {
            setupMap();
            return;
        }
        SingleLocationRequest locationRequest = new SingleLocationRequest(this);
        locationRequest.execute(new ResultCallback(0, this));
    }

    @Override
    public void onCameraIdle() {
        double longitude;
        double latitude;
        // Calls cancel on SyneRaAddress.holder before a new lookup starts for the latest camera
        // position.
        SyneRaAddress.holder.cancel();

        GoogleMap googleMap = this.googleMap;
        // Falls back to -99.0, the same missing-value marker used in onCreate, when there is no
        // map, camera position or target; longitude below follows the same pattern.
        latitude = -99.0;
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            if (cameraPosition != null) {
                LatLng latLng = cameraPosition.target;
                if (latLng != null) {
                    latitude = latLng.latitude;
                }
            }
        }


        GoogleMap googleMap2 = this.googleMap;
        longitude = -99.0;
        if (googleMap2 != null) {
            CameraPosition cameraPosition2 = googleMap2.getCameraPosition();
            if (cameraPosition2 != null) {
                LatLng latLng2 = cameraPosition2.target;
                if (latLng2 != null) {
                    longitude = latLng2.longitude;
                }
            }
        }


        // The lookup mode comes from the "MapPiker" extra and defaults to 1. On success the result
        // becomes the address that submit returns; on failure onRequestError handles it and
        // selectedAddress keeps its earlier value.
        SyneRaAddress.lookupAddress(getIntent().getIntExtra("MapPiker", 1), new SyneRaAddress.AddressCallback() {
            @Override
            public void onAddressResolved(SyneRaAddress.AddressResult result) {
                selectedAddress = result;
                descriptionText.setText(result.fullAddress);
            }

            @Override
            public void onAddressError() {
                onRequestError();
            }
        }, Double.valueOf(latitude), Double.valueOf(longitude));
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super finishes the activity, so the caller receives it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public final void onClickSubmit(View view) {
        // With isRadius set, the result goes through a SingleLocationRequest confirmation instead of being
        // returned at once.
        if (!isRadius) {
            returnSelectedAddress();
        } else {
            SingleLocationRequest locationRequest = new SingleLocationRequest(this);
            locationRequest.execute(new ConfirmCallback(2, this));
        }
    }


}
