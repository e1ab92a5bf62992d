package app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.Assertions;

/**
 * Two-step button: the first tap expands the detail section, the second closes the dialog.
 */
public final class ExpandToggleListener implements View.OnClickListener {
    
    public final LinearLayout detailLayout;
    
    public final HwPoliceDialog owner;
    
    public final LinearLayout collapsedLayout;
    
    public final Button firstButton;
    
    public final Button secondButton;
    
    public ExpandToggleListener(LinearLayout layout, HwPoliceDialog dialog, LinearLayout collapsed, Button btn1, Button btn2) {
        this.detailLayout = layout;
        this.owner = dialog;
        this.collapsedLayout = collapsed;
        this.firstButton = btn1;
        this.secondButton = btn2;
    }
    
    // Closes the dialog when the detail layout is already shown, otherwise reveals it.
    @Override
    public final void onClick(View view) {
        View detailLayout = (View) this.detailLayout, collapsedLayout = (View) this.collapsedLayout;
        TextView firstButton = this.firstButton, secondButton = this.secondButton;
        BaseDialog owner = (BaseDialog) this.owner;
        Assertions.checkParameter("this$0", owner);
        // A visible detail layout means this tap is the second one.
        if (detailLayout.getVisibility() == View.VISIBLE) {
            owner.dismissDialog();
        } else {
            // Shows detail, hides the collapsed part and relabels both buttons for the
            // expanded state.
            detailLayout.setVisibility(View.VISIBLE);
            collapsedLayout.setVisibility(View.GONE);
            firstButton.setText("\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01");
            secondButton.setText("\u0E40\u0E1E\u0E34\u0E48\u0E21\u0E40\u0E15\u0E34\u0E21");
        }
    }
}
