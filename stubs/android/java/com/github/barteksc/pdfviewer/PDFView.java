// Stand-in for AndroidPdfViewer's PDFView (library not served): shows one page of a PDF file through PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

public class PDFView extends FrameLayout {
    private final ImageView pageView;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
        public Configurator pageFitPolicy(FitPolicy policy) {
            pageView.setScaleType(policy == FitPolicy.WIDTH ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
            return this;
        }
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        /** Draws the chosen page (the last one when the number is past the end). */
        public void load() {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                int count = renderer.getPageCount();
                if (count == 0) return;
                int page = Math.max(0, Math.min(defaultPage, count - 1));
                try (PdfRenderer.Page p = renderer.openPage(page)) {
                    Bitmap bitmap = Bitmap.createBitmap(p.getWidth() * 2, p.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pageView.setImageBitmap(bitmap);
                }
                if (pageChangeListener != null) pageChangeListener.onPageChanged(page, count);
            } catch (IOException e) {
                pageView.setImageDrawable(null);
            }
        }
    }
}
