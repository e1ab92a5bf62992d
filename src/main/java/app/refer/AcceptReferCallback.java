/*
 * Handles the result of an accept-refer service call for the refer list screen. Every path removes
 * the activity's loading panel. Unsuccessful responses go to the activity's own result display,
 * successful ones open a success dialog whose button listener is bound to the activity, and call
 * failures show the raw response body as a toast.
 */
package app.refer;

import app.command.callbacks.ActionClickListener;

import app.cyrolor.com.Activity.Refer.ReferListActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpCLM14AcceptReferCase;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.dialog.MessageDialog;

import id.Assertions;

public final class AcceptReferCallback extends RvpCLM14AcceptReferCase.Callback {
  public final ReferListActivity activity;

  public AcceptReferCallback(ReferListActivity referListActivity) {
    super();
    this.activity = referListActivity;
  }

  @Override
  public final void onResponse(RvpCLM14AcceptReferCase.Response response, RvpAPIResult serviceResult
  ) {
    Assertions.checkParameter("response", response);
    Assertions.checkParameter("serviceResult", serviceResult);
    activity.removeLoadingPanel();
    // A response that reports no success stops here, so the success dialog is only built for
    // accepted refers.
    if (!response.isSuccess()) {
      activity.showResultMessage(response, serviceResult);
      return;
    }

    MessageDialog dialog = new MessageDialog(1);
    dialog.detailText = response.getMessage();
    // The dialog text is the service's own message, not a local string, so it changes with
    // whatever the server returns.
    dialog.buttonListener = new ActionClickListener(dialog, 12, activity);
    String title = activity.getString(R.string.popupTitle_success);
    Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", title);
    String btnText = "ตกลง";
    dialog.showMessage(activity, title, btnText);
  }

  @Override public final void onFailure(Throwable t, RvpAPIResult result) {
    Assertions.checkParameter("t", t);
    Assertions.checkParameter("result", result);
    activity.showToastOnUi(activity, result.bodyString);
    activity.removeLoadingPanel();
  }

}
