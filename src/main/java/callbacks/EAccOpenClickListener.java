/*
 * Turns one tap into an activity start for a result, with the path chosen by kind. Kind 0 closes a
 * message dialog and starts the list activity's prepared intent for the chosen case. Any other
 * kind builds a new EAccActivity intent from a subtype, starts it from the given activity, and
 * then closes a police dialog. Both paths first disable a view through ClickGuard for a second.
 * Both use a numeric string as the request code.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.Activity.EAccident.EAccListActivity;
import app.cyrolor.com.services.RvpEA04GetListAcc;
import app.cyrolor.com.theApplication;
import app.dialog.BaseDialog;
import app.dialog.HwPoliceDialog;
import app.dialog.MessageDialog;
import id.Assertions;
import guard.ClickGuard;

/**
 * One click handler for two actions, chosen by kind. Each action casts the four payload fields to
 * different types, so callers must pass them in the order that action expects.
 */
public final class EAccOpenClickListener implements View.OnClickListener {
    // Selects the click action; the four payload fields below hold that action's arguments
    public final int kind;

    /**
     * Holds the first argument of the action: a dialog for kind 0 and a view for the other kinds.
     * Nothing is cast until onClick, so a mismatched type only shows up at click time, as a
     * ClassCastException.
     */
    public final Object dialogOrView;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores the four arguments as given. No check or cast happens here.
     */
    public EAccOpenClickListener(Object dialogOrView, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.dialogOrView = dialogOrView;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void onClick(View v) {
        // Only 0 is matched; every other value, including negative ones, takes the default branch.
        switch (kind) {
            // Kind 0 expects (MessageDialog, EAccListActivity, Intent, Cases). The dialog is
            // closed before the activity is started.
            case 0: {
                BaseDialog dialog = (MessageDialog) dialogOrView;
                EAccListActivity context = (EAccListActivity) second;
                Intent intent = (Intent) third;
                RvpEA04GetListAcc.Cases accitem = (RvpEA04GetListAcc.Cases) fourth;
                Assertions.checkParameter("$dialog", dialog);
                Assertions.checkParameter("this$0", context);
                Assertions.checkParameter("$intent", intent);
                Assertions.checkParameter("$data", accitem);

                // Disables the tapped view v for ClickGuard.GUARD_MILLIS, so a quick second tap
                // cannot start the activity twice.
                ClickGuard.check(v);
                dialog.dismissDialog();
                String accType = accitem.accType;
                Assertions.checkNotNull(accType);
                // The case's accType is also the request code. It must parse as an int, or
                // parseInt throws NumberFormatException.
                context.startActivityForResult(intent, Integer.parseInt(accType));
                break;
            }
            // Any other kind expects (View, subtype string, Activity, HwPoliceDialog).
            default: {
                View view = (View) dialogOrView;
                String accType = (String) second;
                Activity activity = (Activity) third;
                BaseDialog dialog = (HwPoliceDialog) fourth;
                Assertions.checkParameter("$subType", accType);
                Assertions.checkParameter("$activity", activity);
                Assertions.checkParameter("this$0", dialog);

                // Here the guard acts on the stored view, not on the tapped v, so the view that
                // gets disabled is the one passed to the constructor.
                ClickGuard.check(view);
                theApplication instance = theApplication.instance;
                theApplication application = theApplication.Companion.getInstance();
                Intent intent = new Intent(application, EAccActivity.class);
                // Subtype "55" becomes accType "3" with accSubtype "-1". Any other subtype becomes
                // accType "6" and is passed through as accSubtype.
                intent.putExtra("accType", accType.equals("55") ? "3" : "6");
                // Example: subtype "12" gives accType "6", accSubtype "12" and request code 12.
                // Subtype "55" gives "3", "-1" and request code 55.
                intent.putExtra("accSubtype", accType.equals("55") ? "-1" : accType);
                // The request code is the raw subtype, e.g. "55" gives 55, not the mapped "3". It
                // must be numeric.
                activity.startActivityForResult(intent, Integer.parseInt(accType));
                // Unlike kind 0, the dialog closes only after startActivityForResult returns, so
                // it stays open if parseInt throws.
                dialog.dismissDialog();
                break;
            }
        }
    }

}
