/*
 * Handles a button in an HwPoliceDialog that switches to a subtype view. On the first tap it
 * attaches the dialog's subtypeAdapter to the subtype drop list, hides the other layout, shows the
 * subtype layout and relabels both buttons. A tap while the subtype layout is visible dismisses
 * the dialog.
 */
package app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyrolor.com.UI.InputDropListView;

import id.Assertions;

import app.cyrolor.com.R;

public final class SubtypeToggleListener implements View.OnClickListener {
    
    public final LinearLayout subtypeLayout;
    
    public final HwPoliceDialog owner;
    
    public final View panelView;
    
    public final LinearLayout hiddenLayout;
    
    public final Button backButton;
    
    public final Button etcButton;
    
    /**
     * The parameter order differs from the field order: layout1 is the subtype layout, layout2 is
     * the one to hide, btn1 is backButton and btn2 is etcButton.
     */
    public SubtypeToggleListener(View view, Button btn1, Button btn2, LinearLayout layout1, LinearLayout layout2, HwPoliceDialog dialog) {
        this.subtypeLayout = layout1;
        this.owner = dialog;
        this.panelView = view;
        this.hiddenLayout = layout2;
        this.backButton = btn1;
        this.etcButton = btn2;
    }
    
    // Closes the dialog when the subtype layout is already shown, otherwise switches to it.
    @Override
    public final void onClick(View view) {
        // The subtype layout's visibility is the only state, so this listener has two states:
        // switching, and then closing.
        View subtypeLayout = (View) this.subtypeLayout;
        HwPoliceDialog owner = this.owner;
        View panelView = this.panelView;
        View hiddenLayout = this.hiddenLayout;
        TextView backButton = this.backButton, etcButton = this.etcButton;
        Assertions.checkParameter("this$0", owner);
        if (subtypeLayout.getVisibility() == View.VISIBLE) {
            owner.dismissDialog();
        } else {
            // The drop list is looked up inside panelView and gets its adapter on each switch,
            // before the layout becomes visible.
            InputDropListView dropList = (InputDropListView) panelView.findViewById(R.id.etcSubtypeDropList);
            InputDropListView.DataAdapter adapter = owner.subtypeAdapter;
            dropList.setAdapter(adapter);
            // Hides the other layout before showing the subtype one, then relabels the
            // buttons.
            hiddenLayout.setVisibility(View.GONE);
            subtypeLayout.setVisibility(View.VISIBLE);
            backButton.setText("\u0E22\u0E49\u0E2D\u0E19\u0E01\u0E25\u0E31\u0E1A");
            etcButton.setText("\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01");
        }
    }
}
