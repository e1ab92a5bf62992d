/*
 * Handles the e-claim lookup for the refer screen. It removes the loading panel and sends
 * unsuccessful responses to the activity's result display. Otherwise it stores the returned data
 * on the activity and opens the victim list with that data as Gson JSON under "eClaimData".
 * Failures show the raw body as a toast.
 */
package app.refer;

import android.app.Activity;
import android.content.Intent;

import app.cyrolor.com.Activity.Refer.ReferActivity;
import app.cyrolor.com.Activity.Refer.ReferVictimListActivity;
import app.cyrolor.com.services.RvpCLM10GetEClaim;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import com.google.gson.Gson;

public final class ReferClaimCallback extends RvpCLM10GetEClaim.Callback {
  public final ReferActivity activity;

  public ReferClaimCallback(ReferActivity referActivity) {
    super();
    this.activity = referActivity;
  }

  @Override public final void onResponse(RvpCLM10GetEClaim.Response response, RvpAPIResult res) {
    Assertions.checkParameter("response", response);
    Assertions.checkParameter("serviceResult", res);
    activity.removeLoadingPanel();

    if (!response.isSuccess() ) {
      activity.showResultMessage(response, res);
      return;
    }
    activity.eClaimData = response.getData();

    Intent i = new Intent(activity, ReferVictimListActivity.class);
    i.putExtra("eClaimData", new Gson().toJson(activity.eClaimData));
    // Without an accNo the list opens plainly; with one, this screen sets RESULT_OK, adds
    // "pageEClaim" and waits for a result under request code 1.
    if(activity.accNo == null)
      activity.startActivity(i);
    else {
      activity.setResult(Activity.RESULT_OK);
      i.putExtra("pageEClaim", true);
        activity.startActivityForResult(i,1);
    }
  }

  @Override public final void onFailure(Throwable t, RvpAPIResult result) {
    Assertions.checkParameter("t", t);
    Assertions.checkParameter("result", result);
    activity.showToastOnUi(activity,result.bodyString);
    activity.removeLoadingPanel();
  }

}
