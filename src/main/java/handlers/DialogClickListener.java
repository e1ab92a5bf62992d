/*
 * Holds an action code and a target object. onClick acts only for a code it knows, and casts the
 * target to the type that code implies.
 */
package handlers;

import android.view.View;

import app.dialog.ActivityDialogHost;

/** Click handler for the dialogs' own buttons; code picks what the click does to the target dialog. */
public final class DialogClickListener implements View.OnClickListener {
    /** ActivityDialogHost's button: closes the list. */
    public static final int CLOSE_LIST = 16;

    public final int code;
    public final Object target;

    public DialogClickListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Any code other than CLOSE_LIST makes the click do nothing.
        if (code == CLOSE_LIST) {
            // With CLOSE_LIST the target must be an ActivityDialogHost, or this cast throws
            // ClassCastException.
            ActivityDialogHost host = (ActivityDialogHost) target;
            // A host whose dialog is still null is left as it is.
            if (host.dialog != null) host.dialog.dismiss();
        }
    }
}
