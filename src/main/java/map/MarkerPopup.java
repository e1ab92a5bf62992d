/*
 * A mutable holder for a marker's popup. The constructor sets only title and detail. dirty starts
 * true, offset starts at (0, 0), and state and action keep their defaults until assigned.
 */
package map;

import android.content.res.Resources;
import android.graphics.PointF;

/** The text box shown over a marker: a title, detail lines and what tapping it does. */
public final class MarkerPopup {
    public String title;
    public String detail;
    public boolean dirty = true;
    public short state;
    public PointF offset = new PointF(0, 0);
    public PopupAction action;

    public MarkerPopup(Resources resources, String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
