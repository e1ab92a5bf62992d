/*
 * Handles the reply of the accident-cases-by-area service that LocationUpdateListener starts. It
 * first removes the loading panel. For each returned case that has both coordinates, it measures
 * the distance from the activity's lastLocation. If that distance is within range, it adds a red
 * marker: the marker's popup opens directions, and a click on its pin recentres the map. An
 * unsuccessful reply or a failure shows a result toast instead. The activity's lastLocation must
 * already be set, which LocationUpdateListener does before it calls the service.
 */
package app.synera.listeners;

import android.graphics.PointF;
import android.location.Location;

import app.animation.LatLng2;
import map.MarkerPopup;
import app.map.OverlayImage;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.services.RvpEA07GetAccByAreaList;
import app.cyrolor.com.services.base.RvpAPIResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.cyrolor.com.R;

import org.jetbrains.annotations.NotNull;

/**
 * This is to handle when the {@link app.cyrolor.com.services.RvpEA07GetAccByAreaList}
 * has completed process its service call-progress.
 */
public final class AccidentCasesCallback extends RvpEA07GetAccByAreaList.Callback {

    public final SyneRaActivity activity;

    @Override
    public final void onResponse(@NotNull RvpEA07GetAccByAreaList.Response response, @NotNull RvpAPIResult serviceResult) {

        // This runs before any branching, so the panel that LocationUpdateListener shows is
        // removed on every reply, whether it succeeded or not.
        this.activity.removeLoadingPanel();

        // A reply that reports success but has null data also takes the toast branch.
        if (response.isSuccess() && response.getData() != null) {

            RvpEA07GetAccByAreaList.JSONData responseData = response.getData();

            Intrinsics.checkNotNull(responseData);

            ArrayList<RvpEA07GetAccByAreaList.Cases> cases = responseData.getCases();

            // A null or empty case list adds no markers and shows no toast.
            if (cases != null && !(cases.size() == 0))
                for (RvpEA07GetAccByAreaList.Cases accidentCase : cases) {

                    // Cases missing either coordinate are skipped, so every CaseMarkerListener
                    // made below gets a case with both values present.
                    if (accidentCase.getLatitude() != null && accidentCase.getLongitude() != null) {

                        Location currentLocation = new Location("");
                        currentLocation.setLatitude(accidentCase.getLatitude());
                        currentLocation.setLongitude(accidentCase.getLongitude());

                        // distanceTo returns metres, so dividing by 1000 gives kilometres: 2500 m
                        // becomes 2.5.
                        double distanceInMeters = (this.activity.lastLocation.distanceTo(currentLocation)) / 1000;

                        // Above 1 the text is in kilometres; otherwise it is converted back to
                        // metres, so 0.35 shows as 350.00 with the metre label.
                        String kmShowText = new StringBuilder()
                                .append(String.format("%.2f", (distanceInMeters > 1) ? distanceInMeters : distanceInMeters * 1000))
                                .append(' ')
                                .append((distanceInMeters > 1) ? this.activity.getString(R.string.txt_short_km) : this.activity.getString(R.string.txt_short_m))
                                .toString();

                        // Same field that set the request distance in metres, so the kilometre
                        // value is compared back in metres.
                        if (distanceInMeters * 1000 <= this.activity.locationTimeoutMs) {

                            // LatLng2 takes longitude first, then latitude.
                            OverlayImage marker = new OverlayImage(new LatLng2(currentLocation.getLongitude(), currentLocation.getLatitude()), this.activity, R.drawable.marker_red);
                            marker.setOffset(new PointF(0f, -0.4f));

                            MarkerPopup popup = new MarkerPopup(this.activity.getResources(), accidentCase.getAccNo() + "\t\t" + kmShowText, "กดเพื่อนำทาง");

                            // Tapping the popup runs the case branch of InfoActionRunnable, which
                            // opens directions from the activity's current location to this case.
                            popup.action = new InfoActionRunnable(this.activity, accidentCase);

                            marker.popup = popup;
                            marker.pinListener = new CaseMarkerListener(this.activity, accidentCase);

                            this.activity.getMapSyneRa().addMarker(marker);

                        }

                    }

                }

        } else
            this.activity.showResultToast(response, serviceResult);

    }

    @Override
    public final void onFailure(@NotNull Throwable t, @NotNull RvpAPIResult result) {

        this.activity.removeLoadingPanel();

        this.activity.showResultToast((RvpEA07GetAccByAreaList.Response) null, result);

    }

    public AccidentCasesCallback(@NotNull SyneRaActivity activity) {

        super();

        this.activity = activity;

    }

}
