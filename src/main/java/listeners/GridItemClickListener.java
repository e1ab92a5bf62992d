/*
 * Each tile gets its own listener, holding the tile's view, its subtype key, the host activity and
 * the dialog. A click starts EAccActivity with those extras, then closes the dialog.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.data.EAccData;
import app.dialog.BaseDialog;
import guard.ClickGuard;

/**
 * A tile of a dialog's case-type grid (kind 1: the highway police dialog): opens the accident form
 * as a highway police case of the tile's subtype (the key, also the request code) and closes the
 * dialog.
 */
public final class GridItemClickListener implements View.OnClickListener {
    public final View item;
    public final String key;
    public final Activity activity;
    public final BaseDialog dialog;
    public final int kind;

    public GridItemClickListener(View item, String key, Activity activity, BaseDialog dialog, int kind) {
        this.item = item;
        this.key = key;
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClickGuard.guard(view);
        Intent intent = new Intent(activity, EAccActivity.class);
        // accType is always the highway police constant in this listener.
        intent.putExtra("accType", EAccData.ACCIDENT_HWPolice);
        intent.putExtra("accSubtype", key);
        // The key must be decimal integer text; for example "3" gives request code 3. A
        // non-numeric key throws NumberFormatException before the dialog is dismissed.
        activity.startActivityForResult(intent, Integer.parseInt(key));
        dialog.dismissDialog();
    }
}
