/*
 * Turns a coordinate pair into an address that carries administrative ids. lookupAddress sends the
 * coordinates to the RvpLD04GetAddress service with a SyneRaResponseCallback. That callback parses
 * the reply into an AddressResult and calls fillAddressIds before it reports through the
 * AddressCallback. fillAddressIds takes the province, district and subdistrict ids from one of two
 * place catalogues, chosen by the request id. The companion also keeps a shared instance that
 * get() creates and reset() or cancel() clears.
 */
package app.geo

import app.baseui.BaseActivity
import app.cyrolor.com.data.EClaimPlace
import app.cyrolor.com.data.RvpAddress
import app.cyrolor.com.services.RvpLD04GetAddress

class SyneRaAddress : BaseActivity() {

    /**
     * The text fields come from the service reply. The three id fields stay null unless a
     * catalogue name matches, or unless the reply names a country other than the Thai-script one,
     * which presets them to "01".
     */
    class AddressResult {
        @JvmField var fullAddress: String? = null
        @JvmField var aoi: String? = null
        @JvmField var road: String? = null
        @JvmField var subdistrict: String? = null
        @JvmField var district: String? = null
        @JvmField var province: String? = null
        @JvmField var country: String? = null
        @JvmField var tumbolId: String? = null
        @JvmField var amphurId: String? = null
        @JvmField var provinceId: String? = null
        @JvmField var countryCode: String? = null
        @JvmField var latitude: Double? = null
        @JvmField var longitude: Double? = null
    }

    abstract class AddressCallback {
        abstract fun onAddressResolved(result: AddressResult)
        abstract fun onAddressError()
    }

    companion object AddressHolder {
        @JvmField
        var instance: SyneRaAddress? = null

        /**
         * Request id 1 searches the RvpAddress province list, and any other id searches the
         * EClaimPlace catalogue. Each level stops at its first match and looks only inside that
         * match. So if a province matches but none of its districts do, amphurId and tumbolId keep
         * their earlier values.
         */
        fun fillAddressIds(address: AddressResult, reqId: Int) {
            if (reqId == 1) {
                val plist = RvpAddress.instance()?.getProvinceList() ?: arrayOf()
                for (province in plist) {
                    // Matching is by substring: a province text "ABC Town" matches a catalogue
                    // name "Town". A null catalogue name becomes "", which every non-null text
                    // contains, so such an entry matches any text that reaches it.
                    if (address.province != null && address.province!!.contains(province.provinceName ?: "")) {
                        address.provinceId = province.provinceId
                        for (amphur in province.amphurs) {
                            if (address.district != null && address.district!!.contains(amphur.amphurName ?: "")) {
                                address.amphurId = amphur.amphurId
                                for (tumbol in amphur.tumbols) {
                                    if (address.subdistrict != null && address.subdistrict!!.contains(tumbol.tumbolName ?: "")) {
                                        address.tumbolId = tumbol.tumbolId
                                        break
                                    }
                                }
                                break
                            }
                        }
                        break
                    }
                }
            } else {
                // Names match either without their first two characters or by containment.
                val plist = EClaimPlace.instance().getProvinces()
                for (province in plist) {
                    // For example, a province text "XYTown" equals the catalogue name "Town" once
                    // its first two characters "XY" are dropped.
                    if (address.province != null && (address.province!!.substring(2) == province.CHANGWATNAME || address.province!!.contains(province.CHANGWATNAME ?: ""))) {
                        address.provinceId = province.CHANGWATID
                        // Districts are fetched for the province id just set; a null list becomes
                        // empty, which leaves amphurId unchanged.
                        val alist = EClaimPlace.instance().getAmphurs(address.provinceId ?: "") ?: java.util.ArrayList()
                        for (amphur in alist) {
                            if (address.district != null && (address.district!!.substring(2) == amphur.AMPHURNAME || address.district!!.contains(amphur.AMPHURNAME ?: ""))) {
                                address.amphurId = amphur.AMPHURID
                                val tlist = EClaimPlace.instance().getTumbols(address.provinceId ?: "", address.amphurId) ?: java.util.ArrayList()
                                for (tumbol in tlist) {
                                    if (address.subdistrict != null && (address.subdistrict!!.substring(2) == tumbol.TUMBOLNAME || address.subdistrict!!.contains(tumbol.TUMBOLNAME ?: ""))) {
                                        address.tumbolId = tumbol.TUMBOLID
                                        break
                                    }
                                }
                                break
                            }
                        }
                        break
                    }
                }
            }
        }

        /** The holder under the name the screens use; reset and cancel drop the shared lookup state. */
        @JvmField
        val holder = this
        fun reset() { instance = null }
        fun cancel() = reset()

        @Synchronized
        fun get(): SyneRaAddress {
            if (instance == null) instance = SyneRaAddress()
            return instance as SyneRaAddress
        }

        @JvmStatic
        fun lookupAddress(requestId: Int, callback: AddressCallback, latitude: Double?, longitude: Double?) {
            // A missing coordinate returns without calling the callback, so neither
            // onAddressResolved nor onAddressError is delivered.
            if (latitude == null || longitude == null) return
            RvpLD04GetAddress(latitude, longitude).call(SyneRaResponseCallback(requestId, callback, latitude, longitude))
        }
    }

}
