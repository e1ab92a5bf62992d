/*
 * Recentres the SyneRa map on a branch when its marker is clicked; press and release do nothing.
 * LocationUpdateListener attaches one instance to each branch marker it adds.
 */
package app.synera.listeners;

import app.animation.LatLng2;
import map.PinListener;
import app.map.OverlayImage;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.data.RvpBranch;

import org.jetbrains.annotations.NotNull;

public final class BranchMarkerListener implements PinListener {

    public final SyneRaActivity activity;

    public final RvpBranch.Branch branch;

    @Override
    public final void onPinPressed(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

    }

    @Override
    public final void onPinReleased(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

    }

    @Override
    public final void onPinClick(@NotNull OverlayImage pin, @NotNull OverlayImage[] overlays) {

        // A missing coordinate falls back to 0.0, but LocationUpdateListener only builds this
        // listener for branches that have both.
        double longitude = this.branch.getLogitude() == null ? 0.00 : this.branch.getLogitude();
        double latitude = this.branch.getLattitude() == null ? 0.00 : this.branch.getLattitude();

        // Arguments go longitude first, as LatLng2 is used throughout these listeners.
        this.activity.getMapSyneRa().setLocation(new LatLng2(longitude, latitude), true);

    }

    public BranchMarkerListener(@NotNull SyneRaActivity activity, @NotNull RvpBranch.Branch branch) {

        super();

        this.activity = activity;
        this.branch = branch;

    }

}
