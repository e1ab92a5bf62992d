/*
 * Handles the reply to the category request for MainActivity. On failure or an unsuccessful reply
 * it hides the loading panel and shows the result message. On success it stores the category data
 * in the shared RvpPintoCategory instance and goes straight on to the police-station request,
 * whose callback hides the panel again.
 */
package app.main.callback;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.data.RvpPintoCategory;
import app.cyrolor.com.services.RvpMPA01GetCatagories;
import app.cyrolor.com.services.RvpMPA02GetPoliceStation;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class CategoryCallback extends RvpMPA01GetCatagories.Callback {
	public final MainActivity activity;

	public CategoryCallback(MainActivity activity) {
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
	public final void onResponse(RvpMPA01GetCatagories.Response response, RvpAPIResult result) {
		Assertions.checkParameterNotNull("response", response);
		Assertions.checkParameterNotNull("serviceResult", result);
		this.activity.removeLoadingPanel();
		if (!response.isSuccess()) {
			this.activity.showResultMessage(response, result);
		} else {
			// Categories are stored before the next request starts, so they are already in place
			// when the police-station reply arrives.
			RvpPintoCategory.Companion.instance().set(response.getData());
			MainActivity mainActivity = this.activity;
			// The panel was removed a few lines above, so it is shown again for the second
			// request; PoliceStationCallback removes it when that request ends.
			mainActivity.showLoadingPanel();
			(new RvpMPA02GetPoliceStation()).call(new PoliceStationCallback(mainActivity));
		}
	}
}
