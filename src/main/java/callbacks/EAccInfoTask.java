/*
 * Runnable for EAccActivity whose kind picks one of two actions. Kind 0 shows a failure dialog
 * whose text wraps the car_info string in two fixed Thai phrases, with the popupTitle_fail title
 * and an ok button. Any other kind calls BaseActivity.initInputViews on the activity.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.baseui.BaseActivity;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import id.Assertions;
import app.cyrolor.com.R;

public final class EAccInfoTask implements Runnable {
    /**
     * 0 selects the failure dialog; every other value selects the input-view setup.
     */
    public final int kind;

    @NonNull public final EAccActivity activity;

    public EAccInfoTask(@NonNull EAccActivity activity, int kind) {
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
                // Only the middle part comes from resources; the text around it is fixed and does
                // not change with the app's language.
                String detailText = "ต้องบันทึก" +
                        activity.getString(R.string.car_info) +
                        "อย่างน้อย 1 อัน";
                BaseDialog dialog = new MessageDialog(3, detailText);
                String title = activity.getString(R.string.popupTitle_fail);
                // Title and button label are each checked as non-null before being passed to
                // showMessage.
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
                // Passes the activity to the static BaseActivity.initInputViews.
                BaseActivity.initInputViews(activity);
            }
        }

    }
}
