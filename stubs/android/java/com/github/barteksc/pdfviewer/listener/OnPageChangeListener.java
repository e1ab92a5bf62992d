// Stand-in for the PDF viewer's page listener: told the page shown and the number of pages.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
