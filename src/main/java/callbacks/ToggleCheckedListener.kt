/*
 * Reacts to compound-button changes on two screens, chosen by index, using the button's tag as the
 * selected option in both cases. Index 0 treats the target as EAccCarActivity and shows or hides
 * the car detail, chassis and plate-picking views. Any other index treats it as
 * RewardConfirmActivity and sets up the description and address fields for the chosen redemption
 * type. Only a change to checked does anything; unchecking leaves the views as they are.
 */
package callbacks

import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.cyrolor.com.Activity.EAccident.EAccCarActivity
import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity
import app.cyrolor.com.R
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.data.RvpPintoPoliceStation
import app.cyrolor.com.data.RvpRedeem
import app.baseui.BaseActivity
import app.recognition.PlateRecognizer
import session.UserSession

class ToggleCheckedListener(

    val target: BaseActivity,
    val index : Int

) : CompoundButton.OnCheckedChangeListener
{
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(index)
        {
            0 ->
            {
                val activity : EAccCarActivity            = target as EAccCarActivity
                if(isChecked)
                {
                    activity.hideKeyboard()
                    activity.carDetailLayout.visibility   = View.VISIBLE
                    activity.carChassisInput.visibility   = View.VISIBLE
                    // The plate-picking controls appear only when PlateRecognizer already holds at
                    // least one result.
                    if(PlateRecognizer.getInstance().results.size > 0) {
                        activity.pickCarPlateButton.visibility = View.VISIBLE
                        activity.pickCarPlateLayout.visibility = View.VISIBLE
                    }

                    // The tag is compared as text. Tag "2" hides both the detail and chassis
                    // views, "3" hides only the detail view, and any other tag leaves both
                    // visible.
                    if      (buttonView.tag.toString().equals("2", ignoreCase = true))
                    {
                        activity.carDetailLayout.visibility = View.GONE
                        activity.carChassisInput.visibility = View.GONE
                    }
                    else if(buttonView.tag.toString().equals("3", ignoreCase = true))
                    {
                        activity.carDetailLayout.visibility = View.GONE
                    }
                }
            }
            else ->
            {
                val activity              = target as RewardConfirmActivity
                val requiredPoint : String
                if(isChecked)
                {
                    activity.hideKeyboard()
                    // The tag holds the redemption type, which is checked below against
                    // RvpRedeem's status constants.
                    requiredPoint = buttonView.tag.toString()
                    activity.descriptionTextView.setCaption("รายละเอียด${if(requiredPoint == RvpRedeem.status_DELIVERY) "ที่อยู่การส่งมอบ" else "เพิ่มเติม"}")
                    activity.descriptionTextView.text = ""
                    activity.descriptionTextView.isEnabled = true
                    // This line and the next hide the address view for both DELIVERY and SEND, so
                    // it stays visible only for other types.
                    activity.findViewById<View>(R.id.addressView).visibility = if(requiredPoint == RvpRedeem.status_DELIVERY) View.GONE else View.VISIBLE
                    if(requiredPoint == RvpRedeem.status_SEND) activity.findViewById<View>(R.id.addressView).visibility = View.GONE
                    val addressTextView           = activity.findViewById<TextView>(R.id.addressTextView)
                    // For DELIVERY the address text is left unchanged. SEND shows the police
                    // station's address, and other types show the session's branch name, or null
                    // when the session has no branchId key.
                    if(requiredPoint != RvpRedeem.status_DELIVERY)
                    addressTextView.text          = when
                    {
                        requiredPoint == RvpRedeem.status_SEND -> RvpPintoPoliceStation.instance().findAddress()
                        else ->
                        {
                            val session = UserSession.get()
                            // If the branchId key exists but branchId is null, an empty id is
                            // looked up instead.
                            if(session.data?.containsKey("branchId") == true) RvpBranch.instance()?.getBranchName(session.branchId ?: "") else null
                        }
                    }
                    activity.deliveryType.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }
}
