/*
 * Once a location fix arrives, asks the route service for the distance between the expense's
 * stored start and end points. It then writes the first route's distance into the expense and the
 * distance field.
 */
package callbacks

import android.location.Location
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.services.RvpLD03Direction
import app.cyrolor.com.services.base.RvpAPIResult
import service.SingleLocationRequest

/**
 * The route distance of a private-vehicle trip (RvpLD03Direction from its start to its end point)
 * becomes its estimate and, unless one was typed, its distance; the screen prices it from the
 * expense rates. Mode 0 is the expense screen, the only one.
 */
class RouteDistanceCallback(private val mode: Int, private val activity: CMDExpenseInfoActivity) : SingleLocationRequest.Callback {
    override fun onLocationChanged(location: Location) {
        val expense = activity.expenseData
        // All four coordinates must already be set; a null one throws before any request is sent.
        RvpLD03Direction(activity, expense.fromLatitude!!, expense.fromLogitude!!, expense.toLatitude!!, expense.toLogitude!!)
            .call(object : RvpLD03Direction.Callback() {
                override fun onResponse(response: RvpLD03Direction.Response, result: RvpAPIResult) {
                    // An empty route list is treated like a failed call, so the loading panel is
                    // removed and the result message is shown.
                    if (response.data.isEmpty()) return onFailure(Exception(), result)
                    val km = response.data[0].getDistance()
                    expense.distanceEstimate = km
                    // A distance already on the expense wins over the route. Example: a stored
                    // 12.0 with a route of 15.3 shows 12.0, while a null one shows 15.3.
                    activity.distanceInput.setText((expense.distance ?: km).toString())
                }

                override fun onFailure(t: Throwable, result: RvpAPIResult) {
                    activity.removeLoadingPanel()
                    activity.showResultMessage(null, result)
                }
            })
    }
}
