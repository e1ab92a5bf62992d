/*
 * Receives the result of the IM04 image upload for the add-command activity. A failure or an
 * unsuccessful response hides the loading indicator and shows the service error. Success calls
 * showSaveSuccessDialog without hiding the loading indicator here.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.services.RvpIM04UploadImage;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class UploadImageCallback extends RvpIM04UploadImage.Callback
{
    public final CMDAddActivity activity;

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result)
    {
        this.activity.hideLoading();
        // No response arrived, so null is passed in its place.
        this.activity.showServiceError(null, result);
    }

    @Override
    public final void onResponse(RvpIM04UploadImage.Response response, RvpAPIResult serviceResult)
    {
        if (!response.isSuccess()) {
            this.activity.hideLoading();
            this.activity.showServiceError(response, serviceResult);
        } else {
            this.activity.showSaveSuccessDialog();
        }

    }

    public UploadImageCallback(CMDAddActivity activity)
    {
        this.activity = activity;
    }
}
