/*
 * Recentres the SyneRa map on a hospital when its marker is clicked; press and release are no-ops.
 * LocationUpdateListener attaches it to each hospital marker within range.
 */
package app.synera.listeners;

import app.animation.LatLng2;
import map.PinListener;
import app.map.OverlayImage;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.data.RvpHospital;

import org.jetbrains.annotations.NotNull;

/**
 * This is the point of interest listener for each hospital.
 */
public final class HospitalMarkerListener implements PinListener {

    public final SyneRaActivity activity;

    public final RvpHospital.Hospital hospital;

    @Override
    public final void onPinPressed(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

    }

    @Override
    public final void onPinReleased(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

    }

    @Override
    public final void onPinClick(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

        // Null coordinates become 0.0 instead of throwing, unlike CaseMarkerListener; the caller
        // already skips hospitals that lack either one.
        double longitude = this.hospital.getLongitude() == null ? 0.00 : this.hospital.getLongitude();
        double latitude = this.hospital.getLatitude() == null ? 0.00 : this.hospital.getLatitude();

        this.activity.getMapSyneRa().setLocation(new LatLng2(longitude, latitude), true);

    }

    public HospitalMarkerListener(@NotNull SyneRaActivity activity, @NotNull RvpHospital.Hospital hospital) {

        super();

        this.activity = activity;
        this.hospital = hospital;

    }

}
