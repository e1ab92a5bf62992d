/*
 * Fills a single reused MeasureState from a widget's P entries and sizes, passes it to the
 * container's b method, then copies the position and baseline back onto the widget. Each call
 * overwrites the previous call's state. collectMatchWidgets rebuilds widgets from the layout's m0
 * children whose P entry in either axis equals 3. measureLayout zeroes Y and Z while applying the
 * new width and height, restores them clamped to zero or more, then calls H on the layout passed
 * to the constructor.
 */
package app.constraint;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class ConstraintMeasurer {

    /**
     * Simple container for the layout data associated with a measure
     * request.
     */
    public final static class MeasureState {
        public int widthMode;
        public int heightMode;
        public int width;
        public int height;
        public int x;
        public int y;
        public int baseline;
        public boolean needsBaseline;
        public boolean measured;
        public int layoutPass;
    }

    public interface LayoutContainer {
    }

    public final ArrayList<r.d> widgets = new ArrayList<>();

    public MeasureState state = new MeasureState();

    // reference to layout
    public r.e_2 layout;

    public ConstraintMeasurer(r.e_2 layout) {
        this.layout = layout;
    }

    /**
     * Perform a measure of the widget
     *
     * @param container Technique used to measure the child using the WidgetContainer
     * @param widget WidgetContainer stored with the solver that will be measured
     * @return the measured flag reported by the container
     */
    public boolean measure(LayoutContainer container, r.d widget, int layoutPass) {
        state.widthMode = widget.P[0];
        state.heightMode = widget.P[1];
        state.width = widget.l();
        state.height = widget.i();
        // Cleared before the container call, so a container that never sets it makes measure
        // return false.
        state.measured = false;
        state.layoutPass = layoutPass;
                // A mode of 3 with T above zero becomes mode 1 when the matching o_3 entry is 4;
                // for example widthMode 3, T 1.5 and o_3[0] 4 leave widthMode as 1, while o_3[0] 2
                // keeps it at 3.
                boolean horizontalMatchConstraints = state.widthMode == 3;
                boolean verticalMatchConstraints = state.heightMode == 3;
                boolean horizontalUseRatio = horizontalMatchConstraints && widget.T > 0;
                boolean verticalUseRatio = verticalMatchConstraints && widget.T > 0;
                if (horizontalUseRatio) {
                    if (widget.o_3[0] == 4) {
                        state.widthMode = 1;
                    }
                }
                if (verticalUseRatio) {
                    if (widget.o_3[1] == 4) {
                        state.heightMode = 1;
                    }
                }

        ((ConstraintLayout.b_2) container).b(widget, state);

        widget.E(state.x);
        widget.B(state.y);
        widget.z = state.needsBaseline;
        widget.X = state.baseline;
        widget.z = widget.X > 0;
        // Reset after the container call, so the pass number only holds while b runs.
        state.layoutPass = 0;

        return state.measured;
    }

    public void collectMatchWidgets(r.e_2 layout) {
        // Cleared first, so repeated calls rebuild the list instead of adding duplicates.
        widgets.clear();
        int mMax = layout.m0.size();

        for (int i = 0; i < mMax; i++) {
            r.d widget = layout.m0.get(i);
            if (widget.P[0] == 3 || widget.P[1] == 3) {
                widgets.add(widget);
            }
        }

        layout.o0.b = true;
    }

    /**
     * H is called on the layout stored by the constructor, not on the layout argument.
     */
    public void measureLayout(r.e_2 layout, int width, int height) {
            int paddingLeft = layout.Y;
            int paddingTop = layout.Z;
            // Y and Z are zeroed before E and B run, and are only put back afterwards.
            layout.Y = 0;
            layout.Z = 0;
            layout.E(width);
            layout.B(height);
            // Negative values are clamped, so a saved -5 is restored as 0.
            if (paddingLeft < 0) {
                paddingLeft = 0;
            }
            layout.Y = paddingLeft;
            if (paddingTop < 0) {
                paddingTop = 0;
            }
            layout.Z = paddingTop;
            this.layout.H();
        }
}
