/*
 * Shows a fixed message in the shared message layout, with the app name as title and the warning
 * colour on the title.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.Assertions;

import compat.ColorUtils;

import app.cyrolor.com.R;

public final class AppInfoDialog extends BaseDialog {
    
    /**
     * Default body text; it can be replaced before the dialog is built.
     */
    public String detailText = "\u0E17\u0E48\u0E32\u0E19\u0E15\u0E49\u0E2D\u0E07\u0E01\u0E32\u0E23\u0E25\u0E1A\u0E02\u0E49\u0E2D\u0E21\u0E39\u0E25\u0E43\u0E0A\u0E48\u0E2B\u0E23\u0E37\u0E2D\u0E44\u0E21\u0E48";
    
    /**
     * buildDialog runs this before it applies the title, so setting title and titleColor here
     * still takes effect in the same build.
     */
    @Override
    public final View createContentView(Activity activity) {
        Assertions.checkParameter("activity", activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_content_message, (ViewGroup) activity.findViewById(android.R.id.content), false);
        ((TextView) view.findViewById(R.id.detail)).setText(this.detailText);
        String appname = activity.getString(R.string.app_name);
        Assertions.checkExpressionValue("activity.getString(app.m\u2026nt.com.R.string.app_name)", appname);
        this.title = appname;
        this.titleColor = ColorUtils.getColor(activity, R.color.colorWarning);
        return view;
    }
}
