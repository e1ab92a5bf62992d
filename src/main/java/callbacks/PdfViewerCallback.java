/*
 * Keeps the thumbnail strip in step with the page on screen.
 */
package callbacks;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import app.cyrolor.com.Activity.PDF.PdfViewerActivity;

/** Highlights the thumbnail of the page the PDF viewer shows. */
public final class PdfViewerCallback implements OnPageChangeListener {
    public final int type;
    public final PdfViewerActivity activity;

    public PdfViewerCallback(int type, PdfViewerActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        PdfViewerActivity.PageAdapter adapter = activity.getAdapter();
        // Until the activity has an adapter, page changes are ignored. After that, the selected
        // index follows the reported page and the list redraws.
        if (adapter != null) {
            adapter.setSelectedIndex(page);
            adapter.refreshItems();
        }
    }
}
