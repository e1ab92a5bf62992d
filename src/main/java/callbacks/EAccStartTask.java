/*
 * Runnable for EAccActivity whose kind selects one of two actions. Kind 0 shows a failure dialog
 * with a fixed Thai message, the popupTitle_fail title and an ok button. Any other kind resets the
 * shared ImageUtil.holder and starts prefetching the activity's gallery pictures, with an
 * EAccActionHandler for this activity receiving the outcome.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.dialog.MessageDialog;
import app.geo.ImageUtil;

import id.Assertions;
import app.cyrolor.com.R;

public final class EAccStartTask implements Runnable {
    public final int kind;

    @NonNull public final EAccActivity activity;

    public EAccStartTask(@NonNull EAccActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                EAccActivity activity = this.activity;
                int UNSET = EAccActivity.UNSET;
                Assertions.checkParameter("this$0", activity);
                // Unlike other dialogs here, the text is set through detailText after construction
                // rather than passed to the constructor.
                MessageDialog dialog = new MessageDialog(3);
                dialog.detailText = "กรุณาเพิ่มข้อมูลรูปภาพอย่างน้อย 1 รูป";
                String title = activity.getString(R.string.popupTitle_fail);
                Assertions.checkResult("getString(R.string.popupTitle_fail)", title);
                String button = activity.getString(R.string.ok);
                Assertions.checkResult("getString(R.string.ok)", button);
                dialog.showMessage(activity, title, button);
                break;
            }
            default: {
                EAccActivity activity = this.activity;
                int UNSET = EAccActivity.UNSET;
                Assertions.checkParameter("this$0", activity);
                // The shared holder is reset before the prefetch starts, so it begins empty for
                // this gallery.
                ImageUtil.holder.reset();
                // The picture list is read from the gallery at the moment this task runs, not when
                // it is created.
                ImageUtil.prefetchImages(activity, activity.getImageGallery().getPicList(), new EAccActionHandler(activity));
            }
        }

    }
}
