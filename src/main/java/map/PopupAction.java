/*
 * Stored in MarkerPopup.action as a single callback with no arguments.
 */
package map;

/** Runs when the user taps a marker's open popup. */
public interface PopupAction {
    void onAction();
}
