/*
 * Downloads each URL on the background executor and, when the page embeds a base64 PDF data URI,
 * decodes it into the file at the same index and copies it under a second name. urls and files are
 * parallel lists; failed records any non-2xx reply, I/O error or page without the markers, and
 * onComplete reports failure if it was set for any URL.
 */
package app.media;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import callbacks.FileTaskListener;
import files.FileHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PdfDownloadTask extends BackgroundTask {

    public final ArrayList urls;
    public final ArrayList files;
    public final FileTaskListener callback;
    /**
     * volatile so the value written on the executor thread is seen by whichever thread calls
     * onComplete.
     */
    private volatile boolean failed;

    @Override
    public final void doInBackground() {
        OkHttpClient clientHelper = new OkHttpClient();
        // A failed URL does not stop the loop; later URLs are still fetched. files must hold an
        // entry at every index of urls.
        for (int i = 0; i < urls.size(); i++) {
            Request.Builder builder = new Request.Builder();
            builder.url((String) urls.get(i));
            Request request = builder.build();
            // execute blocks until the reply arrives; try-with-resources closes the response and
            // its body after each URL.
            try (Response response = clientHelper.newCall(request).execute()) {
                if (200 <= response.code() && 299 >= response.code()) {
                    File file = (File) files.get(i);
                    InputStream inputStream = response.body().source().inputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    String line = br.readLine();
                    // An empty body makes line null, which is treated as an empty page.
                    StringBuilder b = new StringBuilder(line == null ? "" : line);
                    // Lines are joined without separators, so base64 text wrapped over several
                    // lines becomes one continuous string.
                    while ((line = br.readLine()) != null) {
                        b.append(line);
                    }
                    int startIndex = b.indexOf("data:application/pdf;base64,");
                    int endIndex = b.indexOf("\" width=\"100%\"");
                    // Pages without both markers are skipped and reported as a failure. An index
                    // of 0 also counts as missing.
                    if (startIndex <= 0 || endIndex <= 0) {
                        failed = true;
                        continue;
                    }
                    String encodedPdf = b.substring(startIndex, endIndex);
                    try {
                        if (encodedPdf != null) {
                            // The substring still begins with the data-URI prefix, stripped here
                            // before decoding; the end marker itself is excluded.
                            byte[] pdfAsBytes = Base64.decode(encodedPdf.replace("data:application/pdf;base64,",""),
                                    Base64.DEFAULT);
                            // false opens the file for overwrite, replacing any earlier content.
                            FileOutputStream nFile = new FileOutputStream(file,false);
                            nFile.write(pdfAsBytes);
                            nFile.flush();
                            nFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String name = file.getName();
                    name = name.replace(".pdf", "");
                    // Inserts Temp before the first underscore: report_1.pdf becomes
                    // reportTemp_1.pdf. The name must contain an underscore, since indexOf
                    // returning -1 makes substring throw.
                    name = name.substring(0, name.indexOf("_")) + "Temp" + name.substring(name.indexOf("_"));
                    File longName = new File(file.getParentFile(), name + ".pdf");
                    FileHelper.copy(file, longName);
                } else {
                    failed = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
        }
    }

    @Override
    public final void onComplete() {
        if (failed) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public final void onPreExecute() {
        // no implementation in this case
    }

    public PdfDownloadTask(ArrayList urls, ArrayList files, FileTaskListener callback) {
        super();
        this.urls = urls;
        this.files = files;
        this.callback = callback;
    }
}
