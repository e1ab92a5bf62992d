/*
 * Copies a PDF without chosen pages by rendering each kept page to a bitmap and drawing it onto a
 * fresh PdfDocument page. The output therefore holds pictures of the pages, not their text. Any
 * IOException sets failed for onComplete, and the static helpers here are shared with the other
 * PDF tasks in this package.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.media.BackgroundTask;
import callbacks.FileTaskListener;

/** Writes the source PDF without the listed pages (numbered from 1) to the target file. */
public final class PdfPageTask extends BackgroundTask {
    public final File src;
    public final File dst;
    public final List<Integer> removedPages;
    public final FileTaskListener callback;
    boolean failed;

    public PdfPageTask(File src, File dst, List<Integer> removedPages, FileTaskListener callback) {
        this.src = src;
        this.dst = dst;
        this.removedPages = removedPages;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        PdfDocument out = new PdfDocument();
        try {
            int pages = appendPages(out, src, removedPages);
            write(out, dst);
            failed = pages < 0;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            out.close();
        }
    }

    @Override
    public void onComplete() {
        if (failed) callback.onFailure();
        else callback.onSuccess();
    }

    /** Renders a PDF page twice its size in points, on white. */
    static Bitmap render(PdfRenderer.Page page) {
        // Twice the point size gives sharper pixels: a 612x792 point page becomes a 1224x1584
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, so it is filled white first; otherwise a page that
        // paints no background would come out transparent.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;
    }

    /** Adds a page of the given size in points showing the whole bitmap. */
    static void addPage(PdfDocument doc, Bitmap bitmap, int width, int height) {
        // Page numbers follow the count already added, so they run 1, 2, 3 in the order the pages
        // are started.
        PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(width, height, doc.getPages().size() + 1).create());
        Canvas canvas = page.getCanvas();
        // Scaling into the destination rectangle fits the bitmap to the page whatever its pixel
        // size; a 2x render is drawn back at point size.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        doc.finishPage(page);
    }

    /** Copies the pages of a PDF into the document, skipping the listed ones; returns how many were copied. */
    static int appendPages(PdfDocument doc, File pdf, List<Integer> skipped) throws IOException {
        int copied = 0;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Skipped entries are page numbers from 1, so index i is checked as i + 1.
                // Skipping [2] from a three-page file copies pages 1 and 3 and returns 2.
                if (skipped != null && skipped.contains(i + 1)) continue;
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = render(page);
                    addPage(doc, bitmap, page.getWidth(), page.getHeight());
                    bitmap.recycle();
                }
                copied++;
            }
        }
        return copied;
    }

    static void write(PdfDocument doc, File file) throws IOException {
        // Appending is off, so an existing file is truncated and replaced.
        try (OutputStream os = new FileOutputStream(file, false)) {
            doc.writeTo(os);
        }
    }
}
