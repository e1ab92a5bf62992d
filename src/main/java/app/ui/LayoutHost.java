package app.ui;

import android.view.View;

/**
 * A host for a layout that provides a content view.
 */
public interface LayoutHost {

  /** Returns the layout’s content view. */
  View getContentView();

  /**
   * Called when the host is attached; pairs with onDetach.
   */
  void onAttach();

  void onDetach();
}
