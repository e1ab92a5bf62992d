/*
 * Full-screen map picker that lets the user choose a point and returns its address to the caller.
 * onCreate seeds addressData with the intent's coordinates and sets up the marker, the title and
 * the map surface. moveToLocation centres the map, then replaces addressData with the looked-up
 * address and shows its full text once the lookup answers. requestCurrentLocation asks for one
 * device fix and hooks the map's location and camera listeners. onClickSubmit sends addressData
 * back as JSON with RESULT_OK.
 */
package app.cyrolor.com.Activity.SyneRa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.UI.TitleView;

import app.baseui.BaseActivity;

import app.boot.callbacks.ActivityCallbacks;

import com.synera.api.MapGLSurfaceView;
import com.synera.api.MapView;

import app.geo.SyneRaAddress;

import id.Assertions;

import java.util.ArrayList;

import json.JsonSerializer;

import app.synera.listeners.LocationUpdateListener;
import app.synera.listeners.MapTouchListener;

import mapevents.LocationResultListener;

import app.animation.LatLng2;

import app.cyrolor.com.R;

import callback.ResultCallback;

import service.SingleLocationRequest;

import guard.ClickGuard;

public final class SyneRaPickerActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public TextView addressText;
    /**
     * Whatever this holds when submit is pressed is returned, and each resolved lookup replaces it
     * whole.
     */
    public SyneRaAddress.AddressResult addressData;
    public int zoomLevel = 16;
    public MapGLSurfaceView mapView;
    public MapView syneraMap;

    /**
     * Passed as the first argument of every address lookup. It comes from the MapPiker extra, with
     * 1 as the default.
     */
    public int mapPicker;

    /**
     * Each call adds one more LocationUpdateListener to the map's list, which is created on first
     * use, and replaces the camera listener. Repeated taps therefore pile up location listeners.
     * Throws if syneraMap is still unset.
     */
    public final void requestCurrentLocation() {
        SingleLocationRequest locationRequest = new SingleLocationRequest(this);
        locationRequest.request(new ActivityCallbacks(this, 3));
        MapView mapView = this.syneraMap;
        if (mapView != null) {
            LocationUpdateListener locationUpdateListener = new LocationUpdateListener(this, 1);
            if (mapView.locationListeners == null) {
                mapView.locationListeners = new ArrayList<>();
            }
            mapView.locationListeners.add(locationUpdateListener);
            MapView mapView2 = this.syneraMap;
            if (mapView2 != null) {
                // When the camera reports a point, the surface's touch listener is rebuilt around
                // that point, replacing the previous one.
                mapView2.cameraListener = new LocationResultListener() {

                    @Override
                    @SuppressLint({"ClickableViewAccessibility"})
                    public void onResult(LatLng2 latLng2, String str) {
                        View view = SyneRaPickerActivity.this.mapView;
                        if (view != null) {
                            view.setOnTouchListener(new MapTouchListener(SyneRaPickerActivity.this, latLng2));
                        } else {
                            Assertions.throwUninitialized("mapGLSurfaceView");
                            throw null;
                        }
                    }

                    @Override
                    public void onNoLocation() {
                    }
                };
            } else {
                Assertions.throwUninitialized("ldmap");
                throw null;
            }
        } else {
            Assertions.throwUninitialized("ldmap");
            throw null;
        }
    }

    public final void moveToLocation(LatLng2 latLng2) {
        MapView mapView = this.syneraMap;
        if (mapView != null) {
            mapView.setLocation(latLng2, false);
            SyneRaAddress.holder.reset();
            int i10 = this.mapPicker;
            Double valueOf = latLng2.lastValidLatitude;
            Double valueOf2 = latLng2.lastValidLongitude;
            // The lookup answers through the callback, so addressData and the text change only
            // when onAddressResolved runs. An error leaves the last result in place, so a quick
            // submit can return the previous point.
            SyneRaAddress.lookupAddress(i10, new SyneRaAddress.AddressCallback() {

                @Override
                public void onAddressResolved(SyneRaAddress.AddressResult addressResult) {
                    SyneRaPickerActivity syneRaPickerActivity = SyneRaPickerActivity.this;
                    syneRaPickerActivity.addressData = addressResult;
                    TextView textView = syneRaPickerActivity.addressText;
                    if (textView != null) {
                        textView.setText(syneRaPickerActivity.getAddressData().fullAddress);
                    } else {
                        Assertions.throwUninitialized("textView");
                        throw null;
                    }
                }

                @Override
                public void onAddressError() {
                }
            }, valueOf, valueOf2);
        } else {
            Assertions.throwUninitialized("ldmap");
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_synera_picker);
        View findViewById = findViewById(R.id.textView);
        Assertions.checkExpressionNotNull("findViewById(R.id.textView)", findViewById);
        this.addressText = (TextView) findViewById;
        this.addressData = new SyneRaAddress.AddressResult();
        // With no extras both stay at -99.0, which MapReportActivity.refreshLocation reads as no
        // point if they are submitted unchanged.
        getAddressData().latitude = getIntent().getDoubleExtra("latitude", -99.0);
        getAddressData().longitude = getIntent().getDoubleExtra("longitude", -99.0);
        this.mapPicker = getIntent().getIntExtra("MapPiker", 1) ;
        int intExtra = getIntent().getIntExtra("locationImageMarker", R.drawable.map_picker_pin);
        ImageView imageView = (ImageView) findViewById(R.id.marker);
        // The height is set in pixels through the layout params, so the marker's on-screen size
        // varies with screen density.
        imageView.getLayoutParams().height = 96 ;
        imageView.setImageResource(intExtra);
        TitleView titleView = (TitleView) findViewById(R.id.frameTitle);
        String stringExtra = getIntent().getStringExtra("titleName");
        if (stringExtra != null) {
            titleView.setTitle(stringExtra);
        }
        View findViewById3 = findViewById(R.id.my_map);
        Assertions.checkExpressionNotNull("findViewById(R.id.my_map)", findViewById3);
        this.mapView = (MapGLSurfaceView) findViewById3;
        this.mapView.setListener(new ResultCallback(2, this));
    }

    public final void onClickSubmit(View view) {
        ClickGuard.onClick(view);
        Intent intent = new Intent();
        // The key addressData and the JSON form must match what the caller parses in
        // onActivityResult.
        intent.putExtra("addressData", new JsonSerializer().toJson(getAddressData()));
        // The caller checks RESULT_OK before reading the data.
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void onCurrentClicked(View view) {
        ClickGuard.onClick(view);
        requestCurrentLocation();
    }

    /**
     * Returns the object set in onCreate or by the latest resolved lookup, and throws through
     * Assertions before onCreate.
     */
    public SyneRaAddress.AddressResult getAddressData() {
        SyneRaAddress.AddressResult addressResult = this.addressData;
        if (addressResult != null) {
            return addressResult;
        }
        Assertions.throwUninitialized("addressData");
        throw null;
    }
}
