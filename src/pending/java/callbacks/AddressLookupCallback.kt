package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.geo.SyneRaAddress

/**
 * The address of the place EClaimActivity located goes into the claim's form.
 */
class AddressLookupCallback(val activity: EClaimActivity) : SyneRaAddress.AddressCallback() {
    override fun onAddressResolved(result: SyneRaAddress.AddressResult) = activity.applyAddress(result)

    override fun onAddressError() = activity.removeLoadingPanel()
}
