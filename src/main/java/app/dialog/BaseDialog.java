/*
 * Builds and shows a custom AlertDialog with a title, a content area and up to two buttons, all
 * driven by public fields that callers or subclasses set beforehand. buildDialog inflates the
 * frame and asks createContentView for the body. It then applies the title, colours, button texts,
 * listeners and visibility, so subclasses may still change fields inside createContentView. The
 * show methods set texts and the button mode, build the dialog, and show it only while the
 * activity is not finishing. The built dialog is kept in dialog so that dismissDialog and the
 * default click handler can close it.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import id.Assertions;

import app.cyrolor.com.R;

public class BaseDialog implements View.OnClickListener {
    
    public String title = "\u0E2B\u0E31\u0E27\u0E02\u0E49\u0E2D";
    
    public String firstButtonText = "\u0E15\u0E01\u0E25\u0E07";
    
    public String secondButtonText = "\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01";
    
    /**
     * Raw colour ints, passed as they are to setTextColor.
     */
    public int titleColor = -8976770;
    
    public int firstButtonColor = -11337640;
    
    /**
     * A dimension resource id, resolved to pixels in buildDialog.
     */
    public int titleSize = R.dimen.dim_fontsize_20;
    
    /**
     * Applied in buildDialog after setCancelable(false).
     */
    public boolean canceledOnTouchOutside;
    
    // 0 = no buttons, 1 = first button only, 2 = both buttons
    public int buttonMode = 2;
    
    public AlertDialog dialog;
    
    /**
     * Checked after buttonMode and overrides it by hiding both buttons and the separator.
     */
    public boolean hideButtons;
    
    /**
     * When set, this receives clicks from both buttons in place of this object's onClick.
     */
    public View.OnClickListener buttonListener;
    
    // Subclasses supply the dialog body.
    public View createContentView(Activity activity) {
        throw null;
    }
    
    /**
     * Each call inflates a new view and creates a new AlertDialog, replacing the one stored in
     * dialog.
     */
    public final AlertDialog buildDialog(Activity activity) {
        Assertions.checkParameter("activity", activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_base, (ViewGroup) activity.findViewById(android.R.id.content), false);
        View contentView = this.createContentView(activity);
        ((FrameLayout) view.findViewById(R.id.contentView)).addView(contentView);
        TextView titleView = (TextView) view.findViewById(R.id.titleDialog);
        Button firstButton = (Button) view.findViewById(R.id.firstButton);
        Button secondButton = (Button) view.findViewById(R.id.secondButton);
        View separator = view.findViewById(R.id.dialog_hseparator);
        // The tags let a shared buttonListener tell the buttons apart: 1 is the first button and 2
        // the second.
        firstButton.setTag(1);
        secondButton.setTag(2);
        titleView.setTextColor(this.titleColor);
        titleView.setText(this.title);
        // Unit 0 means pixels, which matches getDimension, since that returns a pixel value.
        titleView.setTextSize(0, activity.getResources().getDimension(this.titleSize));
        firstButton.setText(this.firstButtonText);
        firstButton.setTextColor(this.firstButtonColor);
        secondButton.setText(this.secondButtonText);
        // The second button colour is fixed here rather than taken from a field.
        secondButton.setTextColor(-11337640);
        if (this.buttonListener != null) {
            firstButton.setOnClickListener(this.buttonListener);
            secondButton.setOnClickListener(this.buttonListener);
        } else {
            firstButton.setOnClickListener(this);
            secondButton.setOnClickListener(this);
        }
        // Any other mode, including 2, leaves both buttons and the separator visible.
        switch (this.buttonMode) {
        case 0: 
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            break;
        case 1: 
            secondButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            break;
        }
        if (this.hideButtons) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(17170445);
        // Cancel is turned off, so the dialog closes through the buttons or dismissDialog.
        dialog.setOnCancelListener(null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        this.dialog = dialog;
        return dialog;
    }
    
    public final void dismissDialog() {
        // Does nothing when no dialog has been built yet.
        if (this.dialog != null) {
            Assertions.checkNotNull(this.dialog);
            this.dialog.dismiss();
        }
    }
    
    public final AlertDialog showDialog(Activity activity) {
        Assertions.checkParameter("activity", activity);
        AlertDialog dialog = this.buildDialog(activity);
        // When the activity is finishing, the dialog is still built and returned but not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    
    /**
     * Only the first button shows, labelled with buttonText.
     */
    public final AlertDialog showMessage(Activity activity, String title, String buttonText) {
        Assertions.checkParameter("activity", activity);
        return this.showDialogWithButtons(activity, title, buttonText, null);
    }
    
    // A null second button text leaves only the first button visible.
    public final AlertDialog showDialogWithButtons(Activity activity, String title, String firstText, String secondText) {
        Assertions.checkParameter("activity", activity);
        // These fields keep their new values, so later builds of the same object reuse these
        // texts.
        this.title = title;
        this.firstButtonText = firstText;
        this.secondButtonText = secondText;
        this.buttonMode = secondText == null ? 1 : 2;
        AlertDialog dialog = this.buildDialog(activity);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    
    public final void showSimpleMessage(Activity activity, String title) {
        Assertions.checkParameter("activity", activity);
        // Both texts are null, so mode 1 leaves the first button visible with no text.
        this.showDialogWithButtons(activity, title, null, null);
    }
    
    public final void showLabeledDialog(Activity activity) {
        Assertions.checkParameter("activity", activity);
        this.buttonMode = 2;
        // Swaps the default labels: the first button gets the default second text, and the second
        // button gets the default first text.
        String cancelText = "\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01";
        this.secondButtonText = "\u0E15\u0E01\u0E25\u0E07";
        this.firstButtonText = cancelText;
        this.showDialog(activity);
    }
    
    public final void showAltLabelsDialog(Activity activity) {
        Assertions.checkParameter("activity", activity);
        this.buttonMode = 2;
        this.firstButtonText = "\u0E43\u0E0A\u0E48";
        this.secondButtonText = "\u0E44\u0E21\u0E48";
        this.showDialog(activity);
    }
    
    /**
     * The default handler for both buttons when no buttonListener is set; either button just
     * dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        Assertions.checkParameter("view", view);
        if (this.dialog != null) {
            Assertions.checkNotNull(this.dialog);
            this.dialog.dismiss();
        }
    }
}
