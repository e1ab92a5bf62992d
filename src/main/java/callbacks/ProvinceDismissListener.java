/*
 * Dialog dismiss listener that branches on mode: mode 0 reads a constant of the accident car
 * screen, and any other mode reads one of the claim car screen.
 */
package callbacks;

import android.content.DialogInterface;

import app.cyrolor.com.Activity.EAccident.EAccCarActivity;
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity;

public final class ProvinceDismissListener implements DialogInterface.OnDismissListener {

    public final int mode;

    public ProvinceDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0: {
                int defaultIndex = EAccCarActivity.DEFAULT_INDEX;
            }
            break;
            default: {
                int defaultIndex = EClaimCarActivity.NO_SUB_TYPE;
            }
        }
    }
}
