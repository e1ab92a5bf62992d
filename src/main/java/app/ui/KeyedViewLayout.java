package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * KeyedViewLayout is a FrameLayout that keeps views in a map keyed by id.
 */
public final class KeyedViewLayout extends FrameLayout {
  /**
   * Boxed Integer keys are kept; the lint hint about sparse arrays is suppressed on purpose.
   */
  @SuppressLint("UseSparseArrays")
  public final HashMap<Integer, View> viewsById = new HashMap<>();

  public KeyedViewLayout(Context context) {
    super(context);
  }
}
