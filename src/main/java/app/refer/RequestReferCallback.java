/*
 * Shows the outcome of a refer request made from the hospital selection screen. On success it
 * builds a dialog whose title field holds the service message and whose detail text is a fixed
 * sentence wrapped around the response's accNo. The dialog's button listener is bound to the
 * activity. Unsuccessful responses go to the activity's result display, and call failures show the
 * raw body as a toast.
 */
package app.refer;

import app.command.callbacks.ActionClickListener2;

import app.cyrolor.com.Activity.Refer.ReferSelectHospitalActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpCLM13RequestReferCase;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.dialog.MessageDialog;

import id.Assertions;

public final class RequestReferCallback extends RvpCLM13RequestReferCase.Callback {
  public final ReferSelectHospitalActivity activity;

  public RequestReferCallback(ReferSelectHospitalActivity referSelectHospitalActivity) {
    super();
    this.activity = referSelectHospitalActivity;
  }

  @Override
  public final void onResponse(
    RvpCLM13RequestReferCase.Response response, RvpAPIResult serviceResult
  ) {
    Assertions.checkParameter("response", response);
    Assertions.checkParameter("serviceResult", serviceResult);
    activity.removeLoadingPanel();
    if (!response.isSuccess()) {
      activity.showResultMessage(response, serviceResult);
      return;
    }
    MessageDialog dialog = new MessageDialog(1);
    String str = response.getMessage();
    // The title field is set here, and showMessage later also receives the success string as a
    // title argument; MessageDialog decides which of the two is shown.
    dialog.title = str;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ท่านทำการขอ Refer ของหมายเลข ");
    // Relies on getData() being present whenever isSuccess() is true, since its accNo is read
    // without a null check.
    stringBuilder.append(response.getData().getAccNo());
    stringBuilder.append(" สำเร็จ");
    dialog.detailText = stringBuilder.toString();
    dialog.buttonListener = new ActionClickListener2(activity, 13, dialog);
    String title = activity.getString(R.string.popupTitle_success);
    Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", title);
    String btnText = activity.getString(R.string.txtBackMain);
    Assertions.checkExpressionNotNull("getString(R.string.txtBackMain)", btnText);
    dialog.showMessage(activity, title, btnText);
  }

  @Override public final void onFailure(Throwable throwable, RvpAPIResult result) {
    Assertions.checkParameter("t", throwable);
    Assertions.checkParameter("result", result);
    activity.showToastOnUi(activity,result.bodyString);
    activity.removeLoadingPanel();
  }

}
