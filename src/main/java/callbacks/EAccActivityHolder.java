/*
 * Holds one accident activity reference, set once in the constructor.
 */
package callbacks;

import app.cyrolor.com.Activity.EAccident.EAccActivity;

public final class EAccActivityHolder {
    public final EAccActivity activity;

    public EAccActivityHolder(EAccActivity activity) {
        this.activity = activity;
    }
}
