/*
 * Actions a title bar triggers on a picker screen: finishing, showing or hiding the folder list,
 * and moving to a page with or without animation.
 */
package app.ui;

/** The picker screen the title bar drives. */
public interface ListController {
    void onCompleteClicked();

    void toggleFolderList();

    void showPage(int page, boolean animate);
}
