/*
 * Turns each page of a PDF into a JPEG at quality 90 in the PDF's own folder, named by page number
 * from 1. The folder is first cleared of every .jpeg and .jpg file, whatever its name, so no
 * picture from a longer earlier PDF survives.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.media.BackgroundTask;
import callbacks.FileTaskListener;

/** Draws each page of a PDF as Category_<page>.jpeg beside it, replacing the pictures drawn before. */
public final class PdfSplitTask extends BackgroundTask {
    public final File src;
    public final FileTaskListener callback;
    boolean failed;

    public PdfSplitTask(File src, FileTaskListener callback) {
        this.src = src;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        File dir = src.getParentFile();
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                if (f.getName().endsWith(".jpeg") || f.getName().endsWith(".jpg")) f.delete();
            }
        }
        // With no source file, the folder is still cleared, failed stays false, and the listener
        // hears success.
        if (!src.isFile()) return;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(src, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i);
                     OutputStream os = new FileOutputStream(new File(dir, "Category_" + (i + 1) + ".jpeg"))) {
                    Bitmap bitmap = PdfPageTask.render(page);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
    }

    @Override
    public void onComplete() {
        if (failed) callback.onFailure();
        else callback.onSuccess();
    }
}
