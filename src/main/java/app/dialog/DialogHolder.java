/*
 * Groups a dialog with its title, text and colour resource.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

public final class DialogHolder {
    
    public String title;
    
    public String text;
    
    public int colorRes;
    
    public AlertDialog dialog;
}
