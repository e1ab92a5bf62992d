/*
 * Renders every page of each listed PDF into one new document through PdfPageTask.appendPages. It
 * writes the document to a .part file beside the target, then renames it into place, so the final
 * name appears only for a finished file.
 */
package tasks;

import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.media.BackgroundTask;
import callbacks.FileTaskListener;

/** Joins the listed PDFs, in order, into <name>.pdf in the first one's folder. */
public final class PdfMergeTask extends BackgroundTask {
    public final String name;
    public final File tmp;
    public final List<String> files;
    public final FileTaskListener callback;
    boolean failed;

    public PdfMergeTask(String name, File tmp, List<String> files, FileTaskListener callback) {
        this.name = name;
        this.tmp = tmp;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        // The list must hold at least one path. For the name "all" and a first file in folder
        // docs, the target is docs/all.pdf, written first as docs/all.pdf.part.
        File target = new File(new File(files.get(0)).getParentFile(), name + ".pdf");
        File partial = new File(target.getPath() + ".part");
        PdfDocument out = new PdfDocument();
        try {
            for (String path : files) {
                PdfPageTask.appendPages(out, new File(path), null);
            }
            PdfPageTask.write(out, partial);
            // A failed rename counts as failure even though all pages were written.
            failed = !partial.renameTo(target);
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
