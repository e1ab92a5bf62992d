/*
 * Handles the type-3 command update reply and chains an image upload after it. A failed call or an
 * unsuccessful response hides the loading panel and shows the result message. On success with no
 * picked images it shows the save-success dialog. Otherwise it builds one upload request tagged
 * with the command system names and the command number, encodes each picked image in list order,
 * and sends the request with UploadImageCallback.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.services.RvpCMD06UpdateType3Command;
import app.cyrolor.com.services.RvpIM04UploadImage;
import app.cyrolor.com.services.base.RvpAPIResult;
import media.ImageItem;
import app.media.ImageUtils;

import java.util.ArrayList;

// upload images
public final class AddCommandType3Callback
        extends RvpCMD06UpdateType3Command.Callback {

    public final CMDAddActivity activity;

    public AddCommandType3Callback(CMDAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpCMD06UpdateType3Command.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, serviceResult);
        } else {
            //Upload images
            if (activity.getImageListView().getImages().size() == 0) {
                activity.showSaveSuccessDialog();
            } else {


                RvpIM04UploadImage uploadImage = new RvpIM04UploadImage();
                uploadImage.getRequest().getData().setSystemName(RvpIM04UploadImage.Companion.getSystemName_CMD());
                uploadImage.getRequest().getData().setSubSystemName(RvpIM04UploadImage.Companion.getSubSystemName_CMD_TYPE3());
                // The command number ties the uploaded images to the command just saved.
                uploadImage.getRequest().getData().setRefNo(activity.getCommandData().getCmdNo());
                ArrayList<RvpIM04UploadImage.Images> list = new ArrayList<>();
                for (ImageItem item : activity.getImageListView().getImages()) {
                    RvpIM04UploadImage.Images imgItem = new RvpIM04UploadImage.Images();
                    // Each image is read from its URI and encoded synchronously inside this
                    // callback, one call per item.
                    imgItem.setImageData(ImageUtils.encodeRotatedImage(activity, item.getUri()));
                    list.add(imgItem);
                }
                uploadImage.getRequest().getData().setImages(list);
                // The loading panel stays up here, and the upload's reply goes to
                // UploadImageCallback.
                uploadImage.call(new UploadImageCallback(activity));
            }
        }
    }
}
