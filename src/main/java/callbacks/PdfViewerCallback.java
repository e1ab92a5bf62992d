package callbacks;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import app.cyrolor.com.Activity.PDF.PdfViewerActivity;

/**
 * The PDF viewer's page listener (kind 3): keeps the page strip scrolled to the page shown.
 */
public final class PdfViewerCallback implements OnPageChangeListener {
    public final int kind;
    public final PdfViewerActivity activity;

    public PdfViewerCallback(int kind, PdfViewerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        activity.recyclerView.scrollToPosition(page);
    }
}
