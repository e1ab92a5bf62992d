/*
 * Ends the chain that CategoryCallback starts. It hides the loading panel and shows the result
 * message when the request fails or reports no success. Otherwise it stores the station data in
 * the shared RvpPintoPoliceStation instance, and no UI is updated.
 */
package app.main.callback;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.data.RvpPintoPoliceStation;
import app.cyrolor.com.services.RvpMPA02GetPoliceStation;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class PoliceStationCallback extends RvpMPA02GetPoliceStation.Callback {
	public final MainActivity activity;

	public PoliceStationCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, RvpAPIResult result) {
		Assertions.checkParameterNotNull("t", t);
		Assertions.checkParameterNotNull("result", result);
		this.activity.removeLoadingPanel();
		this.activity.showResultMessage(null, result);
	}

	@Override
	public final void onResponse(RvpMPA02GetPoliceStation.Response response, RvpAPIResult result) {
		Assertions.checkParameterNotNull("response", response);
		Assertions.checkParameterNotNull("serviceResult", result);
		this.activity.removeLoadingPanel();
		if (!response.isSuccess()) {
			this.activity.showResultMessage(response, result);
		} else {
			// The data is stored as delivered; this callback does not check it for null or empty.
			RvpPintoPoliceStation.Companion.instance().set(response.getData());
		}

	}
}
