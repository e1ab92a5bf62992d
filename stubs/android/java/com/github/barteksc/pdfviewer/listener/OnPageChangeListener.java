// Stand-in for AndroidPdfViewer's page-change listener (library not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
