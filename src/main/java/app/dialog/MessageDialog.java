/*
 * Shows a text message in the base dialog with a title colour chosen by type. The colour is set
 * inside createContentView, and buildDialog runs that before it applies titleColor, so the choice
 * takes effect in the same build.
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

public class MessageDialog extends BaseDialog {
    
    /**
     * Every constructor starts it as the placeholder text detail, and the three-argument form
     * keeps that placeholder when given null.
     */
    public String detailText;
    
    // 1 = success, 2 = error, 3 = warning, anything else = normal title colour
    public int type;
    
    public MessageDialog() {
        this.detailText = "detail";
    }
    
    public MessageDialog(int type) {
        this.detailText = "detail";
        this.type = type;
    }
    
    public MessageDialog(int type, String detail) {
        this.detailText = "detail";
        this.type = type;
        if (detail == null) {
            detail = "detail";
        }
        this.detailText = detail;
    }
    
    @Override
    public View createContentView(Activity activity) {
        Assertions.checkParameter("activity", activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_content_message, (ViewGroup) activity.findViewById(android.R.id.content), false);
        ((TextView) view.findViewById(R.id.detail)).setText(this.detailText);
        // Example: type 2 gives colorError, while the no-argument constructor leaves type at 0,
        // which falls through to colorNormal.
        switch (this.type) {
        case 1: 
            this.titleColor = ColorUtils.getColor(activity, R.color.colorSuccess);
            break;
        case 2: 
            this.titleColor = ColorUtils.getColor(activity, R.color.colorError);
            break;
        case 3: 
            this.titleColor = ColorUtils.getColor(activity, R.color.colorWarning);
            break;
        default: 
            this.titleColor = ColorUtils.getColor(activity, R.color.colorNormal);
        }
        return view;
    }
}
