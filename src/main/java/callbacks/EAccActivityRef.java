/*
 * Holds one final accident activity reference given at construction.
 */
package callbacks;

import app.cyrolor.com.Activity.EAccident.EAccActivity;

public final class EAccActivityRef {

    public final EAccActivity activity;

    public EAccActivityRef(EAccActivity activity) {
        this.activity = activity;
    }
}
