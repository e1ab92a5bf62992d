/*
 * One dismiss listener serves three dialog owners, and type chooses how owner is cast: 0 for
 * DropDownList, 1 for DialogHolder, any other value for ActivityDialogHost. Each branch resets the
 * activity window's soft input mode to 3. The first and last branches then forward the dismissal
 * to the owner's listener when one is set.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import id.Assertions;

import app.dialog.ActivityDialogHost;
import app.dialog.DialogHolder;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final Activity activity;
    /**
     * owner is held as Object so that one class can serve all three owners; it is cast according
     * to type only at dismissal.
     */
    public final Object owner;

    public final int type;

    /**
     * type and owner must agree, since an owner of another class fails the cast in onDismiss.
     */
    public DialogDismissListener(final int type, final Activity activity, final Object owner) {
        this.type = type;
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object listener;
        int type = this.type;
        Activity activity = this.activity;
        Object owner = this.owner;
        switch (type) {
            case 0:
                Assertions.checkParameterNotNull("$activity", activity);
                Assertions.checkParameterNotNull("this$0", (DropDownList) owner);
                activity.getWindow().setSoftInputMode(3);
                listener = ((DropDownList) owner).listener;
                if (listener == null) {
                    return;
                }
                ((DropDownList.SelectionListener) listener).onDismiss();
                return;
            case 1:
                Assertions.checkParameterNotNull("$activity", activity);
                Assertions.checkParameterNotNull("this$0", (DialogHolder) owner);
                // DialogHolder has no listener here, so this branch only resets the soft input
                // mode.
                activity.getWindow().setSoftInputMode(3);
                return;
            default:
                Assertions.checkParameterNotNull("$activity", activity);
                Assertions.checkParameterNotNull("this$0", (ActivityDialogHost) owner);
                activity.getWindow().setSoftInputMode(3);
                listener = ((ActivityDialogHost) owner).listener;
                if (listener == null) {
                    return;
                }
                ((ActivityDialogHost.ItemSelectListener) listener).onDismiss();
                return;
        }
    }
}
