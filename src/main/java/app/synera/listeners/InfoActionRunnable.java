/*
 * Acts as the popup action for both hospital and accident-case markers. Each object holds either a
 * hospital or a case, plus a kind tag set by its constructor, and onAction dispatches on that tag.
 * A hospital opens an info dialog with name, address and phone. A case fires a view intent with
 * Google Maps directions from the activity's current location to the case.
 */
package app.synera.listeners;

import app.command.callbacks.ActionClickListener4;

import android.content.Intent;
import android.net.Uri;

import app.dialog.MapHospitalDialog;
import map.PopupAction;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.services.RvpEA07GetAccByAreaList;

import app.cyrolor.com.R;

import org.jetbrains.annotations.NotNull;

public final class InfoActionRunnable implements PopupAction {

    /**
     * Only the two constructors set this: 0 for a hospital and 1 for a case, so the type of data
     * always matches the cast made in onAction.
     */
    public final int kind;

    public final Object data;

    public final SyneRaActivity activity;

    @Override
    public final void onAction() {

        switch (this.kind) {

            case 0x00:
                InfoActionRunnable.executeForHospital(
                        (RvpHospital.Hospital) this.data,
                        this.activity
                );

                break;

            // Any non-zero kind is handled as a case.
            default:
                InfoActionRunnable.executeForCase(
                        this.activity,
                        (RvpEA07GetAccByAreaList.Cases) this.data
                );

                break;

        }

    }

    private static final void executeForHospital(@NotNull RvpHospital.Hospital hospital, @NotNull SyneRaActivity activity) {

        MapHospitalDialog hospitalInfo = new MapHospitalDialog();

        String hospitalName = hospital.getHospitalName();

        // A null name, address or phone leaves that dialog field at its default value.
        if (hospitalName != null)
            hospitalInfo.subTitle = hospitalName;

        String hospitalAddress = hospital.getAddress();

        if (hospitalAddress != null)
            hospitalInfo.detail = hospitalAddress;

        String hospitalTelephoneNumber = hospital.getPhoneNumber();

        if (hospitalTelephoneNumber != null)
            hospitalInfo.phone = hospitalTelephoneNumber;

        // The 5 is passed through to ActionClickListener4 unchanged.
        hospitalInfo.buttonListener = new ActionClickListener4(hospitalInfo, activity, hospital, 5);
        hospitalInfo.showDialogWithButtons(activity, "ข้อมูลโรงพยาบาล", activity.getString(R.string.contract_popupBtn_Left), activity.getString(R.string.contract_popupBtn_Right));

    }

    private static final void executeForCase(@NotNull SyneRaActivity activity, @NotNull RvpEA07GetAccByAreaList.Cases cases) {

        // Builds a Google Maps directions URL: saddr is the activity's current location and daddr
        // is the case, each written as latitude,longitude.
        StringBuilder gMap = new StringBuilder();
        gMap.append("http://maps.google.com/maps?saddr=");
        gMap.append(activity.getCurrentLocation().getLatitude());
        gMap.append(',');
        gMap.append(activity.getCurrentLocation().getLongitude());
        gMap.append("&daddr=");
        // Case markers are only created for cases with both coordinates, so on that path these
        // values are present.
        gMap.append(cases.getLatitude());
        gMap.append(',');
        gMap.append(cases.getLongitude());

        Uri gmapUri = Uri.parse(gMap.toString());

        Intent action = new Intent(Intent.ACTION_VIEW, gmapUri);

        // ACTION_VIEW lets Android choose the app that opens the URI; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(action);

    }

    public InfoActionRunnable(@NotNull SyneRaActivity activity, @NotNull RvpHospital.Hospital hospital) {

        this.kind = 0x00;

        this.data = hospital;
        this.activity = activity;

    }

    public InfoActionRunnable(@NotNull SyneRaActivity activity, @NotNull RvpEA07GetAccByAreaList.Cases cases) {

        this.kind = 0x01;

        this.activity = activity;
        this.data = cases;

    }

}
