/*
 * Reacts to a compound button being checked, and mode decides how target and payload are read.
 * Mode 0 treats them as two InputTextViews, mode 1 as an appointment activity and a timestamp
 * string, and any other mode as a car activity and an array of plate-type tags. The casts throw if
 * the constructor arguments do not match the mode. Only checked events act, and the button's tag
 * selects the outcome.
 */
package app.command.callbacks

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.Command.CMDCarActivity
import app.cyrolor.com.UI.InputTextView

import app.cyrolor.com.R

class CarTypeCheckListener(
    val target: KeyEvent.Callback,
    val payload: Any,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(item: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 ->
                ((target as InputTextView).apply target@{
                    ((payload as InputTextView).apply payload@{
                        CMDAppointmentActivity.apply {
                            val tag = item.tag as String
                            if (isChecked) {
                                // A "NON" tag hides both inputs, and any other tag shows them
                                // again.
                                this@target.visibility = if (tag == "NON") View.GONE else View.VISIBLE
                                this@payload.visibility = if (tag == "NON") View.GONE else View.VISIBLE
                                // Clearing the target means a hidden field keeps no leftover text.
                                if (tag == "NON") this@target.setText("")
                            }
                        }
                    })
                })
            1 -> ((target as app.cyrolor.com.Activity.Command.CMDAppointmentActivity).apply {
                (payload as String).apply timeStamp@{
                    CMDAppointmentActivity.apply {
                        val tag = item.tag as String
                        if (isChecked){
                            hideKeyboard()
                            commandData.negotiateData.forEach {
                                if (it.timeStamp == this@timeStamp) return@forEach
                            }
                            // This runs on every checked event in mode 1, whatever the scan above
                            // finds.
                            scheduleDelayedAction()
                        }
                    }
                }
            })
            else -> ((target as CMDCarActivity).apply {
                (payload as Array<String>).apply tagPlateType@{
                    CMDCarActivity.apply {
                        if (isChecked){
                            hideKeyboard()
                            // Every selection is reset and every detail view is shown first, so
                            // each branch below only hides what its plate type does not use.
                            countryDropList.clearSelection()
                            provinceDropList.clearSelection()
                            carBrandDropList.clearSelection()

                            carDetailFrame.visibility = View.VISIBLE
                            carChassisInput.visibility = View.VISIBLE
                            provinceDropList.visibility = View.VISIBLE
                            countryDropList.visibility = View.VISIBLE
                            carBrandDropList.visibility = View.VISIBLE
                            carColorInput.visibility = View.VISIBLE

                            // Reading index 1 needs at least two tags, and index 2 below is read
                            // only when this test fails. This tag hides all car detail views,
                            // stores the "don't know" string as the plate number and nulls the
                            // type, province, country, chassis and brand.
                            if (item.tag.toString() == this@tagPlateType[1]) {
                                findViewById<View>(R.id.frameCarDetail).visibility = View.GONE
                                carChassisInput.visibility = View.GONE
                                carBrandDropList.visibility = View.GONE
                                carColorInput.visibility = View.GONE
                                countryDropList.visibility = View.GONE
                                provinceDropList.visibility = View.GONE
                                carsData.run {
                                    plateNumber = getString(R.string.txt_dontKnow)
                                    carType = null
                                    province = null
                                    country = null
                                    this.carChassis = null
                                    this.carBrand = null
                                }
                            } else if (item.tag.toString() == this@tagPlateType[2]) {
                                findViewById<View>(R.id.frameCarDetail).visibility = View.GONE
                                findViewById<View>(R.id.carBrandDropList).visibility = View.GONE
                                carColorInput.visibility = View.GONE
                                carsData.run {
                                    plateNumber = getString(R.string.txt_plateType_2)
                                    carType = null
                                    this.carBrand = null
                                }
                            }else{
                                // Any other tag restores the entry hint and copies the typed plate
                                // number. It then returns early, so the color below is kept.
                                inputPlateNumber.setHint(getString(R.string.txt_pleaseEnter))
                                carsData.plateNumber = inputPlateNumber.getText()
                                return
                            }
                            // Only the two special plate types reach this point, so the color is
                            // cleared only for them.
                            carsData.carColor = null

                        }
                    }
                }
            })
        }
    }
}
