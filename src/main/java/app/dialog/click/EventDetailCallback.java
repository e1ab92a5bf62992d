/*
 * Applies the get-event service reply to EventActivity. A successful reply's data becomes the
 * activity's event data, after which staff users are stopped with an error dialog for filtered
 * event types or subtypes. Otherwise the title subtitle, an address lookup from the coordinates,
 * the staff subtype list and the image gallery are set up before the form is filled. Failures and
 * unsuccessful replies only hide the loading indicator and show the service error.
 */
package app.dialog.click;

import android.net.Uri;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.UI.ImageGalleryListView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.EAccData;
import app.cyrolor.com.data.EventData;
import app.cyrolor.com.services.RvpEV02GetEvent;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.command.callbacks.ActivityClickListener;
import app.dialog.MessageDialog;
import app.geo.SyneRaAddress;
import id.Assertions;
import app.cyrolor.com.R;
import session.UserSession;

import java.util.ArrayList;

public final class EventDetailCallback extends RvpEV02GetEvent.Callback {
    public final EventActivity activity;

    public EventDetailCallback(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterIsNotNull("t", t);
        Assertions.checkParameterIsNotNull("result", result);

        activity.hideLoading();
        activity.showServiceError(null, result);
    }

    @Override
    public void onResponse(RvpEV02GetEvent.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterIsNotNull("response", response);
        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);
        activity.hideLoading();

        if (!response.isSuccess()) {
            activity.showServiceError(response, serviceResult);
            return;
        }
        EventActivity eventActivity = activity;
        EventData data = response.getData();
        // The data is stored in the activity first because every later step reads it back through
        // getEventData.
        Assertions.checkParameterIsNotNull("<set-?>", data);
        eventActivity.eventData = data;

        UserSession.Companion userSession = UserSession.Companion;
        if (userSession.getInstance().getHasStaffRole()) {
            EventData.Companion review = EventData.Companion;
            // Staff may not open events of these types or subtypes.
            if (review.checkTypeOrSubtype(activity.getEventData().getEventType())
                    || review.checkTypeOrSubtype(activity.getEventData().getEventSubtype())) {
                // The dialog button uses ActivityClickListener with code 12, and the method
                // returns before any form field is filled.
                MessageDialog dialog = new MessageDialog(2, activity.getString(R.string.contract_popupBtn_Left));
                EventActivity dialogActivity = activity;
                dialog.buttonListener = new ActivityClickListener(dialog, dialogActivity, 12);
                String title = dialogActivity.getString(R.string.txtError);
                Assertions.checkExpressionValueIsNotNull("getString(R.string.txtError)", title);
                String ok = activity.getString(R.string.ok);
                Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", ok);
                dialog.showMessage(dialogActivity, title, ok);
                return;
            }
        }
        TitleView titleView = activity.frameTitle;
        // A frameTitle that was never assigned raises an uninitialized-property error instead of a
        // null dereference.
        if (titleView == null) {
            Assertions.throwUninitializedPropertyAccessException("frameTitle");
            throw null;
        }
        titleView.setSubTitle(activity.getEventData().getEventNo());
        Double latitude = activity.getEventData().getLatitude();
        Double longitude = activity.getEventData().getLongitude();
        // The address lookup runs only when both coordinates are present; loading is shown first,
        // and ActionCallback hides it on a lookup error.
        if (latitude != null && longitude != null) {
            activity.showLoading();
            SyneRaAddress.holder.reset();
            SyneRaAddress.lookupAddress(1, new ActionCallback(activity), latitude, longitude);
        }
        if (userSession.getInstance().getHasStaffRole()) {
            activity.getEventSubtypeDropList().setAdapter(activity.getSubtypeAdapter());
        }
        // A missing image list is replaced by an empty one so the loop below can read its size.
        if (activity.getEventData().getImages() == null) {
            activity.getEventData().setImages(new ArrayList<>());
        }
        int size = activity.getEventData().getImages().size();
        // Each image is added with its list index as its position, e.g. the third image goes in at
        // index 2.
        for (int i = 0; i < size; i++) {
            Object item = activity.getEventData().getImages().get(i);
            Assertions.checkExpressionValueIsNotNull("eventData.images[i]", item);
            EAccData.EAccImage image = (EAccData.EAccImage) item;
            ImageGalleryListView gallery = activity.getImageGalleryView();
            Uri uri = Uri.parse(image.getImageURL());
            Assertions.checkExpressionValueIsNotNull("parse(image.imageURL)", uri);
            String imageNo = image.getImageNo();
            String imageType = image.getImageType();
            String imageMIME = image.getImageMIME();
            if (imageMIME == null) {
                imageMIME = "";
            }
            gallery.addImage(uri, i, imageNo, imageType, imageMIME);
        }
        // The gallery is refreshed once after all images are added, and the form is filled last,
        // after the event data and gallery are in place.
        activity.getImageGalleryView().refresh();
        activity.populateForm();
    }
}
