/*
 * Relays an address lookup result to EventActivity: a resolved address goes to applyAddress, while
 * a lookup error only hides the loading indicator.
 */
package app.dialog.click;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.geo.SyneRaAddress;

public final class ActionCallback extends SyneRaAddress.AddressCallback {
    public final EventActivity activity;

    @Override
    public void onAddressResolved(SyneRaAddress.AddressResult address) {
        activity.applyAddress(address);
    }

    @Override
    public void onAddressError() {
        activity.hideLoading();
    }

    public ActionCallback(EventActivity activity) {
        this.activity = activity;
    }

}
