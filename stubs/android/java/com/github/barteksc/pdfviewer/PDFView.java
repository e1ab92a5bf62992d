// Stand-in for AndroidPdfViewer's PDFView (library not served, its native renderer cannot load here): reads the PDF file's page objects and shows which page is open.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {
    /** A page object's dictionary entry; the page tree's own entries read "/Type /Pages". */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final TextView pageView;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener listener) { pageChangeListener = listener; return this; }
        /**
         * These options are ignored here; in the library they set page fitting, swiping,
         * double-tap zoom, antialiasing and annotation drawing.
         */
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        /** Opens the chosen page (the last one when the number is past the end); an unreadable file shows nothing. */
        public void load() {
            int count = 0;
            try {
                // Pages are counted by matching page dictionaries in the raw bytes, whereas the
                // library opens the document with its native renderer and draws the pages.
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) count++;
            } catch (IOException e) {
                count = 0;
            }
            if (count == 0) {
                pageView.setText("");
                return;
            }
            int page = Math.max(0, Math.min(defaultPage, count - 1));
            pageView.setText((page + 1) + " / " + count);
            if (pageChangeListener != null) pageChangeListener.onPageChanged(page, count);
        }
    }
}
