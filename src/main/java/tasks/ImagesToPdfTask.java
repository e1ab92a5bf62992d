/*
 * Decodes each picked image in list order and scales it to at most MAX_WIDTH points wide, keeping
 * its aspect ratio. It adds each image as one page through PdfPageTask's helpers, then writes the
 * PDF to dst. Any IOException stops the whole run and marks it failed, and onComplete reports the
 * outcome to the listener.
 */
package tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.media.BackgroundTask;
import callbacks.FileTaskListener;

/** Puts each picked image on its own page of a new PDF; items that are not images are left out. */
public final class ImagesToPdfTask extends BackgroundTask {
    /** Widest page in points; larger images are scaled down to it. */
    static final int MAX_WIDTH = 1240;
    public final File dst;
    public final List<Uri> uris;
    public final Context context;
    public final FileTaskListener callback;
    boolean failed;

    public ImagesToPdfTask(File dst, List<Uri> uris, Context context, FileTaskListener callback) {
        this.dst = dst;
        this.uris = uris;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        PdfDocument out = new PdfDocument();
        try {
            for (Uri uri : uris) {
                Bitmap bitmap;
                // A URI that cannot be opened throws here and fails the whole task, not just that
                // item.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) continue;
                int width = Math.min(bitmap.getWidth(), MAX_WIDTH);
                // Integer math keeps the ratio: 2480x3508 becomes 1240x1754 and 800x600 stays as
                // it is. A 5000x1 strip would give a height of 0, so the height is held at 1.
                int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
                PdfPageTask.addPage(out, bitmap, width, height);
                bitmap.recycle();
            }
            PdfPageTask.write(out, dst);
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
}
