/*
 * Recentres the SyneRa map on an accident case when its marker is clicked, and leaves press and
 * release empty. AccidentCasesCallback creates one per case marker.
 */
package app.synera.listeners;

import app.animation.LatLng2;
import map.PinListener;
import app.map.OverlayImage;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.services.RvpEA07GetAccByAreaList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * This is the point of interest listener for each case.
 */
public final class CaseMarkerListener implements PinListener {

    public final SyneRaActivity activity;

    public final RvpEA07GetAccByAreaList.Cases cases;

    @Override
    public final void onPinPressed(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) { }

    @Override
    public final void onPinReleased(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) { }

    @Override
    public final void onPinClick(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

        Double longitude = this.cases.getLongitude();

        // Throws NullPointerException if the case has no longitude. AccidentCasesCallback only
        // attaches this listener to cases that have both coordinates, so that path never throws
        // here.
        Intrinsics.checkNotNull(longitude);

        double longitudeForResult = longitude;

        Double latitude = this.cases.getLatitude();

        Intrinsics.checkNotNull(latitude);

        double latitudeForResult = latitude;

        // Passes the same true flag as the branch and hospital listeners, with longitude first as
        // LatLng2 expects.
        this.activity.getMapSyneRa().setLocation(new LatLng2(longitudeForResult, latitudeForResult), true);

    }

    public CaseMarkerListener(@NotNull SyneRaActivity activity, @NotNull RvpEA07GetAccByAreaList.Cases cases) {

        super();

        this.activity = activity;
        this.cases = cases;

    }

}
