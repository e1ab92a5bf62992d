/*
 * Routes activity results, location fixes, map readiness and loaded lists to a single untyped
 * target, casting that target to the screen each callback serves. The location and map callbacks
 * choose their screen by callbackType, so a type paired with the wrong target fails with
 * ClassCastException. onActivityResult and onListLoaded ignore the type.
 */
package callback;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.Activity.SyneRa.SyneRaPickerActivity;
import app.cyrolor.com.Activity.SyneRa.MapReportActivity;
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity;
import app.cyrolor.com.services.RvpPIN03GetClaimDetail;

import app.animation.LatLng2;

import id.Assertions;

import java.util.ArrayList;

import json.JsonSerializer;

import com.synera.api.MapView;

import loader.ListLoader;

import map.MapReadyListener;

import service.SingleLocationRequest;

import ui.ListScreen;

public final class ResultCallback implements SingleLocationRequest.Callback, MapReadyListener, ActivityResultCallback, ListLoader.ListLoadedCallback {
    // Chooses which target this callback instance forwards to.
    public final int callbackType;
    public final Object target;

    @Override
    public final void onActivityResult(Object obj) {
        PintoClaimActivity activity = (PintoClaimActivity) this.target;
        ActivityResult result = (ActivityResult) obj;
        // Only RESULT_OK is handled; cancelled or failed results change nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // The returned intent carries the media as JSON under "mediaData"; when it parses
                // to null, the list is left unchanged but is still redrawn below.
                RvpPIN03GetClaimDetail.Media media = new JsonSerializer()
                        .fromJson(RvpPIN03GetClaimDetail.Media.class, data.getStringExtra("mediaData"));
                if (media != null) {
                    media.setMimeType("application/pdf");
                    String categoryIndex = media.getCategoryIndex();
                    int firstIndex = 1;
                    // A media with no category index is new: it gets the next 1-based position and
                    // is appended, e.g. with 3 items it becomes "4", and with an empty list it
                    // becomes "1".
                    if (categoryIndex == null) {
                        media.setCategoryIndex(String.valueOf(activity.getData().getMedia().size() != 0
                                ? 1 + activity.getData().getMedia().size()
                                : firstIndex));
                        activity.getData().getMedia().add(media);
                    } else {
                        ArrayList<RvpPIN03GetClaimDetail.Media> mediaList = activity.getData().getMedia();
                        String existingIndex = media.getCategoryIndex();
                        Assertions.checkNotNull(existingIndex);
                        // An existing index is 1-based, so "2" replaces list element 1; a
                        // non-numeric or out-of-range index throws.
                        mediaList.set(Integer.parseInt(existingIndex) - 1, media);
                    }
                }
                activity.populateMediaList();
            }
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        switch (callbackType) {
            case 0: {
                GoogleMapPickerActivity activity = (GoogleMapPickerActivity) this.target;
                // Type 0: the picker stores the fix and only then builds its map, so setupMap sees
                // the coordinates.
                activity.latitude = location.getLatitude();
                activity.longitude = location.getLongitude();
                activity.setupMap();
                return;
            }
            default: {
                MapReportActivity activity = (MapReportActivity) this.target;
                // Any other type: the report screen takes only the first fix; the flag makes later
                // updates do nothing.
                if (!activity.locationResolved) {
                    activity.locationResolved = true;
                    activity.getReportData().setPlaceLatitude(location.getLatitude());
                    activity.getReportData().setPlaceLongitude(location.getLongitude());
                    activity.showLocationImage();
                }
                return;
            }
        }
    }

    @Override
    public final void onMapReady(MapView map) {
        // Type 1 configures the main Synera screen. Any other type configures the picker and shows
        // its saved point, or asks for a fix.
        switch (callbackType) {
            case 1: {
                SyneRaActivity activity = (SyneRaActivity) this.target;
                // A null map skips both the setup and the location request.
                if (map != null) {
                    activity.mapSyneRa = map;
                    MapView syneraMap = activity.getMapSyneRa();
                    syneraMap.enabled = false;
                    syneraMap.requestRender(false);
                    activity.getMapSyneRa().setZoom(activity.getDefaultZoom(), false);
                    activity.requestLocation();
                }
                return;
            }
            default: {
                SyneRaPickerActivity activity = (SyneRaPickerActivity) this.target;
                map.enabled = false;
                map.requestRender(false);
                map.setZoom(activity.zoomLevel, false);
                activity.syneraMap = map;
                // A latitude equal to -99.0 is treated like a missing one, and both lead to
                // requestCurrentLocation; otherwise the map is moved to the saved point and the
                // method returns.
                if (activity.getAddressData().latitude != null) {
                    Double latitude = activity.getAddressData().latitude;
                    if (!Assertions.areEqual(latitude, -99.0)) {
                        MapView ldmap = activity.syneraMap;
                        Double pickedLongitude;
                        Double pickedLatitude;
                        // The first LatLng2 argument is the longitude and the second the latitude;
                        // either one falls back to -99.0 when null.
                        ldmap.setLocation(new LatLng2(
                                (pickedLongitude = activity.getAddressData().longitude) != null ? pickedLongitude.doubleValue() : -99.0,
                                (pickedLatitude = activity.getAddressData().latitude) != null ? pickedLatitude.doubleValue() : -99.0),
                                false);
                        return;
                    }
                }
                activity.requestCurrentLocation();
                return;
            }
        }
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        ((ListScreen) this.target).showList(list);
    }

    /**
     * Type and target are fixed here and must match, e.g. type 1 with a SyneRaActivity and type 0
     * with a GoogleMapPickerActivity.
     */
    public ResultCallback(int callbackType, Object target) {
        this.callbackType = callbackType;
        this.target = target;
    }
}
