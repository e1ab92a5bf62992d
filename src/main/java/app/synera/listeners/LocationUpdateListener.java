/*
 * Receives map location updates for two hosts, the SyneRa map activity and the location picker,
 * chosen by kind. For the map activity it records each fix. Once per locating pass, it also clears
 * the map's markers and refills them. The refill adds the user's point, accident cases from an
 * asynchronous service call that AccidentCasesCallback finishes, and branches and hospitals within
 * range, each group gated by a stored preference. For the picker it only recentres on the map's
 * center. The host's isLocating flag, location fields and marker list are shared with the
 * callbacks and marker listeners.
 */
package app.synera.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;

import app.animation.LatLng2;
import app.baseui.BaseActivity;
import map.MapLocationListener;
import app.map.OverlayImage;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.Activity.SyneRa.SyneRaPickerActivity;
import app.cyrolor.com.data.RvpBranch;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.services.RvpEA07GetAccByAreaList;

import map.MarkerPopup;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.cyrolor.com.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the location update listener from the Synera.
 */
public final class LocationUpdateListener implements MapLocationListener {

    /**
     * Chooses the branch in onLocationChanged: 0x00 treats host as a SyneRaActivity, any other
     * value treats it as a SyneRaPickerActivity.
     */
    public final int kind;

    /**
     * Its runtime class must match kind, because onLocationChanged casts it without checking and a
     * mismatch throws ClassCastException.
     */
    public final BaseActivity host;

    @Override
    public final void onLocationChanged(@NotNull LatLng2 mapLocation, @Nullable Location location) {

        switch (this.kind) {

            case 0x00:
                LocationUpdateListener.SyneRaLocationListener(
                        (SyneRaActivity) this.host, mapLocation, location
                );

                break;

            // Every other kind belongs to the location picker.
            default:
                LocationUpdateListener.SyneRaPickerLocationListener(
                        (SyneRaPickerActivity) this.host, mapLocation
                );

                break;

        }

    }

    private static final void SyneRaLocationListener(@NotNull SyneRaActivity host, @NotNull LatLng2 mapLocation, @Nullable Location location) {

        // A null fix does nothing at all, not even moving the map.
        if (location != null) {

            host.getMapSyneRa().setLocation(mapLocation, false);

            // Both fields get the same object: AccidentCasesCallback measures from lastLocation,
            // and InfoActionRunnable starts directions from the current location.
            host.currentLocation =
            host.lastLocation =
                    location;

            // The flag is cleared first, so later fixes only move the map and record the location.
            // The rebuild below runs only once for each time the flag is set.
            if (host.isLocating) {

                host.isLocating = false;

                com.synera.api.MapView syneraMap = host.getMapSyneRa();

                // Clear the map's existing entries, recycling their bitmaps where allowed.
                synchronized (syneraMap.markers) {

                    // The lock is the list itself, so any code that also synchronizes on markers
                    // waits until the clear is done.
                    ArrayList<com.synera.api.MapView.Marker> list = syneraMap.markers;

                    for (com.synera.api.MapView.Marker entry : list) {

                        // Only entries with a non-zero state have their bitmap considered for
                        // recycling, and only when the overlay's recycleBitmap flag is set;
                        // afterwards the state is reset to 0.
                        if (entry.state != 0) {

                            Bitmap entryBitmap = entry.bitmap;

                            if (entryBitmap != null && !entryBitmap.isRecycled() && entry.overlay.recycleBitmap)
                                entry.bitmap.recycle();

                            entry.state = 0;

                        }

                        // Popups are hidden for every entry, whatever its state, before the list
                        // is emptied.
                        entry.hidePopup();

                    }

                    list.clear();
                    syneraMap.requestRender(false);

                }

                // The user's point is placed at the map's center, not at the raw fix coordinates.
                OverlayImage currentLocation =
                        new OverlayImage(new LatLng2(host.getMapSyneRa().getCenter().longitude, host.getMapSyneRa().getCenter().latitude), host, R.drawable.icon_map_point);

                host.getMapSyneRa().addMarker(currentLocation);

                // Both lists come from in-memory singletons; a null or empty list simply adds no
                // markers of that kind.
                RvpBranch.Branch[] branchList = RvpBranch.Companion.instance().getBranchs();
                RvpHospital.Hospital[] hospitalList = RvpHospital.Companion.instance().getHospitalList();

                // Each layer defaults to shown when its key has never been stored in the
                // mapsetting preferences.
                boolean checkCase =
                        host.getSharedPreferences("mapsetting", Activity.MODE_PRIVATE).getBoolean("car", true);

                boolean checkBranch =
                        host.getSharedPreferences("mapsetting", Activity.MODE_PRIVATE).getBoolean("company", true);

                boolean checkHospital =
                        host.getSharedPreferences("mapsetting", Activity.MODE_PRIVATE).getBoolean("hospital", true);

                if (checkCase) {

                    // The panel stays up until AccidentCasesCallback removes it in onResponse or
                    // onFailure.
                    host.showLoadingPanel();

                    RvpEA07GetAccByAreaList service = new RvpEA07GetAccByAreaList();

                    service.getRequest().getData().setLatitude(host.getCurrentLocation().getLatitude());
                    service.getRequest().getData().setLongitude(host.getCurrentLocation().getLongitude());
                    // The request radius is locationTimeoutMs, the same value
                    // AccidentCasesCallback uses to filter the returned cases.
                    service.getRequest().getData().setDistance(host.locationTimeoutMs);

                    // The call is asynchronous, so case markers may arrive after the branch and
                    // hospital markers added below.
                    service.call(new AccidentCasesCallback(host));

                }

                if (checkBranch) {

                    if (branchList != null && !(branchList.length == 0)) {

                        for (RvpBranch.Branch branch : branchList) {

                            // Branches missing a coordinate are skipped, so the null fallbacks
                            // just below never apply on this path.
                            if (branch.getLattitude() != null && branch.getLogitude() != null) {

                                Location branchLocation = new Location("");

                                Double latitude = branch.getLattitude();
                                branchLocation.setLatitude(latitude == null ? 0.00 : latitude);

                                Double longitude = branch.getLogitude();
                                branchLocation.setLongitude(longitude == null ? 0.00 : longitude);

                                // Divides the metre distance by 1000 to get kilometres: 1800 m
                                // becomes 1.8.
                                double distanceInMeters = (host.getCurrentLocation().distanceTo(branchLocation)) / 1000;

                                // The kilometre value is compared with host.minZoomLevel, so only
                                // branches within that many kilometres get a marker.
                                if (distanceInMeters <= host.minZoomLevel) {

                                    // Gives "2.50" plus the km label above 1.00, otherwise the m
                                    // label with the figure in metres, e.g. 400.00 for 400 m.
                                    String kmShowText = new StringBuilder()
                                            .append(String.format("%.2f", (distanceInMeters > 1.00) ? distanceInMeters : distanceInMeters * 1000))
                                            .append(' ')
                                            .append((distanceInMeters > 1.00) ? host.getString(R.string.txt_short_km) : host.getString(R.string.txt_short_m))
                                            .toString();

                                    // The yellow marker is decoded again for every branch within
                                    // range.
                                    Bitmap markerBitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.marker_yellow);

                                    // Halves each side and truncates, so a 75 by 100 bitmap
                                    // becomes 37 by 50.
                                    int width = (int) (markerBitmap.getWidth() * 0.5);
                                    int height = (int) (markerBitmap.getHeight() * 0.5);

                                    Bitmap markerBitmapSmall = Bitmap.createScaledBitmap(markerBitmap, width, height, true);

                                    // This constructor takes the scaled bitmap directly, unlike
                                    // the resource-id form used for the case and hospital markers.
                                    OverlayImage marker = new OverlayImage(new LatLng2(branchLocation.getLongitude(), branchLocation.getLatitude()), markerBitmapSmall);

                                    marker.setOffset(new PointF(0f, -0.4f));

                                    // The title is the branch name, two tabs and the distance
                                    // text; a click on the pin recentres through
                                    // BranchMarkerListener.
                                    MarkerPopup popup = new MarkerPopup(host.getResources(), branch.name + "\t\t" + kmShowText, "กดเพื่อแสดงรายละเอียด");
                                    popup.action = new BranchInfoAction(branch, host);

                                    marker.popup = popup;
                                    marker.pinListener = new BranchMarkerListener(host, branch);

                                    host.getMapSyneRa().addMarker(marker);

                                }

                            }

                        }

                    }

                }

                if (checkHospital) {

                    if (hospitalList != null && !(hospitalList.length == 0)) {

                        for (RvpHospital.Hospital hospital : hospitalList) {

                            // Uses the same coordinate filter and kilometre test as for branches,
                            // but the green marker is used at full size.
                            if (hospital.getLatitude() != null && hospital.getLongitude() != null) {

                                Location hospitalLocation = new Location("");

                                Double latitude = hospital.getLatitude();
                                hospitalLocation.setLatitude(latitude == null ? 0.00 : latitude);

                                Double longitude = hospital.getLongitude();
                                hospitalLocation.setLongitude(longitude == null ? 0.00 : longitude);

                                double distanceInMeters = (host.getCurrentLocation().distanceTo(hospitalLocation)) / 1000;

                                if (distanceInMeters <= host.minZoomLevel) {

                                    String kmShowText = new StringBuilder()
                                            .append(String.format("%.2f", (distanceInMeters > 1.00) ? distanceInMeters : distanceInMeters * 1000))
                                            .append(' ')
                                            .append((distanceInMeters > 1.00) ? host.getString(R.string.txt_short_km) : host.getString(R.string.txt_short_m))
                                            .toString();

                                    OverlayImage marker = new OverlayImage(new LatLng2(hospitalLocation.getLongitude(), hospitalLocation.getLatitude()), host, R.drawable.marker_green);

                                    marker.setOffset(new PointF(0f, -0.4f));

                                    MarkerPopup popup = new MarkerPopup(host.getResources(), hospital.getHospitalName() + "\t\t" + kmShowText, "กดเพื่อแสดงรายละเอียด");

                                    // Tapping the popup runs the hospital branch of
                                    // InfoActionRunnable, which opens the hospital info dialog.
                                    popup.action = new InfoActionRunnable(host, hospital);

                                    marker.popup = popup;
                                    marker.pinListener = new HospitalMarkerListener(host, hospital);

                                    host.getMapSyneRa().addMarker(marker);

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Recentres the picker on its map's current center through moveToLocation.
     */
    private static final void SyneRaPickerLocationListener(@NotNull SyneRaPickerActivity host, @NotNull LatLng2 point) {

        if (host.syneraMap == null) {

            // If the picker's map was never set, this Kotlin helper throws
            // UninitializedPropertyAccessException naming the property.
            Intrinsics.throwUninitializedPropertyAccessException("ldmap");
            return;

        } else
            host.moveToLocation(host.syneraMap.getCenter());

    }

    /**
     * Basicly to construct the listener.
     *
     * @param host this is the host activity of this listener.
     */
    public LocationUpdateListener(@NotNull BaseActivity host, int kind) {

        // Nothing here checks kind against the type of host; kind 0 must come with a
        // SyneRaActivity, and any other value with a SyneRaPickerActivity.
        this.host = host;
        this.kind = kind;

    }

}
